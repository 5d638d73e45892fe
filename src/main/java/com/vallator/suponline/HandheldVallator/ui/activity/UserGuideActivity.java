/*
 * Shows a user guide page fetched from the server in a WebView, with a progress bar tracking the
 * load. onCreate sets the layout, passes a JSON description of the action bar to XActionBar and
 * looks up the views. onStart needs those views: it attaches the WebView clients and loads the
 * page once. onDestroy detaches the WebView from its parent and releases it.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class UserGuideActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(UserGuideActivity.class);

    private WebView useGuide;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.warn("savedInstanceState=" + savedInstanceState);

        setContentView(R.layout.activity_user_guide);

        // The action bar options travel as JSON: string resource ids for the back label and title,
        // no extra return, and DisplayMessageRxActivity as toClass. A JSONException is only
        // printed, and the bar is still built from whatever keys were put.
        JSONObject jo = new JSONObject();
        try {
            jo.put("isParent", true);
            jo.put("parentId", R.string.up_return);
            jo.put("titleId", R.string.sup_use_guide_title_default);
            jo.put("moreReturn",false);
            jo.put("toClass",DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jo);

        init();
    }

    private void init(){
        useGuide = (WebView) findViewById(R.id.use_guide_web_view);
        // setWebContentsDebuggingEnabled exists only from API 19, so the version check keeps older
        // devices from failing on a missing method.
        if(Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        progressBar = (ProgressBar) findViewById(R.id.use_guide_progress);
        // WebChromeClient reports progress from 0 to 100, so with this maximum the values pass
        // through unchanged.
        progressBar.setMax(100);
    }

    @Override
    protected void onStart() {
        super.onStart();

        useGuide.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any other value, say 40, shows it filled to 40 of 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        useGuide.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getApplicationContext(), getString(R.string.load_failure) + description, Toast.LENGTH_SHORT).show();
            }
        });

        // Loaded once, so coming back to this screen keeps the guide where it was.
        if (useGuide.getUrl() == null) {
            // The address is the server address joined directly to a path from resources, with no
            // separator added between them.
            useGuide.loadUrl(DataManager.server_address + getString(R.string.default_user_guide));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useGuide != null) {
            // The WebView is taken out of its parent before it is stopped and destroyed, because
            // destroy is meant to be called on a view that is no longer attached.
            ViewParent parent = useGuide.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(useGuide);
            }

            useGuide.stopLoading();
            useGuide.getSettings().setJavaScriptEnabled(false);
            useGuide.clearCache(true);
            useGuide.clearHistory();
            useGuide.clearView();
            useGuide.removeAllViews();
            useGuide.destroy();
        }

        if(Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }
}
