/*
 * Lets the user replace the company name on their account. The screen shows the current value held
 * by the application-wide DataManager and rejects a blank entry. It sends the whole user record
 * back as a PATCH request on a background AsyncTask. modifyCompany, bound to a view click, must
 * store the trimmed input in the company field before starting httpPatchTask, because onPreExecute
 * reads that field to build the body. The reply string reaches dealResult on the UI thread, which
 * opens OperateSuccessActivity or shows a toast with the server or parsing error, while onStop
 * cancels a running task so its reply is not handled after the screen stops.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class ModifyCompanyActivity extends BaseRxActivity{

    private static Logger log = Logger.getLogger(ModifyCompanyActivity.class);
    private DataManager dataManager;
    private TextView currentCompany;
    private EditText newCompany;
    private TextView companyError;
    /**
     * Handle to the submitted request, kept so onStop can cancel it; it is only assigned when a
     * non-blank name is submitted.
     */
    private AsyncTask companyTask;
    /**
     * Carries the trimmed input from modifyCompany to the task's onPreExecute.
     */
    private String company = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);

        setContentView(R.layout.activity_modify_company);

        // Action bar settings are handed to XActionBar as JSON keys; if a put throws JSONException
        // the trace is printed and the bar is still built from the keys already added.
        JSONObject titleData = new JSONObject();
        try {
            titleData.put("isParent", true);
            titleData.put("parentId", R.string.up_return);
            titleData.put("titleId", R.string.modify_company);
            titleData.put("moreReturn", false);
            titleData.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(titleData);

        init();
    }

    private void init(){
        currentCompany = (TextView)findViewById(R.id.current_company);
        newCompany = (EditText)findViewById(R.id.input_new_company);
        companyError = (TextView) findViewById(R.id.company_error);
        // The Application object must be a DataManager, otherwise this cast throws
        // ClassCastException.
        dataManager = (DataManager)getApplication();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read again on every start rather than once at creation, so the label shows whatever
        // DataManager holds each time the screen becomes visible.
        currentCompany.setText(dataManager.getCompany());
    }

    @Override
    protected void onResume() {
        super.onResume();
        newCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the blank-input error label that modifyCompany shows.
                companyError.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a task that is still running and not yet cancelled is cancelled; cancel(true) may
        // interrupt the request thread, and clearing the field drops the reference.
        if (companyTask != null && !companyTask.isCancelled() && companyTask.getStatus() == AsyncTask.Status.RUNNING) {
            companyTask.cancel(true);
            companyTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(this.getApplication());
        }
    }

    public void modifyCompany(View v){
        // Surrounding whitespace is removed, so "  Acme " is sent as "Acme" and an all-space entry
        // counts as blank.
        company = String.valueOf(newCompany.getText().toString().trim());
        if (company.equals("")){
            companyError.setVisibility(View.VISIBLE);
        }else {
            companyTask = new httpPatchTask().execute();
        }
    }

    private void dealResult(String s){
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject jsonObject = analysisJson.stringToJsonObject(s);
        if (jsonObject != null){
            // The reply succeeds only when its Error text is "0"; a value such as "12" is parsed
            // to 12, and ErrorCode turns it into text appended to the failure message.
            if (jsonObject.optString("Error").equals("0")){
                log.info("modify company succ");
                startActivity(new Intent(this, OperateSuccessActivity.class));
            } else {
                log.info("modify company failure, response：" + s);
                // Integer.valueOf needs Error to be integer text; anything else throws
                // NumberFormatException.
                int errornum = Integer.valueOf(jsonObject.optString("Error")).intValue();
                Toast.makeText(getApplicationContext(), getString(R.string.modify_company_failure)
                                + new ErrorCode(this).errorResult(errornum),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // A null from AnalysisJson means the reply could not be parsed, so the raw reply is
            // shown above the communication error text.
            log.warn("modify company failure, http response AnalysisJson error, response=" + s);
            Toast.makeText(getApplicationContext(), s + "\n" + getString(R.string.communicate_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    private class httpPatchTask extends AsyncTask<Void, Void, String>{

        String url = "user";
        /**
         * The body has two entries: "token" maps to {token} and "user" maps to {user: {real_name,
         * company, mail, referee}}, with only company taken from the input and the rest copied
         * from DataManager.
         */
        HashMap<String, JSONObject> hashMap = new HashMap<>();
        JSONObject data = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject token = new JSONObject();

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the values read here are those at
            // submit time.
            try {
                data.put("real_name", dataManager.getContactPerson());
                data.put("company", company);
                data.put("mail", dataManager.getEmail());
                data.put("referee", dataManager.getReferee());
                user.put("user", data);
                token.put("token", dataManager.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hashMap.put("token", token);
            hashMap.put("user", user);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A task cancelled before its background work starts skips the network call and
            // returns null.
            if (isCancelled()) return null;
            HttpHelper httpHelper = new HttpHelper();
            return httpHelper.doPatch(url, hashMap);
        }

        @Override
        protected void onPostExecute(String s) {
            // Only a task that has not been cancelled passes its reply on to dealResult.
            if (isCancelled()) {
                log.info("companyTask cancel");
            }else {
                dealResult(s);
            }
        }
    }
}
