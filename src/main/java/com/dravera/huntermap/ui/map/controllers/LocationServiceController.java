/*
 * Binds to LocationUpdatesService, starts its location updates once connected, and then every
 * NOTIFY_INTERVAL milliseconds pushes the stored points into the service and reports the service's
 * current points to a listener. startUserLocationService must be called first; the connection
 * callback then calls startLocationUpdates, which starts the timer. Each timer tick is posted to
 * the handler, so the points and listener work runs on the handler's thread rather than the timer
 * thread. stopUserLocationService stops updates and the timer before unbinding.
 */
package com.dravera.huntermap.ui.map.controllers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.services.LocationUpdatesService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Класс, отвечающий за сервис
 * с геолокацией пользователя в фоновом
 * режиме
 */

public class LocationServiceController {

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates this controller, and every tick runs there.
     */
    private Handler handler=new Handler();
    private Timer timer = null;
    /**
     * Points set by the caller; while non-null they overwrite the service's points on connect and
     * on every tick.
     */
    private List<PointEntity> points;
    private OnLocationControllerTimer onLocationControllerTimer;
    private LocationUpdatesService service;
    private boolean bound = false;
    /**
     * 10 * 1000 = 10000 ms, so the timer fires every ten seconds.
     */
    public static final long NOTIFY_INTERVAL = 10 *   // this is in milliseconds
            1000;






    public List<PointEntity> getPoints() {
        return points;
    }

    public void setPoints(List<PointEntity> points) {
        this.points = points;
    }

    public void setOnLocationControllerTimer(OnLocationControllerTimer onLocationControllerTimer) {
        this.onLocationControllerTimer = onLocationControllerTimer;
    }


    public interface OnLocationControllerTimer{
        void onLocationTimerTick(List<PointEntity> points);
    }

    /***
     * Подключение к сервизу
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works when the service runs in the same process and returns its
            // LocalBinder.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            LocationServiceController.this.service = binder.getService();
            startLocationUpdates();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LocationServiceController.this.service = null;
        }
    };

    public void startUserLocationService(Context context){
        // bound records whether bindService succeeded, so stopUserLocationService only unbinds a
        // connection that was actually made.
        bound = context.bindService(new Intent(context, LocationUpdatesService.class), serviceConnection, Context.BIND_AUTO_CREATE);

    }

    public void stopUserLocationService(Context context){
        stopLocationUpdates();
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * Функция, вызывающаая запрос на остановку
     * обновлений локации от сервиса
     */
    private void stopLocationUpdates(){
        if(service!=null)
            service.removeLocationUpdates();
        // The timer is stopped even when the service is already null, so no ticks outlive the
        // stop.
        stopSheduledTimer();
    }


    /**
     * * Функция, вызывающаая запрос на запрос
     * обновлений локации от сервиса
     */

    private void startLocationUpdates(){
        if(service!=null) {
            service.requestLocationUpdates();
            if(points!=null)
                service.getPoints().setValue(points);

            startSheduledTimer();
        }
    }


    public void startSheduledTimer(){
        // Any earlier timer is cancelled first so repeated starts leave one schedule; the delay of
        // 0 makes the first tick run at once.
        if(timer!=null)
            timer.cancel();
        timer=new Timer();


        timer.scheduleAtFixedRate(
                new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
    }

    public void stopSheduledTimer(){
        if(timer!=null)
        {
            timer.cancel();
            timer=null;
        }
    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            // hand the tick over to the handler's thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(service!=null) {
                        if(points!=null)
                            service.getPoints().setValue(points);
                        if(onLocationControllerTimer!=null)
                        onLocationControllerTimer.onLocationTimerTick(service.getPoints().getValue());
                    }
                }

            });
        }

        private String getDateTime() {
            // get date time in custom format
            SimpleDateFormat sdf = new SimpleDateFormat("[yyyy/MM/dd - HH:mm:ss]");
            return sdf.format(new Date());
        }

    }


}
