/*
 * Robolectric base for tests that drive the app over HTTP against a StubServer that is started on
 * first use and kept for the whole JVM. Before each test it sets the digitaleo.baseUrl system
 * property to the server's URL. Helpers run the main looper until a condition holds, read the
 * server's request log, search view trees for text, lay views out so lists bind rows, and log in
 * over OkHttp the way the app's screens do.
 */
package com.alvevex.digitaleo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvevex.digitaleo.helper.CredentialHelper;
import com.alvevex.digitaleo.helper.PreferenceHelpers;
import com.alvevex.digitaleo.model.HttpResponse.ConfirmationResponse;
import com.alvevex.digitaleo.network.RetrofitInstance;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stub.StubServer;

/** Runs the app against one server stand-in, started in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String USER = "07701234567";
    /**
     * Static, so one server serves every test class; its request log and sms map build up across
     * tests, which is why tests compare counts against a before value.
     */
    public static StubServer server;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            server = new StubServer(0, USER, "someone@example.com");
            server.start();
        }
        System.setProperty("digitaleo.baseUrl", server.url());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the ten-second limit; each round first runs queued
        // main-thread work, which is where Retrofit callbacks land.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle and check after the loop lets a condition met in the final round pass, and
        // makes a miss fail with a message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The requests the stand-in has had that begin with prefix (method and path), in order. */
    public static List<String> requests(String prefix) {
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.startsWith(prefix)).collect(Collectors.toList());
        }
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** Lays a view out as on a 720 pixel wide screen, so that a list makes its rows. */
    public static <T extends View> T layOut(T view) {
        // EXACTLY specs force 720 by 2560 whatever the layout params say; a RecyclerView creates
        // no child rows until it is measured and laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 2560);
        return view;
    }

    /** The visible screen of a tab's or the login's navigation host. */
    public static androidx.fragment.app.Fragment screen(androidx.fragment.app.Fragment host) {
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Logs in at the server as the app does (captcha, login, passcode) and stores the token. */
    public static String logIn() throws Exception {
        OkHttpClient client = new OkHttpClient();
        String device = "helper";
        // The same DeviceID is used on every request, because captchaText looks the captcha up by
        // it.
        post(client, "captcha", device, null);
        // The PID is whatever follows PID= in nextUrl; for example, a nextUrl ending in ?PID=abc
        // gives abc.
        String pid = post(client, "login", device, "{\"username\":\"" + USER + "\",\"captcha\":\"" + server.captchaText(device) + "\"}")
                .get("nextUrl").getAsString().split("PID=")[1];
        // The passcode is read from the server's sms map for USER, and the full answer is parsed
        // as a ConfirmationResponse, as the app's confirm call does.
        ConfirmationResponse confirmed = new Gson().fromJson(post(client, "confirm", device,
                "{\"PID\":\"" + pid + "\",\"passcode\":\"" + server.sms.get(USER) + "\"}"), ConfirmationResponse.class);
        CredentialHelper.setToken(RuntimeEnvironment.getApplication(), confirmed.access_token);
        PreferenceHelpers.saveConfig(RuntimeEnvironment.getApplication(), confirmed.config);
        return confirmed.access_token;
    }

    public static JsonObject post(OkHttpClient client, String path, String device, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(RetrofitInstance.getBaseUrl() + path).header("DeviceID", device);
        // Once a token is stored, every later request carries it, including those of a later
        // logIn.
        String token = CredentialHelper.getToken(RuntimeEnvironment.getApplication());
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        if (json != null) {
            // Without json the builder stays a GET, so captcha and history reads are GETs while
            // login, confirm and qrcode are POSTs.
            request.post(RequestBody.create(MediaType.get("application/json"), json));
        }
        try (okhttp3.Response response = client.newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }
}
