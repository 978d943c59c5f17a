/*
 * Base for toolbar screens that offer sharing: showSharePanel builds a bottom popup with three
 * equal-width entries and shows it over the anchor. The two WeChat entries share url as a webpage
 * to a chat or to moments, and do nothing when WeChat is missing. The QR entry encodes targetUrl,
 * writes the bitmap as PNG to the external cache, and opens LongQrcodePreviewActivity only if both
 * steps succeed. Each entry dismisses the popup before acting.
 */
package com.dalvotia.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.ui.discovery.LongQrcodePreviewActivity;
import com.dalvotia.app.utils.WeChatShare;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A toolbar screen with a share panel: WeChat chat, WeChat moments, or a QR code of the page saved
 * to share_qrcode_image.png and shown by LongQrcodePreviewActivity.
 */
public abstract class BaseSharableActivity extends BaseToolbarActivity {

    public void showSharePanel(View anchor, final String url, String img, final String targetUrl,
                               final String title, final String desc, String shareImg) {
        LinearLayout panel = new LinearLayout(this);
        panel.setBackgroundColor(0xFFFFFFFF);
        // The last argument makes the popup focusable, so it takes focus from the activity while
        // shown.
        final PopupWindow popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        addItem(panel, getString(R.string.weixin_someone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (WeChatShare.isWeChatInstalled(BaseSharableActivity.this)) {
                    WeChatShare.shareWebpage(BaseSharableActivity.this, desc, title, url, null, false);
                }
            }
        });
        addItem(panel, getString(R.string.weixin_circle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (WeChatShare.isWeChatInstalled(BaseSharableActivity.this)) {
                    WeChatShare.shareWebpage(BaseSharableActivity.this, desc, title, url, null, true);
                }
            }
        });
        addItem(panel, "QR code", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Bitmap qrcode = WeChatShare.createQrCode(targetUrl);
                // A null bitmap or a failed write ends here without opening the preview.
                if (qrcode != null && saveQrcode(qrcode)) {
                    startActivity(new Intent(BaseSharableActivity.this, LongQrcodePreviewActivity.class));
                }
            }
        });
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void addItem(LinearLayout panel, String label, View.OnClickListener listener) {
        TextView item = new TextView(this);
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        // Padding is in pixels, not dp, so the row height changes with screen density.
        item.setPadding(0, 48, 0, 48);
        item.setOnClickListener(listener);
        // Width 0 with weight 1 splits the row evenly among the entries.
        panel.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private boolean saveQrcode(Bitmap qrcode) {
        // The same file name is used each time, so each new QR code overwrites the previous one.
        try (FileOutputStream out = new FileOutputStream(getExternalCacheDir().getPath() + "/share_qrcode_image.png")) {
            // Quality 100 is ignored for PNG, which is lossless; false from compress is passed on
            // as a failed save.
            return qrcode.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
