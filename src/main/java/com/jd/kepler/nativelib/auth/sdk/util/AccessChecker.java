/*
 * Reports every scope as allowed, whatever context and scope are passed.
 */
package com.jd.kepler.nativelib.auth.sdk.util;

import android.content.Context;

public class AccessChecker
{
    public boolean isAllowed(final Context context, String scope)
    {
    	return true;
    }
}
