/*
 * Serializable Lombok data holder for an int id, a name and an int order.
 */
package com.dalvotia.app.api.model;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
@Data
public class LiveItem implements Serializable {
    private int id;
    private String name;
    private int order;
}
