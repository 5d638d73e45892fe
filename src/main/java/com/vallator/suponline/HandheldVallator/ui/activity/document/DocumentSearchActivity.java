/*
 * Lets the user search documents by keyword and browse the hits as levels of DocumentFragment. A
 * submitted query is stored in keyWord and triggers getAllData(-1), which runs the search and
 * hands the results to the fragment now on screen. Tapping a row of type 1 or 3 pushes a new
 * DocumentFragment carrying that row's id, whose contents getAllData fetches when called with a
 * positive id. Any other row opens in PdfWebActivity. A long press on a type 2 row can queue it on
 * the shared DataManager for DownloadService. keyWord is shared state: no result is shown until a
 * non-blank query has been submitted.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.document;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ServiceUtils;
import com.google.gson.JsonSyntaxException;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.DocumentApi;
import com.vallator.suponline.HandheldVallator.bean.DocumentBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.service.DownloadService;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.fragment.DocumentFragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.ToastUtil;
import per.guojun.mulitipushmodule.utils.L;

/**
 * Hosts a DocumentFragment and acts as its data source and click handler. The first level comes
 * from a keyword search, and a folder opened from it is browsed by its document id.
 */
public class DocumentSearchActivity extends BaseRxActivity implements DocumentFragment.DataSource, DocumentFragment.OnItemClickListener, DocumentFragment.OnItemLongClickListener {
    /**
     * Client for the document endpoints; each request here is built with it and the token held by
     * mDataManager.
     */
    private DocumentApi mDocumentApi = new DocumentApi();
    private ConstraintLayout app_document_search_cl;

