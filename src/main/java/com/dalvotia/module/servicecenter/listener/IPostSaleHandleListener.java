/*
 * Host callback that receives the apply id of a clicked post-sale row.
 */
package com.dalvotia.module.servicecenter.listener;

public interface IPostSaleHandleListener {
    public void onItemClick(int applyId);
}
