/*
 * Timeouts in seconds, read once when OkHttpManager builds its client.
 */
package com.dalvotia.app.net;

public class NetTimeouts {
    public static int connectTimeout = 60; // 连接超时
    public static int readTimeout = 60; // 读取超时
}
