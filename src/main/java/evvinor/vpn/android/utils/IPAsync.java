/*
 * Runs one HTTP GET off the main thread and reads the first line of the reply as the address. The
 * address, or the failure message, goes to the listener on the main thread. Failing to connect or
 * read within 10 s also counts as a failure.
 */
package evvinor.vpn.android.utils;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Asks an IP-echo web service for the device's public address. The service's address is the
 * system property ip.service.url.
 */
public class IPAsync extends AsyncTask<Void, Void, String> {

    public interface OnIpLoadListener {
        void onProfileLoadSuccess(String result);

        void onProfileLoadFailed(String result);
    }

    private final OnIpLoadListener listener;
    /**
     * Set on the background thread only when the request fails. onPostExecute reads it after
     * doInBackground has returned.
     */
    private String error;

    public IPAsync(Activity activity, OnIpLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            URLConnection connection = new URL(System.getProperty("ip.service.url", "https://api.ipify.org")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                // Only the trimmed first line counts. An empty reply makes readLine return null,
                // and the exception from trim lands in the catch as a failure.
                return reader.readLine().trim();
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so onProfileLoadFailed
            // never receives null from here.
            error = String.valueOf(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            listener.onProfileLoadSuccess(result);
        } else {
            listener.onProfileLoadFailed(error);
        }
    }
}
