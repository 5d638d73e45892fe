/*
 * Shows a web page in a WebView under an action bar, with a progress bar, taking the address and
 * title from the launching intent or from saved state. onCreate reads the extras and builds the
 * bar, and init finds the views. onStart installs the clients, writes the session cookie and loads
 * the page with token headers. onNewIntent swaps in a new address and reruns onStart. The url,
 * title, loadedUrl and isError fields carry state between these callbacks, and onBackPressed walks
 * WebView history unless a main-frame error has replaced the page with the bundled error page.
 */
package com.vallator.suponline.HandheldVallator.loadweb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alipay.sdk.app.EnvUtils;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;

import darks.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class WebActivity extends BaseRxActivity {

    private String url;
    private String title;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    /**
     * Set once a main-frame load fails and the error page is shown; onBackPressed then leaves the
     * activity instead of stepping back through WebView history.
     */
    private boolean isError = false;
    /**
     * Address last passed to loadUrl; it starts null, so the first onStart always loads.
     */
    private String loadedUrl;
    private DataManager mDataManager;
    private static Logger log = Logger.getLogger(WebActivity.class);
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //测试环境变量
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        super.onCreate(savedInstanceState);
        mDataManager= (DataManager) getApplicationContext();
        log.warn("savedInstanceState="+savedInstanceState);
        // A fresh launch reads the intent: a "param" extra wins and gets the default title;
        // otherwise the "url" and "title" extras are used, and the title falls back to the
        // default. Restored state instead takes both values from the keys written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            try {
                url = getIntent().getStringExtra("param");
                if (url != null) {
                    title = getString(R.string.banner_title_default);
                } else {
                    Bundle mBundle = getIntent().getExtras();
                    title = mBundle.getString("title", getString(R.string.banner_title_default));
                    url = mBundle.getString("url");
                }
            } catch (Exception e) {
                // Any exception here, such as an intent with no extras making mBundle null, is
                // only printed, and url stays null.
                e.printStackTrace();
            }
        } else {
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
        }

        setContentView(R.layout.activity_user_guide);
        // XActionBar.createActionBar reads these keys; titleId carries the title string itself,
        // not a resource id.
        JSONObject menu = new JSONObject();
        try {
            menu.put("isParent", true);
            menu.put("parentId", R.string.up_return);
            menu.put("titleId", title);
            menu.put("moreReturn", false);
            menu.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new XActionBar(this).createActionBar(menu);
        // init must run after setContentView, because it looks up views in that layout.
        init();
    }

    private void init() {

        mWebView = (WebView) findViewById(R.id.use_guide_web_view);
        //允许js热调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page scripts is turned on only for debuggable builds on API 19
            // and above.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        mProgressBar = (ProgressBar) findViewById(R.id.use_guide_progress);
        // The WebChromeClient reports progress from 0 to 100, which matches this maximum.
        mProgressBar.setMax(100);

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {

            url = intent.getStringExtra("param");
            if (url != null) {
                title = getString(R.string.banner_title_default);
                // onStart is called directly so the new address is handled at once; it reinstalls
                // the clients and loads only if url differs from loadedUrl.
                onStart();

            } else {
                Bundle mBundle = intent.getExtras();
                title = mBundle.getString("title", getString(R.string.banner_title_default));
                url = mBundle.getString("url");
                onStart();
            }


        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onStart() {
        super.onStart();
        WebChromeClient chrome = new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value shows it, for example 40 shows the bar at
                // 40 of 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        };

        WebViewClient webViewClient = new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.M)
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req,
                                        WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                // Only failures of the main document swap in the error page; a failed image or
                // script leaves the current page in place.
                if (req.isForMainFrame()) {
                    isError = true;
                    mWebView.loadUrl("file:///android_asset/error.html");
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 the request-based overload above handles errors, so this older
                // overload returns early and the error page is not loaded twice.
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }
                isError = true;
                mWebView.loadUrl("file:///android_asset/error.html");
            }

        };

        mWebView.setWebChromeClient(chrome);
        mWebView.setWebViewClient(webViewClient);

        if (!url.startsWith("http://") && !url.startsWith("https")) {
            url = "http://" + url;
        }

        // The session token is stored as a vallator_sso cookie for the address before loading, so
        // the first request already carries it.
        syncCookie(url,"vallator_sso="+mDataManager.getToken());

        Map<String, String> extra = new HashMap<String, String>();
        // These headers go only with this initial request: a P3P policy and the token.
        extra.put("P3P", "CP=\\\"CURa ADMa DEVa PSAo PSDo " +
                "OUR BUS UNI PUR INT DEM STA PRE COM NAV OTC NOI DSP COR\\\"");
        extra.put("token", mDataManager.getToken());

        // Back in front with the same address, the page stays where the user left it.
        if (!url.equals(loadedUrl)) {
            loadedUrl = url;
            mWebView.loadUrl(url, extra);
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onResume() {
        super.onResume();

        // JavaScript is enabled on every resume; onDestroy turns it off again before destroying
        // the view.
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("title", title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            // The view is detached from its parent, then stopped, cleared and emptied before
            // destroy() releases it.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }


    }

    /**
     * Sync cookie
     *
     * @param url    url string;
     * @param cookies cookie string,maybe has two object
     * @return boolean true if a cookie is set for the url afterwards, or false
     */
    @SuppressWarnings("deprecation")
    public boolean syncCookie(String url, String cookies) {
        boolean copyResult=false;
        // Below API 21, the CookieSyncManager instance must exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }

        String cookie =null;
        CookieManager cookieManager =CookieManager.getInstance();
        cookieManager.setCookie(url, cookies);

        // The result reflects whether any cookie is stored for the url afterwards, not just the
        // one set here.
        cookie = cookieManager.getCookie(url);
        copyResult= !TextUtils.isEmpty(cookie);
        Log.i("cookie", "syncCookie: "+copyResult);

        return copyResult;
    }


    @Override
    public void onBackPressed() {
        // History is used only while no error is flagged, so after an error, back closes the
        // activity instead of returning to the failed page.
        if (mWebView.canGoBack() && !isError) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }
}
