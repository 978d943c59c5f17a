/*
 * Hosts the address screens in R.id.content and passes events between them. initViews adds the
 * list fragment once, copying select mode and a preselected address id from the launching intent.
 * onAddressEdit pushes a new edit fragment, and onAddressPick opens a town-level picker that
 * reports back through the edit fragment's own callback. Saving or deleting refreshes the list,
 * and choosing an address sets the activity result.
 */
package com.dalvotia.module.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.address.entity.AddressPickState;
import com.dalvotia.module.address.fragment.AddressEditFragment;
import com.dalvotia.module.address.fragment.AddressEditFragment_;
import com.dalvotia.module.address.fragment.AddressListFragment;
import com.dalvotia.module.address.fragment.AddressListFragment_;
import com.dalvotia.module.address.fragment.AddressPickFragment;
import com.dalvotia.module.address.fragment.AddressPickFragment_;
import com.dalvotia.module.address.listener.IAddressHandleListener;
import com.dalvotia.module.address.listener.IAddressToPickListener;
import com.dalvotia.module.login.entity.IntentTags;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_address)
public class AddressActivity extends DalvotiaActivity implements IAddressToPickListener, IAddressHandleListener  {

    private AddressListFragment mAddressListFragment;
    private AddressEditFragment mAddressEditFragment;
    public  AddressPickFragment mAddressPickFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void initViews(){
        // The null check stops a second list fragment from being created if this hook runs again
        // on the same instance.
        if ( mAddressListFragment == null ){
            mAddressListFragment = AddressListFragment_.builder().build();
            // Missing extras fall back to select mode off and address id 0.
            if ( mGetIntent != null ){
                Bundle bundle = new Bundle();
                bundle.putBoolean(IntentTags.isInSelectMode.toString(), mGetIntent.getBooleanExtra(IntentTags.isInSelectMode.toString(),false));
                bundle.putInt(IntentTags.addressId.toString(), mGetIntent.getIntExtra(IntentTags.addressId.toString(),0));
                mAddressListFragment.setArguments(bundle);
            }
            DalvotiaFragmentController.initFragment(getSupportFragmentManager(), mAddressListFragment, AddressListFragment.class.getName(), R.id.content);
        }
    }

    @Override
    public void onAddressEdit(Bundle bundle) {
        // A new edit fragment is built for each request; with a null bundle it gets no arguments.
        mAddressEditFragment =  AddressEditFragment_.builder().build();
        if ( bundle != null ){
            mAddressEditFragment.setArguments(bundle);
        }
        DalvotiaFragmentController.addFragment(getSupportFragmentManager(), mAddressEditFragment, R.id.content, AddressEditFragment.class.getName());
    }

    @Override
    public void onAddressSelect(Intent intent) {
        // Result code 512 is stored but the activity does not finish here, so the caller receives
        // it only when this activity closes.
        this.setResult(512,intent);
    }

    @Override
    public void onAddressSave() {
        if ( mAddressListFragment != null  ){
           // The list reloads so the saved or removed address shows at once; if the list does not
           // exist yet, nothing happens.
           mAddressListFragment.loadRefreshData();
        }
    }

    @Override
    public void onAddressDelete() {
        if ( mAddressListFragment != null  ){
            mAddressListFragment.loadRefreshData();
        }
    }

    @Override
    public void onAddressPick(Bundle bundle) {
        mAddressPickFragment = AddressPickFragment_.builder().build();
        Log.d("AddressPickFragment","AddressActivity mAddressPickFragment="+mAddressPickFragment);
        // onAddressEdit must have run first, because the picker reports back through the edit
        // fragment's iAddressPickCallBack; otherwise mAddressEditFragment is null.
        mAddressPickFragment.setAddressPickListener(mAddressEditFragment.iAddressPickCallBack);
        // Picking starts at town level.
        mAddressPickFragment.setAddressPickState(AddressPickState.TOWN);
        mAddressPickFragment.setArguments(bundle);
        DalvotiaFragmentController.showAddressPickFragment(getSupportFragmentManager(), mAddressPickFragment, R.id.content, AddressPickFragment.class.getName());
    }

}
