/*
 * Sends the app's API requests through one static asynchronous client. get, post and put each take
 * a path relative to API_LINK, optional extra headers and form parameters, and pass the response
 * to the caller's handler when it completes. Each of them tags non-null parameters with
 * channel=MOB before sending. delete is sent as a POST to the path plus /delete, with an
 * Authorization header and a modification time. registerGcmUser builds a registration request from
 * saved preferences and only logs the outcome.
 */
package com.teldatra.apps.krwiodawcy.entities;

import android.util.Log;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Calendar;
import java.util.Map;

import org.apache.http.Header;

public class RequestUtils {

    public static final String APP_LINK = "http://www.donor-app.example";
    // The setting "api.link" points the app at another server, e.g. the stand-in on this machine.
    public static final String API_LINK = System.getProperty("api.link", "https://www.donor-app.example/api/v1");

    public static final String LOGIN_ENDPOINT = "/login";
    public static final String REGISTER_ENDPOINT = "/register";
    public static final String DONATION_STATION_ENDPOINT = "/stations/list";
    public static final String SHELTER_ENDPOINT = "/shelters/list";
    public static final String OTHERS_ENDPOINT = "/others/list";
    public static final String OTHER_SHELTER_ENDPOINT = "/shelters/others/list";
    public static final String SHOP_ENDPOINT = "/shops/list";
    public static final String TRANSPORT_DISCOUNT_ENDPOINT = "/transport/list";
    public static final String HELP_SOMEONE_ENDPOINT = "/help_someone/list";
    public static final String HELP_SOMEONE_ADD_ENDPOINT = "/help_someone/add";
    public static final String GCM_REGISTER_USER = "/gcm/register";
    public static final String DONATION_ENDPOINT = "/donations";
    public static final String DONATION_AFTER_REGISTRATION = "/donations/sync/register";
    public static final String AFTER_LOGIN_SYNC_ENDPOINT = "/donations/sync/new";
    public static final String DONATION_ID_UPDATE = "/donations/update_app_id";
    public static final String DONATION_SYNC_DATA = "/donation/sync_data";

    /**
     * One client is shared by every call, and addHeader sets headers on this client, so headers
     * given for one request are also sent with later requests unless those requests replace them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, Map<String, String> headers, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        // A null params skips the channel tag, and the request goes out with no form parameters at
        // all.
        if (params != null) {
            params.put("channel", "MOB");
        }

        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                client.addHeader(header.getKey(), header.getValue());
            }
        }

        // Returns at once, and the handler runs later when the response or a failure arrives; for
        // example, get(SHOP_ENDPOINT, params, h) requests API_LINK followed by /shops/list.
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * The overloads without headers pass null, which skips the header loop.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        get(url, null, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        post(url, null, params, responseHandler);
    }

    public static void post(String url, Map<String, String> headers, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        if (params != null) {
            params.put("channel", "MOB");
        }
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                client.addHeader(header.getKey(), header.getValue());
            }
        }
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        put(url, null, params, responseHandler);
    }

    public static void put(String url, Map<String, String> headers, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        if (params != null) {
            params.put("channel", "MOB");
        }
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                client.addHeader(header.getKey(), header.getValue());
            }
        }
        client.put(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Deletes with a POST to url + "/delete" rather than an HTTP DELETE; for example, url
     * "/donations/5" becomes API_LINK + "/donations/5/delete".
     */
    public static void delete(String url, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("channel", "MOB");
        // Stamps the request with the current time in epoch milliseconds.
        params.put("modificationDate", Calendar.getInstance().getTimeInMillis());
        client.addHeader("Authorization", MyApp.getAccessToken());
        client.post(getAbsoluteUrl(url) + "/delete", params, responseHandler);
    }

    /**
     * Joins the two strings with nothing in between, so relativeUrl must begin with a slash, as
     * every endpoint constant here does.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return API_LINK + relativeUrl;
    }

    /**
     * Sends the registration id with the saved blood group and default donation station. A
     * preference that is missing falls back to 0, so the server receives 0 rather than no value.
     */
    public static void registerGcmUser(String regId) {
        RequestParams params = new RequestParams();
        params.put("gcmRegId", regId);
        params.put("bloodGroup", MyApp.getPrefs().getInt("bloodGroup", 0));
        params.put("donationStation", MyApp.getPrefs().getLong("defualtDonationStation", 0L));
        post(GCM_REGISTER_USER, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure is only logged; nothing retries the registration or reports it to the
                // caller.
                Log.i("INFO", throwable.getLocalizedMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("INFO", responseString);
            }
        });
    }
}
