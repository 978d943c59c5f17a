package com.dalvotia.app.widgets.flow;

/**
 * Told when the over-scroll state changes (FlowHelper.STATE_*).
 */
public interface OnFlowScrollListener {
    void onFlowScroll(FlowHelper helper, int oldState, int newState);
}
