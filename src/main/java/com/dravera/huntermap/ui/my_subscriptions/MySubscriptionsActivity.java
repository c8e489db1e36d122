/*
 * Shows the user's subscriptions: a panel for the common subscription and a list of region
 * subscriptions. onResume subscribes to the model's subscription list. hasCommonSubscriptionList,
 * or checkHasCommonSubError when that stream fails, picks a state and posts numbered messages to a
 * main-looper handler. The handler fills the panel, starts billing and subscribes the region list,
 * which comes from the view model's myMaps stream filtered against the regions saved in Realm for
 * the current user and by expiry. Deny clicks open DenySubBanner, clickDenySub calls the model,
 * and onDenySubResult re-subscribes so the screen is redrawn.
 */
package com.dravera.huntermap.ui.my_subscriptions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.billingclient.api.Purchase;
import com.dravera.android.androidframework.db.query.QueryDecorator;
import com.dravera.android.androidframework.ui.base.ViewActivity;
import com.dravera.apifactory.api.CommonSubscriptionResponse;
import com.dravera.apifactory.api.utils.SimpleResponseClass;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.topo_layers.MySubscriptionsDbClass;
import com.dravera.huntermap.model.CommonMyRegion;
import com.dravera.huntermap.model.MapsModel;
import com.dravera.huntermap.ui.GoogleAlert.DenySubBanner;
import com.dravera.huntermap.utils.BillingWrapper;
import com.dravera.huntermap.utils.DateFormatter;
import com.dravera.huntermap.view_model.MapsViewModel;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MySubscriptionsActivity extends ViewActivity<MapsViewModel>
        implements MySubsAdapter.OnDenyListener,
                   DenySubBanner.OnCancelSubClickListener,
BillingWrapper.OnBillingStatusChanged

