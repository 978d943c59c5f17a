/*
 * Pairs an index with a list of sale items through public fields.
 */
package com.dalvotia.app.api.home;

import java.util.List;

public class SaleItemResponse {
    public int index;
    public List<SaleItem> list;
}
