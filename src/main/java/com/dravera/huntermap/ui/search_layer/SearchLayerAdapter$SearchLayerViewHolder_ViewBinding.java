/*
 * Assigns the layer row holder's name and district text views from the item view and clears them
 * again on unbind. The target is nulled on the first unbind, so a second call throws.
 */
package com.dravera.huntermap.ui.search_layer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SearchLayerAdapter$SearchLayerViewHolder_ViewBinding implements Unbinder {
	private SearchLayerAdapter.SearchLayerViewHolder target;

	@UiThread
	public SearchLayerAdapter$SearchLayerViewHolder_ViewBinding(SearchLayerAdapter.SearchLayerViewHolder target, View source) {
		this.target = target;

		// Throws if either id is missing from the row layout or is not a TextView; the quoted text
		// names the field in the error.
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
		target.district = Utils.findRequiredViewAsType(source, R.id.district, "field 'district'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SearchLayerAdapter.SearchLayerViewHolder target = this.target;
		// Fails on a repeated unbind rather than nulling fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.name = null;
		target.district = null;
	}
}
