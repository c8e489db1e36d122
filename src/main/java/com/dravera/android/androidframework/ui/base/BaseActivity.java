package com.dravera.android.androidframework.ui.base;

import android.content.Intent;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dravera.android.androidframework.util.animation.Animation;

/**
 * Activity with the navigation and message helpers every screen of the app uses.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected void openScreen(Class open) {
        openScreen(new Intent(this, open));
    }

    protected void openScreen(Intent intent) {
        startActivity(intent);
    }

    /**
     * Starts the next screen and finishes this one, so Back does not return here.
     */
    protected void openScreenAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Starts the next screen sliding in from the right.
     */
    protected void startWithAnimation(Class open) {
        startWithAnimation(new Intent(this, open));
    }

    private void startWithAnimation(Intent intent) {
        Animation animation = new Animation.SlideInAnimation();
        startActivity(intent);
        overridePendingTransition(animation.getEnterAnimationResource(), animation.getExitAnimationResource());
    }

    protected void goToNextAndFinish(Class next) {
        goToNextAndFinish(new Intent(this, next));
    }

    /**
     * Slides to the next screen and finishes this one.
     */
    protected void goToNextAndFinish(Intent intent) {
        startWithAnimation(intent);
        finish();
    }

    protected void showToast(int messageRes) {
        showToast(messageRes, Toast.LENGTH_SHORT);
    }

    protected void showToast(int messageRes, int duration) {
        Toast.makeText(this, messageRes, duration).show();
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Colours the status bar with a colour resource; the status bar colour exists from API 21.
     */
    protected void changeStatusBarColor(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }
}
