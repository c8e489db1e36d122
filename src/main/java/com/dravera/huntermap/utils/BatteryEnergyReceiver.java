/*
 * The caller registers the receiver with its own filter. Each battery-low broadcast is passed to
 * onBatteryEnergyLow and each battery-okay broadcast to onBatteryEnergyOk.
 */
package com.dravera.huntermap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the system's battery low / okay broadcasts to the listener.
 */
public class BatteryEnergyReceiver extends BroadcastReceiver {

    public interface OnBatteryEnergyListener {
        void onBatteryEnergyOk();

        void onBatteryEnergyLow();
    }

    private final OnBatteryEnergyListener listener;

    public BatteryEnergyReceiver(OnBatteryEnergyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. Comparing from the constant's side keeps a null action from
        // throwing.
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            listener.onBatteryEnergyLow();
        } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
            listener.onBatteryEnergyOk();
        }
    }
}
