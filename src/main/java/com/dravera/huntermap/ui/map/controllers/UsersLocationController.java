/*
 * Keeps a list of nearby online users current over a socket session and hands it to registered
 * listeners. setEnabled(true) opens a socket authorised with the current token; each connect
 * starts checkHunters, a one-minute poll that requests users near the last known location, stores
 * them in the database and in onlineUsers, then dispatches them. On disconnect the poll is
 * disposed and listeners receive an empty list. A token change noticed by the poll closes the
 * socket and opens a new one.
 */
package com.dravera.huntermap.ui.map.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.dravera.apifactory.ApplicationData;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.UserProfileEntity;
import com.dravera.huntermap.api.entities.scripts.DetectHuntersScript;
import com.dravera.huntermap.api.entities.scripts.EmptyScript;
import com.dravera.huntermap.utils.ListUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class UsersLocationController extends BaseModel implements LocationController.OnLocationChangedListener {

    /**
     * 30000 ms between reconnection attempts, rising to at most 60000 ms.
     */
    private final static long RECONNECTION_DELAY = 30 * 1000;

    public interface UsersReceiveListener {
        void usersReceived(List<UserProfileEntity> users);
    }

    /**
     * Set by the location listener; until the first update arrives, poll ticks make no request.
     */
    private LatLng lastLocation;
    private String authToken;

    @Override
    public void onLocationChanged(LatLng lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * Copy-on-write so listeners can be added or removed while a dispatch from the poll thread
     * iterates over them.
     */
    private List<UsersReceiveListener> listeners = new CopyOnWriteArrayList<>();

    private List<UserProfileEntity> onlineUsers;

    private Socket socket;

    private Disposable huntersDisposable;

    private void checkHunters() {

        Log.d("**", "**checkHunters: token present " + !TextUtils.isEmpty(tokenManager.getToken()));
        // interval(0, 1, MINUTES) ticks at once and then every minute, on RxJava's computation
        // scheduler by default.
        huntersDisposable = Flowable.interval(0, 1, TimeUnit.MINUTES)
                .map(aLong -> {
                    String token = tokenManager.getToken();
                    // A null token becomes an empty string so the comparison below needs no null
                    // check.
                    return token == null ? "" : token;
                })
                .map(s -> {
                    Log.d("**", "**checkHunters: token is present " + !TextUtils.isEmpty(s));

                    // The first non-empty token is only stored; any later value that differs, an
                    // empty one included, triggers a reconnect.
                    if (TextUtils.isEmpty(authToken)) {
                    } else if (!s.equals(authToken)) {
                        System.out.println("**socket reconnect!");
                        reconnect();
                    }

                    authToken = s;
                    return s;
                })
                .flatMap((Function<String, Flowable<String>>) s -> !TextUtils.isEmpty(s) && lastLocation != null ? Flowable.just(s) : Flowable.empty())
                .flatMap((Function<String, Flowable<List<UserProfileEntity>>>) s -> requestHunters()
                        .onErrorReturnItem(new ArrayList<UserProfileEntity>()))
                .map(list -> !sharedPref.hasSubscription() ? new ArrayList<UserProfileEntity>() : list)
                .map(onlineUsers -> {
                    // Earlier steps skip the tick when the token is empty or no location is known,
                    // turn a failed request into an empty list, and empty the list without a
                    // subscription; the stored users are then replaced wholesale with the result.
                    databaseProvider.deleteItems(UserProfileEntity.class);
                    databaseProvider.saveItems(onlineUsers);
                    this.onlineUsers = onlineUsers;
                    return onlineUsers;
                })
                .subscribe(this::dispatchUsersUpdate,
                        throwable -> {
                            // A stream error sends listeners an empty list, and the poll ends
                            // because the subscription terminates.
                            dispatchUsersUpdate(new ArrayList<>());
                        });
    }

    /**
     * Disconnects, closes and drops the socket so that enableSocket builds a new one carrying the
     * current token in its URL.
     */
    private void reconnect() {
        disableSocket();
        if (socket != null) {
            socket.close();
            socket = null;
        }
        enableSocket();
    }

    private void dispatchUsersUpdate(List<UserProfileEntity> users) {
        if (ListUtils.isEmpty(listeners)) {
            return;
        }
        for (UsersReceiveListener listener : listeners) {
            listener.usersReceived(users);
        }
    }

    private Flowable<List<UserProfileEntity>> requestHunters() {
        // A user who is not visible sends an empty script instead of the location query; the
        // response type stays the same.
        if (sharedPref.isUserVisible()) {
            DetectHuntersScript script = new DetectHuntersScript(lastLocation);
            System.out.println("**hunters script enabled! + " + sharedPref.isUserVisible());
            return requestExecutor.requestScriptWithResponse(script, UserProfileEntity.class);
        }
        EmptyScript script = new EmptyScript();
        System.out.println("**hunters empty script! + " + sharedPref.isUserVisible());
        return requestExecutor.requestScriptWithResponse(script, UserProfileEntity.class);
    }

    private void enableSocket() {

        // When the visibility flag is set, the socket is disconnected first and the flag cleared,
        // so this reconnect happens once per change.
        if (sharedPref.isUserVisibleChangedFlag()) {
            disableSocket();
            sharedPref.setUserVisibilityChangedFlag(false);
            enableSocketMethod();
            System.out.println("**enable socket after change visibility!!!");
        } else enableSocketMethod();

    }

    private void enableSocketMethod() {

        // Returns early when already connected or when no token exists, since the socket URL
        // carries the token.
        if (socket != null && socket.connected() ||
                TextUtils.isEmpty(tokenManager.getToken())) {
            Log.d("**", "**enableSocketMethod: return!");
            return;
        }

        if (socket != null) {
            Log.d("**", "**enableSocketMethod:!=null  connect!");

            socket.connect();
        }

        if (socket == null) {
            try {
                Log.d("**", "**enableSocketMethod: try to connect ");

                IO.Options opts = new IO.Options();
                opts.reconnection = true;
                opts.reconnectionDelay = RECONNECTION_DELAY;
                opts.reconnectionDelayMax = RECONNECTION_DELAY * 2;
                // With Integer.MAX_VALUE attempts the client keeps retrying without a practical
                // limit.
                opts.reconnectionAttempts = Integer.MAX_VALUE;

                Context context = ApplicationData.getInstance().getAppContext();
                // The URL is host and port from string resources followed by the token as the
                // Authorization query parameter.
                socket=IO.socket(String.format("%s:%s%s%s", context.getString(R.string.socket_host), context.getString(R.string.socket_port), "?Authorization=", tokenManager.getToken()));

            } catch (URISyntaxException e) {
                Log.d("**", "**enableSocketMethod: error "+e.getMessage());
                e.printStackTrace();
            }

            // Every connect, automatic reconnects included, starts a poll, and every disconnect
            // disposes it.
            socket.on(Socket.EVENT_CONNECT, args -> checkHunters());
            socket.on(Socket.EVENT_DISCONNECT, args -> stopUpdates());



            socket.connect();
        }
        else Log.d("**", "enableSocketMethod: socket !=null" );

        if (socket.connected()) {

            Log.d("**", "**enableSocketMethod: socketConnected!");
        } else {
            Log.d("**", "**enableSocketMethod: socketNotConnected!");
            socket.open();
        }
    }

    private void stopUpdates() {
        Log.d("**", "**enableSocket stopUpdates: ");

        if (huntersDisposable != null) {
            huntersDisposable.dispose();
            huntersDisposable = null;
        }
        // Listeners are told the list is empty, while onlineUsers and the database keep the last
        // result.
        dispatchUsersUpdate(new ArrayList<>());
    }

    private void disableSocket() {
        if (socket == null) {
            return;
        }
        socket.disconnect();
    }

    public void addListener(UsersReceiveListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UsersReceiveListener listener) {
        listeners.remove(listener);
    }

    /**
     * Null until the first poll completes; afterwards it is the list last stored by the poll.
     */
    public List<UserProfileEntity> getUsers() {
        return onlineUsers;
    }

    /**
     * Disabling only disconnects, keeping the socket object for enableSocketMethod to reuse; its
     * disconnect handler stops the poll.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            enableSocket();
        } else {
            disableSocket();
        }
    }



}
