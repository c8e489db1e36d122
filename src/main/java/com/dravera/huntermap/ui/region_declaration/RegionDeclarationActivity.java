/*
 * Shows one region's name in the toolbar and its HTML description in a WebView. A caller builds
 * the launch intent with createStartIntent, which stores the region id as an extra. onCreate binds
 * the views and reads that id back. bindToViewModel subscribes to the view model's region and
 * error streams and then asks it to load that region. The result arrives in onRegionReceived; any
 * error shows a toast through onError.
 */
package com.dravera.huntermap.ui.region_declaration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.android.androidframework.ui.base.ViewActivity;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.view_model.RegionDeclarationViewModel;

public class RegionDeclarationActivity extends ViewActivity<RegionDeclarationViewModel> {

    /**
     * Extra key written by createStartIntent and read by restore, so both must use this same
     * constant.
     */
    private static final String BUNDLE_ID = "bundle_id";

    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.description) WebView description;

    /**
     * Stays null when the intent has no extras or lacks this key, and is then passed unchanged to
     * requestRegion.
     */
    private String regionId;

    public static Intent createStartIntent(Context context, String regionId) {
        Intent intent = new Intent(context, RegionDeclarationActivity.class);
        intent.putExtra(BUNDLE_ID, regionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_declaration);
        ButterKnife.bind(this);
        // getExtras returns null for an intent with no extras; restore then leaves regionId unset.
        restore(getIntent().getExtras());
    }

    private void restore(Bundle args) {
        if (args == null) return;
        regionId = args.getString(BUNDLE_ID);
    }

    @Override
    public void bindToViewModel() {
        addSubscription(getViewModel().getRegion().subscribe(this::onRegionReceived));
        addSubscription(getViewModel().getError().subscribe(this::onError));
        // Both subscriptions are made before the request, so a region or error sent back in
        // response reaches the handlers.
        getViewModel().requestRegion(regionId);
    }

    /**
     * Only delegates to the default back handling; the annotation routes taps on the toolbar back
     * icon here too.
     */
    @OnClick(R.id.toolbar_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The throwable is not inspected, so every failure shows the same generic error toast.
     */
    private void onError(Throwable error) {
        showToast(R.string.error);
    }

    private void onRegionReceived(RegionEntity region) {
        toolbarTitle.setText(region.getName());
        // The HTML string is rendered directly, with the MIME type and encoding taken from string
        // resources; no base URL and no history URL are supplied.
        description.loadDataWithBaseURL(null,
                region.getDescription(), getString(R.string.mime_type_html), getString(R.string.utf8), null);
    }
}
