package com.garbenor.laidianxiu.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Loads images into Fresco views (Fresco is initialised by the Application).
 */
public class ImageUtils {

    public static void loadUri(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    public static void loadDrawable(SimpleDraweeView view, int resId) {
        view.setActualImageResource(resId);
    }

    /** A local file, decoded at about width x height pixels. */
    public static void loadFile(SimpleDraweeView view, String path, int width, int height) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }

    /** An image that may be animated (GIF/WebP); animations play on their own. */
    public static void loadingGifImage(SimpleDraweeView view, String url) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url == null ? null : Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }
}
