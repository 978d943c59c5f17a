/*
 * Subclass of AutoCompleteModel that keeps a Context. getInstance_ builds a new object on every
 * call, and rebind swaps the context and reruns init_, whose body is empty.
 */
package com.dalvotia.commonmodule.model.search;

import android.content.Context;

public final class AutoCompleteModel_ extends AutoCompleteModel {
	private Context context_;

	private AutoCompleteModel_(Context context) {
		context_ = context;
		init_();
	}

	public static AutoCompleteModel_ getInstance_(Context context) {
		return new AutoCompleteModel_(context);
	}

	private void init_() {
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
