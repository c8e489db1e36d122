/*
 * Shows a searchable list of layers fed by the view model and filters it as the user types.
 * Tapping a row opens the main screen with that layer's coordinates. bindToViewModel subscribes to
 * the filtered stream and then requests data. Each emission goes through onLayersReceived, which
 * builds the adapter once and afterwards swaps in lists that differ. Query changes, submit and
 * close all feed the view model's filter text, and the list is updated only from that stream. The
 * layout manager's scroll state is saved into the bundle and restored from either the launch
 * extras or the saved state.
 */
package com.dravera.huntermap.ui.search_layer;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.dravera.android.androidframework.ui.base.ViewActivity;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.SearchLayerEntity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.utils.DialogUtils;
import com.dravera.huntermap.utils.ListUtils;
import com.dravera.huntermap.view.SearchViewFormatter;
import com.dravera.huntermap.view_model.SearchLayerViewModel;

import java.util.List;

public class SearchLayerActivity extends ViewActivity<SearchLayerViewModel> implements
		SearchLayerAdapter.OnSearchLayerClickListener, SearchView.OnCloseListener,
		SearchView.OnQueryTextListener, View.OnClickListener {

	@BindView(R.id.search_layer_recycler_view) RecyclerView recyclerView;
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.toolbar_title) TextView title;
	@BindView(R.id.empty) TextView empty;
	@BindView(R.id.no_layers) TextView noLayers;
	@BindView(R.id.search_region_view) SearchView searchView;
	/**
	 * Created in onCreate before restore, so saved scroll state has a manager to land in; it is
	 * attached to the RecyclerView only when the first list arrives.
	 */
	private LinearLayoutManager layoutManager;
	private SearchLayerAdapter adapter;
	public static final String BUNDLE_MANAGER_STATE = "bundle_manager_state";
	/**
	 * Set when an empty list arrives while the view model reports no layers; after that
	 * onCreateOptionsMenu returns false and the search menu is not shown.
	 */
	private boolean isEmptyList;


	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layer);
		ButterKnife.bind(this);

		layoutManager = new LinearLayoutManager(this);
		// A fresh launch reads scroll state from the intent extras and a recreated activity reads
		// it from the saved bundle; restore ignores a null bundle.
		if (savedInstanceState == null) {
			restore(getIntent().getExtras());
		} else {
			restore(savedInstanceState);
		}
		setSupportActionBar(toolbar);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		if (isEmptyList) {
			return false;
		}
		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		searchView.setMaxWidth(Integer.MAX_VALUE);

		// Assumes current activity is the searchable activity
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		new SearchViewFormatter()
				.setSearchBackGroundResource(R.drawable.search_background)
				.setSearchIconInSide(R.drawable.ic_search_black)
				.setSearchIconOutSide(R.drawable.ic_search)
				.setSearchTextColorResource(R.color.vk_black)
				.setSearchHintColorResource(R.color.gray)
				.setSearchCloseIconResource(R.drawable.ic_close)
				.setSearchHintText(getString(R.string.search_hint))
				.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
				.format(searchView);
		searchView.setOnQueryTextListener(this);
		searchView.setOnSearchClickListener(this);
		searchView.setOnCloseListener(this);
		// Expands the widget at once, so the search field is open as soon as the menu is built.
		searchView.setIconified(false);

		return true;
	}

	@Override public void onClick(View v) {
		title.setVisibility(View.GONE);
	}

	@Override public boolean onClose() {
		title.setVisibility(View.VISIBLE);
		// An empty query clears the filter, so the full list comes back after the field is closed;
		// returning false keeps the widget's default close handling.
		startSearch("");
		return false;
	}

	@Override public boolean onQueryTextSubmit(String query) {
		startSearch(query);
		// The filter is already applied by startSearch, so the field only drops focus here.
		searchView.clearFocus();
		return true;
	}

	@Override public boolean onQueryTextChange(String newText) {
		getViewModel().changeFilterText(newText);
		return true;
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the list's scroll position is kept; the filter text is not written to the bundle.
		outState.putParcelable(BUNDLE_MANAGER_STATE, layoutManager.onSaveInstanceState());
	}

	@Override public void bindToViewModel() {
		addSubscription(getViewModel().getFilteredLayers()
				.subscribe(this::onLayersReceived));

		// Subscribes first and then requests, so onLayersReceived is already registered when the
		// data comes in.
		getViewModel().requestData();
	}

	public void onLayersReceived(List<SearchLayerEntity> layers) {
		// The first emission creates the adapter with that list and attaches it together with the
		// layout manager; later emissions reuse it.
		if (adapter == null) {
			adapter = new SearchLayerAdapter(this, layers);
			recyclerView.setAdapter(adapter);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setHasFixedSize(true);
		} else {
			// Equal lists skip swapItems, so a repeated emission with the same content triggers no
			// diff.
			if (!adapter.getItems().equals(layers)) {
				adapter.swapItems(layers);
			}
		}

		// An empty result while the view model still has layers means the filter matched nothing,
		// so only the "empty" text is shown.
		if (ListUtils.isEmpty(layers) && getViewModel().hasLayers()) {
			empty.setVisibility(View.VISIBLE);
			noLayers.setVisibility(View.GONE);
		} else if (ListUtils.isEmpty(layers)) {
			empty.setVisibility(View.GONE);
			searchView.clearFocus();
			isEmptyList = true;
			DialogUtils.showSimpleAlert(
					this, getString(R.string.dialog_message_choose_layer), (dialog, which) -> finish());
		} else {
			empty.setVisibility(View.GONE);
			noLayers.setVisibility(View.GONE);
		}
	}

	public void onError(Throwable error) {
		showToast(R.string.error);
	}

	private void restore(@Nullable Bundle state) {
		if (state == null) {
			return;
		}

		Parcelable listState = state.getParcelable(BUNDLE_MANAGER_STATE);
		// getParcelable gives null when the key is absent, and that value is passed on to the
		// layout manager as it is.
		layoutManager.onRestoreInstanceState(listState);
	}

	@Override public void onSearchLayerClicked(SearchLayerEntity searchLayer) {
		// Passes the layer's latitude and longitude as a LatLng to the main screen's
		// camera-position intent.
		openScreen(MainScreenActivity.createCameraPositionForLayerIntent(
				this, new LatLng(searchLayer.getLatitude(), searchLayer.getLongitude())
		));
	}

	/**
	 * Bound to the toolbar back button as well as the system back key, so both take the same path.
	 */
	@Override
	@OnClick(R.id.toolbar_back) public void onBackPressed() {
		super.onBackPressed();
	}

	private void startSearch(String query) {
		// Submit and close go through here, while text changes call changeFilterText directly,
		// with the same effect.
		getViewModel().changeFilterText(query);
	}
}
