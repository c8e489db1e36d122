/*
 * Shows the user's maps and all maps on two tabs of a non-swipeable pager, filters them by a
 * search box, and runs the purchase flow for the common subscription and for single regions. Each
 * onResume subscribes to view-model streams. The subscriptions-list result goes to
 * hasCommonSubscriptionList, which saves the outcome in shared preferences, shows or hides the
 * banner and calls commSubscrFragmentOption. That method then asks initViews to rebuild the pager
 * through commonHandler on the main looper. If the list request fails, onCheckCommonSubError uses
 * the saved flag instead. Buying goes from the banner dialog to clickBuyCommSub, then through two
 * link lookups (year, then month) to a variants dialog and a WebViewActivity. startPosition,
 * canSelect, isOffline and canRequestWetlands are shared by these paths, and initViews only works
 * after onCreate has created commonHandler.
 */
package com.dravera.huntermap.ui.maps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.material.tabs.TabLayout;
import com.dravera.android.androidframework.ui.base.ViewActivity;
import com.dravera.apifactory.api.CommonSubscriptionResponse;
import com.dravera.apifactory.api.CommonSubscriptionsResponseClass;
import com.dravera.huntermap.BasePlatformApplication;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.model.MapsModel;
import com.dravera.huntermap.ui.GoogleAlert.AlertEndSubscriptionDialogFragment;
import com.dravera.huntermap.ui.GoogleAlert.AlertSubscriptionBought;
import com.dravera.huntermap.ui.GoogleAlert.PreCommonSubVariantsBanner;
import com.dravera.huntermap.ui.WebWiewActivity.WebViewActivity;
import com.dravera.huntermap.ui.all_maps.AllMapsFragment;
import com.dravera.huntermap.ui.my_maps.MyMapsFragment;
import com.dravera.huntermap.ui.my_subscriptions.MySubscriptionsActivity;
import com.dravera.huntermap.utils.BillingWrapper;
import com.dravera.huntermap.utils.DateFormatter;
import com.dravera.huntermap.utils.DialogUtils;
import com.dravera.huntermap.utils.NonSwipeableViewPager;
import com.dravera.huntermap.view_model.MapsViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Receives callbacks from the pre-subscription banner (clickBuyCommSub) and from BillingWrapper
 * (onSuccess, onBillingUnavailable, onError, launchBillingFlow).
 */
