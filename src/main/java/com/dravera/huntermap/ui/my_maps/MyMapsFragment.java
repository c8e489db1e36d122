/*
 * Lists the user's map regions and picks the data stream by whether a common subscription is
 * active. On resume it subscribes to loading state, the subscription list, region save and error
 * events, and offline mode. The subscription result, or the saved flag on error, sets
 * hasCommonSubscription and posts message 0 to a main-looper handler, which subscribes to either
 * the own-maps stream or the common-regions stream. Each delivery builds a new adapter, sorts the
 * list by region name and toggles the empty view. onStop unsubscribes, so the whole chain restarts
 * on the next resume.
 */
package com.dravera.huntermap.ui.my_maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.dravera.android.androidframework.ui.base.ViewFragment;
import com.dravera.apifactory.api.CommonSubscriptionResponse;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.maps.MapsActivity;
import com.dravera.huntermap.ui.region_declaration.RegionDeclarationActivity;
import com.dravera.huntermap.utils.ListUtils;
import com.dravera.huntermap.view_model.MapsViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyMapsFragment extends ViewFragment<MapsViewModel> implements MyMapsAdapter.OnMyMapsClickListener {

    @BindView(R.id.my_maps_progress)
    ProgressBar progress;
    @BindView(R.id.my_maps_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.data_container)
    ViewGroup dataContainer;
    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.tv_mymaps_title2_id)
    TextView tv_mymaps_title2;
    @BindView(R.id.map_name)//my map
    TextView map_name;

    private boolean hasCommonSubscription = false;
    /**
     * Evaluated when the fragment is constructed, before it is attached, so it holds null until
     * the subscribed branch of onDataReceived assigns the host activity.
     */
    private MapsActivity activity = (MapsActivity) getActivity();
    /**
     * The list most recently shown; getItems returns it, and sortList reorders it in place.
     */
    private List<IapRegion> maps = new ArrayList<>();
    private MyMapsAdapter adapter;
    /**
     * Bundle key under which the layout manager's scroll state is saved and restored.
     */
    public static final String BUNDLE_MANAGER_STATE = "bundle_my_maps_manager_state";
    private LinearLayoutManager layoutManager;
    /**
     * Passed to the adapter only in the subscribed branch of onDataReceived.
     */
    private Boolean isOffline=false;
    private Calendar calendar = Calendar.getInstance();

    public MyMapsFragment() {

    }


    @Override
    public void bindToViewModel() {
    }

    public boolean isHasCommonSubscription() {
        return hasCommonSubscription;
    }

    public void setHasCommonSubscription(boolean hasCommonSubscription) {
        this.hasCommonSubscription = hasCommonSubscription;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView replaces this instance; this one is only used if state is saved before a
        // view exists.
        layoutManager = new LinearLayoutManager(getContext());

        // The handler is on the main looper, so the data subscription starts on the UI thread
        // whatever thread the subscription result arrives on. It handles message 0 only.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0){
                    subscribeChandeAdapter();
                }}};
    }

    private void subscribeChandeAdapter() {
        // The stream is chosen by the flag's value when the message is handled, and each message
        // adds one more subscription.
        if (!hasCommonSubscription) {
            addSubscription(getViewModel().getMyMaps().subscribe(this::onDataReceived));
        }else {//subscription
            addSubscription(getViewModel().allCommonRegions.subscribe(this::onDataReceived));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_maps, container, false);
        ButterKnife.bind(this, view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        if (savedInstanceState != null) {
            // Restores the scroll position saved by onSaveInstanceState under the same key.
            layoutManager.onRestoreInstanceState(savedInstanceState.getParcelable(BUNDLE_MANAGER_STATE));
        }

        // The header texts change only if the flag is already true when the view is created.
        if (hasCommonSubscription){
            map_name.setText(getActivity().getResources().getString(R.string.regionAndname));
            tv_mymaps_title2.setText(getActivity().getResources().getString(R.string.options));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_MANAGER_STATE, layoutManager.onSaveInstanceState());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop calls unSubscribe, so all of these subscriptions are created again on each
        // resume.
        addSubscription(getViewModel().getIsLoadingMaps().subscribe(this::onMapsLoading));
        addSubscription(
                getViewModel().getModel().getSubscriptionsList()
                        .subscribe(this::checkHasSub, this::checkHasCommonSubError));//if no internet (analize if subscribed == false)
        addSubscription(getViewModel().getRegionSaved().subscribe(this::onRegionSaved));
        addSubscription(getViewModel().getRegionError().subscribe(this::onRegionError));
        addSubscription(  getViewModel().getModel().offlineMode.subscribe(this::setOfflineState));

    }

    private void checkHasCommonSubError(Throwable throwable) {
        // Falls back to the purchase flag stored in shared preferences and still posts message 0,
        // so the list loads anyway.
        hasCommonSubscription= getViewModel().getModel().getSharedPref().isHasCommonSubBought();
        handler.sendEmptyMessage(0);
    }


    private void setOfflineState(Boolean isOffline) {
        // Only a true value is stored; a false emission leaves the flag as it was.
        if (isOffline) this.isOffline=true;
    }

    private void checkHasSub(List<CommonSubscriptionResponse> noCreatedList) {
        // Reset first, then any subscribed entry sets it; an empty list leaves it false.
        hasCommonSubscription=false;//init
        for (CommonSubscriptionResponse s : noCreatedList) {
            if (s.isSubscribe() ) hasCommonSubscription = true;
        }
        handler.sendEmptyMessage(0);
    }

    private Handler handler;

    @Override
    public void onStop() {
        unSubscribe();
        super.onStop();
    }

    private void onRegionError(Throwable throwable) {
        showToast(R.string.error);
    }

    private void onRegionSaved(RegionEntity regionEntity) {
        Log.d("*", "**onRegionSaved: in MyMapsFragment "+regionEntity.getName());
        openScreen(MainScreenActivity.createRegionChangedIntent(getContext(),
                new LatLng(regionEntity.getLatitude(), regionEntity.getLongitude())));
        getActivity().finish();
    }

    private void onMapsLoading(Boolean isLoading) {

        // A new main-looper handler is made per call: message 0 shows the progress bar and 1 hides
        // it, so the view is touched on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {

                if (msg.what==0){
                    progress.setVisibility(View.VISIBLE);
                }else if (msg.what==1){
                    progress.setVisibility(View.GONE);
                }
            }
        };


        if (isLoading){
            handler.sendEmptyMessage(0);

        }else{
            handler.sendEmptyMessage(1);

        }
    }

    /**
     * In the subscribed branch the emitted list is ignored and replaced by requestMyMaps from the
     * host activity's view model. Otherwise the emitted list is used directly.
     */
    public void onDataReceived(List<IapRegion> iapRegions) {

        if (hasCommonSubscription){

            activity=(MapsActivity)getActivity();

            MapsViewModel viewModel = activity.getViewModel();
            ArrayList<IapRegion> iapRegions1 = viewModel.requestMyMaps();

            Log.d("**", "**onDataReceived: in adaptermy maps "+iapRegions1.toString());

            maps = iapRegions1;
            adapter = new MyMapsAdapter(this, iapRegions1);
            adapter.setContext(getContext());

            adapter.setOffline(isOffline);
            adapter.setHasCommonSubscription(true);
            showOptional(iapRegions1);

        }else {
            maps = iapRegions;
            if (maps != null && maps.isEmpty()) {

            }

            adapter = new MyMapsAdapter(this, iapRegions);
            adapter.setContext(getContext());
            adapter.setHasCommonSubscription(false);

            // This cast needs the stream to emit an ArrayList, or null.
            showOptional((ArrayList<IapRegion>)maps);
        }

        // A fresh adapter is attached on each delivery, so every row is bound again.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void showOptional(ArrayList<IapRegion> iapRegions1) {
        if (ListUtils.isEmpty(iapRegions1)) {
            empty.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
        } else {
            // maps is the same instance handed to the adapter, and the adapter is attached after
            // this call, so the rows appear in sorted order.
            sortList(maps);

            empty.setVisibility(View.GONE);
            dataContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onUnknownHost() {

    }

    @Override
    protected void onExpiredToken() {

    }

    /**
     * setItems and the in-place sort share one list instance. Setting the adapter again rebinds
     * the rows so they show the sorted order. With no adapter yet, the list is not used.
     */
    public void mapsReceivedInSearch(List<IapRegion> list) {
        if (adapter != null) {
            adapter.setItems(list);
            sortList(list);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onMyMapClicked(IapRegion myMap) {

        // The outcome comes back through getRegionSaved to onRegionSaved, which opens the main
        // screen at the region's coordinates and finishes the host activity; a failure shows an
        // error toast.
        getViewModel().saveSelectedRegion(myMap);
    }

    @Override
    public void onMapInfoClicked(RegionEntity regionEntity) {
        openScreen(RegionDeclarationActivity.createStartIntent(getContext(),regionEntity.getId()));
    }

    public List<IapRegion> getItems() { return maps;
    }

    @Override
    public void onMapRemoveClicked(String map_id) {

        // Clears the stored selected region and IAP region before asking the host activity to
        // remove the map.
        getViewModel().getModel().getSharedPref().saveSelectedRegion("");//for selected region
        getViewModel().getModel().getSharedPref().saveSelectedIapRegion("");

        // activity is assigned only in the subscribed branch of onDataReceived, the same branch
        // whose rows offer the remove swipe.
        activity.removeMyMap(map_id);
    }

    void sortList(List<IapRegion> mapsList){
        Collections.sort(mapsList, new Comparator<IapRegion>() {
            @Override
            public int compare(IapRegion lhs, IapRegion rhs) {
                // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                return lhs.getRegion().getName().compareTo(rhs.getRegion().getName());
            }
        });
    }

}
