// Stand-in for xUtils 2 (com.lidroid.xutils, not served): Universal Image Loader's listener, which pauses the
// loader that BitmapUtils hands pictures to while a list scrolls (if pauseOnScroll) or flings (if pauseOnFling),
// resumes it when the list stops, and hands every event on.
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {
    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
        this(bitmapUtils, pauseOnScroll, pauseOnFling, null);
    }

    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling,
                                 AbsListView.OnScrollListener customListener) {
        super(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling, customListener);
    }
}
