/*
 * Lists the contents of one document folder, whose id comes from the launching Intent, in a
 * DocumentFragment placed in a single container. The activity is the fragment's data source and
 * click handler, fetching lists through DocumentApi with the DataManager token. A tap on a type 1
 * or 3 item replaces the fragment in place with one for that child folder and pushes the change
 * onto the back stack, so Back returns to the parent listing. Other taps open a PDF. A long press
 * on a type 2 item works as on the top-level screen, queueing downloads in DataManager.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.document;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.blankj.utilcode.util.ServiceUtils;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.DocumentApi;
import com.vallator.suponline.HandheldVallator.bean.DocumentBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.service.DownloadService;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.fragment.DocumentFragment;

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
 * Unlike DocumentActivity, sub-folders open inside this activity instead of launching a new one.
 */
public class DocumentDetailActivity extends BaseRxActivity implements DocumentFragment.DataSource, DocumentFragment.OnItemClickListener, DocumentFragment.OnItemLongClickListener {


    private DocumentFragment mDocumentFragment;
    /**
     * Folder id of the first listing; stays 0 when the Intent has no extras or no "id" key.
     */
    private int id;
    private DocumentApi mDocumentApi = new DocumentApi();
    private DataManager mDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_detail);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Missing keys fall back to 0 through the default argument.
            id = bundle.getInt("id",0);
        }


        // Same action bar config as DocumentActivity except for the title resource.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.document_list);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar xActionBar = new XActionBar(this);
        xActionBar.createActionBar(jsonObject);

        // Must be set before any getAllData call, since the request reads the token from it.
        mDataManager = (DataManager) getApplication();
        mDocumentFragment = new DocumentFragment();
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();

        // The folder id reaches the fragment through its arguments; the fragment is then expected
        // to ask for data through getAllData.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("id",id);
        mDocumentFragment.setArguments(bundle1);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.app_document_fl, mDocumentFragment);
        // The first fragment is added, not replaced, and is not on the back stack, so Back from it
        // leaves the activity.
        transaction.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.document, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.download: {
                startActivity(new Intent(this, OfflineDocumentActivity.class));
                break;
            }
            case R.id.search_detail: {
                Intent intent  = new Intent(this, DocumentSearchDetailActivity.class);
                // Unlike the top-level screen, the search-detail screen is told it was opened from
                // a folder listing through the "detail" extra.
                intent.putExtra("detail", "detail");
                startActivity(intent);
                break;
            }
            case R.id.search: {
                startActivity(new Intent(this, DocumentSearchActivity.class));
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same request and error handling as DocumentActivity.getAllData. Results always go to the
     * current mDocumentFragment field, which onItemClickListener reassigns when a sub-folder is
     * opened.
     */
    @Override
    public void getAllData(int id) {
        final List<DocumentBean> mList = new ArrayList<>();
        Disposable disposable = mDocumentApi.getDocumentDetail(mDataManager.getToken(), "" + id, 100, 1).subscribe(new Consumer<List<DocumentBean>>() {
            @Override
            public void accept(List<DocumentBean> documentBeans) throws Exception {
                mList.clear();
                mList.addAll(documentBeans);
                //刷新的时候
                mDocumentFragment.setList(mList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                //TODO 根据错误码人为的设定item_document_tip的状态
                mDocumentFragment.setRefreshFailed();
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    ToastUtil.showShort(getApplicationContext(), fault.getMessage());
                    L.i(fault.getErrorCode());
                } else {
                    ToastUtil.showShort(getApplicationContext(), getString(R.string.communicate_error));
                }
            }
        });
        // Tracked in the base activity's composite disposable.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Types 1 and 3 are folders opened in place; every other type opens the PDF viewer.
     */
    @Override
    public void onItemClickListener(View view, int position, DocumentBean documentBean) {
        //证明是一个目录
        if (documentBean.getType() == 1 || documentBean.getType() == 3) {
            android.support.v4.app.FragmentManager fm = getSupportFragmentManager();

            // Reassigning the field makes later getAllData results go to the newly shown fragment.
            mDocumentFragment = new DocumentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", documentBean.getId());
            mDocumentFragment.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.app_document_fl, mDocumentFragment);
            // Adding to the back stack lets Back pop to the previous folder's fragment instead of
            // closing the activity.
            ft.addToBackStack(null);
            ft.commit();

        } else {

            //pDF

            Intent mIntent = new Intent(this, PdfWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", documentBean.getTitle());
            // Same URL pattern as the top-level screen: base URL, "/ums/api/helppdf?id=", the item
            // id, then "&token=" and the session token.
            bundle.putString("url", getString(R.string.basemodule_base_url) + "/ums/api/helppdf?id=" + documentBean.getId() + "&token=" + mDataManager.getToken());
            mIntent.putExtras(bundle);
            startActivity(mIntent);


        }
    }

    @Override
    public void onItemLongClickListener(View view, int position, final DocumentBean documentBean) {

        // Only type 2 items respond. A downloadable item asks for confirmation, then queues itself
        // and opens the offline screen.
        if (documentBean.getType() == 2) {
            if (!documentBean.isDownload_unable()) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.can_download)).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Queued in the shared DataManager list before the service is checked, so
                        // a newly started service finds it there.
                        mDataManager.getDownloadingBeans().add(documentBean);
                        if (!ServiceUtils.isServiceRunning(DownloadService.class)) {
                            Intent mIntent = new Intent(DocumentDetailActivity.this, DownloadService.class);
                            startService(mIntent);
                        }

                        Intent mIntent = new Intent(DocumentDetailActivity.this, OfflineDocumentActivity.class);
                        startActivity(mIntent);


                    }
                }).setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消操作
                    }
                }).show();
            }else {
                // Shown when isDownload_unable is true; the empty listener only dismisses the
                // dialog.
                new AlertDialog.Builder(this).setMessage(getString(R.string.can_not_download)).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }


        }
    }
}
