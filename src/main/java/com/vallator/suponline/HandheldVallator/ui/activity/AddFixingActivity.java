/*
 * Lists the repair items collected for one order and submits a single-item order to the server.
 * Items live as a JSONArray in the Application-level DataManager, alongside parallel QR-code and
 * description lists; each item holds file "paths", a "problemDescribe" and a save time. Submitting
 * runs as a chain of AsyncTasks: missing files are pruned, then videos are compressed one at a
 * time, then every file is renamed and uploaded, then the "appeal" request is posted. Every
 * failure puts the screen back and writes the order to a temporary file. A success deletes that
 * file, drops any matching entry from the permanent edit-order store and appends the order to the
 * permanent order store.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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
 * Only one submit chain should run at a time; submitOneOrder disables both buttons and each end of
 * the chain re-enables them.
 */
public class AddFixingActivity extends BaseRxActivity implements View.OnClickListener {

    private static Logger log = Logger.getLogger(AddFixingActivity.class);

    private Button addFixing, addFixingOk;
    private TextView upHint;
    private ImageView image_loading;
    /**
     * Overlay with the spinning image and upload hint, shown while the submit chain runs.
     */
    private LinearLayout wait_submit;
    private SwipeMenuListView fixingList;
    private DataManager dataManager;
    private SimpleAdapter adap;

    private String qrcode, appeal_no;
    /**
     * Files to upload for item 0, in the order they will be renamed: images first, then compressed
     * video outputs as each video finishes.
     */
    private final ArrayList<String> compress = new ArrayList<>();
    /**
     * Number of paths that survived pruning in compressImgAndVid; video compression ends once
     * compress holds this many entries.
     */
    private int pathsLength = 0;
    /**
     * Upload queue of renamed files; UploadTask removes its head after each accepted post, so an
     * empty list means every file was uploaded.
     */
    private final ArrayList<String> renameCompressedPaths = new ArrayList<>();
    /**
     * Form fields for the appeal post, built by submitNoGeneralDescribe just before HttpTask
     * starts.
     */
    private HashMap<String, String> httpData = new HashMap<String, String>();
    /**
     * Rows for the SimpleAdapter, one per item and in the same order as getUploadImgVid, so a
     * swipe position indexes both.
     */
    private ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();

    /**
     * Videos still waiting to be compressed; VideoCompressor always takes index 0 and removes it
     * on success.
     */
    private final ArrayList<String> videoPath = new ArrayList<String>();

    /**
     * Index into the permanent edit-order array that the current order was loaded from, or -1 when
     * there is none.
     */
    private int edit_position = -1;