{

    @BindView(R.id.layout_common_sub_id)
    LinearLayout layout_common_sub;
    @BindView(R.id.sub_com_date_id)
    TextView sub_com_date;
    @BindView(R.id.bn_deny_common_sub_id)
    TextView bn_deny_common_sub;
    @BindView(R.id.rv_mysubs_id)
    RecyclerView rv_mysubs;
    @BindView(R.id.tv_no_sub_id)
    TextView tv_no_sub;
    @BindView(R.id.tv_sub_first_text_singl_id)
    TextView tv_sub_first_text_singl;
    @BindView(R.id.tv_will_end_singl_id)
    TextView tv_will_end_singl;
    @BindView(R.id.sub_com_price)
    TextView sub_com_price;
    @BindView(R.id.tv_afterprice)
    TextView tv_afterprice;
    @BindView(R.id.layout_progress_id)
    RelativeLayout layout_progress;


    private MySubsAdapter mySubsAdapter;
    private Unbinder unbinder;
    /**
     * Set to true only when the subscription list stream fails, and nothing shown resets it; while
     * true, clickDenySub shows the error dialog instead of calling the server.
     */
    private boolean isOffline = false;
    /**
     * Whether a common subscription is active; passed to requestDataForSubs and written to shared
     * prefs by messages 1, 4 and 5.
     */
    private boolean hasCommonSub;
    /**
     * Id of the subscribed common entry, used by the deny button of message 2; stays null when no
     * entry is subscribed.
     */
    private Integer iapId;
    /**
     * Common price shown with a ruble sign; first taken from entry 1, then overwritten by any
     * subscribed month or year entry.
     */
    private Integer price;
    private String iapIdSingl;
    /**
     * Raw expire_at of the chosen entry. Messages 0 and 2 multiply it by 1000 before formatting,
     * e.g. 90 becomes 90000, while messages 4 and 5 format it unchanged.
     */
    long expiredDate;


    /**
     * Main-looper handler for screen states; it reads price, expiredDate and iapId when a message
     * is handled, not when it is sent, so values written after sendEmptyMessage are the ones
     * shown.
     */
    private Handler handler;
    boolean commonClicked = false;
    /**
     * Built during field initialization with this activity, before onCreate runs; started by
     * startBilling and stopped in onDestroy.
     */
    private BillingWrapper billingWrapper = new BillingWrapper(this);

    @OnClick(R.id.iv_back_id)
    void onClickBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscriptions);
        unbinder = ButterKnife.bind(this);
        // The handler has to exist before the subscriptions made in onResume can post to it.
        createMainHandler();
    }

    private void createMainHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 0: subscribed common plan that will not renew; the panel shows the end
                // label and no deny button.
                if(msg.what==0){
                    commSubscrFragmentOption(true);
                    tv_sub_first_text_singl.setText(getResources().getString(R.string.subscr_denied));
                    tv_no_sub.setVisibility(View.GONE);
                    sub_com_date.setText(DateFormatter.mapExpireDateSimple(expiredDate * 1000L));
                    bn_deny_common_sub.setVisibility(View.GONE);
                    sub_com_price.setText(String.valueOf(price) + "Р");
                    tv_will_end_singl.setVisibility(View.VISIBLE);

                } else if (msg.what == 1) {

                    // Message 1: no common subscription; hides the panel, stores false in shared
                    // prefs, starts billing and subscribes the region list.
                    commSubscrFragmentOption(false);
                    hasCommonSub = false;
                    getViewModel().getModel().getSharedPref().setHasCommonSubBought(false);
                    startBilling();
                    preSetSubsAdapter();

                } else if (msg.what == 2) {
                    // Message 2: renewing common plan; same panel as message 0 but with the deny
                    // button, whose click does nothing while iapId is null.
                    commSubscrFragmentOption(true);
                    tv_sub_first_text_singl.setText(getResources().getString(R.string.subscription_buy_automaticaly));
                    tv_no_sub.setVisibility(View.GONE);
                    sub_com_date.setText(DateFormatter.mapExpireDateSimple(expiredDate * 1000L));
                    bn_deny_common_sub.setVisibility(View.VISIBLE);
                    sub_com_price.setText(String.valueOf(price) + "Р");
                    tv_will_end_singl.setVisibility(View.GONE);
                    bn_deny_common_sub.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iapId != null) {
                                System.out.println("**deny commonsub + " + iapId);
                                // Marks the deny as coming from the common panel; onDenySubResult
                                // clears it.
                                commonClicked = true;
                                denySub(String.valueOf(iapId));
                            } else {
                                System.out.println("**iapid=null!");
                            }
                        }
                    });
                } else if (msg.what == 4) {
                    // Messages 4 and 5 follow a subscribed month or year entry found by
                    // checkCommonDurationType; they record the subscription, start billing,
                    // subscribe the region list and set the period suffix.
                    hasCommonSub = true;
                    getViewModel().getModel().getSharedPref().setHasCommonSubBought(true);
                    startBilling();
                    preSetSubsAdapter();
                    sub_com_price.setText(String.valueOf(price) + "Р");
                    tv_afterprice.setText("/месяц");
                    sub_com_date.setText(DateFormatter.mapExpireDateSimple(expiredDate));
                    Log.d("**", "**hasCommonSubscriptionList: date is month" + DateFormatter.mapExpireDateSimple(expiredDate) + "  " + expiredDate);
                } else if (msg.what == 5) {
                    hasCommonSub = true;
                    getViewModel().getModel().getSharedPref().setHasCommonSubBought(true);
                    startBilling();
                    preSetSubsAdapter();
                    sub_com_price.setText(String.valueOf(price) + "Р");
                    tv_afterprice.setText("/год");
                    sub_com_date.setText(DateFormatter.mapExpireDateSimple(expiredDate));
                    Log.d("**", "**hasCommonSubscriptionList: date is year" + DateFormatter.mapExpireDateSimple(expiredDate) + "  " + expiredDate);
                } else if (msg.what == 6) {
                    layout_progress.setVisibility(View.GONE);
                } else if (msg.what == 7) {
                    // hide subs price

                    sub_com_price.setVisibility(View.GONE);
                    tv_afterprice.setVisibility(View.GONE);

                    // Message 7 is the offline path with a cached purchase: the price is unknown,
                    // so it asks the view model for subscription data with no purchases, then
                    // subscribes the region list.
                    getViewModel().requestDataForSubs(null, true, hasCommonSub);
                    preSetSubsAdapter();
                }

            }
        };
    }

    private void preSetSubsAdapter() {
        // Each call adds another subscription to myMaps, and every emission rebuilds the adapter
        // through createSubsAdapter.
        addSubscription(viewModel.myMaps.subscribe(list ->{
                            createSubsAdapter(list);
                       }
                ));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Subscriptions are added on every resume; a failure of the subscription list stream
        // switches to the cached offline path.
        addSubscription(getViewModel().getError().subscribe(error -> onError(error)));
        addSubscription(getViewModel().getMapsLoaded().subscribe(loaded -> mapsLoaded(loaded)));
        addSubscription(getViewModel().getModel().getSubscriptionsList().subscribe(list ->  hasCommonSubscriptionList(list), error->checkHasCommonSubError(error)));
    }


    private void checkHasCommonSubError(Throwable error) {
        // State comes from shared prefs here: without a cached purchase message 1 is sent; with
        // one, message 7 and then 0 or 2, depending on the cached cancelled flag.
        isOffline = true;
        boolean hasCommonSubBought = getViewModel().getModel().getSharedPref().isHasCommonSubBought();
        hasCommonSub = hasCommonSubBought;
        if(!hasCommonSubBought){
            handler.sendEmptyMessage(1);
        } else if (hasCommonSubBought) {
            handler.sendEmptyMessage(7);

            if (getViewModel().getModel().getSharedPref().isCommonCancelled()) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(2);
            }

        }
    }

    private void hasCommonSubscriptionList(List<CommonSubscriptionResponse> response) {

        System.out.println("**get has common subscription subs");
        // A null or empty response only shows the error dialog.
        if (response != null && !response.isEmpty()) {

            // Index 1 is read unconditionally, so a non-empty response must hold at least two
            // entries.
            price = response.get(1).getPrice();


            // Entry 0 is checked before entry 1; the first subscribed one supplies iapId and
            // expiredDate, and its bank flag picks message 2 (renewing) or 0 (will end).
            if (response.get(0).isSubscribe()) {
                System.out.println("**you HAVE common subscription subs");
                iapId = response.get(0).getId();
                expiredDate = response.get(0).getExpire_at();
                Log.d("**", "**hasCommonSubscriptionList: date is " + DateFormatter.mapExpireDateSimple(response.get(0).getExpire_at()) + "  " + expiredDate);

                if (response.get(0).is_subscribe_bank()) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } else if (response.get(1).isSubscribe()) {
                System.out.println("**you HAVE common subscription subs");

                Log.d("**", "**hasCommonSubscriptionList: price " + price);
                expiredDate = response.get(1).getExpire_at();
                Log.d("**", "**hasCommonSubscriptionList: date is " + DateFormatter.mapExpireDateSimple(response.get(1).getExpire_at()) + "  " + expiredDate);


                iapId = response.get(1).getId();
                if (response.get(1).is_subscribe_bank()) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(0);
                }
            } else {
                System.out.println("**you haveNT common subscription subs null");
                handler.sendEmptyMessage(1);
            }

            // The cast needs the list to be an ArrayList at runtime. This runs after the message
            // above is queued, so its month or year values can replace price and expiredDate
            // before the handler reads them.
            checkCommonDurationType((ArrayList<CommonSubscriptionResponse>) response);

        } else {
            onError(new Throwable("ошибка проверки подписки"));
        }
    }

    private void checkCommonDurationType(ArrayList<CommonSubscriptionResponse> response) {
        // Entries that are unsubscribed or have a null type are skipped; each match posts message
        // 4 or 5, and with several matches the last one's price and expiredDate stay in the
        // fields.
        for(CommonSubscriptionResponse com_sub: response){
            if(com_sub.isSubscribe()&&com_sub.getType()!=null&&com_sub.getType()!=null) {
                if (com_sub.getType().contains("month")) {
                    price = com_sub.getPrice();
                    expiredDate = com_sub.getExpire_at();
                    handler.sendEmptyMessage(4);

                } else if (com_sub.getType().contains("year")) {
                    price = com_sub.getPrice();
                    expiredDate = com_sub.getExpire_at();
                    handler.sendEmptyMessage(5);
                }
            }
        }
    }


    private void createSubsAdapter(List<IapRegion> list) {
        // A local handler on the main looper makes adapterInHandler touch views on the main thread
        // whatever thread myMaps emits on; it shadows the field handler.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 3) {
                    adapterInHandler(list);
                }

            }
        };
        handler.sendEmptyMessage(3);
    }

    private ArrayList<IapRegion> filterItemsAdapter(ArrayList<IapRegion> list) {
        // Looks up the Realm record for the current user id; if there is none, the
        // NullPointerException from item.getMyRegions() is caught and the empty list is kept.
        String userId = getViewModel().getModel().getSharedPref().getUserId();
        QueryDecorator queryDecorator = new QueryDecorator() {
            @Override
            public <T extends RealmModel> RealmQuery<T> decorateQuery(RealmQuery<T> query) {
                return query.equalTo("userId", userId);
            }
        };
        MySubscriptionsDbClass item = getViewModel().getModel().getDatabaseProvider().getDeepItem(queryDecorator, MySubscriptionsDbClass.class);
        RealmList<CommonMyRegion> mySubsInDB = new RealmList<>();

// hide progress before database filtering
        handler.sendEmptyMessage(6);
        Log.d("'TAG'", "**filterItemsAdapter:after progress hide ");
        try {
            mySubsInDB = item.getMyRegions();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
            Log.d("'TAG'", "**filterItemsAdapter:catch ");
        }
        finally {
            Log.d("'TAG'", "**filterItemsAdapter:finally ");
            // The return inside finally discards any exception from the try block. With no saved
            // regions the result is only the first demo region in list, or empty if none is a
            // demo.
            if (mySubsInDB == null || mySubsInDB.isEmpty()) {
                Log.d("**", "**filterItemsAdapter: no Subs in DB!");
                ArrayList<IapRegion> oneDemoList = new ArrayList<>();
                for (IapRegion iapRegion : list) {
                    if (iapRegion.isDemo()) {
                        oneDemoList.add(iapRegion);
                        break;
                    }
                }
                return oneDemoList;
            } else {
                Log.d("**", "**: mySubsInDB" + item.getMyRegions().toString());

                // Keeps the regions of list whose id matches a saved region, in list order, e.g.
                // list A, B, C with saved C, A gives A, C.
                ArrayList<IapRegion> finalMySubsList = new ArrayList<>();
                for (IapRegion iapRegion : list) {
                    for (CommonMyRegion myRegion : mySubsInDB) {
                        if (myRegion.getId().equals(iapRegion.getId())) {
                            finalMySubsList.add(iapRegion);
                            break;
                        }
                    }
                }
                return finalMySubsList;
            }
        }
    }


    private ArrayList<IapRegion> removeByExpiredDate(ArrayList<IapRegion> list){
        ArrayList<IapRegion> filteredList = new ArrayList<>();
        long nowTime = new Date().getTime();
        for(IapRegion iapRegion: list){
            // Expire times are compared in milliseconds; a region expiring exactly now counts as
            // expired and is dropped.
            if(iapRegion.getExpireDate()<=nowTime){
                Log.d("**", "**removeByExpiredDate: remove " + iapRegion.getRegion().getName() +
                        "now" + new Date() + " expired date " +
                        new Date(iapRegion.getExpireDate()));
            }else {
                filteredList.add(iapRegion);
            }
        }
        return filteredList;
    }

    private void adapterInHandler(List<IapRegion> list) {

        // Progress is shown and hidden within this one call; message 6 posted by the branches is
        // handled afterwards.
        rv_mysubs.setVisibility(View.GONE);
        layout_progress.setVisibility(View.VISIBLE);

        if (list != null) {
            System.out.println("**mysubs list not null list size is " + list.size());
            if(!list.isEmpty()) {
            rv_mysubs.setLayoutManager(new LinearLayoutManager(this));
            // The server list is narrowed to the user's saved regions first, then by expiry.
            mySubsAdapter = new MySubsAdapter(removeByExpiredDate(filterItemsAdapter((ArrayList<IapRegion>) list)), this, this);
            rv_mysubs.setAdapter(mySubsAdapter);
            tv_no_sub.setVisibility(View.GONE);
            }else {
                System.out.println("**list empty no subs mysubs!");
                // An empty list leaves the previous adapter and tv_no_sub as they were.
                handler.sendEmptyMessage(6);
            }
        } else {
            handler.sendEmptyMessage(6);

            Log.d("**", "**createSubsAdapter: list is null");
            rv_mysubs.setLayoutManager(new LinearLayoutManager(this));
            mySubsAdapter = new MySubsAdapter(new ArrayList<>(), this,this);
            rv_mysubs.setAdapter(mySubsAdapter);
            tv_no_sub.setVisibility(View.GONE);
        }

        layout_progress.setVisibility(View.GONE);
        rv_mysubs.setVisibility(View.VISIBLE);


    }

    private void onError(Throwable error) {
        // The throwable's message is not shown; the non-cancelable dialog retries through
        // requestDataForSubs with no purchases, or leaves through onBackPressed.
        new AlertDialog.Builder(this)
                .setTitle(R.string.payment_error_title)
                .setMessage(R.string.payment_error_message)
                .setPositiveButton(R.string.payment_error_ok, (dialog, which) ->
                        getViewModel().requestDataForSubs(null, true, hasCommonSub))
                .setNegativeButton(R.string.payment_error_cancel, (dialog, which) -> onBackPressed())
                .setCancelable(false)
                .show();
    }

    @Override
    public void bindToViewModel() {
    }

    private void mapsLoaded(boolean loaded) {
    }

    private void startBilling() {
        // This activity is passed as the listener for onSuccess, onError and onBillingUnavailable.
        billingWrapper.startClient(this);
    }

    private void commSubscrFragmentOption(boolean option) {
        if (option) {
            layout_common_sub.setVisibility(View.VISIBLE);
        } else {
            layout_common_sub.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops billing, clears the view model's notification flag and subscriptions and the
        // model's cached month and year subscriptions, and unbinds views last.
        billingWrapper.stopClient();
        getViewModel().hasSendNotification = false;
        getViewModel().unSubscribeOfModel();
        viewModel.unSubscribeOfModel();
        unSubscribe();
        getViewModel().getModel().setCommonMonthSubscription(null);
        getViewModel().getModel().setCommonYearSubscription(null);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    @Override
    public void denySub(String iapId) {

        // Only opens the confirmation banner for this id with the activity as its cancel listener;
        // the server call is made in clickDenySub.
        DenySubBanner denySubBanner = new DenySubBanner();
        denySubBanner.setOnCancelSubClickListener(this);
        denySubBanner.setIap_id(iapId);
        denySubBanner.show(getSupportFragmentManager(),denySubBanner.getTag());
    }

    private void onDenySubResult(SimpleResponseClass denyResult) {
        System.out.println("**result is " + denyResult.result);
        // Both branches rebuild the three onResume subscriptions so the list is read again and the
        // screen redrawn; this list subscription has no error consumer, so failures never reach
        // checkHasCommonSubError.
        if(!commonClicked) {
            unSubscribe();
            addSubscription(getViewModel().getError().subscribe(error -> onError(error)));
            addSubscription(getViewModel().getMapsLoaded().subscribe(loaded -> mapsLoaded(loaded)));
            addSubscription(getViewModel().getModel().getSubscriptionsList().subscribe(list -> hasCommonSubscriptionList(list)));
        }else {
            unSubscribe();
            addSubscription(getViewModel().getError().subscribe(error -> onError(error)));
            addSubscription(getViewModel().getMapsLoaded().subscribe(loaded -> mapsLoaded(loaded)));
            addSubscription(getViewModel().getModel().getSubscriptionsList().subscribe(list -> hasCommonSubscriptionList(list)));
            commonClicked = false;
        }
    }

    @Override
    public void clickDenySub(String iapId) {
        this.iapIdSingl = iapId;
        // Integer.parseInt throws before anything is subscribed if the id is not numeric.
        if (isOffline) {
            onError(new Throwable("нет соединения с интернетом!"));
        } else {
            addSubscription(getViewModel().getModel().denySub(Integer.parseInt(iapIdSingl)).subscribe((src) -> onDenySubResult(src), (e) -> onError(e)));
        }
    }




    @Override
    public void onBillingUnavailable() {

    }

    @Override
    public void onSuccess(List<Purchase> purchases) {
        // Purchases reported by billing are forwarded to the view model with the current common
        // flag.
        getViewModel().requestDataForSubs(purchases, true, hasCommonSub);
    }

    @Override
    public void onError() {
        showToast(R.string.error);
    }
}
