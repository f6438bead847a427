/*
 * Wraps a HybridWebView and a separate loading WebView, both found in the inflated layout, and
 * forwards navigation, script execution, state saving and listener setup to the hybrid view. Each
 * loadUrl shows the loading page first and then starts the real load; hiding the loading page
 * again is left to showLoading(false). While the container is not VISIBLE, it reports touch and
 * click events as unhandled. The child views are looked up only after inflation, so most
 * forwarding methods check the hybrid view for null and do nothing when it is absent.
 */
package vn.com.teltazo.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import vn.com.teltazo.R;

public class HybridContainerView extends RelativeLayout {

    WebView mLoadingView;
    HybridWebView mWebView;

    public HybridContainerView(Context context) {
        super(context);
    }

    public HybridContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HybridContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children exist only once XML inflation finishes, so the lookups happen here. A
        // container built in code without inflation keeps both fields null.
        initViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A hidden or gone container returns false, so the event counts as unconsumed and never
        // reaches the web views inside it.
        if (getVisibility() != VISIBLE) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        if (getVisibility() != VISIBLE) {
            return false;
        }

        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != VISIBLE) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    void initViews() {
        mWebView = findViewById(R.id.hybrid_web_view);
        mLoadingView = findViewById(R.id.loading_view);
    }

    public void showLoading(boolean isShow) {
        if (isShow) {
            mLoadingView.setVisibility(VISIBLE);
            // The loading page is loaded again from the app's assets each time it is shown.
            mLoadingView.loadUrl("file:///android_asset/loading.html");
        } else {
            mLoadingView.setVisibility(GONE);
        }
    }

    public void setListener(HybridWebView.EventListener listener) {
        if (mWebView != null) {
            mWebView.setListener(listener);
        }
    }

    public void executeJS(String function) {
        if (mWebView != null) {
            // Runs script in the current page: executeJS("foo(1)") loads the URL
            // "javascript:foo(1)".
            mWebView.loadUrl("javascript:" + function);
        }
    }

    public void loadUrl(String url) {
        showLoading(true);

        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    public boolean canGoBack() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }

        return false;
    }

    public void setRendererPriorityPolicy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
    }

    public void reload() {
        // Reloads by running location.reload in the page through executeJS, so nothing happens
        // when the hybrid view is absent.
        executeJS("location.reload('true');");
    }

    public void saveState(Bundle outState) {
        if (mWebView != null) {
            mWebView.saveState(outState);
        }
    }

    public void restoreState(Bundle inState) {
        if (mWebView != null) {
            mWebView.restoreState(inState);
        }
    }
}
