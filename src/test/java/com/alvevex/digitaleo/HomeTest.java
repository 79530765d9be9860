/*
 * Drives MainActivity's home tab after a direct login. The history list must show as many rows as
 * the server's history, with a new entry's discount and relative time, and pull-to-refresh must
 * fetch the list again. A scanned code must pass through ScanFragment back to home, show its
 * message, and add exactly one history row, even after the home view is rebuilt.
 */
package com.alvevex.digitaleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvevex.digitaleo.fragment_home.HomeFragment;
import com.alvevex.digitaleo.fragment_scan.ScanFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

public class HomeTest extends AppTestBase {

    private static int historySize() throws Exception {
        // Asks the server directly, so the expected row count does not depend on the screen under
        // test.
        return post(new OkHttpClient(), "history", "helper", null).getAsJsonArray("data").size();
    }

    private static boolean rowsShown(HomeFragment home, int rows) {
        // Lays out first because a RecyclerView has no child rows until layout.
        layOut(home.mRecyclerView);
        return home.mRecyclerView.getAdapter() != null && home.mRecyclerView.getChildCount() == rows;
    }

    @Test
    public void homeListsHistoryRefreshesAndShowsHeader() throws Exception {
        logIn();
        String message = post(new OkHttpClient(), "qrcode", "helper", "{\"qrcode\":\"SHOP-1\"}").get("message").getAsString();
        // Keeps only the word before " discount"; for example, "Code SHOP-1 gives you 10%
        // discount" gives "10%".
        String discount = message.replaceAll(".* gives you (\\S+) discount", "$1");
        // Taken before the activity starts, so both the first load and the refresh are counted,
        // which makes before + 2.
        int before = requests("GET /history?").size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) screen(main.homeFragment);
        int rows = historySize();
        waitFor(() -> rowsShown(home, rows));
        assertNotNull(findText(home.mRecyclerView.getChildAt(0), discount));
        assertNotNull(findText(home.mRecyclerView, main.getString(R.string.time_a_moment_ago)));
        assertEquals("Customer " + USER, home.mProfileNameTextView.getText().toString());
        assertTrue(home.mPromotionTextView.getText().toString().endsWith("%"));

        // The listener is read from the private mListener field by reflection and called directly,
        // as a swipe gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.mSwipeRefreshLayout)).onRefresh();
        waitFor(() -> requests("GET /history?").size() == before + 2 && !home.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void scannedCodeIsSentAndItsMessageShownWhileHistoryReloads() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) screen(main.homeFragment);
        int rows = historySize();
        waitFor(() -> rowsShown(home, rows));

        main.findViewById(R.id.buttonScan).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without camera permission, the first tap stays on home.
        assertTrue(screen(main.homeFragment) instanceof HomeFragment);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.buttonScan).performClick();
        waitFor(() -> screen(main.homeFragment) instanceof ScanFragment);
        ScanFragment scan = (ScanFragment) screen(main.homeFragment);
        // Feeds a result straight to the callback, with no camera involved.
        scan.callback.barcodeResult(new BarcodeResult(new Result("SHOP-7", null, null, BarcodeFormat.QR_CODE), null));

        waitFor(() -> screen(main.homeFragment) instanceof HomeFragment
                && ((HomeFragment) screen(main.homeFragment)).mPopupView.getVisibility() == View.VISIBLE);
        HomeFragment back = (HomeFragment) screen(main.homeFragment);
        assertTrue(back.mPopupTextView.getText().toString().startsWith("Code SHOP-7 gives you "));
        // The reloaded history must gain exactly one row for the scanned code.
        waitFor(() -> rowsShown(back, rows + 1));

        // Back from another screen, the home view is made anew and must not send the code again.
        main.findViewById(R.id.buttonHelp).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.onBackPressed();
        waitFor(() -> screen(main.homeFragment) instanceof HomeFragment);
        waitFor(() -> rowsShown((HomeFragment) screen(main.homeFragment), rows + 1));
        // The server's history still has just one extra entry, so the rebuilt view did not send
        // SHOP-7 again.
        assertEquals(rows + 1, historySize());
    }
}
