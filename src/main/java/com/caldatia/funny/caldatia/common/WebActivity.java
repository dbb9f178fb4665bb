/*
 * Shows a page in a WebView below a title bar with a back button, opened through start with the
 * address passed as the "url" extra. onCreate reads that extra, and initViews configures WebView
 * settings, clients and key handling, loads the page and registers a JavaScript bridge named
 * payRedirect. A page calling the bridge's hello shows a success toast and closes the screen.
 * After each page finishes loading, a script limits images to the page width. Lifecycle methods
 * forward pause and resume to the WebView and destroy it with the activity.
 */
package com.caldatia.funny.caldatia.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldatia.funny.caldatia.module.base.BaseActivity;
import com.caldatia.funny.caldatia.utils.LogUtils;
import com.caldatia.funny.caldatia.utils.ToastUtils;
import com.hotlive.echat.R;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView = null;
    private ImageView backButton;
    private TextView titleView;
    private View divider;
    private RelativeLayout titleBar;
    private String url;

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        // Must be read before initViews, which loads this address.
        url = getIntent().getStringExtra("url");
        initViews();
    }

    @RequiresApi(api = 19)
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        backButton = (ImageView) findViewById(R.id.back);
        divider = findViewById(R.id.view);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setOnClickListener(this);

        applyStatusBarHeight(divider);
        titleView.setText(getString(R.string.recharge));

        // The field is declared further down and used only within this method.
        webSettings = webView.getSettings();
        // Mixed content mode exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setJavaScriptEnabled(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Uses cached resources even when stale and goes to the network only on a miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        webSettings.setAllowFileAccess(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // Passing true also deletes disk files, so the cache-first mode above starts empty for
        // this page.
        webView.clearCache(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with overview mode, this zooms a wide page out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(15);

        webSettings.setDomStorageEnabled(true);

        // The setting exists from API 17; false lets media start without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setWebViewClient(new WebViewClientImpl());
        webView.setWebChromeClient(new ChromeClient());
        // Back steps through page history first. With no history the listener returns false, so
        // the event reaches onBackPressed, which finishes.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        webView.loadUrl(url);
        jsBridge = new PayJsInterface();
        // Pages reach this object as window.payRedirect. On API 17 and later only methods
        // annotated @JavascriptInterface, here hello, can be called.
        webView.addJavascriptInterface(jsBridge, "payRedirect");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private WebSettings webSettings;
    private WebActivity.PayJsInterface jsBridge;


    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void finish() {
        // Removing every view detaches the WebView from the window before finishing. onDestroy
        // still calls destroy on the held reference.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private class ChromeClient extends WebChromeClient {

    }

    private class WebViewClientImpl extends WebViewClient {

        /**
         * Loads every navigation in this same WebView, and true tells it the navigation was
         * handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page load, so each page gets the image script.
            injectImageScaling();
        }
    }

    @Override
    public void onBackPressed() {
        // Reached when the WebView's key listener does not consume back, and closes the screen
        // directly.
        finish();
    }

    private void injectImageScaling() {
        // The javascript: URL runs in the current page. It gives each img a max width of 100% and
        // automatic height, so wide images shrink while keeping their proportions.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }


    /**
     * This is an inner class so it can use the activity's getString, runOnUiThread and finish.
     */
    class PayJsInterface {
        /**
         * Bridge calls arrive on a thread other than the UI thread, which is why handleResult
         * posts finish through runOnUiThread.
         */
        @JavascriptInterface
        public void hello() {
            LogUtils.INSTANCE.logError("WebActivity", "jsonString =");
            ToastUtils.INSTANCE.showShortToast(getString(R.string.recharge_success));
            handleResult("true");
        }

        public void handleResult(final String responseInfo) {
            Log.e("web结束这个页面", responseInfo);
            // Only "true" after trimming closes the screen. For example, " true " closes it, while
            // "false" or "TRUE" leaves the page open.
            if (!responseInfo.equals("false") && responseInfo.trim().equals("true")) {
                Log.e("关闭", "finish");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    }


}
