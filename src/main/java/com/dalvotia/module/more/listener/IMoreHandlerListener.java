/*
 * Declares a single no-argument callback, onVersionCheck, for implementers to receive.
 */
package com.dalvotia.module.more.listener;

public interface IMoreHandlerListener
{
    public void onVersionCheck();
}
