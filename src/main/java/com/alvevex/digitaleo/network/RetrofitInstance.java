/*
 * Builds the Retrofit client for the API. getRetrofitInstance pairs a Gson converter with a new
 * OkHttpClient from getOkHttpClient. That client pins certificates for the base URL's host through
 * TrustKit. Its one interceptor adds fixed headers, the device ID and type, the stored bearer
 * token and a lang query parameter to each request. On 401, 403 or 498 the interceptor clears
 * stored credentials and posts UnauthorizedEvent on the default EventBus. On 200 it buffers the
 * body again and swaps an HTML rejection page for a JSON error. The native library keys must load
 * before getApiSecret can supply the API key header.
 */
package com.alvevex.digitaleo.network;

import android.content.Context;
import android.os.Build;

import com.alvevex.digitaleo.MainApplication;
import com.alvevex.digitaleo.helper.CredentialHelper;
import com.alvevex.digitaleo.helper.PreferenceHelpers;
import com.alvevex.digitaleo.model.UnauthorizedEvent;
import com.datatheorem.android.trustkit.TrustKit;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitInstance {
    /**
     * Seconds, used for the connect, read and write timeouts alike.
     */
    public static final int TIMEOUT = 120;

    public static native String getApiSecret();

    static {
        // Runs once when the class is first initialized, before any call to getApiSecret. If the
        // library cannot be found, UnsatisfiedLinkError is thrown and the class fails to
        // initialize.
        System.loadLibrary("keys");
    }

    public static Retrofit getRetrofitInstance() {
        // Builds a new Retrofit, and with it a new OkHttpClient, on each call. Nothing is cached,
        // so a caller that wants one shared client must keep the result.
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }

    /**
     * The server address; the system property digitaleo.baseUrl points it at another server.
     */
    public static String getBaseUrl() {
        return System.getProperty("digitaleo.baseUrl", "https://api.example");
    }

    // Extracts the readable message from an HTML rejection page
    public static String f5Message(String message){
        // Keeps the text from the first "Your" onward. The caller passes only bodies that contain
        // "Your support ID", so a match exists, but an earlier "Your" would start the message
        // sooner.
        String partialString = message.substring(message.indexOf("Your"));
        // Removes only this exact trailing back link and the closing tags. Any other markup stays,
        // and if the tail differs at all nothing is removed.
        return partialString.replace("<br><br><a href=\'javascript:history.back();\'>[Go Back]</a></body></html>", "");
    }

    public static OkHttpClient getOkHttpClient() {
        Interceptor interceptor = chain -> {
            // header() replaces any value already set under the same name instead of adding a
            // second one.
            Request.Builder builder = chain.request().newBuilder();
            builder.header("X-ODP-API-KEY", getApiSecret());
            builder.header("Cache-Control", "no-cache");
            builder.header("DeviceID", getDeviceID());
            builder.header("X-OS-Version", Build.VERSION.RELEASE);
            builder.header("X-Device-Type", getDeviceType());
            builder.header("X-ODP-APP-VERSION", "1.0.0");
            builder.header("X-FROM-APP", "eshret");
            builder.header("X-ODP-CHANNEL", "mobile");

            // The token is read on each request, so a login or a reset takes effect on the next
            // call without a new client.
            String jwt = CredentialHelper.getToken(MainApplication.getContext());
            // A null or empty token removes Authorization completely, even one the caller set.
            if (jwt != null && !jwt.equals("")) {
                builder.header("Authorization", "Bearer " + jwt);
            } else builder.removeHeader("Authorization");

            Request request = builder.build();

            String currentLanguage = PreferenceHelpers.getLanguage(MainApplication.getContext());

            // addQueryParameter appends and does not replace, so a URL that already carries lang
            // ends up with two.
            HttpUrl newUrl =
                    request
                            .url()
                            .newBuilder()
                            .addQueryParameter("lang", currentLanguage)
                            .build();

            Request newRequest = request.newBuilder().url(newUrl).build();
            Response originalResponse = chain.proceed(newRequest);
            // 401, 403 and 498 are handled the same way: credentials are cleared and the event is
            // posted, but the original response still goes back to the caller.
            if (originalResponse.code() == 401) {
                CredentialHelper.reset(MainApplication.getContext());
                EventBus.getDefault().post(UnauthorizedEvent.instance());
            } else if (originalResponse.code() == 403) {
                CredentialHelper.reset(MainApplication.getContext());
                EventBus.getDefault().post(UnauthorizedEvent.instance());
            } else if (originalResponse.code() == 498) {
                CredentialHelper.reset(MainApplication.getContext());
                EventBus.getDefault().post(UnauthorizedEvent.instance());
            } else if (originalResponse.code() == 200) {
                // string() reads and closes the body stream, so the response is rebuilt below with
                // a new body, or Retrofit would find nothing left to read.
                String responseBodyString = originalResponse.body().string();

                Response.Builder newResponse = null;
                ResponseBody body;
                // A rejection page arrives with 200; replace it with a JSON error body
                if (responseBodyString.contains("Your support ID")) {
                    String responseMessage = f5Message(responseBodyString);

                    JSONObject jsonObject = null;

                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("code", originalResponse.code());
                        jsonObject.put("message", responseMessage);
                        jsonObject.put("success", false);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                    // Keeps the original content type and 200 status and replaces only the body,
                    // giving for example {"code":200,"message":"Your support ID
                    // ...","success":false}.
                    body = ResponseBody.create(originalResponse.body().contentType(), jsonObject.toString());
                    newResponse = originalResponse.newBuilder();
                } else {
                    MediaType contentType = originalResponse.body().contentType();
                    newResponse = originalResponse.newBuilder();
                    // Other 200 bodies pass on as the same text with their original content type.
                    body = ResponseBody.create(contentType, responseBodyString);
                }
                return newResponse.body(body).build();
            }
            // Any other status, including other 2xx codes, returns the response untouched, its
            // body unread.
            return originalResponse;
        };

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // The pinned host comes from getBaseUrl when the client is built. TrustKit must already be
        // initialized for getInstance to succeed.
        String host = HttpUrl.get(getBaseUrl()).host();
        client.sslSocketFactory(TrustKit.getInstance().getSSLSocketFactory(host),
                TrustKit.getInstance().getTrustManager(host));
        // Added as an application interceptor, so it runs once per call and sees the final
        // response after any redirects.
        client.addInterceptor(interceptor);
        client.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        client.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        client.writeTimeout(TIMEOUT, TimeUnit.SECONDS);
        return client.build();
    }

    public static String getDeviceID() {
        Context context = MainApplication.getContext();
        // A UUID is made on first use and stored, so later requests send the same ID. Only null
        // triggers one, so a stored empty string is returned as it is.
        String id = PreferenceHelpers.getDeviceID(context);
        if (id == null) {
            id = UUID.randomUUID().toString();
            PreferenceHelpers.setDeviceID(context, id);
        }
        return id;
    }
    public static String getDeviceType() {
        java.lang.reflect.Field[] fields = Build.VERSION_CODES.class.getFields();
        // Uses the name of the static int VERSION_CODES field whose value is SDK_INT. The result
        // looks like "[Android][maker][model 13] [name]".
        String codeName = "";
        // No break: if several int constants equal SDK_INT, the last in getFields order wins. If
        // none match, codeName stays empty and the suffix reads "[]".
        for (java.lang.reflect.Field field : fields) {
            try {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
                        && field.getInt(null) == Build.VERSION.SDK_INT) {
                    codeName = field.getName();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return "[Android][" + Build.MANUFACTURER + "][" + Build.MODEL + " " + Build.VERSION.RELEASE + "] [" + codeName + "]";
    }
}
