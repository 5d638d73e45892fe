/*
 * Lets the user replace their referee. The current referee is read from the application-wide
 * DataManager and shown. A non-empty new name is sent with an HTTP PATCH on a background
 * AsyncTask. The request carries the stored contact name, company, mail and token along with the
 * new referee. dealResult opens OperateSuccessActivity when the error code is "0", and otherwise
 * shows a failure toast. The running task is cancelled in onStop, and the loading dialog is hidden
 * on completion, on cancellation and in onDestroy.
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
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class ModifyRefereeActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(ModifyRefereeActivity.class);
    private DataManager dataManager; //全局对象
    private EditText newReferee;
    private TextView error;
    /**
     * Holds the trimmed input captured by newReferee(View). onPreExecute reads it into the
     * request, so it must be set before the task is executed.
     */
    private String newRefereeS;
    /**
     * Holds the last started PATCH task so onStop can cancel it. It is null before the first
     * submit and after a cancellation.
     */
    private AsyncTask refereeTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_modify_referee);

        // These settings give the action bar an up label and a title, with
        // DisplayMessageRxActivity as its target and no choice of several return pages.
        JSONObject param = new JSONObject();
        try {
            param.put("isParent",true);
            param.put("parentId",R.string.up_return);
            param.put("titleId",R.string.modify_referee_label);
            param.put("moreReturn",false);
            param.put("toClass",DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar bar = new XActionBar(this);
        bar.createActionBar(param);

        // init must run first because it assigns dataManager, which the next lines read.
        init();
        TextView ref = findViewById(R.id.current_referee);//原推荐人姓名
        ref.setText(dataManager.getReferee());
    }

    private void init() {

        dataManager=(DataManager)getApplication();
        newReferee=findViewById(R.id.input_new_referee);//新推荐人姓名输入框
        error=findViewById(R.id.new_referee_error);//输入错误提示
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any edit hides the error hint, which is shown only after an empty submit.
        newReferee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                error.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a task that is still RUNNING and not already cancelled is cancelled. cancel(true)
        // may interrupt the HTTP call, and AsyncTask then calls onCancelled, which hides the
        // dialog, instead of onPostExecute.
        if(refereeTask!=null&&!refereeTask.isCancelled()&&refereeTask.getStatus()==AsyncTask.Status.RUNNING)
        {
            refereeTask.cancel(true);
            refereeTask=null;
        }
    }

    public void newReferee(View v)
    {
        // Input made only of spaces trims to "", so it shows the error hint and sends no request.
        newRefereeS=newReferee.getText().toString().trim();//新推荐人姓名
        if(newRefereeS.equals("")){
            error.setVisibility(View.VISIBLE);
        }else{

            // The loading dialog stays up until dealResult or onCancelled hides it.
            Loading.showLoading(this);
            Loading.setText(R.string.submitting);
            //保存推荐人
            refereeTask = new httpPatchTask().execute();
        }
    }

    /**
     * The request body is built on the UI thread in onPreExecute from DataManager and newRefereeS,
     * so doInBackground only sends it to the "user" endpoint.
     */
    private class httpPatchTask extends AsyncTask<Void,Void,String>{

        String url = "user";
        HashMap<String, JSONObject> hashMap = new HashMap<>();
        JSONObject data = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject token = new JSONObject();

        @Override
        protected void onPreExecute() {

            try {
                data.put("real_name", dataManager.getContactPerson());
                data.put("company", dataManager.getCompany());
                data.put("mail", dataManager.getEmail());
                data.put("referee", newRefereeS);//刚改的内容
                // The profile fields are nested under "user", giving
                // {"user":{"real_name":…,"company":…,"mail":…,"referee":…}}. The token goes in its
                // own object.
                user.put("user", data);
                token.put("token", dataManager.getToken());
            }catch (JSONException e){
                e.printStackTrace();
            }
            hashMap.put("token", token);
            hashMap.put("user", user);

        }

        @Override
        protected String doInBackground(Void... voids) {

            // A task cancelled before it reaches the background step sends nothing.
            if(isCancelled())   return null;
            return new HttpHelper().doPatch(url, hashMap);
        }

        @Override
        protected void onPostExecute(String result) {

            // This branch repeats the onCancelled cleanup in case the task reports cancelled at
            // this point.
            if (isCancelled()){
                Loading.hideLoading();
                log.info("refereeTask cancel");
            }else {
                dealResult(result);
            }
        }

        @Override
        protected void onCancelled(String result) {
            Loading.hideLoading();
            log.info("refereeTask cancel");
        }
    }

    private void dealResult(String result) {

        AnalysisJson json=new AnalysisJson();//自己解析的json
        JSONObject obj = json.stringToJsonObject(result);

        // The dialog is hidden before branching, so it closes whatever the reply is.
        Loading.hideLoading();

        if(obj!=null) {//解析成功拿到数据
            // For example, {"Error":"0"} counts as success. {"Error":"12"} gives errorId 12 and a
            // toast with modify_referee_failure followed by code.errorResult(12).
            if (obj.optString("Error").equals("0")) {//修改推荐人成功

                System.out.println("modify referee succ");

                Intent intent = new Intent(ModifyRefereeActivity.this, OperateSuccessActivity.class);
                startActivity(intent);
            } else {

                System.out.println("error code："+result);
                ErrorCode code=new ErrorCode(this);
                int errorId=Integer.valueOf(obj.optString("Error"));
                Toast.makeText(getApplicationContext(),(this.getString(R.string.modify_referee_failure)+code.errorResult(errorId)), Toast.LENGTH_LONG).show();
            }
        }else {

            //数据接收错误
            Toast.makeText(getApplicationContext(),(result+"\n"+getString(R.string.communicate_error)), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This closes the dialog if the activity is destroyed before the task finishes.
        Loading.hideLoading();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Reflector.fixFocusedViewLeak(getApplication());
    }
}
