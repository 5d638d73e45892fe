/*
 * Shows a web document in a PdfWebView. An action-bar button either downloads a contract PDF and
 * opens a share chooser, or slides in a find-in-page bar. onCreate reads the URL, title and
 * optional keyword from the launching intent and builds the action bar, and init wires the views
 * and WebView settings. onStart then attaches the clients and loads the URL through the cache
 * interceptor, but only when nothing is loaded yet. A JavaScript bridge lets the page report that
 * it has finished, so a keyword passed by the caller opens the search bar with its matches
 * highlighted. Clicks on the search-bar buttons go through a shared time filter before reaching
 * onClickBody.
 */
package com.vallator.suponline.HandheldVallator.loadweb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;

import darks.log.Logger;

import java.io.File;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.DownloadUtil;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.ToastUtil;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class PdfWebActivity extends BaseRxActivity implements View.OnClickListener {
    private PdfWebView mWebView;
    private ProgressBar mProgressBar;
    private String url;
    /**
     * Set to true whenever a main-frame load fails and the bundled error page is loaded in its
     * place.
     */
    private boolean isError = false;
    private String title;
    private FrameLayout activity_user_guide;
    private FrameLayout searchDialog;
    private EditText searchEdit;
    private TextView searchInfo;
    private DataManager mDataManager;
    private String mParam;
    private String mType;
    private static Logger log = Logger.getLogger(PdfWebActivity.class);
    /**
     * An empty string means no automatic search. It is only filled from the extras when the
     * "param" extra is absent.
     */
    private String keyWord = "";
    /**
     * Chosen once from the intent. It decides both the action-bar icon and what show() does.
     */
    private boolean share = false;
    /**
     * Contract id appended to the download URL. When it is null or empty, sharing only shows a
     * failure toast.
     */
    private String id = "";
    private final static String TAG = "合同下载";
    /**
     * Set anew for each download. The success callback rebuilds the file path from this field, so
     * it must not change while a download runs.
     */
    private String fileName = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the application object, so the app's Application class must be a DataManager or
        // this throws ClassCastException.
        mDataManager = (DataManager) getApplicationContext();
        share = getIntent().getBooleanExtra("share", false);
        id = getIntent().getStringExtra("id");
        log.warn("savedInstanceState="+savedInstanceState);
        // Both branches read the intent the same way. A non-null "param" wins and fixes the title
        // to the default, leaving keyWord empty. Otherwise url, title and keyWord come from the
        // extras bundle. If there are no extras, the null bundle throws, the exception is printed,
        // and url stays null.
        if (savedInstanceState == null) {
            try {
                url = getIntent().getStringExtra("param");
                L.i(url + "");
                if (url != null) {
                    title = getString(R.string.pdf_web_title);
                } else {
                    Bundle bundle = getIntent().getExtras();
                    title = bundle.getString("title", getString(R.string.pdf_web_title));
                    url = bundle.getString("url");
                    L.i(url);
                    keyWord = bundle.getString("keyWord","");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                url = getIntent().getStringExtra("param");
                L.i(url + "");
                if (url != null) {
                    title = getString(R.string.pdf_web_title);
                } else {
                    Bundle bundle = getIntent().getExtras();
                    title = bundle.getString("title", getString(R.string.pdf_web_title));
                    url = bundle.getString("url");
                    L.i(url);
                    keyWord = bundle.getString("keyWord","");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The layout must be set before XActionBar and init look up their views.
        setContentView(R.layout.activity_user_guide);
        JSONObject actionBarObj = new JSONObject();
        try {
            actionBarObj.put("isParent", true);
            actionBarObj.put("parentId", R.string.up_return);
            actionBarObj.put("titleId", title);
            actionBarObj.put("moreReturn", false);
            actionBarObj.put("toClass", DisplayMessageRxActivity.class);
            // In share mode the option icon is the download icon; otherwise it is the search icon.
            actionBarObj.put("optionImg", share ? R.drawable.icon_download : R.drawable.imp_search);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar mXActionBar = new XActionBar(PdfWebActivity.this);
        mXActionBar.createActionBar(actionBarObj);
        mXActionBar.getImageButton().setOnClickListener(new PdfActionButtonClickListener(PdfWebActivity.this));
        // The parent is cast to LinearLayout, so the action-bar layout must keep the option button
        // directly inside one.
        LinearLayout menu = (LinearLayout) mXActionBar.getImageButton().getParent();
        menu.setOnClickListener(new PdfActionBarClickListener(PdfWebActivity.this));
        init();

    }

    /**
     * Picks download-and-share or the search bar from the share flag read in onCreate.
     */
    final void show() {
        if (share) {
            showDownloadAndShare();
        } else {
            showSearchDialog();
        }
    }

    private void showDownloadAndShare() {

        //下载pdf并分享
        Loading.showLoading(PdfWebActivity.this);
        Loading.setText("开始下载...");
        // The current time in milliseconds keeps names distinct, e.g. a time of 123456 gives
        // 合同123456.pdf.
        fileName = "合同" +  System.currentTimeMillis() + ".pdf";
        // The empty-string test is safe before the null test because "".equals(null) is false.
        if (!"".equals(id) && id != null) {
            Log.i(TAG, getString(R.string.basemodule_base_url) + "/ums/api/file?type=pdf&id=" + id);
            // The download is saved under the relative folder suponline/contract. The success
            // handler looks for it under the external storage root plus that folder and fileName,
            // so the folder and name here must match that path.
            DownloadUtil.get().download(getString(R.string.basemodule_base_url) + "/ums/api/appointment/file?type=contract&id=" + id + "&token=" + mDataManager.getToken()  , "suponline"+ File.separator+"contract", fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    Log.i(TAG, "onDownloadSuccess: 成功");
                    // Moves to the UI thread before touching Loading and the window.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Loading.hideLoading();
                            Loading.setText("");
                            // Clears the not-touchable window flag so the screen accepts touches
                            // again once the overlay is gone.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "suponline" + File.separator + "contract" +  File.separator + fileName);
                            shareFile(PdfWebActivity.this, file);
                        }
                    });

                }

                @Override
                public void onDownloading(final int progress) {
                    Log.i(TAG, "onDownloading: 下载中" + progress);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the percentage as text, e.g. a progress of 42 shows 下载进度42%.
                            Loading.setText("下载进度" + progress + "%");

                        }
                    });

                }

                @Override
                public void onDownloadFailed() {
                    // On failure the overlay is hidden and touches are restored, but no message is
                    // shown.
                    Log.i(TAG, "onDownloadFailed: 下载失败");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Loading.hideLoading();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    });

                }
            });
        } else {
            ToastUtil.showShort(PdfWebActivity.this, "分享失败");
        }
    }

    /**
     * Sends the file through an ACTION_SEND chooser typed application/pdf. On Android N and later
     * a FileProvider content URI is used with a read grant, and the authority string must match a
     * provider declared in the manifest. Older versions get a plain file URI. NEW_TASK lets a
     * non-activity context start the chooser. A null or missing file only shows a toast.
     */
    public void shareFile(Context context, File file) {
        if (file != null && file.exists()) {
            Uri uri = null;
            Log.i("guojunshare", file.getAbsolutePath());
            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getApplicationContext(), "com.vallator.suponline.HandheldVallator.provider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            intent.putExtra(Intent.EXTRA_TEXT, file.getAbsolutePath());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, "分享文件"));
        }else {
            ToastUtil.showShort(PdfWebActivity.this, "分享文件不存在");
        }
    }

    /**
     * Does nothing if the bar is already showing. If the edit box still holds text from earlier,
     * the search runs again right away so the counter fills in.
     */
    private void showSearchDialog() {
        if (searchDialog.getVisibility() == View.GONE) {
            // The slide-from-top transition is only animated on API 21 and later; older devices
            // just toggle visibility.
            if (Build.VERSION.SDK_INT >= 21) {
                TransitionManager.beginDelayedTransition(activity_user_guide, new Slide(Gravity.TOP));
            }
            searchDialog.setVisibility(View.VISIBLE);
            String etSearch = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(etSearch)) {
                searchInfo.setVisibility(View.INVISIBLE);
            } else {
                mWebView.findAllAsync(etSearch);
                searchInfo.setVisibility(View.VISIBLE);
            }

            KeyboardUtils.showSoftInput(searchEdit);
            // The listener is replaced each time the bar opens. The match ordinal is zero-based,
            // so ordinal 0 of 5 matches shows "1/5". No matches shows "0/0", and the text is blank
            // while counting is unfinished.
            mWebView.setFindListener(new WebView.FindListener() {
                @Override
                public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                    if (isDoneCounting) { //搜索结束
                        if (numberOfMatches != 0) {
                            searchInfo.setText(String.format(Locale.CHINA, "%d/%d", activeMatchOrdinal + 1, numberOfMatches));
                        } else {
                            searchInfo.setText("0/0");
                        }

                    } else {
                        searchInfo.setText("");
                    }
                }
            });

        }
    }

    /**
     * Hides the bar and keyboard and removes highlights. The typed text is kept, so reopening the
     * bar searches it again.
     */
    private void hideSearchDialog() {
        if (Build.VERSION.SDK_INT >= 21) {
            TransitionManager.beginDelayedTransition(activity_user_guide, new Slide(Gravity.TOP));
        }
        searchDialog.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(searchEdit);
        mWebView.clearMatches();
    }

    private void init() {
        activity_user_guide = (FrameLayout) findViewById(R.id.activity_user_guide);
        mWebView = (PdfWebView) findViewById(R.id.use_guide_web_view);
        // Turns on file and content access for the page. The JELLY_BEAN block below sets the same
        // two file-URL flags again.
        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Serves cached copies even when stale, and only goes to the network when nothing is
        // cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置 缓存模式

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The returned instance is discarded; the call only makes sure the cookie manager
            // exists.
            CookieManager.getInstance();
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        searchDialog = (FrameLayout) findViewById(R.id.app_pdf_preview_search);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.use_guide_progress);
        // Matches the 0 to 100 range that WebChromeClient reports.
        mProgressBar.setMax(100);


        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchInfo = (TextView) findViewById(R.id.text_info);

        findViewById(R.id.close_dialog).setOnClickListener(this);
        findViewById(R.id.forward_btn).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter visibility follows the trimmed text, but the search below uses the
                // untrimmed text. Whitespace-only input hides the counter yet is still searched.
                // Emptying the field starts no new search, so earlier highlights stay until
                // hideSearchDialog.
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    searchInfo.setVisibility(View.INVISIBLE);
                } else {
                    searchInfo.setVisibility(View.VISIBLE);
                }

                String trim = s.toString();
                if (!TextUtils.isEmpty(trim)) {
                    mWebView.findAllAsync(trim);
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The clients are created again on every start. Only the first start loads the URL,
        // because getUrl() is null only until a load begins.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the overlay and bar are both hidden. Any lower value shows the bar at
                // that value along with the loading text.
                if (newProgress == 100) {
                    Loading.hideLoading();
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                    Loading.setText(R.string.loading);
                }
            }
        };

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 如果页面跳转时失败
                if (request.isForMainFrame()) {
                    isError = true;
                    mWebView.loadUrl("file:///android_asset/error.html");
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From M on, the request-based overload above handles failures, so this one
                // returns there, leaving one error-page load per failure.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                // 如果页面跳转时失败
                isError = true;
                mWebView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation goes through the cache interceptor. Returning true stops the
                // WebView from also loading the URL itself.
                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null response from the interceptor lets the WebView fetch the resource
                // normally.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the overlay here as well as at 100 percent progress, whichever comes
                // first.
                Loading.hideLoading();
            }
        };
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        // The page calls documentJsMethod.onPageFinished() through this name.
        mWebView.addJavascriptInterface(new DocumentJsMethod(), "documentJsMethod");
        if (mWebView.getUrl() == null) {
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window regains focus while the page is still under 100 percent, the loading
        // overlay comes back.
        if (hasFocus && mWebView.getProgress() < 100) {
            Loading.showLoading(PdfWebActivity.this);
            Loading.setText(R.string.loading);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume. Pinch zoom is enabled, but the on-screen zoom buttons are
        // hidden.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Loading.hideLoading();
        if (mWebView != null) {
            // The view is detached from its parent before being torn down and destroyed. mWebView
            // is not set to null, so nothing may use it after this.
            ViewParent viewParent = mWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mWebView);

            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();


        }
    }

    /**
     * Static description of onClick, built once in the static block. onClick combines it with each
     * call's view into a join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PdfWebActivity.java", PdfWebActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity", "android.view.View", "v", "", "void"), 492);
    }

    @Override
    public void onClick(View v) {
        // Every click is routed through the filter in onClickAdvice instead of running onClickBody
        // directly.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, ClickFilterHook.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 重复点击过滤，间隔足够时才执行点击逻辑
    private static final void onClickAdvice(PdfWebActivity activity, View v, JoinPoint joinPoint, ClickFilterHook hook, ProceedingJoinPoint proceedingJoinPoint) {
        // The last-click time and the filter interval are static fields of ClickFilterHook, not
        // per view. A click that comes sooner than the interval after the last accepted click is
        // dropped. The timestamp only moves forward when a click is accepted.
        if (System.currentTimeMillis() - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick() >= ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
            ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());
            try {
                // Anything thrown by the click body is printed and swallowed.
                onClickBody(activity, v, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ClickFilterHook", "重复点击,已过滤");
        }
    }

    private static final void onClickBody(PdfWebActivity activity, View v, JoinPoint joinPoint) {
        // Ids other than these three fall through with no effect.
        switch (v.getId()) {
            case R.id.close_dialog://关闭
                activity.hideSearchDialog();
                break;

            case R.id.forward_btn:
                // findNext(false) moves to the previous match and findNext(true) to the next. The
                // keyboard is hidden so the highlighted match stays in view.
                activity.mWebView.findNext(false);
                KeyboardUtils.hideSoftInput(activity.searchEdit);
                break;
            case R.id.next_btn:
                activity.mWebView.findNext(true);
                KeyboardUtils.hideSoftInput(activity.searchEdit);
                break;

        }
    }

    /**
     * Non-static inner class, so it can reach the activity's fields and runOnUiThread.
     */
    class DocumentJsMethod {

        @JavascriptInterface
        public void onPageFinished() {
            // 页面在 JavaBridge 线程调用这里，界面操作交给主线程
            runOnUiThread(new Runnable() { public void run() {
            // With an empty keyword nothing happens. setText triggers afterTextChanged, which
            // already starts a search, so the explicit call searches the same word a second time.
            if(!"".equals(keyWord)) {
                showSearchDialog();
                searchEdit.setText(keyWord);
                mWebView.findAllAsync(keyWord);
            }
            }});
        }

    }
}
