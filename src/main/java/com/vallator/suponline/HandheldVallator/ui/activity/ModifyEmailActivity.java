/*
 * Lets the user change the e-mail address on their account. The screen shows the current address
 * from DataManager and accepts a new one only if it is non-blank and passes Rules.mailRule. It
 * then shows a loading overlay and sends the full user record as a PATCH request on a background
 * AsyncTask. modifyEmai sets newMail before starting httpPatchTask, because onPreExecute reads it
 * when building the body. The reply goes to dealResult, which hides the overlay and then opens
 * OperateSuccessActivity or shows a toast, while onStop cancels a running task and hides the
 * overlay itself.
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
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.Rules;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class ModifyEmailActivity extends BaseRxActivity{

    private static Logger log = Logger.getLogger(ModifyEmailActivity.class);
    private DataManager dataManager;
    private EditText inputEmail;
    private TextView emailError;
    /**
     * Handle to the submitted request, used by onStop to cancel it.
     */
    private AsyncTask emailTask;
    /**
     * Trimmed address carried from modifyEmai to the task's onPreExecute.
     */
    private String newMail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);

        setContentView(R.layout.activity_modify_email);

        // Title settings for XActionBar are built as JSON; a JSONException is printed and the bar
        // is still created from the keys already put.
        JSONObject titleData = new JSONObject();
        try {
            titleData.put("isParent", true);
            titleData.put("parentId", R.string.up_return);
            titleData.put("titleId", R.string.modify_email);
            titleData.put("moreReturn", false);
            titleData.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(titleData);

        init();

        // Runs after init so dataManager is set; the current address is shown once per creation.
        TextView currentEmail = (TextView)findViewById(R.id.current_email);
        currentEmail.setText(dataManager.getEmail());
    }

    private void init(){
        inputEmail = (EditText)findViewById(R.id.input_new_email);
        // The Application object must be a DataManager, or this cast throws ClassCastException.
        dataManager = (DataManager)getApplication();
        emailError = (TextView)findViewById(R.id.email_error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing hides the error label again after a rejected submission.
                emailError.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a running, not yet cancelled task is cancelled here, and only in that case is the
        // overlay hidden now, since the cancelled task's reply will not reach dealResult.
        if (emailTask != null && !emailTask.isCancelled() && emailTask.getStatus() == AsyncTask.Status.RUNNING) {
            emailTask.cancel(true);
            emailTask = null;
            Loading.hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hidden again on destroy in case a submission's overlay is still up.
        Loading.hideLoading();
        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(this.getApplication());
        }
    }

    public void modifyEmai(View v){
        newMail = inputEmail.getText().toString().trim();
        // Blank input is rejected before the format check runs, and a blank or a Rules.mailRule
        // rejection shows the same error label.
        if (newMail.equals("") || !new Rules(newMail).mailRule()){
            emailError.setVisibility(View.VISIBLE);
        }else {
            // The overlay stays up until dealResult, the cancelled branch, onStop or onDestroy hides it.
            Loading.showLoading(this);
            Loading.setText(R.string.submitting);
            emailTask = new httpPatchTask().execute();
        }
    }

    private void dealResult(String s){
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject jsonObject = analysisJson.stringToJsonObject(s);
        // Hidden before branching so the overlay is gone on success, server error or unparsable
        // reply alike.
        Loading.hideLoading();
        if (jsonObject != null){
            // Error "0" means success; any other value, such as "5", is parsed to 5 and
            // ErrorCode's text for it is appended to the failure message.
            if (jsonObject.optString("Error").equals("0")){
                log.info("modify contact email succ");
                startActivity(new Intent(this, OperateSuccessActivity.class));
            } else {
                log.info("ModifyEmailActivity failure, http response=" + s);
                // Error must be integer text here; other text makes Integer.valueOf throw
                // NumberFormatException.
                int errornum = Integer.valueOf(jsonObject.optString("Error")).intValue();
                Toast.makeText(getApplicationContext(), getString(R.string.modify_contact_email_failure)
                                + new ErrorCode(this).errorResult(errornum),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // A null parse result means the reply could not be read as JSON, so the raw reply is
            // shown with the communication error text.
            log.info("ModifyEmailActivity failure, http response AnalysisJson error, response=" + s);
            Toast.makeText(getApplicationContext(), s + "\n" + getString(R.string.communicate_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    private class httpPatchTask extends AsyncTask<Void, Void, String>{

        String url = "user";
        /**
         * The body maps "token" to {token} and "user" to {user: {real_name, company, mail,
         * referee}}; mail comes from the input and the other fields from DataManager.
         */
        HashMap<String, JSONObject> hashMap = new HashMap<>();
        JSONObject data = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject token = new JSONObject();

        @Override
        protected void onPreExecute() {
            try {
                data.put("real_name", dataManager.getContactPerson());
                data.put("company", dataManager.getCompany());
                data.put("mail", newMail);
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
            // If cancelled before the background work starts, the network call is skipped and null
            // is returned.
            if (isCancelled()) return null;
            HttpHelper httpHelper = new HttpHelper();
            return httpHelper.doPatch(url, hashMap);
        }

        @Override
        protected void onPostExecute(String s) {
            // Cancelled tasks hide the overlay and log rather than passing the reply on to
            // dealResult.
            if (isCancelled()) {
                Loading.hideLoading();
                log.info("emailTask cancel");
            }else {
                dealResult(s);
            }
        }
    }
}
