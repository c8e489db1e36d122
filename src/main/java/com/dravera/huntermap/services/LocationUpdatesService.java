/*
 * Records a track while the app is in use or in the background: once requestLocationUpdates runs,
 * the service goes foreground and subscribes to LocationController. Each reported position becomes
 * a PointEntity appended to the injected points list, unless it lies under 10 m from the last
 * stored point. Clients bind and reach the instance through LocalBinder. When the last client
 * unbinds for a reason other than a configuration change, the service promotes itself to
 * foreground so it keeps running. A start intent with the notification extra unsubscribes and
 * stops it.
 */
package com.dravera.huntermap.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.dravera.android.androidframework.util.ListProperty;
import com.dravera.apifactory.ApplicationData;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.injection.CustomInjectors;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.map.controllers.LocationController;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class LocationUpdatesService extends Service implements LocationController.OnLocationChangedListener {

    private static final String TAG = LocationUpdatesService.class.getSimpleName();

    /**
     * Set by onConfigurationChanged and cleared on bind and rebind, so an unbind caused by
     * something like a rotation does not push the service into the foreground.
     */
    private boolean changingConfiguration;

    private static final String CHANNEL_ID = "1010";
    private static final int NOTIFICATION_ID = 101010;

    public static final String BUNDLE_STARTED_FROM_NOTIFICATION = "bundle_started_from_notification";

    @Inject
    LocationController locationController;

    @Inject
    ListProperty<PointEntity, List<PointEntity>> points;
    /**
     * Minimum spacing between stored track points, in metres, since
     * SphericalUtil.computeDistanceBetween returns metres.
     */
    private static final long UPDATE_INTERVAL_DISTANCE = 10;

    /**
     * Cleared in onDestroy; addSubscription is the only place that adds to it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        // Fills locationController and points; no other method can use them until this has run.
        CustomInjectors.get(ApplicationData.getInstance().getAppContext()).inject(this);
    }

    @Override
    public void onDestroy() {
        destroyBaseObjects();
        Log.d("TAG", "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");
        boolean startedFromNotification = intent.getBooleanExtra(BUNDLE_STARTED_FROM_NOTIFICATION,
                false);

        // A start coming from the notification ends tracking: the listener is removed first, then
        // the service stops itself.
        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        // START_NOT_STICKY tells the system not to recreate the service after it kills it for
        // memory.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "in onBind()");
        changingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "in onRebind()");
        changingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Last client unbound from service");
        if (!changingConfiguration) {
            Log.i(TAG, "Starting foreground service");
            // Running in the foreground with an ongoing notification lets the service keep
            // collecting points while no activity is bound.
            startForeground(NOTIFICATION_ID, getNotification());
        }
        // Returning true makes the system call onRebind, rather than onBind, when a client binds
        // again.
        return true;
    }

    public void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        // The foreground notification is posted before the listener is registered, so points are
        // only gathered while the notification is shown.
        startForeground(NOTIFICATION_ID, getNotification());
        locationController.addListener(this);
    }

    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        locationController.removeListener(this);
    }

    private Notification getNotification() {

        String contentText = getString(R.string.service_description);

        Intent activityIntent = new Intent(this, MainScreenActivity.class);
        PendingIntent activityPendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);

        // From Android 8.0 a notification must name a channel, so the channel is created before
        // building; creating it again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            CharSequence name = "channel_1_name";
            String description = "channel_1_description";

            NotificationChannel channel1 = new NotificationChannel(CHANNEL_ID, name, importance);
            channel1.setDescription(description);
            NotificationManager notificationManager1 =
                    getSystemService(NotificationManager.class);
            notificationManager1.createNotificationChannel(channel1);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setContentIntent(activityPendingIntent)
                            .setContentText(contentText)
                            .setContentTitle(getString(R.string.service_name))
                            .setOngoing(true)
                            .setPriority(4)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setTicker(contentText)
                            .setWhen(System.currentTimeMillis());
            return builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentIntent(activityPendingIntent)
                    .setContentText(contentText)
                    .setContentTitle(getString(R.string.service_name))
                    .setOngoing(true)
                    .setPriority(4)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(contentText)
                    .setWhen(System.currentTimeMillis());
            return builder.build();
        }
    }

    private void destroyBaseObjects() {
        compositeDisposable.clear();
    }

    private void addSubscription(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public ListProperty<PointEntity, List<PointEntity>> getPoints() {
        return points;
    }

    public void setPoints(ListProperty<PointEntity, List<PointEntity>> points) {
        this.points = points;
    }

    @Override
    public void onLocationChanged(LatLng latLng) {
        addPoint(latLng);
    }

    /**
     * For example, a fix 6 m from the last point is dropped, while one 12 m away is stored with a
     * random UUID, empty name and description, and the current epoch milliseconds as its date
     * string.
     */
    private void addPoint(LatLng latLng) {
        if (traveledDistanceSmallerThenMinDistance(latLng)) {
            return;
        }

        Log.d("TAG", "Point added to track " + latLng);
        PointEntity model = new PointEntity();

        model.setLat(latLng.latitude);
        model.setLng(latLng.longitude);
        model.setId(UUID.randomUUID().toString());
        model.setName("");
        model.setDescription("");
        model.setDate(String.valueOf(System.currentTimeMillis()));

        points.addValue(model);
    }

    /**
     * Returns false when getLast gives null or the new position is null, so the first position of
     * an empty track is never filtered out.
     */
    private boolean traveledDistanceSmallerThenMinDistance(LatLng latLng) {
        PointEntity lastPoint = points.getLast();
        return lastPoint != null && latLng != null
                && SphericalUtil.computeDistanceBetween(new LatLng(lastPoint.getLat(), lastPoint.getLng()), latLng) < UPDATE_INTERVAL_DISTANCE;

    }

    /**
     * Hands bound clients the service instance itself, so they can call requestLocationUpdates and
     * getPoints directly.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }
}
