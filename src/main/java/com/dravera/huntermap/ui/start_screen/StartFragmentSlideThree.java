/*
 * Shows the third onboarding slide in the shared slide layout with a white Next button and no
 * Register button or notice. A Next press goes to an OnSlideThreeClickListener. That is the one
 * given to newInstance or, when the field is empty, a parent fragment or host activity that
 * implements it. Views are bound when the fragment's view is created and released when it is
 * destroyed.
 */
package com.dravera.huntermap.ui.start_screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravera.android.androidframework.ui.base.BaseFragment;
import com.dravera.huntermap.R;

public class StartFragmentSlideThree extends BaseFragment {

    /**
     * A single callback, fired by the Next button.
     */
    interface OnSlideThreeClickListener {
        void onNextThree();
    }

    //Binding
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_text_h1) TextView tvTextH1;
    @BindView(R.id.tv_text_h2) TextView tvTextH2;
    @BindView(R.id.tv_text_h3) TextView tvTextH3;
    @BindView(R.id.tv_text_h4) TextView tvTextH4;
    @BindView(R.id.bn_register) Button bnRegiser;
    @BindView(R.id.bn_skip) Button bnSkip;
    @BindView(R.id.tv_notice) TextView tvNotice;
    @BindView(R.id.iv_background) ImageView ivBackground;
    @BindView(R.id.iv_image_shtraf) ImageView ivImageShtraf;

    private Unbinder unbinder;

    /**
     * Package-private and set directly by newInstance; it is not kept in the arguments bundle.
     */
    OnSlideThreeClickListener onNextClickListener;

    /**
     * A public no-argument constructor lets the fragment framework create the fragment again
     * without newInstance.
     */
    public StartFragmentSlideThree() {
    }

    public static StartFragmentSlideThree newInstance(OnSlideThreeClickListener onNextClickListener) {
        Bundle args = new Bundle();

        StartFragmentSlideThree fragment = new StartFragmentSlideThree();
        // The bundle is empty; it only gives the fragment an arguments object.
        fragment.setArguments(args);
        fragment.onNextClickListener = onNextClickListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_slide_common, container, false);
        // Binding must come before initUI, which dereferences the bound views.
        unbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Null only if onCreateView never bound, leaving nothing to release.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Adapts the common layout: fills H1 to H3, hides H4, the notice, the Register button and the
     * extra image, and aligns H3 to the start edge.
     */
    private void initUI(){
        ivBackground.setImageResource(R.drawable.bg_3_new);
        ivImageShtraf.setVisibility(View.GONE);

        //Button Next
        bnSkip.setText(getString(R.string.button_next));
        bnSkip.setTextColor(getResources().getColor(R.color.white));

        //Button Register
        bnRegiser.setVisibility(View.GONE);

        //Title
        tvTitle.setText(getString(R.string.title_slide_3));

        //Notice
        tvNotice.setVisibility(View.GONE);

        //Text
        tvTextH1.setText(getString(R.string.text_h1_slide_3));
        tvTextH2.setText(getString(R.string.text_h2_slide_3));
        tvTextH3.setText(getString(R.string.text_h3_slide_3));
        tvTextH4.setVisibility(View.GONE);
        tvTextH3.setGravity(Gravity.START);
    }

    @OnClick(R.id.bn_skip)
    void onNext() {
        // After recreation the field is empty, so the listener is looked up from the parent fragment
        // or the host activity.
        if (onNextClickListener == null) {
            // If both the parent fragment and the activity implement the interface, the parent
            // fragment wins; the match is cached for later clicks.
            if (getParentFragment() instanceof OnSlideThreeClickListener) {
                onNextClickListener = (OnSlideThreeClickListener) getParentFragment();
            } else if (getActivity() instanceof OnSlideThreeClickListener) {
                onNextClickListener = (OnSlideThreeClickListener) getActivity();
            }
        }
        // When nothing implements the interface, the press does nothing.
        if (onNextClickListener != null) {
            onNextClickListener.onNextThree();
        }
    }

    @Override
    public void openScreenAndFinish(Intent intent) {
        // Clears activities above the target in the task and finishes the hosting activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }
}
