/*
 * Gives RecyclerView's DiffUtil two snapshots of Identifiable entities so it can work out the row
 * changes between them. DiffUtil first asks for both sizes, then calls the two comparison methods
 * with positions inside those sizes.
 */
package com.dravera.huntermap.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.dravera.android.androidframework.db.Identifiable;

import java.util.List;
import java.util.Objects;

/**
 * Rows are the same item when their ids match, and unchanged when the entities are equal.
 */
public class DiffUtilCallback<T extends Identifiable> extends DiffUtil.Callback {

    /**
     * Both lists are kept by reference, so any change made to them after construction is seen by
     * the comparisons.
     */
    private final List<T> oldItems;
    private final List<T> newItems;

    public DiffUtilCallback(List<T> oldItems, List<T> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Objects.equals treats two null ids as the same item.
        return Objects.equals(oldItems.get(oldItemPosition).getId(), newItems.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Without an equals override, the entity compares by identity, so a fresh copy of a row
        // always counts as changed.
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }
}
