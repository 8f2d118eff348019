/*
 * Logs to the debug log whether a Wi-Fi or mobile network is connected or connecting, each time
 * the receiver gets a broadcast. Nothing is stored or passed on.
 */
package solvelia.mete.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(final Context context, final Intent intent) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile= cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isConnected = false;

        // A null NetworkInfo for either type counts as not connected, so a device without that
        // radio falls through to the other check.
        if(wifi !=null && wifi.isConnectedOrConnecting()) {
            isConnected = true;
        }
        else if(mobile!=null && mobile.isConnectedOrConnecting())
        {
            isConnected = true;
        }

        if (isConnected)
            Log.d("Network Available ", "YES");
        else
            Log.d("Network Available ", "NO");
    }

}