    /**
     * Kept so onStop can cancel whichever step of the submit chain is running.
     */
    private AsyncTask appealTask, fileTask, videoCompressTask;

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onCreate reach this switch.
        switch (v.getId()) {
            case R.id.add_fixing:
                Intent toQrcode = new Intent(this, QRcodeActivity.class);
                dataManager.setButtonMessage("R.id.add_fixing");
                startActivity(toQrcode);
                break;
            case R.id.add_fixing_OK:
                // With more than one item the order needs a general description first, so that
                // screen takes over; only a single item is submitted from here.
                if(dataManager.getUploadImgVid().length() > 1){
                    startActivity(new Intent(this, GeneralDescribeActivity.class));
                } else if (dataManager.getUploadImgVid().length() > 0){
                    // The timestamp is stored before the dialog so that the upload and the appeal
                    // post later send the same "tag".
                    long timeStamp = new Date().getTime();
                    dataManager.setTimeStamp(timeStamp);
                    // The negative button only dismisses the dialog, leaving the item list
                    // untouched.
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.prompt_order_title))
                            .setMessage(getString(R.string.prompt_order_text))
                            .setPositiveButton(getString(R.string.prompt_order_positive), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitOneOrder();
                                }
                            })
                            .setNegativeButton(getString(R.string.prompt_order_negative), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).show();
                } else {
                    // Reached when the list is empty, so an empty order is never submitted.
                    Toast.makeText(getApplicationContext(), getString(R.string.fixing_number_less_1), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_add_fixing);

        // Action-bar settings: a parent-style bar titled with addFixing whose return goes to
        // DisplayMessageRxActivity.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_home);
            jsonObject.put("titleId", R.string.addFixing);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(jsonObject);

        // init must run before the listeners are set, because it looks up the buttons.
        init();

        addFixing.setOnClickListener(this);
        addFixingOk.setOnClickListener(this);
    }

    private void init(){

        // DataManager is the Application object, so the item lists survive moving between this
        // screen and the QR and edit screens.
        dataManager = (DataManager) getApplication();
        fixingList = (SwipeMenuListView) findViewById(R.id.fixing_list);
        // The save-order flag is reset each time this screen is created; dealResult clears it
        // again after a successful submit.
        dataManager.setSaveOrder(false);
        log.info("sava order=" + dataManager.getSaveOrder());

        wait_submit = (LinearLayout) findViewById(R.id.wait_submit);
        image_loading = (ImageView) findViewById(R.id.image_wait_loading);
        upHint = (TextView) findViewById(R.id.upload_text_hint);
        addFixing = (Button) findViewById(R.id.add_fixing);
        addFixingOk = (Button) findViewById(R.id.add_fixing_OK);

    }

    @Override
    public void onBackPressed() {
        // super is not called; back always opens the message screen with the checked id reset to
        // 0.
        dataManager.setCheckedId(0);
        startActivity(new Intent(this, DisplayMessageRxActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        log.info("numFixing =" + dataManager.getNumFixing());
        log.info("problemDescirb="+ dataManager.getProblemDescribe().size());
        log.info("qrcode list="+ dataManager.getFixingQRcode());
        log.info("one order all data="+ dataManager.getUploadImgVid().length());
        // The list, swipe menu and menu listener are rebuilt on every resume, so changes made on
        // the QR or edit screens show up on return.
        hasFixing();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set when any task is cancelled, so the controls are restored only once whatever ran.
        boolean cancelled = false;
        // Only a task that is still running is cancelled; cancel(true) also interrupts its
        // background thread.
        if (fileTask != null && !fileTask.isCancelled() && fileTask.getStatus() == AsyncTask.Status.RUNNING) {
            fileTask.cancel(true);
            fileTask = null;
            cancelled = true;
        }
        if (appealTask != null && !appealTask.isCancelled() && appealTask.getStatus() == AsyncTask.Status.RUNNING) {
            appealTask.cancel(true);
            appealTask = null;
            cancelled = true;
        }
        if (videoCompressTask != null && !videoCompressTask.isCancelled() && videoCompressTask.getStatus() == AsyncTask.Status.RUNNING) {
            videoCompressTask.cancel(true);
            videoCompressTask = null;
            cancelled = true;
        }
        if (cancelled) {
            // A cancelled submit never reaches its own failure path, so the controls come back
            // here and the order can be submitted again.
            image_loading.clearAnimation();
            wait_submit.setVisibility(View.GONE);
            addFixing.setOnClickListener(this);
            addFixing.setEnabled(true);
            addFixingOk.setOnClickListener(this);
            addFixingOk.setEnabled(true);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Runs only on KitKat and later.
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    /**
     * Order matters only in that the adapter must exist before rows can be swiped; each step works
     * on the same fixingList.
     */
    private void hasFixing(){
        fillfixingList();
        createMeau();
        listItemClick();
    }

    private void fillfixingList(){
        // Once set the flag stays set, so every later item in the loop is also written back to
        // DataManager.
        Boolean errorPath = false;
        ArrayList<HashMap<String, Object>> leftData = new ArrayList<>();

        JSONArray fixingJson = dataManager.getUploadImgVid();
        for(int n = 0; n < fixingJson.length(); n++){
            JSONObject jsonN = fixingJson.optJSONObject(n);
            HashMap<String, Object> pathLeft = new HashMap<>();
            // Only the first path picks the thumbnail; an empty first path means the item has no
            // media yet.
            if(!(jsonN.optJSONArray("paths").optString(0).equals(""))){
                log.debug("this card has selects image/video");
                // A missing first file shows the empty drawable; on KitKat and later its path is
                // removed, because JSONArray.remove only exists from API 19.
                if(new File(jsonN.optJSONArray("paths").optString(0)).exists()){
                    pathLeft.put("path", jsonN.optJSONArray("paths").optString(0));
                } else {
                    pathLeft.put("path", R.drawable.empty);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        errorPath = true;
                        jsonN.optJSONArray("paths").remove(0);
                        log.info("delete not exist image/video's path");
                    } else {
                        log.error("delete not exist image/video's path failure, bulid.version wrong");
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.no_way_to_load_file), Toast.LENGTH_LONG).show();
                }
            } else {
                log.info("this card no selected image/video");
                pathLeft.put("path", R.drawable.empty);
            }
            // An empty description falls back to the no_problem_describ text so that no row shows
            // a blank line.
            if(!jsonN.optString("problemDescribe").equals("")){
                pathLeft.put("describe", jsonN.optString("problemDescribe"));
            } else {
                pathLeft.put("describe", getString(R.string.no_problem_describ));
            }
            pathLeft.put("saveTime", jsonN.optString("last_save_time"));
            // Rows are inserted at n, so row order matches item order for the swipe-menu
            // positions.
            leftData.add(n, pathLeft);
            // Writes the pruned item back so the deleted path does not come back on the next
            // resume.
            if(errorPath){
                dataManager.setUploadImgVidNew(n, jsonN);
            }
        }
        listData = leftData;
        filldataToAdapter();
    }

    private void filldataToAdapter(){
        // Keys map to views by order: "path" to the image, "describe" to the text, "saveTime" to
        // the time.
        adap = new SimpleAdapter(this, listData, R.layout.fixing_list_item, new String[]{"path", "describe", "saveTime"}
                , new int[]{R.id.product_image, R.id.problem_text, R.id.problem_time});

        adap.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // A String value is a file path, loaded with Glide (center-cropped, disk-cached,
                // with a color placeholder); an Integer is a drawable resource id.
                if((view instanceof ImageView) & (data instanceof String)){
                    ImageView iv = (ImageView) view;
                    String imgPath = (String) data;

                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.color.problem_description_previewVidHint_background)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(view.getContext()).load(imgPath).apply(options).into(iv);

                    return true;
                }else if((view instanceof ImageView) & (data instanceof Integer)){
                    ImageView iv = (ImageView) view;
                    int id = (int) data;
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setImageResource(id);
                    return true;
                }
                // Returning false lets SimpleAdapter do its default binding, which covers the two
                // text fields.
                return false;
            }
        });

        // A new adapter is set on every rebuild, so notifyDataSetChanged here only refreshes the
        // one just attached.
        fixingList.setAdapter(adap);
        adap.notifyDataSetChanged();
    }

    /**
     * Item order sets the index in listItemClick: edit is 0 and delete is 1.
     */
    private void createMeau(){
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem editOpt = new SwipeMenuItem(getApplicationContext());
                editOpt.setBackground(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.add_fixing_swipe1)));
                editOpt.setWidth((int) getResources().getDimension(R.dimen.add_fixing_swipe_size));
                editOpt.setTitle(getString(R.string.edit));
                editOpt.setTitleSize(getResources().getInteger(R.integer.SwipeMenu_title_size));
                editOpt.setTitleColor(Color.WHITE);
                menu.addMenuItem(editOpt);

                SwipeMenuItem deleteOpt = new SwipeMenuItem(getApplicationContext());
                deleteOpt.setBackground(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.add_fixing_swipe2)));
                deleteOpt.setWidth((int) getResources().getDimension(R.dimen.add_fixing_swipe_size));
                deleteOpt.setTitle(getString(R.string.delete));
                deleteOpt.setTitleSize(getResources().getInteger(R.integer.SwipeMenu_title_size));
                deleteOpt.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteOpt);
            }
        };

        fixingList.setMenuCreator(creator);
        // The menu opens only on a leftward swipe.
        fixingList.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    private void listItemClick(){
        fixingList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is the row and index the menu item, 0 for edit and 1 for delete.
                switch (index) {
                    case 0:
                        // edit
                        log.info("one list item, edit");
                        Intent toProblemDescription = new Intent(AddFixingActivity.this, ProblemDescriptionActivity.class);
                        // The row position travels as "flag" so that ProblemDescriptionActivity
                        // knows which item to edit.
                        toProblemDescription.putExtra("flag", position);
                        dataManager.setButtonMessage("edit_flag");
                        dataManager.setEditFlag(false);
                        startActivity(toProblemDescription);
                        break;
                    case 1:
                        // delete
                        if(dataManager.getUploadImgVid().optJSONObject(0).has("edit_position")){
                            edit_position = dataManager.getUploadImgVid().optJSONObject(0).optInt("edit_position");
                        } else {
                            edit_position = -1;
                        }
                        log.info("one list item, delete");
                        // The four item stores are parallel by index, so all four drop the same
                        // position and the count goes down by one.
                        dataManager.removeUploadImgVid(position);
                        dataManager.removeProblemDescribe(position);
                        dataManager.removeFixingQRcode(position);
                        dataManager.setNumFixing(dataManager.getNumFixing()-1);
                        log.info("one list item, delete, uploadImgVid length="+ dataManager.getUploadImgVid().length());
                        // Persists the shortened order; when no items remain it deletes the temp
                        // file and the linked permanent edit entry.
                        updateTempOneOrder();
                        // listData is trimmed directly instead of rebuilt, keeping row positions
                        // aligned with the now-shorter item array.
                        listData.remove(position);
                        adap.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Starts the submit chain: lock the UI, then compressImgAndVid branches into compression,
     * upload or a direct appeal.
     */
    final void submitOneOrder(){
        wait_submit.setVisibility(View.VISIBLE);
        // Removing the listeners and disabling the buttons blocks a second submit until the chain
        // ends.
        wait_submit.setOnClickListener(null);
        addFixing.setOnClickListener(null);
        addFixing.setEnabled(false);
        addFixingOk.setOnClickListener(null);
        addFixingOk.setEnabled(false);
        Animation animation = AnimationUtils.loadAnimation(AddFixingActivity.this, R.anim.wait_loading);
        animation.setInterpolator(new LinearInterpolator());
        image_loading.startAnimation(animation);

        // Only the first QR code is used, since this path submits a single item; it also seeds
        // every renamed file name.
        qrcode = dataManager.getFixingQRcode().get(0);
        // Both lists are cleared because a failed earlier attempt may have left entries behind.
        compress.clear();
        renameCompressedPaths.clear();
        compressImgAndVid();
    }

    /**
     * Builds the single-item appeal form; the "_1" keys carry item 0's QR code and description,
     * and "tag" matches the upload's tag.
     */
    private HashMap<String, String> submitNoGeneralDescribe(){
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("token", dataManager.getToken());
        hashMap.put("tag", String.valueOf(dataManager.getTimeStamp()));
        hashMap.put("article_count", String.valueOf(dataManager.getNumFixing()));
        hashMap.put("batch_no_1", dataManager.getFixingQRcode().get(0));
        hashMap.put("description_1", dataManager.getProblemDescribe().get(0));
        return hashMap;
    }

    /**
     * Works only on item 0, since this screen submits exactly one item.
     */
    private void compressImgAndVid() {
        Boolean errorPath = false;

        JSONObject oneData = dataManager.getUploadImgVid().optJSONObject(0);
        JSONArray pathsArray = oneData.optJSONArray("paths");
        log.debug("in ready upload deal, ready paths=" + pathsArray.toString());
        // Drops paths whose files are gone (KitKat and later only, for JSONArray.remove) so that
        // the upload never posts a missing file.
        for(int i = 0; i < pathsArray.length(); i++){
            File isExistPath = new File(pathsArray.optString(i));
            if(!isExistPath.exists()){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    errorPath = true;
                    pathsArray.remove(i);
                    // the next path has moved to index i
                    i--;
                    log.info("in ready upload deal, image/video path not exist, delete");
                } else {
                    log.warn("in ready upload deal, image/video path not exist, delete path failure");
                }
            }
        }
        // The pruned array is stored back only when something was removed.
        if (errorPath){
            try {
                oneData.put("paths", pathsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dataManager.setUploadImgVidNew(0, oneData);
        }
        // Counts the images plus the videos; VideoCompressor compares compress.size() against this
        // total.
        pathsLength = pathsArray.length();
        videoPath.clear();
        if(pathsLength > 0){
            for (int k = 1; k <= pathsArray.length(); k++) {
                String path = pathsArray.optString(k-1);
                // The extension is the text after the last dot and compared case-sensitively; for
                // example "a.MP4" and "noext" both go to the image list.
                int posi = path.lastIndexOf(".");
                String filePostfix = path.substring(posi + 1);
                if (filePostfix.equals("mp4") || filePostfix.equals("3gp") || filePostfix.equals("mov")) {
                    videoPath.add(path);
                } else {
                    compress.add(path);
                }
            }
            // Videos go first through a chain of compressors and images wait in compress; with no
            // videos the images are renamed and uploaded at once.
            if (videoPath.size() > 0) {
                upHint.setText(getString(R.string.video_compressing));
                videoCompressTask = new VideoCompressor().execute();
            } else {
                for (int o = 0; o < compress.size(); o++) {
                    // RenamePath gets the QR code and the list index; an empty result is skipped,
                    // so that file is not uploaded.
                    String outputFileName = new RenamePath().fileRename(compress.get(o), qrcode, o);
                    if (!outputFileName.equals("")) {
                        renameCompressedPaths.add(outputFileName);
                    }
                }
                // The item's stored paths are swapped for the renamed ones before the upload, so a
                // saved temp or permanent order points at those files.
                dataManager.updateUploadImgVidOnePaths(0, getPathJsonArray());
                fileTask = new UploadTask().execute();
            }
        } else {
            log.info("in ready upload deal, no file need upload");
            // With no files left the appeal goes straight out, skipping compression and upload.
            this.httpData = submitNoGeneralDescribe();
            appealTask = new HttpTask().execute();
        }
    }

    /**
     * Copies the upload queue into a JSONArray; this must run before UploadTask starts, since the
     * upload empties the list.
     */
    private JSONArray getPathJsonArray(){
        JSONArray jsonArray = new JSONArray();
        for (int i =0; i<renameCompressedPaths.size(); i++){
            jsonArray.put(renameCompressedPaths.get(i));
        }
        return jsonArray;
    }

    /**
     * Posts the appeal form to the "appeal" endpoint and passes the raw response to dealResult.
     */
    private class HttpTask extends AsyncTask<Void, Void, String> {
        final String url = "appeal";
        @Override
        protected void onPreExecute() {
            upHint.setText(getString(R.string.submitting));
            // The token is removed from a copy, leaving httpData itself intact for the post.
            HashMap<String, String> loggedData = new HashMap<String, String>(httpData);
            loggedData.remove("token");
            log.info("appeal-http submit order=" + loggedData.toString());
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (isCancelled()) {
                return null;
            }
            String respons = new HttpHelper().doPost(url, httpData, "");
            return respons;
        }

        @Override
        protected void onPostExecute(String s) {
            // A cancelled task stops here; onStop has already restored the controls.
            if (isCancelled()){
                log.info("appealTask "+"cancel");
                return;
            }
            dealResult(s);
            log.info("appeal-http,response="+s);
        }
    }

    /**
     * Uploads renameCompressedPaths one file per post to the "file" endpoint, retrying within a
     * fixed number of passes.
     */
    private class UploadTask extends AsyncTask<Void, Integer, String> {
        final String url = "file";
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        @Override
        protected void onPreExecute() {
            upHint.setText(getString(R.string.uploading));
            hashMap.put("token", dataManager.getToken());
            // The tag is the OK-button timestamp, which links these files to the appeal post sent
            // afterwards.
            hashMap.put("tag", String.valueOf(dataManager.getTimeStamp()));
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (isCancelled()) {
                return null;
            }
            log.debug("upload file, task do in background");
            int uploadCount = 0, netConnectAccount = 0;
            String upload = getString(R.string.submit_fixing_order_failure), err_msg = "";
            // One pass budget covers all files and all retries: three files take three accepted
            // posts, and each rejected or failed post uses another pass.
            for(int j = 0; j < getResources().getInteger(R.integer.unexpected_reuploads); j++) {
                JSONObject jsonObject = null;
                uploadCount++;

                // The head of the queue is always posted; it is removed only once the server
                // accepts it, so a rejected file is sent again next pass.
                String response = new HttpHelper().doPost(url, hashMap, renameCompressedPaths.get(0));
                log.info("upload file, response value=" + response);

                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    log.debug("upload file, json not null="+jsonObject.toString());
                    // An "Error" value of "0" means accepted; any other code is turned into a
                    // message that is kept for the final failure text.
                    if (jsonObject.optString("Error").equals("0")) {
                        log.info("the " + (j + 1) + " file upload succ");
                        renameCompressedPaths.remove(0);
                    } else {
                        ErrorCode errorCode = new ErrorCode(getApplicationContext());
                        err_msg = errorCode.errorResult(Integer.valueOf(jsonObject.optString("Error")));
                    }
                } else {
                    // A response that is not JSON counts as a network failure.
                    netConnectAccount++;
                    log.debug("upload file, net connect error account=" + netConnectAccount);
                }
                // Reaching the network-failure limit stops at once with the raw response plus
                // net_error.
                if (netConnectAccount >= getResources().getInteger(R.integer.net_connect_error_reuploads)) {
                    log.debug("upload file, could output net error");
                    upload = response + "\n" + getString(R.string.net_error);
                    break;
                }
                // An empty queue means every file was accepted, and the literal "true" tells
                // onPostExecute to move on to the appeal.
                if (renameCompressedPaths.size() == 0) {
                    log.info("upload file whole succ");
                    upload = "true";
                    break;
                }
                // On the last pass with a server error recorded and files left, the result is the
                // failure text plus that error; otherwise the default failure text is returned.
                if (uploadCount == getResources().getInteger(R.integer.unexpected_reuploads) && !err_msg.equals("") && renameCompressedPaths.size() > 0) {
                    upload = getString(R.string.submit_fixing_order_failure) + err_msg;
                    break;
                }
            }
            return upload;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isCancelled()){
                log.info("fileTask "+"cancel");
                return;
            }
            // Any result other than "true" is failure text and is shown as the toast.
            if(s.equals("true")){
                log.debug("upload file return true");
                // The appeal form is built only now, after every file is on the server.
                httpData = submitNoGeneralDescribe();
                appealTask = new HttpTask().execute();
            } else {
                try {
                    image_loading.clearAnimation();
                    wait_submit.setVisibility(View.GONE);
                    addFixing.setOnClickListener(AddFixingActivity.this);
                    addFixing.setEnabled(true);
                    addFixingOk.setOnClickListener(AddFixingActivity.this);
                    addFixingOk.setEnabled(true);
                    // Saves the order, with its renamed paths, to the temp file so it can be
                    // retried later.
                    updateTempOneOrder();
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Compresses videoPath's head; each success either starts the next compressor or, once all
     * files are ready, renames them and starts the upload.
     */
    private class VideoCompressor extends AsyncTask<Void,Void,Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected final Boolean doInBackground(Void... voids) {
            if (isCancelled()) {
                return null;
            }
            // convertVideo returns whether compression succeeded; its output is read from
            // MediaController.cachedFile afterwards.
            Boolean value = MediaController.getInstance().convertVideo(videoPath.get(0));
            return value;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (isCancelled()){
                log.info("videoCompressTask "+"cancel");
                return;
            }
            if (result) {
                log.info("Compression one video successfully!");
                // The compressed output joins compress after the images, so videos are renamed
                // with the higher indexes.
                compress.add(MediaController.cachedFile.getPath());
                videoPath.remove(0);
                // Example: two images and one video give pathsLength 3; after one compression
                // compress holds 3 entries and the upload starts.
                if (compress.size() == pathsLength) {
                    String saveTime = new TimeTransfer().toTransDate(new Date());
                    for (int s = 0; s < compress.size(); s++) {
                        // Indexes run from 0 over compress's order, images first and then videos
                        // in the order they were compressed.
                        String reName = new RenamePath().fileRename(compress.get(s), qrcode, s);
                        renameCompressedPaths.add(reName);
                    }
                    dataManager.updateUploadImgVidOnePaths(0, getPathJsonArray());
                    // The save time is set only on this path; the image-only branch keeps the
                    // earlier time.
                    dataManager.updateUploadImgVidOneLastSaveTime(0, saveTime);
                    fileTask = new UploadTask().execute();
                } else {
                    // Videos are compressed one task at a time, each new task started from the
                    // previous one's result.
                    videoCompressTask = new VideoCompressor().execute();
                }
            } else {
                // A failed compression ends the chain without saving the temp order, and the item
                // keeps its original paths.
                image_loading.clearAnimation();
                wait_submit.setVisibility(View.GONE);
                addFixing.setOnClickListener(AddFixingActivity.this);
                addFixing.setEnabled(true);
                addFixingOk.setOnClickListener(AddFixingActivity.this);
                addFixingOk.setEnabled(true);
                Toast.makeText(getApplicationContext(), getString(R.string.compress_video_failure), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles the appeal response: success saves the order permanently and leaves the screen; the
     * other outcomes restore the UI and save a temp order.
     */
    private void dealResult(String response){
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject returnResult = analysisJson.stringToJsonObject(response);
        if (returnResult != null) {
            // An "Error" of "0" is success; "Appeal_no" is the server's order number, stored with
            // the permanent record.
            if ("0".equals(returnResult.optString("Error"))) {
                log.debug("json.optString(appeal_no)="+returnResult.optString("Appeal_no"));
                log.info("submit order succ："+response);
                dataManager.setSaveOrder(false);
                appeal_no = returnResult.optString("Appeal_no");
                //if exist edit_position, need immediate delete localStore edit_position_value on local permanent edit order
                updatePermanentEdit();
                //completely successfully upload
                FileOperate fileOperate = new FileOperate(AddFixingActivity.this);
                // The temp order is removed because the order now exists on the server; a failed
                // delete is only logged.
                boolean appealSucc = fileOperate.deleteFile(dataManager.getTempOneOrder());
                if(appealSucc){
                    log.info("submit order succ,delete temp order succ");
                } else {
                    log.error("submit order succ,delete temp order failure");
                }
                // Runs after updatePermanentEdit and before leaving, and stores the current item
                // array under appeal_no.
                saveOrderPermanent();
                intentToFixingSucc();
            } else {
                // Server rejection: the controls return, the coded error is shown and the order is
                // kept in the temp file for a retry.
                image_loading.clearAnimation();
                wait_submit.setVisibility(View.GONE);
                addFixing.setOnClickListener(AddFixingActivity.this);
                addFixing.setEnabled(true);
                addFixingOk.setOnClickListener(AddFixingActivity.this);
                addFixingOk.setEnabled(true);
                ErrorCode errorCode = new ErrorCode(AddFixingActivity.this);
                String errorMessage = errorCode.errorResult(Integer.valueOf(returnResult.optString("Error")));
                Toast.makeText(getApplicationContext(), getString(R.string.submit_fixing_order_failure) + errorMessage,
                        Toast.LENGTH_LONG).show();
                updateTempOneOrder();
            }
        } else {
            // No parseable JSON is treated as a network error; the raw response is shown with
            // net_error.
            image_loading.clearAnimation();
            wait_submit.setVisibility(View.GONE);
            addFixing.setOnClickListener(AddFixingActivity.this);
            addFixing.setEnabled(true);
            addFixingOk.setOnClickListener(AddFixingActivity.this);
            addFixingOk.setEnabled(true);
            updateTempOneOrder();
            Toast.makeText(getApplicationContext(),response + "\n" + getString(R.string.net_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes the entry this order was loaded from out of the permanent edit-order array, found
     * through the field or item 0's "edit_position".
     */
    public void updatePermanentEdit(){
        if(edit_position != -1 || dataManager.getUploadImgVid().optJSONObject(0).has("edit_position")) {
            FileOperate fileOperate = new FileOperate(this.getApplicationContext());
            // readFile returns "-1" when the file does not exist and "-2" on an IO error, going by
            // the logs; nothing is changed in either case.
            String jsonString = fileOperate.readFile(dataManager.getPermanentEditOrder());
            switch (jsonString) {
                case "-1":
                case "-2":
                    switch (jsonString) {
                        case "-1":
                            log.warn("submit order succ, exist edit_position, updatePermanentEdit, permanent edit order not exist");
                            break;
                        case "-2":
                            log.error("submit order succ, exist edit_position, updatePermanentEdit, read permanent edit order failure, IO exception");
                            break;
                    }
                    break;
                default:
                    AnalysisJson analysisJson = new AnalysisJson();
                    // A read result that does not parse as an array is logged and left alone.
                    JSONArray fullyPermanentEditOrders = analysisJson.stringToJsonArray(jsonString);
                    if (fullyPermanentEditOrders != null) {
                        // JSONArray.remove needs API 19, so older devices never rewrite the
                        // edit-order file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // With items left, item 0's stored index is used; with none (after the
                            // last delete) the field is used; if items remain but item 0 has no
                            // key, nothing is removed before the rewrite.
                            if(dataManager.getUploadImgVid().length() > 0) {
                                if(dataManager.getUploadImgVid().optJSONObject(0).has("edit_position")){
                                    fullyPermanentEditOrders.remove(dataManager.getUploadImgVid().optJSONObject(0).optInt("edit_position"));
                                }
                            }else {
                                fullyPermanentEditOrders.remove(edit_position);
                            }
                            log.info("submit order succ,updatePermanentEdit, edit_position update, update permanent edit succ");
                            // The array is written back even when nothing was removed.
                            rewritePermanentEdit(fullyPermanentEditOrders);
                        }
                    } else {
                        log.error("submit order succ, exist edit_position, updatePermanentEdit, AnalysisJson error, value=" + jsonString);
                    }
                    break;
            }
        }
    }

    /**
     * Overwrites the permanent edit-order file with the given array; a "0" result from writefile
     * means success.
     */
    private void rewritePermanentEdit(JSONArray array){
        FileOperate fileOpe = new FileOperate(AddFixingActivity.this);
        String saveReValue = fileOpe.writefile(dataManager.getPermanentEditOrder(), array.toString().getBytes());
        if("0".equals(saveReValue)) {
            log.info("submit order succ, exist edit_position, save left permanent edit order succ");
        } else {
            log.error("submit order succ, exist edit_position, save left permanent edit order failure, write failure");
        }
    }

    /**
     * Saves the current item array as the temp order; when it is empty it deletes the temp order
     * and drops the linked permanent edit entry.
     */
    private void updateTempOneOrder(){
        if (dataManager.getUploadImgVid().length() > 0) {
            // Copies the field into item 0 when item 0 lacks it, so a reloaded temp order still
            // knows its permanent edit entry.
            if(edit_position != -1  && !(dataManager.getUploadImgVid().optJSONObject(0).has("edit_position"))){
                dataManager.addPermanentEditPositionToUploadImgVid(edit_position);
            }
            FileOperate fileOperate = new FileOperate(this);
            // The whole item array is written, not only item 0.
            String saveResult = fileOperate.writefile(dataManager.getTempOneOrder(), dataManager.getUploadImgVid().toString().getBytes());
            if("0".equals(saveResult)) {
                log.info("save temp order succ");
            } else {
                log.error("save temp order failure");
            }
        } else {
            // No items are left, so the cached order JSON is cleared before the file goes.
            dataManager.clearBestJson();
            FileOperate fileOperate = new FileOperate(this);
            // The delete is tried once more with a new FileOperate when the first attempt fails.
            boolean removeFixingNumberId = fileOperate.deleteFile(dataManager.getTempOneOrder());
            if(removeFixingNumberId) {
                log.info("add fixing number < 1, delete temp one order succ");
            } else {
                FileOperate retryFileOperate = new FileOperate(this);
                boolean startRemove = retryFileOperate.deleteFile(dataManager.getTempOneOrder());
                if(startRemove) {
                    log.info("add fixing number < 1, delete temp one order succ");
                } else {
                    log.error("add fixing number < 1, delete temp one order failure");
                }
            }
            // An order loaded from the permanent edit store and now emptied is also removed from
            // that store.
            if(edit_position != -1) {
               updatePermanentEdit();
            }
            // Reset so a later order does not inherit the old index.
            edit_position = -1;
        }
    }

    /**
     * Restores the controls before leaving, so they are usable if the user comes back here.
     */
    private void intentToFixingSucc(){
        image_loading.clearAnimation();
        wait_submit.setVisibility(View.GONE);
        addFixing.setOnClickListener(AddFixingActivity.this);
        addFixing.setEnabled(true);
        addFixingOk.setOnClickListener(AddFixingActivity.this);
        addFixingOk.setEnabled(true);

        // Flags read by the order-search screens so they refresh and show the new order.
        dataManager.setSearchOrderHome(true);
        dataManager.setSearchOrder(true);
        dataManager.setGetAllOrder(false);
        startActivity(new Intent(AddFixingActivity.this, SubmitOrderSuccessActivity.class));
    }

    /**
     * Appends this order to the permanent order file, creating the file on "-1"; a "-2" read error
     * only shows a toast and no record is saved.
     */
    private void saveOrderPermanent() {
        FileOperate fileOperate3 = new FileOperate(AddFixingActivity.this);
        String jsonString = fileOperate3.readFile(dataManager.getPermanentOrder());
        switch (jsonString) {
            case "-1":
                JSONObject orderInfo = new JSONObject();
                JSONArray orderRecords = new JSONArray();
                try {
                    orderInfo.put("appeal_no", appeal_no);
                    // The item array holds the renamed paths set before upload; generalDescribe is
                    // empty because single-item orders have none.
                    orderInfo.put("all_product", dataManager.getUploadImgVid());
                    orderInfo.put("generalDescribe", "");
                    orderRecords.put(orderInfo);
                    FileOperate fileOperate8 = new FileOperate(AddFixingActivity.this);
                    String saveValue = fileOperate8.writefile(dataManager.getPermanentOrder(), orderRecords.toString().getBytes());
                    if("0".equals(saveValue)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.save_order_succ),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.save_order_failure),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "-2":
                Toast.makeText(getApplicationContext(), getString(R.string.read_permanent_order_failure), Toast.LENGTH_LONG).show();
                break;
            default:
                // Any other read result is the existing file content, parsed and appended to
                // there.
                saveOrderPermanentGoon(jsonString);
                break;
        }
    }

    /**
     * Parses the stored records, appends the new one and writes the whole array back; unparseable
     * content is logged and nothing is written.
     */
    private void saveOrderPermanentGoon(String jsonS){
        AnalysisJson analysisJson = new AnalysisJson();
        JSONArray permanentOrderRecords = analysisJson.stringToJsonArray(jsonS);
        if (permanentOrderRecords != null) {
            JSONObject newOrderInfo = new JSONObject();
            try {
                newOrderInfo.put("appeal_no", appeal_no);
                newOrderInfo.put("all_product", dataManager.getUploadImgVid());
                newOrderInfo.put("generalDescribe", "");
                // The new record goes at the end, after the orders already saved.
                permanentOrderRecords.put(newOrderInfo);
                FileOperate fileOperate = new FileOperate(AddFixingActivity.this);
                // The file is rewritten in full each time, so its size grows with every saved
                // order.
                String saveValue = fileOperate.writefile(dataManager.getPermanentOrder(), permanentOrderRecords.toString().getBytes());
                if("0".equals(saveValue)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.save_order_succ),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.save_order_failure),
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The file is left as it was, so this order is not recorded permanently.
            log.error("permanent order, stringToJsonArray failure, value=" + jsonS);
        }
    }
}