public class MapsActivity extends ViewActivity<MapsViewModel> implements IBilling,
        PreCommonSubVariantsBanner.OnPreSubClickListener, BillingWrapper.OnBillingStatusChanged {

    private static final String BUNDLE_START_POSITION = "bundle_start_position";
    /**
     * Its value matches the literal key read back in onCreate, so both lookups see the same extra.
     */
    private static final String BUNDLE_FROM_SYNC = "bundle_from_sync";
    private static final String BUNDLE_START_POSITION_LAST ="b_start_position_last";
    /**
     * Read as an int extra in hasCommonSubscriptionList. A value of 1 with an active common
     * subscription shows the purchase-success alert, and an absent extra counts as 0.
     */
    public static String BOUGHT_COMMON_SUB = "bought_comm_sub";

    /**
     * Set from the "month" entry in clickedCommonSubButton and used only after the year link has
     * resolved in checkYearSubscrLink.
     */
    private int monthSubscrId = 0;
    /**
     * One label per PaymentVariants constant, at the constant's ordinal. The dialog maps click
     * index i back to PaymentVariants.values()[i], so the two orders must match.
     */
    private String[] variants = new String[PaymentVariants.values().length];
    /**
     * Replaced by the server list only when that list shows no active common subscription, which
     * is the case in which the buy flow can run.
     */
    private List<CommonSubscriptionResponse> commonSubscriptionResponses = new ArrayList<>();
    /**
     * Starts as true, so until the first list result arrives onResume does not start billing and
     * selecting tab 1 hides the banner.
     */
    private boolean hasCommonSubscription = true;

    /**
     * When true, the next end of layer loading opens MySubscriptionsActivity once and then clears
     * the flag.
     */
    public boolean toMyMapsDialog = false;
    /**
     * Read by the search filters whenever the active tab is not 0, so it must be set before
     * searching there.
     */
    public AllMapsFragment allMapsFragment;
    /**
     * Read by filterMyMaps when tab 0 is active.
     */
    public MyMapsFragment myMapsFragment;
    private Unbinder unbinder;
    /**
     * Only ever switched to true, by changeOfflineState. While true, onResume adds no
     * subscriptions and onStop takes the offline branch.
     */
    private Boolean isOffline = false;
    /**
     * Region id passed to requestSelectedRegionsLayouts whenever a pending canRequestWetlands
     * request is carried out.
     */
    public String idForOffline = "";
    private ProgressDialog progressDialog;
    /**
     * Set to false when a check finds no common subscription. If a later check finds one, the
     * success alert is shown once and the flag goes back to true.
     */
    public boolean hasCommonSubForDialogSuccess = true;
    /**
     * Returns null until commonHandler has built an adapter for the first time.
     */
    public MapsFragmentPagerAdapter getAdapter() {
        return adapter;
    }

    @BindView(R.id.maps_view_pager)
    public NonSwipeableViewPager mapsViewPager;
    private MapsFragmentPagerAdapter adapter;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.search_view)
    public RelativeLayout rlSearchViewLayout;
    @BindView(R.id.iv_date)
    ImageView ivDate;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.pb_clicked_more_id)
    ProgressBar pb_clicked_more;
    @BindView(R.id.tv_subscr_more_id)
    TextView tv_subscr_more;
    @BindView(R.id.layout_common_subscription_wrapper_id)
    RelativeLayout layout_common_subscription_wrapper;

    /**
     * Registered with this activity as its status listener; started by startBilling and stopped in
     * onStop.
     */
    private BillingWrapper billingWrapper = new BillingWrapper(this);
    /**
     * Gates the tab listener. It is false from onStop until the pager is rebuilt, so tab changes
     * fired by setupWithViewPager during a rebuild do not overwrite startPosition.
     */
    private boolean canSelect = true;
    /**
     * One-shot request to load layers for idForOffline. Each of the four places that act on it
     * resets it to false, so the load happens at most once per setting.
     */
    public boolean canRequestWetlands = false;
    /**
     * Tab index to restore. It comes from the intent extra, from tab selection (when canSelect is
     * true) and from onStop, and each rebuild applies it to the pager.
     */
    public int startPosition;
    private Handler commonHandler;



    /**
     * Decides banner visibility per tab: tab 0 always hides it, and tab 1 hides it when a common
     * subscription exists and shows it otherwise. Any other position leaves it unchanged. The
     * super method is not called, so this listener does not itself move the pager.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(mapsViewPager) {
        // Visibility changes are posted to the main looper, so they run after the current tab
        // event has finished.
        Handler handlerListn = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    layout_common_subscription_wrapper.setVisibility(View.GONE);
                } else if (msg.what == 1) {
                    layout_common_subscription_wrapper.setVisibility(View.VISIBLE);
                }
            }
        };

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            Log.d("**", "**onTabSelected: " + startPosition);
            if (canSelect) {
                startPosition = tab.getPosition();
                Log.d("**", "**onTabSelected:canselect +  " + startPosition);

                if (startPosition == 0) {
                    handlerListn.sendEmptyMessage(0);
                } else if (startPosition == 1) {
                    if (hasCommonSubscription) {
                        handlerListn.sendEmptyMessage(0);
                    } else {
                        handlerListn.sendEmptyMessage(1);
                    }
                }
                Log.d("**", "**onTabSelected after: " + startPosition);
            }
        }
    };


    /**
     * ButterKnife binds this to iv_close as well. initUI later calls setOnClickListener on the
     * same view, and a View keeps only one click listener, so from then on the close icon runs the
     * search-reset lambda instead.
     */
    @Override
    @OnClick(R.id.iv_close)
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Swaps the tab strip for the search bar; the close icon set up in initUI swaps them back.
     */
    @OnClick(R.id.iv_info)
    public void onToolbarInfoClicked() {

        tabLayout.setVisibility(View.GONE);
        rlSearchViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Forces startPosition to 1 so the next pager rebuild opens the second tab, then shows the
     * banner. The purchase itself continues in clickBuyCommSub.
     */
    @OnClick(R.id.tv_subscr_more_id)
    public void onCommonSubscrClick() {
        startPosition = 1;
        showBannerPreCommonSubVariants();


    }

    /**
     * Swaps the "more" label for a spinner and picks the year and month ids out of the saved list.
     * It then starts the link chain: year link, then month link, then the variants dialog. For
     * example, the entries [{year, id 7}, {month, id 8}] give yearSubscrId 7 and monthSubscrId 8,
     * and getLink(7) is requested.
     */
    private void clickedCommonSubButton() {


        tv_subscr_more.setVisibility(View.GONE);
        pb_clicked_more.setVisibility(View.VISIBLE);

        // Stays 0 when no entry has type "year". In that case no link is requested and the
        // variants dialog from checkMonthSubscrLink never opens.
        int yearSubscrId = 0;
        for (CommonSubscriptionResponse resp : commonSubscriptionResponses) {

            if (resp.getType().equals("year")) {
                // Posts the price update to the main looper. The handler captures resp, so it
                // writes that year entry's price.
                Handler handle = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 4) {
                            tv_price.setText(String.valueOf(resp.getPrice()));
                        }
                    }
                };
                handle.sendEmptyMessage(4);
                Log.d("**", "**hasCommonSubscriptionList:equals year");
                yearSubscrId = resp.getId();
                // A year entry is never also checked as a month entry.
                continue;
            }
            if (resp.getType().equals("month")) {
                Log.d("**", "**hasCommonSubscriptionList:equals month");
                monthSubscrId = resp.getId();
            }
        }
        if (yearSubscrId != 0) {
            addSubscription(getViewModel().getModel().getLink(yearSubscrId)
                    .subscribe(csrc -> {
                        checkYearSubscrLink(csrc);
                    }));
        }
        // Fills the variants labels that the dialog built in checkMonthSubscrLink will show.
        setVariantsForDialog((ArrayList<CommonSubscriptionResponse>) commonSubscriptionResponses);

    }

    private boolean isFirstTimeActivityCreated = true;

    private boolean isFromSync = false;


    /**
     * Opens the activity with the ALL_MAPS tab ordinal as its start position.
     */
    public static Intent createAllMapsIntent(Context context) {
        Intent intent = new Intent(context, MapsActivity.class);
        intent.putExtra(BUNDLE_START_POSITION, MapsFragmentPagerAdapter.MapsFragments.ALL_MAPS.ordinal());
        return intent;
    }

    /**
     * Same as createAllMapsIntent, but starts on the MY_MAPS tab.
     */
    public static Intent createAllMapsIntentMyMaps(Context context) {
        Intent intent = new Intent(context, MapsActivity.class);
        intent.putExtra(BUNDLE_START_POSITION, MapsFragmentPagerAdapter.MapsFragments.MY_MAPS.ordinal());
        return intent;
    }

    /**
     * Carries no start position, so prepareBundle's getInt returns 0. mapsLoaded closes the
     * activity once maps finish loading.
     */
    public static Intent createMapsIntentFromSync(Context context) {
        Intent intent = new Intent(context, MapsActivity.class);
        intent.putExtra(BUNDLE_FROM_SYNC, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Binding must come before any view access; the unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        prepareBundle(getIntent().getExtras());
        if(getIntent() != null && getIntent().hasExtra("bundle_from_sync")){
            isFromSync = getIntent().getBooleanExtra("bundle_from_sync", false);

        }
        // The banner text stays inert until hasCommonSubscriptionList finds no subscription and
        // makes it clickable.
        tv_subscr_more.setClickable(false);

        Log.d("**", "**onCreate: stertposition+" + startPosition);

        // 0 - pager with common subscription maps, 1 - pager without it
        commonHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        adapter = new MapsFragmentPagerAdapter(MapsActivity.this,
                                MapsActivity.this.getSupportFragmentManager(), true);
                        mapsViewPager.setAdapter(adapter);
                        mapsViewPager.setCurrentItem(startPosition);
                        tabLayout.setupWithViewPager(mapsViewPager);
                        if(startPosition == 0){
                            layout_common_subscription_wrapper.setVisibility(View.GONE);
                        }

                        Log.d("**", "**initViews: init position " + startPosition);
                        Log.d("**", "**initViews: !" + startPosition);
                        canSelect = true;
                        break;
                    }
                    case 1: {
                        adapter = new MapsFragmentPagerAdapter(MapsActivity.this,
                                MapsActivity.this.getSupportFragmentManager(), false);
                        mapsViewPager.setAdapter(adapter);
                        mapsViewPager.setCurrentItem(startPosition);
                        tabLayout.setupWithViewPager(mapsViewPager);
                        if(startPosition == 0){
                            layout_common_subscription_wrapper.setVisibility(View.GONE);
                        }

                        Log.d("**", "**initViews: init position " + startPosition);
                        Log.d("**", "**initViews: !" + startPosition);
                        canSelect = true;
                        break;
                    }
                }
            }
        };

    }

    private Calendar calendar = Calendar.getInstance();

    /**
     * Receives the layer-loading state: true opens a blocking spinner and false closes it. When
     * toMyMapsDialog is set, the false case also opens MySubscriptionsActivity.
     */
    private void onLayersLoading(Boolean state) {
        Log.d("**", "**onLayersLoading: first");
        if (state) {
            createProgressDialog();
            Log.d("**", "**onLayersLoading: loading");

        } else {
            Log.d("**", "**onLayersLoading: done");

            dismissProgressDialog();
            if (toMyMapsDialog) {
                this.toMyMapsDialog = false;
                startActivity(new Intent(this, MySubscriptionsActivity.class));

            }
        }
    }

    private void createProgressDialog() {
        // Not cancelable, so only a false loading state from onLayersLoading closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.progress_title);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(getString(R.string.progress_message));
        progressDialog.show();
    }

    /**
     * Calling it again, or with no dialog open, does nothing, because the reference is cleared
     * after dismissing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * With null extras, startPosition keeps its current value (0 on a fresh instance). A missing
     * key also yields 0 from getInt.
     */
    private void prepareBundle(Bundle extras) {
        if(extras == null){
            return;
        }
        startPosition = extras.getInt(BUNDLE_START_POSITION);
        Log.d("**", "**prepareBundle: start position is " + startPosition);

    }

    /**
     * Attaches the tab listener, the close action and live search. It runs after every pager
     * rebuild path, not just once.
     */
    private void initUI() {

        Log.d("**", "**initUI: ");
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);

        // With text in the box, the first press clears it. With the box empty, the press closes
        // search. Either way the list is refiltered with an empty query, which restores the full
        // list.
        ivClose.setOnClickListener(v -> {
            if (etSearch.getText().toString().isEmpty()) {
                tabLayout.setVisibility(View.VISIBLE);
                rlSearchViewLayout.setVisibility(View.GONE);
            } else {
                etSearch.setText("");
            }

            if (tabLayout.getSelectedTabPosition() == 0) {
                filterMyMaps("");
            } else {
                filterAllMaps("",allMapsFragment.getItems());
            }

        });
        ivDate.setVisibility(View.GONE);
        // Refilters on every keystroke. Tab 0 filters the user's maps and any other tab filters
        // all maps.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    filterMyMaps(s.toString());
                } else {
                    filterAllMaps(s.toString(),allMapsFragment.getItems());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Starts a pending layer load, then subscribes to the error, maps-loaded and
     * subscriptions-list streams, the same streams that onResume subscribes to.
     */
    public void  initViewaReload(){


        if(canRequestWetlands ) {
            Log.d("**", "**onMapClicked: reload loaddata for map for offline mapsActivity");
            addSubscription(getViewModel().getLayersLoading()
                    .subscribe(this::onLayersLoading));
            getViewModel().requestSelectedRegionsLayouts(idForOffline);
            Log.d("**", "**reload:id for offline is "+ idForOffline);
            canRequestWetlands = false;
        }

        addSubscription(getViewModel().getError()
                .subscribe(this::onError));
        addSubscription(getViewModel().getMapsLoaded()
                .subscribe(this::mapsLoaded));
        addSubscription(getViewModel().getModel().getSubscriptionsList()
                .subscribe(this::hasCommonSubscriptionList, this::onCheckCommonSubError));
    }

    /**
     * Subscriptions are added again here because online onStop drops them. Billing restarts only
     * when a previous check found no common subscription.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isOffline) {

            // Only runs after a check has set this to false, because the field starts as true.
            if(!hasCommonSubscription){
                startBilling();
            }

            addSubscription(getViewModel().getModel().offlineMode
                    .subscribe(this::changeOfflineState));
            addSubscription(getViewModel().getError()
                    .subscribe(this::onError));
            addSubscription(getViewModel().getMapsLoaded()
                    .subscribe(this::mapsLoaded));
            addSubscription(getViewModel().getModel().getSubscriptionsList()
                    .subscribe(this::hasCommonSubscriptionList, this::onCheckCommonSubError));


        }
    }

    /**
     * A false value is ignored, so once offline the activity stays offline.
     */
    private void changeOfflineState(Boolean mode) {
        if (mode) {
            isOffline = true;
        }
    }

    /**
     * Only closes the activity when it was opened by createMapsIntentFromSync; otherwise the event
     * is ignored.
     */
    private void mapsLoaded(boolean mapsLoaded) {
        if (isFromSync && mapsLoaded) {
            finish();
        }
    }


    /**
     * Removes the map locally, then asks the view model to reload all maps.
     */
    public void removeMyMap(String iap_id) {
        getViewModel().getModel().removeMyMap( iap_id);


        getViewModel().requestAllMapsIfCommonSubscription(false,null);
    }

    /**
     * Falls back on the flag saved by the last successful subscription check. A saved true gives
     * the common-subscription pager and an all-maps request. A saved false gives the plain pager
     * and a data request without purchases.
     */
    private void onCheckCommonSubError(Throwable throwable) {

        hasCommonSubscription = getViewModel().getModel().getSharedPref().isHasCommonSubBought();
        if (hasCommonSubscription) {
            Log.d("**", "**onCheckCommonSubError:Has subscr common ");
            getViewModel().requestAllMapsIfCommonSubscription(false,null);
            initViews(true);
            canSelect = true;
            initUI();
        } else {
            Log.d("**", "**onCheckCommonSubError:no subscr common ");
            getViewModel().requestData(null,false);
            initViews(false);
            canSelect = true;
            initUI();
        }
    }

    /**
     * Saves the selected tab so the next rebuild restores it, and always stops billing. Online, it
     * drops all stream subscriptions and blocks tab tracking until the pager is rebuilt. Offline,
     * it uses onStopSimple, and unSubscribe is not called.
     */
    @Override
    public void onStop() {
        startPosition = tabLayout.getSelectedTabPosition();

        billingWrapper.stopClient();

        Log.d("**", "**onStop: selectedTab + " + startPosition);
        if (!isOffline) {
            super.onStop();
            unSubscribe();
            canSelect = false;

            Log.d("**", "**onStop: ");
        } else {

            super.onStopSimple();
        }

    }

    /**
     * The banner reports a buy click back through clickBuyCommSub.
     */
    private void showBannerPreCommonSubVariants() {
        PreCommonSubVariantsBanner preSubBanner = new PreCommonSubVariantsBanner();
        preSubBanner.setOnPreSubClickListener(this);
        preSubBanner.show(getSupportFragmentManager(), preSubBanner.getTag());
    }

    /**
     * Decides from the first and second list entries whether a common subscription is active. If
     * one is, it moves the pager to tab 1, may show the success alert and saves the canceled
     * state. If none is, it keeps the list for the buy flow and clears both flags. A null or empty
     * list opens the error dialog.
     */
    private void hasCommonSubscriptionList(List<CommonSubscriptionResponse> commonSubscriptionResponses) {
        System.out.println("**get has common subscription");

        // Message 0 (no subscription) saves false, enables and shows the banner, sets the year
        // price and rebuilds through commSubscrFragmentOption. Message 1 saves true, hides the
        // banner and loads the common-subscription maps.
        Handler onActionsWithCommon = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 0) {
                    getViewModel().getModel().getSharedPref().setHasCommonSubBought(false);
                    tv_subscr_more.setClickable(true);
                    layout_common_subscription_wrapper.setVisibility(View.VISIBLE);
                    commSubscrFragmentOption(false, null,false);
                    for (CommonSubscriptionResponse resp : commonSubscriptionResponses) {
                        if (resp.getType().contains("year")) {
                            tv_price.setText(String.valueOf(resp.getPrice()));
                        }
                    }
                    initUI();
                } else if (msg.what == 1) {

                    getViewModel().getModel().getSharedPref().setHasCommonSubBought(true);
                    layout_common_subscription_wrapper.setVisibility(View.GONE);
                    commSubscrFragmentOption(true, null,false);
                }
            }
        };

        if (commonSubscriptionResponses != null && !commonSubscriptionResponses.isEmpty()) {
            if (commonSubscriptionResponses.get(0).isSubscribe() |
                    commonSubscriptionResponses.get(1).isSubscribe()) {
                System.out.println("**you HAVE common subscription");
                hasCommonSubscription = true;
                mapsViewPager.setCurrentItem(1);
                int hasMaps =  getIntent().getIntExtra(BOUGHT_COMMON_SUB,0);
                if(hasMaps == 1){
                    AlertSubscriptionBought alertDialog = new AlertSubscriptionBought();
                    alertDialog.show(getSupportFragmentManager(),
                            alertDialog.getTag());
                }else if(hasMaps == 0){
                    Log.d("**", "**no intent commonSub! ");}
                // The saved canceled flag is true only when neither entry reports a bank
                // subscription.
                boolean isSub_bank = commonSubscriptionResponses.get(0).is_subscribe_bank();
                if (isSub_bank |
                        commonSubscriptionResponses.get(1).is_subscribe_bank()) {
                    getViewModel().getModel().getSharedPref().setHasCommonCanceled(false);

                } else {

                    getViewModel().getModel().getSharedPref().setHasCommonCanceled(true);
                }
                onActionsWithCommon.sendEmptyMessage(1);

                // Fires only when an earlier check in this activity found no subscription, so the
                // alert appears once for that change.
                if(!hasCommonSubForDialogSuccess) {
                    hasCommonSubForDialogSuccess = true;
                    AlertSubscriptionBought alertDialog = new AlertSubscriptionBought();
                    alertDialog.show(getSupportFragmentManager(),
                            alertDialog.getTag());
                }


            } else {
                System.out.println("**you haveNT common subscription");
                int hasMaps =  getIntent().getIntExtra(BOUGHT_COMMON_SUB,0);
                if(hasMaps == 1){
                    Log.d("**", "**has intent commonSub in single sub!! ");}
                else if(hasMaps == 0){
                    Log.d("**", "**no intent commonSub! ");}
                this.commonSubscriptionResponses = commonSubscriptionResponses;
                hasCommonSubscription = false;
                hasCommonSubForDialogSuccess = false;
                onActionsWithCommon.sendEmptyMessage(0);
            }
        } else {
            onError(new Throwable("**ошибка проверки подписки"));
        }

    }

    /**
     * Stores the year URL and only then requests the month link. An empty or null year URL ends
     * the chain before the dialog.
     */
    private void checkYearSubscrLink(CommonSubscriptionsResponseClass csrc) {
        String link = csrc.getUrl();
        if (link != null && !link.isEmpty()) {
            Log.d("**", "**checkYearSubscrLink: ");
            getViewModel().getModel().setCommonYearSubscription(link);

            addSubscription(getViewModel().getModel().getLink(monthSubscrId)
                    .subscribe(csrc_ -> {
                        checkMonthSubscrLink(csrc_);
                    }));

        }
    }

    /**
     * Stores the month URL, then, on the main looper, restores the label, hides the spinner and
     * shows the variants dialog. Choosing item i calls initPayment with
     * PaymentVariants.values()[i].
     */
    private void checkMonthSubscrLink(CommonSubscriptionsResponseClass csrc) {
        String link = csrc.getUrl();
        if (link != null && !link.isEmpty()) {

            getViewModel().getModel().setCommonMonthSubscription(link);
            Handler handlerOnClick = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 4) {
                        tv_subscr_more.setVisibility(View.VISIBLE);
                        pb_clicked_more.setVisibility(View.GONE);

                        new AlertDialog.Builder(MapsActivity.this)
                                .setTitle(R.string.payment_title)
                                .setItems(variants, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        System.out.println("**" + i);
                                        initPayment(PaymentVariants.values()[i]);
                                    }
                                }).show();

                    }
                }
            };
            handlerOnClick.sendEmptyMessage(4);

        } else {
            Log.d("**", "**hasCommonSubscriptionList:urls are empty - wrapper-gone ");
        }
    }


    /**
     * The first call in the activity's life subscribes to end-of-subscription checks; later calls
     * skip that. With a common subscription, it requests all maps and rebuilds the pager when
     * allCommonRegions emits, starting any pending layer load while online. Without one, it starts
     * billing and builds the plain pager at once.
     */
    public void commSubscrFragmentOption(Boolean hasCommonSub, String iap_id, boolean startedByListener) {
        if (isFirstTimeActivityCreated ) {
            addSubscription(getViewModel().checkEndSubscription
                    .subscribe(this::checkDateExpiredSoon));
            isFirstTimeActivityCreated = false;

        }
        if (hasCommonSub) {

            getViewModel().requestAllMapsIfCommonSubscription(false,null);
            addSubscription(getViewModel().allCommonRegions
                    .subscribe(this::initAllMapsIfCommonSubscription));
            System.out.println("**has common subscr + iap_id " + iap_id + " isFromlistener" + startedByListener);

            if (!isOffline) {

                if( canRequestWetlands ){
                    Log.d("**", "**onMapClicked: commsubFroption loaddata for map for offline mapsActivity");
                    addSubscription(getViewModel().getLayersLoading()
                            .subscribe(this::onLayersLoading));
                    getViewModel().requestSelectedRegionsLayouts(idForOffline);
                    Log.d("**", "**commSubFrOption:id for offline is "+ idForOffline);
                    canRequestWetlands = false;
                }
            }

        } else {
            Log.d("**", "**commSubscrFragmentOption:no subscr common ");
            startBilling();
            initViews(false);
        }
    }

    /**
     * Shows the ending-soon alert when a store-bought region expires within 5 days. For example,
     * an expire date on the 20th gives a threshold of the 15th, so the alert appears from the 15th
     * on. The shared calendar field is reset by setTime before each use.
     */
    private void checkDateExpiredSoon(List<IapRegion> regions) {
        Date today = new Date();
        long dateTodayMilis = today.getTime();

        for (IapRegion region : regions) {

            if (!region.isDemo()) {
                if (region.getPurchaseMethod() != null && region.getPurchaseMethod().contains("store")) {
                    Log.d("**", "**Region From Store!!!");
                    long lastPurch = region.getExpireDate();
                    Date lastPurchase = new Date(lastPurch);

                    calendar.setTime(lastPurchase);
                    calendar.add(Calendar.DAY_OF_MONTH, -5);

                    lastPurchase.setTime(calendar.getTime().getTime());

                    if (lastPurchase.getTime() <= dateTodayMilis) {
                        System.out.println("**show alert stop sub!+now is" + DateFormatter.mapExpireDate(dateTodayMilis) + " end date is " + DateFormatter.mapExpireDate(lastPurchase.getTime()));

                        AlertEndSubscriptionDialogFragment alertDialog = new AlertEndSubscriptionDialogFragment();
                        alertDialog.show(getSupportFragmentManager(),
                                alertDialog.getTag());

                    }
                }

                // This break runs after the first non-demo region whatever its purchase method, so
                // at most one region is checked and at most one alert is shown.
                break;

            }

        }

    }

    /**
     * Logs the region ids, starts a pending layer load, then rebuilds the pager with the
     * common-subscription adapter and re-attaches the UI listeners.
     */
    private void initAllMapsIfCommonSubscription(List<IapRegion> iapRegions) {
        for (IapRegion reg
                : iapRegions
        ) {
            Log.d("**", "**initAllMapsIfCommonSubscription: " + reg.getId() + "\n");
        }

        if( canRequestWetlands ){
            Log.d("**", "**iniAllMapIfCommon: loaddata for map for offline mapsActivity");
            addSubscription(getViewModel().getLayersLoading()
                    .subscribe(this::onLayersLoading));
            getViewModel().requestSelectedRegionsLayouts(idForOffline);
            Log.d("**", "**iniAllMapIfCommon:id for offline is "+ idForOffline);
            canRequestWetlands = false;
        }

        initViews(true);
        canSelect = true;
        initUI();
    }

    /**
     * True rebuilds with the common-subscription adapter and false with the plain one; both then
     * re-attach the UI listeners.
     */
    public void reloadAllUI(boolean allMAps) {

        if (allMAps) {
            initViews(true);
            canSelect = true;
            initUI();
        } else {
            initViews(false);
            canSelect = true;
            initUI();
        }
    }

    /**
     * commonHandler is created in onCreate, so calling this earlier would fail. The rebuild runs
     * later, when the main looper handles the message.
     */
    public void initViews(boolean allMaps) {
        if (allMaps) {

            commonHandler.sendEmptyMessage(0);
        } else {

            commonHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Resets every label to its variant name, then appends a price to the label at the same index
     * as each month or year entry. For example, the list [month 5.99, year 49.99] adds the 5.99
     * price to label 0 and the 49.99 price to label 1. Entries of other types add nothing.
     */
    private void setVariantsForDialog(ArrayList<CommonSubscriptionResponse> commonSubscriptionResponses) {
        for (int i = 0; i < variants.length; i++) {
            variants[i] = getString(PaymentVariants.values()[i].getName());
        }
        for (int i = 0; i < commonSubscriptionResponses.size(); i++) {
            if (commonSubscriptionResponses.get(i).getType().equals("month")) {
                variants[i] += ", ".concat(getString(R.string.payment_price,
                        String.valueOf(commonSubscriptionResponses.get(i).getPrice())));
            } else if (commonSubscriptionResponses.get(i).getType().equals("year")) {
                variants[i] += ", ".concat(getString(R.string.payment_price,
                        String.valueOf(commonSubscriptionResponses.get(i).getPrice())));

            }
        }

    }

    /**
     * Status callbacks come back to this activity's BillingWrapper.OnBillingStatusChanged methods.
     */
    public void startBilling() {
        billingWrapper.startClient(this);
    }

    private void stopBilling() {
        billingWrapper.stopClient();
    }


    /**
     * A modal dialog: retry restarts billing and cancel acts as the back button. It cannot be
     * dismissed by touching outside it.
     */
    private void onError(Throwable throwable) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.payment_error_title)
                .setMessage(R.string.payment_error_message)
                .setPositiveButton(R.string.payment_error_ok, (dialogInterface, i) -> {
                    startBilling();
                })
                .setNegativeButton(R.string.payment_error_cancel, (dialogInterface, i) -> {
                    onBackPressed();
                })
                .setCancelable(false)
                .show();
    }


    /**
     * An empty query passes the fragment's own list back unchanged. Otherwise it keeps regions
     * whose name contains the query, ignoring case and skipping entries that are already equal.
     * For example, "elk" matches "Elk Valley".
     */
    private void filterMyMaps(String string) {
        List<IapRegion> filteredMaps = new ArrayList<>();
        List<IapRegion> maps = myMapsFragment.getItems();
        if (string.isEmpty()) {
            filteredMaps = maps;
        } else {
            for (IapRegion item : maps) {
                if (item.getRegion().getName().toLowerCase().contains(string.toLowerCase()) && !filteredMaps.contains(item)) {
                    filteredMaps.add(item);
                }
            }
        }
        myMapsFragment.mapsReceivedInSearch(filteredMaps);
    }

    /**
     * Opens the web view with the common-subscription URL stored by the link chain. The extra key
     * depends on the period, and CANCEL does nothing.
     */
    private void initPayment(PaymentVariants type) {
        switch (type) {
            case MONTH: {
                Intent webIntent = new Intent(MapsActivity.this, WebViewActivity.class);
                webIntent.putExtra("monthlinkcommon",
                        getViewModel().getModel().getCommonMonthSubscription());
                startActivity(webIntent);
                break;
            }
            case YEAR: {
                Intent webIntent = new Intent(MapsActivity.this, WebViewActivity.class);
                webIntent.putExtra("yearlinkcommon",
                        getViewModel().getModel().getCommonYearSubscription());
                startActivity(webIntent);
                break;
            }
            case CANCEL:
                return;
            default:
                throw new IllegalStateException("Incorrect payment type!");
        }
    }

    /**
     * Works like filterMyMaps, but takes its source list from the caller and sends the result to
     * allMapsFragment.
     */
    private void filterAllMaps(String query, List<IapRegion> maps) {
        List<IapRegion> filteredMaps = new ArrayList<>();
        if (!query.isEmpty()) {
            for (IapRegion item : maps) {
                if (item.getRegion().getName().toLowerCase().contains(query.toLowerCase()) && !filteredMaps.contains(item)) {
                    filteredMaps.add(item);
                }
            }
        } else {
            filteredMaps = maps;
        }

        allMapsFragment.mapsReceivedInSearch(filteredMaps);
    }

    /**
     * Clears the stored common links so the next buy flow must fetch them again, and resets the
     * view model's notification flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getViewModel().hasSendNotification = false;
        getViewModel().getModel().setCommonMonthSubscription(null);
        getViewModel().getModel().setCommonYearSubscription(null);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void bindToViewModel() {
    }

    /**
     * Called by the pre-subscription banner when the user chooses to buy.
     */
    @Override
    public void clickBuyCommSub() {
        clickedCommonSubButton();
    }

    /**
     * Always forwards the purchases to requestData. When a region was recorded by
     * launchBillingFlow, each purchase whose SKU matches that region's year or month IAP id is
     * reported to analytics with the matching price and period.
     */
    @Override
    public void onSuccess(List<Purchase> registeredPurchases) {
        getViewModel().requestData(registeredPurchases, false);
        if (registeredPurchases != null && region != null) {
            for (Purchase purch : registeredPurchases) {
                if (region.getOneYearIap().getIapId().equals(purch.getSku())) {
                    analyticsProduct(purch.getSku(), region.getRegion().getName(), region.getOneYearIap().getPrice(), true);
                } else if (region.getOneMonthIap().getIapId().equals(purch.getSku())) {
                    analyticsProduct(purch.getSku(), region.getRegion().getName(), region.getOneMonthIap().getPrice(), false);
                }
            }
        }
    }

    public void showSuccessSubBought() {

        AlertSubscriptionBought alertDialog = new AlertSubscriptionBought();
        alertDialog.show(getSupportFragmentManager(),
                alertDialog.getTag());


    }

    /**
     * Closing the alert finishes the activity.
     */
    @Override
    public void onBillingUnavailable() {

        DialogUtils.showSimpleAlert(this, getString(R.string.error_billing_unavailable),
                (dialog, which) -> finish());
    }

    @Override
    public void onError() {
        showToast(R.string.error);
    }

    /**
     * Set only by launchBillingFlow; onSuccess skips analytics while it is null.
     */
    private IapRegion region;

    /**
     * Only records the region for the analytics in onSuccess; the flow parameters are not used
     * here.
     */
    @Override
    public void launchBillingFlow(BillingFlowParams flowParams, IapRegion region) {
        this.region = region;
    }

    /**
     * The local variants array hides the field, so the common-subscription labels are left
     * untouched. Month and year labels get this region's prices, and a choice goes to the
     * two-argument initPayment.
     */
    public void initPaymentForRealSubscription(IapRegion iapRegion) {
        String[] variants = new String[PaymentVariants.values().length];
        for (int i = 0; i < PaymentVariants.values().length; i++) {
            variants[i] = getString(PaymentVariants.values()[i].getName());
        }
        variants[PaymentVariants.MONTH.ordinal()] = variants[PaymentVariants.MONTH.
                ordinal()].concat(", ").concat(getString(R.string.payment_price,
                iapRegion.getOneMonthIap().getPrice()));
        variants[PaymentVariants.YEAR.ordinal()] = variants[PaymentVariants.YEAR.
                ordinal()].concat(", ").concat(getString(R.string.payment_price,
                iapRegion.getOneYearIap().getPrice()));

        new AlertDialog.Builder(this)
                .setTitle(R.string.payment_title)
                .setItems(variants, (dialogInterface, i) -> initPayment(iapRegion, PaymentVariants.values()[i]))
                .show();

    }

    /**
     * The IAP ids are parsed as integers and used to fetch a payment link. Integer.parseInt throws
     * NumberFormatException for a non-numeric id. A null or empty id skips the request, and CANCEL
     * does nothing.
     */
    private void initPayment(IapRegion iapRegion, PaymentVariants type) {
        String urlMonth = iapRegion.getOneMonthIap().getId();
        String urlYear = iapRegion.getOneYearIap().getId();
        switch (type) {
            case MONTH:

                if (urlMonth != null && !urlMonth.isEmpty()) {
                    addSubscription(getViewModel().getModel().getLink(Integer.parseInt(urlMonth))
                            .subscribe(csrc -> startWebview(csrc)));
                }
                break;
            case YEAR:
                if (urlYear != null && !urlYear.isEmpty()) {
                    addSubscription(getViewModel().getModel().getLink(Integer.parseInt(urlYear))
                            .subscribe(csrc_ -> startWebview(csrc_)));


                }
                break;
            case CANCEL:
                return;
            default:
                throw new IllegalStateException("Incorrect payment type!");
        }
    }

    /**
     * Opens the web view with the fetched URL under the "monthlinkcommon" key, whichever period
     * was picked.
     */
    private void startWebview(CommonSubscriptionsResponseClass csrc) {



        Intent webIntent = new Intent(MapsActivity.this, WebViewActivity.class);
        webIntent.putExtra("monthlinkcommon", csrc.getUrl());
        Log.d("**", "startWebview:from  mapsActivity"+csrc.getUrl());
        startActivity(webIntent);
    }

    /**
     * Sends one purchase hit per call, with a new random transaction id each time. Double.valueOf
     * throws NumberFormatException when the price string is not numeric.
     */
    private void analyticsProduct(String productID, String regionName, String price, boolean isYear) {
        Product product = new Product()
                .setId(productID)
                .setName(regionName + " " + getString(isYear ? R.string.payment_year : R.string.payment_month))
                .setCategory("Maps")
                .setBrand(getString(R.string.app_name))
                .setPrice(Double.valueOf(price))
                .setQuantity(1);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(UUID.randomUUID().toString());

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                        .addProduct(product)
                        .setProductAction(productAction);

        String screenName = "Maps";

        Tracker t = ((BasePlatformApplication) getApplication()).getDefaultTracker();
        t.setScreenName(screenName);
        t.send(builder.build());
    }

    /**
     * Starts a pending layer load only while online, consuming the one-shot flag.
     */
    public void loadMapDataForOfline() {
        if (!isOffline) {
           if(canRequestWetlands ){
               Log.d("**", "**forOfflineLoadMapData: loaddata for map for offline mapsActivity");
               addSubscription(getViewModel().getLayersLoading()
                       .subscribe(this::onLayersLoading));
               getViewModel().requestSelectedRegionsLayouts(idForOffline);
               Log.d("**", "**forOfflineLoadMapData:id for offline is "+ idForOffline);
               canRequestWetlands = false;
           }

        }
    }
}
