/*
 * Lets the user change the contact person's real name on their account. The screen shows the
 * current name from DataManager and rejects a blank entry. It shows a loading overlay and sends
 * the full user record back as a PATCH request on a background AsyncTask. modifyContPerson stores
 * the trimmed input in newCont before starting httpPatchTask, whose onPreExecute reads it. Several
 * paths hide the overlay, so a submission that succeeds, fails, is cancelled or outlives the
 * activity does not leave it on screen: dealResult, the task's cancelled paths and onDestroy.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.DisableEmoji;
import per.guojun.basemodule.utils.Reflector;

public class ModifyContactPersonActivity extends BaseRxActivity{

    private static Logger log = Logger.getLogger(ModifyContactPersonActivity.class);
    private DataManager dataManager;
    private EditText newContactPerson;
    private TextView contactPersonError;
    /**
     * Handle to the submitted request so onStop can cancel it; null until a non-blank name is
     * submitted.
     */
    private AsyncTask contactPersonTask;
    /**
     * Trimmed input handed from modifyContPerson to the task's onPreExecute.
     */
    private String newCont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);

        setContentView(R.layout.activity_modify_contact_person);

        // Title settings are passed to XActionBar as JSON; a JSONException is only printed, and
        // the bar is built from whatever keys were stored.
        JSONObject titleData = new JSONObject();
        try {
            titleData.put("isParent", true);
            titleData.put("parentId", R.string.up_return);
            titleData.put("titleId", R.string.modify_contact_person_label);
            titleData.put("moreReturn", false);
            titleData.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(titleData);
        init();

        // Must come after init, which assigns dataManager; this label is filled once per creation,
        // not on each start.
        TextView currentContactPerson = (TextView)findViewById(R.id.current_contact_person);
        currentContactPerson.setText(dataManager.getContactPerson());
    }

    private void init(){
        // Throws ClassCastException unless the Application object is a DataManager.
        dataManager = (DataManager)getApplication();
        newContactPerson = (EditText)findViewById(R.id.input_new_contact_person);
        DisableEmoji.setProhibitEmojiAndSP(newContactPerson);
        contactPersonError = (TextView)findViewById(R.id.contact_person_error2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels only a task that is running and not already cancelled; the overlay it left up is
        // then hidden by onCancelled once the background work returns.
        if (contactPersonTask != null && !contactPersonTask.isCancelled() && contactPersonTask.getStatus() == AsyncTask.Status.RUNNING) {
            contactPersonTask.cancel(true);
            contactPersonTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also hidden here in case the activity is destroyed while a submission's overlay is still
        // showing.
        Loading.hideLoading();
        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(this.getApplication());
        }
    }

    public void modifyContPerson(View v){
        // Trimming makes an all-space entry count as blank, and "  Ann " is sent as "Ann".
        newCont = newContactPerson.getText().toString().trim();
        if (newCont.equals("")){
            contactPersonError.setVisibility(View.VISIBLE);
        }else {
            // The overlay goes up before the task starts and stays until one of the hiding paths
            // runs.
            Loading.showLoading(this);
            Loading.setText(R.string.submitting);
            contactPersonTask = new httpPatchTask().execute();
        }
    }

    private void dealResult(String s){
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject jsonObject = analysisJson.stringToJsonObject(s);
        // Hidden before branching so the overlay is gone whether the reply is a success, a server
        // error or unparsable.
        Loading.hideLoading();
        if (jsonObject != null){
            // An Error text of "0" is success; otherwise, for example "7", the value is parsed to
            // 7 and ErrorCode's text for it is appended to the failure message.
            if (jsonObject.optString("Error").equals("0")){
                log.info("modify contact person succ");
                startActivity(new Intent(this, OperateSuccessActivity.class));
            } else {
                log.info("modify contact person failure, http response：" + s);
                // Parsing requires Error to be integer text; other text throws
                // NumberFormatException.
                int errornum = Integer.valueOf(jsonObject.optString("Error")).intValue();
                Toast.makeText(getApplicationContext(), getString(R.string.modify_contact_person_failure)
                                + new ErrorCode(this).errorResult(errornum),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // A null parse result means the reply was not usable JSON, so the raw reply is shown
            // with the communication error text.
            log.warn("modify contact person failure, http response AnalysisJson error, response=" + s);
            Toast.makeText(getApplicationContext(), s + "\n" + getString(R.string.communicate_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    private class httpPatchTask extends AsyncTask<Void, Void, String>{

        String url = "user";
        /**
         * The body maps "token" to {token} and "user" to {user: {real_name, company, mail,
         * referee}}; only real_name comes from the input, the other three come from DataManager.
         */
        HashMap<String, JSONObject> hashMap = new HashMap<>();
        JSONObject data = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject token = new JSONObject();

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, reading newCont as set by
            // modifyContPerson just before execute.
            try {
                data.put("real_name", newCont);
                data.put("company", dataManager.getCompany());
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
            // A task cancelled before its background work begins returns null without calling the
            // server.
            if (isCancelled()) return null;
            HttpHelper httpHelper = new HttpHelper();
            return httpHelper.doPatch(url, hashMap);
        }

        @Override
        protected void onPostExecute(String s) {
            // A cancelled task hides the overlay and logs instead of handling the reply.
            if (isCancelled()) {
                Loading.hideLoading();
                log.info("contactPersonTask cancel");
            }else {
                dealResult(s);
            }
        }

        @Override
        protected void onCancelled(String s) {
            // A cancelled task does not reach onPostExecute, so the overlay is hidden here.
            Loading.hideLoading();
            log.info("contactPersonTask cancel");
        }
    }
}
