/*
 * Callbacks a host implements for new feedback, order picking and submission.
 */
package com.dalvotia.module.servicecenter.listener;

public interface IFeedbackHandleListener {
    public void onNewFeedback();
    public void onOrderPick();
    public void onSubmitFeedback();
}
