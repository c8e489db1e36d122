/*
 * Shows the fourth and last onboarding slide in the shared slide layout, set up with a white Skip
 * button, a visible Register button and the notice. Presses on Skip and Register go to an
 * OnSlideFourClickListener. That is the one given to newInstance or, when the field is empty, a
 * parent fragment or host activity that implements the interface. Views are bound in onCreateView
 * and released in onDestroyView.
 */
package com.dravera.huntermap.ui.start_screen;

import android.content.Intent;
import android.os.Bundle;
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

public class StartFragmentSlideFour extends BaseFragment {

    /**
     * onNextFour is fired by the Skip button and onRegisterFour by the Register button.
     */
    interface OnSlideFourClickListener {
        void onNextFour();

        void onRegisterFour();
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

    /**
     * Set in onCreateView and used in onDestroyView to release the view fields and click
     * listeners.
     */
    private Unbinder unbinder;

    /**
     * Package-private and assigned directly by newInstance. It is not written to the arguments
     * bundle, so a fragment built through the no-argument constructor starts with it null.
     */
    OnSlideFourClickListener onNextClickListener;

    /**
     * A public no-argument constructor lets the fragment framework create the fragment again
     * without newInstance.
     */
    public StartFragmentSlideFour() {
    }

    public static StartFragmentSlideFour newInstance(OnSlideFourClickListener onNextClickListener) {
        Bundle args = new Bundle();

        StartFragmentSlideFour fragment = new StartFragmentSlideFour();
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
        // Null only if onCreateView did not bind, so there is nothing to release.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Adapts the common slide layout: hides the H1 and H4 text lines and the extra image, shows
     * the Register button and the notice, and styles the Skip button white.
     */
    private void initUI(){
        ivBackground.setImageResource(R.drawable.bg_4_new);
        ivImageShtraf.setVisibility(View.GONE);

        //Button Next
        bnSkip.setText(getString(R.string.button_skip));
        bnSkip.setTextColor(getResources().getColor(R.color.white));

        //Button Register
        bnRegiser.setVisibility(View.VISIBLE);

        //Title
        tvTitle.setText(getString(R.string.title_slide_4));

        //Notice
        tvNotice.setVisibility(View.VISIBLE);

        //Text
        tvTextH1.setVisibility(View.GONE);
        tvTextH2.setText(getString(R.string.text_h2_slide_4));
        tvTextH3.setText(getString(R.string.text_h3_slide_4));
        tvTextH4.setVisibility(View.GONE);
    }

    @OnClick(R.id.bn_skip)
    void onNext() {
        // Relies on the listener passed to newInstance, or on the host after recreation.
        OnSlideFourClickListener listener = resolveListener();
        if (listener != null) {
            listener.onNextFour();
        }
    }

    @OnClick(R.id.bn_register)
    void onLogin() {
        OnSlideFourClickListener listener = resolveListener();
        if (listener != null) {
            listener.onRegisterFour();
        }
    }

    /**
     * Returns the cached listener, or else looks one up, trying the parent fragment before the
     * activity, and caches whichever matches. It returns null when neither implements the
     * interface, and the click handlers then do nothing.
     */
    private OnSlideFourClickListener resolveListener() {
        if (onNextClickListener == null) {
            if (getParentFragment() instanceof OnSlideFourClickListener) {
                onNextClickListener = (OnSlideFourClickListener) getParentFragment();
            } else if (getActivity() instanceof OnSlideFourClickListener) {
                onNextClickListener = (OnSlideFourClickListener) getActivity();
            }
        }
        return onNextClickListener;
    }

    @Override
    public void openScreenAndFinish(Intent intent) {
        // Clears activities above the target in the task, then finishes the whole hosting
        // activity, not just this fragment.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }
}
