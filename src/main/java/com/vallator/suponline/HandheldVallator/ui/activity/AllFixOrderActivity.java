/*
 * Shows the user's repair orders in a tabbed pager and keeps the app-wide order lists in
 * DataManager current. Each onStart first moves any single temporary order file into the permanent
 * edit-order file. Then, if DataManager's search flag is set and a token exists, it clears the
 * cached lists, loads saved edit orders from file and starts an AsyncTask GET to "appeal/list".
 * The server's orders are sorted by status into waiting-check, dealing and finished lists, plus
 * the all-orders list, and lagging orders recorded in the permanent-order file are pruned. onStop
 * saves the selected tab and cancels a running request.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.DealOrderStatus;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.adapter.PagerAdapter;

import darks.log.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class AllFixOrderActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(AllFixOrderActivity.class);
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DataManager dataManager;
    private ImageView noOrderHint;
    /**
     * Holds the running list request so onStop can cancel it; it is replaced on every reload.
     */
    private AsyncTask listTask;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_fix_order);
        log.warn("savedInstanceState=" + savedInstanceState);
        // Title settings handed to XActionBar, with DisplayMessageRxActivity as the up target; a
        // JSONException only skips the remaining keys.
        final JSONObject titleParam = new JSONObject();
        try {
            titleParam.put("isParent",true);
            titleParam.put("parentId",R.string.up_home);
            titleParam.put("titleId",R.string.my_fix_order);
            titleParam.put("moreReturn",false);
            titleParam.put("toClass",DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(titleParam);
        // Must run before the adapter setup below, because init assigns viewPager and tabLayout.
        init();
                //将显示维修单列表的pagerview与for循环结合
        try {
            //noinspection deprecation
            PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            // setupWithViewPager builds one tab per adapter page, so the loop relabels tabs by
            // index from tab_title; if the array is shorter than the tab count, the index
            // exception is caught below.
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabLayout.getTabCount(); i++)
                tabLayout.getTabAt(i).setText(getResources().getStringArray(R.array.tab_title)[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        //获取dataManager
        dataManager = ((DataManager) this.getApplication());
        tabLayout = (TabLayout) findViewById(R.id.tab_fixing_title);
        viewPager = (ViewPager) findViewById(R.id.fixing_pager);
        // Uses 70 as the left and right margin, in pixels, of every tab.
        setTabWidth(tabLayout, 70);

        noOrderHint = (ImageView) findViewById(R.id.origin_order_fixing_message);
    }

    //多次调用onStart
    @Override
    public void onStart() {
        super.onStart();

        log.info("in to on start");
        log.info("view pager tab item=" + dataManager.getViewPagerTabItem());
        // Restores the tab that onStop saved; onStart runs on every return to the screen.
        viewPager.setCurrentItem(dataManager.getViewPagerTabItem());
        //查找临时 一个 订单
        checkTempOneOrder();
        // The cached lists are emptied before reloading so repeated onStart calls do not duplicate
        // entries; the hint is hidden whenever any list had entries.
        if (dataManager.getSearchOrder()) {
            if (dataManager.getFixedOrderList().size() != 0) {
                noOrderHint.setVisibility(View.GONE);
                dataManager.clearFixedOrderList();
            }
            if (dataManager.getWaitCheckOrderList().size() != 0) {
                noOrderHint.setVisibility(View.GONE);
                dataManager.clearWaitCheckOrderList();
            }
            if (dataManager.getDealingOrderList().size() != 0) {
                noOrderHint.setVisibility(View.GONE);
                dataManager.clearDealingOrderList();
            }
            if (dataManager.getFinishOrderList().size() != 0) {
                noOrderHint.setVisibility(View.GONE);
                dataManager.clearFinishOrderList();
            }
            // Without a token nothing is fetched and the lists stay empty; the edit orders are
            // listed before the request's results arrive.
            if (!dataManager.getToken().equals("")) {
                //查找永久编辑订单
                searchPermanentEditData();
                //get请求，结束后显示维修单列表
                listTask = new httpGetTask().execute();
            } else {
                log.warn("on start, token = ‘’");
            }
        } else {
            // No reload is pending, so the hint is shown only when the all-orders list is empty.
            if (dataManager.getFixedOrderList().size() == 0) {
                noOrderHint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dataManager.setViewPagerTabItem(viewPager.getCurrentItem());
        // cancel(true) may interrupt the background GET, and a cancelled AsyncTask does not
        // deliver onPostExecute, so no result is applied after the screen stops.
        if (listTask != null && !listTask.isCancelled()
                && listTask.getStatus() == AsyncTask.Status.RUNNING) {
            listTask.cancel(true);
            listTask = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so this activity is not finished; it resets the checked id to 0 and
        // opens DisplayMessageRxActivity.
        dataManager.setCheckedId(0);
        Intent intent = new Intent(this, DisplayMessageRxActivity.class);
        startActivity(intent);
    }

    /*********************************************************
     *(1)监测非正常终止程序编辑的本地订单记录。
     *(2)用户申请续修非正常终止的订单
     * 读取永久编辑订单，最后一次的操作时间
     *returnResult = "-1";没有永久编辑订单
     *returnResult = "-2";读取IO 异常
     ***********************************************************/
    public void searchPermanentEditData() {
        String permanentEditData;

        permanentEditData = new FileOperate(this).readFile(dataManager.getPermanentEditOrder());

        switch (permanentEditData) {
            case "-1":
                log.info("no permanent edit order");
                // Clears the cached edit orders so none from an earlier read remain.
                dataManager.clearEditOrderData();
                dataManager.setEditOrderLength(0);
                break;
            case "-2":
                log.error("read permanent edit order failure, io wrong");
                Toast.makeText(getApplicationContext(),
                        getString(R.string.read_permanent_edit_failure), Toast.LENGTH_SHORT).show();
                break;
            default:
                log.debug("search permanent edit data succ");
                // Any string other than the two sentinels is treated as the file's JSON content.
                setGoonEdit(permanentEditData);
                break;
        }
    }

    /*********************************************************
     * setGoonEdit(permanentEditData)方法仅在searchPermanentEditData()
     * 获取了永久编辑订单后，进行保存数据的永久编辑时间显示
     *   参数    editOrderData
     *   DataStructure:
     *       JSONArray [
     *                JSONArray[JSONObject]
     *                           |---{edit_time:"2018111711",...}
     *                            ---{last_save_time:"2018111711", }
     *                   ......
     *                ]
     * 每个编辑订单加入维修单列表，显示最后保存时间
     **************************************************************/
    public void setGoonEdit(String result) {
        JSONArray tempEditOrderData;
        // stringToJsonArray yields null when the text does not parse, which the else branch
        // handles.
        tempEditOrderData = new AnalysisJson().stringToJsonArray(result);
        /*editOrderData = {[{},...],[{},...]}*/
        if (tempEditOrderData != null) {

            dataManager.setEditOrderData(tempEditOrderData);
            // The cached length is the loop bound below and tells other code how many edit orders
            // exist.
            dataManager.setEditOrderLength(dataManager.getEditOrderData().length());
            log.info("editOrderData !=null, size=" + dataManager.getEditOrderLength());
            if (dataManager.getEditOrderData().length() > 0) {
                log.info("editOrderData size=" + dataManager.getEditOrderLength());
                for (int i = 0; i < dataManager.getEditOrderLength(); i++) {
                    HashMap<String, String> tempHashMap = new HashMap<>();
                    log.info("result=" + result);
                    // Each element is itself an array of saved snapshots, and the last one holds
                    // the time shown; with 3 snapshots, index 3 - 1 = 2 is read.
                    String tempTime =
                            dataManager.getEditOrderData().optJSONArray(i).optJSONObject(
                                    dataManager.getEditOrderData().optJSONArray(i).length()
                                            - 1).optString("last_save_time");
                    // The other fields get single spaces so the row shows only the save time.
                    tempHashMap.put("orderNum", " ");
                    tempHashMap.put("fixingTime", tempTime);
                    tempHashMap.put("fixingDegree", " ");
                    tempHashMap.put("addtion", " ");
                    dataManager.setFixedOrderList(tempHashMap);
                }
                noOrderHint.setVisibility(View.GONE);
            } else {
                dataManager.setEditOrderLength(0);
                log.info("no premanent edit order data");
                // INVISIBLE rather than GONE, so that dealResult can switch the hint to VISIBLE if
                // the server also returns no orders.
                noOrderHint.setVisibility(View.INVISIBLE);
            }
        } else {
            // When parsing fails, the length is reset so no edit orders are assumed.
            dataManager.setEditOrderLength(0);
            log.info("editOrderData size=" + dataManager.getEditOrderLength());
            log.error("permanent edit order stringToJsonArray failure, editOrder=" + result);
        }
    }

    /****************************************************************
     *   dealResult(String result)方法，用来处理httpGetTask，将请求获取的维修单列表数
     * 据返回，并将维修单的信息解析显示。
     ******************************************************************/
    public void dealResult(String result) {

        // A null object means the response was not a JSON object; the raw text is then shown with
        // the communication error.
        JSONObject resultObject = new AnalysisJson().stringToJsonObject(result);
        if (resultObject != null) {
            //数据请求成功
            if ("0".equals(resultObject.optString("Error"))) {
                log.info("get order succ, all order");
                //数据请求成功，但数据为空
                if (resultObject.optJSONArray("Appeal") == null || resultObject.optJSONArray(
                        "Appeal").length() <= 0) {
                    log.info("Appeal = null");
                    // Only an INVISIBLE hint is made visible; a GONE hint, set because edit orders
                    // are already listed, stays hidden.
                    if (noOrderHint.getVisibility() == View.INVISIBLE) {
                        noOrderHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    //数据请求成功，数据不为空
                    originListDeal(resultObject.optJSONArray("Appeal"));
                    noOrderHint.setVisibility(View.GONE);
                }
            } else {
                //数据请求失败
                Toast.makeText(getApplicationContext(), getString(R.string.get_order_failure)
                        + new ErrorCode(this).errorResult(
                        Integer.valueOf(resultObject.optString("Error"))), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), result + "\n" +
                    getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
        // Marks the fetch as finished whatever its outcome.
        dataManager.setGetAllOrder(true);
    }

    public void originListDeal(JSONArray appealArray) {
        //服务器是按照发单时间，时间依次增加排列的
        //界面显示要求是，时间依次降低，所以需要逆序提取，正序列显示
        String orderNum, temp, permanentOrder, fixingTime, sStatus;
        String[] statusArray;
        int iStatus;
        try {
            // Walks the array from the end; for three orders stored at indices 0, 1 and 2 from
            // oldest to newest, the order is 2, 1, 0, so the newest is listed first.
            for (int i = appealArray.length() - 1; i >= 0; i--) {
                HashMap<String, String> tempHashMap = new HashMap<>();
                JSONObject dealObject = appealArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (dealObject == null) {
                    continue;
                }
                orderNum = dealObject.optString("Service_no");//获取订单序列号
                temp = dealObject.optString("Time");
                fixingTime = new TimeTransfer().toTrans(temp);//转换时间格式
                sStatus = dealObject.optString("Status");
                // An empty or non-numeric Status skips the entry.
                try {
                    iStatus = Integer.valueOf(sStatus);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    continue;
                }
                //在转约期间，重新提交的订单数据会滞后（订单记录在两个数据表，有时间差），
                // 这个订单就不能显示出来，客户端将避免这一现象
                if (dataManager.getManagerPermanentOrderFlag()) {

                    permanentOrder = new FileOperate(this).readFile(dataManager.getPermanentOrder());
                    switch (permanentOrder) {
                        case "-1":
                            //没有永久订单，不需要管理
                            break;
                        case "-2":
                            //永久订单读取IO 异常，不需要管理
                            log.error("read permanent order error, IO exception.");
                            break;
                        default:
                            //判断订单是否为滞后订单数据，即滞后时间未转约成功的订单
                            //获取到的滞后订单，应该在数据库中修改了订单状态，即订单状态>=3
                            if (iStatus >= 3 && !"".equals(permanentOrder)) {
                                log.info("order's status>=3，managerPermanentOrder");
                                managerPermanentOrderGoon(permanentOrder, orderNum);
                            }
                            break;
                    }
                }


                tempHashMap.put("orderNum", getString(R.string.fixing_order_list) + orderNum);
                tempHashMap.put("fixingTime", fixingTime);
                /**********************************************************
                 * 解析订单的显示状态
                 **********************************************************/
                statusArray = new DealOrderStatus(this).orderStatus(iStatus);
                tempHashMap.put("fixingDegree", statusArray[0]);
                tempHashMap.put("addition", statusArray[1]);

                // Routes by label: the first four labels go to waiting-check, the next six go to
                // dealing, and any other label goes to finished. The same map is also added to the
                // all-orders list.
                if (statusArray[0].equals("审核中") || statusArray[0].equals("预审通过")
                        || statusArray[0].equals("审核不通过") || statusArray[0].equals("收到物品")) {
                    //加入待审核列表dataManager
                    dataManager.setWaitCheckOrderList(tempHashMap);
                } else if (statusArray[0].equals("正在维修") || statusArray[0].equals("维修完成")
                        || statusArray[0].equals("物品寄回中") || statusArray[0].equals("发票寄回中")
                        || statusArray[0].equals("报告发回中") || statusArray[0].equals("已评价")) {
                    //加入正在处理列表dataManager
                    dataManager.setDealingOrderList(tempHashMap);
                } else {
                    dataManager.setFinishOrderList(tempHashMap);
                }
                //加入全部维修单列表
                dataManager.setFixedOrderList(tempHashMap);
            }
            // Turns the permanent-order check off after one full pass over the response.
            if (dataManager.getManagerPermanentOrderFlag()) {
                dataManager.setManagerPermanentOrderFlag(false);
                log.info("close permanent order manager");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        log.debug("FixedOrderList size=" + dataManager.getFixedOrderList().size());

    }

    //处理订单滞后时间的
    public void managerPermanentOrderGoon(String permanentOrder, String Service_no) {
        try {
            // The file holds a JSON array of objects keyed by appeal_no, compared below with the
            // server's Service_no.
            JSONArray permanentOrderArray = new JSONArray(permanentOrder);
            for (int i = 0; i < permanentOrderArray.length(); i++) {
                if (permanentOrderArray.optJSONObject(i).optString("appeal_no")
                        .equals(Service_no)) {
                    //判断android SDK 版本是否大于等于19
                    if (Build.VERSION.SDK_INT >= 19) {
                        // Removal shifts the later elements, and the method returns right after,
                        // so at most one matching entry is removed per call.
                        permanentOrderArray.remove(i);
                        log.info("manegerPermanentOrder-Succ");

                        //客户端滞后订单的处理方法，在陆续接到服务器发回的订单状态改变的订单数据时，将其一一删除
                        managerPermanentOrderResave(permanentOrderArray);
                        return;
                    }
                } else {
                    log.debug("this order have managered");
                }
            }
        } catch (JSONException e) {
            log.error("manager permanent order, AnalysisJson error");
            e.printStackTrace();
        }
    }

    //客户端永久滞后订单的重新存储，
    //在原订单后，删除从服务器接收到的状态改变的订单
    public void managerPermanentOrderResave(JSONArray permanentArray) {
        String result;
        // writefile reports success as "0"; any other value only logs a warning, and the in-memory
        // removal is not undone.
        result = new FileOperate(this).writefile(dataManager.getPermanentOrder(),
                permanentArray.toString().getBytes());
        if ("0".equals(result)) {
            log.info("manegerPermanentOrder-Succ and re-save succ");
        } else {
            log.warn("manegerPermanentOrder-Succ and re-save failure, no clearness reason");
        }
    }

    //检查临时订单表单一个订单数据
/*********************************************************
 * tempOrder 读取的临时订单，存在时转入永久编辑订单
 *********************************************************/
    public void checkTempOneOrder() {
        String tempOrder;
        tempOrder = new FileOperate(getApplicationContext()).readFile(dataManager.getTempOneOrder());
        switch (tempOrder) {
            case "-1":
                log.info("no temp one order");
                break;
            case "-2":
                log.error("read temp order failure,IO exception");
                break;
            default:
                // Any content other than the two sentinels is treated as a temp order.
                permanentSaveEditOrder(tempOrder);
                break;
        }
    }

    public void permanentSaveEditOrder(String result) {
        log.debug("in permanent save edit order");
        JSONArray tempOrderArray;
        // The temp order is one flat array of objects; the whole array becomes one element of the
        // permanent edit array, which is the array-of-arrays shape that setGoonEdit reads.
        tempOrderArray = new AnalysisJson().stringToJsonArray(result);
        /*tempOrder = [{},...]*/
        if (tempOrderArray != null) {
            if (tempOrderArray.length() > 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.exist_temp_order),
                        Toast.LENGTH_SHORT).show();
                JSONArray permanentEditArray = new JSONArray();
                String permanentEditData;
                permanentEditData = new FileOperate(getApplicationContext()).
                        readFile(dataManager.getPermanentEditOrder());
                switch (permanentEditData) {
                    case "-1":
                        //editOrder 没有编辑订单
                        permanentEditArray.put(tempOrderArray);
                        break;
                    case "-2":
                        //读取file editOrder 异常
                        log.error("read permanent edit order failure, IO exception");
                        // Returns without writing or deleting anything, so the temp file stays and
                        // the next onStart retries.
                        return;
                    default:
                        permanentEditArray = new AnalysisJson().stringToJsonArray(permanentEditData);
                        if (permanentEditArray != null) {
                            // An edit_position on the first object means the order was resumed
                            // from a saved edit. put(index, value) replaces that element, so
                            // position 1 overwrites the second saved order instead of appending; a
                            // negative position throws and is caught.
                            if (tempOrderArray.optJSONObject(0).has("edit_position")) {
                                try {
                                    log.info("temp order has permanent edit_position");
                                    permanentEditArray.put(tempOrderArray.optJSONObject(0).
                                            optInt("edit_position"), tempOrderArray);
                                } catch (JSONException e) {
                                    log.error("temp order has permanent edit position, put to "
                                            + "permanentEditOrder failure");
                                    e.printStackTrace();
                                }
                            } else {
                                //{[{},{}...,{}],...,[{},..]}
                                permanentEditArray.put(tempOrderArray);
                            }
                        } else {
                            log.error("read permanent edit, AnalysisJson error, value=" + permanentEditData);
                            permanentEditArray = new JSONArray();
                            permanentEditArray.put(tempOrderArray);
                        }
                        break;
                }
                log.info("permannent edit order data=" + permanentEditArray.toString());
                // The temp file is deleted only after the whole array is written with result "0",
                // so a failed write leaves it for a retry.
                if ("0".
                        equals(new FileOperate(getApplicationContext())
                                .writefile(dataManager.getPermanentEditOrder(),
                                        permanentEditArray.toString().getBytes()))) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.save_permanent_order_succ),
                            Toast.LENGTH_SHORT).show();
                    /*永久编辑订单成功，删除临时订单单个的本地缓存，*/
                    boolean deleteResult;
                    deleteResult = new FileOperate(getApplicationContext())
                            .deleteFile(dataManager.getTempOneOrder());
                    if (deleteResult) {
                        log.info("delete temp one order succ");
                    } else {
                        log.error("delete temp one order failure");
                    }
                    // These flags make the list screens reload on their next check, including the
                    // search-flag test later in this onStart.
                    dataManager.setSearchOrderHome(true);
                    dataManager.setSearchOrder(true);
                    dataManager.setGetAllOrder(false);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.save_permanent_order_failure),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // An empty temp array changes nothing, and the temp file is not deleted.
                log.info("read temp order, temp order length < 1");
            }
        } else {
            log.error("read temp order, AnalysisJson error, stringToJsonArray failure, " +
                    "value=" + result);
        }
    }

    public static void setTabWidth(final TabLayout tabLayout, final int padding) {
        // Posted to the view's queue so the code runs after layout, when the tab widths can be
        // read.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Assumes the TabLayout's first child is the strip of tab views, and reads
                    // each tab's private mTextView by reflection. A missing field stops the
                    // resizing of the remaining tabs.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View view = mTabStrip.getChildAt(i);
                        Field f = view.getClass().getDeclaredField("mTextView");
                        f.setAccessible(true);
                        TextView mTextView = (TextView) f.get(view);
                        // Every tab gets the width of its text, with zero padding and the
                        // caller's margin on each side.
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            // A width of 0 means the tab is not laid out yet; measure(0, 0) passes
                            // UNSPECIFIED specs, so the measured width is the text's natural
                            // width.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        view.setPadding(0, 0, 0, 0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                                .getLayoutParams();

                        params.width = width;
                        params.leftMargin = padding;
                        params.rightMargin = padding;
                        view.setLayoutParams(params);

                        view.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A non-static inner class, so it can reach dataManager and dealResult on the activity.
     */
    private class httpGetTask extends AsyncTask<Void, Void, String> {
        final String url = "appeal/list";
        HashMap<String, String> params = new HashMap<>();

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request; the token is read at that moment, and type
            // is fixed to "0".
            params.put("token", dataManager.getToken());
            params.put("type", "0");
        }

        @Override
        protected String doInBackground(Void... values) {
            // Skips the network call if the task was cancelled before it started.
            if (isCancelled()) {
                return null;
            } else {
                //do get appeals message
                String result = new HttpHelper().doGet(url, params);
                return result;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                log.info("listTask cancel");
            } else {
                // A failure is detected by searching the result for the net_request_failure text.
                // On success the search flag is cleared before parsing, so later onStarts do not
                // refetch. On failure the flag stays set and the next onStart retries.
                if (!result.contains(getString(R.string.net_request_failure))) {
                    dataManager.setSearchOrder(false);
                    dealResult(result);
                } else {
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                    // Still marks the fetch as finished after a network failure.
                    dataManager.setGetAllOrder(true);
                }
            }
        }
    }
}
