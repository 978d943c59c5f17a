/*
 * Builds the Chinese promotion sentences and search links shown for a cart's full-gift
 * (ManZengSuit) and full-reduction (ManFanSuit) groups. It reads the thresholds, hit level, add-on
 * price and gift selections from each suit. describeZengSuit composes a plain title and, in some
 * cases, a template from zengActionTitle or zengTitlePlaceholder. It then puts the title into the
 * template's {#title#} marker and records on the suit whether gift selection is offered.
 * describeManFanSuit picks one threshold phrasing and appends a free-shipping note from
 * freeShippingNote; prices go through encodeText, while counts are inserted raw.
 */
package com.jd.kepler.nativelib.module.shoppingcart.promotion;

import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.AbstractManSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.ManFanGiftSku;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.ManFanSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.ManZengSuit;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.Product;
import com.jd.kepler.nativelib.module.shoppingcart.entity.kpcart.SelectPromotion;
import com.jd.kepler.nativelib.module.shoppingcart.ShoppingStrings;

import java.util.ArrayList;
import java.util.List;

public class PromotionTextBuilder {
    /**
     * Returns an empty string for a null suit. Otherwise the branch is chosen by mfmzFullType
     * (106, 107 or anything else), then by whether the suit is achieved with at least one checked
     * product. Fields compared with equals here (type, isAchieved, hitLevel, needNum) are expected
     * to be non-null.
     */
    public static String describeZengSuit(ManZengSuit suit) {
        if (suit == null) {
            return "";
        }

        String title = "";
        String tmp_content;

        //已选赠品
        List<ManFanGiftSku> selectedGiftList = new ArrayList<ManFanGiftSku>();
        // Collects the gifts whose select state is "2"; whether any exist decides between the
        // received-gift wording with the action template and the placeholder or plain wording
        // below.
        if (suit.getManGiftSkus() != null && suit.getManGiftSkus().size() > 0) {
            for (ManFanGiftSku manFanGiftSku : suit.getManGiftSkus()) {
                if (manFanGiftSku.getGiftSelectState().equals("2")) {
                    selectedGiftList.add(manFanGiftSku);
                }
            }
        }
        String titleAddon = "";
        // Type 106 phrases its threshold in money and states the extra gift threshold through
        // mzExtNeedMoney.
        if (suit.getMfmzFullType().equals("106")) {
            if (suit.getIsAchieved().equals("1") && hasCheckedProduct(suit.getProducts())) {
                title = "满" + encodeText(suit.getNeedMoney()) + "元已减 " + encodeText(suit.getPromotion().getManfan()) + "元，";
                // Hit levels 1 and 3 word the post-reduction amount differently; any other level
                // adds nothing here.
                if (suit.getHitLevel().equals("1")) {
                    title += "减后满" + encodeText(suit.getMzExtNeedMoney()) + "元";
                } else if (suit.getHitLevel().equals("3")) {
                    title += "减后已满" + encodeText(suit.getMzExtNeedMoney()) + "元";
                }
                if (suit.getAddMoneyDouble() > 0) {
                    title += "再加" + encodeText(suit.getAddMoney()) + "元";
                }

                // There are three outcomes. Chosen gifts use the action template, and hit level 3
                // without gifts uses the placeholder template. Otherwise no template is set, so
                // the title later gets the default label prefix.
                if (selectedGiftList != null && selectedGiftList.size() > 0) {
                    title += "，您已经领取了赠品";
                    titleAddon += zengActionTitle(suit);
                } else if (suit.getHitLevel().equals("3")) {
                    titleAddon += zengTitlePlaceholder(suit);
                } else {
                    title += emptySuitTail(suit);
                }
            } else {
                // The suit is not achieved or has no checked product, so the title states the
                // whole offer and ends with either the add-on purchase or the gift wording.
                title = "满" + encodeText(suit.getNeedMoney()) + "元立减" + encodeText(suit.getReward()) + "元，减后满" + encodeText(suit.getMzExtNeedMoney()) + "元";
                if (suit.getAddMoneyDouble() > 0) {
                    title += "再加" + encodeText(suit.getAddMoney()) + "元换购商品";
                } else {
                    title += "领赠品";
                }
                title += emptySuitTail(suit);
            }

        } else if (suit.getMfmzFullType().equals("107")) {
            if (suit.getIsAchieved().equals("1") && hasCheckedProduct(suit.getProducts())) {
                // Type 107 counts items, so needNum is inserted as-is; hit level 2 reports the
                // rebate instead of a reduced amount.
                title = "满" + suit.getNeedNum() + "件，";
                if (suit.getHitLevel().equals("1")) {
                    title += "已减" + encodeText(suit.getPromotion().getManfan()) + "元";
                } else if (suit.getHitLevel().equals("2")) {
                    title += "打" + suit.getRebate() + "折";
                } else if (suit.getHitLevel().equals("3")) {
                    title += "已减" + encodeText(suit.getPromotion().getManfan()) + "元";
                }
                if (suit.getAddMoneyDouble() > 0) {
                    title += "再加" + encodeText(suit.getAddMoney()) + "元";
                }

                if (selectedGiftList != null && selectedGiftList.size() > 0) {
                    title += "，您已经领取了赠品";
                    titleAddon += zengActionTitle(suit);
                } else if (suit.getHitLevel().equals("3") || suit.getHitLevel().equals("2")) {
                    titleAddon += zengTitlePlaceholder(suit);
                } else {
                    title += emptySuitTail(suit);
                }
            } else {
                title = "满" + suit.getNeedNum() + "件打" + suit.getRebate() + "折，";
                // This is a null-safe inequality test. A second item threshold is mentioned only
                // when mzExtNeedNum differs from needNum: needNum "2" with mzExtNeedNum "3" adds a
                // clause for 3 items, while "2" and "2" add nothing.
                if (suit.getNeedNum() == null ? suit.getMzExtNeedNum() != null : !suit.getNeedNum().equals(suit.getMzExtNeedNum())) {
                    title += "满" + suit.getMzExtNeedNum() + "件，";
                }
                if (suit.getAddMoneyDouble() > 0) {
                    title += "再加" + encodeText(suit.getAddMoney()) + "元换购商品";
                } else {
                    title += "领赠品";
                }
                title += emptySuitTail(suit);
            }
        } else {
            // For any other type, a needNum of "0" means the threshold is a money amount;
            // otherwise it is an item count.
            if (suit.getIsAchieved().equals("1") && hasCheckedProduct(suit.getProducts())) {
                String reach_summary = "";
                if (!suit.getNeedNum().equals("0")) {
                    reach_summary = "活动商品已购满" + suit.getNeedNum() + "件";
                } else {
                    reach_summary = "活动商品已购满" + encodeText(suit.getNeedMoney()) + "元";
                }

                // The reduction is mentioned only when the parsed manfan amount is positive.
                if (suit.getPromotion().getManfanDouble() > 0) {
                    reach_summary += " 已减" + encodeText(suit.getPromotion().getManfan());
                }
                title = reach_summary;

                if (selectedGiftList != null && selectedGiftList.size() > 0) {
                    if (suit.getAddMoneyDouble() > 0) {
                        if (suit.getCanSelectedGiftNumDouble() > 0) {
                            // Remaining picks are the allowed count minus the gifts already
                            // chosen. As a Double it prints with a decimal: allowed 3 with 1
                            // chosen appends 2.0, and nothing is appended when the difference is
                            // zero or less.
                            Double minusNum = suit.getCanSelectedGiftNumDouble() - selectedGiftList.size();
                            title += "，可加价换购商品" + suit.getCanSelectedGiftNum() + "件";
                            title += minusNum > 0 ? "，还可换购" + minusNum + "件" : "";
                        } else {
                            title += "，您已经换购了商品";
                        }
                    } else {
                        title += "，您已经领取了赠品";
                    }
                    titleAddon += zengActionTitle(suit);
                } else {
                    if (suit.getAddMoneyDouble() > 0) {
                        if (suit.getCanSelectedGiftNumDouble() > 0) {
                            title += "，可加价换购商品" + suit.getCanSelectedGiftNum() + "件，还可换购" + suit.getCanSelectedGiftNum() +"件";
                        } else {
                            title += "，再加" + encodeText(suit.getAddMoney()) + "元换购商品";
                        }
                    } else {
                        title += "，可领取赠品";
                    }
                    titleAddon += zengTitlePlaceholder(suit);
                }
            } else {
                // The suit is not yet achieved. With an add-on price and a checked product, type
                // 108 describes a reduction plus a gift instead of an add-on purchase.
                if (suit.getAddMoneyDouble() > 0 && hasCheckedProduct(suit.getProducts())) {
                    if (!suit.getNeedNum().equals("0")) {
                        title = "活动商品购满" + suit.getNeedNum() + "件即可享受满减，再加" + encodeText(suit.getAddMoney()) + "元，即可换购商品";
                    } else {
                        if (suit.getMfmzFullType().equals("108")){
                            title = "活动商品购满" + encodeText(suit.getNeedMoney()) + "元，即可减钱、领取赠品";
                        }else{
                            title = "活动商品购满" + encodeText(suit.getNeedMoney()) +
                                    "元，再加" + encodeText(suit.getAddMoney()) + "元，即可换购商品";
                        }
                    }
                } else if (!suit.getNeedNum().equals("0")) {
                    title = "活动商品购满" + suit.getNeedNum() + "件";
                    if (suit.getAddMoneyDouble() > 0) {
                        title += "即可享受满减，再加" + encodeText(suit.getAddMoney()) + "元，即可换购商品";
                    } else {
                        title += "，可领取赠品，先到先得";
                    }
                } else {
                    title = "活动商品购满" + encodeText(suit.getNeedMoney()) + "元，即可领取赠品，先到先得";
                }
                // A template is attached only when a checked product exists. Without chosen gifts
                // it also needs isAchieved "1", so an unachieved suit usually keeps the plain,
                // prefixed title.
                if (hasCheckedProduct(suit.getProducts())) {
                    if (selectedGiftList != null && selectedGiftList.size() > 0) {
                        titleAddon += zengActionTitle(suit);
                    } else {
                        if (suit.getIsAchieved().equals("1")) {
                            titleAddon += zengTitlePlaceholder(suit);
                        }
                    }
                }
            }
        }
        tmp_content = titleAddon;

        String html = "";
        // A non-empty template marks the suit as allowing gift selection and receives the title in
        // place of {#title#}. Otherwise the title is prefixed with the add-on or gift label,
        // chosen by whether addMoney is positive.
        if (tmp_content != null && tmp_content.length() > 0) {
            suit.canSelectMZGift = true;
            html = tmp_content.replace("{#title#}", title);
        } else {
            suit.canSelectMZGift = false;
            html = suit.getAddMoneyDouble() > 0 ? "换购" : "满赠优惠";
            html += title;
        }
        return html;
    }

