package com.dalvotia.app.ui;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * An activity shown without the status bar (splash, guide, live room).
 */
public class BaseFullScreenActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
