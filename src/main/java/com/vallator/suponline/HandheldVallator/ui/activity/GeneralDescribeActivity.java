/*
 * Collects a general description for a repair order and submits the whole order. On submit,
 * missing media files are dropped, each QR code's files are split into images and videos, and
 * videos are compressed one at a time in chained AsyncTasks. Every file is then renamed and
 * uploaded to the "file" endpoint, and finally the order form is posted to "appeal". The
 * DataManager application object holds the shared state: the order entries in getUploadImgVid, the
 * QR codes and problem descriptions kept in parallel lists by index, and the timestamp sent as
 * "tag" with both the uploads and the order. Each later step starts from the previous task's
 * onPostExecute on the UI thread. On success the order is appended to a permanent order file and
 * the success screen opens; on upload or submit failure the order is written to a temp order file.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.mylibrary.videocompression.MediaController;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.RenamePath;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

/**
 * Only the submit button is routed to onClick; onStart and every failure or success path attach it
 * again.
 */
public class GeneralDescribeActivity extends BaseRxActivity implements View.OnClickListener {
    private static Logger log = Logger.getLogger(GeneralDescribeActivity.class);

    /**
     * Number of media files counted by checkImgVid at submit time; the video chain and UploadTask
     * compare their own counts against it to decide that every file is ready.
     */
    private int pathsLength;
    private DataManager dataManager;
    private JSONObject compress;  //key は　QRcode, value は　array
    /**
     * Renamed paths waiting for upload; UploadTask always sends index 0 and removes it on success,
     * so the list order is the upload order.
     */
    private ArrayList<String> allUploadPaths;
    /**
     * Scratch list holding one QR code's renamed paths inside upfileReady; it is cleared after
     * each code is merged into allUploadPaths.
     */
    private ArrayList<String> tempCompressPaths;
    /**
     * Form fields for the appeal request, built by submitGeneralDescribe just before HttpTask
     * starts; HttpTask reads it on its worker thread.
     */
    private HashMap<String,String> httpData = new HashMap<String, String>();
    /**
     * Trimmed text taken on the submit click; it is reused in the appeal form and in the permanent
     * order record.
     */
    private String generalDescribe;
    /**
     * Order number from a successful appeal response, written into the permanent order record.
     */
    private String appeal_no;

    private EditText generalDes;
    private Button submitOrder;
    private TextView upHint;
    private LinearLayout waitSubmit;
    private ImageView waitLoading;
    private TextView generalError;
    /**
     * Queue of {code, path} objects for videos waiting to be compressed; each VideoCompressor
     * works on the head and removes it only after success.
     */
    private ArrayList<JSONObject> videoPath;
    /**
     * The running task of each step is kept in these fields so onStop can cancel whichever step is
     * in progress; each field is replaced as the chain moves on.
     */
    private AsyncTask videoCompressTask;
    private AsyncTask fileTask;
    private AsyncTask appealTask;
    /**
     * A new watcher is created in each onResume and removed in onPause, so the EditText never
     * carries two of them.
     */
    private TextWatcher generalWatcher;

