/*
 * Holds user-facing Chinese text, a few identifier-style key strings and some format patterns as
 * public static fields, plus helpers that turn a price given in cents into yuan text. The fields
 * are not final, so any code can reassign them at runtime, and every later reader sees the new
 * value. formatPriceWithYuan calls formatPriceWithSymbol, which calls formatPrice; equalsNullSafe
 * stands on its own.
 */
package com.jd.kepler.nativelib.module.shoppingcart;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class ShoppingStrings {
	public static String			appName								= "示例商城";
	public static String			voiceSearchTitle					= "语音识别";
	public static String			voiceSearchPrompt					= "您是不是要找：";
	public static String			voiceSearchUnsupportedMessage		= "您的手机暂不支持语音搜索功能，点击确定下载安装最新的Google语音搜索软件，您也可以在各应用商店搜索“语音搜索”进行下载安装。";
	public static String			duplicateCartItemMessage			= "您的购物车里已有此类商品，不要太贪心哦！";
	public static String			noPriceLabel						= "暂无报价";
	public static String			originalPriceLabel					= "原价";
	public static String			mallPriceLabel						= "示例商城价：\u00A5";

	public static String			yuanSymbol							= "\u00A5";
	public static String			flashSalePriceLabel					= "秒杀价：\u00A5";
	public static String			outOfStockToast						= "没有库存，不能加入购物车";
	// 加入购物车操作
	public static String			addToCartSuccessTitle				= "添加成功！";
	public static String			addToCartSuccessMessage				= "商品已成功加入购物车";
	public static String			goToCartLabel						= "去购物车";

	public static String			shopMoreLabel						= "再逛逛";
	public static String			addToCartFailedMessage				= "不能加入购物车，请选择其他商品";
	public static String			addToCartSuccessDetail				= "恭喜您，商品已添加至购物车";
	public static String			cartTeaseMessage					= "程序员哥哥在偷懒，再点一下试试看";
	public static String			cartFullMessage						= "啊哦，购物车塞满了，先把选好的商品下单吧";
	public static String			networkPoorTitle					= "网络不佳";
	public static String			networkPoorMessage					= "哎呦，网络不太给力，请检查后重试";
	public static String			maliciousAppMessage					= "当前软件已被恶意篡改，存在安全隐患，请到示例商城官网下载。";
	public static String			packageBrokenMessage				= "安装包有问题哦，重新下载试试吧。";
	public static String			downloadStartedMessage				= "已开始下载，请耐心等待。";
	public static String			dataLoadFailedMessage				= "数据加载失败，请稍后重试";
	public static String			notLoggedInMessage					= "当前未登录，请登录后重试";
	public static String			networkSlowMessage					= "网络在开小差，检查后再试吧";
	public static String			wifiAutoUpgradeMessage				= "WiFi下已启动智能升级";
	public static String			latestVersionMessage				= "该版本已是最新版本";
	public static String			exitConfirmMessage					= "确认退出示例商城客户端？";
	public static String			pressAgainToExitMessage				= "再按一次退出应用";

	public static String			warmTipTitle						= "温馨提示";
	public static String			tipTitle							= "提示";
	public static String			exitLabel							= "退出";
	public static String			retryLabel							= "重试";
	public static String			backLabel							= "返回";
	public static String			confirmLabel						= "确定";
	public static String			cancelLabel							= "取消";
	public static String			backToPreviousPageLabel				= "返回上一页";
	public static String			networkSettingsLabel				= "设置网络";
	public static String			knownLabel							= "知道了";
	public static String			allLabel							= "全部";
	public static String			beijingCity							= "北京";
	public static String			serverBusyMessage					= "服务器忙，请稍后再试!";
	public static String			deliverToLabel						= "配送至";
	public static String			priceLabel							= "价格";
	public static String			deliveryMethodLabel					= "配送方";
	public static String			mallDeliveryLabel					= "示例商城配送";
	public static String			thirdPartyDeliveryLabel				= "第三方配送";
	public static String			allCategoriesLabel					= "全部分类";
	public static String			longPressImageHint					= "长按获取图片";
	public static String			consultReplyLabel					= "咨询回复";
	public static String			priceDropNoticeLabel				= "降价通知";
	public static String			selfReminderLabel					= "自提提醒";
	public static String			latestVersionInUseMessage			= "您所使用的已是最新版本。";
	public static String			upgradeAvailablePrompt				= "目前有新版本，是否升级？\n\n";
	public static String			versionNumberLabel					= "版本号：v";
	public static String			newFeaturesHeader					= "\n新版功能包括：";
	public static String			upgradeSuccessToast					= "示例商城升级\u55bd！";
	public static String			lowVersionUpgradePrompt				= "您所使用版本太低，请点击确定升级";
	public static String			wifiAutoUpgradeDescription			= "\n\n发现新版示例商城客户端，在WiFi环境下，我们会为您自动升级；\n\n您也可以在“我的示例商城>更多”中关闭此功能。\n";
	public static String			mbUpgradeClientLabel				= "MB升级客户端，流量节省更简单";
	public static String			incrementalUpgradeFailedMessage		= "增量升级失败，请检查网络后重试！";
	public static String			selectTopUpNumberLabel				= "选择充值号码";
	public static String			contactsTopUpPermissionMessage		= "为了帮您更便捷地给通讯录里的人充值，请允许我们的访问。";
	public static String			noDataLabel							= "暂无数据";
	public static String			noImageLabel						= "暂无图片";
	/**
	 * Unlike their neighbours, these three values are identifier-style strings, not display text.
	 */
	public static String			noImageSwitchKey					= "jd_no_image_switch";
	public static String			noImageAlertDialogKey				= "no_image_alert_dialog_key";
	public static String			autoUpdateSwitchKey					= "msg_auto_update_switch";

	public static String			installGameAppPrompt				= "您还没有安装示例商城手游应用，是否现在去下载并安装?";

	public static String			missingStartupFileMessage			= "缺少必须的启动文件，请尝试卸载后重新安装。如果问题依旧，请反馈并留下您的联系方式，我们将派专人与您联系。";
	public static String			feedbackLabel						= "去反馈";
	public static String			closeLabel							= "关闭";
	public static String			noBrowserModuleMessage				= "您的手机缺少浏览器功能模块，无法继续操作。";
	public static String			noCameraModuleMessage				= "您的手机缺少拍照功能模块，无法继续操作。";
	public static String			noAlbumModuleMessage				= "您的手机缺少相册功能模块，无法继续操作。";
	public static String			noRequiredModuleMessage				= "您的手机缺少所需的功能模块，无法继续操作。";
	/**
	 * These patterns each hold one %s placeholder for use with String.format; for example,
	 * shopTitleFormat with "abc" gives "\"abc\" 店铺".
	 */
	public static String			searchShopTitleFormat				= "搜索 \"%s\" 店铺";
	public static String			shopTitleFormat						= "\"%s\" 店铺";
	public static String			sellerCountFormat					= "个卖家有售，%s起";
	public static String			contactPermissionMessage			= "暂时无法获取联系人信息，请确认是否禁止了示例商城访问联系人的相关权限";
	public static String			loadingLabel						= "加载中...";

	/**
	 * Reads price as a count of cents. Null or empty gives "0.00"; any other value is divided by
	 * 100 and printed with exactly two decimals and no grouping. Example: "12345" gives "123.45",
	 * "5" gives "0.05" and "100000" gives "1000.00". Text that BigDecimal cannot parse throws
	 * NumberFormatException.
	 */
	public static String formatPrice(String price) {
		if (TextUtils.isEmpty(price)) {
			price = "0.00";
		} else {
			// Dividing by 100 always gives a terminating decimal, so the divide without a scale
			// does not throw ArithmeticException.
			BigDecimal fbd = new BigDecimal(price).divide(new BigDecimal(100));
			fbd.setScale(2, BigDecimal.ROUND_HALF_UP);

			// The format uses the default locale, so the decimal separator follows the device.
			// Rounding to two places happens here on the double; for example, "12345.6" cents
			// prints as "123.46".
			NumberFormat cf = NumberFormat.getNumberInstance();
			cf.setMinimumFractionDigits(2);
			cf.setMaximumFractionDigits(2);
			cf.setGroupingUsed(false);
			price = cf.format(fbd.doubleValue());
		}
		return price;
	}

	public static String formatPriceWithSymbol(String price, boolean need) {
		StringBuffer oldPrice = new StringBuffer(formatPrice(price));
		if (need) {
			oldPrice.insert(0, "￥");
		}
		return oldPrice.toString();
	}

	public static String formatPriceWithYuan(String price) {
		return formatPriceWithSymbol(price, true);
	}

	/**
	 * @return true if both are null or str1 equals str2
	 */
	public static boolean equalsNullSafe(String str1, String str2) {
		// Exactly one null gives false, because str1.equals returns false for a null argument.
		return ((str1 == null && str2 == null) || (str1 != null && str1.equals(str2)));
	}
}
