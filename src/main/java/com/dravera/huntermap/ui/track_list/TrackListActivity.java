/*
 * Shows the user's saved tracks and lines on two tabs of a pager, with folder navigation, text and
 * date search, import from a picked file, KML or GPX export through a share chooser, and a bottom
 * sheet for single-item and multi-selection actions. Data loaded through the LCE base arrives in
 * onDataReceived, which splits it between the two list fragments; search filters and folder
 * lookups then read each fragment's own entity list. Renames, moves and deletions are persisted
 * through the view model's model and followed by reloadData, which reloads and, in sync mode for a
 * logged-in user, starts a server sync. Tab position 0 means tracks and 1 means lines, a
 * convention every branch here relies on.
 */
package com.dravera.huntermap.ui.track_list;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.ui.base.LCEActivity;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.TrackEntity;
import com.dravera.huntermap.model.TrackListModel;
import com.dravera.huntermap.track_export.GPXExport;
import com.dravera.huntermap.track_export.KMLExport;
import com.dravera.huntermap.ui.add_folder.AddFolderDialogFragment;
import com.dravera.huntermap.ui.add_folder.OnAddFolderListener;
import com.dravera.huntermap.ui.delete_item.DeleteTrackItemDialogFragment;
import com.dravera.huntermap.ui.delete_item.OnDeleteDialogClickListener;
import com.dravera.huntermap.ui.lines_list.LinesListFragment;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.select_track_folder.SelectTrackFolderClickListener;
import com.dravera.huntermap.ui.select_track_folder.SelectTrackFolderDialogFragment;
import com.dravera.huntermap.ui.tracks_list.TracksListFragment;
import com.dravera.huntermap.ui.views.BottomSheetContainer;
import com.dravera.huntermap.utils.FileUtils;
import com.dravera.huntermap.utils.NonSwipeableViewPager;
import com.dravera.huntermap.utils.PermissionUtils;
import com.dravera.huntermap.view_model.TrackListViewModel;

import io.realm.RealmList;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Acts as listener for the two list fragments, the bottom sheet, the delete dialog, the add-folder
 * dialog and the folder picker; the marker, navigation and map-style callbacks those interfaces
 * require do nothing on this screen.
 */
