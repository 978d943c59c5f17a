/*
 * Holds one cart response: price totals as strings, a Global summary and a list of VenderCart
 * groups, and derives unit counts and a vendor-id list from those groups. skuCount and
 * globalMainSkuCount walk each vendor's loose products, suits, man-fan suits and man-zeng suits in
 * that order. For each product they multiply the group quantity, product quantity and main-SKU
 * quantity through getProductCount. The derived counts depend on venderCart, so it must be set
 * before the count setters run.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart;

import com.jd.kepler.nativelib.common.utils.CollectionUtils;
import com.jd.kepler.nativelib.helper.DebugLog;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Cart implements Serializable {
	private static final long serialVersionUID = 1L;
	private String allChecked;
	/**返现金额*/
	private String cashBack;
	private String chkMainSkuNum;
	private String factPrice;
	/**
	 * This summary object is separate; none of the count methods in this class reads it.
	 */
	private Global global;
	private String mainSkuCount;
	private String mainSkuNum;
	private String promoPrice;
	private String totalDiscount;
	private String totalPrice;
	/**
	 * This list is the source of all derived counts and vendor ids. When it is null or empty, both
	 * count methods return 0.
	 */
	private List<VenderCart> venderCart;
	public String getMainSkuCount() {
		return mainSkuCount;
	}

	public String getChkMainSkuNum() {
		return chkMainSkuNum;
	}

	public String getFactPrice() {
		return factPrice;
	}
	public void setFactPrice(String factPrice) {
		this.factPrice = factPrice;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getPromoPrice() {
		return promoPrice;
	}
	public void setPromoPrice(String promoPrice) {
		this.promoPrice = promoPrice;
	}
	public String getTotalDiscount() {
		return totalDiscount;
	}
	public void setTotalDiscount(String totalDiscount) {
		this.totalDiscount = totalDiscount;
	}
	public String getCashBack() {
		return cashBack;
	}
	public void setCashBack(String cashBack) {
		this.cashBack = cashBack;
	}
	public Global getGlobal() {
		return global;
	}
	public void setGlobal(Global global) {
		this.global = global;
	}
	public List<VenderCart> getVenderCart() {
		return venderCart;
	}
	public void setVenderCart(List<VenderCart> venderCart) {
		this.venderCart = venderCart;
	}

	/**
	 * Sums units across all four product groupings of each vendor. With isChecked true, a product
	 * counts only when its check type is "1"; otherwise every product counts. Loose products use a
	 * group quantity of "1", while suit members are scaled by that suit's num.
	 */
	private int skuCount(boolean isChecked){
		int count = 0;
		try {
			if(venderCart != null){
				Iterator<VenderCart> iterator = venderCart.iterator();
				while(iterator.hasNext()){
					VenderCart vc = iterator.next();
					 
					List<Product> products = vc.getProducts();
					
					if(isNotEmpty(products)){
						for(Product p : products){
							MainSku mainSku = p.getMainSku();
							if(isChecked){
								if(p.getCheckType().equals("1")){
									count += getProductCount("1", p.getNum(), mainSku);
								}
							}else{
								count += getProductCount("1", p.getNum(), mainSku);
							}
						}
					}
					
					// A suit of num "2" holding a product of num "1" whose main SKU num is "3"
					// adds 2*1*3 = 6 units.
					List<Suit> suits = vc.getSuits();
					if(isNotEmpty(suits)){
						for(Suit s : suits){
							List<Product> ps = s.getProducts();
							if(isNotEmpty(ps)){
								for(Product p : ps){
									MainSku mainSku = p.getMainSku();
									if(isChecked){
										if(p.getCheckType().equals("1")){
											count += getProductCount(s.getNum(), p.getNum(), mainSku);
										}
									}else{
										count += getProductCount(s.getNum(), p.getNum(), mainSku);
									}
								}
							}
						}
					}
					
					List<ManFanSuit> mfsuits = vc.getMfsuits();
					if(isNotEmpty(mfsuits)){
						for(ManFanSuit ms : mfsuits){
							List<Product> ps = ms.getProducts();
							if(isNotEmpty(ps)){
								for(Product p : ps){
									MainSku mainSku = p.getMainSku();
									if(isChecked){
										if(p.getCheckType().equals("1")){
											count += getProductCount(ms.getNum(), p.getNum(), mainSku);
										}
									}else{
										count += getProductCount(ms.getNum(), p.getNum(), mainSku);
									}
								}
							}
						}
					}
					
					List<ManZengSuit> mzsuits = vc.getMzsuits();
					if(isNotEmpty(mzsuits)){
						for(ManZengSuit mzs : mzsuits){
							List<Product> ps = mzs.getProducts();
							if(isNotEmpty(ps)){
								for(Product p : ps){
									MainSku mainSku = p.getMainSku();
									if(isChecked){
										if(p.getCheckType().equals("1")){
											count += getProductCount(mzs.getNum(), p.getNum(), mainSku);
										}
									}else{
										count += getProductCount(mzs.getNum(), p.getNum(), mainSku);
									}
								}
							}
						}
					}
					
				}
			}
		} catch (Exception e) {
			// Any exception ends the walk, such as a null check type or a non-numeric num string.
			// It is logged and the units summed so far are returned rather than rethrown.
			DebugLog.logError("chechSku时发生异常！！！", e.getMessage());
		}
		return count;
	}
	
	/**
	 * Uses the same walk and check-type filter as skuCount, but counts only products whose main
	 * SKU has an oversea flag of "1". A null main SKU is skipped before the flag is read.
	 */
	public int globalMainSkuCount(boolean isChecked){
		int count = 0;
		try {
			if(venderCart != null){
				Iterator<VenderCart> iterator = venderCart.iterator();
				while(iterator.hasNext()){
					VenderCart vc = iterator.next();
					 
					List<Product> products = vc.getProducts();
					
					if(isNotEmpty(products)){
						for(Product p : products){
							MainSku mainSku = p.getMainSku();
							if(mainSku != null && mainSku.getOversea().equals("1")){
								if(isChecked){
									if(p.getCheckType().equals("1")){
										count += getProductCount("1", p.getNum(), mainSku);
									}
								}else{
									count += getProductCount("1", p.getNum(), mainSku);
								}
							}
						}
					}
					
					List<Suit> suits = vc.getSuits();
					if(isNotEmpty(suits)){
						for(Suit s : suits){
							List<Product> ps = s.getProducts();
							if(isNotEmpty(ps)){
								for(Product p : ps){
									MainSku mainSku = p.getMainSku();
									if(mainSku != null && mainSku.getOversea().equals("1")){
										if(isChecked){
											if(p.getCheckType().equals("1")){
												count += getProductCount(s.getNum(), p.getNum(), mainSku);
											}
										}else{
											count += getProductCount(s.getNum(), p.getNum(), mainSku);
										}
									}
								}
							}
						}
					}
					
					List<ManFanSuit> mfsuits = vc.getMfsuits();
					if(isNotEmpty(mfsuits)){
						for(ManFanSuit ms : mfsuits){
							List<Product> ps = ms.getProducts();
							if(isNotEmpty(ps)){
								for(Product p : ps){
									MainSku mainSku = p.getMainSku();
									if(mainSku != null && mainSku.getOversea().equals("1")){
										if(isChecked){
											if(p.getCheckType().equals("1")){
												count += getProductCount(ms.getNum(), p.getNum(), mainSku);
											}
										}else{
											count += getProductCount(ms.getNum(), p.getNum(), mainSku);
										}
									}
								}
							}
						}
					}
					
					List<ManZengSuit> mzsuits = vc.getMzsuits();
					if(isNotEmpty(mzsuits)){
						for(ManZengSuit mzs : mzsuits){
							List<Product> ps = mzs.getProducts();
							if(isNotEmpty(ps)){
								for(Product p : ps){
									MainSku mainSku = p.getMainSku();
									if(mainSku != null && mainSku.getOversea().equals("1")){
										if(isChecked){
											if(p.getCheckType().equals("1")){
												count += getProductCount(mzs.getNum(), p.getNum(), mainSku);
											}
										}else{
											count += getProductCount(mzs.getNum(), p.getNum(), mainSku);
										}
									}
								}
							}
						}
					}
					
				}
			}
		} catch (Exception e) {
			// As in skuCount, an exception is logged and the partial total is returned.
			DebugLog.logError("chechSku时发生异常！！！", e.getMessage());
		}
		return count;
	}
	
	/**
	 * Returns suitNum × productNum × main-SKU num, or 0 when the main SKU is null; for example
	 * "1", "4", "2" gives 8. Each string goes through Integer.parseInt, so a null or non-numeric
	 * value throws NumberFormatException to the caller. The int product wraps silently for very
	 * large quantities.
	 */
	private int getProductCount(String suitNum, String productNum, MainSku mainSku){
		int count = 0;
		if(mainSku != null){
			count += (Integer.parseInt(suitNum)  * Integer.parseInt(productNum)  * Integer.parseInt(mainSku.getNum()));
		}
		return count;
	}
	
	private int getYanBaoCount(List<YanBaoSet> yanbaos, int  productCount){
		if(isEmpty(yanbaos)){
			return 0;
		}
		return yanbaos.size() * productCount;
	}

	/**
	 * Treats null the same as a list with no elements. The parameter is a raw List, so any element
	 * type is accepted.
	 */
	public static boolean isEmpty(List list){
		boolean result = false;
		if(list == null || list.size() == 0){
			result = true;
		}
		return result;
	}
	
	public static boolean isNotEmpty(List list){
		return !isEmpty(list);
	}

	public String getAllChecked() {
		return allChecked;
	}

	public void setAllChecked(String allChecked) {
		this.allChecked = allChecked;
	}

	/**
	 * Recomputed from venderCart on each call with skuCount(false), counting every product whether
	 * checked or not. Returns "0" when venderCart is null.
	 */
	public String getMainSkuNum() {
		return String.valueOf(skuCount(false));
	}

	public void setMainSkuNum(String mainSkuNum) {
		this.mainSkuNum = String.valueOf(skuCount(false));
	}

	/**
	 * Stores skuCount(false) taken at call time, so venderCart must be set first for its products
	 * to be counted.
	 */
	public void setMainSkuCount(String mainSkuCount) {
		this.mainSkuCount = String.valueOf(skuCount(false));
	}

	/**
	 * Stores the checked-only count taken at call time. Later changes to venderCart are not seen
	 * until this setter runs again.
	 */
	public void setChkMainSkuNum(String chkMainSkuNum) {
		this.chkMainSkuNum = String.valueOf(skuCount(true));
	}
	
	/**
	 * Prefixes a comma before each vendor id, giving ",11,22", then drops the first character to
	 * return "11,22". Returns null when CollectionUtils reports the list empty. Each VenderCart
	 * must carry pop info, because getPopInfo() is dereferenced directly.
	 */
	public String getVenderIds(){
		String venderIds = null;
		if(!CollectionUtils.isEmpty(venderCart)){
			String ids = "";
			Iterator<VenderCart> it = venderCart.iterator();
			while(it.hasNext()){
				VenderCart vc = it.next();
				ids = String.format("%s,%s" , ids ,vc.getPopInfo().getVid());
			}
			venderIds = ids.substring(1);
		}
		return venderIds;
		
	}
}
