/*
 * Runs the system settings screen, with an action bar whose up entry returns to
 * DisplayMessageRxActivity. onStart writes the app version into a text view. settingClick is the
 * shared click handler that dispatches on view id: clear the web view cache, show the logout
 * dialog, expand or collapse the version panel, or open the user protocol. gotoUserGuide opens
 * WebActivity on a guide URL built from DataManager.server_address. The logout dialog's confirm
 * button empties the saved login data, resets many DataManager fields to initial values,
 * broadcasts "action.exit" and starts LoginActivity. init must run after setContentView, because
 * it looks views up in the inflated layout.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class SystemSettingActivity extends BaseRxActivity {
    private final static String TAG = "SystemSettingActivity";
    private static Logger log = Logger.getLogger(SystemSettingActivity.class);

    /**
     * Collapsible version panel; its visibility (GONE or VISIBLE) is the open/closed state that
     * settingClick reads and flips.
     */
    private LinearLayout versionContainer;
    /**
     * Application-wide state, taken from getApplication() in init and used by the logout handler.
     */
    private DataManager dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_system_setting);

        // isParent true with parentId and toClass, so the action bar shows an up entry labelled
        // up_return that targets DisplayMessageRxActivity.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.system_setting);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jsonObject);

        // Called after setContentView so that findViewById finds version_container.
        init();
    }

    private void init() {
        versionContainer = findViewById(R.id.version_container);
        dataManager = (DataManager) getApplication();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts as "", so if the package lookup throws, the empty-string check below substitutes
        // the default version name.
        String versionName = "";
        PackageManager pm = this.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.error("not found package name");
        }
        TextView versionIllustrate = findViewById(R.id.version_illustrate);
        if (versionName.equals("")) {
            versionName = getString(R.string.version_name_default);
        }
        // The label and version are joined with no space, then a blank line, then the author line;
        // for example version_name "Version:" and versionName "1.0" give "Version:1.0", a blank
        // line, then the author text.
        versionIllustrate.setText(getString(R.string.version_name)+versionName+ "\n\n"+getString(R.string.version_author));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    /**
     * Click handler shared by several setting rows; the view id selects the action, and unknown
     * ids do nothing.
     */
    public void settingClick(View view) {
        LinearLayout transitionContainer = findViewById(R.id.transition_container);
        switch (view.getId()) {

            case R.id.clear_web_view_cache:
                    WebViewCacheInterceptorInst.getInstance().clearCache();
                break;

            case R.id.quit_login:
                // A new dialog is built on each click; quitLogin only creates it, so it is shown
                // here.
                Dialog quitDialog = quitLogin();
                quitDialog.show();
                break;

            case R.id.version_message:
                log.debug("version message click");
                TextView versionMessageText = findViewById(R.id.version_message_text);
                // GONE means collapsed. Expanding slides from the top and collapsing slides toward
                // the bottom on API 21+; below that the change is not animated.
                // beginDelayedTransition must come before setVisibility so the framework captures
                // the state before the change.
                if (versionContainer.getVisibility() == View.GONE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Transition transition = new Slide(Gravity.TOP);
                        TransitionManager.beginDelayedTransition(transitionContainer, transition);
                    }
                    versionContainer.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(this,R.drawable.arrow_spread);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size; without this the arrow would have zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    versionMessageText.setCompoundDrawables(null,null,drawable,null);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Transition transition = new Slide(Gravity.BOTTOM);
                        TransitionManager.beginDelayedTransition(transitionContainer, transition);
                    }
                    versionContainer.setVisibility(View.GONE);

                    // The collapsed arrow replaces the expanded one, so the icon matches the panel
                    // state.
                    Drawable drawable = ContextCompat.getDrawable(this,R.drawable.arrow_advance);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    versionMessageText.setCompoundDrawables(null,null,drawable,null);

                }
                break;
            case R.id.user_service_protocol:
                startActivity(new Intent(this,UserProtocolActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 查看使用指南
     * @param view view
     */
    public void gotoUserGuide(View view) {
        Intent userGuideIntent = new Intent(this, WebActivity.class);
        Bundle extra = new Bundle();
        // The server address and the guide path are concatenated as-is, with no separator added
        // between them.
        extra.putString("url", DataManager.server_address + getString(R.string.default_user_guide));
        extra.putString("title",getString(R.string.user_help));
        userGuideIntent.putExtras(extra);
        startActivity(userGuideIntent);
    }

    /**
     * 退出登录
     */
    private Dialog quitLogin() {
        // Builds the logout confirmation without showing it; settingClick calls show().
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.quit_login))
                .setPositiveButton(getString(R.string.button_quit_login), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears every entry in the login_message preferences file; commit writes
                        // synchronously, so the file is already empty when LoginActivity is
                        // started below.
                        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.login_message), Context.MODE_PRIVATE).edit();
                        editor.clear().commit();
                        // Puts the shared DataManager back to its starting values: search flags
                        // set, token emptied, order data and lists cleared, counters and ids set
                        // to 0.
                        dataManager.setSearchOrderHome(true);
                        dataManager.setSearchOrder(true);
                        dataManager.setGetAllOrder(false);
                        dataManager.setViewPagerTabItem(0);
                        dataManager.setToken("");
                        dataManager.clearEditOrderData();
                        dataManager.setEditOrderLength(0);
                        dataManager.clearFixedOrderList();
                        dataManager.clearDealingOrderList();
                        dataManager.clearWaitCheckOrderList();
                        dataManager.clearFinishOrderList();
                        dataManager.clearNoFinishOrderList();
                        dataManager.setManagerPermanentOrderFlag(true);
                        dataManager.setCheckedId(0);
                        dataManager.setTimeStamp(0);
                        dataManager.clearFixingQRcode();
                        dataManager.clearProblemDescribe();
                        dataManager.clearUploadImgVid();
                        dataManager.setNumFixing(0);
                        // These lists are reached through getters and emptied in place, in
                        // addition to the clear* calls above.
                        dataManager.getFixedOrderList().clear();
                        dataManager.getFixingEditOrderBeans().clear();
                        dataManager.getFixingEditOrderBeansEditing().clear();
                        dataManager.getFixingEditOrderBeansUnediting().clear();
                        dataManager.getFixingOrderNewProblemBeans().clear();
                        dataManager.setFixingOrderListFile("");

                        // Sent to any receiver registered for the "action.exit" action.
                        Intent intent=new Intent();
                        intent.setAction("action.exit");
                        sendBroadcast(intent);

                        Intent intent2 = new Intent(SystemSettingActivity.this, LoginActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // DataManager's activity bookkeeping is cleared before LoginActivity
                        // starts, and this screen then finishes itself.
                        dataManager.clearActivity();
                        startActivity(intent2);

                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.button_negative),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only logs; the dialog closes and no state changes.
                        log.info("cancel quit login operation");
                    }
                });
        return builder.create();
    }


    /**
     * 保存服务器地址到配置文件
     *
     * @param server
     */
    private void saveConfig(String server) {
        // Stores the server under the key "server" in the server_setting file. commit is
        // synchronous, so the read-back that follows sees the stored value, and comparing it with
        // the input picks the success or failure toast.
        SharedPreferences preference =
                getSharedPreferences(getString(R.string.server_setting), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("server", server);
        editor.commit();
        log.info("server setting changed = " + preference.getString("server", ""));
        String simpleResult = preference.getString("server", "");
        if (server.equals(simpleResult)) {
            log.info("server setting succ");
            Toast.makeText(getApplicationContext(), getString(R.string.server_config_succ), Toast.LENGTH_LONG).show();
        } else {
            log.info("server setting failure");
            Toast.makeText(getApplicationContext(), getString(R.string.server_config_failure), Toast.LENGTH_LONG).show();
        }
    }
}
