/*
 * Empty interface. PayPasswordDialog passes an instance of it to the password listener together
 * with the encrypted password.
 */
package com.jd.kepler.nativelib.module.trade.ui.callbacks;

public interface DialogCallback {
}
