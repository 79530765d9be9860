/*
 * Shows the support screen: a fixed title, a back button that hands off to the host activity, and
 * a WebView that renders the term_condition HTML string resource. The HTML is encoded as UTF-8,
 * then Base64, and passed to loadData. A custom WebViewClient catches link taps: mailto links open
 * a send-to intent, tel links open the dialer, and every other link loads into the same WebView.
 * The newInstance factory attaches an empty argument bundle.
 */
package com.alvevex.digitaleo.fragment_webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvevex.digitaleo.BaseFragment;
import com.alvevex.digitaleo.R;

import java.io.UnsupportedEncodingException;

public class WebViewFragment extends BaseFragment {

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * The argument bundle is empty, so the fragment's content comes only from resources and not
     * from the caller.
     */
    public static WebViewFragment newInstance() {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView)view.findViewById(R.id.textViewTitle)).setText(getString(R.string.more_menu_support));
        view.findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so a late click does
                // nothing instead of crashing.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

        WebView webView = view.findViewById(R.id.webview);
        // Both shouldOverrideUrlLoading overloads turn the URL into a Uri and pass it to
        // proceedUrl, so link handling stays the same on every API level.
        webView.setWebViewClient(new WebViewClient() {

            private void proceedUrl(WebView view, Uri uri) {
                try {
                    if (uri.toString().startsWith("mailto:")) {
                        startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                    } else if (uri.toString().startsWith("tel:")) {
                        startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    } else {
                        // Loads into the outer webView captured from onViewCreated, not the view
                        // parameter; in this setup both refer to the same WebView.
                        webView.loadUrl(uri.toString());
                    }
                } catch (ActivityNotFoundException e) {
                    // No installed app handles the link, so the tap does nothing.
                    e.printStackTrace();
                }
            }

            // The framework calls this overload on API 24 and later, which pass a
            // WebResourceRequest instead of a String.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                proceedUrl(view, uri);
                // Returning true tells the WebView not to navigate by itself, because proceedUrl
                // has already handled the link.
                return true;
            }

            // Older platforms call this String overload; newer ones call the overload above.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Uri uri = Uri.parse(url);
                proceedUrl(view, uri);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        // The loaded HTML can run scripts only because of this setting.
        webSettings.setJavaScriptEnabled(true);

        String text = getString(R.string.term_condition);

        try {
            // Base64 encoding stops loadData from giving characters such as '#' or '%' in the HTML
            // a special meaning. The charset in the MIME type makes the decoded bytes read back as
            // UTF-8.
            webView.loadData(Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support UTF-8, so this branch does not run in
            // practice; if it did, the WebView would stay empty.
            e.printStackTrace();
        }
    }
}
