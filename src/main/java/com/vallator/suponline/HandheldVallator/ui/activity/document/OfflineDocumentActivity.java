/*
 * Shows an offline document screen. A DocumentDownloadingFragment is placed in the upper
 * container, and the list below shows the names of PDF files found in the download directory on
 * external storage. The list is rebuilt from disk on every resume and whenever a DocumentBean
 * event arrives on RxBus. Tapping a name opens PdfPreviewActivity with the file's full path.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.document;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.DocumentBean;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.PdfPreviewActivity;
import com.vallator.suponline.HandheldVallator.ui.fragment.DocumentDownloadingFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.rxbus2.Subscribe;
import per.guojun.basemodule.rxbus2.ThreadMode;

/**
 * 离线文档：上方为下载中的文档，下方为已下载的PDF，点击打开预览
 */
public class OfflineDocumentActivity extends BaseRxActivity {

    private ArrayAdapter<String> mAdapter;
    /**
     * Backing list of the adapter; it holds bare file names, so the directory is prefixed again
     * when an item is tapped.
     */
    private List<String> mFiles = new ArrayList<>();
    private File mDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_document);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.offline_document);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jsonObject);

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.offline_downloading_container, new DocumentDownloadingFragment()).commit();
        }

        // DownloadService保存文件的目录
        mDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.save_file_dir));
        ListView listView = (ListView) findViewById(R.id.offline_downloaded_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mFiles);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OfflineDocumentActivity.this, PdfPreviewActivity.class);
                intent.putExtra("path", mDir.getAbsolutePath() + File.separator + mFiles.get(position));
                startActivity(intent);
            }
        });
        // Registered here and unregistered in onDestroy, so events reach this screen for its whole
        // lifetime.
        RxBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFiles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    private void loadFiles() {
        mFiles.clear();
        // listFiles returns null when the directory is missing or unreadable, which leaves the
        // list empty. The .pdf test is case-sensitive, so a file named A.PDF is not shown.
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".pdf")) {
                    mFiles.add(file.getName());
                }
            }
        }
        // The adapter shares mFiles, so it only needs to be told that the data changed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 下载完成后刷新已下载列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccess(DocumentBean documentBean) {
        // The bean's contents are not used; the whole directory is scanned again on the main
        // thread.
        loadFiles();
    }
}
