/*
 * Extends BaseSet with one product entry's main SKU, gifts, extended-warranty list, chosen
 * promotions and full-gift flag. Cart uses the inherited getCheckType and getNum and multiplies in
 * the main SKU's num when counting units.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import java.io.Serializable;
import java.util.List;

public class Product extends BaseSet  implements Serializable{
	private static final long serialVersionUID = 1L;
	/**商品的礼品*/
	private ProductGift gifts;//赠品
	/**主商品*/
	private MainSku mainSku;
	/**商品下所有延保的列表*/
	private List<YanBaoSet> ybList;//延保
	/**
	 * This list has no default, so it stays null until set.
	 */
	private List<SelectPromotion> selectPromotion;//被选择的普通促销列表
	private String mgiftFlag;//满赠促销的标志,1:满赠，0:非满赠
	public List<SelectPromotion> getSelectPromotion() {
		return selectPromotion;
	}
	public void setSelectPromotion(List<SelectPromotion> selectPromotion) {
		this.selectPromotion = selectPromotion;
	}
	public ProductGift getGifts() {
		return gifts;
	}
	public void setGifts(ProductGift gifts) {
		this.gifts = gifts;
	}
	public MainSku getMainSku() {
		return mainSku;
	}
	public void setMainSku(MainSku mainSku) {
		this.mainSku = mainSku;
	}
	
	public List<YanBaoSet> getYbList() {
		return ybList;
	}
	public void setYbList(List<YanBaoSet> ybList) {
		this.ybList = ybList;
	}
	public String getMgiftFlag() {
		return mgiftFlag;
	}
	public void setMgiftFlag(String mgiftFlag) {
		this.mgiftFlag = mgiftFlag;
	}

}
