/*
 * Serves as the app's Application object and as a process-wide store of login, order, upload and
 * media state that screens read and write through plain getters and setters. Startup work in
 * onCreate runs only when isAppMainProcess reports the main process. That work sets up crash
 * reporting, push, logging, a WebView cache, a thread pool and the server address. A lifecycle
 * callback counts started activities and switches the PermissionService alarm on when the app
 * comes to the foreground and off when it goes to the background. Most getters hand out live
 * references, so callers that mutate a returned list or JSON object change the stored state
 * directly.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.DocumentBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingEditOrderBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderNewProblemBean;
import com.vallator.suponline.HandheldVallator.service.PermissionService;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import darks.log.Logger;
import darks.log.appender.impl.FileDateSizeAppender;
import darks.log.layout.PatternLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.application.BaseApplication;
import per.guojun.basemodule.utils.L;
import per.guojun.mulitipushmodule.PushManager;

import pers.guojun.test.TestTool;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class DataManager extends BaseApplication {

    //视频缓存代理，懒加载
    private HttpProxyCacheServer proxy;
    /**
     * Builds the cache server on the first call and returns that same instance on every later
     * call.
     */
    public HttpProxyCacheServer getProxy() {
        return proxy == null ? (proxy = newProxy()) : proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    /**
     * Compared case-insensitively with the running process name to decide whether onCreate
     * performs its startup work.
     */
    private static final String PROCESS_NAME = "com.vallator.suponline.HandheldVallator";

    /**
     * Held at class level, so every caller sees the same list; setFixingOrderNewProblemBeans swaps
     * the reference rather than copying into it.
     */
    public static List<FixingOrderNewProblemBean> mFixingOrderNewProblemBeans = new ArrayList<>();

    /**
     * Class-level and filled in by onCreate from a string resource, but only in the main process;
     * elsewhere it keeps the empty default.
     */
    public static  String server_address = "";//服务器地址

    /**
     * Also set only by onCreate in the main process, from the default_net_path resource.
     */
    public static  String server_net_path = "";//服务器路径

    /**
     * Strong references to activities added through addActivity; they stay here until
     * removeActivity or clearActivity drops them.
     */
    ArrayList<Activity> mActivities = new ArrayList<>();
    private int orderStatus;
    /**
     * Goes up in onActivityStarted and down in onActivityStopped. The transitions 0→1 and 1→0 mark
     * foreground and background.
     */
    private int activeCount = 0;//0:在后台，大于0:在前台
    /** 判断是否检测更新 */
    private Boolean versionCheck = false;
    /** 运行时是否需要初始化一次维修订单编辑的问题描述和二维码集合的标记 */
    private Boolean managerPermanentOrderFlag = false;
    /** search_order顺便检测一首更新 */
    private Boolean searchOrder = true;
    /** search_order顺便检测一首更新, 首页的 */
    private Boolean searchOrderHome = true;
    /** 是否显示补提订单按钮 */
    private Boolean displaySupplement = false;
    /** 权限，管辖增产号所在的列 */
    private int jurisdict = 100;
    private int checkedId = 0;
    private String company = "";
    private int viewPagerTabItem = 0;
    private String phoneNum = "";// 手机号
    private String newPhoneNum = "";// 新手机号
    private int second = 60;// 短信验证登录，密码重置剩余秒数
    private int advertSecond = 3;// 开机广告页秒数
    private int id = 0;
    private int modifyPassParentId = 0;
    private int parentId = 0;
    private int notFindProductParentId = 0;
    private String name = "";
    private String password = "";
    private String token = "";
    private String deviceId = "";
    private String machineType = "";//机器型号
    private String pushToken = "";//推送Id
    private ArrayList<HashMap<String, String>> noFinishOrderList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> fixedOrderList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> waitCheckOrderList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> dealingOrderList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> finishOrderList = new ArrayList<>();
    private Boolean getAllOrder = false;
    private int editOrderLength = 0;
    /**
     * Replaced wholesale by setEditOrderData and clearEditOrderData, so an array fetched earlier
     * keeps its old contents.
     */
    private JSONArray editOrderData = new JSONArray();
    private String orderNum = "";
    private String orderSubmitTime;
    private String code = "";
    private String xCode = "";//xcode控件输入
    private Boolean editFlag = false;
    private String buttonMessage = "";
    private int numFixing = 1;
    private long timeStamp = 0;//当前的时间戳
    private String contactPerson = "";
    private String email = "";
    private String referee = "";

    private List<DocumentBean> downloadingBeans = new ArrayList<>();

    private JSONObject degree = new JSONObject();

    private ArrayList<String> problemDescribe = new ArrayList<>();

    private ArrayList<String> fixingQRcode = new ArrayList<>();

    /**
     * Each element is a JSONObject created by setUploadImgVid with keys code, problemDescribe,
     * last_save_time, paths and team. The addGeneral and addPermanentEdit methods later add
     * general and edit_position to every element.
     */
    private JSONArray uploadImgVid = new JSONArray();

    private JSONObject bestJson = new JSONObject();

    private JSONObject qrcodeResult = new JSONObject();

    private List<FixingEditOrderBean> mFixingEditOrderBeans = new ArrayList<>();

    private List<FixingEditOrderBean> mFixingEditOrderBeansEditing = new ArrayList<>();
    private List<FixingEditOrderBean> mFixingEditOrderBeansUnediting = new ArrayList<>();

    private String  tempOneOrder = "";

    private String permanentEditOrder = "";
    private String permanentOrder = "";
    /**
     * Null until setFixingOrderListFile is called, so the getter can return null.
     */
    private String fixingOrderListFile;

    public void setManagerPermanentOrderFlag(Boolean managerPermanentOrderFlag) {
        this.managerPermanentOrderFlag = managerPermanentOrderFlag;
    }

    public void setVersionCheck(Boolean versionCheck) {
        this.versionCheck = versionCheck;
    }

    public void setServer_address(String serv){
        server_address = serv;

        System.out.println("server_address="+serv);
    }

    public void setSearchOrder(Boolean searchOrder) {
        this.searchOrder = searchOrder;
    }

    public void setSearchOrderHome(Boolean searchOrderHome) {
        this.searchOrderHome = searchOrderHome;
    }

    public void setDisplaySupplement(Boolean displaySupplement) {
        this.displaySupplement = displaySupplement;
    }

    public void setTempOneOrder(String val){
        tempOneOrder = val;
    }

    public void setPermanentEditOrder(String val){
        permanentEditOrder = val;
    }

    public void setPermanentOrder(String val){
        permanentOrder = val;
    }

    /**
     * Adds or overwrites one key. Under org.json a null value removes the key instead, and a NaN
     * or infinite number throws an exception that is only printed.
     */
    public void setQrcodeResult(String key, Object value) {
        try {
            this.qrcodeResult.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts in a new object instead of emptying the old one, so a reference taken earlier from
     * getQrcodeResult still holds the previous results.
     */
    public void clearQrcodeResult() {
        this.qrcodeResult = null;
        this.qrcodeResult = new JSONObject();
    }

    public void setOrderStatus(int status){orderStatus = status;}

    public void setCompany(String com) {
        company = com;
    }

    public void setEditFlag(Boolean flag) {
        editFlag = flag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setXCode(String code) {
        this.xCode = code;
    }

    public void setButtonMessage(String buttonMessage) {
        this.buttonMessage = buttonMessage;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setContactPerson(String rol) {
        contactPerson = rol;
    }

    public void setParentId(int mParentId) {
        parentId = mParentId;
    }

    public void setNotFindProductParentId(int mParentId) {
        notFindProductParentId = mParentId;
    }

    public void setOrderSubmitTime(String orderSubmitTime) {
        this.orderSubmitTime = orderSubmitTime;
    }

    /**
     * Writes the three keys degree, addition and color into the same object, so each call
     * overwrites the values of the previous one.
     */
    public void setDegree(String degree, String addition, int color) {
        try {
            this.degree.put("degree", degree);
            this.degree.put("addition", addition);
            this.degree.put("color", color);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<DocumentBean> getDownloadingBeans() {
        return downloadingBeans;
    }

    public void setSaveOrder(boolean saveOrder) {
        this.saveOrder = saveOrder;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * Stores the caller's list itself, so clearNoFinishOrderList afterwards also empties that
     * caller's list.
     */
    public void setNoFinishOrderList(ArrayList<HashMap<String, String>> list) {
        this.noFinishOrderList = list;
    }

    public void setEditOrderData(JSONArray list) {
        this.editOrderData = list;
    }

    /**
     * JSONArray.remove exists only from API 19, so callers must check the SDK level themselves.
     * removeUploadImgVid does that check internally.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void updateEditOrderData(int index) {
        this.editOrderData.remove(index);
    }

    public void setEditOrderLength(int editOrderLength) {
        this.editOrderLength = editOrderLength;
    }

    public void setGetAllOrder(Boolean getAllOrder) {
        this.getAllOrder = getAllOrder;
    }

    /**
     * Appends a single order map rather than replacing the list; clearFixedOrderList is the way to
     * reset it. The wait-check, dealing and finish setters behave the same way.
     */
    public void setFixedOrderList(HashMap<String, String> map) {
        this.fixedOrderList.add(map);
    }

    public void removeFixedOrderListAt(int position) {

        this.fixedOrderList.remove(position);
    }

    public void setWaitCheckOrderList(HashMap<String, String> map) {
        this.waitCheckOrderList.add(map);
    }

    public void setDealingOrderList(HashMap<String, String> map) {
        this.dealingOrderList.add(map);
    }

    public void setFinishOrderList(HashMap<String, String> map) {
        this.finishOrderList.add(map);
    }

    /**
     * These clear methods empty the lists in place, so any reference obtained from a getter sees
     * the empty list.
     */
    public void clearNoFinishOrderList() {
        this.noFinishOrderList.clear();
    }

    public void clearFixedOrderList() {
        this.fixedOrderList.clear();
    }

    public void clearWaitCheckOrderList() {
        this.waitCheckOrderList.clear();
    }

    public void clearDealingOrderList() {
        this.dealingOrderList.clear();
    }

    public void clearFinishOrderList() {
        this.finishOrderList.clear();
    }

    /**
     * Swaps in a fresh array instead of clearing; the same applies to clearUploadImgVid and
     * clearBestJson.
     */
    public void clearEditOrderData() {
        this.editOrderData = new JSONArray();
    }

    /**
     * The Integer is unboxed into an int field, so passing null throws a NullPointerException.
     */
    public void setJurisdict(Integer jurisdict) {
        this.jurisdict = jurisdict;
    }

    /**
     * Returns null in any non-main process, because only the main-process branch of onCreate
     * creates the pool.
     */
    public ThreadPoolExecutor getThreadPoolExecutor() {
        return mThreadPoolExecutor;
    }

    private ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * The whole record is appended even when a put fails, in which case it is missing the keys
     * that were not yet written.
     */
    public void setUploadImgVid(String code, String problemDescribe, String last_save_time, JSONArray paths, String team) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("problemDescribe", problemDescribe);
            jsonObject.put("last_save_time", last_save_time);
            jsonObject.put("paths", paths);
            jsonObject.put("team", team);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.uploadImgVid.put(jsonObject);
    }

    /**
     * Replaces the element at position. Under org.json an index past the end pads the array with
     * nulls up to that index.
     */
    public void setUploadImgVidNew(int position,JSONObject jsonObject){
        try {
            this.uploadImgVid.put(position, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void clearUploadImgVid() {
        this.uploadImgVid = new JSONArray();
    }

    /**
     * position must refer to an existing JSONObject element, because optJSONObject returns null
     * otherwise and the put would then fail. The object is changed in place, and writing it back
     * at the same index keeps the array unchanged in shape. The problem and last-save-time
     * variants below work the same way.
     */
    public void updateUploadImgVidOnePaths(int position, JSONArray paths) {

        JSONObject jobj = this.uploadImgVid.optJSONObject(position);
        try {
            jobj.put("paths", paths);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.setUploadImgVidNew(position,jobj);
    }

    public void updateUploadImgVidOneProblem(int position, String problem) {
        JSONObject jobj = this.uploadImgVid.optJSONObject(position);
        try {
            jobj.put("problemDescribe", problem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.setUploadImgVidNew(position,jobj);
    }

    public void updateUploadImgVidOneLastSaveTime(int position, String timeStr) {
        JSONObject jobj = this.uploadImgVid.optJSONObject(position);
        try {
            jobj.put("last_save_time", timeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.setUploadImgVidNew(position,jobj);
    }

    /**
     * Stamps the same whole-device description on every record; when the array is empty nothing
     * happens.
     */
    public void addGeneralDesToUploadImgVid(String str) {//整机描述
        for (int i = 0; i < this.uploadImgVid.length(); i++) {
            JSONObject jobj = this.uploadImgVid.optJSONObject(i);
            try {
                jobj.put("general", str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.setUploadImgVidNew(i,jobj);
        }
    }

    /**
     * Writes one shared edit_position value into every record, overwriting any earlier value.
     */
    public void addPermanentEditPositionToUploadImgVid(int position) {//各层临时保存的位置
        for (int i = 0; i < this.uploadImgVid.length(); i++) {
            JSONObject jobj = this.uploadImgVid.optJSONObject(i);
            try {
                jobj.put("edit_position", position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.setUploadImgVidNew(i, jobj);
        }
    }

    /**
     * Adopts the caller's array as the upload list without copying it.
     */
    public void setUploadImgVidNewAll(JSONArray newPaths) {

        uploadImgVid = newPaths;
    }

    /**
     * Below API 19 the call does nothing, so the record stays in the array.
     */
    public void removeUploadImgVid(int listPosition) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.uploadImgVid.remove(listPosition);
        }
    }


    public void setModifyPassParentId(int modifyPassParentId) {
        this.modifyPassParentId = modifyPassParentId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setNewPhoneNum(String newPhoneNum) {
        this.newPhoneNum = newPhoneNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOrderNum(String orderNum){
        this.orderNum = orderNum;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setNumFixing(int numFixing) {
        this.numFixing = numFixing;
    }

    /**
     * Appends to the end; the New variant replaces at an index and throws
     * IndexOutOfBoundsException when the index is outside the list. The QR code list follows the
     * same pattern.
     */
    public void setProblemDescribe(String problemDescribe) {
        this.problemDescribe.add(problemDescribe);
    }

    public void setProblemDescribeNew(int position, String problemDescribe) {
        this.problemDescribe.set(position, problemDescribe);
    }

    public void removeProblemDescribe(int listPosition) {
        this.problemDescribe.remove(listPosition);
    }

    public void clearProblemDescribe() {
        this.problemDescribe.clear();
    }

    public void setFixingQRcode(String qRcode) {
        this.fixingQRcode.add(qRcode);
    }

    public void setFixingQRcodeNew(int position, String qRcode) {
        this.fixingQRcode.set(position, qRcode);
    }

    public void removeFixingQRcode(int listPosition) {
        this.fixingQRcode.remove(listPosition);
    }

    public void clearFixingQRcode() {
        this.fixingQRcode.clear();
    }

    /**
     * The value is stored as a string and is not parsed into JSON, so readers must use getString
     * and parse it themselves.
     */
    public void setBestJson(String key, String jsonString) {
        try {
            this.bestJson.put(key, jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new object, so a reference obtained earlier through getBestJson keeps its old
     * keys.
     */
    public void clearBestJson() {
        this.bestJson = null;
        this.bestJson = new JSONObject();
    }

    public void setCheckedId(int id) {
        checkedId = id;
    }

    public void setViewPagerTabItem(int viewPagerTabItem) {
        this.viewPagerTabItem = viewPagerTabItem;
    }

    private boolean saveOrder = false;

    private List<LocalMedia> feedList = new ArrayList<>();

    /**
     * 追加图片到feedList
     */

    public void setFeedList(List<LocalMedia> ft) {

        // Copies the elements of ft onto the end of feedList. Calling it twice with the same list
        // duplicates the entries.
        feedList.addAll(ft);

    }

    /**
     * 去掉位置mark及之后的图片，避免图片累积。
     */
    public void trimFeedList(int mark){

        // Drops items from the tail until the size equals mark. For example, size 5 with mark 2
        // removes indices 4, 3 and 2 and leaves 2 items. With mark 0 the list is emptied, and when
        // size ≤ mark nothing changes.
        if(feedList.size()>mark){

            while (feedList.size() > mark) {

                    feedList.remove(feedList.size() - 1);

            }

        }

    }



    public List<FixingOrderNewProblemBean> getFixingOrderNewProblemBeans() {
        return mFixingOrderNewProblemBeans;
    }

    /**
     * Replaces the class-level list for every caller, even though it is called through an
     * instance.
     */
    public void setFixingOrderNewProblemBeans(List<FixingOrderNewProblemBean> fixingOrderNewProblemBeans) {
        DataManager.mFixingOrderNewProblemBeans = fixingOrderNewProblemBeans;
    }

    public void removeAtFeedList(int position){

        feedList.remove(position);

    }

    public void clearFeedList() {
        this.feedList.clear();
    }

    public Boolean getManagerPermanentOrderFlag() {
        return managerPermanentOrderFlag;
    }

    public Boolean getVersionCheck() {
        return versionCheck;
    }

    public String getTempOneOrder(){
        return tempOneOrder;
    }

    public String getPermanentEditOrder(){
        return permanentEditOrder;
    }

    public String getPermanentOrder(){
        return permanentOrder;
    }

    public Boolean getSearchOrder() {
        return searchOrder;
    }

    public Boolean getSearchOrderHome() {
        return searchOrderHome;
    }

    public Boolean getDisplaySupplement() {
        return displaySupplement;
    }

    public JSONObject getQrcodeResult(){
        return qrcodeResult;
    }

    public int getOrderStatus(){return orderStatus;}

    public String getCompany() {
        return company;
    }

    public Boolean getEditFlag() {
        return editFlag;
    }

    public String getCode() {
        return code;
    }

    public String getXCode() {
        return xCode;
    }

    public String getButtonMessage() {
        return this.buttonMessage;
    }

    public String getReferee() {
        return referee;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getEmail() {
        return email;
    }

    public int getParentId() {
        return parentId;
    }

    public int getNotFindProductParentId() {
        return notFindProductParentId;
    }

    public boolean getSaveOrder() {
        return saveOrder;
    }

    /**
     * Auto-boxes the int countdown value.
     */
    public Integer getSecond() {
        return second;
    }

    public ArrayList<HashMap<String, String>> getNoFinishOrderList() {
        return noFinishOrderList;
    }

    public JSONArray getEditOrderData() {
        return editOrderData;
    }

    public int getEditOrderLength() {
        return editOrderLength;
    }

    public Boolean getGetAllOrder() {
        return getAllOrder;
    }

    public ArrayList<HashMap<String, String>> getFixedOrderList() {
        return fixedOrderList;
    }

    public ArrayList<HashMap<String, String>> getWaitCheckOrderList() {
        return waitCheckOrderList;
    }

    public ArrayList<HashMap<String, String>> getDealingOrderList() {
        return dealingOrderList;
    }

    public ArrayList<HashMap<String, String>> getFinishOrderList() {
        return finishOrderList;
    }

    public Integer getJurisdict() {
        return jurisdict;
    }

    public JSONArray getUploadImgVid() {
        return uploadImgVid;
    }

    public int getModifyPassParentId() {
        return modifyPassParentId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns the value stored by setDeviceId.
     */
    public String getDeviceId_2() {
        return deviceId;
    }

    public String getOrderNum(){
        return orderNum;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getNumFixing() {
        return numFixing;
    }

    public ArrayList<String> getProblemDescribe() {
        return problemDescribe;
    }

    public ArrayList<String> getFixingQRcode() {
        return fixingQRcode;
    }

    public JSONObject getBestJson() {
        return bestJson;
    }

    public int getCheckedId() {
        return checkedId;
    }

    public int getViewPagerTabItem() {
        return viewPagerTabItem;
    }

    public String getOrderSubmitTime() {
        return orderSubmitTime;
    }

    public JSONObject getDegree() {
        return degree;
    }

    public List<LocalMedia> getFeedList() {

        return this.feedList;

    }

    public List<FixingEditOrderBean> getFixingEditOrderBeans() {
        return mFixingEditOrderBeans;
    }

    public void setFixingEditOrderBeans(List<FixingEditOrderBean> fixingEditOrderBeans) {
        this.mFixingEditOrderBeans = fixingEditOrderBeans;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed before any class from a secondary dex file is loaded. That is
        // why it runs right after the base context is attached and before Tinker is installed.
        super.attachBaseContext(base);
        MultiDex.install(this);
        Beta.installTinker();//安装Tinker
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Android can start this Application in more than one process for the same app; this guard
        // keeps the initialisation below to the main process.
        if (isAppMainProcess()) {//如果为主进程
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

            //初始化推送
            PushManager.getInstance().initPushService();
            listenForeBackground();
            TestTool.install(this);
            Logger.Android.setApplication(this);
            setLogger();

            //H5缓存网页资源
            WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
            L.e(getExternalCacheDir() + "CacheWebViewCache");
            // The cache directory is created when missing so the interceptor has a writable path
            // before it is initialised.
            File file = new File(getExternalCacheDir(), "CacheWebViewCache");
            if (!file.exists()) {
                file.mkdirs();
            }
            builder.setCachePath(file)//自定义缓存目录
                    .setCacheType(CacheType.FORCE);//缓存方式
            builder.setDebug(true);
            //初始化单例
            WebViewCacheInterceptorInst.getInstance().init(builder);
            // Turns the flag on at each process start, so the edit-order problem and QR code
            // collections are set up once per run.
            managerPermanentOrderFlag = true;// 在应用创建之际，设置该值为true

            /** 构建自己的线程池 */
            ThreadFactory factory = new ThreadFactoryBuilder().setNameFormat("BaseModule-threadFactory-%d").build();
            // Core size 0, an unbounded maximum and a SynchronousQueue mean each task is handed
            // straight to an idle thread or to a new one; nothing waits in a queue. Threads idle
            // for 60 seconds are ended, so the pool shrinks to zero when unused.
            mThreadPoolExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), factory);

            // Goes through setServer_address so the static field is set and the value is printed
            // to standard output.
            setServer_address(BaseApplication.getApplication().getString(R.string.basemodule_base_url));
            server_net_path = getString(R.string.default_net_path);
        }


    }

    /**
     * 配置日志
     */
    public void setLogger() {
        // Adds a file appender to the root logger only when the external Log directory can be
        // created; otherwise only a failure message is printed.
        FileOperate fileOperate = new FileOperate(getApplicationContext());
        File logPath = fileOperate.createFileExternal("Log");
        if (null != logPath) {
            System.out.println("Log file create succ");
            Logger rlogger = Logger.getRootLogger();
            FileDateSizeAppender fileAppender = new FileDateSizeAppender();
            fileAppender.setName("FILE");
            fileAppender.setLayout(new PatternLayout());
            // Each line holds a timestamp, the %f and %p fields in brackets, then the message and
            // a line break.
            fileAppender.getLayout().setPattern("%d{yyyy-MM-dd HH:mm:ss} [%f][%p] - %m%n");
            TimeTransfer timeTransfer = new TimeTransfer();
            // The current date, formatted by TimeTransfer, goes into the file name, giving one
            // log_<date>.txt file per formatted date inside the Log directory.
            fileAppender.setFileName(logPath.getAbsolutePath() + "/log_" + timeTransfer.toTransDate_(new Date()) + ".txt");
            fileAppender.setBuffered(false);
            // 1024 × 1024 × 10 = 10,485,760 bytes, or 10 MiB, per file, with files kept for 7
            // days; writes are unbuffered and asynchronous.
            fileAppender.setMaxSize(1024 * 1024 * 10);
            fileAppender.setKeepDay(7);
            fileAppender.setAsync(true);
            rlogger.addAppender(fileAppender);
        } else {
            System.out.println("create log file failure");
        }
    }

    private void listenForeBackground() {
        // Only the started and stopped callbacks do work. A new activity starts before the old one
        // stops, so moving between screens never brings the count down to 0.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

                // A 0→1 change means the first visible activity: the PermissionService alarm is
                // turned on if it is not already on. Example: activity A starts (0→1, alarm on), B
                // starts (2), A stops (1), B stops (0, alarm off).
                if (activeCount == 0) {//切到前台
                    System.out.println("datamanager: 切换到前台");

                    boolean shouldStartAlarm = PermissionService.isServiceAlarmOn(getApplicationContext());
                    System.out.println("datamanager, shouldStartAlarm=" + shouldStartAlarm);
                    if (!shouldStartAlarm) {
                        PermissionService.setServiceAlarm(getApplicationContext(), true);
                    }
                    System.out.println("datamanager: start permissionSer");
                }
                activeCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // On the 1→0 change the app has gone to the background, so a running alarm is
                // cancelled.
                activeCount--;
                if (activeCount == 0) {
                    System.out.println("datamanager: 切换到后台");

                    boolean shouldStartAlarm = PermissionService.isServiceAlarmOn(getApplicationContext());
                    System.out.println("datamanager, shouldStartAlarm=" + shouldStartAlarm);
                    if (shouldStartAlarm) {
                        PermissionService.setServiceAlarm(getApplicationContext(), false);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Scans the running processes for a matching pid and returns an empty string when no entry
     * matches.
     */
    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    /**
     * Works out the current process name from its pid, then compares it with PROCESS_NAME.
     */
    public static boolean isAppMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            String processName = getAppNameByPID(getApplication(), pid);
            // An unknown name, and likewise any exception below, is treated as the main process,
            // so in those cases initialisation still runs.
            if (TextUtils.isEmpty(processName)) {
                return true;
            }else {
                return PROCESS_NAME.equalsIgnoreCase(processName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            mActivities.add(activity);
        }
    }

    /**
     * Finishes every registered activity first and then drops all references, leaving the registry
     * empty.
     */
    public void clearActivity() {
        for (Activity activity:mActivities) {
            activity.finish();
        }
        mActivities.clear();
    }

    /**
     * Removes only when the activity is present; null or unknown activities are ignored.
     */
    public void removeActivity(Activity activity) {
        if (activity != null && mActivities.contains(activity)) {
            mActivities.remove(activity);
        }
    }

    public String getFixingOrderListFile() {
        return fixingOrderListFile;
    }

    public void setFixingOrderListFile(String fixingOrderListFile) {
        this.fixingOrderListFile = fixingOrderListFile;
    }

    public List<FixingEditOrderBean> getFixingEditOrderBeansEditing() {
        return mFixingEditOrderBeansEditing;
    }

    public void setFixingEditOrderBeansEditing(List<FixingEditOrderBean> fixingEditOrderBeansEditing) {
        this.mFixingEditOrderBeansEditing = fixingEditOrderBeansEditing;
    }


    public List<FixingEditOrderBean> getFixingEditOrderBeansUnediting() {
        return mFixingEditOrderBeansUnediting;
    }

    public void setFixingEditOrderBeansUnediting(List<FixingEditOrderBean> fixingEditOrderBeansUnediting) {
        this.mFixingEditOrderBeansUnediting = fixingEditOrderBeansUnediting;
    }

    public int getAdvertSecond() {
        return advertSecond;
    }

    public void setAdvertSecond(int advertSecond) {
        this.advertSecond = advertSecond;
    }
}
