/*
 * Turns a product's promotion map into one display line of the form "type name]detail text", using
 * the first promotion key found in a fixed order of checks. getPromotionText chooses the key and
 * builds the line. getPromotionTypeName and getMemberLevelName map numeric codes to the names
 * shown. isExpired and formatTimestamp read the "st" value as seconds since the epoch: a promotion
 * that has started gets an in-progress label, and one that has not gets a preview with its start
 * time. Every method is static and keeps no state between calls.
 */
package com.jd.kepler.nativelib.module.product.cart;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 产品详情页优惠工具类
 */
public class PromotionLabels {

    /**
     * 获取优惠信息
     *
     * @param map      优惠码
     * @param levelId  用户登录等级码
     */
    public static String getPromotionText(HashMap<String, String> map, int num, String levelId, String isCopyor) {
        String pid = map.get("pid");
        // stime is parsed only in the branches for "15" with a cross-shop etg, "23" and "36".
        // There a missing or non-numeric "st" makes Long.valueOf throw NumberFormatException out
        // of this method.
        String stime = map.get("st");
        String directPrice = map.get("d");
        String jumpUrl = map.get("adurl");
        String etg = map.get("etg");

        // Each branch returns as soon as its key is present, so the order of the checks below sets
        // the priority among promotions. For example, a map holding both "3" and "16" yields the
        // limit-purchase line.
        StringBuffer result = new StringBuffer();
        if (map.containsKey("1")) {// 1:会员特价
            // A null or empty level code means the user is not logged in, so the member-price line
            // asks them to log in instead of quoting a price.
            if (TextUtils.isEmpty(levelId)) {
                return result.append(getPromotionTypeName(1)).append("]").append("请登录确认是否享受优惠").toString();
            } else {
                // The value is split on "!@@!" into a level code, a price and an optional trailing
                // note. With fewer than two parts, no member-price line is returned and the checks
                // go on to the later keys.
                String[] promoStr = map.get("1").split("!@@!");
                if (promoStr != null && promoStr.length >= 2) {

                    // "##.##" parsing turns the price string into a double, so "99.90" is appended
                    // as 99.9. A ParseException is printed and control moves on to the later keys
                    // instead of returning.
                    DecimalFormat df = new DecimalFormat("##.##");
                    // When isCopyor is "1", the line names the user's own level from levelId,
                    // which must be an integer string. Otherwise it names the level the promotion
                    // needs, taken from the first split part.
                    if (!TextUtils.isEmpty(isCopyor) && isCopyor.equals("1")) {
                        try {
                            return result.append(getPromotionTypeName(1)).append("]").append("您享受")
                                    .append(getMemberLevelName(Integer.parseInt(levelId)))
                                    .append("价：¥").append(df.parse(promoStr[1]).doubleValue())
                                    .append((promoStr.length == 3 ? promoStr[2] : ""))
                                    .toString();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    } else {
                        try {
                            // Double.valueOf(...).intValue() also accepts level codes written with
                            // a fraction: "62.0" becomes 62, which maps to "金牌用户".
                            return result.append(getPromotionTypeName(1)).append("]").append("成为")
                                    .append(getMemberLevelName(Double.valueOf(promoStr[0]).intValue()))
                                    .append("，可享受会员价，最低¥").append(df.parse(promoStr[1]).doubleValue())
                                    .append("起。").append((promoStr.length == 3 ? promoStr[2] : ""))
                                    .toString();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

        }
        if (map.containsKey("3")) {// 3:限购
            return result.append(getPromotionTypeName(3)).append("]")
                    .append(map.get("3")).toString();
        }
        if (map.containsKey("4")) {// 4:京豆优惠购
            return result.append(getPromotionTypeName(4)).append("]")
                    .append(map.get("4")).toString();
        }
        if (map.containsKey("6")) {// 6:赠券
            return result.append(getPromotionTypeName(6)).append("]")
                    .append(map.get("6")).toString();
        }
        if (map.containsKey("7")) {// 7:赠京豆
            return result.append(getPromotionTypeName(7)).append("]")
                    .append(map.get("7")).toString();
        }
        if (map.containsKey("9")) {// 9:限制
            return result.append(getPromotionTypeName(9)).append("]")
                    .append(map.get("9")).toString();
        }
        if (map.containsKey("11")) {// 11:封顶
            return result.append(getPromotionTypeName(11)).append("]")
                    .append(map.get("11")).toString();
        }
        if (map.containsKey("20")) {// 20:团购
            return result.append(getPromotionTypeName(20)).append("]")
                    .append(map.get("20")).toString();
        }
        if (map.containsKey("22")) {// 22:qq会员价
            return result.append(getPromotionTypeName(22)).append("]")
                    .append(map.get("22")).toString();
        }
        if (map.containsKey("10")) {// 10:赠品
            String cannotDisplayHtmlTag = map.get("10");
            // Gift values carry their display text after the "!@@!" separator. The limit -1 keeps
            // a trailing empty segment, so "a!@@!" gives "" rather than an index error, and
            // "a!@@!gift" gives "gift". A value without the separator shows no text.
            cannotDisplayHtmlTag = cannotDisplayHtmlTag.contains("!@@!") ? cannotDisplayHtmlTag
                    .split("!@@!", -1)[1] : "";
            return result.append(getPromotionTypeName(10)).append("]")
                    .append(cannotDisplayHtmlTag).toString();
        }
        if (map.containsKey("29")) {// 29:3c赠品
            String cannotDisplayHtmlTag = map.get("29");
            // Same extraction as for key "10".
            cannotDisplayHtmlTag = cannotDisplayHtmlTag.contains("!@@!") ? cannotDisplayHtmlTag
                    .split("!@@!", -1)[1] : "";
            return result.append(getPromotionTypeName(29)).append("]")
                    .append(cannotDisplayHtmlTag).toString();
        }
        if (map.containsKey("15")) {// etg里有4 表示跨店铺满减，st大于当前时间 显示时间，否则不显示时间
            // etg marks a cross-shop discount when it equals "4" or contains ",4". For example,
            // "4" and "2,4" take the timed branch, while "" or "24" get the plain full-reduction
            // line.
            if (TextUtils.isEmpty(etg) || (!etg.contains(",4") && !etg.equals("4")))
                return result.append(getPromotionTypeName(15)).append("]").append(map.get("15")).toString();
            else {
                // isExpired is true once the start time has passed. Started promotions get the
                // in-progress label, and future ones get a preview showing the formatted start
                // time.
                if (isExpired(stime)) {
                    return result.append("跨店铺满减进行中").append("]").append(map.get("15")).toString();
                } else {
                    return result.append("活动预告").append("]").append(formatTimestamp(stime)).append("开始，此商品将参加跨店铺满减。").toString();
                }
            }
        }
        if (map.containsKey("16")) {// 满送
            return result.append(getPromotionTypeName(16)).append("]")
                    .append(map.get("16")).toString();
        }
        if (map.containsKey("17")) {// 加价购
            return result.append(getPromotionTypeName(17)).append("]")
                    .append(map.get("17")).toString();
        }
        if (map.containsKey("18")) {// 满赠
            return result.append(getPromotionTypeName(18)).append("]")
                    .append(map.get("18")).toString();
        }
        if (map.containsKey("19")) {// 多买优惠
            return result.append(getPromotionTypeName(19)).append("]")
                    .append(map.get("19")).toString();
        }

        if (map.containsKey("23")) {// 跨店铺满免
            // Same start-time test as for key "15": before the start the line is a preview, and
            // afterwards it shows the map's detail text.
            if (isExpired(stime)) {
                return result.append("跨店铺满免").append("]").append("该商品参加跨店铺满免活动，").append(map.get("23")).toString();
            } else {
                return result.append("活动预告").append("]").append(formatTimestamp(stime)).append("开始，该商品将参加跨店铺满免。").toString();
            }

        }

        if (map.containsKey("36")) {// 跨店铺满折
            // Same start-time test as for key "23", with the full-discount wording.
            if (isExpired(stime)) {
                return result.append("跨店铺满折").append("]").append("该商品参加跨店铺满折活动，").append(map.get("36")).toString();
            } else {
                return result.append("活动预告").append("]").append(formatTimestamp(stime)).append("开始，该商品将参加跨店铺满折。").toString();
            }

        }

        // Reached when the map holds none of the handled keys, or when the member-price branch
        // returned nothing and no later key matched.
        return "";
    }

    /**
     * 时间戳判断促销是否已经有效
     */
    public static boolean isExpired(String timestamp) {
        // The value is in seconds, hence the multiplication by 1000. The result is true when that
        // instant is strictly earlier than now, so "0" always gives true. Null or non-numeric
        // input throws NumberFormatException.
        Date date = new Date();
        date.setTime(Long.valueOf(timestamp) * 1000);
        return date.before(new Date());
    }

    /**
     * 时间戳转换时间格式
     */
    public static String formatTimestamp(String timestamp) {
        // Formats in the fixed GMT+8 zone whatever the device's zone is, so timestamp "0" becomes
        // "01月01日08:00:00". The year is not part of the output.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.setTimeInMillis(Long.valueOf(timestamp) * 1000);
        int yy = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. Each field below is zero-padded to two
        // digits, e.g. 5 becomes "05".
        int mm = cal.get(Calendar.MONTH) + 1;
        String month = String.valueOf(mm).length() == 1 ? "0" + mm : String.valueOf(mm);
        int dd = cal.get(Calendar.DATE);
        String day = String.valueOf(dd).length() == 1 ? "0" + dd : String.valueOf(dd);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String hourStr = String.valueOf(hour).length() == 1 ? "0" + hour : String.valueOf(hour);
        int min = cal.get(Calendar.MINUTE);
        String minStr = String.valueOf(min).length() == 1 ? "0" + min : String.valueOf(min);
        int s = cal.get(Calendar.SECOND);
        String second = String.valueOf(s).length() == 1 ? "0" + s : String.valueOf(s);
        return month + "月" + day + "日" + hourStr + ":" + minStr + ":" + second;
    }

    /**
     * 获取会员等级名称
     */
    private static String getMemberLevelName(int levelId) {
        // Every case assigns a name, so this initial value is never returned. An unmatched code
        // yields "未知" from the default branch, and both -1 and 1 map to "未注册".
        String levelName = "未注册";
        switch (levelId) {
            case -1:// 未注册
                levelName = "未注册";
                break;
            case 1:// 未注册
                levelName = "未注册";
                break;
            case 50:// 注册用户
            case 59:
                levelName = "注册用户";
                break;
            case 56:// 铜牌用户
                levelName = "铜牌用户";
                break;
            case 60:// 银牌用户
            case 61:
                levelName = "银牌用户";
                break;
            case 62:// 金牌用户
                levelName = "金牌用户";
                break;
            case 63:// 钻石用户
            case 88:
            case 103:
            case 104:
            case 105:
                levelName = "钻石用户";
                break;
            case 64:// 经销商
                levelName = "经销商";
                break;
            case 90:// 企业用户
                levelName = "企业用户";
                break;
            case 5001:// 店铺VIP
            case 5002:
            case 5003:
            case 5004:
            case 5005:
                levelName = "店铺VIP";
                break;
            case 6010:// PLUS会员
            case 6020:
                levelName = "示例商城会员PLUS";
                break;
            case 110:// VIP会员
                levelName = "VIP";
                break;
            case 66:
                levelName = "示例商城员工";
                break;
            default:
                levelName = "未知";
                break;
        }
        return levelName;
    }

    /**
     * 获取促销类型名
     */
    public static String getPromotionTypeName(int type) {
        // A code without a case, such as 5, keeps "其他". Codes 2, 21 and 26 are mapped here but
        // getPromotionText never asks for them.
        String promoName = "其他";
        switch (type) {
            case 1:// 1:会员特价
                promoName = "会员特价";
                break;
            case 2:// 2:直降
                promoName = "直降";
                break;
            case 3:// 3:限购
                promoName = "限购";
                break;
            case 4:// 4:京豆优惠购
                promoName = "京豆优惠购";
                break;
            case 6:// 6:赠券
                promoName = "赠券";
                break;
            case 7:// 7:赠京豆
                promoName = "赠京豆";
                break;
            case 9:// 9:限制
                promoName = "限制";
                break;
            case 10:// 10:赠品
                promoName = "赠品";
                break;
            case 11:// 11:封顶
                promoName = "封顶";
                break;
            case 15:// 15:满减
                promoName = "满减";
                break;
            case 16:// 16:满送
                promoName = "满送";
                break;
            case 17:// 17:加价购
                promoName = "加价购";
                break;
            case 18:// 18:满赠
                promoName = "满赠";
                break;
            case 19:// 19:多买优惠
                promoName = "多买优惠";
                break;
            case 20:// 20:团购
                promoName = "团购";
                break;
            case 21:
                promoName = "示例商城帮";
                break;
            case 22:// 22:qq会员价
                promoName = "qq会员价";
                break;
            case 23:// 23:跨店铺满免
                promoName = "跨店铺满免";
                break;
            case 26:// 26:可议价
                promoName = "可议价";
                break;
            case 29:// 29:3c赠品
                promoName = "3c赠品";
                break;
            case 36:// 36:跨店铺满折
                promoName = "跨店铺满折";
                break;
            default:
                break;
        }
        return promoName;
    }

}
