/*
 * Small numeric helpers that make a random opaque colour and convert dp to pixels.
 */
package com.dravera.huntermap.utils;

import android.content.Context;
import android.graphics.Color;

import java.util.Random;

public class MathUtils {

    /**
     * A single shared generator serves every colour request.
     */
    private static final Random RANDOM = new Random();

    /**
     * An opaque colour with random red, green and blue.
     */
    public static int getRandomColor() {
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
