/*
 * Searches documents by keyword and shows the hits as one flat list, with no folder levels. A
 * non-blank submitted query goes straight to getAllData, which refills mList and notifies the
 * DocumentDownloadingAdapter built on it. Both click handlers read rows from mList by position. A
 * tap opens the document in PdfWebActivity along with the row's keyword. A long press offers to
 * queue it for DownloadService and then opens OfflineDocumentActivity.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.document;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.vallator.suponline.HandheldVallator.ui.adapter.DocumentDownloadingAdapter;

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

public class DocumentSearchDetailActivity extends BaseRxActivity {

    /**
     * Client for the document endpoints; the token for each call comes from mDataManager.
     */
    private DocumentApi mDocumentApi = new DocumentApi();
    private ConstraintLayout app_document_search_cl;

    private DataManager mDataManager;
    private SearchView mSearchView;

    /**
     * Built on mList in init, and told to redraw after each refill.
     */
    private DocumentDownloadingAdapter mDocumentDownloadingAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Rows on screen, indexed by adapter position in both click handlers; getAllData clears and
     * refills this same object rather than reassigning it.
     */
    private List<DocumentBean> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_search_detail);

        // A JSONException from put is only printed, so the action bar is built from whichever keys
        // were set before it.
        JSONObject actionBarJson = new JSONObject();
        try {
            actionBarJson.put("isParent", true);
            actionBarJson.put("parentId", R.string.up_return);
            actionBarJson.put("titleId", R.string.document_search_detail);
            actionBarJson.put("moreReturn", false);
            actionBarJson.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(actionBarJson);
        // init must run after setContentView, because it looks up views in that layout.
        init();
    }

    private void init() {
        mDataManager = (DataManager) this.getApplication();
        mSearchView = (SearchView) this.findViewById(R.id.searchView2);
        // The SearchView's inner text field gets a 14sp dark grey font.
        SearchView.SearchAutoComplete searchAutoComplete =mSearchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextSize(14);
        searchAutoComplete.setTextColor(Color.rgb(51,51,51));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A blank or whitespace-only query only shows a toast; otherwise the untrimmed
                // text is searched at once. No keyword is stored, so each submit stands alone.
                if (TextUtils.isEmpty(s.trim())) {
                    ToastUtil.showShort(getApplicationContext(), "请输入查找内容！");
                } else {
                    getAllData(s);
                }
                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });


        app_document_search_cl =findViewById(R.id.app_document_search_cl);
        app_document_search_cl.setFocusable(true);
        app_document_search_cl.setFocusableInTouchMode(true);
        // Giving the root layout focus keeps focus off the search field when the screen opens.
        app_document_search_cl.requestFocus();


        mRecyclerView = findViewById(R.id.document_search_detail_rv);
        mDocumentDownloadingAdapter = new DocumentDownloadingAdapter(mList, this);
        // One vertical column of rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mDocumentDownloadingAdapter);
        mDocumentDownloadingAdapter.setOnItemClickListener(new DocumentDownloadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int pos) {
                Intent intent = new Intent(DocumentSearchDetailActivity.this, PdfWebActivity.class);
                Bundle bundle = new Bundle();
                // The row at pos supplies the title and the id for the helppdf URL, and its
                // keyword goes to PdfWebActivity. For example, id 42 gives
                // <base>/ums/api/helppdf?id=42&token=<token>.
                bundle.putString("title", mList.get(pos).getTitle());
                bundle.putString("url", getString(R.string.basemodule_base_url)+ "/ums/api/helppdf?id=" + mList.get(pos).getId() + "&token=" + mDataManager.getToken());
                bundle.putString("keyWord", mList.get(pos).getKeyword());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mDocumentDownloadingAdapter.setOnItemLongClickListener(new DocumentDownloadingAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(View view, final int pos) {
                // Any row can be long-pressed, with no type check here; download_unable chooses
                // between the confirm dialog and an information dialog.
                if (!mList.get(pos).isDownload_unable()) {
                    new AlertDialog.Builder(DocumentSearchDetailActivity.this).setMessage(getString(R.string.can_download)).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming queues the row's document on DataManager, starts
                            // DownloadService only if it isn't running, then opens
                            // OfflineDocumentActivity. Cancelling does nothing.
                            mDataManager.getDownloadingBeans().add(mList.get(pos)) ;
                            if (!ServiceUtils.isServiceRunning(DownloadService.class)) {
                                Intent service = new Intent(DocumentSearchDetailActivity.this, DownloadService.class);
                                startService(service);
                            }
                            Intent intent = new Intent(DocumentSearchDetailActivity.this, OfflineDocumentActivity.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(DocumentSearchDetailActivity.this).setMessage(getString(R.string.can_not_download)).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }

            }
        });


    }

    /**
     * Runs the keyword search with "2" as its third argument, where DocumentSearchActivity passes
     * "1". On success the list is replaced by the results, even an empty list, and the adapter is
     * redrawn.
     */
    public void getAllData(String keyWord) {
        Disposable disposable = mDocumentApi.getSearchDocument(mDataManager.getToken(), keyWord, "2", 100, 1).subscribe(new Consumer<List<DocumentBean>>() {
                    @Override
                    public void accept(List<DocumentBean> documentBeans) throws Exception {
                        mList.clear();
                        mList.addAll(documentBeans);

                        mDocumentDownloadingAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A Fault shows its message and logs its error code, a JsonSyntaxException
                        // shows no matching results, and anything else shows communicate_error.
                        // mList keeps its previous rows in each case.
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

}