    /**
     * Builds a search link from the suit's promotion id. The pro_s note comes from the first
     * product's selectPromotion entry whose pid matches, or stays empty if none matches. The
     * product list needs at least one product, because get(0) is called unguarded.
     */
    public static String zengSuitUrl(ManZengSuit suit) {
        if (suit != null) {
            String pnote = "";
            List<Product> prods = suit.getProducts();
            for (SelectPromotion sp : prods.get(0).getSelectPromotion()) {
                if (sp.getPid().equals(suit.getPromotion().getPid())) {
                    pnote = sp.getPnote();
                    break;
                }
            }
            return "http://store.example/search/searchpr?activity_id=" + suit.getPromotion().getPid() + "&fromMobile=1&promotion_aggregation=yes&pro_d=" + (suit.getAddMoneyDouble() > 0 ? "换购" : "满赠优惠") + "&pro_s=" + pnote;
        }
        return "";
    }

    /**
     * A null suit gives an empty string. Achieved suits with a checked product get the reached
     * wording and shipping note type 1; all others get the target wording and type 2. Phrasing
     * follows the first non-"0" field among category count, item count and most-expensive-items
     * count, falling back to money.
     */
    public static String describeManFanSuit(ManFanSuit suit) {
        if (suit == null) {
            return "";
        }

        String title = "";
        String footer = "";
        String tmp_content;

        if (suit.getIsAchieved().equals("1") && hasCheckedProduct(suit.getProducts())) {
            if (suit.getNeedNum().equals("0") && suit.getNeedCategoryNum().equals("0") && suit.getMoneyDeliverNum().equals("0")) {
                title = "活动商品已购满" + encodeText(suit.getNeedMoney()) + "元，已减" + encodeText(suit.getPromotion().getManfan()) + "元 ";
            } else if (!suit.getNeedCategoryNum().equals("0")) {
                title = "购满" + suit.getNeedCategoryNum() + " 类、" + encodeText(suit.getNeedMoney()) + "元，";
                // The per-category limit is shown only when it is positive, and the minimum item
                // count only when it is above 1.
                if (suit.getMaxSkuNumInPoolDouble() > 0) {
                    title += "每类最多" + suit.getMaxSkuNumInPool() + "件";
                }
                if (suit.getMinSkuNumDouble() > 1) {
                    title += "满" + suit.getMinSkuNum() + "件";
                }
                title += "已减" + encodeText(suit.getPromotion().getManfan()) + "元";
            } else if (!suit.getNeedNum().equals("0")) {
                title = "活动商品已购满" + suit.getNeedNum() + "件，已减" + encodeText(suit.getPromotion().getManfan()) + "元";
            } else if (!suit.getMoneyDeliverNum().equals("0")) {
                title = "活动商品中最贵" + suit.getMoneyDeliverNum() + "件已购满" + encodeText(suit.getNeedMoney()) + "元，已减" + encodeText(suit.getPromotion().getManfan()) + "元";
            }
            title += freeShippingNote(suit, 1);
            // emptySuitTail returns an empty string, so footer stays empty and the result equals
            // the title.
            footer += emptySuitTail(suit);
        } else {
            if (!suit.getNeedCategoryNum().equals("0")) {
                title = "购满" + suit.getNeedCategoryNum() + "类、" + encodeText(suit.getNeedMoney()) + "元，";
                if (suit.getMaxSkuNumInPoolDouble() > 0) {
                    title += "每类最多" + suit.getMaxSkuNumInPool() + "件";
                }
                if (suit.getMinSkuNumDouble() > 1) {
                    title += "且不少于" + suit.getMinSkuNum() + "件，";
                }
                title += "即可享受满减";
            } else if (!suit.getNeedNum().equals("0")) {
                title = "活动商品购满" + suit.getNeedNum() + "件，即可享受满减";
            } else if (!suit.getMoneyDeliverNum().equals("0")) {
                title = "活动商品中最贵" + suit.getMoneyDeliverNum() + "件购满" + encodeText(suit.getNeedMoney()) + "元，即可享受满减";
            } else {
                title = "活动商品购满" + encodeText(suit.getNeedMoney()) + "元，即可享受满减";
            }
            title += freeShippingNote(suit, 2);
            footer += emptySuitTail(suit);
        }
        tmp_content = footer;

        return title + tmp_content;
    }

