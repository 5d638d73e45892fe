/*
 * Lists the exception reasons attached to the scanned QR-code result held in DataManager and
 * offers a link to the feedback screen. onCreate sets up the action bar and runs init, which
 * fetches DataManager. Every onStart clears the feed list and rebuilds the reason list from the
 * result's "Exception" array. toMessageFeedback records parent id 2 and opens
 * IdeaFeedbackActivity.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class ExceptMessageActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(ExceptMessageActivity.class);
    private DataManager dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState="+savedInstanceState);
        this.setContentView(R.layout.activity_except_message);

        JSONObject jo = new JSONObject();
        try {
            jo.put("isParent", true);
            jo.put("parentId", R.string.up_return);
            jo.put("titleId", R.string.except_message_label);
            jo.put("moreReturn", false);
            // QRresultActivity is given to XActionBar as the toClass target.
            jo.put("toClass", QRresultActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jo);

        init();
    }

    @Override
    protected void onStart() {
        // dataManager is set by init during onCreate, which always runs before the first onStart,
        // so it is not null here.
        dataManager.clearFeedList();
        super.onStart();

        ListView msgListView = (ListView) findViewById(R.id.except_reason_list);
        if(dataManager.getQrcodeResult().optJSONArray("Exception") != null) {
            // Every entry starts as the unknown label, and only codes equal to 0 are replaced. For
            // example, an array [0, 3] shows the first except_message entry followed by the
            // unknown label.
            String msgList[] = new String[dataManager.getQrcodeResult().optJSONArray("Exception").length()];
            for (int i = 0; i < msgList.length; i++) {
                msgList[i] = getResources().getString(R.string.unknown);
            }
            for (int i = 0; i < dataManager.getQrcodeResult().optJSONArray("Exception").length(); i++) {
                // optInt returns 0 for an entry that is not numeric, so such an entry also gets
                // the first message.
                if (dataManager.getQrcodeResult().optJSONArray("Exception").optInt(i) == 0) {
                    msgList[i] = getResources().getStringArray(R.array.except_message)[0];
                }
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,R.layout.except_reason, msgList);
            msgListView.setAdapter(arrayAdapter);
        }
        else {
            // With no "Exception" array no adapter is set, and the list stays as the layout left
            // it.
            log.error("dataManager.getQrcodeResult().optJSONArray(\"Exception\") == null");
        }
    }
    private void init() {
        dataManager = (DataManager) getApplication();
    }


    public void toMessageFeedback(View view) {
        // Records 2 as the parent id in DataManager before the feedback screen opens. This
        // activity is not finished, so Back returns to it.
        dataManager.setParentId(2);
        Intent intent = new Intent(this, IdeaFeedbackActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        int sdkInt = Build.VERSION.SDK_INT;
        if(sdkInt >= 19){
            Reflector.fixFocusedViewLeak(this.getApplication());
        }
    }
}
