/*
 * Static network helpers: isNetworkAvailable reports whether the active network is connected, and
 * getJSONString returns a URL's body as a string. The last connectivity answer is kept in the
 * static connected field.
 */
package com.valdelin.norraren;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {
    private static Utils instance = new Utils();
    static Context context;
    /**
     * Holds the last answer from isNetworkAvailable; it is returned unchanged when a check throws,
     * and it is false before any successful check.
     */
    static boolean connected = false;
    ConnectivityManager connectivityManager;
    NetworkInfo wifiInfo, mobileInfo;
        public Utils() {
    }
    /**
     * Stores the application context in a static field and returns the one shared instance;
     * neither static helper reads that context.
     */
    public static Utils getInstance(Context ctx) {
        context = ctx.getApplicationContext();
        return instance;
    }
    public static boolean isNetworkAvailable(Activity activity) {
        // Checks connectivity
        try {
            ConnectivityManager ConnectionManager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = ConnectionManager.getActiveNetworkInfo();
            // Counts as connected only when an active network exists and is both available and
            // connected.
            if (networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected()) {
                connected = true;
            } else {
                connected = false;
            }
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }
    public static String getJSONString(String urlString) {
        HttpURLConnection urlConnection = null;
        String response = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request; any status other than 200 leaves response null.
            if (urlConnection.getResponseCode() == 200) {
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                // loop to read bytes from stream and write to array output stream
                int i;
                // Copies the stream one byte at a time into the buffer until read returns -1 at
                // the end of the stream.
                while((i=in.read())!=-1){
                    arrayOutputStream.write(i);
                }
                byte[] jsonBytes = arrayOutputStream.toByteArray();
                // Decodes the bytes with the platform's default charset.
                String jsonString = new String(jsonBytes);
                response = jsonString;
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success, on a non-200 status and after an exception, once a connection
            // object exists.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }
}
