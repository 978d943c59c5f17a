/*
 * Opens the product detail screen from a product ID and optional title, or from a bundle the
 * caller builds, attaching the source entity under "source". The ID-based methods do nothing when
 * the context or ID is null, and they add the title only when it is non-empty. The for-result
 * variant launches only when the context is an Activity.
 */
package com.jd.kepler.nativelib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.kepler.nativelib.module.product.entity.SourceEntity;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

public class ProductNavigator {
    /**
     * 商品详情跳转
     *
     * @param context
     * @param id
     * @param title
     */
    public static void openProductForResult(Context context, Long id, String title, int requestCode, SourceEntity sourceEntity) {
        if (context != null && id != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title);
            }
            openProductForResultWithBundle(context, bundle, requestCode, sourceEntity);
        }
    }

    public static void openProductForResultWithBundle(Context context, Bundle bundle, int requestCode, SourceEntity sourceEntity) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // fromCart is set before putExtras, so a fromCart value in the bundle overrides false,
        // while source, written last, overrides any source in the bundle.
        intent.putExtra("fromCart", false);
        intent.putExtras(bundle);
        intent.putExtra("source", sourceEntity);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 商品详情跳转
     *
     * @param context
     * @param id
     * @param title
     */
    public static void openProduct(Context context, Long id, String title, SourceEntity sourceEntity) {
        if (context != null && id != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title);
            }

            openProductWithBundle(context, bundle, sourceEntity);
        }
    }

    public static void openProductWithBundle(Context context, Bundle bundle, SourceEntity sourceEntity) {
        // Unlike the for-result variant, this one also checks the bundle for null and launches
        // with startActivity on any non-null context.
        if (context != null && bundle != null) {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("source", sourceEntity);
            context.startActivity(intent);
        }
    }
 }
