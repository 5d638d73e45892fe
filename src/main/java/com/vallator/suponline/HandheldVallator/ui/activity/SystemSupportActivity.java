/*
 * Runs the support screen: a button dials the support number, and two collapsible panels show a
 * receiving address and an account. Opening either panel while its text is empty starts
 * httpGetAddress, which sends a GET to "config" with the token and name=receive_address. The
 * response goes to dealResult, which fills both text views from one "Text" field. On an error code
 * or an unparseable response, setAddress shows values saved in preferences or built-in default
 * strings. The running fetch is held in configTask and cancelled in onStop.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class SystemSupportActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(SystemSupportActivity.class);

    /**
     * Filled by dealResult or setAddress; empty text means not loaded yet, and that is what
     * triggers a fetch when a panel opens.
     */
    private TextView receiveText, accountText;
    /**
     * The most recently started fetch, kept so that onStop can cancel it.
     */
    private AsyncTask configTask;

    private DataManager dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_system_support);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.system_support_text);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jsonObject);

        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a task that is still running and not yet cancelled is cancelled. cancel(true) may
        // interrupt the background thread, and the reference is dropped afterwards.
        if (configTask != null && !configTask.isCancelled() && configTask.getStatus() == AsyncTask.Status.RUNNING) {
            configTask.cancel(true);
            configTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    private void init() {
        dataManager = (DataManager) getApplication();
        receiveText = findViewById(R.id.receive_address_text);
        accountText = findViewById(R.id.receive_account_text);
    }

    public void callNumber(View view) {
        // ACTION_DIAL opens the dialer with support_tel filled in; the user still has to place the
        // call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                getResources().getString(R.string.support_tel))));
    }

    public void getReceiveAddress(View view) {
        LinearLayout transitionContainer = findViewById(R.id.address_transition_contaioner);
        LinearLayout receiveAddressDisplay = findViewById(R.id.receive_address_display);
        TextView receiveAddressText = findViewById(R.id.receive_address);
        // GONE means collapsed. Expanding animates with Slide on API 21+ and with the
        // support-library TransitionManager below that; collapsing animates only on API 21+.
        if (receiveAddressDisplay.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Transition transition = new Slide(Gravity.TOP);
                TransitionManager.beginDelayedTransition(transitionContainer, transition);
            } else {
                android.support.transition.TransitionManager.beginDelayedTransition(transitionContainer);
            }
            Log.i("log_dev", "getReceiveAddress: "+receiveText.getText().toString().trim());
            // The fetch runs only while the address text is empty. One response fills both views,
            // so after either panel has loaded, opening the other does not fetch again.
            if ("".equals(receiveText.getText().toString().trim())) {
                configTask = new httpGetAddress().execute();
            }
            receiveAddressDisplay.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(this,R.drawable.arrow_spread);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            receiveAddressText.setCompoundDrawables(null,null,drawable,null);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Transition transition = new Slide(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(transitionContainer, transition);
            }
            receiveAddressDisplay.setVisibility(View.GONE);

            Drawable drawable = ContextCompat.getDrawable(this,R.drawable.arrow_advance);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            receiveAddressText.setCompoundDrawables(null,null,drawable,null);

        }
    }

    public void getReceiverAccount(View view) {
        LinearLayout transitionContainer = findViewById(R.id.account_transition_contaioner);
        // Despite the name, this is the account panel; the method mirrors getReceiveAddress for
        // the account views.
        LinearLayout receiveAddressDisplay = findViewById(R.id.receive_account_display);
        TextView receiveAccount = findViewById(R.id.receive_account);
        if (receiveAddressDisplay.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Transition transition = new Slide(Gravity.TOP);
                TransitionManager.beginDelayedTransition(transitionContainer, transition);
            } else {
                android.support.transition.TransitionManager.beginDelayedTransition(transitionContainer);
            }
            if ("".equals(accountText.getText().toString().trim())) {
                configTask = new httpGetAddress().execute();
            }
            receiveAddressDisplay.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(this,R.drawable.arrow_spread);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            receiveAccount.setCompoundDrawables(null,null,drawable,null);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Transition transition = new Slide(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(transitionContainer, transition);
            }
            receiveAddressDisplay.setVisibility(View.GONE);

            Drawable drawable = ContextCompat.getDrawable(this,R.drawable.arrow_advance);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            receiveAccount.setCompoundDrawables(null,null,drawable,null);

        }
    }


    /**
     * An inner (non-static) task, so it uses the activity's dataManager and dealResult. Its
     * parameters are built on the main thread, the request runs in the background, and the result
     * is handled back on the main thread.
     */
    private class httpGetAddress extends AsyncTask<Void, Void, String> {
        String url = "config";//获取地址配置
        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the token is read from DataManager
            // at start time.
            hashMap.put("token", dataManager.getToken());
            hashMap.put("name", "receive_address");
        }

        @Override
        protected String doInBackground(Void... params) {
            // A task cancelled before it reaches the background step returns null without making
            // the request.
            if (isCancelled()) {
                return null;
            } else {
                return (new HttpHelper().doGet(url, hashMap));
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                log.info("configTask cancel");
            } else {
                // The parameter map is emptied once the response has arrived, and only if the task
                // was not cancelled.
                hashMap.clear();
                log.info("config-http response=" + result);
                dealResult(result);
            }
        }
    }

    /**
     * 处理收货地址
     *
     * @param result
     */
    private void dealResult(String result) {
        JSONObject jsonObject = new AnalysisJson().stringToJsonObject(result);
        if (jsonObject != null) {
            // optString returns "" for a missing key, so a response without "Error" takes the
            // failure branch.
            String errorCode = jsonObject.optString("Error");
            if ("0".equals(errorCode)) {
                System.out.println("get config address succ");
                // A success with empty Text leaves both views unchanged.
                if (jsonObject.optString("Text") != null && !"".equals(jsonObject.optString("Text"))) {
                    // The "|" splits address from account, and each part is split on the
                    // two-character sequence backslash-n, not on a real newline. For example, Text
                    // "A\nB|C" gives address lines A and B, and account C.
                    String[] textResult = jsonObject.optString("Text").split("\\|");
                    String[] addressTemp = textResult[0].split("\\\\n");
                    // Without '|' in Text, the account part is taken as empty.
                    String[] accountTemp = (textResult.length > 1 ? textResult[1] : "").split("\\\\n");
                    StringBuilder addressSb = new StringBuilder();
                    StringBuilder accountSb = new StringBuilder();
                    for (String anAddressTemp : addressTemp) {
                        addressSb.append(anAddressTemp + "\n");
                    }
                    for (String anAccountTemp : accountTemp) {
                        accountSb.append(anAccountTemp + "\n");
                    }
                    // trim drops the "\n" appended after the last piece, so address "A\nB\n" shows
                    // as two lines.
                    receiveText.setText(addressSb.toString().trim());
                    accountText.setText(accountSb.toString().trim());
                }
            } else {
                System.out.println("get config address failure：" + result);
                // On a non-zero error code, saved or default values are shown instead.
                setAddress();
            }
        } else {
            setAddress();
            // When the response did not parse, the raw result is shown in the toast above the
            // communicate_error message.
            Toast.makeText(getApplicationContext(), result + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示保存的收货地址
     */
    private void setAddress() {
        // Reads the "address" and "company_account" keys from the server_setting file; an empty or
        // missing value falls back to the built-in mail address or account string.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.server_setting), Context.MODE_PRIVATE);
        String address = preferences.getString("address", "");
        String account = preferences.getString("company_account", "");
        if (!address.equals("")) {
            System.out.println("receive address=" + address);
            receiveText.setText(address);
        } else {
            receiveText.setText(R.string.vallator_mail_address);
        }
        if (!account.equals("")) {
            System.out.println("receive account=" + account);
            accountText.setText(account);
        } else {
            accountText.setText(R.string.vallator_mail_account);
        }
    }

    /**
     * 保存收货地址
     *
     * @param address 保存收货地址
     * @param account 保存帐户信息
     */
    private void saveAddress(String address, String account) {
        // Writes the same keys that setAddress reads; apply saves asynchronously.
        SharedPreferences preference =
                getSharedPreferences(getString(R.string.server_setting), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("address", address);
        editor.putString("company_account", account);
        editor.apply();
    }
}
