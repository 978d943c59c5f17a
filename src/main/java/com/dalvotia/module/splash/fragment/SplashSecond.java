/*
 * Splash page with no logic of its own, displaying the ad2_splash layout.
 */
package com.dalvotia.module.splash.fragment;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.ad2_splash)
public class SplashSecond extends DalvotiaFragment {
	
}
