package com.dravera.android.androidframework.navigation;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dravera.android.androidframework.api.token.SharedPreferencesTokenManager;
import com.dravera.android.androidframework.db.SharedPref;

/**
 * Navigation utils
 */
public final class NavigationUtils {

    private NavigationUtils() {
        throw new Error("Instance is not allowed");
    }

    /**
     * Drops the stored tokens and starts the app again from its launcher screen in a new task.
     */
    public static void logout(FragmentActivity activity) {
        new SharedPreferencesTokenManager(new SharedPref(activity).getPrefs()).clearTokens();
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
