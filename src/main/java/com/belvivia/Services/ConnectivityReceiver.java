/*
 * Forwards every connectivity broadcast to a single static listener as an online state that
 * isConnected works out fresh each time.
 */
package com.belvivia.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvivia.Controller.AppController;

/**
 * Registered in the manifest for connectivity changes; tells the one listener that
 * AppController.setConnectivityListener set last.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static and single: each new setting replaces the old one, and a broadcast with no listener
     * set is dropped.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        // Uses the application context from AppController, so AppController must exist before this
        // is called.
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives false; a network still connecting already counts as online.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
