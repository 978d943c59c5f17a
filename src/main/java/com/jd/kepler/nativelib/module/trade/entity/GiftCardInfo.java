/*
 * Models the gift-card part of checkout. The outer object holds the error fields and a list of
 * GiftCardItem groups, and each group holds a card type, the skus its cards cannot pay for, and
 * its GiftCard list. GiftCard carries display strings, a selected flag and a local modified flag,
 * and lookupSelectedForList filters a card list down to the selected cards.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼品卡信息: the giftCardInfo of the virtual assets and the reply of setgiftcard.
 */
public class GiftCardInfo implements Serializable {

    String errId;
    String errMsg;
    String useFailed;
    String cancelFailed;
    List<GiftCardItem> giftcardList;

    public String getErrId() {
        return errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getUseFailed() {
        return useFailed;
    }

    public String getCancelFailed() {
        return cancelFailed;
    }

    public List<GiftCardItem> getGiftcardList() {
        return giftcardList;
    }

    /**
     * type "3" a gift card, "2" an e-card.
     */
    public static class GiftCardItem implements Serializable {
        String type;
        /**
         * Sku ids kept as strings for this card type.
         */
        List<String> cannotUseSkus;
        List<GiftCard> giftcard;

        public String getType() {
            return type;
        }

        public List<String> getCannotUseSkus() {
            return cannotUseSkus;
        }

        public List<GiftCard> getGiftcard() {
            return giftcard;
        }
    }

    public static class GiftCard implements Serializable {
        String id;
        String key;
        /**
         * A chosen card has "1" here; lookupSelectedForList matches only that exact string.
         */
        String selected;
        String leave;
        String leaveMoneyShow;
        String timeShow;
        String curUsed;
        /**
         * Local state only: setModify is the sole writer, and it starts as false.
         */
        private boolean isModify;//是否修改过

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public String getLeave() {
            return leave;
        }

        public String getLeaveMoneyShow() {
            return leaveMoneyShow;
        }

        public String getTimeShow() {
            return timeShow;
        }

        /** The amount of this card used by the order, in cents. */
        public String getCurUsed() {
            return curUsed;
        }

        public boolean isModify() {
            return isModify;
        }

        public void setModify(boolean isModify) {
            this.isModify = isModify;
        }

        /**
         * Always returns a new list, never null. A null input gives an empty list, and each
         * non-null card whose selected is "1" is added in input order, e.g. cards marked "1", "0",
         * "1" give the first and third.
         */
        public static ArrayList<GiftCard> lookupSelectedForList(List<GiftCard> originArr) {
            ArrayList<GiftCard> array = new ArrayList<GiftCard>();
            if (originArr == null)
                return array;
            for (GiftCard c : originArr) {
                // The null check comes first, so null entries in the list are skipped before
                // getSelected is called on them.
                if (c != null && c.getSelected().equals("1")) {
                    array.add(c);
                }
            }
            return array;
        }
    }
}
