package com.dalvotia.app.widgets.flow;

/**
 * Told of each over-scroll offset in pixels: positive past the start, negative past the end.
 */
public interface OnFlowOffsetListener {
    void onFlowOffset(FlowHelper helper, int state, float offset);
}
