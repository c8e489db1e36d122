/*
 * Lets the user tick wetland layers for one area and saves the ticked ones when the user leaves.
 * createStartIntent puts the area id into the intent. onCreate reads it and shows a dialog that
 * closes the screen if it is empty. Each onStart asks the view model for that area's layers.
 * Results arrive in onDataReceived, which builds the list adapter on the first call and diffs
 * later lists into it. Back, from the toolbar or the system, hands the selected items to the view
 * model, and the screen closes only when the view model's saved stream emits.
 */
package com.dravera.huntermap.ui.select_wetlands.ui.select_wetlands;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.android.androidframework.ui.base.LCEActivity;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.WetlandsEntity;
import com.dravera.huntermap.model.SelectWetlandsModel;
import com.dravera.huntermap.utils.DialogUtils;
import com.dravera.huntermap.view.CustomDividerItemDecoration;
import com.dravera.huntermap.view_model.SelectWetlandsViewModel;

import java.util.List;

public class SelectWetlandsActivity extends LCEActivity<SelectWetlandsViewModel, SelectWetlandsModel, List<WetlandsEntity>> {

    /**
     * Extra key shared by createStartIntent and getExtras, so both sides must use this constant.
     */
    private final static String BUNDLE_AREA_ID = "bundle_area_id";

    /**
     * areaId may be null or empty, and isRegionExist then shows its closing dialog.
     */
    public static Intent createStartIntent(final Context context, String areaId) {
        final Intent intent = new Intent(context, SelectWetlandsActivity.class);
        intent.putExtra(BUNDLE_AREA_ID, areaId);
        return intent;
    }

    @BindView(R.id.select_wetlands_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.select_wetlands_progress)
    ProgressBar progress;

    @BindView(R.id.search_region_view)
    SearchView searchView;

    @BindView(R.id.toolbar_title)
    TextView title;

    /**
     * Stays null until the first data arrives, and onDataReceived and onBackPressed both treat
     * null as "nothing loaded yet".
     */
    private SelectWetlandsAdapter adapter;

    /**
     * Area id read from the intent by getExtras, then checked by isRegionExist and sent with every
     * layer request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wetlands);
        // Binding has to come before initViews, which touches searchView and title. getExtras has
        // to come before isRegionExist, which checks id.
        ButterKnife.bind(this);
        getExtras();
        isRegionExist();
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request runs on every start, so coming back to this screen asks for the layers
        // again, and onDataReceived absorbs the repeat.
        getViewModel().requestLayers(id);
    }

    @Override
    public void bindToViewModel() {
        super.bindToViewModel();

        // Saving reports back through this stream, and onDataSave closes the screen when it emits.
        // addSubscription tracks the subscription.
        addSubscription(getViewModel().getIsSaved().subscribe(this::onDataSave));
    }

    @Override
    public void onDataReceived(List<WetlandsEntity> data) {
        // The first delivery builds the adapter and sets up the recycler once. Later deliveries
        // swap rows only when the new list is not List.equals to the current one. An equal reload
        // leaves the rows and their ticks as they are.
        if (adapter == null) {
            setupRecyclerView(data);
        } else if (!adapter.getItems().equals(data)) {
            adapter.swapItems(data);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        showToast(R.string.error);
    }

    @Override
    protected View getProgressView() {
        return progress;
    }

    @OnClick(R.id.toolbar_back)
    @Override
    public void onBackPressed() {
        // Without an adapter no data has loaded, so there is nothing to save and the screen closes
        // at once.
        if (adapter == null) {
            finish();
            return;
        }
        // super.onBackPressed is never called, so the press alone does not close the screen.
        // onDataSave does that once the view model emits.
        getViewModel().saveSelected(adapter.getSelectedItems());
        Log.d("**", "**onBackPressed: saveWetLands "+adapter.getSelectedItems().size());
    }

    @SuppressWarnings("ConstantConditions")
    private void isRegionExist() {
        // A null or empty id shows a dialog whose button finishes the activity. onCreate still
        // goes on to initViews, and onStart still runs.
        if (TextUtils.isEmpty(id)) {
            DialogUtils.showSimpleAlert(this, getString(R.string.dialog_message_choose_layer), (dialog, which) -> finish());
        }
    }

    /**
     * The flag's value is ignored, so any emission, true or false, closes the screen.
     */
    private void onDataSave(Boolean isSaved) {
        finish();
    }

    private void setupRecyclerView(List<WetlandsEntity> data) {
        adapter = new SelectWetlandsAdapter(data);
        CustomDividerItemDecoration dividerItemDecoration = new CustomDividerItemDecoration(
                this,
                getDrawable(R.drawable.select_wetlands_splitter_line));
        // This runs only when the adapter is first created, so the divider decoration is added
        // once and does not pile up on reloads.
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void getExtras() {
        id = getIntent().getStringExtra(BUNDLE_AREA_ID);
    }

    private void initViews() {
        // The search field is hidden on this screen, and the shared toolbar title is set to the
        // layers label.
        searchView.setVisibility(View.GONE);
        title.setText(R.string.layers_title);
    }
}
