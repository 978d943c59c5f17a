/*
 * Builds the location ids and the comma-separated item strings that cart requests send. Every
 * location helper starts from getLocationCode, which falls back to a fixed id when nothing is
 * stored. The province and city getters then split the dashed form. buildSkuParam and
 * buildPackParam each turn a cart entry into seven fields, and buildPackParam sends scene types
 * other than "4" through mapSceneType.
 */
package com.jd.kepler.nativelib.module.shoppingcart;

import android.text.TextUtils;

import com.jd.kepler.nativelib.common.utils.CollectionUtils;
import com.jd.kepler.nativelib.helper.AddressStore;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPackGiftSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartPackSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartResponseSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuGiftSummary;
import com.jd.kepler.nativelib.module.shoppingcart.entity.cart.CartSkuSummary;

public class CartParams {
    public static String randomToken() {
        return String.valueOf(Math.random());
    }
    /**
     * 返回 地址id  形式 1_72_2799
     */
    private static String getLocationCode(){
        String location= AddressStore.getThirdAddressIds();
        // A null or empty stored value selects the fixed id; any non-empty value is passed on
        // unchanged, whatever separator it uses.
        return TextUtils.isEmpty(location)?  "1" + "_" + "72" + "_" +"2799": location;
    }

    /**
     *
     * 组装 地址信息 接口使用 形式 1-72-2760
     */
    public static String  getDashedLocation() {
        String location= getLocationCode();
        // replaceAll takes a regex, but "_" has no special meaning, so "1_72_2799" becomes
        // "1-72-2799".
        return location.replaceAll("_","-");
    }

    /*
     * 组装 地址信息 接口使用 形式 1_72_2760
     */
    public static String getUnderscoredLocation() {
        String location= getLocationCode();
        return location.replaceAll("-","_");
    }

    /**  省id   如 1*/
    public static String getProvinceId(){
        String locationID=getDashedLocation();
        String[] parts=locationID.split("-");
        return parts[0];
    }
    /**  市id   如 72*/
    public static String getCityId(){
        String locationID=getDashedLocation();
        String[] parts=locationID.split("-");
        // Needs at least two dash-separated parts; with one part, parts[1] throws
        // ArrayIndexOutOfBoundsException.
        return parts[1];
    }

    //地址名称  形式 北京 朝阳区 三环以内
    public static String getDistrictName() {
        String name = AddressStore.getThirdAddressNames();
        if(TextUtils.isEmpty(name)){
            name = "北京"+" "+"朝阳区"+" "+"三环以内";
        }
        String[] names = name.split(" ");
        // Takes the second space-separated word; a stored name without a space gives "".
        return names.length >= 2 ? names[1] : "";
    }

    public static String buildSkuParam(CartSkuSummary sku) {

        String hbid = "0";
        String promo_id = "0";
        if(sku instanceof CartSkuGiftSummary){
            promo_id = ((CartSkuGiftSummary)sku).getPromotionId() + "";
            hbid = "";
        }
        // The fields are sku id, 0, count, sku id, 1, hbid and promotion id. A plain sku "100"
        // with count 2 gives "100,0,2,100,1,0,0", and a gift with promotion 55 gives
        // "100,0,2,100,1,,55".
        return String.format("%s,0,%s,%s,1,%s,%s",sku.getSkuId(),sku.getNum(), sku.getSkuId(), hbid, promo_id);
    }
    public static String buildPackParam(CartPackSummary pack) {
        String skuId;
        String packId = pack.getPackId();
        String num;
        String promo_id;
        //atomsuit用的第二个参数是mustlist的sku id和活动id,其他都用自己的
        if(pack instanceof CartPackGiftSummary && !CollectionUtils.isEmpty(((CartPackGiftSummary) pack).getSkusMustGifts())){
            CartPackGiftSummary giftPack = (CartPackGiftSummary)pack;
            CartSkuGiftSummary sku = giftPack.getSkusMustGifts().get(0);
            skuId   = sku.getSkuId();
            promo_id= sku.getPromotionId() + "";
            num     = giftPack.getNum() + "";
        } else if(!CollectionUtils.isEmpty(pack.getSkus())){
            CartSkuSummary sku = (CartSkuSummary) pack.getSkus().get(0);
            skuId = sku.getSkuId();
            num   = sku.getNum()+ "";
            promo_id = "0";
        } else if(!CollectionUtils.isEmpty(pack.getGifts())){
            CartSkuSummary gift = (CartSkuSummary) pack.getGifts().get(0);
            skuId = gift.getSkuId();
            num   = gift.getNum() + "";
            promo_id = "0";
        } else{
            skuId = pack.getPackId();
            num   = pack.getNum() + "";
            promo_id = "0";
        }
        
        String sType;
        // For type "4", the first field becomes the suit's promotion id or the pack id, and the
        // fourth field is left empty. The "4" is sent unmapped, so mapSceneType's "4" to "5" case
        // is never reached from here.
        if("4".equals(pack.getsType())){
            sType = "4";
            if(pack instanceof CartResponseSuit){
                CartResponseSuit suit = (CartResponseSuit)pack;
                skuId = suit.getPromotionId();
            } else {
                skuId = pack.getPackId();
            }
        } else {
            // mapSceneType calls equals on its argument, so a null getsType() throws
            // NullPointerException. Any type other than "16" or "11" gives an empty fifth field.
            sType = mapSceneType(pack.getsType(), null);
        }
        // Pack "P1" of type "16" whose first sku is "200" with count 3 gives
        // "200,0,3,200,13,P1,0".
        return String.format("%s,0,%s,%s,%s,%s,%s",skuId, num, "4".equals(sType)? "":skuId,sType,packId,promo_id);
    }

    public static String mapSceneType(String sType, String objType) {
        String resultType = "";
        if(sType.equals("4")) { 
            resultType ="5"; 
        }else if(sType.equals("16")){
            resultType = "13";
        }else if (sType.equals("11")){
            resultType = "11";
        }
        
        return resultType;
    }
}
