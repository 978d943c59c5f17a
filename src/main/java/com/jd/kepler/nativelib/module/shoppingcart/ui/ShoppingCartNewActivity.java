/*
 * Hosts the shopping cart screen around the fragment that the layout places at jd_fragment, looked
 * up once in onCreate. Activity results and key presses are passed to that fragment only when it
 * is a JDShoppingCartFragment. Each onResume logs a Show_CartPages event through KpMtaService.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.jd.kepler.mta.KpMtaService;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;

/**
 * 购物车页面
 */
public class ShoppingCartNewActivity extends BaseKeplerActivity {

    private Fragment fragment;

    /**
     * Static reference set in onCreate to the most recently created instance.
     */
    public static ShoppingCartNewActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.app_jd_shopping_fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment = fragmentManager.findFragmentById(R.id.jd_fragment);
    }
    @Override
    protected void onResume() {
        super.onResume();
        KpMtaService.trackCustomEvent(this, "Show_CartPages", null);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dropped when the layout holds no fragment with that id.
        if (fragment == null) return;

        if(fragment instanceof JDShoppingCartFragment){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's handling does not replace the default: its result is ignored and
        // super.onKeyDown runs for every key.
        if (fragment != null && fragment instanceof JDShoppingCartFragment) {
            ((JDShoppingCartFragment) fragment).handleKeyEvent(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
