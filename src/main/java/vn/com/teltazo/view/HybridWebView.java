/*
 * A WebView set up for a hybrid page: script, DOM storage and app cache are on, zoom is off, and
 * media may start without a user gesture on newer platforms. The view exposes itself to page
 * script under the name androidLink, so the page can call onHybridLink, which forwards to the
 * EventListener. Load errors are remembered per URL, handed to the listener's onPageFinished for
 * that URL, and then dropped. HTTP authentication requests are always cancelled, and remote
 * content debugging is turned on only in debuggable builds.
 */
package vn.com.teltazo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import vn.com.teltazo.core.utils.Utils;

public class HybridWebView extends WebView {

    private EventListener mListener;
    private Map<String, Integer> mMapError = new HashMap<>();

    public HybridWebView(Context context) {
        super(context);

        init();
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    void init() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // On API 17 and later, only methods marked @JavascriptInterface can be called from the
        // page as window.androidLink; here that is onHybridLink.
        addJavascriptInterface(this, "androidLink");

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                System.out.println("[HybridWebView] : " + consoleMessage.message());

                return super.onConsoleMessage(consoleMessage);
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Cancelling makes any page behind HTTP authentication fail instead of prompting
                // the user.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Utils.log("onReceivedError", description + " - " + failingUrl);
                // A later error for the same URL overwrites the earlier code. The entry stays
                // until onPageFinished runs for that URL.
                mMapError.put(failingUrl, errorCode);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) {
                    // remove both reads and clears the code. If a load of X fails with code -2, -2
                    // is reported; the next clean load of X reports null.
                    mListener.onPageFinished(view, url, mMapError.remove(url));
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @JavascriptInterface
    public void onHybridLink(String name, String jsonParams) {
        // WebView calls this on its own background thread, not the UI thread. Exceptions from the
        // listener are logged here instead of reaching the script bridge.
        try {
            if (mListener != null) {
                mListener.onHybridLink(name, jsonParams);
            }
        } catch (Exception e) {
            Utils.log(e, false);
        }
    }

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    public interface EventListener
    {
        void onPageFinished(WebView view, String url, Integer errCode);
        void onHybridLink(String name, String jsonParams);
    }
}
