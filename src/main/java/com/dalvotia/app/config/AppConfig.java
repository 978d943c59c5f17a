package com.dalvotia.app.config;

public class AppConfig {
    /**
     * Key for signing requests (SignatureUtils); fetched by the splash screen, kept in memory only.
     */
    public static String discoveryPrivateKey;
}
