package com.jd.andcomm;

public final class R {
    public static final class attr {
        public static final int layoutManager = 2130772258;
        public static final int reverseLayout = 2130772260;
        public static final int spanCount = 2130772259;
        public static final int stackFromEnd = 2130772261;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296542;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296543;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296544;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131689482;
    }

    public static final class string {
        public static final int app_name = 2131230789;
    }

    public static final class styleable {
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;

        static {
            RecyclerView = new int[]{16842948, 16842993, 2130772258, 2130772259, 2130772260, 2130772261};
        }
    }
}
