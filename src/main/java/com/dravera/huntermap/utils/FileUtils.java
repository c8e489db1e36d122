package com.dravera.huntermap.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtils {

    private static final String FILE_PROVIDER_AUTHORITY = "com.dravera.huntersmap.files";

    /**
     * A content URI for the file through the app's FileProvider, or null when the file lies
     * outside the provider's paths.
     */
    public static Uri getUriFromFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isUrl(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }
}
