/*
 * Lets the user write a problem description and attach up to four images or videos for the current
 * code, then stores them in the shared DataManager record and opens AddFixingActivity. onResume
 * reads the DataManager button message to choose a setup: start a new record, add another entry,
 * or reload the card at the intent's FLAG position for editing. Picked media arrive in
 * onActivityResult and pass to addPathsAndDisplay. That method puts each item in the first hidden
 * tile, taking the tiles in order one to four. It records the item in Paths and initailPaths under
 * a random ID, which it also tags on that tile's delete button. deleteImgVid uses the tag to clear
 * the tile and both lists, and selectLength is kept at four minus the size of Paths to cap the
 * picker. uploadProblemDescribe checks the text, stores it with the paths, writes the temp order
 * file and then clears Paths.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

/**
 * All working state lives in the fields below and in the DataManager application object, which
 * other activities also read and write.
 */
public class ProblemDescriptionActivity extends BaseRxActivity {

    //Check log output
    private static Logger log = Logger.getLogger(ProblemDescriptionActivity.class);
    //Intent extra key for the position of the edited card
    public static final String FLAG = "flag";
    //Element class corresponding to page
    private EditText problemDescrib;
    /**
     * Each of the four tiles is a FrameLayout that holds an add button, a preview ImageView, a
     * duration TextView for videos and a delete button. A tile counts as free while its preview is
     * GONE.
     */
    private FrameLayout containerOne;
    private ImageView addImgVidOne;
    private ImageView imgVidOne;
    private TextView videoAppendOne;
    private ImageView deleteImgVidOne;

    private FrameLayout containerThree;
    private ImageView addImgVidThree;
    private ImageView imgVidThree;
    private TextView videoAppendThree;
    private ImageView deleteImgVidThree;
    private FrameLayout containerTwo;
    private ImageView addImgVidTwo;
    private ImageView imgVidTwo;
    private TextView videoAppendTwo;
    private ImageView deleteImgVidTwo;
    private FrameLayout containerFour;
    private ImageView addImgVidFour;
    private ImageView imgVidFour;
    private TextView videoAppendFour;
    private ImageView deleteImgVidFour;
    /**
     * Side length in pixels of every square preview. It is computed once in onCreate and applied
     * to each preview by fillImage.
     */
    private int height;
    //Store image path selected
    private ArrayList<JSONObject> Paths = new ArrayList<>();;
    /**
     * Matches Paths entry for entry with the same flag IDs, but holds the original file path
     * instead of the compressed one. addPathsAndDisplay checks it for duplicates, and deleteImgVid
     * trims it together with Paths.
     */
    private ArrayList<JSONObject> initailPaths = new ArrayList<>();;
    private DataManager dataManager;
    /**
     * Index of the card being edited inside DataManager's upload array. It is read from the FLAG
     * extra only in the edit_flag branch and stays 0 otherwise.
     */
    private Integer flag = 0;
    //Store QRCode information
    private String qr_code = "";
    /**
     * Trimmed text from the last OK click, which storeImgVidPath and editStore read after
     * validation has passed.
     */
    private String problemdiscribe = "";
    //Hint and judgment
    private TextView problemError;
    //Limit the number of selected images
    private int limitImgVid = 4;
    /**
     * Number of free slots offered to the picker through maxSelectNum, recomputed as limitImgVid
     * minus Paths.size(). For example, two items shown gives 2.
     */
    private int selectLength = 0;
    /**
     * Display paths from the last pick: the compressed path when the picker compressed the item,
     * otherwise the original path. The field is reused and cleared on each result.
     */
    private ArrayList<String> compress = new ArrayList<>();

