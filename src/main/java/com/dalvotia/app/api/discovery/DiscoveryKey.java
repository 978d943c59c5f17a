/*
 * Reply of the key request; BaseCallback stores a non-empty privateKey in AppConfig.
 */
package com.dalvotia.app.api.discovery;

public class DiscoveryKey {
    public String privateKey;
}
