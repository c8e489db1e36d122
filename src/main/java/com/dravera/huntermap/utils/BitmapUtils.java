/*
 * Stateless static helpers. getRandomPath names a new JPEG under the images folder of the app's
 * files dir, and saveBitmap writes a bitmap to such a path. loadBitmap decodes a file turned
 * upright, and createPreview shrinks a bitmap to preview size.
 */
package com.dravera.huntermap.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.dravera.apifactory.ApplicationData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Image files of marks and avatars: decoding, previews and JPEG files under the app's files dir.
 */
public class BitmapUtils {

    private static final String IMAGES_DIR = "images";
    private static final int PREVIEW_SIZE = 300;

    public static String getRandomPath() {
        File dir = new File(ApplicationData.getInstance().getAppContext().getFilesDir(), IMAGES_DIR);
        // The random UUID name keeps paths from separate calls apart. The folder itself is created
        // only later, by saveBitmap.
        return new File(dir, UUID.randomUUID().toString() + ".jpg").getPath();
    }

    public static void saveBitmap(String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        // mkdirs creates the folder on the first save. Its result is not checked, so a folder that
        // cannot be made shows up as the stream's FileNotFoundException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress returns false when it cannot encode, and that is turned into an IOException
            // so callers see one failure path. The try-with-resources closes the stream either
            // way.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Cannot write image " + path);
            }
        }
    }

    /**
     * Scales the bitmap down so that its longer side is at most PREVIEW_SIZE pixels.
     */
    public static Bitmap createPreview(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= PREVIEW_SIZE) {
            // An image already small enough is returned itself, not a scaled copy.
            return bitmap;
        }
        // For example, a 1200×800 image gets scale 300 / 1200 = 0.25 and becomes 300×200.
        // Math.max(1, …) keeps a very thin image from rounding a side down to zero.
        float scale = (float) PREVIEW_SIZE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Decodes an image file, turned upright by its EXIF orientation.
     */
    public static Bitmap loadBitmap(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + path);
        }
        // getRotationDegrees gives 0, 90, 180 or 270 from the EXIF tag; 0 also covers files
        // without the tag.
        int degrees = new ExifInterface(path).getRotationDegrees();
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotated result is a new bitmap, and a 90° or 270° turn swaps its width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
