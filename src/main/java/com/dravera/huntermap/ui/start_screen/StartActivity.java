/*
 * Runs a four-page onboarding pager on first launch, and opens the main screen when SharedPref
 * reports it is not the first launch. Each page fragment reports its button presses through its
 * own listener interface, and this activity implements all four. The first three callbacks move
 * the pager forward one page. The last page's two callbacks open either the main screen or the
 * login screen and finish this activity. The adapter builds one fragment per position and takes
 * its page count from the slide title array.
 */
package com.dravera.huntermap.ui.start_screen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.ui.base.BaseActivity;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.login.LoginActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.view.ViewPagerCustomDuration;

public class StartActivity extends BaseActivity
    implements StartFragmentSlideOne.OnSlideOneClickListener, StartFragmentSlideTwo.OnSlideTwoClickListener,
        StartFragmentSlideThree.OnSlideThreeClickListener, StartFragmentSlideFour.OnSlideFourClickListener {

    /**
     * Created on the first call to initAdapterPager and reused on any later call, so the pager
     * keeps the same adapter instance.
     */
    private AdapterPager adapterPager;

    /**
     * Filled by ButterKnife.bind in onCreate; it is null before that call.
     */
    @BindView(R.id.vp_container) ViewPagerCustomDuration vpContent;

    private SharedPref sharedPref;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = new SharedPref(this);

        // A returning user skips onboarding, and openScreenAndFinish starts the main screen with
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (!sharedPref.isFirstLaunch()) {
            openScreenAndFinish(new Intent(this, MainScreenActivity.class));
            finish();
        }

        // On API 21 and above the content is laid out behind the system bars with stable insets.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_start);

        // Must come after setContentView, because binding looks up vp_container in the window's
        // views and fails if the layout is not there yet.
        ButterKnife.bind(this);

        initAdapterPager();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the target in the
     * task, and finish drops the onboarding screen from the back stack.
     */
    @Override public void openScreenAndFinish(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Attaches the adapter and a page listener. The duration factor starts at 2; each Next handler
     * raises it to 5 just before a programmatic page change, and onPageScrolled sets it back to 2
     * while the pages move.
     */
    private void initAdapterPager() {
        if (adapterPager == null) {
            adapterPager = new AdapterPager(this, getSupportFragmentManager());
        }
        vpContent.setScrollDurationFactor(2);
        vpContent.setAdapter(adapterPager);

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                vpContent.setScrollDurationFactor(2);
            }

            @Override public void onPageSelected(int position) {

            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The page count comes from the title array, so its four entries and the four branches of
     * getItem must stay in step.
     */
    public class AdapterPager extends FragmentPagerAdapter {

        private String[] strings;

        public AdapterPager(Context context, FragmentManager fm) {
            super(fm);
            // Titles are resolved once, from the context given here, and are used only for
            // getCount and getPageTitle.
            strings = new String[] { context.getString(R.string.title_slide_1),
                context.getString(R.string.title_slide_2), context.getString(R.string.title_slide_3),
                context.getString(R.string.title_slide_4) };
        }

        /**
         * Positions 0, 1 and 2 map to slides one to three, and any other position, including 3,
         * falls through to slide four. Each fragment gets this activity as its listener.
         */
        @Override public Fragment getItem(int position) {
            if (position == 0) return StartFragmentSlideOne.newInstance(StartActivity.this);
            if (position == 1) return StartFragmentSlideTwo.newInstance(StartActivity.this);
            if (position == 2) return StartFragmentSlideThree.newInstance(StartActivity.this);
            return StartFragmentSlideFour.newInstance(StartActivity.this);
        }

        @Override public int getCount() {
            return strings.length;
        }

        @Override public CharSequence getPageTitle(int position) {
            // No range check is made, so a position outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            return strings[position];
        }
    }

    /**
     * Moves one page forward, for example from index 0 to 1, with the duration factor set to 5
     * just before the change.
     */
    @Override public void onNextOne() {
        if (vpContent.getCurrentItem() < vpContent.getChildCount()) {
            vpContent.setScrollDurationFactor(5);
            vpContent.setCurrentItem(vpContent.getCurrentItem() + 1);
        }
    }

    /**
     * Same step as onNextOne, fired from the second slide: index 1 becomes 2.
     */
    @Override public void onNextTwo() {
        if (vpContent.getCurrentItem() < vpContent.getChildCount()) {
            vpContent.setScrollDurationFactor(5);
            vpContent.setCurrentItem(vpContent.getCurrentItem() + 1);
        }
    }

    /**
     * Same step, fired from the third slide: index 2 becomes 3, the last page.
     */
    @Override public void onNextThree() {
        if (vpContent.getCurrentItem() < vpContent.getChildCount()) {
            vpContent.setScrollDurationFactor(5);
            vpContent.setCurrentItem(vpContent.getCurrentItem() + 1);
        }
    }

    /**
     * Skip on the last slide opens the main screen and ends onboarding.
     */
    @Override public void onNextFour() {
        openScreenAndFinish(new Intent(this, MainScreenActivity.class));
    }

    /**
     * Register on the last slide opens the login screen and ends onboarding.
     */
    @Override public void onRegisterFour() {
        openScreenAndFinish(new Intent(this, LoginActivity.class));
    }
}
