/*
 * Shows the user's saved markers on two pager pages, plain markers at index 0 and track markers at
 * index 1, with a bottom sheet for acting on one entry or a selection. Loading runs through the
 * view model: requestData feeds onDataReceived, requestTracksMarkers feeds
 * onTRacksMarkersReceived, and the end of a network sync triggers both again. Search text, the
 * picked date and tab switches filter the items the page fragments already hold, then hand the
 * result back to the same page. Folder state lives in selectedFolderId and parentFolderId on the
 * markers page's model. Children point at their folder by parentId matching the folder's itemId,
 * and recursive walks over those links serve sharing and deleting.
 */
package com.dravera.huntermap.ui.marker_list;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.dravera.huntermap.model.MarkerListModel;
import com.dravera.huntermap.track_export.GPXExport;
import com.dravera.huntermap.track_export.KMLExport;
import com.dravera.huntermap.ui.add_folder.AddFolderDialogFragment;
import com.dravera.huntermap.ui.add_folder.OnAddFolderListener;
import com.dravera.huntermap.ui.delete_item.DeleteMarkerItemDialogFragment;
import com.dravera.huntermap.ui.delete_item.OnDeleteDialogClickListener;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.select_marker_folder.SelectMarkerFolderClickListener;
import com.dravera.huntermap.ui.select_marker_folder.SelectMarkerFolderDialogFragment;
import com.dravera.huntermap.ui.show_image.ShowImageActivity;
import com.dravera.huntermap.ui.simple_markers_list.SimpleMarkersListFragment;
import com.dravera.huntermap.ui.tracks_markers_list.TracksMarkersListFragment;
import com.dravera.huntermap.ui.views.BottomSheetContainer;
import com.dravera.huntermap.utils.DateFormatter;
import com.dravera.huntermap.utils.FileUtils;
import com.dravera.huntermap.utils.ListUtils;
import com.dravera.huntermap.utils.NetworkUtil;
import com.dravera.huntermap.utils.NonSwipeableViewPager;
import com.dravera.huntermap.utils.PermissionUtils;
import com.dravera.huntermap.view_model.MarkerListViewModel;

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
 * Экран списка маркеров
 */

public class MarkerListActivity extends LCEActivity<MarkerListViewModel, MarkerListModel, List<MarkerEntity>> implements OnMarkerClickListener, BottomSheetContainer.OnMenuItemClick, OnDeleteDialogClickListener, OnAddFolderListener, SelectMarkerFolderClickListener {

    /**
     * Request code that onActivityResult uses to recognise the result of the file chooser opened
     * for import.
     */
    private static final int ACTIVITY_CHOOSE_FILE = 1;
    /**
     * Request code for the share chooser opened by exportMarkers; its result is turned into a
     * signal on isTrackExported.
     */
    private static final int ACTIVITY_EXPORT_FILE = 2;
    /**
     * Request code handed to PermissionUtils when storage access is requested before import or
     * export.
     */
    private static final int PERMISSION_EXTERNAL_DATA = 1040;

