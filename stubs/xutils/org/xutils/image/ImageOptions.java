// Stand-in for xUtils3's org.xutils.image.ImageOptions: how x.image() sizes, shapes and shows a loaded image.
package org.xutils.image;

import android.widget.ImageView;

public final class ImageOptions {
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    public boolean circular;
    public boolean fadeIn;
    public int radius;
    public int width;
    public int height;
    public int loadingDrawableId;
    public int failureDrawableId;

    public static final ImageOptions DEFAULT = new ImageOptions();

    public static final class Builder {
        private final ImageOptions o = new ImageOptions();

        public Builder setImageScaleType(ImageView.ScaleType type) {
            o.scaleType = type;
            return this;
        }

        public Builder setCircular(boolean circular) {
            o.circular = circular;
            return this;
        }

        public Builder setFadeIn(boolean fadeIn) {
            o.fadeIn = fadeIn;
            return this;
        }

        /** Corner radius in pixels. */
        public Builder setRadius(int radius) {
            o.radius = radius;
            return this;
        }

        /** The largest size the image is decoded at, in pixels (0: as large as it comes). */
        public Builder setSize(int width, int height) {
            o.width = width;
            o.height = height;
            return this;
        }

        public Builder setLoadingDrawableId(int id) {
            o.loadingDrawableId = id;
            return this;
        }

        public Builder setFailureDrawableId(int id) {
            o.failureDrawableId = id;
            return this;
        }

        public ImageOptions build() {
            return o;
        }
    }
}
