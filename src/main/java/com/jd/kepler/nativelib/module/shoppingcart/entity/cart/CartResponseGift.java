/*
 * Builds a cart gift entry on CartResponseSku from a full-gift SKU, a plain SKU or JSON. Only the
 * full-gift constructor does more than delegate: after the parent runs, it resets the check type
 * and gift message from the gift's select state.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.ManFanGiftSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.Sku;
import com.jd.kepler.nativelib.module.shoppingcart.ShoppingStrings;

import org.json.JSONObject;

/**
 * 购物车中的赠品条目
 */
public class CartResponseGift extends CartResponseSku{

	/**
	 * 构造函数，得到一个赠品
	 * @param sku 满赠赠品
	 * @param imgDomain 商品图片的域名
	 */
	public CartResponseGift(ManFanGiftSku sku, String imgDomain) {
		super(sku, imgDomain);
		
		// 重新给予商品一个选择的状态
		String giftState = sku.getGiftSelectState();
		// States "1" and "3" set check type 0 and state "2" sets 1; "1" and "2" clear the message.
		// Any other state, null included, keeps what the parent set.
		if("1".equals(giftState)){
			setCheckType(0);
			setGiftMsg("");
		} else if("2".equals(giftState)){
			setCheckType(1);
			setGiftMsg("");
		} else if("3".equals(giftState)){
			setCheckType(0);
			
			// 赠品将要生效的时候，显示生效时满多少价格
			String promMoney = sku.getGiftNeedMoney();
			// The needed amount goes through ShoppingStrings.formatPriceWithSymbol before being
			// wrapped in the "满…可领取" message.
			promMoney = ShoppingStrings.formatPriceWithSymbol(promMoney, false);
			setGiftMsg("满" + promMoney + "可领取");
		}
	}

	/**
	 * 构造函数，得到普通商品
	 * @param sku 普通商品
	 * @param imgDomain 商品图片的域名
	 */
	public CartResponseGift(Sku sku, String imgDomain) {
		super(sku, imgDomain);
	}
	
	/**
	 * 构造函数，从json得到商品
	 * @param json 属性json串
	 * @param imgDomain 商品图片的域名
	 */
	public CartResponseGift(JSONObject json, String imgDomain) {
		super(json, imgDomain);
	}
}
