/*
 * Shows the attachments of one point-inspection item and opens each one according to its kind. The
 * title, id and type extras from the launching intent identify the item. onCreate builds the
 * action bar, init wires the RecyclerView and its click handler, and once the window is attached
 * getInfo requests the data. The response is flattened into mEnclosuresBeans as one header row per
 * returned record followed by that record's attachments. The same list backs both the adapter and
 * the click handler, so adapter positions index it directly. Clicks dispatch by action code to a
 * download-and-open flow, an image preview, a PDF web view or a video player.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.pointinspection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.PointInspectionApi;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInspectionInfoBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ImagePreviewActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.VideoPlayActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.DownloadUtil;
import per.guojun.basemodule.utils.OpenFileUtil;
import per.guojun.basemodule.utils.ToastUtil;

public class PointInspectionInfoActivity extends BaseRxActivity {

    /**
     * The application object cast to DataManager; it supplies the token for the info request.
     */
    private DataManager mDataManager;
    private PointInspectionApi mPointInspectionApi;
    private RecyclerView mRecyclerView;
    private PointInspectionInfoAdapter mPointInspectionInfoAdapter;
    private ImageView no_data_hint;
    /**
     * Request parameters read from the launching intent. id and type go to the API, and title
     * labels the action bar.
     */
    private String title = "";
    private String id = "";
    private String type = "";

    /**
     * Flat list shared with the adapter: header entries built in getInfo, interleaved with the
     * attachment entries from the server.
     */
    private List<PointInspectionInfoBean.EnclosuresBean> mEnclosuresBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // If any of the three extras is missing, the activity calls finish().
        if (title == null || id == null || type == null) {
            finish();
        }
        mDataManager = (DataManager) getApplicationContext();
        mPointInspectionApi = new PointInspectionApi();
        setContentView(R.layout.activity_point_inspection_info);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            // Here titleId receives the title string itself rather than a string resource id.
            jsonObject.put("titleId", title);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar xActionBar = new XActionBar(this);
        xActionBar.createActionBar(jsonObject);
        init();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading starts here, after onCreate, because the response callbacks update the adapter
        // and views that init has already created.
        getInfo();
    }

    private void init() {
        mRecyclerView = findViewById(R.id.point_inspection_info_rv);
        no_data_hint = findViewById(R.id.no_data_hint);
        mPointInspectionInfoAdapter = new PointInspectionInfoAdapter(mEnclosuresBeans, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPointInspectionInfoAdapter);
        mPointInspectionInfoAdapter.setOnItemClickListener(new PointInspectionInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position, int action) {
                // action is the code reported for the tapped item. This code handles 1 as an
                // office document, 2 as an image, 3 as a PDF and 4 as a video; any other code does
                // nothing.
                switch (action) {
                    case 1:
                        // The suffix runs from the last dot to the end of the name and is
                        // lower-cased, so a name like report.v2.DOCX gives .docx.
                        String suffix =
                            mEnclosuresBeans.get(position).getName().substring(
                                    mEnclosuresBeans.get(position).getName().lastIndexOf(".",
                                            mEnclosuresBeans.get(position).getName().length())).toLowerCase();
                        // Only the last path segment of the attachment name is used as the local
                        // file name.
                        String fileName = new File(mEnclosuresBeans.get(position).getName()).getName();
                        // Under action 1, only Word, PowerPoint and Excel suffixes start a
                        // download; any other suffix leaves the click without effect.
                        if (".doc".equals(suffix) || ".docx".equals(suffix) || ".ppt".equals(suffix) ||
                            ".pptx".equals(suffix) || ".xls".equals(suffix) ||
                            ".xlsx".equals(suffix) || ".docx".equals(suffix)) {
                            Loading.showLoading(PointInspectionInfoActivity.this);
                            Loading.setText(R.string.loading);
                            // Fetches /ums/api/file?id=<attachment id> from the configured file
                            // server into the download folder under fileName. Each listener method
                            // posts its UI work through runOnUiThread so the loading dialog and
                            // toasts are updated on the main thread.
                            DownloadUtil.get().download(getString(R.string.basemodule_file_url) + "/ums/api/file?id=" + mEnclosuresBeans.get(position).getId(), "download", fileName, new DownloadUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Loading.hideLoading();
                                            // The file is opened from <external
                                            // storage>/download/<fileName>, the same folder and
                                            // name passed to download, through the app's provider
                                            // authority.
                                            Intent intent = OpenFileUtil.openFile("com.vallator.suponline.HandheldVallator.provider",
                                                    getApplicationContext(),
                                                    Environment.getExternalStorageDirectory() + File.separator +
                                                            "download" + File.separator + fileName);
                                            if (intent != null) {
                                                startActivity(intent);
                                            } else {
                                                // When no opening intent is returned, the user is
                                                // told the path where the file was saved instead.
                                                ToastUtil.showLong(getApplicationContext(), "文件已经保存到：" + Environment.getExternalStorageDirectory() + File.separator +
                                                        "download" + File.separator + fileName);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onDownloading(int progress) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The loading text is replaced with the percentage
                                            // reported by the downloader.
                                            Loading.setText("下载进度" + progress + "%");
                                        }
                                    });
                                }

                                @Override
                                public void onDownloadFailed() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Loading.hideLoading();
                                            ToastUtil.showShort(getApplicationContext(), "文件下载失败，请稍候重试！");
                                        }
                                    });
                                }
                            });
                        }
                        break;

                    case 2:
                        Intent intent = new Intent(PointInspectionInfoActivity.this, ImagePreviewActivity.class);
                        // Images and videos are fetched from the same file endpoint by attachment
                        // id; PDFs use the pdf endpoint with type=2 instead.
                        intent.putExtra("url", getString(R.string.basemodule_file_url) + "/ums/api/file?id=" + mEnclosuresBeans.get(position).getId());
                        startActivity(intent);
                        break;

                    case 3:
                        Intent intent2 = new Intent(PointInspectionInfoActivity.this, PdfWebActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("title", mEnclosuresBeans.get(position).getName());
                        // The PDF viewer gets the attachment name as its title and the pdf
                        // endpoint URL through a Bundle.
                        bundle2.putString("url", getString(R.string.basemodule_file_url) + "/ums/api/pdf?id=" + mEnclosuresBeans.get(position).getId() + "&type=2");
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                        break;

                    case 4:
                        Intent intent3 = new Intent(PointInspectionInfoActivity.this, VideoPlayActivity.class);
                        intent3.putExtra("url", getString(R.string.basemodule_file_url) + "/ums/api/file?id=" + mEnclosuresBeans.get(position).getId());
                        startActivity(intent3);
                        break;
                }
            }
        });
    }

    // 获取点检信息
    private void getInfo() {
        Loading.showLoading(this);
        Loading.setText(R.string.loading);
        Disposable disposable = mPointInspectionApi.getInfo(mDataManager.getToken(), id, type)
                .subscribe(new Consumer<List<PointInspectionInfoBean>>() {
                    @Override
                    public void accept(List<PointInspectionInfoBean> pointInspectionInfoBeans) throws Exception {
                        Loading.hideLoading();
                        // For each record, a header entry is added that carries the device name,
                        // with (待审核) appended when the record's type is 1, and its type is set to
                        // -1. The record's attachments, if any, follow it in the list.
                        if (pointInspectionInfoBeans.size() > 0) {
                            for (PointInspectionInfoBean beans : pointInspectionInfoBeans) {
                                PointInspectionInfoBean.EnclosuresBean bean = new PointInspectionInfoBean.EnclosuresBean();
                                if (beans.getType() == 1) {
                                    bean.setName(beans.getDev_name() + "(待审核)");
                                } else {
                                    bean.setName(beans.getDev_name());
                                }
                                bean.setType(-1);
                                mEnclosuresBeans.add(bean);
                                if (beans.getEnclosures() != null) {
                                    for (PointInspectionInfoBean.EnclosuresBean enc : beans.getEnclosures()) {
                                        mEnclosuresBeans.add(enc);
                                    }
                                }
                            }
                            mPointInspectionInfoAdapter.notifyDataSetChanged();
                        }
                        // Each record adds exactly one header, so a list no longer than the record
                        // count holds no attachments. Two records with none give 2 <= 2 and show
                        // the empty hint; two records with three attachments give 5 > 2 and show
                        // the list. An empty response gives 0 <= 0 and also shows the hint.
                        if (mEnclosuresBeans.size() <= pointInspectionInfoBeans.size()) {
                            mRecyclerView.setVisibility(View.GONE);
                            no_data_hint.setVisibility(View.VISIBLE);
                        } else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            no_data_hint.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A Fault shows its own message; any other throwable shows the generic
                        // net_error text.
                        Loading.hideLoading();
                        if (throwable instanceof Fault) {
                            Fault e = (Fault) throwable;
                            ToastUtil.showShort(getApplicationContext(), e.getMessage());
                        } else {
                            ToastUtil.showShort(getApplicationContext(), getString(R.string.net_error));
                        }
                    }
                });
        // The subscription is kept in the inherited composite disposable along with the activity's
        // other subscriptions.
        mCompositeDisposable.add(disposable);
    }
}
