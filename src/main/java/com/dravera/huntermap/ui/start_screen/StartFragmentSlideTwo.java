/*
 * Shows the second intro slide by filling a layout shared with other slides: initUI sets the
 * background, title and three lines of text, and hides the parts this slide does not use. The skip
 * button is relabelled as a next button. Its click goes to onNext, which notifies an
 * OnSlideTwoClickListener. That listener comes from newInstance or, when it is missing, from the
 * parent fragment or host activity. View fields are bound in onCreateView and released in
 * onDestroyView.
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

public class StartFragmentSlideTwo extends BaseFragment {

    OnSlideTwoClickListener onNextClickListener;

    /**
     * Arguments stay empty and the listener is stored only in the field, so it lasts as long as
     * this instance does.
     */
    public static StartFragmentSlideTwo newInstance(OnSlideTwoClickListener listener) {
        Bundle args = new Bundle();
        StartFragmentSlideTwo fragment = new StartFragmentSlideTwo();
        fragment.setArguments(args);
        fragment.onNextClickListener = listener;
        return fragment;
    }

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_slide_common, container, false);
        // Binding must come before initUI, which reads every bound field.
        unbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guard covers a view teardown with no earlier successful bind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void initUI() {
        ivBackground.setImageResource(R.drawable.bg_2_new);
        // The shared layout also has a register button, notice text, an extra image and a fourth
        // line, and this slide hides them.
        ivImageShtraf.setVisibility(View.GONE);
        bnSkip.setText(getString(R.string.button_next));
        bnSkip.setTextColor(getResources().getColor(R.color.state_green));
        bnRegiser.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.title_slide_2));
        tvTitle.setTextColor(getResources().getColor(R.color.brown));
        tvNotice.setVisibility(View.GONE);
        tvTextH1.setText(getString(R.string.text_h1_slide_2));
        tvTextH2.setText(getString(R.string.text_h2_slide_2));
        tvTextH3.setText(getString(R.string.text_h3_slide_2));
        tvTextH4.setVisibility(View.GONE);
        tvTextH4.setText(getString(R.string.text_h4_slide_2));
        tvTextH2.setGravity(Gravity.START);
        tvTextH3.setGravity(Gravity.START);
        tvTextH4.setGravity(Gravity.START);
    }

    @OnClick(R.id.bn_skip)
    void onNext() {
        // After recreation the field is empty, so the listener is looked up from the parent fragment
        // or the host activity.
        if (onNextClickListener == null) {
            // The parent fragment takes priority over the activity when both implement the
            // interface. If neither does, the click has no effect.
            if (getParentFragment() instanceof OnSlideTwoClickListener) {
                onNextClickListener = (OnSlideTwoClickListener) getParentFragment();
            } else if (getActivity() instanceof OnSlideTwoClickListener) {
                onNextClickListener = (OnSlideTwoClickListener) getActivity();
            }
        }
        if (onNextClickListener != null) {
            onNextClickListener.onNextTwo();
        }
    }

    @Override
    public void openScreenAndFinish(Intent intent) {
        // setFlags replaces any flags already on the intent with CLEAR_TOP alone, and the host
        // activity is finished right after the new screen starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    interface OnSlideTwoClickListener {
        void onNextTwo();
    }
}