    /**
     * Builds the same link as zengSuitUrl, but with the pro_d label fixed to the full-reduction
     * text; the first product must exist.
     */
    public static String manFanSuitUrl(ManFanSuit suit) {
        if (suit != null) {
            String pnote = "";
            List<Product> prods = suit.getProducts();
            for (SelectPromotion sp : prods.get(0).getSelectPromotion()) {
                if (sp.getPid().equals(suit.getPromotion().getPid())) {
                    pnote = sp.getPnote();
                    break;
                }
            }
            return "http://store.example/search/searchpr?activity_id=" + suit.getPromotion().getPid() + "&fromMobile=1&promotion_aggregation=yes&pro_d=满减&pro_s=" + pnote;
        }
        return "";
    }

    //是否有 checkType 为 "1" 的商品
    private static boolean hasCheckedProduct(List<Product> prods) {
        // Stops at the first product whose checkType is "1". An empty list returns false, and a
        // null list throws when size is called.
        boolean hasCheckedProd = false;
        for (int j = 0; j < prods.size(); j++) {
            if (prods.get(j).getCheckType() != null && prods.get(j).getCheckType().equals("1")) {
                hasCheckedProd = true;
                break;
            }
        }
        return hasCheckedProd;
    }


    /**
     * Ignores its argument and returns an empty string, so appending it never changes a title.
     */
    private static String emptySuitTail(AbstractManSuit suit) {
        return "";
    }

