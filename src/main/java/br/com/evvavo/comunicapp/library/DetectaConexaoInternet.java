package br.com.evvavo.comunicapp.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection. The ConnectivityManager is read when asked,
 * so an Activity may create this in a field initialiser, before it has its context.
 */
public class DetectaConexaoInternet {

    private Context mContext;

    public DetectaConexaoInternet(Context context) {
        this.mContext = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }
}
