/*
 * Shares to WeChat through its SDK and builds QR code bitmaps. showShareChooser checks the
 * reported WeChat API level, then either shares directly to a chat or opens a RadioDialog whose
 * rows come from ShareAdapter; on a selection it resolves the package through the caller's
 * PackageResolver and calls shareWebpage. shareWebpage supplies a default thumbnail when none is
 * given, and sendWebpage packs the page URL, title, description and thumbnail bytes into a
 * SendMessageToWX request for the timeline or chat scene. shareImage sends a local image by path
 * once isWeChatInstalled passes. createQrCode works on its own: it encodes a URL with ZXing and
 * crops the surrounding margin.
 */
package com.dalvotia.app.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dalvotia.R;
import com.dalvotia.app.dialog.DialogUtils;
import com.dalvotia.app.dialog.RadioDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class WeChatShare
{
    /**
     * One row of the chooser: packageName is passed to PackageResolver when the row is picked,
     * while label and icon are only displayed.
     */
    public static class ShareTarget
    {
        public Drawable icon;
        public String   label;
        public String   packageName;
    }

    private static class ViewHolder
    {
        public ImageView icon;
        public TextView  label;
    }

    /**
     * Supplied by the caller to map a package name to the one to share with; in the chooser, a
     * null or empty result cancels the share.
     */
    public interface PackageResolver
    {
        String resolvePackage(String packageName);
    }

    /**
     * Fixed-list adapter for the chooser dialog: the count follows the list, getItem and getItemId
     * carry no data and observer registration is ignored, so the list must be complete before the
     * adapter is built.
     */
    public static class ShareAdapter extends RadioDialog.RadioAdapter
    {

        private List<ShareTarget> targets;

        public ShareAdapter(Context context, List<ShareTarget> items) {
            super(context);
            targets = items;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return targets != null ? targets.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated and its ImageView and TextView are stored in a
            // ViewHolder tag only when convertView is null; otherwise the stored holder is reused
            // and findViewById is skipped.
            if (convertView == null)
            {
                convertView = View.inflate(context, R.layout.item_share, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.label = (TextView) convertView.findViewById(R.id.item_label);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            if (targets != null)
            {
                ShareTarget target = targets.get(position);
                holder.label.setText(target.label);
                holder.icon.setImageDrawable(target.icon);
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            // Reports non-empty even when getCount returns 0.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

    }

    /**
     * Passes 0, so any reported API level of 0 or less counts as not installed, and the
     * no_support_weixin toast is shown in that case.
     */
    public static boolean isWeChatInstalled(Context context)
    {
        return isWeChatApiSupported(context, 0);
    }

    /**
     * Creates an IWXAPI on every call; the reported level must be strictly greater than api, so a
     * level equal to api fails and also shows the no_support_weixin toast.
     */
    public static boolean isWeChatApiSupported(Context context, int api)
    {
        boolean support = true;
        IWXAPI iWXAPI = WXAPIFactory
                .createWXAPI(context, "YOUR_WX_APP_ID");

        if (iWXAPI.getWXAppSupportAPI() <= api)
        {
            support = false;
            ToastUtils.showStringResToast(context,R.string.no_support_weixin);
        }
        return support;
    }

    public static void noOp()
    {

    }

    public static void shareWebpage(Context context,
            String description,
            String title,
            String webpageUrl,
            Bitmap bitmap,
            boolean timeLine)
    {
        // A null bitmap is replaced by the icon_share drawable, because sendWebpage sends nothing
        // without a thumbnail; compression is always requested.
        if (bitmap == null)
        {
            sendWebpage(context,
                    description,
                    title,
                    webpageUrl,
                    ImageUtils.decodeResource(context, R.drawable.icon_share),
                    timeLine,
                    true);
        } else
        {
            sendWebpage(context,
                    description,
                    title,
                    webpageUrl,
                    bitmap,
                    timeLine,
                    true);
        }
    }

    public static void showShareChooser(final Context context,
            final String title,
            final String webpageUrl,
            Bitmap bitmap,
            final PackageResolver resolver)
    {
        // Returns without a sign on a null context or resolver, and again below when WeChat
        // reports an API level of 0 or less.
        if (context == null || resolver == null)
        {
            return;
        }

        IWXAPI api = WXAPIFactory
                .createWXAPI(context, "YOUR_WX_APP_ID");
        int sdkver = api.getWXAppSupportAPI();
        if (sdkver <= 0)
        {
            return;
        }

        // Below the 0x21020001 level no chooser is shown and the page goes straight to a chat with
        // timeLine false; the resolved package name is passed in the description position, and the
        // null bitmap brings in the default icon.
        if (sdkver < 0x21020001)
        { // 553779201
            shareWebpage(context, resolver.resolvePackage("com.tencent.mm"),
                    title, webpageUrl, null, false);
        } else
        {
            // The chat row is added first and the timeline row is then inserted at index 0, so the
            // final order is timeline at 0 and chat at 1, which onItemSelected relies on.
            final List<ShareTarget> items = new ArrayList<ShareTarget>(2);
            ShareTarget target = new ShareTarget();
            target.packageName = "com.tencent.mm";
            target.label = context.getString(R.string.weixin_someone);
            target.icon = context.getResources().getDrawable(
                    R.drawable.share_to_weixin);
            items.add(target);
            target = new ShareTarget();
            target.packageName = "com.tencent.mm";
            target.label = context.getString(R.string.weixin_circle);
            target.icon = context.getResources().getDrawable(
                    R.drawable.share_to_time_line_icon);
            items.add(0, target);

            ShareAdapter adapter = new ShareAdapter(context, items);
            DialogUtils.showRadioDialog(context,context.getString(R.string.share_title),adapter,new RadioDialog.OnItemSelectListener()
            {

                @Override
                public void onItemSelected(int which)
                {
                    if (items != null)
                    {

                        ShareTarget target = items.get(which);
                        final String resolvedPackageName = resolver
                                .resolvePackage(target.packageName);
                        // A null or empty resolved name ends the selection without sharing.
                        if (TextUtils.isEmpty(resolvedPackageName))
                        {
                            return;
                        }
                        if (target.packageName.equals("com.tencent.mm"))
                        {
                            // Index 0 is the timeline row, so it shares with timeLine true; every
                            // other index goes to a chat.
                            if (which == 0)
                            {
                                shareWebpage(context, resolvedPackageName, title,
                                        webpageUrl, null, true);
                            } else
                            {
                                Log.e("分享点击进来", "");
                                shareWebpage(context, resolvedPackageName, title,
                                        webpageUrl, null, false);
                            }
                        }
                    }
                }
            });

        }
    }

    // Sends a webpage message to WeChat; nothing is sent without a thumbnail
    private static void sendWebpage(Context context,
            String description,
            String title,
            String webpageUrl,
            Bitmap bmp,
            boolean isTimeLine, boolean compress) {
        if (bmp != null)
        {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            // The compress flag is passed to BitmapConverter.toByteArray unchanged.
            msg.thumbData = BitmapConverter.toByteArray(bmp, compress);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id that tags this
            // request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            if (isTimeLine)
            {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;// 朋友圈
            } else
            {
                req.scene = SendMessageToWX.Req.WXSceneSession;// 对话列表
            }
            // A new IWXAPI is created for every send.
            IWXAPI api = WXAPIFactory.createWXAPI(context,
                    "YOUR_WX_APP_ID");
            if (api != null)
            {
                api.sendReq(req);
            }
        }
    }

    public static void shareImage(Context context, String sharePath, boolean isTimeLine) {
        // When the API level check fails, isWeChatInstalled shows its toast and nothing is sent.
        // The image is passed by file path, not as bytes.
        if(WeChatShare.isWeChatInstalled(context)){
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(sharePath);
            WXMediaMessage msg = new WXMediaMessage(imageObject);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            if (isTimeLine)
            {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;// 朋友圈
            } else
            {
                req.scene = SendMessageToWX.Req.WXSceneSession;// 对话列表
            }
            IWXAPI api = WXAPIFactory.createWXAPI(context,
                    "YOUR_WX_APP_ID");
            if (api != null)
            {
                api.sendReq(req);
            }
        }
    }

    /**
     * Unlike a direct call to sendWebpage, a null thumbnail here shows the wx_share_thumb_fail
     * toast instead of returning without a sign.
     */
    private static void shareWebpageWithFallback(final Context context,
            final String description,
            final String title,
            final String webpageUrl,
            Bitmap bmp,
            boolean isTimeLine, boolean compress)
    {
        if (bmp == null)
        {
            ToastUtils.showResourceToast(context, R.string.wx_share_thumb_fail);
        } else
        {
            sendWebpage(context, description, title, webpageUrl, bmp, isTimeLine, compress);
        }
    }

    /**
     * Encodes url as a QR code at 256 dp per side, turns the modules into opaque black and white
     * ARGB pixels, then crops the white margin into the returned bitmap; the result is null if
     * encoding or cropping throws.
     */
    public static Bitmap createQrCode(String url)
    {
        Bitmap bitmap = null;
        try
        {
            Hashtable hints = new Hashtable();
            // The UTF-8 hint lets URLs with non-ASCII characters encode.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, DensityUtil.dip2px(256f), DensityUtil.dip2px(256f), hints);

            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];
            // firstPixel and firstLine record the first dark module found in row-major order, the
            // top-left corner of the code; both stay 0 until a dark module is seen.
            int firstPixel = 0, firstLine = 0;

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        if (firstPixel == 0 && firstLine == 0) {
                            firstPixel = x;
                            firstLine = y;
                        }
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }

            // crop the white margin around the code
            int qrcodeWidth = w - firstPixel * 2;
            int qrcodeHeight = h - firstLine * 2;
            // The margin is taken as the same on both sides: with w = h = 768 and the first dark
            // module at (32, 32), the crop is 704 by 704, copied row by row starting at (32, 32).
            int[] qrcodePixels = new int[qrcodeWidth * qrcodeHeight];

            for (int y = 0; y < qrcodeHeight; y++) {
                for (int x = 0; x < qrcodeWidth; x++) {
                    qrcodePixels[y * qrcodeWidth + x] = pixels[(y + firstLine) * w + (x + firstPixel)];
                }
            }
            bitmap = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight,
                    Bitmap.Config.ARGB_8888);
            // If setPixels fails, the error is printed and the blank bitmap is still returned;
            // failures earlier, such as in encode, return null instead.
            try {
                bitmap.setPixels(qrcodePixels, 0, qrcodeWidth, 0, 0,
                        qrcodeWidth, qrcodeHeight);
            } catch(Exception e) {
                e.printStackTrace();
            }

        }catch (Exception e)
        {
            bitmap = null;
            e.printStackTrace();
        }

        return bitmap;
    }
}
