/*
 * Adapter for the layer list: each row shows a layer's name and district and reports taps to a
 * listener. swapItems computes a diff against the current items, replaces the contents of that
 * same list in place and then dispatches the diff, so only changed rows update.
 */
package com.dravera.huntermap.ui.search_layer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.SearchLayerEntity;
import com.dravera.huntermap.utils.DiffUtilCallback;

import java.util.List;

public class SearchLayerAdapter extends RecyclerView.Adapter<SearchLayerAdapter.SearchLayerViewHolder> {

	private OnSearchLayerClickListener listener;
	/**
	 * Holds the list that was passed in rather than a copy; swapItems changes it in place.
	 */
	private List<SearchLayerEntity> items;

	public SearchLayerAdapter(OnSearchLayerClickListener listener, List<SearchLayerEntity> items) {
		this.listener = listener;
		this.items = items;
	}

	@Override @NonNull
	public SearchLayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_layer, parent, false);
		return new SearchLayerViewHolder(view);
	}

	@Override public void onBindViewHolder(@NonNull SearchLayerViewHolder holder, int position) {
		holder.init(items.get(position));
	}

	@Override public int getItemCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	public List<SearchLayerEntity> getItems() {
		return items;
	}

	public void swapItems(List<SearchLayerEntity> newItems) {
		// calculateDiff runs at once, so the result reflects the old contents before they are
		// cleared below.
		final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtilCallback(items, newItems));
		items.clear();
		items.addAll(newItems);
		// Notifies only the positions the diff found changed instead of redrawing every row.
		diffResult.dispatchUpdatesTo(this);
	}

	class SearchLayerViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.name) TextView name;
		@BindView(R.id.district) TextView district;

		public SearchLayerViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		void init(final SearchLayerEntity searchLayer) {

			name.setText(searchLayer.getName());
			district.setText(searchLayer.getDistrict());

			// A new listener is set on each bind, so a recycled row reports the layer it now
			// shows; with a null listener, taps do nothing.
			itemView.setOnClickListener((v) -> {
					if (listener != null) {
						listener.onSearchLayerClicked(searchLayer);
					}
			});
		}
	}

	public interface OnSearchLayerClickListener {
		void onSearchLayerClicked(SearchLayerEntity searchLayer);
	}
}