    /**
     * Builds the action bar from a JSON config, looks up the views, then sizes the four tiles.
     * init must run before the sizing because the container fields are null until then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.warn("savedInstanceState="+savedInstanceState);
        setContentView(R.layout.activity_problem_description);
        // The config names string resource ids for the bar and DisplayMessageRxActivity as
        // toClass, and is handed to XActionBar.createActionBar. A JSONException from put is only
        // printed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent",true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId",R.string.problemDescription);
            jsonObject.put("moreReturn",false);
            jsonObject.put("toClass",DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jsonObject);

        //Init components
        init();

        //get the display width
        //get the container height
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        // Subtracts five times R.dimen.ten from the screen width and splits the rest four ways.
        // For example, 1080 px with the dimension at 20 px gives (1080 - 100) / 4 = 245 px;
        // integer division drops any remainder.
        height=(width-(int)getResources().getDimension(R.dimen.ten)*5)/4;
        //Size for dynamic box
        containerOne.setMinimumHeight(height);
        containerTwo.setMinimumHeight(height);
        containerThree.setMinimumHeight(height);
        containerFour.setMinimumHeight(height);

    }

    /**
     * Every view lookup happens here, before onResume wires listeners or fillImage touches a tile.
     */
    private void init() {
        // The Application object is cast to DataManager, so values set on it are shared with the
        // other activities that read it.
        dataManager = (DataManager) this.getApplication();
        //Temporary order permission
        dataManager.setSaveOrder(true);
        //Get component
        problemDescrib = (EditText) findViewById(R.id.problem_description);
        containerOne = (FrameLayout) findViewById(R.id.container_one);
        containerTwo = (FrameLayout) findViewById(R.id.container_two);
        containerThree = (FrameLayout) findViewById(R.id.container_three);
        containerFour = (FrameLayout) findViewById(R.id.container_four);
        addImgVidOne = (ImageView) findViewById(R.id.add_img_vid_one);
        addImgVidTwo = (ImageView) findViewById(R.id.add_img_vid_two);
        addImgVidThree = (ImageView) findViewById(R.id.add_img_vid_three);
        addImgVidFour = (ImageView) findViewById(R.id.add_img_vid_four);
        imgVidOne = (ImageView) findViewById(R.id.img_vid_one);
        imgVidTwo = (ImageView) findViewById(R.id.img_vid_two);
        imgVidThree = (ImageView) findViewById(R.id.img_vid_three);
        imgVidFour = (ImageView) findViewById(R.id.img_vid_four);
        deleteImgVidOne = (ImageView)findViewById(R.id.delete_img_vid_one);
        deleteImgVidTwo = (ImageView)findViewById(R.id.delete_img_vid_two);
        deleteImgVidThree = (ImageView)findViewById(R.id.delete_img_vid_three);
        deleteImgVidFour = (ImageView)findViewById(R.id.delete_img_vid_four);
        videoAppendOne = (TextView)findViewById(R.id.video_append_one);
        videoAppendTwo = (TextView)findViewById(R.id.video_append_two);
        videoAppendThree = (TextView)findViewById(R.id.video_append_three);
        videoAppendFour = (TextView)findViewById(R.id.video_append_four);
        problemError = (TextView) findViewById(R.id.problem_error);

        // Paths is still empty at this point, so this yields the full limit of 4.
        selectLength = limitImgVid - Paths.size();
    }
    @Override
    public void onResume() {
        // Runs on every return to the screen, including when the picker closes, so each setup
        // branch below is guarded against running twice.
        super.onResume();

        //Set input listener, hide the error hint whenever the input changes
        problemDescrib.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                problemError.setVisibility(View.GONE);
            }
        });

        //Set listener to image box, if click the box then go into the multi-media selector.
        addImgVidOne.setOnClickListener(new AddImgVidOneClickListener(this));
        // All four add buttons open the same picker. Which tile gets the result is decided later
        // by addPathsAndDisplay, not by the button that was clicked.
        addImgVidTwo.setOnClickListener(new AddImgVidTwoClickListener(this));
        addImgVidThree.setOnClickListener(new AddImgVidThreeClickListener(this));
        addImgVidFour.setOnClickListener(new AddImgVidFourClickListener(this));

        // The message set before this screen opened picks one of three setups. The first two reset
        // it to an empty string, so a later resume, such as returning from the picker, skips them.
        String buttonMessage = dataManager.getButtonMessage();

        // Starts a new record: clears the stored code list, the descriptions and the upload array,
        // sets the fixing count to 1, then saves the current code as the only entry.
        if(buttonMessage.equals("R.id.fixing_button")){
            log.debug("fixing_button,initail Paths size="+Paths.size());
            if(dataManager.getFixingQRcode().size()!=0){
                dataManager.clearFixingQRcode();
                log.debug("fixing_button, after clear, FixingQRcode size="+String.valueOf(dataManager.getFixingQRcode().size()));
            }
            if(dataManager.getProblemDescribe().size()!=0){
                dataManager.clearProblemDescribe();
                log.debug("fixing_button, after clear, problemDescribe size="+String.valueOf(dataManager.getProblemDescribe().size()));
            }
            if(dataManager.getNumFixing()!=1){
                dataManager.setNumFixing(1);
            }
            if(dataManager.getUploadImgVid().length()!=0){
                dataManager.clearUploadImgVid();
            }
            log.debug("fixing_button, after clear, UploadImgVid size="+dataManager.getUploadImgVid().length());
            // qr_code is kept in a field because storeImgVidPath later writes it into the new
            // upload card.
            qr_code = dataManager.getCode();
            dataManager.setFixingQRcode(qr_code);
            dataManager.setButtonMessage("");
            log.info("fixing_button, put one to FixingQRcode, qrcode 1："+ qr_code);
            log.info("fixing_button, put one to FixingQRcode, FixingQRcode size="+String.valueOf(dataManager.getFixingQRcode().size()));
        }

        // If the code list already holds NumFixing items, the last one is dropped first, so coming
        // back here replaces the pending code instead of adding a second one. For example, with
        // NumFixing 2 and two codes stored, index 1 is removed before the append.
        if(buttonMessage.equals("R.id.add_fixing")) {

            log.debug("add_fixing, Paths size="+Paths.size());

            if (dataManager.getFixingQRcode().size() >= dataManager.getNumFixing()) {
                dataManager.removeFixingQRcode(dataManager.getFixingQRcode().size()-1);
            }
            qr_code = dataManager.getCode();
            dataManager.setFixingQRcode(qr_code);
            dataManager.setButtonMessage("");
            log.info("add_fixing, put one to FixingQRcode, qrcode："+qr_code);
            log.info("add_fixing, put one to FixingQRcode, FixingQRcode size="+String.valueOf(dataManager.getFixingQRcode().size()));
        }

        // This message is not cleared, so getEditFlag decides what happens. On the first visit the
        // card is reloaded; on later resumes only the code at flag is updated.
        if (buttonMessage.equals("edit_flag")) {
            log.debug("edit_flag, Paths size="+Paths.size());
            flag = getIntent().getIntExtra(FLAG, 0);
            log.info("edit_flag, the edit card position="+flag);
            if (!dataManager.getEditFlag()) {
                //Reset the image/video boxes
                if (imgVidOne.getVisibility() != View.GONE) {
                    imgVidOne.setVisibility(View.GONE);
                    deleteImgVidOne.setVisibility(View.GONE);
                    addImgVidOne.setVisibility(View.VISIBLE);
                }
                if (imgVidTwo.getVisibility() != View.GONE) {
                    imgVidTwo.setVisibility(View.GONE);
                    deleteImgVidTwo.setVisibility(View.GONE);
                    addImgVidTwo.setVisibility(View.VISIBLE);
                }
                if (imgVidThree.getVisibility() != View.GONE) {
                    imgVidThree.setVisibility(View.GONE);
                    deleteImgVidThree.setVisibility(View.GONE);
                    addImgVidThree.setVisibility(View.VISIBLE);
                }
                if (imgVidFour.getVisibility() != View.GONE) {
                    imgVidFour.setVisibility(View.GONE);
                    deleteImgVidFour.setVisibility(View.GONE);
                    addImgVidFour.setVisibility(View.VISIBLE);
                }
                // The card at index flag holds code, problemDescribe, team and a paths array. Its
                // code becomes the current code, and editFlag is set before fillData so later
                // resumes take the else branch.
                JSONObject indexJsonObject = dataManager.getUploadImgVid().optJSONObject(flag);
                log.debug("edit_flag, when go in this page,in UploadImgVid, this card paths size："+dataManager.getUploadImgVid().optJSONObject(flag).optJSONArray("paths").length());
                dataManager.setCode(indexJsonObject.optString("code"));
                log.debug("edit_flag, when go in this page,in UploadImgVid, this card qrcode="+indexJsonObject.optString("code"));
                dataManager.setEditFlag(true);

                fillData(indexJsonObject);
            } else {
                // A later resume in edit mode writes the current DataManager code into the code
                // list at position flag.
                dataManager.setFixingQRcodeNew(flag,dataManager.getCode());
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //If don't set this onDestroy, run issue: causes InputMethodManager$focusedView leaks
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }


    /**
     * Select the path
     */
    final void imageSelect() {
        //Init images selector
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(selectLength)
                .minSelectNum(0)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(true)
                .compressGrade(3)
                .isCamera(true)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .compress(true)// 是否压缩
                .compressMode(1)
                .isGif(false)// 是否显示gif图片
                .previewEggs(true)
                .compressMaxKB(500)
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoSecond(61) //显示多少公秒的视频
                .recordVideoSecond(60)//视频秒数录制
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }


    //Select image and select video(IMAGE_SELECT_4_UPLOAD)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for CHOOSE_REQUEST is handled. A cancelled pick leaves the
        // tiles and both lists unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> select_paths = PictureSelector.obtainMultipleResult(data);
                    // compress is a reused field, so it is emptied before this pick's paths go in.
                    compress.clear();
                    ArrayList<String> initail_paths = new ArrayList<>();
                    for (LocalMedia media : select_paths) {
                        File file = new File(media.getPath());
                        // A file that is missing, or not both readable and writable, is skipped
                        // with a toast. Both lists only gain entries together, so they stay the
                        // same length and aligned by index.
                        if (file.exists() && file.canRead() && file.canWrite()) {
                            if (media.isCompressed()) {
                                compress.add(media.getCompressPath());
                                log.debug("select image, onActivityResult, compress image path="+media.getCompressPath());
                            } else {
                                compress.add(media.getPath());
                            }
                            //store the un-compress image, path_initial
                            initail_paths.add(media.getPath());
                        } else {
                            log.warn("image or video not exist or damage");
                            Toast.makeText(getApplicationContext(), getString(R.string.no_way_to_load_file), Toast.LENGTH_SHORT).show();
                        }
                    }
                    log.debug("select image, onActivityResult, compress(compress images and no compress videos) size="+compress.size());
                    log.debug("select image, onActivityResult, no compress images and videos, initail_paths size="+initail_paths.size());
                    // addPathsAndDisplay removes items from both lists as it places them, so they
                    // must not be reused after this call.
                    addPathsAndDisplay(compress, initail_paths);
                    break;
            }
        }
    }


    /**
     * Handles a click on one of the four delete buttons, chosen by view id. The button's tag, set
     * by fillImage, carries the ID that links the tile to its entries in Paths and initailPaths.
     */
    public void deleteImgVid(View view) {
        JSONObject single = null;
        switch (view.getId()){
            case R.id.delete_img_vid_one:
                single = (JSONObject)deleteImgVidOne.getTag();
                // The duration overlay is only made visible for videos, so it is hidden here
                // before the tile shows its add button again.
                if(videoAppendOne.getVisibility()==View.VISIBLE) {
                    videoAppendOne.setVisibility(View.GONE);
                }
                imgVidOne.setVisibility(View.GONE);
                deleteImgVidOne.setVisibility(View.GONE);
                addImgVidOne.setVisibility(View.VISIBLE);
                break;
            case R.id.delete_img_vid_two:
                single = (JSONObject) deleteImgVidTwo.getTag();
                if(videoAppendTwo.getVisibility()==View.VISIBLE){
                    videoAppendTwo.setVisibility(View.GONE);
                }
                imgVidTwo.setVisibility(View.GONE);
                deleteImgVidTwo.setVisibility(View.GONE);
                addImgVidTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.delete_img_vid_three:
                single = (JSONObject) deleteImgVidThree.getTag();
                if(videoAppendThree.getVisibility()==View.VISIBLE) {
                    videoAppendThree.setVisibility(View.GONE);
                }
                imgVidThree.setVisibility(View.GONE);
                deleteImgVidThree.setVisibility(View.GONE);
                addImgVidThree.setVisibility(View.VISIBLE);
                break;
            case R.id.delete_img_vid_four:
                single = (JSONObject) deleteImgVidFour.getTag();
                if(videoAppendFour.getVisibility()==View.VISIBLE){
                    videoAppendFour.setVisibility(View.GONE);
                }
                imgVidFour.setVisibility(View.GONE);
                deleteImgVidFour.setVisibility(View.GONE);
                addImgVidFour.setVisibility(View.VISIBLE);
                break;
        }

        // Removes the entries whose flag equals the tag ID, then recomputes selectLength so the
        // next pick may offer one more slot. For example, with three items shown, deleting one
        // leaves Paths at 2 and selectLength at 2.
        String ID = single.optString("ID");
        for(int i = 0;i<Paths.size();i++){
            if(Paths.get(i).optString("flag").equals(ID)){
                Paths.remove(i);
                log.debug("delete image/video, selected Paths size="+Paths.size());
            }
        }
        selectLength = limitImgVid - Paths.size();

        // The original-path list is trimmed by the same ID, so the duplicate check in
        // addPathsAndDisplay no longer blocks adding this file again.
        for(int i = 0;i<initailPaths.size();i++){
            if(initailPaths.get(i).optString("flag").equals(ID)){
                initailPaths.remove(i);
                log.debug("delete image/video, selected initailPaths size="+initailPaths.size());
            }
        }
    }

    /**
     * Loads a stored card into the screen: its text goes into the editor, its code and team into
     * bestJson, and its saved paths into the tiles.
     */
    private void fillData(JSONObject jsonObject){
        ArrayList<String> select_paths = new ArrayList<>();
        ArrayList<String> initail_paths = new ArrayList<>();
        String code = jsonObject.optString("code");
        String problemDesribe = jsonObject.optString("problemDescribe");
        log.debug("edit_flag, fill data, problemDesribe="+problemDesribe);
        problemDescrib.setText(problemDesribe);
        String team = jsonObject.optString("team");
        // bestJson is cleared and rebuilt with only code and team, and storeImgVidPath later reads
        // team back from it.
        dataManager.clearBestJson();
        dataManager.setBestJson("code",code);
        dataManager.setBestJson("team",team);
        log.info("bestJson="+dataManager.getBestJson().toString());
        // The stored paths are the display paths saved by storeImgVidPath, so the same string goes
        // into both lists. Later duplicate checks then compare new picks against these display
        // paths.
        JSONArray jsonArray = jsonObject.optJSONArray("paths");
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                select_paths.add(jsonArray.optString(i));
                initail_paths.add(jsonArray.optString(i));
            }
            addPathsAndDisplay(select_paths,initail_paths);
        } else {
            log.info("edit_flag, fill data, no selected images");
        }
    }

    /**
     * Handles the OK click. It validates the text, stores the description and paths in
     * DataManager, writes the temp order file when saving is on, then opens AddFixingActivity.
     */
    public void uploadProblemDescribe(View view) {
        log.info("button ok click");
        problemdiscribe = problemDescrib.getText().toString().trim();
        int fontlength = problemdiscribe.length();
        log.info("problemdiscribe length="+fontlength);
        // The byte count uses the platform default charset and is only logged, never checked.
        int bytelength = problemdiscribe.getBytes().length;
        log.info("problemDiscribe byte="+bytelength);
        // The literal text null is handled the same as empty input and shows the
        // missing-description hint.
        if ((TextUtils.isEmpty(problemdiscribe))||(problemdiscribe.equals("null"))) {
            problemError.setText(R.string.problemHint);
            problemError.setVisibility(View.VISIBLE);
        }else if(fontlength>(getResources().getInteger(R.integer.problemDescribe_char_limit))){
            problemError.setText(R.string.problem_longer);
            problemError.setVisibility(View.VISIBLE);
        }
        else{
            // In edit mode the description replaces the one at position flag. Otherwise the
            // add_fixing rule applies: if NumFixing descriptions already exist, the last is
            // removed before the append.
            if(dataManager.getEditFlag()){
                dataManager.setProblemDescribeNew(flag,problemdiscribe);
            }else{
                if(dataManager.getProblemDescribe().size()>= dataManager.getNumFixing()){
                    dataManager.removeProblemDescribe(dataManager.getProblemDescribe().size()-1);
                }
                log.debug("button ok click, problem_des="+problemdiscribe);
                dataManager.setProblemDescribe(problemdiscribe);
            }
            // saveOrder is set true in init. storeImgVidPath must run before the write because it
            // puts the current card into UploadImgVid. It must also run before intentToAddFixing,
            // which clears Paths.
            if (dataManager.getSaveOrder()) {
                storeImgVidPath();
                String storest = new FileOperate(getApplicationContext()).writefile(dataManager.getTempOneOrder(),
                        dataManager.getUploadImgVid().toString().getBytes());
                // writefile returns the string 0 on success, and any other value is logged as a
                // failure. The screen moves on either way.
                if (storest.equals("0"))
                    log.info("save temp order succ");
                else
                    log.error("save temp order failure,write exception");

            }

            intentToAddFixing();

        }
    }
    /**
     * Jump to AddFixingActivity
     */
    private void intentToAddFixing() {
        //Every time jump,clear the image and video path
        Paths.clear();
        log.debug("intentToAddFixing");
        // The next screen is started without finishing this one.
        Intent intent = new Intent(this, AddFixingActivity.class);
        startActivity(intent);
    }

    /**
     * add paths to Paths, if the paths is more than one,one add one
     *
     * @param select_paths
     */
    private void addPathsAndDisplay(ArrayList<String> select_paths, ArrayList<String> initail_paths) {
        //When addmore, this sign judge whether the selected paths are the same with the current one.
        if(initailPaths.size()>0) {
            // For each file already shown, drops at most one new item with the same original path
            // from both lists, at the same index, and shows a toast. The break stops the inner
            // scan after the first match.
            for (int j = 0; j < initailPaths.size(); j++) {
                for (int i = 0; i < initail_paths.size(); i++) {
                    if (initailPaths.get(j).optString("path").equals(initail_paths.get(i))) {
                        Toast.makeText(getApplicationContext(), getString(R.string.same_file_not_allow), Toast.LENGTH_LONG).show();
                        select_paths.remove(i);
                        log.debug("add the same image/video, removed same image/video,paths/one-time="+select_paths.toString());
                        initail_paths.remove(i);
                        log.debug("add the same image/video, removed same image/video, initailPath/one-time="+initail_paths.toString());
                        break;
                    }
                }
            }
        }

        //Display select images
        ArrayList<JSONObject> pathArrayList = new ArrayList<>();
        ArrayList<JSONObject> initailpathArrayList = new ArrayList<>();
        try {
            // Runs once per remaining item but always reads index 0; when a free tile is filled,
            // the head of both lists is removed so the next pass sees the next item. For example,
            // with tile one filled, two picks go to tiles two and three.
            for (int j = select_paths.size(); j > 0; j--) {
                int i = 0;
                String path = select_paths.get(i);
                String path_initail = initail_paths.get(i);
                log.debug("path(0)/one-time="+path);
                log.debug("path_initail(0)/one-time="+path_initail);
                //Judge whether the paths is video
                Boolean video_flag = isVideo(path);

                //set hidden information
                JSONObject displayPathEntry = new JSONObject();
                JSONObject originalPathEntry = new JSONObject();
                // Random ID from 0 to 999, stored as a string, that ties the delete-button tag to
                // the matching entries in both lists.
                int ID = (int) (Math.random() * (1000));
                // The tag also carries video_flag and the original path, which fillImage needs to
                // show a video's duration.
                JSONObject deleteTag = new JSONObject();
                deleteTag.put("ID", String.valueOf(ID));
                deleteTag.put("video_flag",video_flag);
                deleteTag.put("real_path",path_initail);
                displayPathEntry.put("path",path);
                displayPathEntry.put("flag",String.valueOf(ID));
                originalPathEntry.put("path",path_initail);
                originalPathEntry.put("flag",String.valueOf(ID));

                pathArrayList.add(displayPathEntry);
                initailpathArrayList.add(originalPathEntry);
                //Fill image to ImageView controller

                if (imgVidOne.getVisibility() == View.GONE) {
                    fillImage(addImgVidOne, imgVidOne,  deleteImgVidOne, videoAppendOne,path,deleteTag);
                    select_paths.remove(0);
                    initail_paths.remove(0);
                } else if (imgVidTwo.getVisibility() == View.GONE) {
                    fillImage(addImgVidTwo, imgVidTwo, deleteImgVidTwo, videoAppendTwo, path,deleteTag);
                    select_paths.remove(0);
                    initail_paths.remove(0);
                    log.debug("with fill image/video, paths/one-time -1/one-time, the paths/one-time size="+select_paths.size());
                    log.debug("with fill image/video, path_initial/one-time -1/one-time, the path_initial/one-time size="+initail_paths.size());
                } else if (imgVidThree.getVisibility() == View.GONE) {
                    fillImage(addImgVidThree, imgVidThree,  deleteImgVidThree, videoAppendThree, path,deleteTag);
                    select_paths.remove(0);
                    initail_paths.remove(0);
                    log.debug("with fill image/video, paths/one-time -1/one-time, the paths/one-time size="+select_paths.size());
                    log.debug("with fill image/video, path_initial/one-time -1/one-time, the path_initial/one-time size="+initail_paths.size());
                } else if (imgVidFour.getVisibility() == View.GONE) {
                   fillImage(addImgVidFour, imgVidFour,  deleteImgVidFour,videoAppendFour, path,deleteTag);
                    select_paths.remove(0);
                    initail_paths.remove(0);
                }
            }
        }catch (Exception e){
            // An exception stops placing any further items, but the entries built before it are
            // still committed below.
            e.printStackTrace();
        }

        // New entries are committed together and selectLength is recomputed. For example, with one
        // tile filled and two items added, Paths grows to 3 and selectLength becomes 1.
        if(pathArrayList.size()>0){
            log.debug("before add newPaths, Paths size="+Paths.size());
            Paths.addAll(pathArrayList);
            initailPaths.addAll(initailpathArrayList);
            selectLength = limitImgVid - Paths.size();
        }
    }

    /**
     * fill image/video to ImageView
     *
     * @param upload
     * @param display
     * @param deleteButton
     */
    private void fillImage(ImageView upload, ImageView display,  ImageView deleteButton,TextView tv_video_append, String path,JSONObject jsonObject) {
        // Forces the preview to height by height, so every tile matches the size computed in
        // onCreate.
        display.setLayoutParams(new FrameLayout.LayoutParams(height,height));
        display.setScaleType(ImageView.ScaleType.FIT_XY);
        //use glide load image
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.problem_description_previewVidHint_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Context context = display.getContext();
        Glide.with(context)
                .load(path)
                .apply(options)
                .into(display);
        //store ID (delete use)
        deleteButton.setTag(jsonObject);

        // Swaps the add button for the preview and the delete button. From now on the tile counts
        // as used because its preview is VISIBLE.
        upload.setVisibility(View.GONE);
        display.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);


        // For videos the duration is read from real_path, the original file, rather than from the
        // display path.
        Boolean video_flag = jsonObject.optBoolean("video_flag");
        if(video_flag==true){
            String path_initail = jsonObject.optString("real_path");
            String video_duration = getVideoDuration(path_initail);
            tv_video_append.setText(video_duration);
            tv_video_append.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Analyze the video duration
     * @param path
     * @return
     */
    private String getVideoDuration(String path) {
        // A separate MediaPlayer is prepared only to read the length. prepare is synchronous, so
        // the calling thread waits while the file is parsed.
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration = 0;
        String video_duration = "";
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // getDuration gives milliseconds, for example 61500 for a 61.5 s clip, and
            // TimeTransfer.toTransMills turns that into the overlay text.
            duration = (long)(mediaPlayer.getDuration());
            mediaPlayer.reset();
            TimeTransfer timeTransfer = new TimeTransfer();
            video_duration = timeTransfer.toTransMills(duration);
            log.info("video duration mills="+duration);
            log.info("video duration="+video_duration);
        } catch (IOException e) {
            log.error("fillImage, set mediaPlayer dataSource failure, video not exit, video path="+path);
            e.printStackTrace();
        } finally {
            // release runs in finally, so the player is freed after success or IOException. On
            // IOException an empty string is returned and shown.
            mediaPlayer.release();
        }
        return video_duration;
    }

    /**
     * whether the path ends with a video suffix (mp4/3gp/mov)
     *
     * @param path
     * @return
     */
    private Boolean isVideo(String path) {
        // Takes the text after the last dot, so /sd/a.clip.mp4 gives mp4. With no dot, lastIndexOf
        // is -1 and the whole path is compared. The match is case-sensitive, so MP4 is not counted
        // as a video.
        String extension = path.substring(path.lastIndexOf(".")+1);
        return extension.equals("mp4") || extension.equals("3gp") || extension.equals("mov");
    }



    /**
     * store Paths and ProblemDescribe to the Temp folder with current time
     */
    private void storeImgVidPath() {
        // The current time, formatted by TimeTransfer.toTransDate, becomes the card's save time.
        TimeTransfer timeTransfer = new TimeTransfer();
        String saveTime = timeTransfer.toTransDate(new Date());
        // Only the display paths are saved, which are compressed where the picker compressed the
        // file. An empty Paths gives an empty array.
        JSONArray ja = new JSONArray();
        if (Paths.size() != 0) {
            log.info("save to uploadimgvid，Paths size="+Paths.size());
            for (int i = 0; i < Paths.size(); i++) {
                ja.put(Paths.get(i).optString("path"));
            }
        }

        // team comes from bestJson, which fillData fills when a card is opened for editing.
        String team = dataManager.getBestJson().optString("team");
        // Editing updates the existing card at flag and then leaves edit mode. Otherwise a new
        // card is built from qr_code, the text, the time, the paths and team.
        if (dataManager.getEditFlag()) {
            log.info("ready to save temp order，edit_Flag");
            editStore(saveTime,ja);
            dataManager.setEditFlag(false);
        } else {
            dataManager.setUploadImgVid(qr_code, problemdiscribe, saveTime, ja,team);
        }
    }
    /**
     * Overwrites the save time, paths and description of the card at index flag, then clears
     * Paths. The card's stored code and team are left as they were.
     */
    private void editStore(String saveTime,JSONArray ja){
        dataManager.updateUploadImgVidOneLastSaveTime(flag,saveTime);
        dataManager.updateUploadImgVidOnePaths(flag,ja);
        dataManager.updateUploadImgVidOneProblem(flag,problemdiscribe);
        Paths.clear();

    }

}
