/*
 * Collects cookie name-value pairs and renders them as one header value. Because a LinkedHashMap
 * keeps insertion order, setting a key again replaces its value but keeps its first position.
 */
package com.dalvotia.commonmodule.config;

import java.util.LinkedHashMap;
import java.util.Map;

/** Cookie values in the order set, sent as "k=v; k2=v2". */
public class DalvotiaBaseCookie {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String toDalvotiaCookieString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            // A null value is written as an empty one: a=1 then b=null gives "a=1; b=".
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }
}
