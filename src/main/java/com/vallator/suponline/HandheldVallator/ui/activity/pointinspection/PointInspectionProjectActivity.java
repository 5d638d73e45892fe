/*
 * Shows a static project-information screen. onCreate inflates the layout and builds the action
 * bar from a JSON description that sets a back label, the project-info title and
 * DisplayMessageRxActivity as the target class. No data is requested here.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.pointinspection;

import android.os.Bundle;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;

public class PointInspectionProjectActivity extends BaseRxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_inspection_project);

        JSONObject rightJson = new JSONObject();
        try{
            rightJson.put("isParent",true);
            rightJson.put("parentId",R.string.up_return);
            rightJson.put("titleId", R.string.point_inspection_item_project_info);
            rightJson.put("moreReturn",false);
            rightJson.put("toClass",DisplayMessageRxActivity.class);
        }catch (JSONException e){
            // A JSONException is only printed, and the bar is then built from the keys put before
            // the failure.
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(rightJson);
    }
}
