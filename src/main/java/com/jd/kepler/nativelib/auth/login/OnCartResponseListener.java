/*
 * Turns HttpGroup cart-request callbacks into onSuccess or onFailed; a null payload or a request
 * error both give onFailed.
 */
package com.jd.kepler.nativelib.auth.login;

import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCartEntity;

public abstract class OnCartResponseListener implements HttpGroup.ReadyCallbacks{

	@Override
	public void onReady(HttpGroup.RequestParamsMarker requestparams) {
		
	}

	@Override
	public void onEnd(HttpGroup.HttpResponse response) {
		KeplerPdCartEntity entity = (KeplerPdCartEntity)response.getData();
		if(entity != null){
			// An errId of "13" fires neither callback. Any other errId reaches onSuccess, with
			// count "0" when cart is null.
			if(!entity.errId.equals("13")){
				onSuccess(entity.errId,entity.cart==null?"0":entity.cart.mainSkuCount);
			}
		}else{
			onFailed();
		}
	}

	@Override
	public void onError(HttpGroup.HttpError error) {
		onFailed();
	}

	public abstract void onSuccess(String isSuc,String cartNum);
	public abstract void onFailed();
}
