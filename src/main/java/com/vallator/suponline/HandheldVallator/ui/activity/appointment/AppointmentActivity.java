/*
 * Drives a form for booking a service appointment: the user picks a type from a pop-up list and a
 * date from a date picker, fills in contact and company fields, and attaches up to four images or
 * videos. Contact details come from the application-wide DataManager and are fetched from the
 * server's user endpoint on start when the contact name or phone is empty. Submitting validates
 * the form, shows a spinning wait overlay, uploads any attachments first, and only then posts the
 * text fields with the file IDs the server returned. The selected media list lives in DataManager
 * and is shared by the picker result, the thumbnail grid and the upload chain.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.appointment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallator.mylibrary.videocompression.MediaController;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AppointmentApi;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.DatePickerDialog;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.FeedbackImageAdapter;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Rules;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.FeedbackRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.MainActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.SuccessActivity;

import darks.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import per.guojun.basemodule.utils.DisableEmoji;
import per.guojun.basemodule.utils.ToastUtil;
import per.guojun.mulitipushmodule.utils.L;

public class AppointmentActivity extends BaseRxActivity {
    /**
     * Shared class logger; the picker, profile fetch and submit steps all write their progress and
     * failures here.
     */
    private static Logger log = Logger.getLogger(AppointmentActivity.class);
    TextView appointmentTime;
    /**
     * Chosen day as epoch milliseconds, set only in the date picker callback and sent with the
     * appointment; it stays 0 until a date is picked.
     */
    long realAppointmentTime;


    private ImageView waitImage;
    private TextView waitText;
    private LinearLayout feedbackWait;
    private AsyncTask videoTask;
    private AsyncTask userTask;

    private FeedbackImageAdapter adapter;
    /**
     * Hard cap on attachments, used for the picker limit, the adapter's grid limit, the trim after
     * a pick and the "n/4" counter text.
     */
    private int initialMaxSelected = 4;
    /**
     * Remaining picker slots, recomputed before each gallery open as the cap minus the media
     * already in the feed list.
     */
    private int maxSelected = 0;
    /**
     * Paths of the files built for upload (compressed images, converted videos), collected during
     * the upload chain so every outcome branch can delete them; cleared at the start of each
     * submit.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Per-file size limit of 100 MiB, 100 * 1024 * 1024 = 104,857,600 bytes; a larger attachment
     * aborts the upload chain with -1.
     */
    private static final long MAXFILELENGTH = 100 * 1024 * 1024;

    private Button postBtn;
    private DataManager dataManager;
    private TextView feedbackTextError;
    private TextView selectAccountView;
    private Boolean doPostAppointment = false;
    private AppointmentApi mAppointmentApi;
    /**
     * Multipart bodies built for the current submit; its size is the running count that the upload
     * chain emits, so it must be cleared before each submit.
     */
    List<MultipartBody.Part> parts = new ArrayList<>();
    /**
     * IDs returned by the file upload and passed to the appointment request; it stays an empty
     * list when there were no attachments.
     */
    List<String> fileIds = new ArrayList<>();
    private EditText phoneNumber, appointmentPerson;
    private EditText appointmentCompany, appointmentCompanyAddress;
    private EditText appointmentDescription;
    private TextView appointmentType;
    private View mPopView;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private List<Map<String, Object>> mList;
    /**
     * These three labels fill the pop-up list, are the only values the form accepts as a type, and
     * are mapped to numeric tags, so all three uses must keep the same strings.
     */
    private static final String TYPECONFIG = "组态修改";
    private static final String TYPETROUBLESHOOTING = "故障排查";
    private static final String TYPEOTHER = "其它";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A saved state means the system rebuilt this screen after a process or configuration
        // change; the app then restarts at MainActivity in a fresh task rather than resume a
        // half-filled form, though this activity still finishes its own setup below.
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        setContentView(R.layout.activity_appointment);
        // Settings handed to XActionBar: a back-style parent entry labelled up_return, the
        // appointment title, and FeedbackRxActivity as the linked class.
        JSONObject customMessage = new JSONObject();
        try {
            customMessage.put("isParent", true);
            customMessage.put("parentId", R.string.up_return);
            customMessage.put("moreReturn", true);
            customMessage.put("titleId", R.string.app_Appointment_title);
            customMessage.put("oneClass", FeedbackRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(AppointmentActivity.this).createActionBar(customMessage);

        // Starts with all four slots free; onAddPicClick narrows this once media is in the list.
        maxSelected = initialMaxSelected;
        // setData must run before initPopView, because the pop-up's SimpleAdapter is built on
        // mList.
        setData();
        initPopView();
        initView();
        mAppointmentApi = new AppointmentApi();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    final void showPopWindow() {

        // Acts as a toggle: an open pop-up is closed and the window brightness restored, otherwise
        // it opens below the type field, offset 100 px to the right, and the rest of the window is
        // dimmed to 60% opacity.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            backgroundAlpha(1f);
        } else {
            mPopupWindow.showAsDropDown(appointmentType, 100, 0, 80);
            backgroundAlpha(0.6f);
        }
    }

    /**
     * Dims or restores the whole activity window by setting its alpha: 1f is fully opaque, and
     * lower values let what is behind show through.
     */
    private void backgroundAlpha(float alpha) {
        //设置背景色透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the type chooser: a ListView in a pop-up with one row per entry in mList, each
     * showing that entry's "name" value.
     */
    private void initPopView() {

        //找到布局文件
        mPopView = getLayoutInflater().inflate(R.layout.popview_appointment, null);
        //找到ListView的ID
        mListView = (ListView) mPopView.findViewById(R.id.app_Appointment_popView_lv);
        //创建适配器
        SimpleAdapter adapter = new SimpleAdapter(this, mList, R.layout.popwindow_text, new String[]{"name"}, new int[]{R.id.pop_window_text});
        //给ListView设置适配器
        mListView.setAdapter(adapter);

        //为每一个itemView设置点击事件

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Copies the tapped label into the type field, then calls showPopWindow, which
                // closes the pop-up because it is open at this point.
                appointmentType.setText(mList.get(position).get("name").toString());
                showPopWindow();
            }
        });

        //定义mPopupWindow
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The pop-up neither takes focus nor closes on outside taps, so choosing a row is the only
        // way to close it.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the pop-up is open, every touch on the activity is swallowed, so no other field or
        // button can be used until a type is chosen.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each return to the screen, so contact fields are refreshed from DataManager or
        // re-fetched if still empty.
        fillBaseInfo();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending profile request so its result is not applied to a destroyed screen;
        // onPostExecute checks isCancelled for this.
        if (userTask != null) {
            userTask.cancel(true);
        }
        super.onDestroy();
    }

    private void initView() {
        dataManager = (DataManager) getApplication();
        // Starts each visit with no attachments, because the feed list is shared application state
        // and may hold media from an earlier screen.
        dataManager.clearFeedList();

        appointmentType = findViewById(R.id.app_Appointment_type);
        phoneNumber = findViewById(R.id.app_Appointment_phone_number);
        phoneNumber.setText(dataManager.getPhoneNum());
        appointmentTime = findViewById(R.id.app_Appointment_time);
        appointmentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the picker on the date already shown; if the text does not parse,
                    // getCalendarTime falls back to today.
                    Calendar curDate = getCalendarTime(appointmentTime.getText().toString().trim());
                    DatePickerDialog dialog = new DatePickerDialog(AppointmentActivity.this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // DatePicker months are zero-based, so month + 1 gives the calendar
                            // month; the text has no zero padding, for example month index 0 and
                            // day 5 become "-1-5" at the end of the string.
                            String date = String.format("%d-%d-%d", year, month + 1, day);
                            appointmentTime.setText(date);
                            // Parsing the same text back gives local midnight of the chosen day,
                            // which is the millisecond value sent to the server.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date mDate = simpleDateFormat.parse(date);
                                realAppointmentTime = mDate.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }, curDate.get(Calendar.YEAR), curDate.get(Calendar.MONTH), curDate.get(Calendar.DAY_OF_MONTH));
                    dialog.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        appointmentPerson = findViewById(R.id.app_Appointment_person);
        appointmentPerson.setText(dataManager.getContactPerson());
        appointmentCompany = findViewById(R.id.app_Appointment_company);
        appointmentCompany.setText(dataManager.getCompany());
        // Company comes from the user profile and cannot be edited here.
        appointmentCompany.setEnabled(false);

        appointmentCompanyAddress = findViewById(R.id.app_Appointment_company_address);
        // Blocks emoji input in the free-text address and description fields.
        DisableEmoji.setProhibitEmoji(appointmentCompanyAddress);

        appointmentDescription = findViewById(R.id.app_Appointment_description);
        DisableEmoji.setProhibitEmoji(appointmentDescription);

        postBtn = findViewById(R.id.app_Appointment_btn);
        selectAccountView = findViewById(R.id.feedback_selected_account);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        // Thumbnail grid of four columns, matching the four-attachment cap.
        GridLayoutManager layoutManager = new GridLayoutManager(AppointmentActivity.this, 4, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedbackImageAdapter(AppointmentActivity.this, onAddPicClickListener);
        adapter.setmList(dataManager.getFeedList());
        adapter.setSelectMax(initialMaxSelected);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new FeedbackImageAdapter.OnDeleteClickListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onClick(int position, View v) {

                // Deletion removes the item from the shared feed list first, then refreshes the
                // counter and rebinds the adapter to that list.
                dataManager.removeAtFeedList(position);
                selectAccountView.setText(dataManager.getFeedList().size() + "/" + initialMaxSelected);
                adapter.setmList(dataManager.getFeedList());
                adapter.notifyDataSetChanged();
            }
        });
        appointmentType.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                try {
                    showPopWindow();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        feedbackWait = (LinearLayout) findViewById(R.id.feedback_submit_wait);
        waitImage = (ImageView) findViewById(R.id.feedback_wait_image);
        waitText = (TextView) findViewById(R.id.feedback_wait_text);
        feedbackTextError = (TextView) findViewById(R.id.feedback_text_error);
        // Keeps an inline warning in step with the description length; more than 200 characters
        // shows it and 200 or fewer hides it again.
        appointmentDescription.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Here the check sees the text before the edit, so it can only show the warning;
                // hiding it is left to afterTextChanged.
                if (charSequence.length() > 200) {
                    feedbackTextError.setVisibility(View.VISIBLE);
                    feedbackTextError.setText("字数超过200字");
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 200) {
                    feedbackTextError.setVisibility(View.VISIBLE);
                    feedbackTextError.setText("字数超过200字");
                } else {
                    feedbackTextError.setVisibility(View.GONE);
                }
            }
        });
    }

    private FeedbackImageAdapter.onAddPicClickListener onAddPicClickListener = new FeedbackImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens the gallery with only the free slots, for example three attachments already
            // chosen leaves 4 - 3 = 1 slot.
            maxSelected = initialMaxSelected - dataManager.getFeedList().size();
            imageSelect();

        }
    };

    private void imageSelect() {
        // Opens a gallery that mixes images and videos, allows the camera, compresses images
        // toward 300 KB and limits videos to about a minute; results come back to onActivityResult
        // under CHOOSE_REQUEST.
        PictureSelector.create(AppointmentActivity.this)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(maxSelected)
                .minSelectNum(0)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(true)
                .compressGrade(1)
                .isCamera(true)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .compress(true)
                .compressMode(1)
                .isGif(false)
                .previewEggs(true)
                .compressMaxKB(300)
                .videoQuality(1)
                .videoSecond(61)
                .recordVideoSecond(60)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed gallery pick is handled; a cancelled or unrelated result leaves the
        // feed list unchanged.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            log.info("image select onActivityResult");
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            // First pass drops picked files that are missing or not both readable and writable,
            // and shows a toast for each one dropped.
            for (int index = 0; index < selectList.size(); ++index) {

                File selectedFile = new File(selectList.get(index).getPath());
                log.info("selected file path" + selectedFile.getAbsolutePath());
                if (!selectedFile.exists() || !selectedFile.canRead() || !selectedFile.canWrite()) {
                    selectList.remove(index);
                    // the next entry has shifted into this index
                    index--;
                    log.info("image or video not exist or damage");
                    Toast.makeText(dataManager.getApplicationContext(),
                            getString(R.string.no_way_to_load_file), Toast.LENGTH_SHORT).show();
                }
            }
            // Second pass drops new picks whose path is already in the feed list, so the same file
            // cannot be attached twice; i is stepped back after each removal because the next
            // entry shifts into that index.
            for (int index = 0; index < dataManager.getFeedList().size(); ++index) {
                String path = dataManager.getFeedList().get(index).getPath();
                for (int i = 0; i < selectList.size(); ++i) {
                    String newPath = selectList.get(i).getPath();
                    if (path.equals(newPath)) {
                        Toast.makeText(dataManager.getApplicationContext(),
                                getString(R.string.same_file_not_allow), Toast.LENGTH_LONG).show();
                        log.info("add the same image/video, removed same image/video,path=" + newPath);
                        selectList.remove(i);
                        i--;


                    }
                }
            }
            // The filtered picks are stored as the feed list, which is then cut back to four
            // entries if it grew past the cap.
            dataManager.setFeedList(selectList);
            log.info("feedList=" + dataManager.getFeedList().toString());
            if (dataManager.getFeedList().size() > initialMaxSelected)
                dataManager.trimFeedList(initialMaxSelected);
            // The counter text reads "current/4", for example "2/4" after two attachments.
            selectAccountView.setText(dataManager.getFeedList().size() + "/" + initialMaxSelected);
            adapter.setmList(dataManager.getFeedList());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts a type label to the server's numeric tag: the configuration label gives 0, the
     * troubleshooting label gives 1, and the "other" label or any unknown text gives 2.
     */
    private int typeStringToTag(String type) {
        int tag = 2;
        switch (type) {
            case TYPECONFIG:
                tag = 0;
                break;
            case TYPETROUBLESHOOTING:
                tag = 1;
                break;
            case TYPEOTHER:
                tag = 2;
                break;
            default:
                break;
        }
        return tag;
    }

    private void fillBaseInfo() {
        // The profile is fetched only when the contact name or phone is empty; otherwise the
        // cached values fill the fields with no network call.
        if ("".equals(dataManager.getContactPerson()) || "".equals(dataManager.getPhoneNum())) {
            // The running task is kept in userTask so onDestroy can cancel it.
            AsyncTask httpGetTask = new httpGetTask().execute();
            userTask = httpGetTask;
        } else {
            appointmentPerson.setText(dataManager.getContactPerson());
            phoneNumber.setText(dataManager.getPhoneNum());
        }
    }

    /**
     * Fetches the signed-in user's profile: the token is read on the UI thread before the task
     * runs, the GET runs in the background, and the result is handled on the UI thread.
     */
    private class httpGetTask extends AsyncTask<Void, Void, String> {
        String url = "user";
        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            hashMap.put("token", dataManager.getToken());

        }

        @Override
        protected String doInBackground(Void... params) {

            // A task cancelled before it started makes no request and returns null.
            if (isCancelled()) {
                return null;
            }
            HttpHelper httpHelper = new HttpHelper();
            String result = httpHelper.doGet(url, hashMap);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // A result that arrives after cancellation is only logged, so no view of a destroyed
            // activity is touched.
            if (isCancelled()) {
                log.info("userTask cancel");
            } else {
                dealResult(result);
            }
        }
    }

    /**
     * Handles the profile response: an "Error" value of "0" means success, any other value is
     * shown as a toast through ErrorCode, and a response that does not parse as JSON is shown raw
     * with a communication-error message.
     */
    private void dealResult(String result) {
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject resultJson = analysisJson.stringToJsonObject(result);
        if (resultJson != null) {
            // On success the profile values are stored in DataManager first, so later visits skip
            // the fetch, and then copied into the form.
            if ("0".equals(resultJson.optString("Error"))) {
                log.info("user-http, get personal message succ");
                log.info("user-http, response=" + result);

                JSONObject userJson = resultJson.optJSONObject("User");
                dataManager.setCompany(userJson.optString("Company"));
                dataManager.setContactPerson(userJson.optString("Real_name"));
                String phone = userJson.optString("Phone");
                dataManager.setPhoneNum(phone);
                dataManager.setEmail(userJson.optString("Mail"));
                dataManager.setReferee(userJson.optString("Referee"));

                appointmentPerson.setText(dataManager.getContactPerson());
                phoneNumber.setText(dataManager.getPhoneNum());
                appointmentPerson.setText(dataManager.getContactPerson());
                phoneNumber.setText(dataManager.getPhoneNum());

            } else {
                log.info("user-http, get personal message failure, response=" + result);
                Toast.makeText(dataManager.getApplicationContext(),
                        new ErrorCode(this).errorResult(Integer.valueOf(resultJson.optString("Error"))), Toast.LENGTH_LONG).show();
                // The wait overlay is hidden and the submit button re-enabled only if a submit is
                // in progress.
                if (feedbackWait.getVisibility() == View.VISIBLE) {
                    waitImage.clearAnimation();
                    postBtn.setEnabled(true);
                    feedbackWait.setVisibility(View.GONE);
                }
            }
        } else {
            if (feedbackWait.getVisibility() == View.VISIBLE) {
                waitImage.clearAnimation();
                postBtn.setEnabled(true);
                feedbackWait.setVisibility(View.GONE);
            }
            log.warn("user-http, response AnalysisJson error, response=" + result);
            Toast.makeText(dataManager.getApplicationContext(), result + "\n" +
                    getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the wait overlay with a spinning image and no click handler, then starts the upload,
     * which ends in the appointment post or in hiding the overlay.
     */
    private void postAppointmentAllInfo() {
        feedbackWait.setVisibility(View.VISIBLE);
        feedbackWait.setOnClickListener(null);
        waitText.setText(R.string.submitting);
        Animation waitAnimation = AnimationUtils.loadAnimation(
                AppointmentActivity.this, R.anim.wait_loading);
        LinearInterpolator lin = new LinearInterpolator();
        waitAnimation.setInterpolator(lin);
        waitImage.startAnimation(waitAnimation);
        uploadFile();

    }

    /**
     * 上传文件
     */
    public void uploadFile() {
        // The same shared list the grid shows; its size is the target count the upload chain must
        // reach before sending.
        final List<LocalMedia> list = dataManager.getFeedList();


        // With no attachments the file upload is skipped and the appointment is posted at once
        // with the current fileIds.
        if (list.size() == 0) {
            postAppointText();
            return;
        }
        // Upload pipeline: each attachment is emitted in turn on a new background thread, turned
        // into a multipart part, and the running part count goes to the main thread, where the
        // upload is sent once the count equals the list size.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<LocalMedia>() {
            // 产生事件
            @Override
            public void subscribe(ObservableEmitter<LocalMedia> e) throws Exception {
                for (int i = 0; i < list.size(); i++) {
                    e.onNext(list.get(i));
                }
                e.onComplete();
            }
        }).map(new Function<LocalMedia, Integer>() {
            @Override
            public Integer apply(LocalMedia s) throws Exception {
                LocalMedia localMedia = s;
                // Images use the picker's compressed copy when there is one, otherwise the
                // original file; a file over 100 MiB yields -1, which stops the chain.
                if (localMedia.getPictureType().startsWith("image")) {
                    File file;
                    if (localMedia.isCompressed()) {
                        file = new File(localMedia.getCompressPath());
                        selectedPaths.add(localMedia.getCompressPath());
                        long length = file.length();
                        if (length > MAXFILELENGTH) {
                            return -1;
                        }
                    } else {
                        file = new File(s.getPath());
                        selectedPaths.add(localMedia.getCompressPath());
                        long length = file.length();
                        if (length > MAXFILELENGTH) {
                            return -1;
                        }
                    }
                    RequestBody requestFile = RequestBody.create(
                            MediaType.parse(localMedia.getPictureType()),
                            file);
                    // The part name is "image" for pictures and "video" for videos, and the media
                    // type string is sent as the part's content type.
                    MultipartBody.Part body = MultipartBody.Part.createFormData("image",
                            file.getName(), requestFile);
                    parts.add(body);
                } else if (localMedia.getPictureType().startsWith("video")) {
                    // Video conversion runs on this background thread, so the status text is
                    // changed through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            waitText.setText(R.string.video_compressing);
                        }
                    });

                    // Converts the video, then uploads the file MediaController left in
                    // cachedFile; that path is recorded so it is deleted with the other upload
                    // files.
                    boolean status = MediaController.getInstance().convertVideo(localMedia.getPath());
                    if (status) {
                        L.i("current thread" + Thread.currentThread().getName());
                        String path = MediaController.cachedFile.getPath();
                        File file = new File(path);
                        selectedPaths.add(path);
                        long length = file.length();
                         if (length > MAXFILELENGTH) {
                            return -1;
                        }
                        RequestBody requestFile = RequestBody.create(
                                MediaType.parse(localMedia.getPictureType()),
                                file);
                        MultipartBody.Part body = MultipartBody.Part.createFormData("video",
                                file.getName(), requestFile);
                        parts.add(body);
                        MediaController.cachedFile.deleteOnExit();
                    } else {
                        // When conversion fails the video adds no part, but the current count is
                        // still emitted.
                        ToastUtil.showShort(dataManager.getApplicationContext(), getString(R.string.compress_video_failure));
                    }

                }

                // Returns the running total of built parts, not the index of this item; with three
                // images it emits 1, 2, 3.
                return parts.size();
            }
        }).takeUntil(new Predicate<Integer>() {
            @Override
            public boolean test(Integer integer) throws Exception {
                return integer == -1;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // On an oversized file the overlay is closed, the button is re-enabled and all
                // upload files built so far are deleted, with nothing sent.
                if (integer == -1) {

                    ToastUtil.showShort(dataManager.getApplicationContext(), "文件大小超过限制，请选择小一点的文件上传");
                    waitImage.clearAnimation();
                    postBtn.setEnabled(true);
                    feedbackWait.setVisibility(View.GONE);
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        FileOperate fileOperate = new FileOperate(AppointmentActivity.this);
                        fileOperate.deleteFile(selectedPaths.get(i));
                    }
                    return;
                }
                // Only the emission that equals the list size starts the upload; earlier counts
                // are ignored, so with three attachments the request goes out once, after the
                // third part is built.
                if (integer == list.size()) {
                    Map<String, RequestBody> map = new HashMap<>();
                    // The token goes as its own form part next to the file parts.
                    map.put("token", convertToRequestBody(dataManager.getToken()));
                    Disposable feedbackDisposable = mAppointmentApi.postFile(map, parts)
                            .subscribe(new Consumer<List<String>>() {
                                @Override
                                public void accept(List<String> strings) throws Exception {
                                    // After a successful upload the attachments and their
                                    // temporary files are cleared, and the returned IDs are kept
                                    // so postAppointText sends them.
                                    dataManager.clearFeedList();
                                    for (int i = 0; i < selectedPaths.size(); i++) {
                                        FileOperate fileOperate = new FileOperate(AppointmentActivity.this);
                                        fileOperate.deleteFile(selectedPaths.get(i));
                                    }
                                    fileIds = strings;
                                    postAppointText();


                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    //handle error, show alert info to user
                                    for (int i = 0; i < selectedPaths.size(); i++) {
                                        FileOperate fileOperate = new FileOperate(AppointmentActivity.this);
                                        fileOperate.deleteFile(selectedPaths.get(i));
                                    }
                                    if (throwable instanceof Fault) {
                                        Fault fault = (Fault) throwable;
                                        L.i(fault.getErrorCode());
                                        waitImage.clearAnimation();
                                        postBtn.setEnabled(true);
                                        feedbackWait.setVisibility(View.GONE);
                                        ToastUtil.showShort(dataManager.getApplicationContext(), fault.getMessage());
                                    } else {
                                        ToastUtil.showShort(dataManager.getApplicationContext(), getString(R.string.ready_upload_file_failure));
                                        waitImage.clearAnimation();
                                        postBtn.setEnabled(true);
                                        feedbackWait.setVisibility(View.GONE);
                                    }
                                }
                            });
                    // Each subscription is added to the base class's mCompositeDisposable.
                    mCompositeDisposable.add(feedbackDisposable);
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // This handles errors thrown while building parts, such as a conversion or file
                // error; it deletes the temporary files and resets the wait overlay.
                for (int i = 0; i < selectedPaths.size(); i++) {
                    FileOperate fileOperate = new FileOperate(AppointmentActivity.this);
                    fileOperate.deleteFile(selectedPaths.get(i));
                }
                ToastUtil.showShort(dataManager.getApplicationContext(), getString(R.string.ready_upload_file_failure));
                waitImage.clearAnimation();
                postBtn.setEnabled(true);
                feedbackWait.setVisibility(View.GONE);
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Sends the appointment fields plus any uploaded file IDs, then closes the wait overlay
     * whatever the outcome; the type is sent as its numeric tag and the date as
     * realAppointmentTime.
     */
    private void postAppointText() {
        Disposable feedbackDisposable = mAppointmentApi.postAppointment(
                dataManager.getToken(),
                typeStringToTag(appointmentType.getText().toString().trim()),
                realAppointmentTime,
                phoneNumber.getText().toString().trim(),
                appointmentPerson.getText().toString().trim(),
                appointmentCompany.getText().toString().trim(),
                appointmentCompanyAddress.getText().toString().trim(),
                appointmentDescription.getText().toString().trim(),
                fileIds)
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                if (feedbackWait.getVisibility() == View.VISIBLE) {
                                    waitImage.clearAnimation();
                                    postBtn.setEnabled(true);
                                    feedbackWait.setVisibility(View.GONE);
                                }
                                // A non-empty reply is taken as the new appointment number: the
                                // success screen opens and this form closes; an empty reply leaves
                                // the user on the form with the button enabled again.
                                if (!"".equals(s)) {
                                    log.info("create new appointment success, no is" + s);
                                    Intent intent = new Intent(AppointmentActivity.this, SuccessActivity.class);
                                    intent.putExtra("description", getString(R.string.app_Appointment_success));
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On a request error the form stays as filled, so the user can
                                // submit again.
                                if (feedbackWait.getVisibility() == View.VISIBLE) {
                                    waitImage.clearAnimation();
                                    postBtn.setEnabled(true);
                                    feedbackWait.setVisibility(View.GONE);
                                }
                                log.info("create new appointment failed");
                                Toast.makeText(dataManager.getApplicationContext(),
                                        getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
                            }
                        }
                );
        mCompositeDisposable.add(feedbackDisposable);

    }

    /**
     * Builds the pop-up rows in a fixed order; each row's "name" is one of the three type labels,
     * and the label text is what the click handler copies into the type field.
     */
    private void setData() {
        mList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("name", TYPECONFIG);
        mList.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("name", TYPETROUBLESHOOTING);
        mList.add(map2);
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("name", TYPEOTHER);
        mList.add(map3);

    }

    /**
     * Wraps a plain string as a request body typed as JSON in UTF-8, for use as a multipart form
     * field.
     */
    private RequestBody convertToRequestBody(String param) {
        RequestBody requestBody =
                RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"), param);
        return requestBody;
    }

    /**
     * Entry point for the submit button; it resets the per-submit buffers so a retry does not
     * resend parts or paths from an earlier attempt.
     */
    public void postAppointment(View view) {
        //清空之前的数据缓存
        selectedPaths.clear();
        parts.clear();
        // The button is disabled before validation to block double taps, and re-enabled at once if
        // validation fails.
        postBtn.setEnabled(false);
        if (checkPostAppointmentText()) {
            postAppointmentAllInfo();
        } else {
            postBtn.setEnabled(true);
            waitImage.clearAnimation();
            feedbackWait.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, showing one toast for it:
     * type must be one of the three labels, then the phone must be present and pass Rules.telRule,
     * then the date must be set and not earlier than now, then contact, company, address and
     * description must be non-empty.
     */
    private Boolean checkPostAppointmentText() {
        if (!appointmentType.getText().toString().trim().equals(TYPECONFIG)
                && !appointmentType.getText().toString().trim().equals(TYPEOTHER)
                && !appointmentType.getText().toString().trim().equals(TYPETROUBLESHOOTING)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_app_Appointment_type), Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(phoneNumber.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_app_Appointment_phone_number), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!new Rules(phoneNumber.getText().toString().trim()).telRule()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_app_Appointment_phone_number_error), Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(appointmentTime.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_app_Appointment_time), Toast.LENGTH_SHORT).show();
            return false;
        } else if (TimeTransfer.transShortDateToLong(appointmentTime.getText().toString().trim()) < System.currentTimeMillis()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_app_Appointment_time_illegal), Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(appointmentPerson.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_app_Appointment_person), Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(appointmentCompany.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_app_Appointment_company), Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(appointmentCompanyAddress.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_app_Appointment_company_address), Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(appointmentDescription.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_app_Appointment_description), Toast.LENGTH_SHORT).show();
            return false;
        } else if (appointmentDescription.getText().toString().trim().length() > 200) {
            feedbackTextError.setText(R.string.input_app_Appointment_description_error);
            feedbackTextError.setVisibility(View.VISIBLE);
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Parses "yyyy-MM-dd" text into a Calendar; text that cannot be parsed, such as an empty field
     * before any pick, gives the current date and time instead.
     */
    public Calendar getCalendarTime(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date mDate = null;
        try {
            mDate = simpleDateFormat.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDate);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return Calendar.getInstance();
        }
    }


}
