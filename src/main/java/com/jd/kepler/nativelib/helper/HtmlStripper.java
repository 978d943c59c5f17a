package com.jd.kepler.nativelib.helper;

public class HtmlStripper {
	public static String stripHtmlTags(String html) {
		try {
			// Removes everything from "<" to the next ">". A lone "<" stays. Null input returns
			// null.
			html = html.replaceAll("<[^>]*>", "");
		} catch (Exception exception) {
			// on failure the input is returned unchanged
		}

		return html;
	}
}
