/*
 * Turns an HTML string into styled text and picks the Html.fromHtml overload that suits the
 * running Android version.
 */
package com.dravera.huntermap.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    @SuppressWarnings("deprecation")
    public static Spanned getFromHtml(String html) {
        // From API 24 the flag form is used, and legacy mode keeps the older overload's output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
