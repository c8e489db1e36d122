package com.dravera.android.androidframework.ui.base;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Fragment with the navigation and message helpers of BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    protected void openScreen(Intent intent) {
        startActivity(intent);
    }

    /**
     * Starts the next screen and finishes the host activity.
     */
    protected void openScreenAndFinish(Intent intent) {
        startActivity(intent);
        getActivity().finish();
    }

    protected void showToast(int messageRes) {
        Toast.makeText(getContext(), messageRes, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
