/*
 * Collects a feedback submission (a category, a text description, a contact line and up to four
 * pictures or videos) and posts it to the "feedback" endpoint. The picked media live in
 * DataManager's feed list, which the grid adapter also reads; onActivityResult adds to it and the
 * adapter's delete callback removes from it. Pressing submit runs feedbackClick, which may first
 * fetch the user profile through httpGetTask and dealResult. It then runs checkVideo, which
 * compresses uncompressed items one at a time through chained VideoCompressor tasks, and finally
 * httpFeedback, whose response goes to dealResultUpFile. A wait overlay and a disabled button
 * cover the chain, and the error branches and dealResultUpFile hide the overlay and re-enable the
 * button.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallator.mylibrary.videocompression.MediaController;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.FeedbackImageAdapter;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.FlowRadioGroup;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.DisableEmoji;
import per.guojun.basemodule.utils.Reflector;

/**
 *
 * 意见反馈和信息反馈
 *
 */

public class IdeaFeedbackActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(IdeaFeedbackActivity.class);
    private XActionBar mXActionBar;
    private DataManager dataManager;
    /**
     * -1 means no category chosen, and feedbackClick refuses to submit while it stays -1;
     * onTagClicked sets 0 to 5, and message-feedback mode fixes it at 4.
     */
    private int type = -1;//反馈类型
    /**
     * The contact text sent with the feedback. It is built from the fetched profile or copied from
     * the contact field in feedbackClick, and an empty value makes feedbackClick fetch the profile
     * before submitting.
     */
    private String defaultFeedbackContack = "";
    private EditText feedbackContact, feedbackDescribe;
    private LinearLayout feedbackWait;
    private TextView feedbackTextError, selectAccountView, waitText;
    private ImageView waitImage;
    private Button feedbackButton;
    /**
     * Kept so onStop can cancel whichever request or compression is still running.
     */
    private AsyncTask userTask, feedbackTask, videoTask;
    /**
     * Filled by checkFeedbackText and read later by getFeedbackContext when the upload parameters
     * are built.
     */
    private String feedbackText = "";
    private FeedbackImageAdapter adapter;
    /**
     * initialMaxSelected is the fixed cap of four media items. maxSelected is the number of slots
     * still free, which is what the picker is allowed to return.
     */
    private int initialMaxSelected = 4;
    private int maxSelected = 0;
    /**
     * Paths actually uploaded. It is cleared at each submit; VideoCompressor adds converted videos
     * and httpFeedback.onPreExecute adds compressed images. After a successful upload these files
     * are deleted.
     */
    private ArrayList<String> selectList = new ArrayList<>();
    /**
     * Queue of items still to compress; index 0 is the one currently being converted.
     */
    private ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * Set when a submit has to wait for the profile fetch; dealResult resumes the submission and
     * clears it.
     */
    private Boolean doFeedback = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_idea_feedback);
        // init must run first because it binds the views and the DataManager that onStart and
        // later calls use.
        init();
        // Starts with all four slots free, because init has just emptied the feed list.
        maxSelected = initialMaxSelected;
    }

    @Override
    public void onStart() {
        super.onStart();
        log.info("onStart");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            // parentId 1 selects the idea-feedback title and 2 or 3 the message-feedback title;
            // any other value puts no titleId.
            if (dataManager.getParentId() == 1) {
                jsonObject.put("titleId", R.string.idea_feedback);
            } else if (dataManager.getParentId() == 2 || dataManager.getParentId() == 3) {
                jsonObject.put("titleId", R.string.message_feedback);
            }
            jsonObject.put("moreReturn", true);
            jsonObject.put("parentNum", dataManager.getParentId());
            jsonObject.put("oneClass", FeedbackRxActivity.class);
            jsonObject.put("twoClass", ExceptMessageActivity.class);
            jsonObject.put("threeClass", NotFindProductActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mXActionBar = new XActionBar(this);
        mXActionBar.createActionBar(jsonObject);

        TextView feedbackTitle, feedbackNotice;
        feedbackTitle = (TextView) findViewById(R.id.feedback_edit_title);
        feedbackNotice = (TextView) findViewById(R.id.feedback_image_title);
        feedbackDescribe = (EditText) findViewById(R.id.feedback_describe);
        DisableEmoji.setProhibitEmoji(feedbackDescribe);
        if (dataManager.getParentId() == 1) {
            feedbackTitle.setText(R.string.problem_idea);
            feedbackNotice.setText(R.string.idea_image);
            feedbackDescribe.setHint(R.string.idea_hint);
        } else if (dataManager.getParentId() == 2 || dataManager.getParentId() == 3) {
            feedbackTitle.setText(R.string.message_feedback_describe);
            feedbackNotice.setText(R.string.messageFeedback_image);
            feedbackDescribe.setHint(R.string.messageFeedback_hint);

            RadioButton tag1 = (RadioButton) findViewById(R.id.feedback_tag_1);
            RadioButton tag2 = (RadioButton) findViewById(R.id.feedback_tag_2);
            RadioButton tag3 = (RadioButton) findViewById(R.id.feedback_tag_3);
            RadioButton tag4 = (RadioButton) findViewById(R.id.feedback_tag_4);
            RadioButton tag5 = (RadioButton) findViewById(R.id.feedback_tag_5);
            RadioButton tag6 = (RadioButton) findViewById(R.id.feedback_tag_6);
            tag5.setChecked(true);
            tag1.setEnabled(false);
            tag2.setEnabled(false);
            tag3.setEnabled(false);
            tag4.setEnabled(false);
            tag6.setEnabled(false);
            type = 4;
        }

        // Runs on every onStart, so the contact field is refilled each time the screen comes back.
        fillContact();
        log.info("onstart feedList=" + dataManager.getFeedList().toString());
    }

    /**
     * When either the cached name or the cached phone is empty, the profile is fetched and
     * dealResult fills the field. Otherwise the field gets label + name + phone label + phone;
     * feedbackClick later copies this text into defaultFeedbackContack.
     */
    private void fillContact() {
        if (("".equals(dataManager.getContactPerson())) || ("".equals(dataManager.getPhoneNum()))) {
            userTask = new httpGetTask().execute();
        } else {
            feedbackContact.setText(getString(R.string.feedback_contactPerson)
                    + dataManager.getContactPerson() + getString(R.string.feedback_contactTel)
                    + dataManager.getPhoneNum());
        }
    }

    private void init() {
        // Clearing the shared feed list here makes each new screen start with no media, even if
        // the application object still holds an earlier selection.
        dataManager = (DataManager) getApplication();
        dataManager.clearFeedList();
        selectAccountView = (TextView) findViewById(R.id.feedback_selected_account);
        feedbackContact = (EditText) findViewById(R.id.feedback_contact);
        DisableEmoji.setProhibitEmoji(feedbackContact);
        feedbackDescribe = (EditText) findViewById(R.id.feedback_describe);
        DisableEmoji.setProhibitEmoji(feedbackDescribe);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        // Four columns, so the cap of four items fits on one row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        adapter = new FeedbackImageAdapter(this, onAddPicClickListener);
        // The adapter is handed DataManager's list; each later change re-passes it and calls
        // notifyDataSetChanged.
        adapter.setmList(dataManager.getFeedList());
        adapter.setSelectMax(initialMaxSelected);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new FeedbackImageAdapter.OnDeleteClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(int pos, View v) {
                // Removes the tapped item and updates the counter; for example, deleting one of
                // three items shows "2/4".
                dataManager.removeAtFeedList(pos);
                selectAccountView.setText(dataManager.getFeedList().size() + "/" + initialMaxSelected);
                adapter.setmList(dataManager.getFeedList());
                adapter.notifyDataSetChanged();
            }
        });
        feedbackWait = (LinearLayout) findViewById(R.id.feedback_submit_wait);
        waitImage = (ImageView) findViewById(R.id.feedback_wait_image);
        waitText = (TextView) findViewById(R.id.feedback_wait_text);
        feedbackButton = (Button) findViewById(R.id.feedback_button);
        feedbackTextError = (TextView) findViewById(R.id.feedback_text_error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any edit hides the empty or too-long message that checkFeedbackText showed.
        feedbackDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                feedbackTextError.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Reflector helper is called only on API level 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    /**
     * Trims the description and stores it in feedbackText. Empty text or the literal "null" fails
     * with the idea_hint message. Text longer than the idea_hint_char_limit resource, counted in
     * characters, fails with the too-long message. The byte count is only logged. The check
     * returns true only when neither fails.
     */
    private Boolean checkFeedbackText() {
        feedbackText = feedbackDescribe.getText().toString().trim();
        log.info("feedbackText length=" + feedbackText.length());
        int feedbackTextLength = feedbackText.getBytes().length;
        log.info("feedbackText byte=" + feedbackTextLength);
        if (!TextUtils.isEmpty(feedbackText) && !"null".equals(feedbackText)) {
            if (feedbackText.length() > getResources().getInteger(R.integer.idea_hint_char_limit)) {
                feedbackTextError.setText(R.string.idea_hint_longer);
                feedbackTextError.setVisibility(View.VISIBLE);
                return false;
            } else {
                return true;
            }
        } else {
            feedbackTextError.setText(R.string.idea_hint);
            feedbackTextError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    private void imageSelect() {
        // Opens the gallery for both images and videos, allowing at most maxSelected items, and
        // the result arrives in onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(IdeaFeedbackActivity.this)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(maxSelected)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .selectionMode(2)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .compressGrade(1)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片选择动画效果 true or false
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .compress(true)// 是否压缩 true or false
                .compressMode(1)// 系统自带 or 鲁班压缩 PictureConfig.SYSTEM_COMPRESS_MODE or LUBAN_COMPRESS_MODE
                .isGif(false)// 是否显示gif图片 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .compressMaxKB(300)//压缩图片大小
                .videoQuality(1)
                .videoSecond(61)// 显示多少秒以内的视频 int
                .recordVideoSecond(60)//录制视频秒数 int
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    log.info("image select onActivityResult");
                    // Items whose file does not exist, or cannot be read or written, are dropped
                    // with a toast. The i-- re-checks the index, because the remove call shifts
                    // the next element into it. For example, removing index 1 of three moves the
                    // old index 2 to index 1.
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < result.size(); i++) {
                        File file = new File(result.get(i).getPath());
                        if (!(file.exists() && file.canRead() && file.canWrite())) {
                            result.remove(i);
                            i--;
                            log.info("image or video not exist or damage");
                            Toast.makeText(dataManager.getApplicationContext(),
                                    getString(R.string.no_way_to_load_file), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // A picked path that is already in the feed list is dropped from the new
                    // result with a toast, so the same file is not attached twice.
                    for (int i = 0; i < dataManager.getFeedList().size(); i++) {
                        String str = dataManager.getFeedList().get(i).getPath();
                        for (int j = 0; j < result.size(); j++) {
                            String str1 = result.get(j).getPath();
                            if (str.equals(str1)) {
                                Toast.makeText(dataManager.getApplicationContext(),
                                        getString(R.string.same_file_not_allow), Toast.LENGTH_LONG).show();
                                log.info("add the same image/video, removed same image/video,path=" + str1);
                                result.remove(j);
                            }
                        }
                    }
                    dataManager.setFeedList(result);
                    log.info("feedList=" + dataManager.getFeedList().toString());
                    // If the merged list exceeds four items, trimFeedList is called with 4; the
                    // counter then shows its size out of 4, for example "4/4".
                    if (dataManager.getFeedList().size() > initialMaxSelected) {
                        dataManager.trimFeedList(initialMaxSelected);
                    }
                    selectAccountView.setText(dataManager.getFeedList().size() + "/" + initialMaxSelected);
                    adapter.setmList(dataManager.getFeedList());
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Wired from the layout. The type comes from the group's checked button, not from the clicked
     * view: tags 1 to 6 map to types 0 to 5, and an unknown id leaves type unchanged.
     */
    public void onTagClicked(View view) {
        FlowRadioGroup fGroup = (FlowRadioGroup) findViewById(R.id.radio_group);
        switch (fGroup.getCheckedRadioButtonId()) {
            case R.id.feedback_tag_1:
                type = 0;
                break;
            case R.id.feedback_tag_2:
                type = 1;
                break;
            case R.id.feedback_tag_3:
                type = 2;
                break;
            case R.id.feedback_tag_4:
                type = 3;
                break;
            case R.id.feedback_tag_5:
                type = 4;
                break;
            case R.id.feedback_tag_6:
                type = 5;
                break;
            default:
                break;
        }
    }

    /**
     * 处理获取个人信息的返回结果
     */
    private void dealResult(String response) {
        // When the response is not JSON, stringToJsonObject's null result leads to the final
        // branch, which ends the wait and shows the raw response.
        AnalysisJson aJson = new AnalysisJson();
        JSONObject jsonObject = aJson.stringToJsonObject(response);
        if (jsonObject != null) {
            String error = jsonObject.optString("Error");
            // An Error value of "0" means success. The profile fields are stored in DataManager so
            // fillContact can later skip the fetch.
            if (error.equals("0")) {
                log.info("user-http, get personal message succ");
                log.info("user-http, response=" + response);

                JSONObject userJson = jsonObject.optJSONObject("User");
                dataManager.setCompany(userJson.optString("Company"));
                dataManager.setContactPerson(userJson.optString("Real_name"));
                String phoneNum = userJson.optString("Phone");
                dataManager.setPhoneNum(phoneNum);
                dataManager.setEmail(userJson.optString("Mail"));
                dataManager.setReferee(userJson.optString("Referee"));

                defaultFeedbackContack = getString(R.string.feedback_contactPerson)
                        + dataManager.getContactPerson() + getString(R.string.feedback_contactTel)
                        + dataManager.getPhoneNum();
                feedbackContact.setText(defaultFeedbackContack);

                // Resumes a submit that was waiting for the contact. As in feedbackClick, items go
                // through compression first, and with an empty list the upload starts directly.
                if (doFeedback) {
                    if (dataManager.getFeedList().size() > 0) {
                        checkVideo();
                    } else {
                        feedbackTask = new httpFeedback().execute();
                    }
                    doFeedback = false;
                }
            } else {
                log.info("user-http, get personal message failure, response=" + response);
                ErrorCode errorCode = new ErrorCode(this);
                // The numeric Error code is turned into a message by ErrorCode.
                String errorString = errorCode.errorResult(Integer.valueOf(error));
                Toast.makeText(dataManager.getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
                //获取用户信息失败，意见反馈启用
                if (feedbackWait.getVisibility() == View.VISIBLE) {
                    waitImage.clearAnimation();
                    feedbackButton.setEnabled(true);
                    feedbackWait.setVisibility(View.GONE);
                }
            }
        } else {
            //不是json格式
            //意见反馈启用
            if (feedbackWait.getVisibility() == View.VISIBLE) {
                waitImage.clearAnimation();
                feedbackButton.setEnabled(true);
                feedbackWait.setVisibility(View.GONE);
            }
            log.warn("user-http, response AnalysisJson error, response=" + response);
            Toast.makeText(dataManager.getApplicationContext(),
                    response + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only running tasks are cancelled; cancel(true) also lets the worker thread be
        // interrupted. Each cancelled task's onPostExecute checks isCancelled and only logs.
        if (userTask != null && !userTask.isCancelled() && userTask.getStatus() == AsyncTask.Status.RUNNING) {
            userTask.cancel(true);
            userTask = null;
        }
        if (feedbackTask != null && !feedbackTask.isCancelled() && feedbackTask.getStatus() == AsyncTask.Status.RUNNING) {
            feedbackTask.cancel(true);
            feedbackTask = null;
        }
        if (videoTask != null && !videoTask.isCancelled() && videoTask.getStatus() == AsyncTask.Status.RUNNING) {
            videoTask.cancel(true);
            videoTask = null;
        }
        // A cancelled submission is ended, so the wait overlay is removed and the button turned
        // back on.
        doFeedback = false;
        if (feedbackWait.getVisibility() == View.VISIBLE) {
            waitImage.clearAnimation();
            feedbackButton.setEnabled(true);
            feedbackWait.setVisibility(View.GONE);
        }
    }

    /**
     * Wired from the layout. The overlay and disabled button are set up before any check, so each
     * rejecting branch below must undo them.
     */
    public void feedbackClick(View view) {
        selectList.clear();
        feedbackWait.setVisibility(View.VISIBLE);
        feedbackWait.setOnClickListener(null);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.wait_loading);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        waitImage.startAnimation(anim);
        feedbackButton.setEnabled(false);
        // A non-empty contact field replaces the stored contact; an empty field keeps the earlier
        // value.
        if (!feedbackContact.getText().toString().trim().equals(""))
            defaultFeedbackContack = feedbackContact.getText().toString().trim();

        if (type == -1) {
            Toast.makeText(dataManager.getApplicationContext(),
                    getString(R.string.feedback_select_remind), Toast.LENGTH_SHORT).show();
            feedbackButton.setEnabled(true);
            waitImage.clearAnimation();
            feedbackWait.setVisibility(View.GONE);
        } else if (checkFeedbackText()) {
            // With no contact at all, the profile is fetched first and doFeedback tells dealResult
            // to continue the submission.
            if (defaultFeedbackContack.equals("")) {
                doFeedback = true;
                userTask = new httpGetTask().execute();
            } else {
                if (dataManager.getFeedList().size() > 0) {
                    checkVideo();
                } else {
                    feedbackTask = new httpFeedback().execute();
                }
            }
        } else {
            feedbackButton.setEnabled(true);
            waitImage.clearAnimation();
            feedbackWait.setVisibility(View.GONE);
        }
    }

    /**
     * Queues the paths of feed items not marked compressed and passes them to
     * MediaController.convertVideo. Missing files at the head are dropped with a toast, and the
     * first existing one starts a VideoCompressor, which handles the rest of the queue. If the
     * queue empties, the upload starts at once. For example, a compressed image plus a missing
     * video A and a present video B gives the queue [A, B]: A is dropped, B is converted, then the
     * upload runs.
     */
    private void checkVideo() {
        videoPaths.clear();
        for (LocalMedia t : dataManager.getFeedList()) {
            if (!t.isCompressed()) {
                videoPaths.add(t.getPath());
            }
        }
        while (videoPaths.size() > 0) {
            waitText.setText(getString(R.string.video_compressing));
            File file = new File(videoPaths.get(0));
            if (file.exists()) {
                log.info("checkvideo, video exist()");
                videoTask = new VideoCompressor().execute();
                break;
            } else {
                log.warn("checkvideo, video not exist()");
                videoPaths.remove(0);
                Toast.makeText(dataManager.getApplicationContext(),
                        getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
            }
        }
        if (videoPaths.size() == 0) {
            feedbackTask = new httpFeedback().execute();
        }
    }

    /**
     * 组装提交给服务器的反馈参数
     *
     * @return 反馈内容
     */
    private HashMap<String, String> getFeedbackContext() {
        // The text is the labeled description, a newline and the labeled contact. For parentId 2
        // or 3 an item-code line is put in front, using XCode unless it is empty, and Code
        // otherwise.
        String contextToService = "反馈内容：" + feedbackText + "\n联系方式：" + defaultFeedbackContack;
        String context;
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("token", dataManager.getToken());
        hashmap.put("type", String.valueOf(type));
        if (dataManager.getParentId() == 2 || dataManager.getParentId() == 3) {
            context = "物品识别码：" + (dataManager.getXCode().equals("") ? dataManager.getCode() :
                    dataManager.getXCode()) + "\n" + contextToService;
            hashmap.put("text", context);
        } else {
            hashmap.put("text", contextToService);
        }
        // This counts the paths in selectList, the files actually uploaded.
        hashmap.put("file_count", String.valueOf(selectList.size()));
        return hashmap;
    }

    /**
     * 处理上传反馈内容的返回结果
     *
     * @param response httppost返回值
     */
    private void dealResultUpFile(String response) {
        // The wait UI is restored before parsing, so success, server error and non-JSON responses
        // all end the wait.
        waitImage.clearAnimation();
        feedbackButton.setEnabled(true);
        feedbackWait.setVisibility(View.GONE);
        AnalysisJson aJson = new AnalysisJson();
        JSONObject jsonObject = aJson.stringToJsonObject(response);
        if (jsonObject != null) {
            String error = jsonObject.optString("Error");
            if (error.equals("0")) {
                log.info("feedback-http succ");
                log.info("feedback-http, response=" + response);
                // The uploaded files are deleted only after a successful upload; on failure they
                // stay, so a retry can use them.
                for (int i = 0; i < selectList.size(); i++) {
                    new FileOperate(this).deleteFile(selectList.get(i));
                }
                Intent intent = new Intent(this, SubmitSuccessActivity.class);
                startActivity(intent);

            } else {
                log.info("feedback-http failure, response=" + response);
                ErrorCode errorCode = new ErrorCode(this);
                String errorString = errorCode.errorResult(Integer.valueOf(error));
                Toast.makeText(dataManager.getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
            }
        } else {
            log.warn("feedback-http, response AnalysisJson error, response=" + response);
            Toast.makeText(dataManager.getApplicationContext(),
                    response + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    private FeedbackImageAdapter.onAddPicClickListener onAddPicClickListener = new FeedbackImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // For example, with one item already picked the picker allows 4 - 1 = 3 more.
            maxSelected = initialMaxSelected - dataManager.getFeedList().size();
            imageSelect();
        }
    };

    /**
     * Converts the file at the head of videoPaths off the UI thread. On success it records the
     * output and advances the queue the same way checkVideo does, and the last conversion starts
     * the upload. On failure it ends the whole submission with a toast and uploads nothing.
     */
    private class VideoCompressor extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Boolean doInBackground(Void... param) {
            if (isCancelled()) {
                return null;
            }
            // Reads the queue head; it stays in the queue until onPostExecute removes it after a
            // successful conversion.
            return MediaController.getInstance().convertVideo(videoPaths.get(0));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                log.info("videoCompressTask cancel");
            } else {
                if (result) {
                    log.info("Compression one video successfully!");
                    // The converted output path is read from MediaController.cachedFile and added
                    // to the upload list before the head is removed.
                    selectList.add(MediaController.cachedFile.getPath());
                    videoPaths.remove(0);
                    while (videoPaths.size() > 0) {
                        File file = new File(videoPaths.get(0));
                        if (file.exists()) {
                            log.info("video compressed, next video exist");
                            videoTask = new VideoCompressor().execute();
                            break;
                        } else {
                            log.warn("video compressed, next video not exist");
                            videoPaths.remove(0);
                            Toast.makeText(dataManager.getApplicationContext(),
                                    getString(R.string.video_not_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (videoPaths.size() == 0) {
                        feedbackTask = new httpFeedback().execute();
                    }
                } else {
                    waitImage.clearAnimation();
                    feedbackWait.setVisibility(View.GONE);
                    feedbackButton.setEnabled(true);
                    Toast.makeText(dataManager.getApplicationContext(),
                            getString(R.string.compress_video_failure), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 获取个人信息
     */
    private class httpGetTask extends AsyncTask<Void, Void, String> {
        /**
         * GETs the "user" endpoint with the session token put in onPreExecute on the UI thread;
         * the response goes to dealResult.
         */
        String url = "user";
        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            hashMap.put("token", dataManager.getToken());
        }

        @Override
        protected String doInBackground(Void... param) {
            if (isCancelled()) {
                return null;
            }
            HttpHelper downloadInfo = new HttpHelper();
            String response = downloadInfo.doGet(url, hashMap);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (isCancelled()) {
                log.info("userTask cancel");
            } else {
                dealResult(response);
            }
        }
    }

    /**
     * POSTs the feedback parameters plus the files in selectList to the "feedback" endpoint, and
     * dealResultUpFile handles the response.
     */
    private class httpFeedback extends AsyncTask<Void, Void, String> {
        String url = "feedback";
        HashMap<String, String> hashmap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            waitText.setText(getString(R.string.feedback_submitting));
            // Items marked compressed add their compressed copy. Converted videos are already in
            // selectList from VideoCompressor, so together they form the complete upload list.
            if (dataManager.getFeedList().size() > 0) {
                List<LocalMedia> select = dataManager.getFeedList();
                for (LocalMedia t : select) {
                    if (t.isCompressed()) {
                        selectList.add(t.getCompressPath());
                    }
                }
                log.info("http-post-whole,select=" + select.toString());
                log.info("http-post-whole,selectList=" + selectList.toString());
            } else {
                log.info("no images or videos to submit");
            }
            // Built on the UI thread because it reads feedbackText, which was filled by
            // checkFeedbackText, the current type and the completed selectList.
            hashmap = getFeedbackContext();
            log.info("http-post-whole,hashmap=" + hashmap.toString());
        }

        @Override
        protected String doInBackground(Void... param) {
            if (isCancelled()) {
                return null;
            }
            HttpHelper downloadInfo = new HttpHelper();
            // The map carries token, type, text and file_count, and the files named in selectList
            // are sent with it.
            String response = downloadInfo.doPostWhole(url, hashmap, selectList);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (isCancelled()) {
                log.info("feedbackTask cancel");
            } else {
                dealResultUpFile(response);
            }
        }
    }

}
