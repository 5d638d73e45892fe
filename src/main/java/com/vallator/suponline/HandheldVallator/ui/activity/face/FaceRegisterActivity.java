/*
 * Registers the signed-in user's face. The camera button opens a capture, and the first captured
 * image is sent with the current token as a multipart request through FaceApi.putFace. On success
 * the face_login preference is set to true, the same flag that FaceLoginActivity's password option
 * clears, and the screen closes. On failure a message is shown and the user can capture again.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.FaceApi;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;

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
import per.guojun.basemodule.network.Fault;

/**
 * 人脸信息录入：拍照后上传，成功后下次启动优先人脸登录
 */
public class FaceRegisterActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(FaceRegisterActivity.class);
    private DataManager dataManager;
    private FaceApi mFaceApi = new FaceApi();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_register);

        JSONObject titleData = new JSONObject();
        try {
            titleData.put("isParent", true);
            titleData.put("parentId", R.string.up_return);
            titleData.put("titleId", R.string.face_register);
            titleData.put("moreReturn", false);
            titleData.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(titleData);
        dataManager = (DataManager) getApplication();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog that is still open if the screen closes while an upload is
        // pending.
        Loading.hideLoading();
    }

    /**
     * 拍照按钮
     */
    public void faceClick(View v) {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code is ignored, and only the first returned item
        // is uploaded.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            if (result.size() > 0) {
                upload(new File(result.get(0).getPath()));
            }
        }
    }

    /**
     * PUT /ums/api/face：token + image
     */
    private void upload(File file) {
        Loading.showLoading(this);
        Loading.setText(R.string.submitting);
        Map<String, RequestBody> map = new HashMap<>();
        // The token and the image are sent as separate multipart parts: the token as text/plain,
        // and the photo as image/jpeg under the name "image".
        map.put("token", RequestBody.create(MediaType.parse("text/plain"), dataManager.getToken()));
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("image", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file)));
        // The subscription is kept in mCompositeDisposable along with the activity's other
        // disposables.
        mCompositeDisposable.add(mFaceApi.putFace(map, parts).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // The reply text is not used; reaching this consumer is itself the success signal.
                Loading.hideLoading();
                log.info("face register succ");
                getSharedPreferences(getString(R.string.login_message), MODE_PRIVATE).edit()
                        .putBoolean(getString(R.string.face_login), true).commit();
                Toast.makeText(getApplicationContext(), getString(R.string.face_register_success), Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Loading.hideLoading();
                log.info("face register failure, " + throwable.getMessage());
                // For a Fault its own message is appended; any other throwable is reported as a
                // communication error.
                Toast.makeText(getApplicationContext(), getString(R.string.face_register_failure)
                        + (throwable instanceof Fault ? throwable.getMessage() : getString(R.string.communicate_error)), Toast.LENGTH_LONG).show();
            }
        }));
    }
}
