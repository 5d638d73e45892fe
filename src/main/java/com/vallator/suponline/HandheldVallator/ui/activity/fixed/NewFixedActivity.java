/*
 * Screen for composing a repair order made of one or more problem items, each holding device
 * entries, a description and picked media, either from scratch or by reopening a saved draft.
 * Entries come from the type popup (scanned card or other equipment), from activity results and
 * from a CardRxbusBean bus event. All of these write into the problem at
 * mCurrentOperationParentItem. Submitting validates the form, then uploads media per problem in
 * order, then posts the order. The draft and submitted lists in DataManager are written to the
 * order-list file from onDestroy, or right after a successful submit.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallator.mylibrary.videocompression.MediaController;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AllFixingOrderApi;
import com.vallator.suponline.HandheldVallator.bean.fixed.CardInfoBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.CardRxbusBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingEditOrderBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderNewProblemBean;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.FixedTypePopupWindow;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.RecycleViewDivider;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.QRcodeActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.QRresultActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.SubmitOrderSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter.NewFixedRootAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.rxbus2.Subscribe;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.ToastUtil;

public class NewFixedActivity extends BaseRxActivity implements FixedTypePopupWindow.OnItemClickListener, View.OnClickListener {
    /**
     * Anchor view that the fixed-type popup drops down from in fixedTypeSelect.
     */
    private RelativeLayout fixedNewOrderRoot;
    private FixedTypePopupWindow mFixedTypePopupWindow;

    /**
     * Adapter bound to mList; every mutation of mList below is followed by notifyDataSetChanged so
     * the list stays in sync.
     */
    private NewFixedRootAdapter mNewFixedRootAdapter;
    private Button mButton;
    private RecyclerView rootRecyclerView;
    /**
     * Problem items being edited, index-aligned with the adapter rows and with the upload results
     * counted by currentOperationItem.
     */
    private List<FixingOrderNewProblemBean> mList;
    private LinearLayout bottom_ll;
    private CheckBox seePrivacyPolicy;
    /**
     * Hint popup created by checkIsIllegalParameter when the policy box is unchecked; checking the
     * box dismisses it.
     */
    private PopupWindow mPopupWindow;
    private TextView privacyPolicyText;
    private AllFixingOrderApi mAllFixingOrderApi;

    /**
     * Application object cast to DataManager; holds the shared draft, submitted and
     * current-problem lists.
     */
    DataManager mDataManager;

    /**
     * Index of the problem item that the next equipment result or card bus event is written into;
     * -1 means none chosen yet, and such results are then ignored.
     */
    private int mCurrentOperationParentItem = -1;
    /**
     * Index of the problem item that the next picture-selector result is appended to; set by the
     * adapter's image callback.
     */
    private int mCurrentImageItem = -1;

    /**
     * Request code shared by the equipment editor and the scan screen, so both results enter the
     * same branch of onActivityResult.
     */
    private final static int TO_ADD_OTHER_EQUIPMENT = 1;
    /**
     * Value 0 is also the platform's RESULT_CANCELED value, so a cancelled return matches too and
     * is only filtered by the null-intent check.
     */
    public final static int ADD_OTHER_EQUIPMENT_RESULT = 0;

    /**
     * Card number passed in by the caller; when non-empty, a new order starts with that card
     * already filled in.
     */
    private String batchNo = "";
    private String project = "";
    private String type = "";
    /**
     * Stays true until a submit succeeds; while true, onBackPressed keeps the form as a draft and
     * onDestroy rewrites the order file.
     */
    private boolean autoSaveEdit = true;
    /**
     * Index into DataManager's editing-draft list when reopening a draft, or -1 for a new order;
     * decides draft update versus draft creation here and on submit.
     */
    private int position = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before init because init branches on position and batchNo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_fixed);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            batchNo = bundle.getString("no","");
            project = bundle.getString("project","");
            type = bundle.getString("type","");
            position = bundle.getInt("position",-1);
        }
        // Registration lets event(CardRxbusBean) receive cards; it is undone in onDestroy.
        RxBus.getDefault().register(this);
        JSONObject actionBarJson = new JSONObject();
        try {
            actionBarJson.put("isParent",true);
            actionBarJson.put("parentId",R.string.up_home);
            actionBarJson.put("titleId",R.string.new_fix_order);
            actionBarJson.put("moreReturn",false);
            actionBarJson.put("toClass",DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(actionBarJson);

        mAllFixingOrderApi = new AllFixingOrderApi();
        init();
    }

    /**
     * Builds mList from the draft at position, or from one empty problem, and mirrors it into
     * DataManager. Then it binds views and wires every adapter callback to edit mList by parent
     * and child index.
     */
    private void init() {
        mDataManager = (DataManager) getApplicationContext();
        mList = new ArrayList<>();
        if(position != -1) {
            // The draft's problem objects are added by reference, so edits here change the draft
            // in DataManager directly.
            mList.addAll(mDataManager.getFixingEditOrderBeansEditing().get(position).getOrder());
        } else {
            addNewProblem();
            // Prefill example: extras no="A1", project="P" give problem 0 team "P" and one type-1
            // entry named "A1" with count 1.
            if(!"".equals(batchNo)) {
                mList.get(0).setTeam(project);
                List<FixingOrderNewProblemBean.BatchBean> batchBeans = new ArrayList<>();
                FixingOrderNewProblemBean.BatchBean batchBean = new FixingOrderNewProblemBean.BatchBean();
                batchBean.setName(batchNo);
                batchBean.setNum(1);
                batchBean.setType(1);
                batchBeans.add(batchBean);
                mList.get(0).setDeviceArray(batchBeans);
            }
        }
        // The shared current-problem list is replaced with mList's contents so other screens see
        // this form's problems; onDestroy clears it again.
        mDataManager.getFixingOrderNewProblemBeans().clear();
        mDataManager.getFixingOrderNewProblemBeans().addAll(mList);
        fixedNewOrderRoot = (RelativeLayout) findViewById(R.id.fixed_new_order_root);
        mFixedTypePopupWindow = new FixedTypePopupWindow(this);
        mFixedTypePopupWindow.setOnItemClickListener(this);
        mButton = (Button) findViewById(R.id.fixed_new_order_button);
        mButton.setOnClickListener(this);

        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        seePrivacyPolicy = (CheckBox) findViewById(R.id.see_privacy_policy);
        // Checking the policy box only dismisses the reminder popup; unchecking has no effect
        // here.
        seePrivacyPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            }
        });

        privacyPolicyText = (TextView) findViewById(R.id.privacy_policy_text);
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewFixedActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                // The guide page URL is the server address joined with a path from resources,
                // shown in the in-app web screen.
                bundle.putString("url", DataManager.server_address + getString(R.string.default_fixed_guide));
                bundle.putString("title", getString(R.string.fixed_you_must_know));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        rootRecyclerView = (RecyclerView) findViewById(R.id.fixed_new_fixed_rv);
        rootRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rootRecyclerView.addItemDecoration(new RecycleViewDivider(this,LinearLayoutManager.VERTICAL,20,getResources().getColor(R.color.view_bg)));
        mNewFixedRootAdapter = new NewFixedRootAdapter(this, mList);
        rootRecyclerView.setAdapter(mNewFixedRootAdapter);
        mNewFixedRootAdapter.setOnFixedClickListener(new NewFixedRootAdapter.OnFixedClickListener() {
            @Override
            public void onFixedClickListener(View view, int parentItem) {
                //隐藏软键盘
                InputMethodManager cloaseKeyBoard=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding the keyboard first keeps it from covering the type popup that
                // fixedTypeSelect shows next.
                if (cloaseKeyBoard.isActive()) { // 软键盘在打开的使可以隐藏软键盘
                    cloaseKeyBoard.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                fixedTypeSelect(parentItem);
            }
        });
        mNewFixedRootAdapter.setOnCheckedChangeListener(new NewFixedRootAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChangeListener(View view, int parentIndex, int childIndex, boolean ischeck) {
                // Only the entry's checked flag changes; the delete callback later acts on these
                // flags.
                mList.get(parentIndex).getDeviceArray().get(childIndex).setChecked(ischeck);
                mNewFixedRootAdapter.notifyDataSetChanged();
            }
        });
        mNewFixedRootAdapter.setOnAddNewCardClickListener(new NewFixedRootAdapter.OnAddNewCardClickListener() {
            @Override
            public void onAddNewCardClickListener(View view, int pisition, boolean select) {
                // select=true clears every checked flag of that problem's entries; select=false
                // opens the type popup for that problem instead.
                if (select) {
                    for (int i = 0; i < mList.get(pisition).getDeviceArray().size(); i++) {
                        mList.get(pisition).getDeviceArray().get(i).setChecked(false);
                    }
                    mNewFixedRootAdapter.notifyDataSetChanged();
                } else {
                    fixedTypeSelect(pisition);
                }
            }
        });
        mNewFixedRootAdapter.setOnDeleteCardClickListener(new NewFixedRootAdapter.OnDeleteCardClickListener() {
            @Override
            public void onDeleteCardClickListener(View view, int position, boolean delete) {
                // delete=true removes the checked entries; otherwise every entry is unchecked.
                if (delete) {
                    for (int i = 0; i < mList.get(position).getDeviceArray().size(); i++) {
                        if (mList.get(position).getDeviceArray().get(i).isChecked())  {
                            // Removing shifts later entries left, so i is stepped back to recheck
                            // the same index; for checked flags [T,F,T], both T entries go and the
                            // F one stays.
                            mList.get(position).getDeviceArray().remove(mList.get(position).getDeviceArray().get(i));
                            --i;
                        }
                    }
                    // A problem left with no entries also loses its team, so the next card added
                    // sets a fresh team.
                    if(mList.get(position).getDeviceArray() != null && mList.get(position).getDeviceArray().size() == 0) {
                        mList.get(position).setTeam("");
                    }
                    mDataManager.setFixingOrderNewProblemBeans(mList);
                    mNewFixedRootAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < mList.get(position).getDeviceArray().size(); i++) {
                        mList.get(position).getDeviceArray().get(i).setChecked(false);
                    }
                    mNewFixedRootAdapter.notifyDataSetChanged();
                }
            }
        });
        mNewFixedRootAdapter.setOnCardClickListener(new NewFixedRootAdapter.OnCardClickListener() {
            @Override
            public void onCardClickListener(View view, int childIndex, int parentIndex) {
                // Type 1 entries (cards) open a detail lookup by name. Type 2 entries (other
                // equipment) reopen the equipment editor with their name, count and index.
                if(mList.get(parentIndex).getDeviceArray().get(childIndex).getType() == 1) {
                    getInfoAndDisplay(mList.get(parentIndex).getDeviceArray().get(childIndex).getName());
                }else if(mList.get(parentIndex).getDeviceArray().get(childIndex).getType() == 2) {
                    // The parent index is stored so the editor's result replaces the entry at the
                    // returned position in this problem.
                    mCurrentOperationParentItem = parentIndex;
                    Intent intent = new Intent(NewFixedActivity.this, AddOtherEquipmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", mList.get(parentIndex).getDeviceArray().get(childIndex).getName());
                    bundle.putInt("num", mList.get(parentIndex).getDeviceArray().get(childIndex).getNum());
                    bundle.putInt("position",childIndex);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,TO_ADD_OTHER_EQUIPMENT);
                }
            }
        });
        mNewFixedRootAdapter.setSelectedImageListener(new NewFixedRootAdapter.SelectedImageListener() {
            @Override
            public void selectedImageListener(int posistion, int t) {
                // t is passed on as the selector's maximum count for this pick.
                mCurrentImageItem = posistion;
                imageSelected(t);
            }
        });

        // 500 ms add and remove animations make row insertions and deletions visible.
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(500);
        animator.setRemoveDuration(500);
        rootRecyclerView.setItemAnimator(animator);
    }

    /**
     * Looks up a card by number and shows its detail, with a loading dialog covering both
     * outcomes. The response is parsed twice: once into a bean for the error code, once into a
     * JSONObject for the Article block.
     */
    private void getInfoAndDisplay(String number) {
        Loading.showLoading(this);
        Loading.setText(getString(R.string.loading));
        Disposable subscribe = mAllFixingOrderApi.getCardInfoDetail(mDataManager.getToken(),number).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject s) throws Exception {
                Loading.hideLoading();
                JSONObject jsonObject = new AnalysisJson().stringToJsonObject(s.toString());
                CardInfoBean b = JSON.parseObject(s.toString(), CardInfoBean.class);
                // Error 0 stores the Article object in DataManager's QR result under "Article".
                // The result screen is started with a newFixedDetail extra.
                if (0 == b.getError()) {
                    mDataManager.setQrcodeResult("Article", jsonObject.optJSONObject("Article"));
                    Intent intent = new Intent(NewFixedActivity.this, QRresultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newFixedDetail", "newFixedDetail");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Any other error code is turned into readable text by ErrorCode and appended
                    // to the failure message.
                    Toast.makeText(getApplicationContext(), getString(R.string.get_produce_mess_failure) + new ErrorCode(NewFixedActivity.this).errorResult(Integer.valueOf(b.getError() + "")), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Loading.hideLoading();
                ToastUtil.showShort(getApplicationContext(), "请求卡件信息失败");
            }
        });
        // Added to the base class's composite so it can be disposed with the activity.
        mCompositeDisposable.add(subscribe);
    }

    /**
     * Opens the media picker for images, video or audio. At most t items can be picked;
     * compression is capped near 300 KB, and videos are limited to 61 seconds. The selection
     * returns in onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private void imageSelected(int t) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(t)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .selectionMode(2)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .compressGrade(1)// luban压缩档次
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .compress(true)// 是否压缩
                .compressMode(1)// 压缩模式
                .isGif(false)// 是否显示gif图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .compressMaxKB(300)
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoSecond(61)//显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(61)//录制视频秒数
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Appends a fresh empty problem; the adapter shows it after the next notify.
     */
    private void addNewProblem() {
        FixingOrderNewProblemBean bean = new FixingOrderNewProblemBean();
        mList.add(bean);
    }

    @Override
    public void onItemClick(int pos) {
        // Popup item 0 scans a card and item 1 adds other equipment; any other position does
        // nothing.
        switch (pos) {
            case 0:
                addCard();
                break;
            case 1:
                addOtherEquipment();
                break;
        }
    }

    private void addCard() {
        // The shared list is pointed at mList before the scan screen opens, so that screen reads
        // this form's problems.
        mDataManager.setFixingOrderNewProblemBeans(mList);
        Intent intent = new Intent(this, QRcodeActivity.class);
        mDataManager.setButtonMessage("R.id.add_fixing");
        startActivityForResult(intent,TO_ADD_OTHER_EQUIPMENT);
    }

    private void addOtherEquipment() {
        Intent intent = new Intent(this, AddOtherEquipmentActivity.class);
        startActivityForResult(intent,TO_ADD_OTHER_EQUIPMENT);
    }

    /**
     * Records which problem the popup acts for before showing it, because the result and event
     * handlers read mCurrentOperationParentItem. Showing after a dismiss re-anchors an already
     * open popup.
     */
    public void fixedTypeSelect(int pos) {
        mCurrentOperationParentItem = pos;
        if (mFixedTypePopupWindow != null) {
            if (mFixedTypePopupWindow.isShowing()) {
                mFixedTypePopupWindow.dismiss();
            }
            mFixedTypePopupWindow.showAsDropDown(fixedNewOrderRoot);
        }
    }

    /**
     * Index of the problem whose upload result arrives next in dealAllFile's subscriber; reset to
     * 0 at the start of each submit.
     */
    int currentOperationItem = 0;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fixed_new_order_button) {
            // Validation runs first; on failure the reason is already shown and nothing is
            // uploaded.
            if (!checkIsIllegalParameter()) {
                return;
            }
            dealAllFile();
        }
    }

    /**
     * 对附件进行压缩并将地址转化为文件
     */
    private void dealAllFile() {
        // Builds multipart parts from each problem's media in list order and uploads them. It
        // stores the returned file ids in that problem's attach array, then posts the order once
        // every problem is done. Any error stops the chain and shows a failure toast.
        Loading.showLoading(this);
        Loading.setText(R.string.uploading);
        currentOperationItem = 0;

        // Emitting problems on the computation scheduler keeps file work and video conversion off
        // the main thread; the UI updates therefore go through runOnUiThread.
        Disposable subscribe = Observable.create(new ObservableOnSubscribe<FixingOrderNewProblemBean>() {
            @Override
            public void subscribe(ObservableEmitter<FixingOrderNewProblemBean> emitter) throws Exception {
                for (int i = 0; i < mList.size(); i++) {
                    emitter.onNext(mList.get(i));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation()).concatMap(new Function<FixingOrderNewProblemBean, ObservableSource<List<MultipartBody.Part>>>() {
            @Override
            public ObservableSource<List<MultipartBody.Part>> apply(FixingOrderNewProblemBean fixingOrderNewProblemBean) throws Exception {
                List<MultipartBody.Part> multipartBodyList = new ArrayList<>();
                // Images use the compressed file when the picker produced one, otherwise the
                // original path. Videos are converted first and a failed conversion throws, which
                // ends the whole submit in the error consumer.
                if (fixingOrderNewProblemBean.getFile().size() > 0) {
                    for (LocalMedia localMedia : fixingOrderNewProblemBean.getFile()) {
                        if (localMedia.getPictureType().startsWith("image")) {
                            //这里要判断是否要压缩
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Loading.setText(R.string.image_dealing);
                                }
                            });
                            File file;
                            if (localMedia.isCompressed()) {
                                file = new File(localMedia.getCompressPath());
                            } else {
                                file = new File(localMedia.getPath());
                            }
                            RequestBody requestBody = RequestBody.create(MediaType.parse(localMedia.getPictureType()), file);
                            // Each image becomes a form part named "image", with the file name and
                            // the picker's MIME type.
                            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
                            multipartBodyList.add(imagePart);
                        } else if (localMedia.getPictureType().startsWith("video")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Loading.setText(R.string.video_compressing);
                                }
                            });
                            boolean flag = MediaController.getInstance().convertVideo(localMedia.getPath());
                            if (!flag) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(getApplicationContext(), R.string.compress_video_failure);
                                    }
                                });
                                throw new Exception("compress video error");
                            }
                            // After a successful conversion the output is read from
                            // MediaController's cached file and sent as a "video" part.
                            String path = MediaController.cachedFile.getPath();

                            File file = new File(path);
                            RequestBody requestBody = RequestBody.create(MediaType.parse(localMedia.getPictureType()), file);
                            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("video", file.getName(), requestBody);
                            multipartBodyList.add(imagePart);
                           MediaController.cachedFile.deleteOnExit();
                        }


                    }
                }
                return Observable.just(multipartBodyList);
            }
        }).concatMap(new Function<List<MultipartBody.Part>, ObservableSource<List<String>>>() {
            @Override
            public ObservableSource<List<String>> apply(List<MultipartBody.Part> multipartBodies) throws Exception {
                if (multipartBodies.size() > 0) {


                    return mAllFixingOrderApi.postFile((getString(R.string.basemodule_file_url) + "/ums/api/file"), multipartBodies);
                } else {
                    List<String> s = new ArrayList<>();
                    s.add("error");
                    return Observable.just(s);
                }
            }
        }).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> fileIds) throws Exception {

                // The marker leaves the attach array alone; real ids replace it. The counter
                // advances in both cases. Example: problems [no media, 2 images] give ["error"]
                // then two ids, so problem 1 receives the ids.
                if ("error".equals(fileIds.get(0))) {
                    L.i("error file is null");
                } else {
                    mList.get(currentOperationItem).getAttachArray().clear();
                    mList.get(currentOperationItem).getAttachArray().addAll(fileIds);
                }
                currentOperationItem++;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Loading.hideLoading();
                ToastUtil.showShort(getApplicationContext(), R.string.ready_upload_file_failure);
                L.i(throwable.toString());
            }
        }, new Action() {
            // Completion arrives only after every problem's upload has succeeded, so the order is
            // posted with all attach arrays filled.
            @Override
            public void run() throws Exception {
                uploadOrderData();
            }
        });
        mCompositeDisposable.add(subscribe);
    }

    /**
     * Posts the order as JSON and, on success, files it as submitted in DataManager, then writes
     * the order file. After that it closes this screen and opens the success screen. Failures hide
     * the loading dialog and show the Fault message or a network error text.
     */
    private void uploadOrderData() {
        // Can be reached from the upload chain's completion off the main thread, so the loading
        // text is set on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Loading.setText(R.string.uploading);
            }
        });
        // The request body is the JSON of the first problem item in mList.
        String jsonData = JSON.toJSONString(mList.get(0));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonData);
        Disposable disposable = mAllFixingOrderApi.postFixingOrder(mDataManager.getToken(), requestBody).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Cleared first so that finish() below does not let onDestroy save this form again
                // as a draft.
                autoSaveEdit = false;
                // A reopened draft is moved from the editing list to the submitted list, carrying
                // the returned order number. A new order gets a fresh record with status 0, the
                // current time and a copy of mList's problem references.
                if (position != -1) {
                    FixingEditOrderBean orderBean = mDataManager.getFixingEditOrderBeansEditing().get(position);
                    mDataManager.getFixingEditOrderBeansEditing().remove(orderBean);
                    orderBean.setEdit(false);
                    orderBean.setOrderNo(s);
                    mDataManager.getFixingEditOrderBeansUnediting().add(orderBean);
                } else {
                    FixingEditOrderBean newFixingEditOrderBean = new FixingEditOrderBean();
                    newFixingEditOrderBean.setOrderNo(s);
                    newFixingEditOrderBean.setEdit(false);
                    newFixingEditOrderBean.setStatus(0);
                    newFixingEditOrderBean.setTime(System.currentTimeMillis());
                    List<FixingOrderNewProblemBean> newFixingOrderNewProblemBeans = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        newFixingOrderNewProblemBeans.add(mList.get(i));
                    }
                    newFixingEditOrderBean.setOrder(newFixingOrderNewProblemBeans);
                    mDataManager.getFixingEditOrderBeansUnediting().add(newFixingEditOrderBean);
                }

                // The combined list is rebuilt drafts first, then submitted orders, and written as
                // one JSON array; writefile returning "0" is treated as success.
                mDataManager.getFixingEditOrderBeans().clear();
                mDataManager.getFixingEditOrderBeans().addAll(mDataManager.getFixingEditOrderBeansEditing());
                mDataManager.getFixingEditOrderBeans().addAll(mDataManager.getFixingEditOrderBeansUnediting());
                FileOperate fileOperateTrue = new FileOperate(NewFixedActivity.this);
                String result = fileOperateTrue.writefile(mDataManager.getFixingOrderListFile(), JSON.toJSON(mDataManager.getFixingEditOrderBeans()).toString().getBytes());
                if ("0".equals(result)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.save_order_succ), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.save_order_failure), Toast.LENGTH_SHORT).show();
                }

                Loading.hideLoading();
                finish();
                Intent intent = new Intent(NewFixedActivity.this, SubmitOrderSuccessActivity.class);
                startActivity(intent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Loading.hideLoading();
                if (throwable instanceof Fault) {
                    per.guojun.mulitipushmodule.utils.L.i(((Fault) throwable).getErrorCode());
                    ToastUtil.showShort(getApplicationContext(), ((Fault) throwable).getMessage());
                } else {
                    ToastUtil.showShort(getApplicationContext(), "网络连接异常");
                }
            }
        });
        mCompositeDisposable.add(disposable);
        L.i("upload");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Equipment results go into the problem at mCurrentOperationParentItem as type 2 entries.
        // A returned position of -1 means add or update by name. A valid position replaces that
        // entry, and an out-of-range position is ignored.
        if (requestCode == TO_ADD_OTHER_EQUIPMENT && resultCode == ADD_OTHER_EQUIPMENT_RESULT) {
            if (data == null) {
                return;
            }
            String equipment = data.getStringExtra("items");
            int num = data.getIntExtra("no", 0);
            int position = data.getIntExtra("position",-1);

            // Results are dropped until a problem item has been chosen through fixedTypeSelect or
            // by tapping one of its other-equipment entries.
            if (mCurrentOperationParentItem == -1) {
                return;
            }
            // A problem with no entry list gets a new list holding just this entry.
            if(mList.get(mCurrentOperationParentItem).getDeviceArray() == null) {
                List<FixingOrderNewProblemBean.BatchBean> batchBeans = new ArrayList<>();
                FixingOrderNewProblemBean.BatchBean batchBean = new FixingOrderNewProblemBean.BatchBean();
                batchBean.setNum(num);
                batchBean.setName(equipment);
                batchBean.setType(2);
                batchBeans.add(batchBean);
                mList.get(mCurrentOperationParentItem).setDeviceArray(batchBeans);
                mNewFixedRootAdapter.notifyDataSetChanged();
            }else if(position == -1){
                // Matching is by name: existing [Pump x2] plus result Pump x5 with position -1
                // becomes [Pump x5], while Valve x1 would be appended as a new entry.
                boolean found = false;
                for (int i = 0; i < mList.get(mCurrentOperationParentItem).getDeviceArray().size(); i++) {
                    if(equipment.equals(mList.get(mCurrentOperationParentItem).getDeviceArray().get(i).getName())) {
                        mList.get(mCurrentOperationParentItem).getDeviceArray().get(i).setNum(num);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    FixingOrderNewProblemBean.BatchBean batchBean = new FixingOrderNewProblemBean.BatchBean();
                    batchBean.setNum(num);
                    batchBean.setName(equipment);
                    batchBean.setType(2);
                    mList.get(mCurrentOperationParentItem).getDeviceArray().add(batchBean);
                }
                mNewFixedRootAdapter.notifyDataSetChanged();
            } else if(position < mList.get(mCurrentOperationParentItem).getDeviceArray().size()){
                FixingOrderNewProblemBean.BatchBean batchBean = new FixingOrderNewProblemBean.BatchBean();
                batchBean.setNum(num);
                batchBean.setName(equipment);
                batchBean.setType(2);
                mList.get(mCurrentOperationParentItem).getDeviceArray().set(position,batchBean);
                mNewFixedRootAdapter.notifyDataSetChanged();
            }
            L.i(equipment + num);
        } else if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Picked media are filtered, deduplicated against the target problem's files and
            // appended, then cut to at most 8 files.
            List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < mSelectList.size(); i++) {
                File file = new File(mSelectList.get(i).getPath());
                // Files that are missing, unreadable or unwritable are dropped with a toast; i is
                // stepped back because remove shifts the rest left.
                if (!file.exists() || !file.canRead() || !file.canWrite()) {
                    mSelectList.remove(i);
                    i--;
                    Toast.makeText(getApplicationContext(), getString(R.string.no_way_to_load_file), Toast.LENGTH_SHORT).show();
                }
            }
            // A picked file whose path already exists on the problem is dropped with a warning, so
            // the same path is never attached twice.
            for (int z = 0; z < mList.get(mCurrentImageItem).getFile().size(); z++) {
                String s = mList.get(mCurrentImageItem).getFile().get(z).getPath();
                for (int m = 0; m < mSelectList.size(); m++) {
                    if (s.equals(mSelectList.get(m).getPath())) {
                        Toast.makeText(getApplicationContext(), getString(R.string.same_file_not_allow), Toast.LENGTH_LONG).show();
                        mSelectList.remove(m);
                        m--;
                    }
                }
            }
            mList.get(mCurrentImageItem).getFile().addAll(mSelectList);
            // Trimming runs from the end, so the newest additions go first. Example: 6 existing
            // plus 4 picked gives 10, and indices 9 and 8 are removed.
            if (mList.get(mCurrentImageItem).getFile().size() > 8) {
                // keep at most 8 attachments
                for (int i = mList.get(mCurrentImageItem).getFile().size() - 1; i >= 8; i--) {
                    mList.get(mCurrentImageItem).getFile().remove(i);
                }
            }
            mNewFixedRootAdapter.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void event(CardRxbusBean cardRxbusBean) {
        if (mCurrentOperationParentItem == -1) {
            return;
        }
        if (mList.get(mCurrentOperationParentItem) == null) {
            addNewProblem();
            mCurrentImageItem = 0;
        }
        mList.get(mCurrentOperationParentItem).setTeam(cardRxbusBean.getProjectName());

        // With no entry list yet, a new one is created holding the card; otherwise the card is
        // appended. Duplicate card numbers are not merged here.
        if(mList.get(mCurrentOperationParentItem).getDeviceArray() == null) {
            List<FixingOrderNewProblemBean.BatchBean> batchBeans = new ArrayList<>();
            FixingOrderNewProblemBean.BatchBean batchBean = new FixingOrderNewProblemBean.BatchBean();
            batchBean.setNum(1);
            batchBean.setName(cardRxbusBean.getCard_no());
            batchBean.setType(1);
            batchBeans.add(batchBean);
            mList.get(mCurrentOperationParentItem).setDeviceArray(batchBeans);
            mNewFixedRootAdapter.notifyDataSetChanged();
        }else {
            FixingOrderNewProblemBean.BatchBean batchBean = new FixingOrderNewProblemBean.BatchBean();
            batchBean.setNum(1);
            batchBean.setName(cardRxbusBean.getCard_no());
            batchBean.setType(1);
            mList.get(mCurrentOperationParentItem).getDeviceArray().add(batchBean);
            mNewFixedRootAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断数据的合法性
     */
    private boolean checkIsIllegalParameter() {
        // Checks, in order: the policy box is ticked, and every problem has at least one entry, a
        // description of 1 to 200 characters and at least one type 1 card entry. The first failure
        // shows its reason and returns false.
        if (!seePrivacyPolicy.isChecked()) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_view, null, false);
            mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            // Measuring with spec 0 (unspecified) yields the popup's natural height. The popup is
            // then placed that far above the bottom bar, shifted 48 px right.
            contentView.measure(0, 0);
            contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();
            int location[] = new int[2];
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setTouchable(true);
            bottom_ll.getLocationOnScreen(location);
            mPopupWindow.showAtLocation(bottom_ll, Gravity.NO_GRAVITY, location[0] + 48, location[1] - height);
            return false;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getDeviceArray() == null || mList.get(i).getDeviceArray().size() <= 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getApplicationContext(), R.string.new_problem_input_items_card_error);
                    }
                });
                return false;
            }
            // Example: a 201-character description fails here, as does an empty one.
            if (mList.get(i).getTotal_description().equals("") || mList.get(i).getTotal_description().length() > 200) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getApplicationContext(), R.string.new_problem_input_items_des_error);
                    }
                });
                return false;
            }
            // A problem holding only type 2 equipment fails, because at least one scanned card is
            // required.
            boolean isCard = false;
            for (int j = 0; j < mList.get(i).getDeviceArray().size(); j++) {
                if(mList.get(i).getDeviceArray().get(j).getType() == 1) {
                    isCard = true;
                    break;
                }
            }
            if(!isCard) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getApplicationContext(), R.string.new_problem_input_items_attach_error);
                    }
                });
                return false;
            }

        }
        return true;
    }

    /**
     * Looser check used when leaving: a draft is kept only if every problem has at least one
     * entry; descriptions and cards are not required.
     */
    private boolean checkIsIllegaParameterForSave() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getDeviceArray() == null || mList.get(i).getDeviceArray().size() <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // While no submit has succeeded, a form that passes the looser check updates its draft or
        // becomes a new draft with edit=true and no order number. A reopened draft that fails the
        // check is removed from the editing list.
        if(autoSaveEdit) {
            if(checkIsIllegaParameterForSave()) {
                if (position != -1) {
                    List<FixingOrderNewProblemBean> newFixingOrderNewProblemBeans = new ArrayList<>();
                    for (FixingOrderNewProblemBean data : mList) {
                        newFixingOrderNewProblemBeans.add(data);
                    }
                    // The draft's problem list is cleared and refilled with mList's current items,
                    // keeping the same draft object in the editing list.
                    mDataManager.getFixingEditOrderBeansEditing().get(position).getOrder().clear();
                    mDataManager.getFixingEditOrderBeansEditing().get(position).getOrder().addAll(newFixingOrderNewProblemBeans);
                } else {
                    FixingEditOrderBean newFixingEditOrderBean = new FixingEditOrderBean();
                    newFixingEditOrderBean.setOrderNo("");
                    newFixingEditOrderBean.setEdit(true);
                    newFixingEditOrderBean.setStatus(0);
                    newFixingEditOrderBean.setTime(System.currentTimeMillis());
                    List<FixingOrderNewProblemBean> newFixingOrderNewProblemBeans = new ArrayList<>();
                    for (FixingOrderNewProblemBean data : mList) {
                        newFixingOrderNewProblemBeans.add(data);
                    }
                    newFixingEditOrderBean.setOrder(newFixingOrderNewProblemBeans);
                    mDataManager.getFixingEditOrderBeansEditing().add(newFixingEditOrderBean);
                }
            }else {
                if(position != -1) {
                    mDataManager.getFixingEditOrderBeansEditing().remove(position);
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Rewrites the order file from the editing and submitted lists, so changes made in
        // onBackPressed are kept on disk. It is skipped after a successful submit because
        // uploadOrderData has already written the file.
        if(autoSaveEdit) {
            mDataManager.getFixingEditOrderBeans().clear();
            mDataManager.getFixingEditOrderBeans().addAll(mDataManager.getFixingEditOrderBeansEditing());
            mDataManager.getFixingEditOrderBeans().addAll(mDataManager.getFixingEditOrderBeansUnediting());
            FileOperate fileOperateTrue = new FileOperate(this);
            String result = fileOperateTrue.writefile(mDataManager.getFixingOrderListFile(), JSON.toJSON(mDataManager.getFixingEditOrderBeans()).toString().getBytes());
            if ("0".equals(result)) {
                Toast.makeText(getApplicationContext(), getString(R.string.save_order_succ), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.save_order_failure), Toast.LENGTH_SHORT).show();
            }
        }
        RxBus.getDefault().unregister(this);
        // The shared current-problem list filled in init is emptied so later screens do not see
        // this form's problems.
        mDataManager.getFixingOrderNewProblemBeans().clear();
        super.onDestroy();
    }

}
