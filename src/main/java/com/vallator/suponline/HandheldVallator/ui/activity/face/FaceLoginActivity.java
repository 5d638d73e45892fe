/*
 * Logs a user in by face. A camera photo is posted with the stored user name, and the token
 * returned on success is saved before a GET to user loads the profile. dealResult copies the
 * profile into DataManager, derives the user's order file paths and opens the home screen.
 * Choosing password login instead clears the face_login preference and switches to LoginActivity.
 * One loading dialog spans both the face upload and the profile request, and it is hidden on each
 * failure path and in dealResult.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.face;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.FaceApi;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.LoginActivity;

import darks.log.Logger;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;

/**
 * 人脸登录：拍照上传，返回的Message为新的token，再获取用户信息进入首页
 * 失败时可改用密码登录
 */
public class FaceLoginActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(FaceLoginActivity.class);
    private DataManager dataManager;
    /**
     * Login preferences: they supply the user name and phone, and receive the token and the
     * face_login flag.
     */
    private SharedPreferences sp;
    private FaceApi mFaceApi = new FaceApi();
    /**
     * The profile request, kept so onDestroy can cancel it while it is still running.
     */
    private AsyncTask userTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_login);

        JSONObject titleData = new JSONObject();
        try {
            titleData.put("isParent", false);
            titleData.put("titleId", R.string.face_login_label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(titleData);
        dataManager = (DataManager) getApplication();
        sp = getSharedPreferences(getString(R.string.login_message), MODE_PRIVATE);
        // The camera opens by itself only on first creation, so a recreated screen does not launch
        // it again.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Loading.hideLoading();
        if (userTask != null && !userTask.isCancelled() && userTask.getStatus() == AsyncTask.Status.RUNNING) {
            userTask.cancel(true);
            userTask = null;
        }
    }

    public void faceLoginClick(View v) {
        switch (v.getId()) {
            case R.id.face_login_camera:
                takePicture();
                break;
            case R.id.face_login_password:
                // 改用密码登录，下次启动不再人脸登录
                sp.edit().putBoolean(getString(R.string.face_login), false).commit();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    private void takePicture() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code does nothing, and only the first returned
        // item is used.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            if (result.size() > 0) {
                faceLogin(new File(result.get(0).getPath()));
            }
        }
    }

    /**
     * POST /ums/api/face：user_name + image，成功返回token
     */
    private void faceLogin(File file) {
        Loading.showLoading(this);
        // When login_name is empty, the stored login_phone is sent instead;
        // ModifyContactPhoneActivity also updates that value.
        String name = sp.getString(getString(R.string.login_name), "");
        if ("".equals(name)) {
            name = sp.getString(getString(R.string.login_phone), "");
        }
        Map<String, RequestBody> map = new HashMap<>();
        map.put("user_name", RequestBody.create(MediaType.parse("text/plain"), name));
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The photo is sent as the multipart part "image" with its file name and an image/jpeg
        // type; user_name is a separate text/plain part.
        parts.add(MultipartBody.Part.createFormData("image", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file)));
        mCompositeDisposable.add(mFaceApi.postFace(map, parts).subscribe(new Consumer<String>() {
            @Override
            public void accept(String token) throws Exception {
                log.info("face login succ");
                // The token has to be stored before httpGetTask starts, because its onPreExecute
                // reads it from DataManager. The loading dialog stays up into that request.
                dataManager.setToken(token);
                dataManager.setVersionCheck(true);
                sp.edit().putString(getString(R.string.login_token), token).commit();
                userTask = new httpGetTask().execute();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only this failure path hides the loading dialog here; on success it stays open
                // until dealResult hides it.
                Loading.hideLoading();
                log.info("face login failure, " + throwable.getMessage());
                Toast.makeText(getApplicationContext(), getString(R.string.face_login_failure), Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * 与MainActivity相同：保存用户信息，建立用户的订单文件后进入首页
     */
    private void dealResult(String httpResult) {
        Loading.hideLoading();
        JSONObject obj = new AnalysisJson().stringToJsonObject(httpResult);
        // Success needs a parsed object whose Error is "0". A parsed error is described through
        // ErrorCode, and a body that cannot be parsed is shown raw with a communication error.
        if (obj != null && obj.optString("Error").equals("0")) {
            log.info("user-http, get personal message succ");
            JSONObject obj1 = obj.optJSONObject("User");
            // The name is set first because createFile below builds the user's directory from it.
            dataManager.setName(obj1.optString("User_name"));
            dataManager.setCompany(obj1.optString("Company"));
            dataManager.setContactPerson(obj1.optString("Real_name"));
            dataManager.setPhoneNum(obj1.optString("Phone"));
            dataManager.setEmail(obj1.optString("Mail"));
            dataManager.setReferee(obj1.optString("Referee"));

            File file = new FileOperate(getApplicationContext()).createFile(dataManager.getName());
            // Four order file paths are joined under that directory; for a directory /x/alice,
            // each one becomes /x/alice/ followed by its resource file name.
            dataManager.setFixingOrderListFile(file.getAbsolutePath() + "/" + getResources().getString(R.string.temp_fixing_order_list));
            dataManager.setTempOneOrder(file.getAbsolutePath() + "/" + getResources().getString(R.string.temp_one_order));
            dataManager.setPermanentOrder(file.getAbsolutePath() + "/" + getResources().getString(R.string.permanent_order));
            dataManager.setPermanentEditOrder(file.getAbsolutePath() + "/" + getResources().getString(R.string.permanent_edit_order));

            startActivity(new Intent(this, DisplayMessageRxActivity.class));
            // Finished so that Back does not return to the face login screen.
            finish();
        } else if (obj != null) {
            log.info("user-http failure, response=" + httpResult);
            Toast.makeText(getApplicationContext(), getString(R.string.get_personal_mess_failure)
                    + new ErrorCode(this).errorResult(Integer.valueOf(obj.optString("Error"))), Toast.LENGTH_LONG).show();
        } else {
            log.warn("user-http AnalysisJson error, response=" + httpResult);
            Toast.makeText(getApplicationContext(), httpResult + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    private class httpGetTask extends AsyncTask<Void, Void, String> {
        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            // Reads the token stored by the face login success consumer.
            hashMap.put("token", dataManager.getToken());
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (isCancelled()) {
                return null;
            }
            return new HttpHelper().doGet("user", hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                log.info("userTask cancel");
            } else {
                dealResult(result);
            }
        }
    }
}
