/*
 * Declares the callbacks a host activity implements for editing, selecting, saving and deleting
 * addresses.
 */
package com.dalvotia.module.address.listener;

import android.content.Intent;
import android.os.Bundle;

public interface IAddressHandleListener {
    public void onAddressEdit(Bundle bundle);

    public void onAddressSelect(Intent data);

    public void onAddressSave();

    public void onAddressDelete();
}
