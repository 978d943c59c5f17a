/*
 * Response model adding a list of live items to the base response fields.
 */
package com.dalvotia.app.api.model;

import com.dalvotia.app.api.model.base.JDBaseData;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class JDLiveChannelsData extends JDBaseData {
    private List<LiveItem> list;
}