    /**
     * Delegates to ShoppingStrings.formatPriceWithSymbol with false as the second argument; that
     * helper decides the exact price text.
     */
    private static String encodeText(String text) {
        return ShoppingStrings.formatPriceWithSymbol(text, false);
    }

    /**
     * This template is used once gifts are chosen: the add-on or gift label followed by the marker
     * that describeZengSuit replaces with the title.
     */
    private static String zengActionTitle(ManZengSuit suit) {
        return (suit.getAddMoneyDouble() > 0 ? "换购" : "满赠优惠") + "{#title#}";
    }

    /**
     * This template is used before gifts are chosen: only the marker for add-on purchases,
     * otherwise the marker followed by a choose-gift prompt.
     */
    private static String zengTitlePlaceholder(ManZengSuit suit) {
        return suit.getAddMoneyDouble() > 0 ? "{#title#}" : "{#title#}、选择赠品";
    }

    /**
     * 运费描述
     *
     * @param type 类型
     *             1：已达成
     *             2：未达成
     */
    public static String freeShippingNote(AbstractManSuit suit, int type) {
        String freeShippingNote = "";
        // Any type other than 1 or 2 yields an empty string. freeShipping must be non-null, and
        // only "1" produces a note: it is worded as already free for type 1 and as an added
        // benefit for type 2.
        if (type == 1) {
            if (suit.getFreeShipping().equals("1")) {
                freeShippingNote = "已免邮";
            }
        } else if (type == 2) {
            if (suit.getFreeShipping().equals("1")) {
                freeShippingNote = "、免邮";
            }
        }
        return freeShippingNote;
    }
}
