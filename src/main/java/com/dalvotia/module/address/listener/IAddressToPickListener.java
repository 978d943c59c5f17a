/*
 * Declares the callback that receives an address pick request as a Bundle.
 */
package com.dalvotia.module.address.listener;

import android.os.Bundle;

public interface IAddressToPickListener {
    public void onAddressPick(Bundle bundle);
}