public class TrackListActivity extends LCEActivity<TrackListViewModel, TrackListModel, List<TrackEntity>>
        implements OnTrackLineClickListener, BottomSheetContainer.OnMenuItemClick, OnDeleteDialogClickListener, OnAddFolderListener, SelectTrackFolderClickListener {

    /**
     * Request code sent with the external storage permission request.
     */
    private static final int PERMISSION_EXTERNAL_DATA = 1040;
    /**
     * Request codes for the file picker and the share chooser; onActivityResult tells the two
     * results apart by these values.
     */
    private static final int ACTIVITY_CHOOSE_FILE = 1;
    private static final int ACTIVITY_EXPORT_FILE = 2;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.maps_view_pager)
    NonSwipeableViewPager mapsViewPager;
    @BindView(R.id.bottom_sheet_container)
    BottomSheetContainer bottomSheetContainer;

    @BindView(R.id.sync_process)
    View syncProcess;

    private MenuItem searchActionMenuItem;
    private RelativeLayout rlSearchView;
    @BindView(R.id.search_view)
    RelativeLayout rlSearchViewLayout;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_date)
    ImageView ivDate;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    private SharedPref sharedPref;
    private BottomSheetBehavior bottomSheetBehavior;

    private TracksListFragment tracksListFragment;
    private LinesListFragment linesListFragment;
    private List<TrackEntity> tracks = new ArrayList<>();
    private List<TrackEntity> lines = new ArrayList<>();
    /**
     * Day chosen in the date picker for search; null means no date filter. Only its calendar day
     * matters, since isEqualDates compares dd/MM/yyyy strings.
     */
    Date searchedDate;

    /**
     * The back button view and the system back key both walk up the folder tree of the visible
     * tab. At the root (selectedFolderId null) it saves an empty selection through the view model
     * instead of calling super. Inside a top-level folder (no parentFolderId) it returns to the
     * root; inside a nested folder it moves to the parent and clears parentFolderId, so only one
     * parent level is remembered. Each step shows the fragment's unfiltered entity list through
     * tracksReceivedInSearch.
     */
    @OnClick(R.id.back_btn)
    @Override
    public void onBackPressed() {
        if (tabLayout.getSelectedTabPosition() == 0) {
            if (tracksListFragment.selectedFolderId == null) {
                getViewModel().saveSelectedTracks(new ArrayList<>());
            } else if (tracksListFragment.parentFolderId == null) {
                tracksListFragment.selectedFolderId = null;
                tracksListFragment.tracksReceivedInSearch(tracksListFragment.getTrackEntities());
            } else {
                tracksListFragment.selectedFolderId = tracksListFragment.parentFolderId;
                tracksListFragment.parentFolderId = null;
                tracksListFragment.tracksReceivedInSearch(tracksListFragment.getTrackEntities());
            }
        } else {
            if (linesListFragment.selectedFolderId == null) {
                getViewModel().saveSelectedTracks(new ArrayList<>());
            } else if (linesListFragment.parentFolderId == null) {
                linesListFragment.selectedFolderId = null;
                linesListFragment.tracksReceivedInSearch(linesListFragment.getTrackEntities());
            } else {
                linesListFragment.selectedFolderId = linesListFragment.parentFolderId;
                linesListFragment.parentFolderId = null;
                linesListFragment.tracksReceivedInSearch(linesListFragment.getTrackEntities());
            }
        }
    }

    /**
     * Merges the selections of both tabs, tracks first, into a new list, so callers can append to
     * it without changing the lists the fragments returned.
     */
    private List<TrackEntity> getSelectedTracks() {
        List<TrackEntity> tracks = new ArrayList<>();
        List<TrackEntity> selectedTracks = tracksListFragment.getSelectedTracks();
        List<TrackEntity> selectedLines = linesListFragment.getSelectedLines();
        tracks.addAll(selectedTracks);
        tracks.addAll(selectedLines);
        return tracks;
    }

    /**
     * The add button opens the file picker for import; the search button swaps the tab strip for
     * the search bar, which ivClose later swaps back. Every item is reported as handled, including
     * ones passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add_but:
                addTrackClick();
                return true;
            case R.id.search_but:
                tabLayout.setVisibility(View.GONE);
                rlSearchViewLayout.setVisibility(View.VISIBLE);
                return true;
            default:
                super.onOptionsItemSelected(item);

        }
        return true;
    }

    private void addTrackClick() {
        onBrowse();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.track_list_bar_menu, menu);
        return true;
    }

    @Override
    public void onStart() {
        // Data is requested again on every start, so changes made on other screens show when the
        // user returns.
        super.onStart();
        requestData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: ButterKnife.bind must run before any bound view is used, the pager
        // needs its adapter before the tab layout mirrors it, and the bottom sheet behavior must
        // exist before closeBottomSheetContainer sets its state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_list);
        ButterKnife.bind(this);
        sharedPref = new SharedPref(this);
        setupViewPager(mapsViewPager);
        tabLayout.setupWithViewPager(mapsViewPager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setupBottomSheet();
        closeBottomSheetContainer();

        initUI();
    }

    private void initUI(){
        // Leaving a tab resets it: the sheet returns to its selection panel, the date filter is
        // dropped, and the tab being left is refiltered with no criteria. Text already typed in
        // etSearch stays.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                closeBottomSheetContainer();
                searchedDate = null;
                if (tab.getPosition() == 0) filterTracksData("", null);
                else filterLinesData("", null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Two-stage close: with text present, a press only clears the text, and the TextWatcher
        // refilters; with the field empty, it hides the search bar, shows the tabs and drops the
        // date. Either way the visible tab is then refiltered with no text and whatever date
        // remains, so after the first press a picked date still applies.
        ivClose.setOnClickListener(view -> {
            if (etSearch.getText().toString().isEmpty()) {
                tabLayout.setVisibility(View.VISIBLE);
                rlSearchViewLayout.setVisibility(View.GONE);
                searchedDate = null;
            } else etSearch.setText("");
            if (tabLayout.getSelectedTabPosition() == 0) filterTracksData("", searchedDate);
            else filterLinesData("", searchedDate);
        });

        // One Calendar serves every opening of the picker, so the dialog reopens on the last
        // chosen day; its time of day stays at screen setup, which the day-only comparison
        // ignores.
        Calendar instance = Calendar.getInstance();
        ivDate.setOnClickListener(view -> {
            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    instance.set(Calendar.YEAR, year);
                    instance.set(Calendar.MONTH, monthOfYear);
                    instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    searchedDate = instance.getTime();

                    // The new day is combined with any text already typed.
                    if (tabLayout.getSelectedTabPosition() == 0)
                        filterTracksData(etSearch.getText().toString(), searchedDate);
                    else filterLinesData(etSearch.getText().toString(), searchedDate);
                }
            }, instance
                    .get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
            dpd.show();
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters the visible tab on every text change, combining the current text with
                // the picked date.
                if (tabLayout.getSelectedTabPosition() == 0)
                    filterTracksData(s.toString(), searchedDate);
                else filterLinesData(s.toString(), searchedDate);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void bindToViewModel() {
        // All view-model streams are subscribed here after the base binding: import results and
        // errors drive toasts, export results drive toasts, a save opens the main screen, and the
        // selected-tracks stream opens it at a camera position.
        super.bindToViewModel();
        requestData();
        // In sync mode a logged-in user's tracks and lines are synchronised with the server. The
        // sync indicator stays visible until that sync ends.
        addSubscription(getViewModel().getIsEndSync().subscribe(b -> {
            requestData();
            syncProcess.setVisibility(View.INVISIBLE);
        }));
        // Outside sync mode, or when no user is logged in, the indicator is hidden at once because
        // no sync is started here; otherwise a sync starts, and the getIsEndSync subscription
        // above reloads and hides it when it ends.
        if (!sharedPref.getSyncMode() || !getViewModel().getModel().isLogged()) syncProcess.setVisibility(View.INVISIBLE);
        else getViewModel().synchronizeTracks();
        addSubscription(getViewModel().getIsTrackSaved().subscribe(this::onTrackSaved));
        addSubscription(getViewModel().getIsTrackExported().subscribe(this::onTrackExported));
        addSubscription(getViewModel().getTrackError().subscribe(this::onTrackSaveError));
        addSubscription(getViewModel().getIsSaved().subscribe(this::onDataSave));
        addSubscription(getViewModel().getIsSelectedTracksSaved().subscribe(this::onSelectedTrackSaved));
    }

    private void onTracksReceived(List<TrackEntity> result) {
        // Replaces the list reference instead of refilling the existing list.
        tracks = result;
    }

    private void onLinesReceived(List<TrackEntity> result) {
        lines = result;
    }

    /**
     * After a configuration change the fragment manager has already restored the pager's
     * fragments; reusing them keeps the listeners and the fragment fields on the instances on
     * screen instead of fresh copies. Tracks are added first, making them tab 0, and lines second,
     * tab 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        TrackListFragmentPagerAdapter adapter = new TrackListFragmentPagerAdapter(getSupportFragmentManager());
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TracksListFragment) tracksListFragment = (TracksListFragment) fragment;
            else if (fragment instanceof LinesListFragment) linesListFragment = (LinesListFragment) fragment;
        }
        if (tracksListFragment == null) tracksListFragment = new TracksListFragment();
        tracksListFragment.setOnclickListener(this);
        adapter.addFragment(tracksListFragment, getString(R.string.tracks_title));
        if (linesListFragment == null) linesListFragment = new LinesListFragment();
        linesListFragment.setOnClickListener(this);
        adapter.addFragment(linesListFragment, getString(R.string.lines_title));
        viewPager.setAdapter(adapter);
    }

    /**
     * Looks a fragment up by its class-name tag; each of these returns null when no fragment
     * carries that tag.
     */
    private TracksListFragment getTracksFragment() {
        return (TracksListFragment) getSupportFragmentManager().findFragmentByTag(TracksListFragment.class.getName());
    }

    private LinesListFragment getLinesFragment() {
        return (LinesListFragment) getSupportFragmentManager().findFragmentByTag(LinesListFragment.class.getName());
    }

    /**
     * Any error on the track error stream shows the import error toast.
     */
    private void onTrackSaveError(Throwable error) {
        showToast(R.string.track_import_error);
    }

    /**
     * A successful import reloads so the new entity appears; false, which includes a picker result
     * that was neither OK nor canceled, shows the import error toast.
     */
    private void onTrackSaved(Boolean result) {
        if (result) {
            showToast(R.string.track_import_success);
            requestData();
        } else showToast(R.string.track_import_error);
    }

    private void onTrackExported(Boolean result) {
        if (result) {
            showToast(R.string.track_export_success);
        } else showToast(R.string.track_export_error);
    }

    /**
     * Whatever the flag's value, a save event opens the main screen.
     */
    private void onDataSave(Boolean isSaved) {
        openScreen(MainScreenActivity.createStartIntent(this));
    }

    /**
     * Refills both lists in place: entities flagged isOnDelete are skipped, and isLine sorts the
     * rest, so each entity lands in one tab at most. Example: a line L, a track T and a track D
     * flagged for deletion give lines [L] and tracks [T]. Both fragments are then handed their
     * lists.
     */
    @Override
    protected void onDataReceived(List<TrackEntity> result) {
        tracks.clear();
        lines.clear();
        for (TrackEntity p : result) {
            if (!p.isOnDelete()) {
                if (p.isLine()) {
                    lines.add(p);
                } else {
                    tracks.add(p);
                }
            }
        }
        linesListFragment.tracksReceived(lines);
        tracksListFragment.tracksReceived(tracks);
    }


    @Override
    protected View getProgressView() {
        // No progress view is supplied to the LCE base.
        return null;
    }

    @Override
    protected void onError(Throwable error) {
        showToast(R.string.error_track_list);
    }

    /**
     * ON CLICK
     */
    @Override
    public void onTrackItemClick(List<TrackEntity> trackEntity) {
        // A selection change in either list opens the sheet expanded in its multi-item panel for
        // that kind, tracks here and lines in onLineItemClick.
        changeBottomSheetStateItemSelected(trackEntity, true);
    }

    @Override
    public void onLineItemClick(List<TrackEntity> trackEntity) {
        changeBottomSheetStateItemSelected(trackEntity, false);
    }

    /**
     * Receives a camera position from the selected-tracks stream and opens the main screen with
     * it.
     */
    private void onSelectedTrackSaved(LatLng cameraPosition) {
        openScreen(MainScreenActivity.createCameraPositionIntent(this, cameraPosition));
    }

    @Override
    public void onSaveTrackClick(TrackEntity track) {
        // Requests storage access if it is not yet held, and shows the format dialog in the same
        // step without waiting for the permission result.
        getInternalDataPermisson();
        showFormatDialog(track);
    }

    /**
     * Multi-entity form used by onShareTracks and onShareLines, which have already removed folders
     * from the list.
     */
    public void onSaveTracksClick(List<TrackEntity> tracks) {
        getInternalDataPermisson();
        showFormatDialog(tracks);
    }

    @Override
    public void onTrackMenuClick(TrackEntity trackEntity) {
        onTrackEntityClicked(trackEntity);
    }

    @Override
    public void onSaveLineClick(TrackEntity line) {
        getInternalDataPermisson();
        showFormatDialog(line);

    }

    @Override
    public void onLineMenuClick(TrackEntity line) {
        onLineEntityClicked(line);
    }

    /**
     * Offers KML, GPX or cancel; the choice is identified by its displayed string, so exportTrack
     * compares against the same string resources. Picking cancel does nothing, and
     * setCancelable(false) stops back presses and outside taps from closing the dialog without a
     * choice.
     */
    private void showFormatDialog(final TrackEntity entity) {
        final String[] items = {getString(R.string.dialog_kml),
                getString(R.string.dialog_gpx),
                getString(R.string.dialog_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.file_type));
        builder.setItems(items, (dialog, item) -> {
                    if (!items[item].equals(getString(R.string.dialog_cancel))) {
                        exportTrack(entity, items[item]);
                    }
                }
        );
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Same dialog for several entities, sending the choice to exportTracks.
     */
    private void showFormatDialog(final List<TrackEntity> list) {
        final String[] items = {getString(R.string.dialog_kml),
                getString(R.string.dialog_gpx),
                getString(R.string.dialog_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.file_type));
        builder.setItems(items, (dialog, item) -> {
                    if (!items[item].equals(getString(R.string.dialog_cancel))) {
                        exportTracks(list, items[item]);
                    }
                }
        );
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Writes one file into the external cache directory and offers it through a share chooser. The
     * file name is the entity name with path separators turned into underscores, plus the format
     * extension: a track named "Day 1/North" becomes "Day 1_North" followed by the KML or GPX
     * extension. An empty or null name leaves only the extension. An IOException while writing
     * shows the export error toast and no chooser opens.
     */
    private void exportTrack(TrackEntity entity, String format) {
        try {
            File file = null;
            String path = getExternalCacheDir().getPath() +
                    File.separator;
            if (!TextUtils.isEmpty(entity.getName())) {
                path += entity.getName().replace(File.separator, "_");
            }

            if (format.equals(getString(R.string.dialog_kml))) {
                file = new File(path + getString(R.string.export_kml_ext));
                KMLExport.exportToKML(entity, file);

            } else if (format.equals(getString(R.string.dialog_gpx))) {
                file = new File(path + getString(R.string.export_gpx_ext));
                GPXExport.exportToGPX(entity, file);
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The file is shared through the Uri that FileUtils builds for it, not as a raw path.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriFromFile(TrackListActivity.this, file));
            shareIntent.setType(getString(R.string.file_file));
            // Started for a result, so onActivityResult can report the export outcome.
            startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share)), ACTIVITY_EXPORT_FILE);

        } catch (IOException e) {
            showToast(getString(R.string.track_export_error));
        }
    }

    /**
     * Writes one file per entity exactly as exportTrack does, collects their Uris and shares them
     * all in one ACTION_SEND_MULTIPLE chooser. Two entities with the same name map to the same
     * path and so to the same file. If any write throws, the loop stops there and nothing is
     * shared.
     */
    private void exportTracks(List<TrackEntity> list, String format) {
        try {
            List<Uri> uris = new ArrayList<>();
            for (TrackEntity entity : list) {
                File file = null;
                String path = getExternalCacheDir().getPath() +
                        File.separator;
                if (!TextUtils.isEmpty(entity.getName())) {
                    path += entity.getName().replace(File.separator, "_");
                }
                if (format.equals(getString(R.string.dialog_kml))) {
                    file = new File(path + getString(R.string.export_kml_ext));
                    KMLExport.exportToKML(entity, file);
                } else if (format.equals(getString(R.string.dialog_gpx))) {
                    file = new File(path + getString(R.string.export_gpx_ext));
                    GPXExport.exportToGPX(entity, file);
                }
                uris.add(FileUtils.getUriFromFile(this, file));
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // The cast holds because uris was created as an ArrayList above.
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) uris);
            shareIntent.setType(getString(R.string.file_file));
            startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share)), ACTIVITY_EXPORT_FILE);

        } catch (IOException e) {
            showToast(getString(R.string.track_export_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the file picker, a canceled result is ignored, OK starts an import of the chosen
        // Uri, and any other code is pushed as false into the save stream so onTrackSaved shows
        // the error toast. For the share chooser, OK counts as a successful export and any other
        // non-canceled code as a failure; a canceled chooser shows nothing.
        switch (requestCode) {
            case ACTIVITY_CHOOSE_FILE:
                if (resultCode != RESULT_CANCELED) {
                    if (resultCode == RESULT_OK) {
                        Uri uri = data.getData();
                        // Read access on the picked Uri is granted to this app's own package
                        // before the view model reads it.
                        this.grantUriPermission(this.getPackageName(), uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getViewModel().importTrack(getApplicationContext(), uri);
                    } else {
                        getViewModel().getIsTrackSaved().accept(false);
                    }
                }
                break;
            case ACTIVITY_EXPORT_FILE:
                if (resultCode != RESULT_CANCELED) {
                    getViewModel().getIsTrackExported().accept(resultCode == RESULT_OK);

                }
                break;
        }
    }

    /**
     * Opens a system chooser for an openable document of the type held in R.string.file; the
     * permission request and the chooser start in the same step, and the pick comes back under
     * ACTIVITY_CHOOSE_FILE.
     */
    public void onBrowse() {
        getInternalDataPermisson();

        Intent chooseIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooseIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooseIntent.setType(getString(R.string.file));
        startActivityForResult(Intent.createChooser(chooseIntent, getString(R.string.choose_file)), ACTIVITY_CHOOSE_FILE);
    }

    /**
     * Returns true when external data permission is already held; otherwise it starts the request
     * and returns false, and the user's answer arrives later through the system permission
     * callback.
     */
    private boolean getInternalDataPermisson() {

        if (!PermissionUtils.hasExternalDataPermission(this)) {

            PermissionUtils.requestExternalDataPermission(this, PERMISSION_EXTERNAL_DATA);
            return false;
        }
        return true;
    }

    /**
     * Shows the single-track info panel in the bottom sheet, whatever state the sheet is in.
     */
    private void onTrackEntityClicked(TrackEntity trackEntity) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            changeBottomSheetState(trackEntity, true);
        } else {
            changeBottomSheetState(trackEntity, true);
        }
    }

    private void onLineEntityClicked(TrackEntity trackEntity) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            changeBottomSheetState(trackEntity, false);
        } else {
            changeBottomSheetState(trackEntity, false);
        }
    }

    /**
     * Fills the sheet with one entity, picks its info panel, track or line, and expands the sheet.
     */
    private void changeBottomSheetState(TrackEntity model, boolean track) {
        bottomSheetContainer.setTrack(model);
        if (track) bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.TRACK_INFO);
        else bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.LINE_INFO);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Same for a selection of several entities, using the item-selected panels.
     */
    private void changeBottomSheetStateItemSelected(List<TrackEntity> model, boolean track) {
        bottomSheetContainer.setCurrentTracks(model);
        if (track)
            bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.TRACK_ITEM_SELECTED);
        else
            bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.LINE_ITEM_SELECTED);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The sheet's resting state is the selection panel for the visible tab, kept expanded.
     */
    private void resetBottomSheet() {
        if (tabLayout.getSelectedTabPosition() == 0)
            bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.TRACK_ITEM_SELECTED);
        else
            bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.LINE_ITEM_SELECTED);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheetContainer.setMenuClickListener(this);
        // This global-layout listener removes itself on its first call and does nothing else.
        bottomSheetContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomSheetContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Collapsing the sheet hides the keyboard if any view has focus, resets the sheet
                // to the tab's selection panel and expands it again, so the sheet never rests
                // collapsed.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    closeBottomSheetContainer();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

    }

    @Override
    public void closeBottomSheetContainer() {
        // Closing does not hide the sheet; it returns it to the selection panel through
        // resetBottomSheet.
        resetBottomSheet();
    }

    @Override
    public void changeMapStyle(BottomSheetContainer.MapStyle style) {

    }

    @Override
    public void onShowOnMapTrack(TrackEntity currentTrack) {
        // Shows every entity selected on either tab plus the current one, which is added only if
        // it is not already there, and passes its start point to the view model as the position
        // for the map.
        List<TrackEntity> items = getSelectedTracks();
        if (!items.contains(currentTrack)) items.add(currentTrack);
        getViewModel().saveSelectedTracks(items, currentTrack.getStartPoint());
    }

    @Override
    public void onEditTrackName(TrackEntity currentTrack, String name) {
        currentTrack.setName(name);
        // The rename is persisted, and the list is then reloaded through reloadData.
        getViewModel().getModel().saveDeletedTrackEntity(currentTrack);
        reloadData();
    }

    /**
     * Requests the data again and, only in sync mode for a logged-in user, also starts a server
     * sync; the end of that sync triggers another reload through the getIsEndSync subscription.
     */
    private void reloadData() {
        requestData();
        if (sharedPref.getSyncMode() && getViewModel().getModel().isLogged()) getViewModel().synchronizeTracks();
    }

    @Override
    public void onDeleteTrack(TrackEntity currentTrack) {
        // A single delete goes through the same confirmation dialog as a multi-delete, with this
        // activity as its listener; the flag is true for tracks here and false in onDeleteLine.
        List<TrackEntity> list = new ArrayList<>();
        list.add(currentTrack);
        DeleteTrackItemDialogFragment dialogFragment = DeleteTrackItemDialogFragment.newInstance(list, true);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    @Override
    public void onShareTrack(TrackEntity currentTrack) {
        onSaveTrackClick(currentTrack);
    }

    @Override
    public void onShowOnMapLine(TrackEntity currentTrack) {
        List<TrackEntity> items = getSelectedTracks();
        if (!items.contains(currentTrack)) items.add(currentTrack);
        getViewModel().saveSelectedTracks(items, currentTrack.getStartPoint());
    }

    @Override
    public void onEditLineName(TrackEntity currentTrack, String name) {
        currentTrack.setName(name);
        getViewModel().getModel().saveDeletedTrackEntity(currentTrack);
        reloadData();
    }

    @Override
    public void onDeleteLine(TrackEntity currentTrack) {
        List<TrackEntity> list = new ArrayList<>();
        list.add(currentTrack);
        DeleteTrackItemDialogFragment dialogFragment = DeleteTrackItemDialogFragment.newInstance(list, false);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    @Override
    public void onShareLine(TrackEntity currentTrack) {
        onSaveLineClick(currentTrack);
    }

    /**
     * New folders are refused while the visible tab is inside a nested folder, that is, when both
     * selectedFolderId and parentFolderId are set. Example: at the root a folder is created with a
     * null parent; inside it a second-level folder can still be created; inside that second level
     * the request returns early, so folders reach at most two levels below the root.
     */
    @Override
    public void onAddNewFolder() {
        System.out.println("------------- add new folder");
        if (tabLayout.getSelectedTabPosition() == 0) {
            if (tracksListFragment.selectedFolderId != null && tracksListFragment.parentFolderId != null)
                return;
        } else {
            if (linesListFragment.selectedFolderId != null && linesListFragment.parentFolderId != null)
                return;
        }
        AddFolderDialogFragment addFolderDialogFragment = AddFolderDialogFragment.newInstance(this);
        addFolderDialogFragment.show(getSupportFragmentManager(), addFolderDialogFragment.getTag());
    }

    /**
     * Expands each selected entity with everything under it, then keeps only non-folder entities
     * for export. Example: selecting folder A, which holds track t1 and folder B with track t2,
     * gives A, t1, B and t2 after expansion and only t1 and t2 for export. A selection of folders
     * with no tracks inside exports nothing.
     */
    @Override
    public void onShareTracks(List<TrackEntity> currentTracks) {
        List<TrackEntity> list = new ArrayList<>();
        for (TrackEntity track : currentTracks) {
            List<TrackEntity> tracks = new ArrayList<>();
            tracks.add(track);
            findFolderTracks(track, tracks, true);
            list.addAll(tracks);
        }

        List<TrackEntity> fixedList = new ArrayList<>();
        for (TrackEntity track : list) {
            if (!track.isFolder()) fixedList.add(track);
        }
        if (!fixedList.isEmpty()) onSaveTracksClick(fixedList);
    }

    @Override
    public void onSaveTracksInFolder(List<TrackEntity> currentTracks) {
        // Opens the folder picker for the selected tracks, marked as tracks by true; the chosen
        // folder returns through the list-taking onClickSelectFolder.
        SelectTrackFolderDialogFragment selectTrackFolderDialogFragment = SelectTrackFolderDialogFragment.newInstance(currentTracks, this, true);
        selectTrackFolderDialogFragment.show(getSupportFragmentManager(), selectTrackFolderDialogFragment.getTag());
    }

    @Override
    public void onDeleteTracks(List<TrackEntity> currentTracks) {
        DeleteTrackItemDialogFragment dialogFragment = DeleteTrackItemDialogFragment.newInstance(currentTracks, true);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    /**
     * Same expansion and folder removal as onShareTracks, searching the lines tab.
     */
    @Override
    public void onShareLines(List<TrackEntity> currentTracks) {
        List<TrackEntity> list = new ArrayList<>();
        for (TrackEntity track : currentTracks) {
            List<TrackEntity> tracks = new ArrayList<>();
            tracks.add(track);
            findFolderTracks(track, tracks, false);
            list.addAll(tracks);
        }

        List<TrackEntity> fixedList = new ArrayList<>();
        for (TrackEntity track : list) {
            if (!track.isFolder()) fixedList.add(track);
        }
        if (!fixedList.isEmpty()) onSaveTracksClick(fixedList);
    }

    @Override
    public void onSaveLinesInFolder(List<TrackEntity> currentTracks) {
        SelectTrackFolderDialogFragment selectTrackFolderDialogFragment = SelectTrackFolderDialogFragment.newInstance(currentTracks, this, false);
        selectTrackFolderDialogFragment.show(getSupportFragmentManager(), selectTrackFolderDialogFragment.getTag());
    }

    @Override
    public void onDeleteLines(List<TrackEntity> currentTracks) {
        DeleteTrackItemDialogFragment dialogFragment = DeleteTrackItemDialogFragment.newInstance(currentTracks, false);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    @Override
    public void deleteTracks(List<TrackEntity> tracks) {
        // After the fragment deletes, folder navigation returns to the root, because the open
        // folder may be among the deleted entities; then the sheet is reset and the data reloaded.
        tracksListFragment.onDeleteTracksClick(tracks);
        tracksListFragment.selectedFolderId = null;
        tracksListFragment.parentFolderId = null;
        closeBottomSheetContainer();
        reloadData();
    }

    @Override
    public void deleteLines(List<TrackEntity> lines) {
        // Same sequence for lines on the lines fragment.
        linesListFragment.onDeleteLinesClick(lines);
        linesListFragment.selectedFolderId = null;
        linesListFragment.parentFolderId = null;
        closeBottomSheetContainer();
        reloadData();
    }


    @Override
    public void onAddNewFolderDialog(String name) {
        // Builds a folder entity. id and itemId are separate random UUIDs, and children point at a
        // folder through its itemId, as findFolderTracks reads it. The folder has empty point and
        // marker lists and zero record time, and its date is the current time in milliseconds as a
        // decimal string, the form the date filters parse. Its parent is the folder open on the
        // visible tab, or null at the root.
        TrackEntity trackEntity = new TrackEntity();
        trackEntity.setId(UUID.randomUUID().toString());
        trackEntity.setItemId(UUID.randomUUID().toString());
        trackEntity.setName(name);
        trackEntity.setPoints(new RealmList<>());
        trackEntity.setMarkers(new RealmList<>());
        trackEntity.setRecordTime(0);
        trackEntity.setFolder(true);
        trackEntity.setDate(String.valueOf(System.currentTimeMillis()));
        if (tabLayout.getSelectedTabPosition() == 0) {
            trackEntity.setLine(false);
            trackEntity.setParentId(tracksListFragment.selectedFolderId);
            tracksListFragment.addTrackFolder(trackEntity);
        } else {
            trackEntity.setLine(true);
            trackEntity.setParentId(linesListFragment.selectedFolderId);
            linesListFragment.addTrackFolder(trackEntity);
        }
    }

    @Override
    public void onClickSelectFolder(List<TrackEntity> tracks, String folderId, boolean isTrack) {
        // Moves each entity into the chosen folder by setting its parentId and persisting it, then
        // resets the sheet and reloads. Both branches do the same work; isTrack only changes the
        // log text.
        if (isTrack) {
            for (TrackEntity entity : tracks) {
                System.out.println("------------------ click track: " + entity + " -- " + folderId);
                entity.setParentId(folderId);
                getViewModel().getModel().saveDeletedTrackEntity(entity);
            }
            closeBottomSheetContainer();
            reloadData();
        } else {
            for (TrackEntity entity : tracks) {
                System.out.println("------------------ click line: " + entity + " -- " + folderId);
                entity.setParentId(folderId);
                getViewModel().getModel().saveDeletedTrackEntity(entity);
            }
            closeBottomSheetContainer();
            reloadData();
        }
    }

    @Override
    public void onCancelTrackFolderSelect() {

    }

    /**
     * Collects every descendant of trackEntity, depth first, from the matching tab's entity list.
     * An entity is a child when its parentId equals the folder's itemId, and each child folder is
     * searched right after it is added. Entities with a null parentId are top level and never
     * match; for a non-folder argument nothing is added unless some entity names its itemId as
     * parent.
     */
    void findFolderTracks(TrackEntity trackEntity, List<TrackEntity> tracks, boolean isTrack) {
        if (isTrack) {
            for (TrackEntity entity : tracksListFragment.getTrackEntities()) {
                if (entity.getParentId() != null && entity.getParentId().equals(trackEntity.getItemId())) {
                    tracks.add(entity);
                    if (entity.isFolder()) {
                        findFolderTracks(entity, tracks, true);
                    }
                }
            }
        } else {
            for (TrackEntity entity : linesListFragment.getTrackEntities()) {
                if (entity.getParentId() != null && entity.getParentId().equals(trackEntity.getItemId())) {
                    tracks.add(entity);
                    if (entity.isFolder()) {
                        findFolderTracks(entity, tracks, false);
                    }
                }
            }
        }
    }

    /**
     * True when both dates fall on the same calendar day in the default time zone, compared as
     * dd/MM/yyyy strings; the time of day plays no part.
     */
    private boolean isEqualDates(Date date1, Date date2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String date1Str = simpleDateFormat.format(date1);
        String date2Str = simpleDateFormat.format(date2);
        if (date1Str.equals(date2Str)) return true;
        else return false;
    }

    /**
     * Filters the tracks fragment's entity list by case-insensitive name substring, by calendar
     * day, or by both, and shows the result; with empty text and no date the unfiltered list is
     * shown. Example: text "riv" with a picked day keeps "River run" only if its date falls on
     * that day. Entity dates must be decimal millisecond strings, since Long.parseLong reads them.
     * The contains check keeps an entity from being added twice.
     */
    final void filterTracksData(String name, Date date) {
        List<TrackEntity> list = new ArrayList<>();
        List<TrackEntity> entities = tracksListFragment.getTrackEntities();
        if (!name.isEmpty() && date != null) {
            for (TrackEntity entity : entities) {
                if (entity.getName().toLowerCase().contains(name.toLowerCase()) && isEqualDates(date, new Date(Long.parseLong(entity.getDate()))) && !list.contains(entity)) list.add(entity);
            }
        } else if (!name.isEmpty()) {
            for (TrackEntity entity : entities) {
                if (entity.getName().toLowerCase().contains(name.toLowerCase()) && !list.contains(entity)) {
                    list.add(entity);
                }
            }
        } else if (date != null) {
            for (TrackEntity entity : entities) {
                if (isEqualDates(date, new Date(Long.parseLong(entity.getDate()))) && !list.contains(entity)) list.add(entity);
            }
        }
        else list = entities;

        tracksListFragment.tracksReceivedInSearch(list);
    }

    /**
     * Same filtering for the lines fragment.
     */
    final void filterLinesData(String name, Date date) {
        List<TrackEntity> list = new ArrayList<>();
        List<TrackEntity> entities = linesListFragment.getTrackEntities();
        if (!name.isEmpty() && date != null) {
            for (TrackEntity entity : entities) {
                if (entity.getName().toLowerCase().contains(name.toLowerCase()) && isEqualDates(date, new Date(Long.parseLong(entity.getDate()))) && !list.contains(entity)) list.add(entity);
            }
        } else if (!name.isEmpty()) {
            for (TrackEntity entity : entities) {
                if (entity.getName().toLowerCase().contains(name.toLowerCase()) && !list.contains(entity)) {
                    list.add(entity);
                }
            }
        } else if (date != null) {
            for (TrackEntity entity : entities) {
                if (isEqualDates(date, new Date(Long.parseLong(entity.getDate()))) && !list.contains(entity)) list.add(entity);
            }
        }
        else list = entities;

        linesListFragment.tracksReceivedInSearch(list);
    }

    /**
     * This and the empty overrides that follow satisfy the listener interfaces; the marker,
     * navigation, map and creation actions they receive have no effect on this screen.
     */
    @Override
    public void onNavigateUser(String travelMode) {

    }

    @Override
    public void onMarkersVisibleChanged(boolean visible) {

    }

    @Override
    public void onFolderClick(TrackEntity folder) {

    }

    @Override
    public void onCreateMarker(PointEntity point) {

    }

    @Override
    public void onShowOnMapMarker(LatLng currentTrack) {

    }

    @Override
    public void onNavigateMarker(String travelMode) {

    }

    @Override
    public void onEditMarkerName(PointEntity point, String name) {

    }

    @Override
    public void onDeleteMarker(PointEntity point) {

    }

    @Override
    public void onShareMarker(PointEntity point) {

    }

    @Override
    public void onImageClick(String name, String image) {

    }

    @Override
    public void onCreateTrack(String name) {

    }

    @Override
    public void onDeleteTrackClick(TrackEntity track) {

    }

    @Override
    public void onShowOnMapMarkerTrack(LatLng currentTrack) {

    }

    @Override
    public void onEditMarkerTrackName(PointEntity point, String name) {

    }

    @Override
    public void onCreateLine(String name) {

    }

    @Override
    public void onDeleteLineClick(TrackEntity track) {

    }

    @Override
    public void onSaveMarkersInFolder(List<MarkerEntity> currentTracks) {

    }

    @Override
    public void deleteMarkers(List<MarkerEntity> markers) {

    }

    @Override
    public void onDeleteMarkers(List<MarkerEntity> currentTracks) {

    }

    @Override
    public void onDeleteMarkerTrack(PointEntity point) {

    }

    @Override
    public void onImageCapture(PointEntity point) {

    }

    @Override
    public void onShareMarkerTrack(PointEntity point) {

    }

    @Override
    public void onShareMarkers(List<MarkerEntity> currentTracks) {

    }

    @Override
    public void deleteMarkersTracks(List<MarkerEntity> markers) {

    }

    @Override
    public void onCancelCreateMarker() {

    }

    /**
     * Bottom-sheet menu clicks and menu closing are not acted on here.
     */
    @Override
    public void onMenuItemClicked(BottomSheetContainer.MenuItem menuItem) {

    }

    @Override
    public void onCloseMenu() {

    }

    @Override
    public void onTrackClicked(TrackEntity trackEntity) {

    }

    @Override
    public void onLineClicked(TrackEntity trackEntity) {

    }

    /**
     * The folder-id form of the picker callback does nothing here; moves are handled by the
     * list-taking overload above.
     */
    @Override
    public void onClickSelectFolder(String folderId, String changedItemId, boolean isTrack) {

    }
}
