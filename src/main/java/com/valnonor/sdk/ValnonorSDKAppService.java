/*
 * Holds the SDK's process-wide state in static fields and carries every platform call. Callers
 * build a body with fields, send it with request from the main thread or with post off it, and
 * test the answer with accepted. A failed connection or an unreadable reply comes back as an
 * answer holding only a msg, so callers always get a JSONObject and check its code instead of
 * catching.
 */
package com.valnonor.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.util.UConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's state for the process, and its one way to the platform: a POST of a JSON object to
 * UConstants.URL_SERVER + the call's name, with a JSON object back whose code is 1 when accepted.
 */
public class ValnonorSDKAppService {
    private static final String TAG = "ValnonorSDK";

    /**
     * Set by BaiDuUMStatistics and sent as appid with the login call.
     */
    public static int appId;
    /**
     * Copied from the login answer; 0 when the answer lacks it.
     */
    public static int forceIdentify;
    public static String inviteCode = "";
    /**
     * The balances are copied from the login answer and are 0 when the answer lacks them.
     */
    public static double platformCoinBalance;
    public static double voucherBalance;
    /** The signed-in account, null when nobody is signed in. */
    public static String username;
    /** The discount that sign-in brings; 1 is none. */
    public static double discount = 1;
    public static OnLoginListener loginListener;
    public static OnPaymentListener paymentListener;

    public interface Answer {
        void onAnswer(JSONObject answer);
    }

    /** Sends the call off the main thread and hands its answer to answer on the main thread. */
    public static void request(final String call, final Map<String, Object> body, final Answer answer) {
        // doInBackground runs post on a worker thread and onPostExecute runs answer on the main
        // thread, so answer may touch views.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                return post(call, body);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                answer.onAnswer(result);
            }
        }.execute();
    }

    /** Blocks; a call that fails answers as refused, with "网络错误". */
    public static JSONObject post(String call, Map<String, Object> body) {
        try {
            // The call's name is appended straight to the server base, so "login" becomes
            // URL_SERVER + "login".
            HttpURLConnection connection = (HttpURLConnection) new URL(UConstants.URL_SERVER + call).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // These are ten-second limits for connecting and for each read; a timeout is an
            // IOException and so becomes a refused answer.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(new JSONObject(body).toString().getBytes("UTF-8"));
            out.close();
            // A status outside 2xx makes getInputStream throw IOException, which ends in the
            // fallback answer below.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(text.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, call + ": " + e);
            // It has no code, so accepted returns false for it and callers show its msg.
            return new JSONObject(Collections.singletonMap("msg", "网络错误"));
        }
    }

    public static boolean accepted(JSONObject answer) {
        // optInt gives 0 for a missing or non-numeric code, so anything but an explicit 1 is
        // refused.
        return answer.optInt("code") == 1;
    }

    /** A call's body from name, value pairs. */
    public static Map<String, Object> fields(Object... namesAndValues) {
        Map<String, Object> body = new HashMap<>();
        // namesAndValues must alternate a String name and its value and have an even length; a
        // repeated name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return body;
    }
}
