/*
 * Collects an item type and a count for another piece of equipment and hands them back to the
 * calling screen as an activity result. The "name", "num" and "position" extras may prefill the
 * form. On save, the trimmed type text, the parsed count and the unchanged position are returned
 * under NewFixedActivity.ADD_OTHER_EQUIPMENT_RESULT, and the screen closes. If either field is
 * empty, the screen stays open and shows a short toast instead.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.DisableEmoji;
import per.guojun.basemodule.utils.ToastUtil;

public class AddOtherEquipmentActivity extends BaseRxActivity {

    private Button fixedAddOtherEquipmentBtn;
    EditText inputTypeOfItems;
    EditText inputItemsNumber;
    private String name = "";
    private int num = 0;
    /**
     * Set to -1 when the launching intent has no "position" extra; here it is only passed back in
     * the result.
     */
    int position = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_other_equipment);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // These defaults match the field initialisers, so missing extras leave the form blank.
            name = bundle.getString("name", "");
            num = bundle.getInt("num", 0);
            position = bundle.getInt("position", -1);
        }

        XActionBar mXActionBar = new XActionBar(this);
        // The action bar is built from this JSON description, and its up target is
        // NewFixedActivity.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.add_other_equipment);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", NewFixedActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mXActionBar.createActionBar(jsonObject);

        init();
    }

    private void init() {
        inputTypeOfItems = (EditText) findViewById(R.id.input_type_of_items);
        DisableEmoji.setProhibitEmoji(inputTypeOfItems);
        inputItemsNumber = (EditText) findViewById(R.id.input_items_number);

        // The form is prefilled only when both a non-empty name and a non-zero count arrived; with
        // name "Ladder" and num 0, both fields stay empty.
        if (!"".equals(name) && num != 0) {
            inputTypeOfItems.setText(name);
            inputItemsNumber.setText(num + "");
        }

        fixedAddOtherEquipmentBtn = (Button) findViewById(R.id.fixed_add_other_equipment_btn);
        // An anonymous listener so that ClickFilterHook can filter repeated clicks
        fixedAddOtherEquipmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkEditNotNull()) {
                    Intent intent = new Intent();
                    intent.putExtra("items", inputTypeOfItems.getText().toString().trim());
                    // checkEditNotNull has already rejected an empty count before this runs.
                    intent.putExtra("no", Integer.parseInt(inputItemsNumber.getText().toString().trim()));
                    intent.putExtra("position", position);
                    setResult(NewFixedActivity.ADD_OTHER_EQUIPMENT_RESULT, intent);
                    finish();
                } else {
                    ToastUtil.showShort(getApplicationContext(), "输入内容不能为空");
                }
            }
        });
    }

    /**
     * Both fields are trimmed first, so whitespace-only input counts as empty; if either field is
     * empty the result is false.
     */
    final boolean checkEditNotNull() {
        return !"".equals(inputItemsNumber.getText().toString().trim()) &&
                !"".equals(inputTypeOfItems.getText().toString().trim());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
