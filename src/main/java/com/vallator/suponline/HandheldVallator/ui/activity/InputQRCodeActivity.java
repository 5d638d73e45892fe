/*
 * Takes a manually typed product code and routes it by the button message stored in DataManager.
 * For the search and fixing buttons the code is looked up either as a document through
 * QRCodeDocumentApi, when the "wd_selected" extra is true, or at the "article" endpoint by
 * httpGetTask. For add-fixing or edit, a code already present is rejected; otherwise the fixing
 * count is increased and the article lookup runs. The RxJava subscription goes into the inherited
 * mCompositeDisposable, while the AsyncTask is kept in articleTask so onStop can cancel it. Each
 * result either starts the next screen and finishes this one, or shows a toast.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.QRCodeDocumentApi;
import com.vallator.suponline.HandheldVallator.bean.QRDocumentBean;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;

import darks.log.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;
import per.guojun.basemodule.utils.ToastUtil;

public class InputQRCodeActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(InputQRCodeActivity.class);

    private DataManager dataManager;
    private AsyncTask articleTask;
    private EditText editText;
    /**
     * Empty until a code is submitted; both lookups and dealResult read the upper-cased value
     * stored here.
     */
    private String qrcode = "";

    private TextView inputError;

    /**
     * From the "wd_selected" extra, default false; true sends search and fixing lookups to the
     * document API instead of the article endpoint.
     */
    private boolean isWDSelected;
    /**
     * One API instance per activity, reused for every document lookup.
     */
    private QRCodeDocumentApi mQRCodeDocumentApi = new QRCodeDocumentApi();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_input_qrcode);
        isWDSelected = getIntent().getBooleanExtra("wd_selected", false);
        JSONObject objAction = new JSONObject();
        try {
            objAction.put("isParent", true);
            objAction.put("parentId", R.string.up_return);
            objAction.put("titleId", R.string.produce_qrcode);
            objAction.put("moreReturn", false);
            objAction.put("toClass", QRcodeActivity.class);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new XActionBar(InputQRCodeActivity.this).createActionBar(objAction);
        init();
    }

    private void init() {
        editText = (EditText) findViewById(R.id.input_qrcode);
        dataManager = (DataManager) getApplication();
        inputError = (TextView) findViewById(R.id.qrcode_input_error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputError.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // AsyncTask方法是有可控中断的

        if (articleTask != null && !articleTask.isCancelled() && articleTask.getStatus() == AsyncTask.Status.RUNNING) {
            articleTask.cancel(true);
            articleTask = null;
            Loading.hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Loading.hideLoading();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    /**
     * Public with a View parameter, the signature Android needs for a layout onClick handler.
     */
    public void handInputCode(View view) {
        if (!editText.getText().toString().trim().equals("")) {
            qrcode = editText.getText().toString().trim();
            // Codes are sent and compared in upper case, so "ab12c" and "AB12C" are the same code.
            qrcode = qrcode.toUpperCase();
            // The two checks below test different button values, so at most one of them runs per
            // tap; a message matching neither does nothing.
            String buttonMessage = dataManager.getButtonMessage();
            // Any exception inside, such as from a null button message, is only printed.
            try {
                if (buttonMessage.equals("R.id.search_button") || buttonMessage.equals("R.id.fixing_button")) {
                    log.debug("button_message search or fixing");
                    Loading.showLoading(InputQRCodeActivity.this);
                    Loading.setText(R.string.loading);
                    if (isWDSelected) {

                        // Both consumers hide the dialog first; the Disposable is added to
                        // mCompositeDisposable, which BaseRxActivity owns.
                        Disposable disposable = mQRCodeDocumentApi.getQRCodeDocument(dataManager.getToken(), qrcode).subscribe(new Consumer<QRDocumentBean>() {
                            @Override
                            public void accept(QRDocumentBean bean) throws Exception {
                                Loading.hideLoading();
                                // An accurate match opens the first document of the returned list
                                // as a PDF page, building the address from the base URL string,
                                // the document id and the token, so id 15 gives base +
                                // "/ums/api/helppdf?id=15&token=" + token; otherwise the whole
                                // bean is passed to QRCodeDocumentActivity.
                                if (bean.isIsaccurate()) {
                                    Intent intent = new Intent(InputQRCodeActivity.this, PdfWebActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "在线文档");
                                    bundle.putString("url", getString(R.string.basemodule_base_url) + "/ums/api/helppdf?id=" + bean.getList().get(0).getId() + "&token=" + dataManager.getToken());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(InputQRCodeActivity.this, QRCodeDocumentActivity.class);
                                    intent.putExtra("beans", bean);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Loading.hideLoading();
                                // Only a socket timeout keeps this screen open with a network
                                // toast; every other failure stores the code through setXCode and
                                // moves to NotFindProductActivity.
                                if (throwable instanceof SocketTimeoutException) {
                                    // 网络错误
                                    ToastUtil.showShort(
                                            InputQRCodeActivity.this.getApplicationContext(), getString(R.string.communicate_error));
                                } else {
                                    dataManager.setXCode(qrcode);
                                    Intent intent = new Intent(InputQRCodeActivity.this, NotFindProductActivity.class);
                                    intent.putExtra("batch_no", "未找到相关文档");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                        mCompositeDisposable.add(disposable);
                    } else {
                        articleTask = new httpGetTask().execute();
                    }
                }

                if (buttonMessage.equals("R.id.add_fixing") || buttonMessage.equals("edit_flag")) {
                    // Duplicate codes are refused with a toast and no request.
                    if (dataManager.getFixingQRcode().contains(qrcode)) {
                        log.info("repet add qrcode");
                        Toast.makeText(getApplicationContext(), getString(R.string.repet_add_qrcode), Toast.LENGTH_LONG).show();
                    } else {
                        // The counter is increased before the request is sent, so it is already
                        // one higher if the lookup later fails or is cancelled.
                        dataManager.setNumFixing(dataManager.getNumFixing() + 1);
                        log.debug("button_message add_fixing or edit_flag");
                        Loading.showLoading(InputQRCodeActivity.this);
                        Loading.setText(R.string.loading);
                        articleTask = new httpGetTask().execute();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            inputError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends token and batch_no to "article" with a GET and passes the raw response to dealResult;
     * one instance per submit, since an AsyncTask runs only once.
     */
    private class httpGetTask extends AsyncTask<Void, Void, String> {

        String url = "article";
        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            // Runs on the main thread when execute is called, so the code stored in DataManager
            // and the parameters both come from this tap.
            dataManager.setCode(qrcode);
            hashMap.put("token", dataManager.getToken());
            hashMap.put("batch_no", qrcode);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returns null without a request if cancelled before the background step begins.
            if (this.isCancelled()) {
                return null;
            }

            HttpHelper httpHelper = new HttpHelper();
            String s = httpHelper.doGet(url, hashMap);
            return s;
        }

        @Override
        protected void onPostExecute(String map) {
            // A cancelled lookup only hides the dialog and skips dealResult, so the screen stays
            // open.
            if (this.isCancelled()) {
                Loading.hideLoading();
                log.info("articleTask cancel");
                return;
            }
            dealResult(map);
        }
    }

    /**
     * Turns the article response into one of three outcomes: stored results and the result screen
     * on Error "0", the not-found screen on Error 8, or a toast for any other code or an
     * unparseable response.
     */
    private void dealResult(String map) {
        JSONObject json = new AnalysisJson().stringToJsonObject(map);
        Loading.hideLoading();
        if (json != null) {
            if ("0".equals(json.optString("Error"))) {
                log.info("get product message succ");
                dataManager.setCode(qrcode);
                // Earlier results are cleared first so entries from a previous code cannot remain
                // beside the new ones.
                dataManager.clearQrcodeResult();
                if (json.optJSONObject("Article") != null) {
                    // Missing parts are stored as an empty JSONObject or JSONArray, so the stored
                    // "Article" and "Exception" values are never null.
                    dataManager.setQrcodeResult("Article", json.optJSONObject("Article"));
                } else {
                    dataManager.setQrcodeResult("Article", new JSONObject());
                }
                if (json.optJSONArray("Exception") != null) {
                    dataManager.setQrcodeResult("Exception", json.optJSONArray("Exception"));
                } else {
                    dataManager.setQrcodeResult("Exception", new JSONArray());
                }
                QRresultDisplay();
            } else if (json.optInt("Error") == 8) {
                dataManager.setXCode(qrcode);
                dataManager.setNotFindProductParentId(2);
                startActivity(new Intent(this, NotFindProductActivity.class));
                finish();
            } else {
                // Other codes append the text ErrorCode gives for them and keep this screen open
                // so the code can be corrected.
                Toast.makeText(getApplicationContext(), getString(R.string.get_produce_mess_failure) + new ErrorCode(InputQRCodeActivity.this).errorResult(json.optInt("Error")), Toast.LENGTH_LONG).show();
            }
        } else {
            // Unparseable response: the raw text is shown above the communication-error message.
            Toast.makeText(getApplicationContext(), map + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the result screen and finishes this one, so going back does not return to the input
     * screen.
     */
    private void QRresultDisplay() {
        startActivity(new Intent(InputQRCodeActivity.this, QRresultActivity.class));
        finish();
    }
}
