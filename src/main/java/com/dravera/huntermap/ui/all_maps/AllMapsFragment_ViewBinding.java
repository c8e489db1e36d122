/*
 * Binds AllMapsFragment's six view fields to views of the inflated layout by id, each lookup being
 * required and typed. unbind clears them together with the target.
 */
package com.dravera.huntermap.ui.all_maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class AllMapsFragment_ViewBinding implements Unbinder {
    private AllMapsFragment target;

    public AllMapsFragment_ViewBinding(AllMapsFragment target, View source) {
        this.target = target;

        // Each required lookup fails at bind time if the id is missing or the view has the wrong
        // type, naming the field in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.all_maps_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.all_maps_progress, "field 'progress'", ProgressBar.class);
        target.dataContainer = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'dataContainer'", ViewGroup.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
        target.firstText = Utils.findRequiredViewAsType(source, R.id.map_name, "field 'firstText'", TextView.class);
        target.secondText = Utils.findRequiredViewAsType(source, R.id.tv_second_text_id, "field 'secondText'", TextView.class);
    }

    @Override
    public void unbind() {
        AllMapsFragment target = this.target;
        // A second unbind throws, since the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.progress = null;
        target.dataContainer = null;
        target.empty = null;
        target.firstText = null;
        target.secondText = null;
    }
}
