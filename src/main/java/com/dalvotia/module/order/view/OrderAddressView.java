/*
 * Holds the order's delivery address: setAddress shows it (or a placeholder when null) and saves
 * its ids to the page cache, selectAddress opens the address list in select mode, and
 * setAddressPackage copies the chosen address into the order bean before submit, refusing when
 * none is set.
 */
package com.dalvotia.module.order.view;

import android.content.Intent;

import com.dalvotia.R;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.model.address.AddressModel;
import com.dalvotia.module.address.activity.AddressActivity_;
import com.dalvotia.module.login.entity.IntentTags;
import com.dalvotia.module.order.bean.OrderConfirmBean;
import com.dalvotia.module.order.fragment.OrderConfirmBaseFragment;

/**
 * The delivery address: shows it, opens the address list to pick another (request 2, answered
 * with result 512) and keeps the pick for the next order.
 */
public class OrderAddressView extends OrderBaseView<AddressModel, Void> {

	public OrderAddressView(OrderConfirmBaseFragment fragment) {
		super(fragment);
	}

	/**
	 * Both address views get the same text; with a null address the cache keeps the ids saved by
	 * the last non-null address.
	 */
	public void setAddress(AddressModel address) {
		mModel = address;
		String text = address == null ? mFragment.getString(R.string.orderconfirm_empty_address)
				: address.getName() + "  " + address.getMobile() + "\n" + address.getAddress();
		show(R.id.orderconfirm_address, text);
		show(R.id.orderconfirm_address_value, text);
		if (address != null) {
			DalvotiaPageCache cache = new DalvotiaPageCache();
			cache.set("cache_order_address_id", String.valueOf(address.getAid()), 0);
			cache.set("cache_order_district_id", String.valueOf(address.getDistrict()), 0);
		}
	}

	public void selectAddress() {
		Intent intent = new Intent(mFragment.getActivity(), AddressActivity_.class);
		intent.putExtra(IntentTags.isInSelectMode.toString(), true);
		intent.putExtra(IntentTags.addressId.toString(), mModel == null ? 0 : mModel.getAid());
		// Started on the activity, not the fragment, so the result arrives in the activity's
		// onActivityResult under request code 2.
		mFragment.getActivity().startActivityForResult(intent, 2);
	}

	public int getDistrict() {
		return getLastDistrictId();
	}

	public int getLastDistrictId() {
		// 0 when no address is set; getDistrict returns this same value.
		return mModel == null ? 0 : mModel.getDistrict();
	}

	/**
	 * Returns false with a toast when no address is chosen, leaving pack untouched; otherwise
	 * copies the recipient, district, detail, phone, mobile and zip code and returns true.
	 */
	public boolean setAddressPackage(OrderConfirmBean pack) {
		if (mModel == null) {
			ToastUtils.show(mFragment.getActivity(), R.string.orderconfirm_empty_address);
			return false;
		}
		pack.setAid(mModel.getAid());
		pack.setReceiver(mModel.getName());
		pack.setReceiveAddrId(mModel.getDistrict());
		pack.setReceiveAddrDetail(mModel.getAddress());
		pack.setReceiverTel(mModel.getPhone());
		pack.setReceiverMobile(mModel.getMobile());
		pack.setZipCode(mModel.getZipcode());
		return true;
	}
}
