/*
 * Lets the user attach one invoice (tax) image and one payment image to an after-sales order,
 * enter a tax id and company name, and submit them all as one multipart upload. onCreate reads the
 * order id, status and time from the launching intent, then builds the action bar and two
 * four-column image grids. Each grid's add button opens the picture selector, and the static
 * selected field tells onActivityResult which grid the picked images belong to. upload checks the
 * inputs, then uploadFile builds the file parts on a background thread. Back on the main thread it
 * either stops on an oversized file or posts the form and files through AppointmentApi, and the
 * paths in selectedPaths are deleted after each outcome.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.aftersales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AppointmentApi;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.DealAppointmentStatus;
import com.vallator.suponline.HandheldVallator.common.FeedbackImageAdapter;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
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
import per.guojun.basemodule.utils.DisableEmoji;
import per.guojun.basemodule.utils.ToastUtil;
import per.guojun.mulitipushmodule.utils.L;

public class AfterSalesOrderUploadActivity extends BaseRxActivity{
    private static Logger log = Logger.getLogger(AfterSalesOrderUploadActivity.class);
    /**
     * Labels for the order header, plus the n/max counters shown beside each image grid.
     */
    private TextView appointmentOrderNumber, appointmentOrderStatus, appointmentOrderTime,
            selectAccountTaxView, selectAccountPaymentView;
    /**
     * Values from the launching intent: the status is turned into text by DealAppointmentStatus,
     * and the time, in epoch milliseconds, by TimeTransfer.
     */
    private int appointmentOrderStatusText;
    private long appointmentOrderTimeText;
    private String appointmentOrderNoText;
    /**
     * Trimmed text captured in upload before the asynchronous work starts, so the request carries
     * the text as it was when the user submitted.
     */
    private String taxIdText;
    private String companyNameText;
    private EditText taxId, companyName;
    /**
     * Application object cast to DataManager; it supplies the token, the shared feed list and the
     * context used for toasts.
     */
    private DataManager dataManager;
    private Button postBtn;
    private AppointmentApi mAppointmentApi = new AppointmentApi();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sales_order_upload);
        try{
            // Missing extras fall back to a null id, status 0 and the current time; the try block
            // only prints a failure and the screen carries on.
            appointmentOrderNoText = getIntent().getStringExtra("id");
            appointmentOrderStatusText = getIntent().getIntExtra("status", 0);
            appointmentOrderTimeText = getIntent().getLongExtra("time", System.currentTimeMillis());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Settings read by XActionBar; the title and back labels are passed as resource ids, not
        // strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.app_after_sales_evaluation);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        }catch (JSONException e){
            e.printStackTrace();
        }
        XActionBar xActionBar = new XActionBar(this);
        xActionBar.createActionBar(jsonObject);

        // initView formats the intent values read above, so it must run after them.
        initView();
    }

    /**
     * initialMaxSelected caps each grid at one image; maxSelected is the remaining room, worked
     * out again before each picker launch.
     */
    private int initialMaxSelected= 1, maxSelected= initialMaxSelected;

    private void initView() {

        dataManager = (DataManager)this.getApplicationContext();
        appointmentOrderNumber = (TextView)findViewById(R.id.appointment_order_number);
        appointmentOrderNumber.setText(appointmentOrderNoText);
        appointmentOrderStatus = (TextView) findViewById(R.id.appointment_status);
        appointmentOrderStatus.setText(DealAppointmentStatus.getStringType(this, appointmentOrderStatusText));
        appointmentOrderTime = (TextView) findViewById(R.id.appointment_order_time);
        appointmentOrderTime.setText(TimeTransfer.transLong2String(appointmentOrderTimeText));
        selectAccountTaxView = (TextView) findViewById(R.id.after_sales_selected_account_tax);
        selectAccountPaymentView = (TextView) findViewById(R.id.after_sales_selected_account_payment);
        postBtn = (Button) findViewById(R.id.app_after_sales_upload_btn);


        // Invoice grid: its adapter first shows DataManager's shared feed list, and later changes
        // replace that list with feedListTax.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.tax_recycle_view);
        //设置图，一行显示4个
        GridLayoutManager manager = new GridLayoutManager(this, 4,OrientationHelper.VERTICAL,false);

        recyclerView.setLayoutManager(manager);
        taxAdapter = new FeedbackImageAdapter(this, onAddTaxPicClickListener);
        taxAdapter.setmList(dataManager.getFeedList());
        taxAdapter.setSelectMax(initialMaxSelected);
        recyclerView.setAdapter(taxAdapter);
        // Deleting from the invoice grid removes the entry from feedListTax, updates the counter
        // (for example 0/1 after removing the only image) and rebinds the adapter.
        taxAdapter.setOnClickListener(new FeedbackImageAdapter.OnDeleteClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(int position, View v) {
                //删除的动作
                feedListTax.remove(position);
                // 重新初始化adapter
                selectAccountTaxView.setText(feedListTax.size()  + "/" + initialMaxSelected);
                taxAdapter.setmList(feedListTax);
                taxAdapter.notifyDataSetChanged();
            }
        });
        // Payment grid, wired the same way but starting from the empty feedListPayment.
        RecyclerView recyclerView1 = (RecyclerView) findViewById(R.id.payment_recycler_view);
        //设置图，一行显示4个
        GridLayoutManager manager1 = new GridLayoutManager(this, 4,OrientationHelper.VERTICAL,false);
        recyclerView1.setLayoutManager(manager1);
        paymentAdapter = new FeedbackImageAdapter(this, onAddPaymentPicClickListener);
        paymentAdapter.setmList(feedListPayment);
        paymentAdapter.setSelectMax(initialMaxSelected);
        recyclerView1.setAdapter(paymentAdapter);
        paymentAdapter.setOnClickListener(new FeedbackImageAdapter.OnDeleteClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(int position, View v) {
                //删除的动作
                feedListPayment.remove(position);
                // 重新初始化adapter
                selectAccountPaymentView.setText(feedListPayment.size()  + "/" + initialMaxSelected);
                paymentAdapter.setmList(feedListPayment);
                paymentAdapter.notifyDataSetChanged();
            }
        });

        taxId = (EditText) findViewById(R.id.app_after_sales_upload_tax_id);
        companyName = (EditText) findViewById(R.id.app_after_sales_upload_company_name);
        // Only the company name refuses emoji; the tax id field has no such filter.
        DisableEmoji.setProhibitEmoji(companyName);
    }

    /**
     * Values stored in selected so onActivityResult knows which grid opened the picker.
     */
    static final int TAXIMAGE = 1,PAYMENTIMAGE = 2;

    private FeedbackImageAdapter.onAddPicClickListener onAddTaxPicClickListener = new FeedbackImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            //点击添加图片
            selected = TAXIMAGE;
            //可选的最大数量
            maxSelected = initialMaxSelected- feedListTax.size();

            imageSelect();
        }
    };
    private FeedbackImageAdapter.onAddPicClickListener onAddPaymentPicClickListener = new FeedbackImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            //点击添加图片
            selected = PAYMENTIMAGE;
            //可选的最大数量
            maxSelected = initialMaxSelected- feedListPayment.size();

            imageSelect();
        }
    };
    private FeedbackImageAdapter taxAdapter;
    private FeedbackImageAdapter paymentAdapter;
    private List<LocalMedia> feedListTax = new ArrayList<>();//存放选取的图片
    private List<LocalMedia> feedListPayment = new ArrayList<>();//存放选取的图片
    /**
     * Static, so it is shared by all instances of this activity; the add listeners write it before
     * the picker opens and onActivityResult reads it when the result returns.
     */
    static int selected;
    //图片选择器
    private void imageSelect() {
        // Opens the gallery in multiple-select mode limited to maxSelected, with a camera button
        // and compression to at most 300 KB; the result comes back to onActivityResult under
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector
                .create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxSelected)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .compressGrade(1)// luban压缩档次
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .compress(true)// 是否压缩
                .compressMode(PictureConfig.SYSTEM_COMPRESS_MODE) //系统自带 or 鲁班压缩 PictureConfig.SYSTEM_COMPRESS_MODE or LUBAN_COMPRESS_MODE
                .isGif(false)// 是否显示gif图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .compressMaxKB(300)//压缩最大值kb
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoSecond(61)//显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(60)
                .forResult(PictureConfig.CHOOSE_REQUEST); //结果回调onActivityResult code
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, leaves both lists unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    //视图选择
                    log.info("image select onActivityResult");
                    // Entries whose file is missing, unreadable or not writable are dropped from
                    // the selection, with a toast.
                    List<LocalMedia> selectTaxList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectTaxList.size(); i++) {
                        File file = new File(selectTaxList.get(i).getPath());
                        log.info("selected file path" + file.getAbsolutePath());
                        if(!file.exists() || !file.canRead() || !file.canWrite()){
                            selectTaxList.remove(i);
                            log.info("image or video not exist or damage");
                            Toast.makeText(dataManager.getApplicationContext(), getString(R.string.no_way_to_load_file), Toast.LENGTH_SHORT).show();
                        }
                    }
                    //添加重复图像判定，若该图像以前添加过，则不再添加
                    for (int i = 0; i < dataManager.getFeedList().size(); i++) {
                        String filePath = ((LocalMedia) dataManager.getFeedList().get(i)).getPath();
                        for (int j = 0; j < selectTaxList.size(); j++) {
                            String paramPath = selectTaxList.get(j).getPath();
                            if(filePath.equals(paramPath)){
                                Toast.makeText(dataManager.getApplicationContext(), getString(R.string.same_file_not_allow), Toast.LENGTH_LONG).show();
                                log.info("add the same image/video, removed same image/video,path=" + paramPath);
                                selectTaxList.remove(j);
                            }
                        }
                    }
                    // The new selection replaces, rather than extends, the list of the grid that
                    // opened the picker; then the counter text and adapter are refreshed.
                    if(selected == TAXIMAGE) {
                        this.feedListTax.clear();
                        feedListTax.addAll(selectTaxList);
                        if (feedListTax.size() > initialMaxSelected) {
                            for (int i = initialMaxSelected; i < feedListTax.size(); i++) {
                                feedListTax.remove(i);
                            }
                        }
                        selectAccountTaxView.setText(feedListTax.size() + "/" + initialMaxSelected);
                        taxAdapter.setmList(feedListTax);
                        taxAdapter.notifyDataSetChanged();
                    }else {
                        this.feedListPayment.clear();
                        feedListPayment.addAll(selectTaxList);
                        if (feedListPayment.size() > initialMaxSelected) {
                            for (int i = initialMaxSelected; i < feedListPayment.size(); i++) {
                                feedListPayment.remove(i);
                            }
                        }
                        selectAccountPaymentView.setText(feedListPayment.size()  + "/" + initialMaxSelected);
                        paymentAdapter.setmList(feedListPayment);
                        paymentAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    //向服务器发送上传图片的路径
    List<MultipartBody.Part> parts = new ArrayList<>();
    List<String> fileIds = new ArrayList<>();
    /**
     * Slot list read by uploadFile: index 0 holds the invoice image and index 1 the payment image,
     * or null when that grid is empty.
     */
    List<LocalMedia> feedList = new ArrayList<>(2);
    /**
     * Upload limit of 100 MiB (100 × 1024 × 1024 bytes); a larger file stops the whole submission.
     */
    private static final long MAXFILELENGTH = 104857600l;
    public void upload(View view) {
        // Reset so that only files from this attempt are deleted afterwards.
        selectedPaths.clear();
        // The button stays disabled until an outcome is known, which blocks a second submission;
        // every failure path turns it back on.
        postBtn.setEnabled(false);
        if(checkPostUploadText()){
            taxIdText = taxId.getText().toString().trim();
            companyNameText = companyName.getText().toString().trim();

            postUploadAllInfo();

        }else{
            Loading.hideLoading();
            postBtn.setEnabled(true);
        }
    }

    //检查输入是否为空
    private boolean checkPostUploadText() {
        // A payment image is always required. Without an invoice image, both tax id and company
        // name must be non-blank; with one, the text fields are not checked. Example: payment
        // image, no invoice, tax id filled, company blank gives a toast and false.
        if(feedListPayment.size() == 0){
            ToastUtil.showShort(getApplicationContext(), getResources().getString(R.string.app_after_sales_company_name_image));
            return false;
        }else if(feedListTax.size() == 0) {
            if ("".equals(taxId.getText().toString().trim())) {
                ToastUtil.showShort(getApplicationContext(), getResources().getString(R.string.input_app_after_sales_tex_id));
                return false;
            } else if ("".equals(companyName.getText().toString().trim())) {
                ToastUtil.showShort(getApplicationContext(), getResources().getString(R.string.input_app_after_sales_company_name));
                return false;
            } else return true;
        }else return true;
    }
    /**
     * Shows the blocking progress dialog, which stays up until the upload succeeds or fails.
     */
    private void postUploadAllInfo() {
        Loading.showLoading(this);
        Loading.setText(R.string.submitting);
        uploadFile();
    }
    /**
     * Paths of local files to delete once the upload attempt ends, whether it succeeds or fails.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private void uploadFile(){
        parts.clear();
        // add at index 0 and then index 1 puts the new entries in front of any earlier ones, so
        // positions 0 and 1 always hold the newest choices; a second attempt gives [tax2, pay2,
        // tax1, pay1].
        feedList.add(0, feedListTax.size() == 0 ? null: feedListTax.get(0));
        feedList.add(1, feedListPayment.size() == 0 ? null: feedListPayment.get(0));
        // Emits slot 0 and then slot 1; the map step builds each slot's part on a new thread, and
        // the subscriber runs on the main thread.
        mCompositeDisposable.add(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                e.onNext(0);
                e.onNext(1);
                e.onComplete();
            }
        }).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Exception {
                // A null slot (empty grid) or a non-image type adds no part, and the slot number
                // passes through unchanged.
                if(feedList.get(integer) != null && feedList.get(integer)instanceof LocalMedia) {
                     LocalMedia localMedia = feedList.get(integer);
                    if(localMedia.getPictureType().startsWith("image")){
                        File file;
                        // Uses the compressed copy when the picker made one; a file over
                        // MAXFILELENGTH returns -1 instead of the slot number.
                        if (localMedia.isCompressed()) {
                            file = new File(localMedia.getCompressPath());
                            selectedPaths.add(localMedia.getCompressPath());
                            if(file.length() > MAXFILELENGTH) return -1;
                        }else {
                            file = new File(localMedia.getPath());
                            selectedPaths.add(localMedia.getCompressPath());
                            if(file.length() > MAXFILELENGTH) return -1;
                        }
                        // The slot picks the form field name, invoice_pic for 0 and payment_pic
                        // for 1; the MIME type is the picker's picture type.
                        if(integer == 0) {
                            RequestBody requestBody = RequestBody.create(MediaType.parse(localMedia.getPictureType()), file);
                            MultipartBody.Part part = MultipartBody.Part.createFormData("invoice_pic", file.getName(), requestBody);
                            parts.add(part);
                        }else if(integer == 1){
                            RequestBody requestBody = RequestBody.create(MediaType.parse(localMedia.getPictureType()), file);
                            MultipartBody.Part part = MultipartBody.Part.createFormData("payment_pic", file.getName(), requestBody);
                            parts.add(part);
                        }
                    }
                }
                return integer;
            }
        }).takeUntil(new Predicate<Integer>() {
            // takeUntil passes the -1 on and then completes, so a too-large invoice image stops
            // slot 1 from being processed at all.
            @Override
            public boolean test(Integer integer) throws Exception {
                return integer == -1;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer slot) throws Exception {
                        // Oversized file: delete the recorded files, close the dialog and turn the
                        // button back on so the user can choose again.
                        if(slot == -1){
                            ToastUtil.showShort(dataManager.getApplicationContext(),
                                    "文件大小超过限制，请选择小一点的文件上传");
                            for (int i = 0; i < selectedPaths.size(); i++) {
                              new FileOperate(AfterSalesOrderUploadActivity.this).deleteFile(selectedPaths.get(i));
                            }
                            Loading.hideLoading();
                            postBtn.setEnabled(true);
                            return;
                        }
                        // Only slot 1 starts the request; slot 1 is mapped after slot 0, so by
                        // then parts holds the entries for both slots.
                        if(slot == 1) {
                            Map<String, RequestBody> map = new HashMap<>();
                            // Each text field is sent as its own multipart body next to the file
                            // parts.
                            map.put("token", convertToRequestBody(dataManager.getToken()));
                            map.put("id", convertToRequestBody(appointmentOrderNoText));
                            map.put("tax_id", convertToRequestBody(taxIdText));
                            map.put("company_name", convertToRequestBody(companyNameText));

                            Disposable disposable = mAppointmentApi.postPaymentFile(map, parts)
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    //开始删除文件
                                    for (int i = 0; i < selectedPaths.size(); i++) {
                                      new FileOperate(AfterSalesOrderUploadActivity.this).deleteFile(selectedPaths.get(i));
                                    }
                                    // After the cleanup, success opens SuccessActivity with the
                                    // upload message and closes this screen.
                                    Intent intent = new Intent(AfterSalesOrderUploadActivity.this, SuccessActivity.class);

                                    intent.putExtra("description", getString(R.string.upload_appointment_success));
                                    startActivity(intent);
                                    finish();
                                }
                            }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            //开始删除文件
                                            for (int i = 0; i < selectedPaths.size(); i++) {
                                                new FileOperate(AfterSalesOrderUploadActivity.this).deleteFile(selectedPaths.get(i));
                                            }
                                            // A Fault shows its own message, and any other error
                                            // shows a generic failure text; both close the dialog
                                            // and turn the button back on.
                                            if (throwable instanceof Fault) {
                                                Fault errorThrowable = (Fault) throwable;
                                                L.i(errorThrowable.getErrorCode());
                                                Loading.hideLoading();
                                                postBtn.setEnabled(true);
                                                ToastUtil.showShort(dataManager.getApplicationContext(), errorThrowable.getMessage());
                                            } else {
                                                ToastUtil.showShort(dataManager.getApplicationContext(), getString(R.string.ready_upload_file_failure));
                                                Loading.hideLoading();
                                                postBtn.setEnabled(true);
                                            }
                                        }
                                    });
                            mCompositeDisposable.add(disposable);

                        }
                    }
                }));
    }

    /**
     * Wraps a plain string as a request body marked application/json with UTF-8; every text field
     * of the form goes through it.
     */
    private RequestBody convertToRequestBody(String params){
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
    }

}
