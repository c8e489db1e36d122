/*
 * Links DeleteTrackItemDialogFragment to its dialog layout. It looks up pbLoading and sends taps
 * on the no and yes buttons to onFabNoClick and onFabYesClick. It keeps both button views so that
 * unbind can detach their listeners and clear every reference again.
 */
package com.dravera.huntermap.ui.delete_item;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class DeleteTrackItemDialogFragment_ViewBinding implements Unbinder
{
    private DeleteTrackItemDialogFragment target;

    private View view2131296498;
    private View view2131296499;

    public DeleteTrackItemDialogFragment_ViewBinding(final DeleteTrackItemDialogFragment target, View source)
    {
        this.target = target;

        View view;
        // This is a required lookup: a missing id or a view that is not a ProgressBar throws
        // IllegalStateException, with the quoted text naming the field.
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.fab_no, "method 'onFabNoClick'");
        view2131296498 = view;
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
        // A debounced click on yes is ignored while an earlier click is still pending, which keeps
        // one double tap from reaching the listener twice in a row.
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
        DeleteTrackItemDialogFragment target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pbLoading = null;

        view2131296498.setOnClickListener(null);
        view2131296498 = null;
        view2131296499.setOnClickListener(null);
        view2131296499 = null;
    }
}
