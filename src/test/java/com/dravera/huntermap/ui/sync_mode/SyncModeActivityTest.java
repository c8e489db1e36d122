/*
 * Tests the sync-mode info dialog and the sync-mode setting as seen from the main screen. The
 * first test launches the main screen three times, with preferences carrying over: the info shows
 * until its checkbox is ticked, and after that the sync offer comes at once. The second flips the
 * radio buttons on the sync-mode screen and checks that each choice is written to SharedPref and
 * decides whether the main screen offers a sync. closeInfo sets the checkbox, presses next and
 * checks the info is gone.
 */
package com.dravera.huntermap.ui.sync_mode;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.sync_mode_info.SyncModeInfoDialogFragment;
import com.dravera.huntermap.ui.synchronize_data.SynchronizeDataDialogFragment;
import com.dravera.huntermap.ui.synchronize_data.SynchronizeDataFinishedDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncModeActivityTest {

    /**
     * The sync-mode info shows on each start until "do not show again" is ticked; closing it with
     * sync mode on offers the sync, which runs to its end.
     */
    @Test
    public void syncInfoShowsUntilTickedAndThenOffersTheSync() {
        AppDriver.startServer();
        AppDriver.signUp("sync-info@example.com");
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.setFirstLaunch(false);

        MainScreenActivity main = AppDriver.launch(MainScreenActivity.class, new Intent());
        // On the first launch the info is closed unticked, so the flag stays set and the sync
        // offer follows; fab_no then removes that offer.
        closeInfo(main, false);
        assertTrue(pref.isShowSyncInfo());
        AppDriver.click(AppDriver.fragment(main, SynchronizeDataDialogFragment.class).getDialog().findViewById(R.id.fab_no));
        AppDriver.settle();
        assertNull(AppDriver.fragment(main, SynchronizeDataDialogFragment.class));

        // The second launch shows the info again, proving the flag was kept, and this time it is
        // ticked.
        main = AppDriver.launch(MainScreenActivity.class, new Intent());
        closeInfo(main, true);
        assertFalse(pref.isShowSyncInfo());
        // main is reassigned below, so the wait's lambda needs this effectively final copy.
        MainScreenActivity screen = main;
        AppDriver.click(AppDriver.fragment(main, SynchronizeDataDialogFragment.class).getDialog().findViewById(R.id.fab_yes));
        AppDriver.waitFor(() -> AppDriver.fragment(screen, SynchronizeDataFinishedDialogFragment.class) != null);

        // On the third launch the info stays away and the sync offer shows directly.
        main = AppDriver.launch(MainScreenActivity.class, new Intent());
        assertNull(AppDriver.fragment(main, SyncModeInfoDialogFragment.class));
        assertNotNull(AppDriver.fragment(main, SynchronizeDataDialogFragment.class));
    }

    /** The mode chosen is kept in sync_mode; manual mode stops the sync offered at start. */
    @Test
    public void chosenModeIsKeptAndApplied() {
        AppDriver.startServer();
        AppDriver.signUp("sync-mode@example.com");
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.setFirstLaunch(false);
        // With the info turned off, each launch below shows either the sync offer or nothing.
        pref.setShowSyncInfo(false);
        SyncModeActivity mode = AppDriver.launch(SyncModeActivity.class, new Intent());
        assertTrue(((RadioButton) mode.findViewById(R.id.rb_auto)).isChecked());
        AppDriver.click(mode.findViewById(R.id.rb_manual));
        // The choice is written as soon as the radio is clicked, with no save step; false means
        // manual.
        assertFalse(pref.getSyncMode());
        MainScreenActivity main = AppDriver.launch(MainScreenActivity.class, new Intent());
        // In manual mode the main screen opens without a sync offer.
        assertNull(AppDriver.fragment(main, SynchronizeDataDialogFragment.class));

        mode = AppDriver.launch(SyncModeActivity.class, new Intent());
        assertTrue(((RadioButton) mode.findViewById(R.id.rb_manual)).isChecked());
        AppDriver.click(mode.findViewById(R.id.rb_auto));
        assertTrue(pref.getSyncMode());
        main = AppDriver.launch(MainScreenActivity.class, new Intent());
        assertNotNull(AppDriver.fragment(main, SynchronizeDataDialogFragment.class));
    }

    private static void closeInfo(MainScreenActivity main, boolean doNotShowAgain) {
        SyncModeInfoDialogFragment info = AppDriver.fragment(main, SyncModeInfoDialogFragment.class);
        ((CheckBox) info.getDialog().findViewById(R.id.cb_not_show_again)).setChecked(doNotShowAgain);
        // The checkbox is set before next is pressed, and the dialog must be gone afterwards.
        AppDriver.click(info.getDialog().findViewById(R.id.bn_next));
        AppDriver.settle();
        assertNull(AppDriver.fragment(main, SyncModeInfoDialogFragment.class));
    }
}
