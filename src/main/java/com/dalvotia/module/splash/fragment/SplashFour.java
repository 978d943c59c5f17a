/*
 * Splash page with no logic of its own, showing the ad4_splash layout.
 */
package com.dalvotia.module.splash.fragment;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.ad4_splash)
public class SplashFour extends DalvotiaFragment {
	
}
