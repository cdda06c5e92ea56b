/*
 * Shows a picture from a url in an ImageView through the library's single shared loader, which is
 * set up lazily on first use.
 */
package com.zenvovex.collegesublet.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads a picture by its url through Universal Image Loader.
 */
public final class UniversalImageLoader {

    private UniversalImageLoader() {
    }

    public static void setSelectedImage(String imageUrl, ImageView imageView) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // displayImage needs a configured loader, so the first call configures it with defaults
        // from the view's context and later calls skip this.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext()));
        }
        imageLoader.displayImage(imageUrl, imageView);
    }
}