    /**
     * Created in setupBottomSheet, which onCreate must call before closeBottomSheetContainer and
     * before any other sheet method that sets its state.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Page order is fixed by setupViewPager: index 0 is the markers page and index 1 the tracks
     * page. Every getSelectedTabPosition() check in this class relies on that order.
     */
    @BindView(R.id.markers_view_pager)
    NonSwipeableViewPager mapsViewPager;
    @BindView(R.id.bottom_sheet_container)
    BottomSheetContainer bottomSheetContainer;
    @BindView(R.id.iv_date)
    ImageView ivDate;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.search_view)
    RelativeLayout rlSearchViewLayout;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    /**
     * Progress indicator for loading and sync; it is set to INVISIBLE once local data has been
     * requested or a sync has ended.
     */
    @BindView(R.id.sync_process)
    View syncProcess;

    private MenuItem searchActionMenuItem;
    private RelativeLayout rlSearchView;
    /**
     * Either taken back from the fragment manager after the activity is recreated, or created new
     * in setupViewPager.
     */
    private TracksMarkersListFragment tracksMarkersListFragment;
    private SimpleMarkersListFragment simpleMarkersListFragment;
    private SharedPref sharedPref;
    /**
     * Filled only when the launching intent carries the location extra.
     */
    private LatLng currentLocation;
    /**
     * Date filter shared by the date picker, the search box, the close icon and tab switches; null
     * means results are not filtered by date.
     */
    Date searchedDate;

    private List<TrackEntity> tracks = new ArrayList<>();
    private List<TrackEntity> lines = new ArrayList<>();

    /**
     * Reloads both pages each time the screen becomes visible, so changes made on other screens
     * show up on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestData();
        getViewModel().requestTracksMarkers();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The order matters: views are bound before use, the adapter is set before
        // setupWithViewPager so the tabs take its page titles, and the sheet behaviour exists
        // before closeBottomSheetContainer sets its state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_list);
        ButterKnife.bind(this);
        // The extra is read only when present, and the cast requires it to hold a LatLng.
        if (getIntent().getExtras()!=null&&getIntent().getExtras().get("loca")!=null){
        currentLocation = (LatLng) getIntent().getExtras().get("loca");}
        sharedPref = new SharedPref(this);
        setupViewPager(mapsViewPager);
        tabLayout.setupWithViewPager(mapsViewPager);
        setSupportActionBar(findViewById(R.id.toolbar));
        setupBottomSheet();
        closeBottomSheetContainer();
        initUI();

    }

    private void initUI() {

        // Entering the markers tab opens the sheet in the selection layout, while entering the
        // tracks tab collapses it. Leaving a tab clears the date filter and restores that tab's
        // unfiltered list, so a later return does not show stale search results.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    resetBottomSheet();
                } else {
                    collapseBottomSheet();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // In onTabUnselected the tab passed in is the one being left, not the one being
                // entered.
                searchedDate = null;
                if (tab.getPosition() == 0) {
                    collapseBottomSheet();
                    filterMarkersData("", null);
                } else {
                    closeBottomSheetContainer();
                    filterTracksData("", null);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The close icon works in two steps. If the box has text, the text is cleared and the date
        // filter is kept. If the box is already empty, the search bar is hidden, the tabs come
        // back and the date filter is dropped. For example, with text "elk" and a date set, the
        // first tap filters by date only and the second tap shows the full list.
        ivClose.setOnClickListener(v -> {
            if (etSearch.getText().toString().isEmpty()) {
                tabLayout.setVisibility(View.VISIBLE);
                rlSearchViewLayout.setVisibility(View.GONE);
                searchedDate = null;
            } else {
                etSearch.setText("");
            }

            if (tabLayout.getSelectedTabPosition() == 0) {
                filterMarkersData("", searchedDate);
            } else {
                filterTracksData("", searchedDate);
            }
        });
        // Created once and reused, so the picker opens on the day chosen last time; before any
        // choice it opens on today.
        final Calendar calendar = Calendar.getInstance();
        ivDate.setOnClickListener(v -> new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the day fields are set. The time of day left in the calendar does not
                // matter, because isEqualDates compares whole days.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (tabLayout.getSelectedTabPosition() == 0) {
                    searchedDate = calendar.getTime();
                    filterMarkersData(etSearch.getText().toString(), searchedDate);
                } else {
                    searchedDate = calendar.getTime();
                    filterTracksData(etSearch.getText().toString(), searchedDate);
                }

            }
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show());
        // The list is refiltered on every keystroke, together with the current date filter, on
        // whichever page is selected.
        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    filterMarkersData(s.toString(), searchedDate);
                } else {
                    filterTracksData(s.toString(), searchedDate);
                }
            }
        });
    }

    /**
     * The end-of-sync subscription is registered before syncOrLoad, so it is in place when a sync
     * started there reports its end. That handler reloads both pages and hides the progress view.
     */
    @Override
    public void bindToViewModel() {
        super.bindToViewModel();
        addSubscription(getViewModel().getIsEndSync().subscribe(b -> {
            requestData();
            getViewModel().requestTracksMarkers();
            syncProcess.setVisibility(View.INVISIBLE);
        }));
        syncOrLoad();
        addSubscription(getViewModel().getTracksMarkers().subscribe(this::onTRacksMarkersReceived));
        addSubscription(getViewModel().getIsSaved().subscribe(b -> {
            onDataSave(b);
        }));
        addSubscription(getViewModel().getIsTrackSaved().subscribe(b -> {
            onTrackSaved(b);
        }));
        addSubscription(getViewModel().getIsTrackExported().subscribe(b -> {
            onTrackExported(b);
        }));
        addSubscription(getViewModel().getReBindView().subscribe(b -> {
            onRebindView(b);
        }));
    }

    /**
     * When offline, local data is requested at once and the progress view is hidden. When online,
     * only a sync is started, and the reload happens later in the isEndSync handler.
     */
    private void syncOrLoad() {
        if (NetworkUtil.getConnectivityStatus(getApplicationContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            Log.d("**", "**MarkerListActivity bindToViewModel: NOT CONNECTED!");
            requestData();
            getViewModel().requestTracksMarkers();

            syncProcess.setVisibility(View.INVISIBLE);
        } else {
            getViewModel().synchronizeMarkers();
        }
    }

    /**
     * Any value on reBindView repeats the connectivity check and the reload or sync.
     */
    private void onRebindView(Boolean b) {
        syncOrLoad();
    }


    /**
     * After recreation the fragment manager already holds the page fragments. Reusing them keeps
     * the two fields pointing at the fragments actually on screen, and the click listener is set
     * again because this is a new activity instance. The order of addFragment calls fixes the page
     * indices.
     */
    private void setupViewPager(ViewPager viewPager) {
        MarkerListFragmentPagerAdapter adapter = new MarkerListFragmentPagerAdapter(getSupportFragmentManager());
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimpleMarkersListFragment) simpleMarkersListFragment = (SimpleMarkersListFragment) fragment;
            else if (fragment instanceof TracksMarkersListFragment) tracksMarkersListFragment = (TracksMarkersListFragment) fragment;
        }
        if (simpleMarkersListFragment == null) simpleMarkersListFragment = new SimpleMarkersListFragment();
        simpleMarkersListFragment.setOnclickListener(this);
        adapter.addFragment(simpleMarkersListFragment, getString(R.string.markers));
        if (tracksMarkersListFragment == null) tracksMarkersListFragment = new TracksMarkersListFragment();
        tracksMarkersListFragment.setOnclickListener(this);
        adapter.addFragment(tracksMarkersListFragment, getString(R.string.tracks));
        viewPager.setAdapter(adapter);
    }

    /**
     * After a successful import, the folder selection is cleared so the markers page returns to
     * the top level before the data is reloaded.
     */
    private void onTrackSaved(Boolean b) {
        if (b) {
            showToast(R.string.markers_import_success);
            simpleMarkersListFragment.getViewModel().getModel().selectedFolderId = null;
            simpleMarkersListFragment.getViewModel().getModel().parentFolderId = null;
            requestData();
        } else {
            showToast(R.string.markers_import_error);
        }
    }

    /**
     * Receives the outcome pushed from onActivityResult for the share chooser; on success the
     * markers list is reloaded.
     */
    private void onTrackExported(Boolean b) {
        if(b) {
            showToast(R.string.markers_export_success);
            requestData();
        }else{
            showToast(R.string.markers_export_error);
        }
    }

    /**
     * Any save signal returns to the main screen. If that screen is already in the task,
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above it, this one included.
     */
    private void onDataSave(Boolean b) {
        Intent intent = new Intent(this, MainScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDataReceived(List<MarkerEntity> markers) {

        // Entries flagged with isOnDelete are dropped before display. For example, 5 received
        // entries with 2 flagged leave 3 on the page.
        List<MarkerEntity> marks = new ArrayList<>();
        for (MarkerEntity marker : markers) {
            if (!marker.isOnDelete()) {
                marks.add(marker);
            }
        }
        // The first list arrives before the pager's first layout adds its pages; the page gets it
        // once the pager is laid out.
        mapsViewPager.post(() -> simpleMarkersListFragment.markersReceived(marks));
        for (MarkerEntity mark : marks) {
            System.out.println("**recieved markers ! name is : " + mark.getName() + " ,parentFolderId is: " + mark.getParentId());
        }
        // Makes onPrepareOptionsMenu run again, so the export item's enabled state follows the new
        // list.
        invalidateOptionsMenu();
    }

    /**
     * Track markers go to their page as received, without the isOnDelete filter applied to plain
     * markers.
     */
    protected void onTRacksMarkersReceived(List<MarkerEntity> markers) {
        System.out.println("------------------- called tracks markers received: " + markers);
        tracksMarkersListFragment.markersReceived(markers);
    }

    @Override
    protected void onError(final Throwable e) {
        // Every load error shows the same toast, whatever the cause.
        showToast(R.string.error_track_list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every branch returns true, including the default one after it delegates to the
        // superclass.
        switch (menuItem.getItemId()) {
            case R.id.import_but:
                importClick();
                break;
            case R.id.export_but:
                exportClick(simpleMarkersListFragment.getItems());
                break;
            // The search bar replaces the tab strip; the close icon restores the tabs once the box
            // is empty.
            case R.id.search_but:
                tabLayout.setVisibility(View.GONE);
                rlSearchViewLayout.setVisibility(View.VISIBLE);
                break;
            default:
                super.onOptionsItemSelected(menuItem);
        }
        return true;
    }
/**
 * Back works as folder navigation on the markers tab. Take the path root, then folder A, then B
 * inside A: selected is B and parent is A. Back sets selected to A and parent to null, the next
 * back sets selected to null, and the one after that leaves the screen. Only one parent level is
 * kept. On the tracks tab, back always leaves the screen.
 */
@OnClick(R.id.btn_back)
    public void backClick() {
        if (tabLayout.getSelectedTabPosition() == 0) {
            if (simpleMarkersListFragment.getViewModel().getModel().selectedFolderId == null) {
                Log.d("**", "**backClick: markerlistActivity selectedFolderId null!");
                this.onBackPressed();
            } else if (simpleMarkersListFragment.getViewModel().getModel().parentFolderId == null) {
                Log.d("**", "**backClick: markerlistActivity parentFolderId null!");
                simpleMarkersListFragment.getViewModel().getModel().selectedFolderId = null;
                // The page's current items are pushed back so the page redraws for the changed
                // folder selection.
                simpleMarkersListFragment.markersReceivedInSearch(simpleMarkersListFragment.getItems());
            } else {
                simpleMarkersListFragment.getViewModel().getModel().selectedFolderId = simpleMarkersListFragment.getViewModel().getModel().parentFolderId;
                simpleMarkersListFragment.getViewModel().getModel().parentFolderId = null;
                simpleMarkersListFragment.markersReceivedInSearch(simpleMarkersListFragment.getItems());
            }
        }else{
            this.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.marker_list_bar_menu, menu);
        return true;
    }

    /**
     * Two moments count as equal when they fall on the same calendar day in the default time zone.
     * For example, 08:00 and 23:59 on one day match, but the same day and month in different years
     * do not.
     */
    private boolean isEqualDates(Date date, Date currentDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String date1 = dateFormat.format(date);
        String date2 = dateFormat.format(currentDate);
        if (date1.equals(date2)) {

            return true;
        } else {

            return false;
        }
    }
    /**
     * Filters the markers page by a case-insensitive name substring, by a day, by both, or by
     * neither. For example, "ELK" matches "Elk stand". getDate() must hold a decimal count of
     * milliseconds, because Long.parseLong throws on any other text. The contains check keeps
     * entries that are equal from appearing twice. When the text is empty and the date is null,
     * the page's own list is handed back unchanged.
     */
    final void filterMarkersData(String filterString, Date date) {

        List<MarkerEntity> list = new ArrayList<>();
        List<MarkerEntity> markers = simpleMarkersListFragment.getItems();
        if (!filterString.isEmpty() && date != null) {
            for (MarkerEntity marker : markers) {
                if (marker.getName().toLowerCase().contains(filterString.toLowerCase()) && isEqualDates(date, new Date(Long.parseLong(marker.getDate()))) && !list.contains(marker)) {
                    list.add(marker);
                }
            }
        } else if (!filterString.isEmpty()) {
            for (MarkerEntity marker : markers) {
                if (marker.getName().toLowerCase().contains(filterString.toLowerCase()) && !list.contains(marker)) {
                    list.add(marker);
                }
            }
        } else if (date != null) {
            for (MarkerEntity marker : markers) {

                if (isEqualDates(date, new Date(Long.parseLong(marker.getDate()))) && !list.contains(marker)) {
                    list.add(marker);
                }
            }
        } else
            list = markers;
        Log.d("**", "**filterMarkersData: in search!!");
        simpleMarkersListFragment.markersReceivedInSearch(list);
    }

    /**
     * Applies the same rules as filterMarkersData, but reads from the tracks page and writes back
     * to it.
     */
    final void filterTracksData(String filterString, Date date) {
        List<MarkerEntity> list = new ArrayList<>();
        List<MarkerEntity> markers = tracksMarkersListFragment.getItems();
        if (!filterString.isEmpty() && date != null) {
            for (MarkerEntity marker : markers) {
                if (marker.getName().toLowerCase().contains(filterString.toLowerCase()) && isEqualDates(date, new Date(Long.parseLong(marker.getDate()))) && !list.contains(marker)) {
                    list.add(marker);
                }
            }
        } else if (!filterString.isEmpty()) {
            for (MarkerEntity marker : markers) {
                if (marker.getName().toLowerCase().contains(filterString.toLowerCase()) && !list.contains(marker)) {
                    list.add(marker);
                }
            }
        } else if (date != null) {
            for (MarkerEntity marker : markers) {

                if (isEqualDates(date, new Date(Long.parseLong(marker.getDate()))) && !list.contains(marker)) {
                    list.add(marker);
                }
            }
        } else
            list = markers;
        tracksMarkersListFragment.markersReceivedInSearch(list);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Export is disabled while the markers page has no items. This check runs again after each
        // invalidateOptionsMenu call in onDataReceived and onDelete.
        MenuItem markerExportMenu = menu.findItem(R.id.export_but);
        if (markerExportMenu != null) {
            markerExportMenu.setEnabled(!ListUtils.isEmpty(simpleMarkersListFragment.getItems()));
        }
        return true;
    }

    /**
     * В списке маркеров
     */
    @Override
    public void onSave(MarkerEntity marker) {
        // Routes through the single-marker exportClick, which opens the KML or GPX choice for that
        // one marker.
        exportClick(marker);
    }

    @Override
    public void onDelete(MarkerEntity marker, int position) {
        // The removal itself is handled elsewhere; here only the options menu is refreshed so
        // export can become disabled.
        invalidateOptionsMenu();
    }

    @Override
    public void onSelect(MarkerEntity marker) {
        // Opens the main screen with the camera placed at this marker's coordinates.
        openScreen(MainScreenActivity.createCameraPositionIntent(this, new LatLng(marker.getLat(), marker.getLng())));
    }

    /**
     * Выбор маркера
     */
    @Override
    public void onItemClick(List<MarkerEntity> selectedMarkers) {
        changeBottomSheetStateItemSelected(selectedMarkers);
    }

    @Override
    public void onItemMenu(MarkerEntity currentMarker) {
        // The selected tab picks the sheet layout: MARKER_INFO for the markers page and
        // MARKER_TRACK_INFO for the tracks page.
        if (tabLayout.getSelectedTabPosition() == 0) {
            onMarkerClicked(currentMarker);
        } else {
            onMarkerTrackClicked(currentMarker);
        }
    }

    /**
     * Импорт рута
     */
    public void importClick() {
        // The permission request does not wait for an answer; the chooser below starts right after
        // it in every case.
        getInternalDataPermisson();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(getString(R.string.file));
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file)), ACTIVITY_CHOOSE_FILE);
    }

    /**
     * For import, RESULT_OK grants read access to the chosen URI and hands it to the view model.
     * Any other result except a cancel pushes false to isTrackSaved, which shows the import error
     * toast. For export, any result except a cancel is reported as success only when it equals
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        switch (requestCode) {
            case ACTIVITY_CHOOSE_FILE:
                if (resultCode != RESULT_CANCELED) {
                    switch (resultCode) {
                        case RESULT_OK:
                            Uri fileUri = returnIntent.getData();
                            grantUriPermission(getPackageName(), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            getViewModel().importTrack(getApplicationContext(), fileUri);
                            break;
                        default:
                            getViewModel().getIsTrackSaved().accept(false);
                            break;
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
     * Экспорт рутов
     */
    public void exportClick(List<MarkerEntity> markers) {
        getInternalDataPermisson();
        TrackEntity route = new TrackEntity();
        route.setName(getString(R.string.marker_list));
        route.setPoints(new RealmList<>());
        route.setMarkers(new RealmList<>());

        for (MarkerEntity m : markers) {
            PointEntity marker = new PointEntity();
            marker.setId(m.getId());
            marker.setLat(m.getLat());
            marker.setLng(m.getLng());
            marker.setName(m.getName());
            marker.setDescription(m.getDescription());
            marker.setDate(m.getDate());
            marker.setImage(m.getImage());
            marker.setImageForUpload(m.getImageForUpload());
            route.getMarkers().add(marker);
        }
        showFormatDialog(route);
    }

    /**
     * Builds the same single-entry TrackEntity that the list version builds for one marker.
     */
    public void exportClick(MarkerEntity m) {
        getInternalDataPermisson();
        TrackEntity route = new TrackEntity();
        route.setName(getString(R.string.marker_list));
        route.setPoints(new RealmList<>());
        route.setMarkers(new RealmList<>());
        PointEntity marker = new PointEntity();
        marker.setId(m.getId());
        marker.setLat(m.getLat());
        marker.setLng(m.getLng());
        marker.setName(m.getName());
        marker.setDescription(m.getDescription());
        marker.setDate(m.getDate());
        marker.setImage(m.getImage());
        marker.setImageForUpload(m.getImageForUpload());
        route.getMarkers().add(marker);
        showFormatDialog(route);
    }

    private void showFormatDialog(TrackEntity route) {
        // The cancel entry is recognised by its text, not by its position, so only the KML or GPX
        // labels reach exportMarkers.
        final String items[] = {getString(R.string.dialog_kml), getString(R.string.dialog_gpx), getString(R.string.dialog_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.file_type));
        builder.setItems(items, (dialogInterface, selectedFormatPosition) -> {
            if (!items[selectedFormatPosition].equals(getString(R.string.dialog_cancel))) {
                exportMarkers(route, items[selectedFormatPosition]);
            }
        });
        // The dialog cannot be dismissed by back or an outside tap; only a choice closes it.
        builder.setCancelable(false);
        builder.create().show();
    }

    private void exportMarkers(TrackEntity route, String format) {
        try {
            // The name is made from the external cache directory, the export prefix and a
            // timestamp with seconds precision, with the format's extension added below. Two
            // exports in the same second therefore get the same path.
            String fileName = this.getExternalCacheDir().getPath()
                    + File.separator
                    + getString(R.string.markers_export)
                    + DateFormatter.dateToString(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
            File file = null;

            if (format.equals(getString(R.string.dialog_kml))) {
                file = new File(fileName + getString(R.string.export_kml_ext));
                KMLExport.exportToKML(route, file);
            } else if (format.equals(getString(R.string.dialog_gpx))) {
                file = new File(fileName + getString(R.string.export_gpx_ext));
                GPXExport.exportToGPX(route, file);
            }

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The file is shared as a content URI from FileUtils, with a read grant, so the
            // receiving app can open it.
            share.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriFromFile(this, file));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            share.setType(getString(R.string.file_file));
            // Started for a result so that onActivityResult can report the export outcome under
            // ACTIVITY_EXPORT_FILE.
            startActivityForResult(Intent.createChooser(share, getString(R.string.share)), ACTIVITY_EXPORT_FILE);
        } catch (IOException e) {
            showToast(getString(R.string.markers_export_error));
        }
    }

    /**
     * Returns true when storage permission is already held. Otherwise it asks for the permission
     * and returns false right away.
     */
    private boolean getInternalDataPermisson() {
        if (!PermissionUtils.hasExternalDataPermission(this)) {
            PermissionUtils.requestExternalDataPermission(this, PERMISSION_EXTERNAL_DATA);
        } else {
            return true;
        }
        return false;
    }

    private void onMarkerClicked(MarkerEntity marker) {
        // Whatever the current sheet state, the marker is shown in the MARKER_INFO layout and the
        // sheet is expanded.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            changeBottomSheetState(marker, false);
        } else {
            changeBottomSheetState(marker, false);
        }
    }

    private void onMarkerTrackClicked(MarkerEntity marker) {
        // Whatever the current sheet state, the track marker is shown in the MARKER_TRACK_INFO
        // layout and the sheet is expanded.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            changeBottomSheetState(marker, true);
        } else {
            changeBottomSheetState(marker, true);
        }
    }

    /**
     * Copies the entry into a new PointEntity, including the folder flag, itemId and parentId.
     * Because of this, sheet actions such as rename, delete and share can rebuild a MarkerEntity
     * that keeps its folder links.
     */
    private void changeBottomSheetState(MarkerEntity marker, boolean siMarker) {
        PointEntity p = new PointEntity();
        p.setId(marker.getId());
        p.setLat(marker.getLat());
        p.setLng(marker.getLng());
        p.setName(marker.getName());
        p.setDescription(marker.getDescription());
        p.setDate(marker.getDate());
        p.setImage(marker.getImage());
        p.setImageForUpload(marker.getImageForUpload());
        Log.d("**", "**rename chengebottomsheetstate name" + p.getName() + ", image for upload = " + p.getImageForUpload() + " ,image= " + p.getImage());

        p.setFolder(marker.isFolder());
        p.setItemId(marker.getItemId());
        p.setParentId(marker.getParentId());
        Log.d("**", "**changeBottomSheetState: renaming mark!" + marker.getParentId() + ",itemId = " + marker.getItemId());
        Log.d("***", "changeBottomSheetState: totaly mark id  is !" + p.getParentId() + ",isFolder = " + p.isFolder());
        bottomSheetContainer.setPoint(p);
        bottomSheetContainer.setCurrentPoint(p);
        if (!siMarker) {
            bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MARKER_INFO);

        } else {
            bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MARKER_TRACK_INFO);
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * A selection of one or more entries switches the sheet to the selection layout and expands
     * it.
     */
    private void changeBottomSheetStateItemSelected(List<MarkerEntity> currentMarkers) {
        bottomSheetContainer.setCurrentMarkers(currentMarkers);
        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MARKER_ITEM_SELECTED);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * resetBottomSheet and collapseBottomSheet both use the selection layout; the first expands
     * the sheet and the second collapses it.
     */
    private void resetBottomSheet() {
        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MARKER_ITEM_SELECTED);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void collapseBottomSheet() {
        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MARKER_ITEM_SELECTED);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheetContainer.setMenuClickListener(this);
        bottomSheetContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener only unregisters itself on the first layout pass.
                bottomSheetContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // A collapse hides the soft keyboard. On the tracks tab the sheet stays collapsed.
                // On the markers tab it is reopened at once, expanded in the selection layout, so
                // it never stays collapsed there.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }

                    if (tabLayout.getSelectedTabPosition() == 1) {
                        collapseBottomSheet();
                    }
                    else {
                        closeBottomSheetContainer();
                        bottomSheetContainer.setState(BottomSheetContainer.BottomSheetState.MARKER_ITEM_SELECTED);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public void onCreateMarker(PointEntity point) {
        System.out.println("marker for create ----------------------: " + point);
        MarkerEntity marker = new MarkerEntity(point);
        getViewModel().getModel().saveMarker(marker);
    }

    @Override
    public void onNavigateMarker(String date) {
        // Hands the date string to the main screen's navigate intent.
        openScreen(MainScreenActivity.createNavigateMarkerIntent(this, date));
    }

    @Override
    public void onNavigateUser(String locationString) {

    }


    @Override
    public void changeMapStyle(BottomSheetContainer.MapStyle style) {

    }

    @Override
    public void onMenuItemClicked(BottomSheetContainer.MenuItem menuItem) {
    }

    @Override
    public void onImageCapture(PointEntity point) {
    }

    @Override
    public void closeBottomSheetContainer() {
        resetBottomSheet();
    }

    @Override
    public void onImageClick(String location, String name) {
        // Opens the full-image screen for the given image location and name.
        startActivity(ShowImageActivity.createStartIntent(this, location, name));
    }

    @Override
    public void onShowOnMapMarker(LatLng point) {
        // Same as onSelect, but takes a LatLng from the sheet instead of an entry.
        openScreen(MainScreenActivity.createCameraPositionIntent(this, new LatLng(point.latitude, point.longitude)));
    }

    @Override
    public void onEditMarkerName(PointEntity point, String markerName) {
        MarkerEntity p = new MarkerEntity(point);
        getViewModel().getModel().deleteMarker(p);
        Log.d("**", "**onEditMarkerName: picture is before save " + p.getImage() + " , img for upload =" + p.getImageForUpload());
        Log.d("**", "**onEditMarkerName: picture is after save " + p.getImage() + " , img for upload =" + p.getImageForUpload());


        p.setName(markerName);
        if (NetworkUtil.getConnectivityStatus(getApplicationContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            Log.d("**", "**onEditMarkerName: OFFLINE");
            getViewModel().createMarker(p,false);
            closeBottomSheetContainer();
        } else {
            Log.d("**", "**onEditMarkerName: ONLINE");
            getViewModel().getModel().saveDeletedMarker(p);
            getViewModel().createMarker(p,true);
            closeBottomSheetContainer();
        }
        p.setName(markerName);
        Log.d("**", "**onEditMarkerName: onReload!");
    }

    @Override
    public void onDeleteMarker(PointEntity m) {
        List<MarkerEntity> markers = new ArrayList<>();
        markers.add(new MarkerEntity(m));
        DeleteMarkerItemDialogFragment deleteMarkerItemDialog = DeleteMarkerItemDialogFragment.newInstance(markers, false);
        deleteMarkerItemDialog.setListener(this);
        deleteMarkerItemDialog.show(getSupportFragmentManager(), deleteMarkerItemDialog.getTag());
    }

    @Override
    public void onShareMarker(PointEntity showingCurrentMarker) {
        // Sharing a single entry reuses onSave, so it exports just that marker.
        onSave(new MarkerEntity(showingCurrentMarker));
    }

    @Override
    public void onDeleteMarkerTrack(PointEntity pointEntity) {
        List<MarkerEntity> markers = new ArrayList<>();
        markers.add(new MarkerEntity(pointEntity));
        // Same as onDeleteMarker, but with the flag true, as used for entries from the tracks
        // page.
        DeleteMarkerItemDialogFragment deleteTrackItemDialog = DeleteMarkerItemDialogFragment.newInstance(markers, true);
        deleteTrackItemDialog.setListener(this);
        deleteTrackItemDialog.show(getSupportFragmentManager(), deleteTrackItemDialog.getTag());
    }

    @Override
    public void onShowOnMapMarkerTrack(LatLng markerPosition) {

    }

    @Override
    public void onShareTrack(TrackEntity trackEntity) {
    }

    @Override
    public void onShowOnMapTrack(TrackEntity trackEntity) {
    }

    @Override
    public void onShareMarkerTrack(PointEntity pointEntity) {
        onSave(new MarkerEntity(pointEntity));
    }

    @Override
    public void onAddNewFolder() {
        System.out.println("------------- add new folder");
        // A folder can be added only at the top level or inside a top-level folder. For example,
        // with root, then folder A, then folder B inside A, no dialog opens inside B, so folders
        // nest at most two levels deep through this button.
        if (simpleMarkersListFragment.getViewModel().getModel().selectedFolderId == null || simpleMarkersListFragment.getViewModel().getModel().parentFolderId == null) {
            AddFolderDialogFragment addFolderDialog = AddFolderDialogFragment.newInstance(this);
            addFolderDialog.show(getSupportFragmentManager(), addFolderDialog.getTag());
        }
    }

    @Override
    public void onShareMarkers(List<MarkerEntity> selectedMarkers) {
        List<MarkerEntity> markersToShare = new ArrayList<>();
        for (MarkerEntity markerEntity : selectedMarkers) {
            List<MarkerEntity> folderList = new ArrayList<>();
            folderList.add(markerEntity);
            findFolderMarkers(markerEntity, folderList);
            markersToShare.addAll(folderList);
        }
        List<MarkerEntity> listfor = new ArrayList<>();
        for (MarkerEntity markerEntity : markersToShare) {
            if (!markerEntity.isFolder()) {
                listfor.add(markerEntity);
            }
        }
        if (!listfor.isEmpty()) {
            exportClick(listfor);
        }
    }

    @Override
    public void onSaveMarkersInFolder(List<MarkerEntity> selectedMarkers) {
        System.out.println("**save markers: " + selectedMarkers);

        // The chosen folder comes back through onClickSelectFolder with the list of entries.
        SelectMarkerFolderDialogFragment moveMarkerDialog = SelectMarkerFolderDialogFragment.newInstance(selectedMarkers, this);
        moveMarkerDialog.show(getSupportFragmentManager(), moveMarkerDialog.getTag());
    }

    @Override
    public void onSaveTracksInFolder(List<TrackEntity> markersTracks) {
    }

    @Override
    public void onSaveLinesInFolder(List<TrackEntity> markersLines) {
    }

    @Override
    public void onDeleteMarkers(List<MarkerEntity> alreadySelectedMarkers) {
        // The multi-selection version of onDeleteMarker, with the same flag false.
        DeleteMarkerItemDialogFragment deleteMarkerItemDialog = DeleteMarkerItemDialogFragment.newInstance(alreadySelectedMarkers, false);
        deleteMarkerItemDialog.setListener(this);
        deleteMarkerItemDialog.show(getSupportFragmentManager(), deleteMarkerItemDialog.getTag());
    }

    /**
     * Each entry is deleted, passed to saveDeletedMarker, and then every nested item is removed
     * the same way through deleteMark. Afterwards the lists are reloaded, or resynced when
     * online.
     */
    @Override
    public void deleteMarkers(List<MarkerEntity> markers) {
        for (MarkerEntity p : markers) {
            getViewModel().getModel().deleteMarker(p);
            getViewModel().getModel().saveDeletedMarker(p);
            // Runs after the entry's own deletion, and removes its descendants found among the
            // markers page's items.
            deleteMark(p);
        }
        closeBottomSheetContainer();
        syncOrLoad();
    }

    @Override
    public void onShareTracks(List<TrackEntity> selectedMarkers) {
    }

    @Override
    public void onShareLines(List<TrackEntity> selectedLines) {
    }

    @Override
    public void deleteTracks(List<TrackEntity> markersTracks) {
    }

    @Override
    public void onDeleteTracks(List<TrackEntity> selectedMarkers) {
    }

    @Override
    public void onDeleteLines(List<TrackEntity> selectedMarkers) {
    }

    @Override
    public void deleteMarkersTracks(List<MarkerEntity> markers) {
        for (MarkerEntity p : markers) {
            getViewModel().getModel().deleteMarker(p);
            getViewModel().getModel().saveDeletedMarker(p);
        }
        closeBottomSheetContainer();
        syncOrLoad();
        tracksMarkersListFragment.selectedFolderId = null;
        tracksMarkersListFragment.parentFolderId = null;
    }

    @Override
    public void deleteLines(List<TrackEntity> selectedMarkers) {
    }

    @Override
    protected View getProgressView() {
        return null;
    }

    @Override
    public void onCancelCreateMarker() {

    }

    @Override
    public void onCreateTrack(String date) {
    }

    @Override
    public void onCreateLine(String date) {
    }

    @Override
    public void onDeleteTrack(TrackEntity marker) {
    }

    @Override
    public void onDeleteLine(TrackEntity marker) {
    }

    @Override
    public void onShowOnMapLine(TrackEntity marker) {
    }

    @Override
    public void onShareLine(TrackEntity marker) {
    }


    @Override
    public void onEditTrackName(TrackEntity point, String markerName) {
    }

    @Override
    public void onEditMarkerTrackName(PointEntity pointEntity, String markerName) {
    }

    @Override
    public void onEditLineName(TrackEntity line, String markerName) {
    }

    @Override
    public void onAddNewFolderDialog(String text) {
        // The id and itemId are two separate random values. Children link to the folder through
        // itemId, via their parentId.
        MarkerEntity marker = new MarkerEntity();
        marker.setId(UUID.randomUUID().toString());
        marker.setItemId(UUID.randomUUID().toString());
        marker.setName(text);
        marker.setFolder(true);
        // The new folder sits inside the currently open folder, or at the top level when none is
        // open (null).
        marker.setParentId(simpleMarkersListFragment.getViewModel().getModel().selectedFolderId);
        // The folder is handed to the markers page to add; no save call is made here.
        simpleMarkersListFragment.addMarkerFolder(marker);
    }

    @Override
    public void onCancelMarkerFolderSelect() {

    }

    // Recursively deletes every item nested in the given folder
    void deleteMark(MarkerEntity marker) {
        // Children are the page items whose parentId equals this entry's itemId. Each one is
        // deleted, recorded as deleted, and then searched for its own children. Top-level items
        // have no parentId and are skipped. The recursion stops at entries that no item points to.
        for (MarkerEntity m : simpleMarkersListFragment.getItems()) {
            if (m.getParentId() != null) {
                if (m.getParentId().equals(marker.getItemId())) {
                    getViewModel().getModel().deleteMarker(m);
                    getViewModel().getModel().saveDeletedMarker(m);
                    deleteMark(m);
                }
            }
        }
    }

    // Recursively collects every item nested in the given folder
    void findFolderMarkers(MarkerEntity marker, List<MarkerEntity> listMarkers) {
        // Results are appended in the order they are found, starting from the caller's list.
        // Recursion enters only folders, so plain markers are added but not searched for children.
        for (MarkerEntity m : simpleMarkersListFragment.getItems()) {
            if (m.getParentId() != null) {
                if (m.getParentId().equals(marker.getItemId())) {
                    listMarkers.add(m);
                    if (m.isFolder()) {
                        findFolderMarkers(m, listMarkers);
                    }
                }
            }
        }
    }

    /**
     * Each chosen entry goes to saveDeletedMarkerWithoutDelete, then the sheet is reset and the
     * data reloaded or resynced to show the result.
     */
    @Override
    public void onClickSelectFolder(List<MarkerEntity> listSelectedMarkers) {
        for (MarkerEntity markerEntity : listSelectedMarkers) {
            getViewModel().getModel().saveDeletedMarkerWithoutDelete(markerEntity);
        }
        closeBottomSheetContainer();
        syncOrLoad();
    }

    @Override
    public void onClickSelectFolder(MarkerEntity move) {

    }

    @Override
    public void onMarkersVisibleChanged(boolean markersVisible) {

    }

    @Override
    public void onFolderClick(MarkerEntity marker) {

    }

    @Override
    public void onCloseMenu() {

    }
}
