/*
 * Shown when a code matches no product. It displays the code kept in DataManager and an optional
 * hint passed as the "batch_no" extra. From here the user can scan again or open the feedback
 * page. The action bar gets two return classes, QR scanning and manual code entry, plus a number
 * read from DataManager that XActionBar uses with them. Each resume clears the feedback list held
 * in DataManager.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class NotFindProductActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(NotFindProductActivity.class);
    private DataManager dataManager;
    private String hintText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_not_find_product);

        Intent intent = getIntent();
        // hintText is read before init because init uses it. It is null when the extra is absent,
        // and the layout's own text then stays.
        hintText = intent.getStringExtra("batch_no");
        init();
        JSONObject param = new JSONObject();
        try {
            param.put("isParent", true);
            param.put("parentId", R.string.up_return);
            param.put("titleId", R.string.not_find_product);
            param.put("moreReturn", true);
            param.put("parentNum", dataManager.getNotFindProductParentId());
            param.put("oneClass", QRcodeActivity.class);
            param.put("twoClass", InputQRCodeActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar bar = new XActionBar(this);
        bar.createActionBar(param);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from IdeaFeedbackActivity, so the
        // feedback list starts empty each time the page shows.
        dataManager.clearFeedList();//初始化反馈内容
        String qrcode = dataManager.getXCode();//获取二维码
        log.info("qrcode=" + qrcode);
        TextView view = (TextView) findViewById(R.id.not_find_code);
        view.setText(qrcode);
    }

    private void init() {

        // 获取全局对象
        dataManager = (DataManager) getApplication();

        TextView tv = (TextView) findViewById(R.id.app_not_find_text);
        if (hintText != null) {
            // The "%s" format returns the hint unchanged.
            tv.setText(String.format("%s", hintText));
        }
    }

    public void toScan(View v) {

        Intent intent = new Intent(NotFindProductActivity.this, QRcodeActivity.class);
        startActivity(intent);
        // The activity is finished so that Back from the scanner does not return to this page.
        finish();
    }

    public void notFindMessageFeedback(View v) {
        // 问题反馈进入页面
        dataManager.setParentId(3);
        Intent intent = new Intent(NotFindProductActivity.this, IdeaFeedbackActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Reflector.fixFocusedViewLeak(getApplication());
    }
}
