/*
 * Wraps an ActivityModel as a popup row, shown only when it has at least two items. As a side
 * effect, isVisible cuts the model's own item list down to its first three.
 */
package com.dalvotia.app.ui.live.viewmodel;

import com.dalvotia.app.api.model.ActivityModel;

public class ActivityViewModel implements LiveItem2 {
    private ActivityModel activity;

    public ActivityViewModel(ActivityModel activity) {
        this.activity = activity;

    }

    @Override
    public boolean isVisible() {
        // For example, one item hides the row; five items become a subList view of the first three
        // and the row is shown.
        if (activity.getItems() != null && activity.getItems().size() > 1){
            if (activity.getItems().size() > 3) activity.setItems(activity.getItems().subList(0, 3));
            return true;
        }
        return false;
    }

    public ActivityModel getActivity() {
        return activity;
    }
}
