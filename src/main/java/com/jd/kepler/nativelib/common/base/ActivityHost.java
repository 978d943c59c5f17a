/*
 * Contract for a host that exposes its activity, modal show/hide hooks, UI posting, destroy
 * listeners and an HTTP group.
 */
package com.jd.kepler.nativelib.common.base;

import android.app.Activity;

import com.jd.kepler.nativelib.common.utils.HttpGroup;

public interface ActivityHost {

	void onHideModal();

	void onShowModal();

	Activity getThisActivity();

	void post(Runnable run);
	void addDestroyListener(DestroyListener listener);

	HttpGroup getHttpGroupaAsynPool();

}
