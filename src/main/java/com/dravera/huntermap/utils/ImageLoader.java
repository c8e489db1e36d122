/*
 * Loads images through Glide in three ways: into a view, into a view plus a blurred copy, or into
 * a callback when there is no view. Each way first passes the path through getSource, which turns
 * it into a URL string, a local File or a URL under the server's file root.
 */
package com.dravera.huntermap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dravera.apifactory.ApplicationData;

import java.io.File;

import jp.wasabeef.blurry.Blurry;

/**
 * Loads avatars and photos with Glide. A path that is neither a URL nor a file on the device is
 * taken as relative to the server's file root.
 */
public class ImageLoader {

    private static final int BLUR_RADIUS = 10;

    /**
     * Gets the bitmap on success, or Glide's error drawable, which may be null, on failure.
     */
    public interface ImageCallback {
        void onLoadImage(Bitmap bitmap);

        void onLoadError(Drawable errorDrawable);
    }

    public static void loadImage(Context context, ImageView imageView, String path) {
        Glide.with(context).load(getSource(path)).into(imageView);
    }

    /**
     * Shows the image in imageView and a blurred copy of it in blurView.
     */
    public static void loadImageWithBlur(Context context, ImageView imageView, ImageView blurView, String path) {
        // The request asks for a Bitmap because Blurry needs one, and the superclass still fills
        // imageView.
        Glide.with(context).asBitmap().load(getSource(path)).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                // Glide passes null when the target is cleared, and blurView then keeps its last
                // image.
                if (resource != null) {
                    Blurry.with(context).radius(BLUR_RADIUS).from(resource).into(blurView);
                }
            }
        });
    }

    public static void loadImageForMarker(Context context, String path, ImageCallback callback) {
        // A CustomTarget is used because there is no view, so the bitmap goes straight to the
        // callback.
        Glide.with(context).asBitmap().load(getSource(path)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onLoadImage(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onLoadError(errorDrawable);
            }

            // Left empty, so a cleared request tells the callback nothing.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * For example, "avatars/1.jpg" that is not a file on the device becomes the file root URL
     * followed by "avatars/1.jpg", while a null path goes to Glide unchanged.
     */
    private static Object getSource(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        // The root and path are joined with no separator added, so one of them must supply the
        // slash.
        return ApplicationData.getInstance().getFileRootUrl() + path;
    }
}
