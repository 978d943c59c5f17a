/*
 * Single call that fetches GenKeyData from a script name, IMEI and hostname.
 */
package com.dalvotia.data;

import com.dalvotia.app.api.model.GenKeyData;

public interface GenKeyApi {
    public rx.Observable<GenKeyData> getGenKey(String script, String imei, String hostname);
}
