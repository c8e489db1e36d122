/*
 * Connects a StartFragmentSlideThree instance to the views of its inflated layout. The constructor
 * looks up ten views by id, stores them in the fragment's fields, and routes clicks on the skip
 * button to the fragment's onNext. unbind undoes both steps and may succeed only once per binding.
 */
package com.dravera.huntermap.ui.start_screen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class StartFragmentSlideThree_ViewBinding implements Unbinder {
    private StartFragmentSlideThree target;

    /**
     * Holds the skip button apart from the fragment's field, so unbind can still remove its
     * listener after that field is nulled.
     */
    private View bnSkipView;

    public StartFragmentSlideThree_ViewBinding(final StartFragmentSlideThree target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception naming the field if the id is absent from the layout
        // or the view has another type, so a layout change shows up at bind time.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvTextH1 = Utils.findRequiredViewAsType(source, R.id.tv_text_h1, "field 'tvTextH1'", TextView.class);
        target.tvTextH2 = Utils.findRequiredViewAsType(source, R.id.tv_text_h2, "field 'tvTextH2'", TextView.class);
        target.tvTextH3 = Utils.findRequiredViewAsType(source, R.id.tv_text_h3, "field 'tvTextH3'", TextView.class);
        target.tvTextH4 = Utils.findRequiredViewAsType(source, R.id.tv_text_h4, "field 'tvTextH4'", TextView.class);
        target.bnRegiser = Utils.findRequiredViewAsType(source, R.id.bn_register, "field 'bnRegiser'", Button.class);
        view = Utils.findRequiredView(source, R.id.bn_skip, "field 'bnSkip' and method 'onNext'");
        target.bnSkip = Utils.castView(view, R.id.bn_skip, "field 'bnSkip'", Button.class);
        bnSkipView = view;
        // The debouncing listener collapses taps in quick succession, so a double tap calls onNext
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onNext();
            }
        });
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
        target.ivImageShtraf = Utils.findRequiredViewAsType(source, R.id.iv_image_shtraf, "field 'ivImageShtraf'", ImageView.class);
    }

    @Override
    public void unbind() {
        StartFragmentSlideThree target = this.target;
        // Nulling the target first makes a second call throw instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvTextH1 = null;
        target.tvTextH2 = null;
        target.tvTextH3 = null;
        target.tvTextH4 = null;
        target.bnRegiser = null;
        target.bnSkip = null;
        target.tvNotice = null;
        target.ivBackground = null;
        target.ivImageShtraf = null;

        bnSkipView.setOnClickListener(null);
        bnSkipView = null;
    }
}
