/*
 * Immutable options for ImgSelActivity, built through the nested Builder, where both flags default
 * to false. Being Serializable lets it travel as an intent extra; serialization also writes
 * loader, so the ImageLoader given must itself be serializable.
 */
package com.dalvotia.app.ui.imgselector;

import android.content.Context;

import java.io.Serializable;

/**
 * How ImgSelActivity picks: one or several images, and whether the images picked before are kept.
 */
public class ImgSelConfig implements Serializable {
    public final boolean multiSelect;
    public final boolean rememberSelected;
    public final ImageLoader loader;

    private ImgSelConfig(Builder builder) {
        this.multiSelect = builder.multiSelect;
        this.rememberSelected = builder.rememberSelected;
        this.loader = builder.loader;
    }

    public static class Builder {
        /**
         * Fixed at construction; the Context argument is not stored.
         */
        private final ImageLoader loader;
        private boolean multiSelect;
        private boolean rememberSelected;

        public Builder(Context context, ImageLoader loader) {
            this.loader = loader;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            this.rememberSelected = rememberSelected;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