    /**
     * The Application object, cast in init; it supplies the token for every request and the shared
     * list of queued downloads.
     */
    private DataManager mDataManager;
    /**
     * The fragment the next result is delivered to: init sets it to the first level,
     * onItemClickListener to a newly opened folder, and getAllData looks it up again in the
     * fragment manager before each request.
     */
    private DocumentFragment mDocumentFragment;
    private SearchView mSearchView;
    /**
     * Last submitted query, kept untrimmed; it stays empty until a non-blank query is submitted,
     * and while it is empty getAllData drops every result.
     */
    private String keyWord = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_search);

        // Settings handed to XActionBar as JSON; a JSONException from put is only printed, so the
        // bar is built from whichever keys were set before it.
        JSONObject actionBarJson = new JSONObject();
        try {
            actionBarJson.put("isParent", true);
            actionBarJson.put("parentId", R.string.up_return);
            actionBarJson.put("titleId", R.string.document_search);
            actionBarJson.put("moreReturn", false);
            actionBarJson.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(actionBarJson);
        // init must run after setContentView, because it looks up views in that layout.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置根布局可以获得焦点
        app_document_search_cl.setFocusable(true);
        app_document_search_cl.setFocusableInTouchMode(true);
        app_document_search_cl.requestFocus();
    }

    private void init() {
        mDataManager = (DataManager) this.getApplication();
        mSearchView = (SearchView) this.findViewById(R.id.searchView2);
        // The SearchView's inner text field, found by the support library's search_src_text id,
        // gets a 14sp dark grey font.
        SearchView.SearchAutoComplete searchAutoComplete =mSearchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextSize(14);
        searchAutoComplete.setTextColor(Color.rgb(51,51,51));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A blank or whitespace-only query only shows a toast; otherwise the untrimmed
                // text becomes keyWord and the first level is reloaded with -1, which selects the
                // search request.
                if (TextUtils.isEmpty(s.trim())) {
                    ToastUtil.showShort(getApplicationContext(), "请输入查找内容！");
                } else {
                    keyWord = s;
                    getAllData(-1);
                }
                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves text changes to the SearchView's default handling, so
                // searching happens only on submit.
                return false;
            }
        });
        app_document_search_cl = findViewById(R.id.app_document_search_cl);
        app_document_search_cl.setFocusable(true);
        app_document_search_cl.setFocusableInTouchMode(true);
        app_document_search_cl.requestFocus();
        mDocumentFragment = new DocumentFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.add(R.id.app_document_search_fl, mDocumentFragment);
        // The first-level fragment goes into app_document_search_fl with no back-stack entry, so
        // Back does not pop it.
        beginTransaction.commit();

    }


    /**
     * A positive documentId fetches that folder's contents, while zero or a negative id runs the
     * keyword search. For example, getAllData(-1) follows a submit and getAllData(17) loads folder
     * 17. Results replace the fragment's list, and errors mark its refresh as failed.
     */
    @Override
    public void getAllData(int documentId) {
        // The data goes to the level on screen: the open folder, or else the first level.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.app_document_fl);
        mDocumentFragment = (DocumentFragment) (shown != null ? shown : getSupportFragmentManager().findFragmentById(R.id.app_document_search_fl));
        // A fresh list for each call, filled on success and passed to setList.
        final List<DocumentBean> mList = new ArrayList<>();
        // A folder opened from the results lists its own contents; the first level shows the search.
        Observable<List<DocumentBean>> request = documentId > 0 ? mDocumentApi.getDocumentDetail(mDataManager.getToken(), "" + documentId, 100, 1)
                : mDocumentApi.getSearchDocument(mDataManager.getToken(), keyWord, "1", 100, 1);
        Disposable disposable = request.subscribe(new Consumer<List<DocumentBean>>() {
                    @Override
                    public void accept(List<DocumentBean> documentBeans) throws Exception {
                        // Nothing is shown until a keyword has been submitted, whichever of the
                        // two requests ran.
                        if ("".equals(keyWord)) {
                            return;
                        }
                        mList.clear();
                        mList.addAll(documentBeans);
                        mDocumentFragment.setList(mList);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The refresh is marked failed before any toast, for every error type.
                        mDocumentFragment.setRefreshFailed();
                        // A Fault shows its message and logs its error code. A
                        // JsonSyntaxException, which Gson raises when the reply can't be parsed,
                        // is shown as no matching results. Anything else gets the
                        // communicate_error text.
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            ToastUtil.showShort(getApplicationContext(), fault.getMessage());
                            L.i(fault.getErrorCode());
                        } else if (throwable instanceof JsonSyntaxException) {
                            ToastUtil.showShort(getApplicationContext(), "无对应的结果");
                        } else {
                            ToastUtil.showShort(getApplicationContext(), getString(R.string.communicate_error));
                        }
                    }
                }
        );
        // The subscription is registered with the base class's composite disposable.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onItemClickListener(View view, int pos, DocumentBean documentBean) {
        // Types 1 and 3 open as a new folder level; any other type is opened as a PDF.
        if (documentBean.getType() == 1 || documentBean.getType() == 3) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // getAllData finds this level on screen when it asks for the folder's contents.
            mDocumentFragment = new DocumentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", documentBean.getId());
            // The folder's id travels in the fragment's arguments under the key "id".
            mDocumentFragment.setArguments(bundle);
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.replace(R.id.app_document_fl, mDocumentFragment);
            // The back-stack entry lets Back return to the previous level.
            beginTransaction.addToBackStack(null);
            beginTransaction.commit();
        } else {
            Intent intent = new Intent(this, PdfWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", documentBean.getTitle());
            // The base URL plus the helppdf path, with id and token as query parameters; for
            // example, id 42 gives <base>/ums/api/helppdf?id=42&token=<token>.
            bundle.putString("url", getString(R.string.basemodule_base_url) + "/ums/api/helppdf?id=" + documentBean.getId() + "&token=" + mDataManager.getToken());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClickListener(View view, int pos, final DocumentBean documentBean) {
        // Only type 2 rows react to a long press; a row whose download_unable flag is set only
        // gets an information dialog.
        if (documentBean.getType() == 2) {
            if (!documentBean.isDownload_unable()) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.can_download)).setPositiveButton(getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming queues the document on the shared DataManager list,
                                // starts DownloadService only when it isn't already running, then
                                // opens OfflineDocumentActivity. Cancelling does nothing.
                                mDataManager.getDownloadingBeans().add(documentBean) ;
                                if (!ServiceUtils.isServiceRunning(DownloadService.class)) {
                                    Intent service = new Intent(DocumentSearchActivity.this, DownloadService.class);
                                    startService(service);
                                }
                                Intent intent = new Intent(DocumentSearchActivity.this, OfflineDocumentActivity.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            } else {
                new AlertDialog.Builder(this).setMessage(getString(R.string.can_not_download)).setPositiveButton(getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        }
    }
}
