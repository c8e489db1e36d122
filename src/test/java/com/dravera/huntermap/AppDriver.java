package com.dravera.huntermap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.apifactory.ApplicationData;
import com.dravera.apifactory.api.auth.UserCredentials;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.model.MapsModel;
import com.dravera.huntermap.model.RegisterModel;
import com.dravera.huntermap.ui.edit_profile.EditProfileActivity;
import com.dravera.huntermap.ui.edit_profile.PhotoType;
import com.dravera.huntermap.ui.loading.SplashScreenActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.profile.ProfileActivity;
import com.dravera.huntermap.ui.start_screen.StartActivity;
import com.dravera.huntermap.ui.start_screen.StartFragmentSlideFour;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import io.reactivex.Flowable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its user would under Robolectric: the backend stand-in (stubs/server) on
 * 127.0.0.1, the main looper run while background work (network, database) goes on, and each
 * activity the app starts followed.
 */
public final class AppDriver {

    /** The backend stand-in's id of the Tver region (its month IAP, 11, has a demo). */
    public static final String TVER_IAP_REGION = "1";

    private AppDriver() {
    }

    public static void startServer() {
        server.BackendServer.start();
    }

    /** Runs the main looper until the condition holds (fails after 60 s: a loaded machine can be slow). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            sleep(20);
        }
    }

    /** Runs the main looper until nothing has reached it for half a second. */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() - quietSince < 500 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            sleep(20);
        }
    }

    /**
     * A new account registered and logged in through the app's own RegisterModel (tokens, user id
     * and profile stored as after the register screen).
     */
    public static void signUp(String email) {
        boolean[] done = new boolean[1];
        new RegisterModel().register(new UserCredentials(email, "secret1", "Hunter", true))
                .subscribe(saved -> done[0] = true, error -> {
                    throw new AssertionError(error);
                });
        waitFor(() -> done[0]);
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        forgetStaticState();
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that the app asked for last, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user goes to the last introduction slide and skips the introduction. */
    public static void skipIntroduction(StartActivity start) {
        ((ViewPager) start.findViewById(R.id.vp_container)).setCurrentItem(3);
        settle();
        for (Fragment slide : start.getSupportFragmentManager().getFragments()) {
            if (slide instanceof StartFragmentSlideFour) {
                slide.getView().findViewById(R.id.bn_skip).performClick();
            }
        }
    }

    /** The map of the main screen's MapFragment, once the maps stand-in has handed it over. */
    public static GoogleMap map(FragmentActivity activity) {
        Fragment mapFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        SupportMapFragment view = (SupportMapFragment) mapFragment.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(ready -> map[0] = ready);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The activity's name and the texts it shows. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Writes the screen as a PNG where Robolectric's native graphics draw it. */
    public static void writePng(Activity activity, String path) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        } catch (Exception e) {
            System.out.println("no PNG: " + e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the action and returns what was printed meanwhile (System.out), the backend stand-in's log included. */
    public static String printed(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                copy.write(b);
                console.write(b);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) {
                copy.write(bytes, offset, length);
                console.write(bytes, offset, length);
            }
        }, true));
        try {
            action.run();
        } finally {
            System.setOut(console);
        }
        return copy.toString();
    }

    /** Types the text into the activity's field and lets the screen's 250 ms debounced watchers run. */
    public static void type(Activity activity, int fieldId, String text) {
        ((TextView) activity.findViewById(fieldId)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Types into a field, lets the profile editor's 500 ms checks run and then what they started. */
    public static void typeAndSettle(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }

    /** The main screen of a new, logged-in user, reached from the launcher after the first launch. */
    public static MainScreenActivity mainScreen(String email) {
        startServer();
        signUp(email);
        new SharedPref(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        return (MainScreenActivity) follow();
    }

    /** A signed-up user past the introduction and the location notice, on the main screen from the launcher. */
    public static ActivityController<MainScreenActivity> mainScreenController(String email) {
        startServer();
        signUp(email);
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.setFirstLaunch(false);
        pref.setGeolocInfo(false);
        return launcher();
    }

    /** The app from its launcher to the main screen (kept as a controller: it is singleTop). */
    public static ActivityController<MainScreenActivity> launcher() {
        launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle();
        return main;
    }

    /**
     * A signed-up user takes the demo of the Tver region and selects it (the maps screen's own
     * model calls), then comes back to the main screen, which loads the region's default layers.
     */
    public static ActivityController<MainScreenActivity> mainWithRegion(String email) {
        ActivityController<MainScreenActivity> main = mainScreenController(email);
        main.pause().stop();
        List<Object> done = new CopyOnWriteArrayList<>();
        new MapsModel().getDemo(11).subscribe(done::add);
        for (IapRegion region : new DatabaseProvider().getItemList(IapRegion.class)) {
            if (region.getId().equals(TVER_IAP_REGION)) {
                new MapsModel().saveCurrentSelectedRegion(region).subscribe(done::add);
            }
        }
        waitFor(() -> done.size() == 2);
        main.restart().resume();
        settle();
        return main;
    }

    /** Taps a main screen control and follows the screen it opens, the main screen stopped. */
    public static Activity open(ActivityController<MainScreenActivity> main, int viewId) {
        clickAndSettle(main.get().findViewById(viewId));
        main.pause().stop();
        return follow();
    }

    /** The app started again after its first run: the launcher leads straight to the main screen. */
    public static MainScreenActivity openAgain() {
        startServer();
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.setFirstLaunch(false);
        pref.setGeolocInfo(false);
        pref.setShowSyncInfo(false);
        launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        MainScreenActivity main = (MainScreenActivity) follow();
        map(main);
        return main;
    }

    /**
     * A returning user opens the app: the splash leads to the main screen, whose sync-mode notice
     * and location notice are answered; location access is granted.
     */
    public static MainScreenActivity openMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        new SharedPref(app).setFirstLaunch(false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        MainScreenActivity main = (MainScreenActivity) follow();
        dialogWith(main, R.id.bn_next).findViewById(R.id.bn_next).performClick();
        Dialog notice = dialogWith(main, R.id.agree_chb_id);
        ((CheckBox) notice.findViewById(R.id.agree_chb_id)).setChecked(true);
        notice.findViewById(R.id.bn_next_info).performClick();
        // The system's permission request: location access was granted above.
        shadowOf(app).getNextStartedActivity();
        settle();
        return main;
    }

    /** The dialog of a DialogFragment of the main screen that has this view, once one shows. */
    private static Dialog dialogWith(MainScreenActivity main, int viewId) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog != null && dialog.findViewById(viewId) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * A new account that chooses the Tver region on the maps screen, with or without its demo
     * granted first (MapsModel as the maps screen calls it, with billing's answer: no purchases).
     */
    public static void chooseRegion(String email, boolean demo) {
        signUp(email);
        MapsModel maps = new MapsModel();
        if (demo) {
            await(maps.getDemo(11));
        }
        for (IapRegion region : await(maps.synchronizeMaps(new ArrayList<>()))) {
            if (region.getId().equals(TVER_IAP_REGION)) {
                await(maps.saveCurrentSelectedRegion(region));
            }
        }
    }

    /** The first value of an app stream, the main looper run meanwhile. */
    public static <T> T await(Flowable<T> flowable) {
        Object[] result = new Object[1];
        flowable.subscribe(value -> {
            if (result[0] == null) {
                result[0] = value;
            }
        }, error -> result[0] = error);
        waitFor(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    public static Polygon polygonAt(GoogleMap map, LatLng corner) {
        for (Polygon polygon : map.getPolygons()) {
            if (polygon.getPoints().contains(corner)) {
                return polygon;
            }
        }
        return null;
    }

    public static Marker markerAt(GoogleMap map, LatLng position) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().equals(position)) {
                return marker;
            }
        }
        return null;
    }

    /** A POST of the JSON body to the backend stand-in, as another phone sends it; the answer's body. */
    public static String post(String path, String token, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    RuntimeEnvironment.getApplication().getString(R.string.server_url) + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-Api-Factory-Application-Id", ApplicationData.getInstance().getApplicationId());
            connection.setRequestProperty("Authorization", token != null ? "Bearer " + token : "Basic "
                    + Base64.encodeToString(ApplicationData.getInstance().getAppInfo().getBytes(), Base64.NO_WRAP));
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A new account signed in and its profile opened from the main screen's drawer. */
    public static ProfileActivity openProfile(String email) {
        startServer();
        signUp(email);
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.setFirstLaunch(false);
        pref.setShowSyncInfo(false);
        MainScreenActivity main = launch(MainScreenActivity.class, new Intent());
        click(main.findViewById(R.id.item_profile));
        return (ProfileActivity) follow();
    }

    public static EditProfileActivity openEdit(ProfileActivity profile) {
        click(profile.findViewById(R.id.bn_profile_edit));
        EditProfileActivity edit = (EditProfileActivity) follow();
        waitFor(() -> ((EditText) edit.findViewById(R.id.email)).getText().toString().contains("@"));
        return edit;
    }

    /** Taps "change photo", picks the source and returns the intent the screen starts for it. */
    public static Intent choosePhoto(EditProfileActivity edit, PhotoType type) {
        click(edit.findViewById(R.id.edit));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, type.ordinal(), type.ordinal());
        settle();
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    /** The bytes of a small JPEG picture. */
    public static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The logged-in user takes the demo of the region whose month IAP has this id (app's MapsModel). */
    public static void grantDemo(int monthIapId) {
        boolean[] done = new boolean[1];
        new MapsModel().getDemo(monthIapId).subscribe(result -> done[0] = true, error -> {
            throw new AssertionError(error);
        });
        waitFor(() -> done[0]);
    }

    /**
     * Test-only: no payment service runs here, so the server never sells anything. This gives the
     * account a paid, auto-renewing (bank) subscription to one IAP region inside the running server.
     */
    public static void paidOnTheServer(String email, String iapRegionId) throws Exception {
        Object backend = ReflectionHelpers.getStaticField(server.BackendServer.class, "running");
        Map<?, ?> accounts = ReflectionHelpers.getField(backend, "accounts");
        for (Object account : accounts.values()) {
            if (email.equals(ReflectionHelpers.getField(account, "email"))) {
                Object paid = ReflectionHelpers.callConstructor(Class.forName("server.BackendServer$Subscription"));
                ReflectionHelpers.setField(paid, "createdAt", System.currentTimeMillis());
                ReflectionHelpers.setField(paid, "expire", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
                ReflectionHelpers.setField(paid, "renewing", true);
                ReflectionHelpers.setField(paid, "method", "bank");
                ReflectionHelpers.<Map<String, Object>>getField(account, "subs").put(iapRegionId, paid);
            }
        }
    }

    /** The dialog of the shown DialogFragment of this class, or null. */
    public static Dialog dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        DialogFragment fragment = fragment(activity, type);
        Dialog dialog = fragment != null ? fragment.getDialog() : null;
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The last dialog on screen that shows this text, or null. */
    public static Dialog dialog(String text) {
        Dialog found = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && texts(shown).contains(text)) {
                found = shown;
            }
        }
        return found;
    }

    /** The texts a dialog shows. */
    public static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts of each row of a list, laid out on a phone-sized screen. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(list)) {
            rows.add(texts(row));
        }
        return rows;
    }

    /** The rows of a list, laid out on a phone-sized screen. */
    public static List<View> rowViews(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static View row(Activity screen, int listId, String text) {
        return row(screen.getWindow().getDecorView(), listId, text);
    }

    /** The row of the list under root that shows this text, the list laid out on a phone-sized screen. */
    public static View row(View root, int listId, String text) {
        for (View row : rowViews(root.findViewById(listId))) {
            if (shows(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts a view shows. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    /**
     * The device's location providers report a GPS fix (Robolectric's location manager); the clock
     * first moves on past the app's minimum time between fixes.
     */
    public static void locationFix(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
    }

    /** The activity's fragment (a shown dialog, for example) of the given type, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Taps the view and runs what the tap posted. ButterKnife's click handlers ignore every tap
     * until a task posted by the last one has run, and a test's end drops that task.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger's tap on the view's centre, sent as touch events through its window as on a phone:
     * a view there that is not clickable passes it on, one that is not enabled drops it.
     */
    public static void tap(View view) {
        // The window lays itself out again (rows(...) lays lists out at a phone's size).
        View window = view.getRootView();
        view.requestLayout();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(window.getLeft(), window.getTop(), window.getRight(), window.getBottom());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Taps the view and runs the main looper until the app is quiet again. */
    public static void clickAndSettle(View view) {
        view.performClick();
        settle();
    }

    /**
     * Static state of libraries outlives the test that set it: FileProvider's cache of the
     * folders it maps (each test has folders of its own) and ButterKnife's switch that ignores
     * taps until a task posted by the last tap has run (a test's end drops that task).
     */
    private static void forgetStaticState() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
