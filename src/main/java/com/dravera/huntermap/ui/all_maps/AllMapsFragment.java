/*
 * Shows the list of purchasable map regions and routes a tap either to opening the region or to
 * the demo and payment flow. On each resume it subscribes to the loading flag, the subscriptions
 * list and the offline flag. The subscriptions result sets hasCommonSubscription and posts message
 * 1 to the main-thread handler, which loads either the common-subscription regions or all maps
 * into onDataReceived. Without a common subscription, onDataReceived also checks whether the last
 * region tapped for purchase has left the list, and if so asks the activity to announce success.
 * All subscriptions added here live until onStop calls unSubscribe, and the handler must exist
 * (onCreateView) before onResume's callbacks arrive.
 */
package com.dravera.huntermap.ui.all_maps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.android.androidframework.ui.base.ViewFragment;
import com.dravera.apifactory.api.CommonSubscriptionResponse;
import com.dravera.apifactory.api.CommonSubscriptionsResponseClass;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.ui.GoogleAlert.AllowDemoAlert;
import com.dravera.huntermap.ui.GoogleAlert.DemoBought;
import com.dravera.huntermap.ui.GoogleAlert.DemoFinishedAlert;
import com.dravera.huntermap.ui.WebWiewActivity.WebViewActivity;
import com.dravera.huntermap.ui.maps.IBilling;
import com.dravera.huntermap.ui.maps.MapsActivity;
import com.dravera.huntermap.ui.maps.PaymentVariants;
import com.dravera.huntermap.ui.my_maps.MyMapsFragment;
import com.dravera.huntermap.utils.ListUtils;
import com.dravera.huntermap.view_model.MapsViewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AllMapsFragment extends ViewFragment<MapsViewModel> implements AllMapsAdapter.OnAllMapsClickListener, AllowDemoAlert.OnAccceptDemoSubClickListener, DemoBought.OnDemoActivatedClickListener, DemoFinishedAlert.OnBuySubClickListener{
    /**
     * Bundle key under which onSaveInstanceState stores the layoutManager state.
     */
    public static final String BUNDLE_MANAGER_STATE = "bundle_all_maps_manager_state";

    @BindView(R.id.all_maps_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.all_maps_progress) ProgressBar progress;
    @BindView(R.id.data_container) ViewGroup dataContainer;
    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.map_name)
    TextView firstText;
    @BindView(R.id.tv_second_text_id)
    TextView secondText;
    /**
     * Rebuilt by every non-null onDataReceived; stays null until the first list arrives, which
     * mapsReceivedInSearch checks.
     */
    private AllMapsAdapter adapter;
    /**
     * Set only when the host context implements IBilling, and cleared again in onDetach.
     */
    private IBilling billing;
    /**
     * Set by onMapClicked only without a common subscription; the payment dialogs and
     * showDemoGotDialog dereference its IAPs, so they need such a tap first.
     */
    private IapRegion selectedRegion;
    /**
     * Turns false once the demo has been accepted, after which sureActivateDemoDialog no longer
     * shows AllowDemoAlert.
     */
    private boolean showDialog = true;
    private List<IapRegion> maps = new ArrayList<>();
    /**
     * Chooses which region list changeAdapterView loads and which branch onMapClicked takes;
     * refreshed from the subscriptions list, or from shared preferences when that request fails.
     */
    private boolean hasCommonSubscription = false;
    private boolean hadCommonSubscription = false;
    private LinearLayoutManager layoutManager;
    private Boolean isOffline = false;
    /**
     * While true, onDataReceived skips the purchase-success check; createDemoBoughtDialog sets it
     * and clicBuySub leaves it false.
     */
    private boolean canNotShowBoughtSuccess=false;
    private Disposable profileSubscription;
    /**
     * Id of the region last tapped for purchase; empty means no success check is pending. It must
     * parse as an int, since checkHasSingleSubOk compares it numerically.
     */
    public String regionIdForHasBoughtAlert="";
    public boolean isHasCommonSubscription() {
        return hasCommonSubscription;
    }
    /**
     * Created in onCreateView; checkHasSub and checkHasCommonSubError post to it, so those
     * callbacks need the view to have been created.
     */
    private Handler handler;
    public void setHasCommonSubscription(boolean hasCommonSubscription) {
        this.hasCommonSubscription = hasCommonSubscription;

    }

    @Override
    public void bindToViewModel() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement IBilling leaves billing null.
        if (context instanceof IBilling) {
            billing = (IBilling) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        billing = null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext());
    }
    @Override
    protected void onExpiredToken() {}
    @Override
    protected void onUnknownHost() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_maps, container, false);
        ButterKnife.bind(this, view);
        // 0: show the demo dialog, 1: reload the list for the current subscription state
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    showDemoGotDialog();
                } else if (msg.what == 1) {
                    changeAdapterView();
                }
            }
        };
        return view;
    }
    /**
     * Both sources feed onDataReceived; each call adds another subscription, and they are all
     * released only at onStop.
     */
    private void changeAdapterView(){
        if (hasCommonSubscription){
            addSubscription(getViewModel().allCommonRegions.subscribe(this::onDataReceived));
        }else {
            addSubscription(getViewModel().getAllMaps().subscribe(this::onDataReceived));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the flag as it stands at onStart, which is before onResume refreshes it from the
        // subscriptions list.
        if (hasCommonSubscription){
            firstText.setText(getActivity().getResources().getString(R.string.regionAndname));
            secondText.setText(getActivity().getResources().getString(R.string.options));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Parcelable listState = layoutManager.onSaveInstanceState();
        outState.putParcelable(BUNDLE_MANAGER_STATE, listState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed on every resume and released by unSubscribe in onStop, so each resume/stop
        // pair holds exactly one set of these subscriptions.
        addSubscription(getViewModel().getIsLoadingMaps().subscribe(this::onMapsLoading));
        addSubscription(getViewModel().getModel().getSubscriptionsList().subscribe(this::checkHasSub,
                this::checkHasCommonSubError));
        addSubscription(getViewModel().getModel().offlineMode.subscribe(this::setOfflineState));

    }

    private void checkHasCommonSubError(Throwable throwable){
        // On failure the persisted flag stands in for the server answer, and the list is reloaded
        // the same way as on success.
        hasCommonSubscription = getViewModel().getModel().getSharedPref().isHasCommonSubBought();
        handler.sendEmptyMessage(1);
    }

    private void checkHasSub(List<CommonSubscriptionResponse> csrList){
        // Reset first, then true if any entry is subscribed; for example [false, true] gives true
        // and an empty list gives false.
        hasCommonSubscription = false;
        for (CommonSubscriptionResponse csr :
                csrList) {
            if(csr.isSubscribe())
                hasCommonSubscription = true;
        }
        // Message 1 runs changeAdapterView on the main thread.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onStop() {
        unSubscribe();
        super.onStop();
    }

    private void setOfflineState(Boolean offline){
        if(offline)
            isOffline = true;
        else
            isOffline = false;
    }

    /**
     * A null list leaves the adapter and views untouched. Without a common subscription, it still
     * triggers the activity's offline load.
     */
    public void onDataReceived(List<IapRegion> maps) {
        this.maps = maps;
        if (maps != null) {
            // The adapter takes isOffline as it is now; a later offline change reaches the list
            // only with the next onDataReceived.
            adapter = new AllMapsAdapter(this, maps,hasCommonSubscription,getContext());
            adapter.setOffline(isOffline);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // An empty list shows the empty text and hides the data container; a non-empty one
            // does the reverse.
            if (ListUtils.isEmpty(maps)) {
                empty.setVisibility(View.VISIBLE);
                dataContainer.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.GONE);
                dataContainer.setVisibility(View.VISIBLE);
            }
        }
        // Only without a common subscription: a non-empty list runs the success check unless
        // suppressed, while a null or empty list makes the host MapsActivity load offline data.
        if (!hasCommonSubscription){
            if(maps != null && !maps.isEmpty()){
                if(!canNotShowBoughtSuccess) {
                    Log.d("**", "**can show success!");
                    checkHasSingleSubOk(maps);
                }
                else Log.d("**", "**can Not show success!");
            }
            else {
                Log.d("**", "**loadOfflineData");
                ((MapsActivity)getActivity()).loadMapDataForOfline();
            }
        }
    }

    // The bought region is no longer among all maps once the purchase went through
    private void checkHasSingleSubOk(List<IapRegion> regions){
        // Example: id "12" was tapped and the list now holds ids 5 and 7; nothing matches, so the
        // id is cleared and the activity shows success. If 12 is still listed, the id is kept for
        // the next list.
        if (regionIdForHasBoughtAlert != null && !regionIdForHasBoughtAlert.equals("")){
            int id = Integer.parseInt(regionIdForHasBoughtAlert);
            boolean dontShowDialog = true;
            for (IapRegion r: regions
            ) {
                // Integer.parseInt throws NumberFormatException for a region id that is not
                // numeric.
                if (Integer.parseInt(r.getId()) == id){
                    dontShowDialog= false;
                    Log.d("**", "**checkHasSingleSubOk: dont showDialog equals !"+r.getRegion().getName());
                    break;
                }
            }
            if (dontShowDialog) {
                regionIdForHasBoughtAlert = "";
                Log.d("**", "**checkHasSingleSubOk: true!");
                ((MapsActivity) getActivity()).showSuccessSubBought();
            }
        }
        else{
            return;
        }
    }

    /**
     * Replaces the rows of the current adapter with search results; reassigning the adapter makes
     * the RecyclerView rebind every row.
     */
    public void mapsReceivedInSearch(List<IapRegion> maps) {
        if (adapter != null) {
            adapter.setItems(maps);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    private void onMapsLoading(Boolean isLoadingMaps) {
        // A local handler so the progress bar changes on the main thread whatever thread emits;
        // message 0 shows it and message 1 hides it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    progress.setVisibility(View.VISIBLE);
                } else if (msg.what == 1) {
                    progress.setVisibility(View.GONE);
                }
            }
        };

        if(isLoadingMaps) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Setting the flag stops later list loads from showing the purchase-success dialog over the
     * demo confirmation.
     */
    public void createDemoBoughtDialog() {
        canNotShowBoughtSuccess = true;
        DemoBought demoActivBought = new DemoBought();
        demoActivBought.setOnDemoActivatedClickListener(this);
        demoActivBought.show(getActivity().getSupportFragmentManager(), demoActivBought.getTag());
        Log.d("**", "**createDemoBoughtDialog canShowBoughtSuccess=false");
    }
    @Override
    public void onMapClicked(IapRegion region) {
        MapsActivity mapsActivity = ((MapsActivity) getActivity());
        mapsActivity.rlSearchViewLayout.setVisibility(View.GONE);
        mapsActivity.tabLayout.setVisibility(View.VISIBLE);
        if (hasCommonSubscription) {
            mapsActivity.getViewModel().requestAddToDB(region);
            if(!isOffline) {
                Log.d("**", "**onMapClicked: loaddata for map for offline od for offline is " + region.getId() + " region.region.id " + region.getRegion().getId());
                mapsActivity.canRequestWetlands=true;
                mapsActivity.idForOffline=region.getId();
                mapsActivity.loadMapDataForOfline();
            }
            mapsActivity.commSubscrFragmentOption(true, region.getId(), true);
        } else {
            this.selectedRegion = region;
            regionIdForHasBoughtAlert = region.getId();
            if(!isOffline) {
                Log.d("**", "**onMapClicked: loaddata for map for offline");
                mapsActivity.canRequestWetlands=true;
                mapsActivity.idForOffline=region.getId();
            }
            getViewModel().getProfileRequest();
            // Each click replaces the previous subscription to propProfile. It lasts until onStop.
            if (profileSubscription != null) profileSubscription.dispose();
            profileSubscription = getViewModel().propProfile.subscribe(this::sureActivateDemoDialog);
            addSubscription(profileSubscription);
        }
    }

    /**
     * A true answer offers the demo (while showDialog holds); a false one opens DemoFinishedAlert
     * with a null IAP id.
     */
    private void sureActivateDemoDialog(boolean hasProfile){
        if(hasProfile){
            if (showDialog) {
                AllowDemoAlert sureActivateDemo = new AllowDemoAlert();
                sureActivateDemo.setOnAccceptDemoSubClickListener(this);
                sureActivateDemo.show(getFragmentManager(),sureActivateDemo.getTag());
            }
        }
        else {
            createDemoFinishedDialog(null);
            Log.d("**", "**demoOrDefaut: can NOT use demo!");
        }
    }
    private void demoOrDefaut(boolean canUseDemo) {
            Log.d("**", "**demoOrDefaut: profile ");
            if (canUseDemo) {
                Log.d("**", "**demoOrDefaut: can use demo!");
                if (showDialog) {
                    showDemoGotDialog();
                    showDialog = false;
                }
            } else {
                Log.d("**", "**demoOrDefaut: can NOT use demo!");
                String[] paymentVariants = new String[PaymentVariants.values().length];
                for (int i = 0; i < PaymentVariants.values().length; i++) {
                    paymentVariants[i] = getString(PaymentVariants.values()[i].getName());
                }
                int monthPosition = PaymentVariants.MONTH.ordinal();
                paymentVariants[monthPosition] = paymentVariants[monthPosition].concat(", ")
                        .concat(getString(R.string.payment_price, selectedRegion.getOneMonthIap().getPrice()));
                int yearPosition = PaymentVariants.YEAR.ordinal();
                paymentVariants[yearPosition] = paymentVariants[yearPosition].concat(", ")
                        .concat(getString(R.string.payment_price, selectedRegion.getOneYearIap().getPrice()));

                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.payment_title)
                        .setItems(paymentVariants, (dialog, which) -> {
                          initPayment(selectedRegion, PaymentVariants.values()[which]);
                        })
                        .show();
            }
    }
    /**
     * Subscribes to checkDemo, then asks for the demo using the selected region's monthly IAP id;
     * the answer goes to createAcceptDemoDialog. Each call adds one more subscription.
     */
    private void showDemoGotDialog() {
        addSubscription(getViewModel().checkDemo.subscribe(this::createAcceptDemoDialog));
        getViewModel().getDemo(selectedRegion.getOneMonthIap().getId());
    }
    /**
     * MONTH and YEAR parse their IAP id as an int and fetch a link that opens in the web view; a
     * null or empty id does nothing. CANCEL clears the pending id so no success dialog follows,
     * and any other variant clears it and throws.
     */
    private void initPayment(IapRegion region, PaymentVariants variant) {
        String months = region.getOneMonthIap().getId();
        String years = region.getOneYearIap().getId();
        System.out.println("**fragment menu item clicked " + hasCommonSubscription);
        switch (variant) {
            case MONTH:
                if (months != null && !months.isEmpty()) {
                    addSubscription(getViewModel().getModel().getLink(Integer.parseInt(months))
                            .subscribe((csrc) -> {
                                startWebview(csrc);
                            }));
                }
                break;
            case YEAR:
                if (years != null && !years.isEmpty()) {
                    addSubscription(getViewModel().getModel().getLink(Integer.parseInt(years))
                            .subscribe( this::startWebview));
                }
                break;
            case CANCEL:
                regionIdForHasBoughtAlert="";
                break;
            default:
                regionIdForHasBoughtAlert="";
                throw new IllegalStateException("Incorrect payment type!");
        }
    }

    private void startWebview(CommonSubscriptionsResponseClass csrc) {
        Intent webActivity = new Intent(getContext(), WebViewActivity.class);
        // The URL travels under this extra key for both the month and the year links.
        webActivity.putExtra("monthlinkcommon", csrc.getUrl());
        Log.d("**", "startWebview:from  allmaps fragment " + csrc.getUrl());
        startActivity(webActivity);
    }
    public List<IapRegion> getItems() {
        return maps;
    }

    /**
     * False only logs. True requests the profile and shows DemoBought, which also suppresses the
     * purchase-success check.
     */
    public void createAcceptDemoDialog(boolean hasDemo) {
        Log.d("**", "**createAcceptDemoDialog: pre dialog!");
        if (!hasDemo) {
            Log.d("**", "**createAcceptDemoDialog: false");
        } else {
            Log.d("**", "**createAcceptDemoDialog: true!");
            addSubscription(getViewModel().getModel().requestProfile()
                    .subscribe(this::changeDemoParameter));
            createDemoBoughtDialog();
        }
    }

    public void createDemoFinishedDialog(String IAPID) {
        DemoFinishedAlert demoFinished = new DemoFinishedAlert();
        demoFinished.setOnBuySubClickListener(this);
        demoFinished.setIap_id(IAPID);
        demoFinished.show(getActivity().getSupportFragmentManager(), demoFinished.getTag());
    }
    private void changeDemoParameter(ProfileEntity entity) {
        Log.d("**", "**changeDemoParameter: ");
    }

    @Override
    public void clicAcceptDemoSub(IapRegion region) {
        showDemoGotDialog();
        showDialog = false;
    }

    @Override
    public void clicActivatedDemo() {
        MapsActivity activity =((MapsActivity)getActivity());
        activity.loadMapDataForOfline();
        activity.unSubscribe();
        this.unSubscribe();
        new MyMapsFragment().unSubscribe();
        activity.mapsViewPager.setCurrentItem(0);
        activity.initViewaReload();
    }

    @Override
    public void clicBuySub(String IAP) {
        canNotShowBoughtSuccess = true;
        canNotShowBoughtSuccess = false;
        Log.d("**", "**onMapClicked: canShowBoughtSuccess=true!");
        ((MapsActivity) getActivity()).setStartPosition(1);
        String[] paymentVariants = new String[PaymentVariants.values().length];
        for (int i = 0; i < PaymentVariants.values().length;i++){
            paymentVariants[i]=getString(PaymentVariants.values()[i].getName());
        }
        int monthPosition = PaymentVariants.MONTH.ordinal();
        paymentVariants[monthPosition]=paymentVariants[monthPosition].concat(", ")
                .concat(getString(R.string.payment_price, selectedRegion.getOneMonthIap().getPrice()));
        int yearPosition = PaymentVariants.YEAR.ordinal();
        paymentVariants[yearPosition]=paymentVariants[yearPosition].concat(", ")
                .concat(getString(R.string.payment_price,selectedRegion.getOneYearIap().getPrice()));

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.payment_title)
                .setItems(paymentVariants,(dialog, which) -> {
                    initPayment(selectedRegion,PaymentVariants.values()[which]);
                })
                .show();
    }
    @Override
    public void cleanIdReginForDialog() {
        regionIdForHasBoughtAlert = "";
    }
}
