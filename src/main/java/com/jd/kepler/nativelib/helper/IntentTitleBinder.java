/*
 * Shows the intent's "title" extra in the text view, falling back to defaultTitle when that extra
 * is missing or empty.
 */
package com.jd.kepler.nativelib.helper;

import android.content.Intent;
import android.widget.TextView;

public class IntentTitleBinder {
	public static void setTitleOrDefault(TextView titleText, Intent intent,
			String defaultTitle) {
		String title = intent.getStringExtra("title");
		title = (title == null || title.length() == 0) ? defaultTitle
				: title;

		titleText.setText(title);
	}
}