    @Override
    public void onClick(View v) {
        log.debug("on click");
        int id = v.getId();
        switch (id){
            case R.id.submit_order: {
                //提交工单
                log.info("submit_order click");
                generalDescribe = generalDes.getText().toString().trim();
                log.info("generalDescribe=" + generalDescribe);
                // The literal text "null" is rejected like empty input. Otherwise the trimmed
                // length is checked against the integer resource limit before submit() runs.
                // Either failure only shows the error line and leaves the button as it is.
                if (TextUtils.isEmpty(generalDescribe) || generalDescribe.equals("null")) {
                    generalError.setText(R.string.generalProblem_error);
                    generalError.setVisibility(View.VISIBLE);
                } else {
                    if (generalDescribe.length() > this.getResources().getInteger(R.integer.generalProblem_char_limit)) {
                        generalError.setText(R.string.generalProblem_longer);
                        generalError.setVisibility(View.VISIBLE);
                    } else {
                        submit();
                    }
                }


                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_general_describe);

        // XActionBar settings are passed as JSON; the string ids go in as raw resource integers.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_step);
            jsonObject.put("titleId", R.string.general_problem);
            jsonObject.put("moreReturn",false);
            jsonObject.put("toClass", AddFixingActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jsonObject);

        // init looks up views, so it must run after setContentView.
        init();
    }

    private void init() {
        // getApplication() is cast directly; this throws ClassCastException unless the app's
        // Application object is a DataManager.
        dataManager = (DataManager)getApplication();
        allUploadPaths = new ArrayList<String>();
        tempCompressPaths = new ArrayList<String>();
        videoPath = new ArrayList<JSONObject>();

        waitSubmit = (LinearLayout)findViewById(R.id.wait_submit_order);
        waitLoading = (ImageView)findViewById(R.id.image_loading);
        upHint = (TextView)findViewById(R.id.up_hint);
        generalDes = (EditText)findViewById(R.id.general_describe);
        submitOrder = (Button)findViewById(R.id.submit_order);
        generalError = (TextView)findViewById(R.id.general_error);

    }

    @Override
    public void onStart() {
        super.onStart();

        //如果最后一项已保存总体描述，显示对应的值
        if (dataManager.getUploadImgVid().length() > 0) {
            if (dataManager.getUploadImgVid().optJSONObject(dataManager.getUploadImgVid().length() - 1).has("general")) {
                generalDes.setText(dataManager.getUploadImgVid().optJSONObject(dataManager.getUploadImgVid().length() - 1).optString("general"));
            }else {
                log.info("no general");
            }
        }

        // The listener and enabled state are restored on every start. compressImgAndVid disables
        // the button, and onStop can cancel a task before any path re-enables it.
        submitOrder.setOnClickListener(this);
        submitOrder.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any edit hides the validation error, so a stale message disappears as soon as the user
        // types.
        generalWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                generalError.setVisibility(View.GONE);
            }
        };
        generalDes.addTextChangedListener(generalWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        generalDes.removeTextChangedListener(generalWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (appealTask != null) {
            // Only a task that is still running is cancelled. AsyncTask does not call
            // onPostExecute after cancel, so the chain started from that callback stops here.
            if (!appealTask.isCancelled() && appealTask.getStatus() == AsyncTask.Status.RUNNING) {
                appealTask.cancel(true);
                appealTask = null;
            }
        }

        if (videoCompressTask != null) {
            if (!videoCompressTask.isCancelled() && videoCompressTask.getStatus() == AsyncTask.Status.RUNNING) {
                videoCompressTask.cancel(true);
                videoCompressTask = null;
            }
        }

        if (fileTask != null) {
            if (!fileTask.isCancelled() && fileTask.getStatus() == AsyncTask.Status.RUNNING) {
                fileTask.cancel(true);
                fileTask = null;
            }
        }

        // The overlay is hidden here, but the button stays disabled until onStart enables it
        // again.
        waitLoading.clearAnimation();
        waitSubmit.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    private HashMap<String,String> submitGeneralDescribe() {
        HashMap<String,String> data = new HashMap<String, String>();

        data.put("token", dataManager.getToken());
        // The timestamp set in submit() is the same value UploadTask sends as "tag", so the
        // uploaded files and this order carry one tag.
        data.put("tag", String.valueOf(dataManager.getTimeStamp()));
        data.put("article_count", String.valueOf(dataManager.getNumFixing()));

        log.debug("submit order, appeal-http, article_count=" + dataManager.getNumFixing());
        log.debug("submit order, appeal-http, problemDescribes length=" + dataManager.getProblemDescribe().size());
        log.debug("submit order, appeal-http, fixingQRcode length=" + dataManager.getFixingQRcode().size());

        for (int i = 0; i < dataManager.getProblemDescribe().size(); i++) {
            log.debug("submit order, appeal-http, problemDescribe"+ i +"=" + dataManager.getProblemDescribe().get(i));
        }

        for (int i = 0; i < dataManager.getFixingQRcode().size(); i++) {
            log.debug("submit order, appeal-http, fixingQRcode"+ i +"=" + dataManager.getFixingQRcode().get(i));
        }

        HashMap<String,String> result = null;
        // Any exception while pairing codes with descriptions is caught; the order then goes out
        // without batch_no_/description_ fields.
        try {
            result = countQRcodeInOneOrder();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {

            for (String key : result.keySet()) {
                data.put(key, result.get(key));
            }
        }

        data.put("total_description", generalDescribe);

        // token 不写入日志
        HashMap<String,String> logData = new HashMap<String, String>(data);
        logData.remove("token");
        log.debug("submit order appeal-http data=" + logData.toString());
        return data;
    }

    //用于提交工单时，将一个工单里所有的二维码信息及"问题"信息统计生成一个集合
    //一个工单里可能有1个或多个二维码
    private HashMap<String, String> countQRcodeInOneOrder(){
        HashMap<String, String> result = new HashMap<String, String>();

        // Pairs the QR code and the problem description at the same index, numbered from 1. For
        // example, codes [A, B] give batch_no_1=A, description_1=desc[0], batch_no_2=B and
        // description_2=desc[1]. getProblemDescribe must therefore hold an entry for each code
        // index.
        for (int i = 0; i < dataManager.getFixingQRcode().size(); i++) {
            result.put("batch_no_"+(i+1), dataManager.getFixingQRcode().get(i));
            result.put("description_"+(i+1), dataManager.getProblemDescribe().get(i));
        }

        return result;
    }

    //提交工单
    private void submit() {
        // The wait overlay and its spinning animation cover the form while the chain runs.
        waitSubmit.setVisibility(View.VISIBLE);
        waitSubmit.setOnClickListener(null);
        Animation waitLoadingAnim = AnimationUtils.loadAnimation(this, R.anim.wait_loading);
        LinearInterpolator lir = new LinearInterpolator();
        waitLoadingAnim.setInterpolator(lir);
        waitLoading.startAnimation(waitLoadingAnim);

        // The timestamp is stored before any task starts, so UploadTask and the appeal form read
        // the same value from DataManager.
        Date date = new Date();
        long ms = date.getTime();
        dataManager.setTimeStamp(ms);

        // Must run before compressImgAndVid: it removes missing files from the order and sets
        // pathsLength, which the later steps compare against.
        pathsLength = checkImgVid();

        // compress and both path lists are reset so that a repeated submit does not carry files
        // from an earlier attempt.
        compress = null;
        compress = new JSONObject();
        tempCompressPaths.clear();
        allUploadPaths.clear();

        // The description is put into the order before files are processed, so it is part of
        // whatever the temp or permanent order file later stores.
        dataManager.addGeneralDesToUploadImgVid(generalDescribe);

        compressImgAndVid();
    }

    /**
     * Counts the files of every order entry. On API 19+, paths whose file no longer exists are
     * removed, with j-- keeping the next element from being skipped, and the entry is written back
     * via setUploadImgVidNew. Below 19, JSONArray.remove is unavailable, so a toast is shown and
     * the missing path still counts. Example: paths [a, b, c] with b missing: at j=1 b is removed,
     * j drops to 0 and then advances to c, so the entry adds 2.
     */
    private int checkImgVid() {
        int result = 0;
        for (int i = 0; i < dataManager.getUploadImgVid().length(); i++) {
            Boolean hasDelete = false;
            JSONObject jsonObject = dataManager.getUploadImgVid().optJSONObject(i);
            // Every entry must hold a "paths" array, because optJSONArray gives null otherwise.
            JSONArray paths = jsonObject.optJSONArray("paths");
            if (paths.length() > 0) {
                for (int j = 0; j < paths.length(); j++) {
                    File file = new File(paths.optString(j));

                    if (file.exists() == false) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            hasDelete = true;
                            paths.remove(j);
                            j--;
                        } else {
                            log.error("checkImgVid , delete not exists file failure, build.version lower");
                            Toast.makeText(this.getApplicationContext(),getString(R.string.build_version),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            if (hasDelete) {
                dataManager.setUploadImgVidNew(i, jsonObject);
            }

            result += paths.length();
        }
        return result;
    }

    //把每个二维码下的文件分开：图片直接放入compress，视频放入videoPath等待压缩
    //有视频时先压缩视频，全部完成后再上传；没有文件时直接提交工单
    private void compressImgAndVid() {
        // The button stays disabled for the whole chain and is only re-enabled by a failure, a
        // success or onStart.
        submitOrder.setEnabled(false);
        videoPath.clear();
        if (pathsLength > 0) {
            // Entry i is matched to getFixingQRcode index i, so the two lists must stay aligned.
            for (int i = 0; i < dataManager.getUploadImgVid().length(); i++) {
                log.info("submit order ready, select image or video, one qrcode=" + dataManager.getFixingQRcode().get(i));
                JSONArray paths = dataManager.getUploadImgVid().optJSONObject(i).optJSONArray("paths");
                log.info("submit order ready, select image or video, one qrcode paths=" + paths.toString());
                if (paths.length() > 0) {
                    for (int j = 0; j < paths.length(); j++) {
                        //按扩展名判断是图片还是视频
                        String path = paths.optString(j);
                        // Takes the text after the last dot, or the whole path if there is no dot.
                        // Matching below is exact and lower-case, and anything other than mp4, 3gp
                        // or mov goes the image route.
                        String end = path.substring(path.lastIndexOf(".") + 1);
                        //如果是图片，直接加入compress。如果是视频，放到videoPath中

                        if (end.equals("mp4") || end.equals("3gp") || end.equals("mov")) {
                            log.debug("submit order ready, select image or video, this is video");
                            JSONObject one = new JSONObject();
                            try {
                                one.put("code",dataManager.getFixingQRcode().get(i));
                                one.put("path",path);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            videoPath.add(one);

                        }else {
                            log.debug("submit order ready, select image or video, this is image");
                            log.debug("submit order ready, select image or video, have compressd add one image");
                            fillCompress(dataManager.getFixingQRcode().get(i), path);
                        }

                    }
                }else{
                    log.debug("submit order ready, the" + i + "produce haven't to upload images/videos");
                }
            }

            // With videos, the compressor chain itself calls upfileReady and starts UploadTask
            // once all of them are done. With images only, both run right away.
            if (videoPath.size() > 0) {
                //开始视频转码，全部转完后再开始上传
                upHint.setText(getString(R.string.video_compressing));
                videoCompressTask = new VideoCompressor().execute();

            }else {
                upfileReady();
                fileTask = new UploadTask().execute();
            }
        }else {
            log.info("submit order ready, no file need upload");

            //直接提交工单
            httpData = submitGeneralDescribe();
            appealTask = new HttpTask().execute();
        }
    }

    /**
     * For each entry whose QR code has files in compress, renames them through
     * RenamePath.fileRename(path, code, index). It then replaces the entry's paths with the
     * renamed ones, stamps a save time and appends them to allUploadPaths. A rename that returns
     * an empty string is dropped, which leaves allUploadPaths shorter than pathsLength and makes
     * UploadTask refuse to upload.
     */
    private void upfileReady() {
        for (int i = 0; i < dataManager.getUploadImgVid().length(); i++) {

            String qrcode = dataManager.getFixingQRcode().get(i);
            TimeTransfer timeTransfer = new TimeTransfer();
            // One time string is built per entry from the current time.
            String time = timeTransfer.toTransDate(new Date());

            if (compress.optJSONArray(qrcode) != null) {
                for (int k = 0; k < compress.optJSONArray(qrcode).length(); k++) {
                    RenamePath rename = new RenamePath();
                    String path = rename.fileRename(compress.optJSONArray(qrcode).optString(k), qrcode, k);
                    if (path.equals("") == false) {
                        tempCompressPaths.add(path);
                    }
                }

                log.info("submit order paths rename,one card paths after rename=" + tempCompressPaths.toString());
                JSONArray renamedPaths = getPathJsonArray(tempCompressPaths);

                dataManager.updateUploadImgVidOnePaths(i, renamedPaths);

                dataManager.updateUploadImgVidOneLastSaveTime(i, time);

                log.info("submit order ready, before upload, the UploadImgVid one order=" + dataManager.getUploadImgVid().toString());

                allUploadPaths.addAll(tempCompressPaths);
                tempCompressPaths.clear();

            }
        }
    }

    /**
     * Adds, for each entry, the length of the array stored under its QR code. The inner loop only
     * keeps an empty compress from counting anything and breaks on its first hit. Example:
     * compress {A:[a1,a2], B:[b1]} with entries A and B gives 3.
     */
    private int getCompressLength(){
        int result = 0;
        for (int i = 0; i < dataManager.getUploadImgVid().length(); i++) {

            for (int j = 0; j < compress.length(); j++) {
                if (compress.optJSONArray(dataManager.getFixingQRcode().get(i)) != null) {
                    result += compress.optJSONArray(dataManager.getFixingQRcode().get(i)).length();
                    break;
                }
            }

        }

        log.info("compressd Length=" + result);
        return result;
    }

    /**
     * Appends path under qrcode, creating the array for the first path of that code. The order of
     * these calls fixes each file's index k used later when renaming.
     */
    private void fillCompress(String qrcode, String path) {

        //没有该二维码，新建一个
        if (compress.optJSONArray(qrcode) == null) {
            log.debug("this qrcode is not in compress：" + qrcode);

            JSONArray contains = new JSONArray();
            contains.put(path);

            try {
                compress.put(qrcode, contains);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //有该二维码，在原有的基础上添加
        else {
            log.debug("this qrcode is in compress：" + qrcode);

            JSONArray contains = compress.optJSONArray(qrcode);
            contains.put(path);

            try {
                compress.put(qrcode, contains);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Copies the list into a JSONArray in the same order.
     */
    private JSONArray getPathJsonArray(ArrayList<String> path) {
        JSONArray array = new JSONArray();
        for (int k = 0; k < path.size(); k++) {
            array.put(path.get(k));
        }
        return array;
    }

    /**
     * Each instance compresses one video, the head of videoPath. onPostExecute starts a new
     * instance until compress holds pathsLength files.
     */
    private class VideoCompressor extends AsyncTask<Void,Void,Boolean> {
        JSONObject onePath = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The head is taken on the UI thread before the background work starts.
            onePath = videoPath.get(0);
            log.info("wait to compress,videos size=" + videoPath.size());
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if (isCancelled()) {
                return null;
            }

            log.debug("video compress, qrcode=" + onePath.optString("code"));
            log.debug("video compress, path=" + onePath.optString("path"));
            // convertVideo runs on the worker thread; onPostExecute reads the output location from
            // MediaController.cachedFile before the next conversion starts.
            Boolean result = MediaController.getInstance().convertVideo(onePath.optString("path"));

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (isCancelled()) {
                log.info("videoCompressTask cancel");
                return;
            }

            if (aBoolean) {
                log.info("Compression successfully!");

                // The compressed output, not the source video, is stored under the video's QR code
                // and later renamed and uploaded.
                fillCompress(onePath.optString("code"), MediaController.cachedFile.getPath());
                videoPath.remove(0);

                // Example: 2 images and 2 videos give pathsLength 4. After the first video
                // compress holds 3, so another task starts; after the second it holds 4 and the
                // upload begins.
                if (getCompressLength() == pathsLength) {
                    //全部文件已就绪，开始上传
                    log.info("video compress all succ, compressed paths all=" + compress.toString());

                    upfileReady();

                    log.debug("wait upload files, alluploadPaths=" + allUploadPaths.toString());
                    fileTask = new UploadTask().execute();
                }else{
                    videoCompressTask = new VideoCompressor().execute();
                }


            }else {
                //压缩失败
                waitLoading.clearAnimation();
                waitSubmit.setVisibility(View.GONE);
                submitOrder.setOnClickListener(GeneralDescribeActivity.this);
                submitOrder.setEnabled(true);



                Toast.makeText(GeneralDescribeActivity.this.getApplicationContext(), getString(R.string.compress_video_failure), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Uploads every renamed file to the "file" endpoint, one at a time, with the same token and
     * tag. It returns "true" when all succeed, otherwise the text to show in the toast.
     */
    private class UploadTask extends AsyncTask<Void,Integer,String> {
        String url = "file";
        HashMap<String,String> hashMap = new HashMap<String, String>();
        @Override
        protected void onPreExecute() {
            upHint.setText(getString(R.string.uploading));
            hashMap.put("token", dataManager.getToken());
            hashMap.put("tag", String.valueOf(dataManager.getTimeStamp()));
        }

        @Override
        protected String doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }

            log.debug("file-http, upload task do in background func");
            String str = "";
            String errorMessage = "";
            String response = "";
            int net_error = 0;
            int unexpect_error = 0;
            JSONObject json = null;

            // Runs only when every counted file got a renamed path; otherwise the ready-failure
            // message is returned.
            if (pathsLength == allUploadPaths.size()) {
                while (allUploadPaths.size() > 0) {
                    // Each attempt sends index 0, so i only counts attempts in this pass. A
                    // success removes the head, and the next attempt sends the new head. When i
                    // reaches the shrinking size the pass ends and the while loop starts another.
                    for (int i = 0; i < allUploadPaths.size(); i++) {
                        response = new HttpHelper().doPost(url, hashMap, allUploadPaths.get(0));
                        log.info("file-http, one response=" + response);

                        try {
                            // A response that is not JSON is counted as a network error rather
                            // than a server error.
                            json = new JSONObject(response);
                        } catch (JSONException e) {
                            log.warn("file-http, response AnalysisJson error, net error? response=" + response);
                            e.printStackTrace();
                            json = null;
                        }

                        if (json != null) {
                            log.debug("file-http, upload one, response json not null=" + json.toString());

                            if (json.optString("Error").equals("0")) {
                                log.info("the " + (i+1) + " file upload succ");
                                allUploadPaths.remove(0);
                                if (allUploadPaths.size() == 0) {
                                    break;
                                }
                            } else {
                                // Neither counter is reset, so each totals failures across all
                                // files of this submission rather than per file.
                                unexpect_error++;
                                errorMessage = new ErrorCode(getApplicationContext()).errorResult(Integer.valueOf(json.optString("Error")));

                                // Reaching the server-error limit ends this pass; the check after
                                // the loop then returns the mapped message.
                                if (unexpect_error == GeneralDescribeActivity.this.getResources().getInteger(R.integer.unexpected_reuploads)) {
                                    break;
                                }
                            }
                        }else {

                            net_error++;
                            log.debug("file-http, net connect error, account=" + net_error );

                            // For example, with a limit of 3, the third unparseable response ends
                            // the upload even if earlier files succeeded; the last raw response is
                            // shown with the network error text.
                            if (net_error >= GeneralDescribeActivity.this.getResources().getInteger(R.integer.net_connect_error_reuploads)) {
                                break;
                            }
                        }
                    }

                    // The network limit is checked before success and server errors, so its
                    // message wins once it is reached.
                    if (net_error >= GeneralDescribeActivity.this.getResources().getInteger(R.integer.net_connect_error_reuploads)) {
                        log.info("upload file, could output net error");
                        return response + "\n" + getString(R.string.net_error);
                    }

                    if (allUploadPaths.size() == 0) {
                        log.debug("upload file whole succ");
                        return "true";
                    }

                    // A server error message is returned only when one was mapped and files
                    // remain; otherwise the while loop starts another pass.
                    if (unexpect_error >= GeneralDescribeActivity.this.getResources().getInteger(R.integer.unexpected_reuploads)) {
                        if (errorMessage.equals("") == false) {
                            if (allUploadPaths.size() > 0) {
                                str = getString(R.string.submit_fixing_order_failure) + errorMessage;
                                return str;
                            }
                        }
                    }
                }

                // Reached only when the while loop exits with the queue empty.
                return "true";

            }else {
                str = getString(R.string.ready_upload_file_failure);
                log.error("upload file, pathsLength != allUploadPaths.size(), no way to carry out upload file operation");
            }
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isCancelled()) {
                log.info("fileTask cancel");
                return;
            }

            // Only the exact string "true" moves on to the order submission; any other result is
            // shown as the toast text.
            if (s.equals("true")) {

                log.debug("upload file return true");
                //全部文件上传完毕后，提交工单
                httpData = submitGeneralDescribe();

                appealTask = new HttpTask().execute();

            }else{
                // The temp order saved here includes any paths already replaced by upfileReady.
                try {
                    waitLoading.clearAnimation();
                    waitSubmit.setVisibility(View.GONE);
                    submitOrder.setOnClickListener(GeneralDescribeActivity.this);
                    submitOrder.setEnabled(true);

                    //保存到临时工单文件
                    submitFailureAndUpdateTempOneOrder();

                    Toast.makeText(GeneralDescribeActivity.this.getApplicationContext(), s, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class HttpTask extends AsyncTask<Void,Void,String> {
        String url = "appeal";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            upHint.setText(getString(R.string.submitting));
        }

        @Override
        protected String doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }

            // Posts the prepared form with an empty file argument; the raw response goes to
            // dealResult on the UI thread.
            HttpHelper httpHelper = new HttpHelper();
            return  httpHelper.doPost(url, httpData, "");
        }

        @Override
        protected void onPostExecute(String s) {
            if (isCancelled()) {
                log.info("appealTask cancel");
                return;
            }

            dealResult(s);

        }
    }

    /**
     * An "Error" value of "0" means the order was accepted. The success path updates the permanent
     * edit list, deletes the temp order, appends to the permanent order file and opens the success
     * screen, in that order.
     */
    private void dealResult(String response) {
        JSONObject json = new AnalysisJson().stringToJsonObject(response);

        if (json != null) {
            if ("0".equals(json.optString("Error"))){
                log.debug("appeal-http, response, appeal_no=" + json.optString("Appeal_no"));
                log.info("produce order succ：" + response);
                dataManager.setSaveOrder(false);
                appeal_no = json.optString("Appeal_no");

                updatePermanentEdit();


                FileOperate file = new FileOperate(this);
                // The temp order file is deleted only after a successful submit; the failure paths
                // rewrite it instead.
                if (file.deleteFile(dataManager.getTempOneOrder())) {
                    log.info("produce order succ, delete temp one order succ");
                }else {
                    log.error("produce order succ, delete temp one order failure");
                }

                saveOrderPermanent();
                intentToFixingSucc();

            }else {
                waitLoading.clearAnimation();
                waitSubmit.setVisibility(View.GONE);
                submitOrder.setOnClickListener(GeneralDescribeActivity.this);
                submitOrder.setEnabled(true);

                // The response's "Error" value is parsed with Integer.valueOf and mapped to text
                // by ErrorCode.
                Toast.makeText(this.getApplicationContext(), getString(R.string.submit_fixing_order_failure) + new ErrorCode(this).errorResult(Integer.valueOf(json.optString("Error"))),Toast.LENGTH_LONG).show();

                submitFailureAndUpdateTempOneOrder();
            }
        }else {
            // A null json means the response was not parseable; the raw response is shown with the
            // network error text.
            waitLoading.clearAnimation();
            waitSubmit.setVisibility(View.GONE);
            submitOrder.setOnClickListener(GeneralDescribeActivity.this);
            submitOrder.setEnabled(true);

            submitFailureAndUpdateTempOneOrder();

            Toast.makeText(this.getApplicationContext(), response + "\n" + getString(R.string.net_error),Toast.LENGTH_LONG).show();
        }
    }

    private void updatePermanentEdit() {
        // Only the first entry's edit_position is used, as the index removed from the permanent
        // edit list before it is rewritten.
        if (dataManager.getUploadImgVid().optJSONObject(0).has("edit_position")) {
            JSONArray permanentEdit = new JSONArray();
            String content = new FileOperate(getApplicationContext()).readFile(dataManager.getPermanentEditOrder());
            // readFile answers "-1" when the file is missing and "-2" on an IO error. When the
            // file is missing the empty array made above is what gets written.
            switch (content) {
                case "-1":
                    log.warn("Submit order succ, UploadImgVid has edit_position, update permanent edit, permanent edit order not exist");
                    break;

                case "-2":
                    log.error("Submit order succ, UploadImgVid has edit_position, update permanent edit, read permanent edit order failure, IO exception");
                    return;
                default:
                    // If the content does not parse, the method returns and the file is not
                    // rewritten.
                    permanentEdit = new AnalysisJson().stringToJsonArray(content);
                    if (permanentEdit != null) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            // Example: a stored list [e0, e1, e2] with edit_position 1 is written
                            // back as [e0, e2]. Below API 19 the list is written back unchanged.
                            permanentEdit.remove(dataManager.getUploadImgVid().optJSONObject(0).optInt("edit_position"));
                            log.info("Submit order succ, UploadImgVid has edit_position, update permanent edit succ");
                        } else {
                            log.warn("Submit order succ, UploadImgVid has edit_position,update, build.version wrong");
                        }
                    } else {
                        log.error("Submit order succ, UploadImgVid has edit_position, update permanent edit,read, AnalysisJson error,value=" + content);
                        return;
                    }
                    break;
            }


            rewritePermanentEdit(permanentEdit);

        }
    }

    private void rewritePermanentEdit(JSONArray permanentEdit) {
        FileOperate file = new FileOperate(this);
        // writefile returning "0" counts as success; failures are only logged.
        String result = file.writefile(dataManager.getPermanentEditOrder(), permanentEdit.toString().getBytes());
        if ("0".equals(result)) {
            log.info("Submit order succ, UploadImgVid has edit_position, save left permanent edit order succ");
        } else {
            log.warn("Submit order succ, UploadImgVid has edit_position, save left permanent edit order failure, write failure");
        }
    }

    private void submitFailureAndUpdateTempOneOrder() {
        FileOperate file = new FileOperate(this);
        // Writes the whole current order, with its general description and paths, to the temp
        // order path.
        String result = file.writefile(dataManager.getTempOneOrder(), dataManager.getUploadImgVid().toString().getBytes());
        if ("0".equals(result)) {
            log.info("Submit order failure, save temp order succ");
        } else {
            log.error("Submit order failure, save temp order failure");
        }
    }

    /**
     * Appends {appeal_no, all_product, generalDescribe} to the permanent order list. A missing
     * file ("-1") starts a new one-element array, a read error ("-2") saves nothing, and existing
     * content is extended by saveOrderPermanentGoon.
     */
    private void saveOrderPermanent() {

        FileOperate file = new FileOperate(this);
        String content = file.readFile(dataManager.getPermanentOrder());
        switch (content) {
            case "-1":
                //不存在
                JSONArray array = new JSONArray();

                JSONObject save = new JSONObject();
                try {
                    save.put("appeal_no", appeal_no);
                    save.put("all_product", dataManager.getUploadImgVid());
                    save.put("generalDescribe", generalDescribe);
                    array.put(save);

                    FileOperate file1 = new FileOperate(this);
                    String result = file1.writefile(dataManager.getPermanentOrder(), array.toString().getBytes());
                    if ("0".equals(result)) {
                        log.info("submit order succ, no exist permanent order, save permanent order succ");
                    } else {
                        log.error("submit order succ, no exist permanent order, save permanent order failure");
                    }
                } catch (JSONException e) {
                    log.error("submit order succ, no exist permanent order, save permanent order failure");
                    e.printStackTrace();
                }


                break;
            case "-2":
                log.error("submit order succ, read permanent order failure, IO exception");
                break;
            default:
                saveOrderPermanentGoon(content);
                break;
        }
    }

    private void saveOrderPermanentGoon(String content) {
        try {
            // If the stored content is not a JSON array, JSONException is logged and the file is
            // not rewritten.
            JSONArray array = new JSONArray(content);
            JSONObject save = new JSONObject();
            save.put("appeal_no", appeal_no);
            save.put("all_product", dataManager.getUploadImgVid());
            save.put("generalDescribe", generalDescribe);
            array.put(save);

            FileOperate file = new FileOperate(this);
            String string = file.writefile(dataManager.getPermanentOrder(), array.toString().getBytes());
            if ("0".equals(string)) {
                log.info("submit order succ, has exist permanent order, save permanent order succ");
            } else {
                log.error("submit order succ, has exist permanent order, save permanent order failure");
            }
        } catch (JSONException e) {
            log.error("submit order succ, has exist permanent order, save permanent order failure");
            e.printStackTrace();
        }
    }

    private void intentToFixingSucc() {
        // The form is restored before leaving, because this activity is not finished and can be
        // returned to.
        waitLoading.clearAnimation();
        waitSubmit.setVisibility(View.GONE);
        submitOrder.setOnClickListener(GeneralDescribeActivity.this);
        submitOrder.setEnabled(true);

        dataManager.setSearchOrderHome(true);

        //告知我的工单更新
        dataManager.setSearchOrder(true);
        dataManager.setGetAllOrder(false);

        // The success screen is opened only after both order files have been updated.
        Intent intent = new Intent(this, SubmitOrderSuccessActivity.class);
        startActivity(intent);
    }




}
