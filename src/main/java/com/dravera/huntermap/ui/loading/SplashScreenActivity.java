/*
 * Decides the first screen at launch: the main screen, or the start screen while the first-launch
 * preference is set. An incoming VIEW intent's action and data are passed on to that screen.
 * Exported KML and GPX files left in the external cache are deleted. The chosen screen is then
 * opened and this activity finished.
 */
package com.dravera.huntermap.ui.loading;

import android.content.Intent;
import android.os.Bundle;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.ui.base.BaseActivity;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.start_screen.StartActivity;

import java.io.File;

public class SplashScreenActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent newScreenIntent;
        SharedPref pref = new SharedPref(this);
        if (!pref.isFirstLaunch()) {
            newScreenIntent = new Intent(this, MainScreenActivity.class);
        } else {
            newScreenIntent = new Intent(this, StartActivity.class);
        }

        Intent received = getIntent();
        String action = received.getAction();
        // Only a VIEW action is passed on, with its data URI. Any other action, or none, opens the
        // target screen plainly. CLEAR_TOP removes activities above an already running instance of
        // the target.
        if (action != null) {
            if (action.equals(Intent.ACTION_VIEW)) {
                newScreenIntent.setAction(Intent.ACTION_VIEW);
                newScreenIntent.setData(received.getData());
                newScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        // The cleanup runs synchronously before the next screen opens.
        clearTempFiles();
        openScreenAndFinish(newScreenIntent);
    }
    private void clearTempFiles() {
        String kmlExt = getString(R.string.export_kml_ext);
        String gpxExt = getString(R.string.export_gpx_ext);
        File cacheDir = getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, and listFiles
        // returns null when the path cannot be listed.
        if (cacheDir == null || cacheDir.listFiles() == null)
            return;
        for (File file : cacheDir.listFiles()){
            String fullPath = file.getPath();
            // Compares the last characters of the path with each extension string, so only files
            // ending in one of the two are deleted.
            if (fullPath.substring(fullPath.length() - kmlExt.length()).equals(kmlExt)) {
                file.delete();
            } else if (fullPath.substring(fullPath.length() - gpxExt.length()).equals(gpxExt)) {
                file.delete();
            }
        }
    }
}
