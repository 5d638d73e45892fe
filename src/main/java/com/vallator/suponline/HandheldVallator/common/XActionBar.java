/*
 * Builds a custom action bar layout from a JSONObject and installs it on the activity's support
 * action bar. createActionBar inflates the layout and fills the title, back label and right-hand
 * button from optional keys. It also attaches a click handler to the back area, which reads the
 * same JSONObject at click time, so later changes to that object change what a click does. The
 * title and button views are stored in fields for the getters, which return null until
 * createActionBar has run. The activity must already have a support action bar.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;

import darks.log.Logger;

import org.json.JSONObject;

/**
 * 自定义ActionBar
 *
 * @description 用于生产一种新的actionBar的样式
 */
public class XActionBar {
    AppCompatActivity appCompatActivity;
    TextView actionBarTitle;  //标题栏的标题
    Logger log = Logger.getLogger(XActionBar.class);
    /**
     * Made visible only when optionImg is non-zero; otherwise it keeps whatever visibility the
     * layout gives it.
     */
    LinearLayout imageBtnHotField;  //右上角按钮的热点区域
    ImageButton imageButton;

    public XActionBar(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public TextView getActionBarTitle() {
        return actionBarTitle;
    }

    public ImageButton getImageButton() {
        return imageButton;
    }

    /**
     * 自定义actionBar
     * titleId: 显示titleId
     * isParent: 是否显示返回图标和"返回"两个字
     * parentId: 返回显示父ID
     * oneClass: 设定跳转页面(first level)
     * twoClass: 设定跳转页面(second level)
     * threeClass: 设定跳转页面(third level)
     * parentNum: 返回级别(1,2,3三个级别)
     * moreReturn: 是否进入三级或更多级别返回，与上面一个参数组合使用
     * optionImg: 右侧选择图片
     *
     * @param data 以json作为唯一传参对象
     */
    public void createActionBar(final JSONObject data) {
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.START);
        View viewAction = LayoutInflater.from(appCompatActivity).inflate(R.layout.actionbar_layout, null);
        actionBarTitle = (TextView) viewAction.findViewById(R.id.actionbar_title);
        imageButton = (ImageButton) viewAction.findViewById(R.id.action_right_button);  //右上角imagebutton
        imageBtnHotField = (LinearLayout) viewAction.findViewById(R.id.action_right_button_ll);   //右上角热点区域
        //标题部分
        if (data.optInt("titleId") != 0) {
            actionBarTitle.setText(data.optInt("titleId"));
        } else {
            try {
                if (!"".equals(data.optString("titleId"))) {
                    actionBarTitle.setText(data.optString("titleId"));
                } else {
                    actionBarTitle.setText("未知");
                }
            } catch (Exception e) {
                actionBarTitle.setText("未知");
            }
        }
        TextView textViewUp = (TextView) viewAction.findViewById(R.id.home_up_text);
        // The back label appears only when isParent is true, and parentId must then be a string
        // resource id; otherwise the label shows "未知".
        if (data.optBoolean("isParent")) {
            if (data.optInt("parentId") != 0) {
                textViewUp.setText(data.optInt("parentId"));
            } else {
                textViewUp.setText("未知");
            }
        } else {
            textViewUp.setVisibility(View.GONE);
        }
        LinearLayout linearLayoutUp = (LinearLayout) viewAction.findViewById(R.id.home_up_ll);
        // The back area always gets a listener, so a tap is always handled; when isParent is
        // false, the tap only logs a message.
        linearLayoutUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.optBoolean("isParent")) {
                    // moreReturn selects the parentNum switch, and without it the presence of
                    // toClass decides instead.
                    if (data.optBoolean("moreReturn")) {
                        // For parentNum 1, 2 or 3, the presence of the matching key decides
                        // between the activity's normal back press and a warning.
                        switch (data.optInt("parentNum")) {
                            case 1:
                                if (data.opt("oneClass") != null) {
                                    appCompatActivity.onBackPressed();
                                } else {
                                    log.warn("data.opt(\"oneClass\") == null");
                                }
                                break;
                            case 2:
                                if (data.opt("twoClass") != null) {
                                    appCompatActivity.onBackPressed();
                                } else {
                                    log.warn("data.opt(\"twoClass\") == null");
                                }
                                break;
                            case 3:
                                if (data.opt("threeClass") != null) {
                                    appCompatActivity.onBackPressed();
                                } else {
                                    log.warn("data.opt(\"threeClass\") == null");
                                }
                                break;
                            // Any other parentNum, including 0 when the key is missing, goes back
                            // with no key check and logs the number.
                            default:
                                appCompatActivity.onBackPressed();
                                log.info("data.optInt(\"parentNum\")=" + data.optInt("parentNum"));
                                break;
                        }
                    } else {
                        if (data.opt("toClass") != null) {
                            appCompatActivity.onBackPressed();
                        } else {
                            log.warn("data.opt(\"toClass\") == null");
                        }
                    }
                } else {
                    log.info("don't allow return");
                }
            }
        });

        // optionImg is taken as a drawable resource id and set as the button's background, not its
        // image source.
        if (data.optInt("optionImg") != 0) {
            imageButton.setBackgroundResource(data.optInt("optionImg"));
            imageBtnHotField.setVisibility(View.VISIBLE);
        }
        final ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);   //去除阴影
        }
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);   //自定义设置actionbar
        // This call comes after the Lollipop-only call above, so the elevation ends up as 1 on
        // those versions too.
        actionBar.setElevation(1);    //actionbar底部加上一条线
        actionBar.setCustomView(viewAction, params);
        // Passing a single flag replaces all display options, so only the custom view is shown and
        // the default title and home icon are hidden.
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        // The cast requires the custom view's parent to be a Toolbar; zero content insets let the
        // layout start at the left edge instead of after the default inset.
        Toolbar parent = (Toolbar) viewAction.getParent();
        parent.setContentInsetsAbsolute(0, 0);

    }
}
