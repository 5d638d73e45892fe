/*
 * Lets the user rate an order with a rating bar and an optional remark, then sends the result to
 * the server's "appeal" endpoint. onCreate runs init once to find the views and the shared
 * DataManager. onStart shows the order number and status and sets the default label. The listener
 * installed in onResume rewrites that label as the bar moves. The button joins label and remark
 * into submitText and runs httpPatch2Task, whose reply goes through dealResult; on success the
 * DataManager search flags are reset and EvaluateSuccessActivity opens. onStop cancels a request
 * that is still running.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.DealOrderStatus2;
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

public class EvaluateActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(EvaluateActivity.class);
    private DataManager dataManager;
    private RatingBar ratingBar;
    private TextView ratingResult;
    private TextView orderNum;
    private TextView orderStatus;
    private EditText userEvaluate;
    private Button mButton;
    /**
     * This holds the rating label. onStart and the rating listener set it, and submitEvaluate
     * appends the user's remark to a copy of it that gets submitted.
     */
    private String evaluate = "";
    /**
     * The text actually sent as user_info: the label in evaluate, a space, then the trimmed
     * remark. It is rebuilt on every submit.
     */
    private String submitText = "";
    /**
     * Kept so onStop can cancel the request if the activity leaves the screen while it is running.
     */
    private AsyncTask appealEvaluateTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState="+savedInstanceState);
        this.setContentView(R.layout.activity_evaluate);

        // Settings read by XActionBar: a parent-style bar titled with the fill-evaluate label,
        // with FixedDetailsActivity given as toClass.
        JSONObject jo = new JSONObject();
        try {
            jo.put("isParent", true);
            jo.put("parentId", R.string.up_return);
            jo.put("titleId", R.string.fill_evaluate_label);
            jo.put("moreReturn", false);
            jo.put("toClass", FixedDetailsActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jo);

        init();
    }
    private void init() {
        //初始化单击事件
        mButton = (Button) findViewById(R.id.app_evaluate_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluate();
            }
        });
        //获取ratingBar当前的值
        ratingBar = (RatingBar) findViewById(R.id.rc_rate);
        ratingResult = (TextView) findViewById(R.id.rating_result);
        orderNum = (TextView)findViewById(R.id.evaluate_order);
        orderStatus = (TextView)findViewById(R.id.order_status);
        // The application object is the shared DataManager, which supplies the order number,
        // status and token used here and in the request.
        dataManager = (DataManager) getApplication();
        userEvaluate = (EditText)findViewById(R.id.user_evaluate);

        // Blocks emoji in the remark field before the text is joined into submitText.
        DisableEmoji.setProhibitEmoji(userEvaluate);
    }

    @Override
    protected void onStart() {
        super.onStart();
        orderNum.setText(dataManager.getOrderNum());
        DealOrderStatus2 dealOrderStatus2 = new DealOrderStatus2(this);
        orderStatus.setText(dealOrderStatus2.orderStatus2(dataManager.getOrderStatus()));
        // The first start sets the text to the "best" label, so a user who never touches the rating
        // bar submits the top rating.
        if (evaluate.isEmpty()) {
            evaluate = getString(R.string.evaluate) + getString(R.string.best);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling the setter again on each resume replaces the old listener rather than adding a
        // second one.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                //将分数设置为提示文本
                String score;
                // Ratings are bucketed by exact half-step values. For example, 2.5 gives the
                // common label and 3.5 the happy one; any value not listed falls through to best.
                if(rating == 0||rating == 0.5||rating == 1||rating == 1.5||rating == 2) {
                    score = getString(R.string.not_happy);
                }
                else if(rating == 2.5||rating == 3) {
                    score = getString(R.string.common);
                }
                else if(rating == 3.5||rating ==4) {
                    score = getString(R.string.happy);
                }
                else {
                    score = getString(R.string.best);
                }
                ratingResult.setText(score);
                evaluate = getString(R.string.evaluate) + score;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a task that is still in RUNNING state and not already cancelled is cancelled.
        // Clearing the field afterwards keeps a later onStop from touching the same task again.
        if (appealEvaluateTask != null && !appealEvaluateTask.isCancelled() && appealEvaluateTask.getStatus() == AsyncTask.Status.RUNNING) {
            appealEvaluateTask.cancel(true);
            appealEvaluateTask = null;
            Loading.hideLoading();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Loading.hideLoading();
        int sdkInt = Build.VERSION.SDK_INT;
        if(sdkInt >= 19){
            Reflector.fixFocusedViewLeak(this.getApplication());
        }
    }

    /**
     * The loading dialog is shown before the task starts and is hidden again in dealResult or in
     * the task's cancelled branch. A second tap while a request is in flight starts another task,
     * and the field then points to the newer one.
     */
    public void submitEvaluate() {
        // Example: a remark of "  late  " is trimmed to "late", giving the evaluate label, a
        // space, and "late".
        String userAdd_info = userEvaluate.getText().toString().trim();
        submitText = evaluate + " " + userAdd_info;
        Loading.showLoading(this);
        Loading.setText(R.string.submitting);
        appealEvaluateTask = new httpPatch2Task().execute();

    }

    /**
     * A reply that cannot be parsed gives null here, and the raw result is shown together with the
     * communication error. An "Error" field equal to "0" counts as success; any other value goes
     * through ErrorCode.
     */
    private void dealResult(String result) {
        AnalysisJson json = new AnalysisJson();
        JSONObject jsonObject = json.stringToJsonObject(result);
        Loading.hideLoading();
        //校验服务器是否返回有信息
        if (jsonObject != null) {
            //校验返回的错误码
            String b = jsonObject.optString("Error");
            if (b.equals("0")) {
                log.info("EvaluateActivity submit succ");
                submitEvaluateSucc();
            } else {
                String error;
                try {
                    error = new ErrorCode(this).errorResult(Integer.valueOf(b));
                } catch (NumberFormatException e) {
                    error = getString(R.string.communicate_error);
                }
                Toast.makeText(getApplicationContext(), getString(R.string.submit_evaluate_failure) + error, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), result + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    private void submitEvaluateSucc() {
        // These flags set how order lists are searched the next time they load after a successful
        // evaluation.
        dataManager.setSearchOrderHome(true);
        dataManager.setSearchOrder(true);
        dataManager.setGetAllOrder(false);
        Intent intent = new Intent(this, EvaluateSuccessActivity.class);
        startActivity(intent);
        // Finishing here takes the form off the back stack, so Back on the success screen cannot
        // return to it.
        this.finish();
    }

    /**
     * The parameters are built in onPreExecute on the UI thread. They capture the submitted text
     * as it stands at execute time, including the appended remark.
     */
    private class httpPatch2Task extends AsyncTask<Void, Void, String> {

        String url = "appeal";
        HashMap<String, String> hashMap = new HashMap<>();
        @Override
        protected void onPreExecute() {

            hashMap.put("token", dataManager.getToken());
            hashMap.put("appeal_no", dataManager.getOrderNum());
            hashMap.put("status", getString(R.string.submit_evaluate_code));
            hashMap.put("user_info", submitText);
        }

        /**
         * This only skips the network call if the task was cancelled before it began; once
         * doPatch2 has started it runs to the end.
         */
        protected String doInBackground(Void... v) {
            if (isCancelled()) {
                return null;
            }

            HttpHelper httpHelper = new HttpHelper();
            String result = httpHelper.doPatch2(url, hashMap);
            return result;
        }

        /**
         * A cancelled task only hides the loading dialog and skips dealResult, so no toast appears
         * and no screen change happens after the user has left.
         */
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                Loading.hideLoading();
                log.info("appealEvaluateTask cancel");
            } else {
                dealResult(result);
            }
        }
    }

}
