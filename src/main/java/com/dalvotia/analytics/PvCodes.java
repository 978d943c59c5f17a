/*
 * Gathers the analytics event code strings as public static fields, one uppercase code each; codes
 * prefixed YX_ come first, then codes prefixed JDYX_ in groups marked by the Chinese comments. The
 * fields are not final, so they are not compile-time constants: they are plain static variables
 * read at runtime, and any class can reassign them.
 */
package com.dalvotia.analytics;

public class PvCodes {

    public static String homeTm = "YX_SHOUYE_TM";

    public static String homeBannerPv = "YX_BANNER_PV";

    public static String homeHotPv = "YX_SY_HOT_PV";

    public static String hotTm = "YX_HOT_TM";

    public static String hotPv = "YX_HOT_PV";

    public static String more2FaxinPv = "YX_MORE2_FAXIN_PV";

    public static String more2ZhiboPv = "YX_MORE2_ZHIBO_PV";

    public static String more2TemaiPv = "YX_MORE2_TEMAI_PV";

    public static String more2WoPv = "YX_MORE2_WO_PV";

    /**
     * These three differ only in the digit placed right after the YX_ prefix, while in homeUp1Pv
     * to homeUp5Pv below the digit follows UP_.
     */
    public static String fenlan2Pv = "YX_2_FENLAN_PV";
    public static String fenlan3Pv = "YX_3_FENLAN_PV";
    public static String fenlan4Pv = "YX_4_FENLAN_PV";

    //首页相关统计code
    public static String homeUp1Pv = "JDYX_SHOUYE_UP_1_PV";
    public static String homeUp2Pv = "JDYX_SHOUYE_UP_2_PV";
    public static String homeUp3Pv = "JDYX_SHOUYE_UP_3_PV";
    public static String homeUp4Pv = "JDYX_SHOUYE_UP_4_PV";
    public static String homeUp5Pv = "JDYX_SHOUYE_UP_5_PV";
    public static String homeBtm2FxPv = "JDYX_SY_BTM2_FX_PV";

    //发现详情页相关
    public static String fxLikePv = "JDYX_FX_LIKE_PV";

    public static String fxCommentPv = "JDYX_FX_COMMENT_PV";

    public static String fxSharePv = "JDYX_FX_SHARE_PV";

    public static String fxGuessULikePv = "JDYX_FX_GUESSULIKE_PV";

    public static String fxMoreListPv = "JDYX_FX_MORELIST_PV";

    public static String fxShareFriendsPv = "JDYX_FX_SHARE_FRIENDS_PV";

    public static String fxSharePengyouPv = "JDYX_FX_SHARE_PENGYOU_PV";

    public static String fxShareCopyUrlPv = "JDYX_FX_SHARE_COPYURL_PV";

    public static String fxShareQrCodePv = "JDYX_FX_SHARE_QRCODE_PV";

    public static String appFeedbackPv = "JDYX_APP_FEEDBACK_PV";

    public static String fxCommentNeedValidImgPv = "JDYX_FX_COMMENT_NEED_VALID_IMG_PV";

}
