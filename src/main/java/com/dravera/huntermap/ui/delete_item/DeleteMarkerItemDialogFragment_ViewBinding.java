/*
 * Connects DeleteMarkerItemDialogFragment to its inflated dialog layout. The constructor fills
 * pbLoading and routes the no and yes buttons to onFabNoClick and onFabYesClick, and unbind
 * reverses all of it.
 */
package com.dravera.huntermap.ui.delete_item;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class DeleteMarkerItemDialogFragment_ViewBinding implements Unbinder
{
    private DeleteMarkerItemDialogFragment target;

    /**
     * The two button views are kept only so that unbind can remove their listeners.
     */
    private View view2131296498;
    private View view2131296499;

    public DeleteMarkerItemDialogFragment_ViewBinding(final DeleteMarkerItemDialogFragment target, View source)
    {
        this.target = target;

        View view;
        // Throws IllegalStateException if the layout has no ProgressBar with this id; the quoted
        // text names the field in that message.
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.fab_no, "method 'onFabNoClick'");
        view2131296498 = view;
        // The debouncing listener drops a click that arrives before the previous click has been
        // handled, so a fast double tap does not run the handler twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onFabNoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_yes, "method 'onFabYesClick'");
        view2131296499 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onFabYesClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        DeleteMarkerItemDialogFragment target = this.target;
        // Target is nulled on the first call, so any later unbind throws here instead of touching
        // the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pbLoading = null;

        view2131296498.setOnClickListener(null);
        view2131296498 = null;
        view2131296499.setOnClickListener(null);
        view2131296499 = null;
    }
}
