/*
 * Shows the status history of one repair order fetched from the server, and lets the user cancel
 * the order, enter a courier number or leave an evaluation, depending on the latest status.
 * onCreate or onNewIntent stores the "param" extra as the current order number in the shared
 * DataManager, or sends the user to MainActivity when there is no token. onResume starts
 * HttpGetTask, whose reply goes through dealResult, dealFixingDetailsData and insertDetails to
 * build the timeline rows and size the TimeLineView. Cancelling runs HttpDeleteTask, then
 * dealResultDelete and deleteOrder, which move the order's product array from the permanent order
 * file into the editable order file. The DataManager application object holds the state shared
 * with other screens: token, order number, status and list-refresh flags.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.DealOrderStatus;
import com.vallator.suponline.HandheldVallator.common.DealOrderStatus2;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.TimeLineView;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.BCConvert;
import per.guojun.basemodule.utils.Reflector;

/**
 正在维修的订单的详情页面
 **/

public class FixedDetailsActivity extends BaseRxActivity {

    /**
     * Application object, cast in init, that holds the token, the current order number and the
     * flags other order lists read.
     */
    private DataManager dataManager;
    private LinearLayout fixing_details;    //详情时间列表
    private Button deleteFixed,supExpressNum;     //撤销订单、明确快递
    private LinearLayout userEvalu;  //用户评价
    /**
     * Both tasks are kept so onStop can cancel whichever one is still running when the screen
     * leaves the foreground.
     */
    private AsyncTask appealDetailTask, appealDeleteTask;
    /**
     * Order number taken from the launching intent; it stays null when the activity is recreated
     * from saved state.
     */
    private String param;
    private static Logger log = Logger.getLogger(FixedDetailsActivity.class);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.warn("savedInstanceState="+savedInstanceState);

        // On recreation the extra is not read again, so param stays null and init leaves the order
        // number already held in DataManager unchanged.
        if (savedInstanceState == null){
            param = getIntent().getStringExtra("param");
        }
        // The layout must be set before init, because init looks up views with findViewById.
        setContentView(R.layout.activity_fixed_details);
        init();

        JSONObject json = new JSONObject();
        try {
            json.put("isParent",true);
            // The string resource ids are stored as ints; XActionBar receives them inside this
            // JSON together with the two activity classes and the parent number.
            json.put("parentId",R.string.up_return);
            json.put("titleId",R.string.fixed_details_title);
            json.put("moreReturn",true);
            json.put("parentNum",dataManager.getParentId());
            json.put("oneClass", DisplayMessageRxActivity.class);
            json.put("twoClass", AllFixOrderActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(json);

    }

    /**
     * Handles a new intent for an already running instance, with the same token check as init: an
     * order number and a token store it; an order number with no token restarts at MainActivity
     * with type "appeal".
     */
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        param = intent.getStringExtra("param");
        if(param!=null) {
            if(!"".equals(dataManager.getToken())) {
                // The new number only takes effect in the next onResume, which reads it from
                // DataManager to show it and to request its details.
                dataManager.setOrderNum(param);
            }else{
                Intent tokenIntent = new Intent(this, MainActivity.class);
                tokenIntent.putExtra("type", "appeal");
                tokenIntent.putExtra("param", param);
                startActivity(tokenIntent);
                // Finishing here keeps this screen out of the back stack while MainActivity
                // handles the missing token; the order number travels on as the "param" extra.
                finish();
            }
        }
    }

    /**
     * Binds the views and the DataManager, then applies param: with an empty token the activity
     * hands over to MainActivity and finishes; with a null param nothing is stored.
     */
    private void init(){
        fixing_details = (LinearLayout) findViewById(R.id.fixing_details);
        dataManager = (DataManager) getApplication();
        deleteFixed= (Button) findViewById(R.id.delete_fixed);        //撤销按钮
        supExpressNum= (Button) findViewById(R.id.sup_express_num);
        userEvalu = (LinearLayout) findViewById(R.id.evaluate_button);  //用户评价按钮
        if(param!=null) {
            if(!"".equals(dataManager.getToken())) {
                dataManager.setOrderNum(param);
            }else{
                Intent tokenIntent = new Intent(this, MainActivity.class);
                tokenIntent.putExtra("type", "appeal");
                tokenIntent.putExtra("param", param);
                startActivity(tokenIntent);
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Clears the rows left from a previous visit so that the fresh request in onResume does
        // not add them twice.
        if (fixing_details.getChildCount() != 0) {
            fixing_details.removeAllViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The order number is shown before the request; the request only starts when a token is
        // present, and any exception here is only printed.
        try {
            ((TextView)findViewById(R.id.fixingorder)).setText(dataManager.getOrderNum());
            if(!"".equals(dataManager.getToken())) {
                appealDetailTask = new HttpGetTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only tasks in the RUNNING state are cancelled; a task still pending or already finished
        // is left as it is.
        if (appealDetailTask != null
                && !appealDetailTask.isCancelled()
                && appealDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            appealDetailTask.cancel(true);
            appealDetailTask = null;
        }

        if (appealDeleteTask != null
                && !appealDeleteTask.isCancelled()
                && appealDeleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            appealDeleteTask.cancel(true);
            appealDeleteTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reflector.fixFocusedViewLeak is only called from API 19 upward, with the application as
        // context.
        if (Build.VERSION.SDK_INT >= 19)
            Reflector.fixFocusedViewLeak(getApplication());
    }

    //1.重要内容下载数据的处理
    private  void  dealResult(String result) {
        String bjResult= BCConvert.qj2bj(result);//去除其中的全角符
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject resultJson = analysisJson.stringToJsonObject(bjResult);
        if (resultJson!=null)
        {
            if("0".equals(resultJson.optString("Error")))
            {
                log.info("get order details succ");
                dealFixingDetailsData(resultJson);	  //处理服务器端返回数据
            }
            else {
                Toast.makeText(getApplicationContext(), getString(R.string.get_order_details_failure)
                        +new ErrorCode(this).errorResult(Integer.valueOf(resultJson.optString("Error"))),Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            log.warn("get appeal-details, net error? AnalysisJson error");
            // The converted reply text is shown to the user as it is, followed by the
            // communication-error message.
            Toast.makeText(getApplicationContext(), bjResult+"\n"+getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    //1.1处理获取的订单详情数据,Start
    private void dealFixingDetailsData(JSONObject resultJson){
        // Both optional buttons are hidden first, so that only the checks below can show them
        // again on each refresh.
        userEvalu.setVisibility(View.GONE);     //将用户评价按钮设置为不可见
        supExpressNum.setVisibility(View.GONE);
        ArrayList<HashMap<String, String>> data = new ArrayList<>();      //存放订单详情数据
        //解析JSONArray数据
        JSONArray jsonArray = resultJson.optJSONArray("Appeal_history");
        log.info("details data="+jsonArray.toString());
        //2.1设置订单提交时间
        TextView fixedTime = (TextView) findViewById(R.id.fixedtime);
        TextView degree = (TextView) findViewById(R.id.degree);
        String orderFixedTime = jsonArray.optJSONObject(0).optString("Time");//string类型
        String fixedTime1 = new TimeTransfer().toTrans(orderFixedTime);
        fixedTime.setText(fixedTime1);
        //将维修时间放到dataManager中
        dataManager.setOrderSubmitTime(fixedTime1);
        //2.2取最新的订单状态
        int status = Integer.valueOf(jsonArray.optJSONObject(jsonArray.length()-1).optString("Status"));
        log.info("last status："+status);
        // Example: status 1 shows the courier-number and cancel buttons; status 2 shows only
        // cancel; status 9 hides cancel and shows evaluation, which appears for 8, 9 and 10 only.
        if(status==1){
            supExpressNum.setVisibility(View.VISIBLE);
        }
        //处理是否显示撤销按钮
        if (status <3) {

            deleteFixed.setVisibility(View.VISIBLE);
        } else {
            deleteFixed.setVisibility(View.GONE);
        }

        //处理是否显示评价
        if(status>=8&&status<11){
            userEvalu.setVisibility(View.VISIBLE);
        }
        DealOrderStatus dealOrderStatus = new DealOrderStatus(this);

        String[] orderstatus = dealOrderStatus.orderStatus(status);
        // 如果正在维修的状态与下拉得到的状态一致，就取之前已经赋予过紧急程度，颜色
        if (dataManager.getDegree().optString("degree").equals(orderstatus[0]) &&dataManager
                .getDegree().optString("addition").equals(orderstatus[1])) {
            degree.setText(dataManager.getDegree().optString("degree"));
            degree.setTextColor(dataManager.getDegree().optInt("color"));
        } else {
            //如果需要修改就要判断是否进入搜索界面，然后更改该订单的状态
            dataManager.setSearchOrderHome(true);
            dataManager.setSearchOrder(true);
            dataManager.setGetAllOrder(false);
            //2.3 如果上一页的程度与后台请求回来的程度不同时
            degree.setText(orderstatus[0]);
            // One label gets green, six labels get the primary color, and every other label,
            // including unknown ones, falls to orange.
            switch (orderstatus[0]){
                case "需求完成":
                    degree.setTextColor(ContextCompat.getColor(this, R.color.home_list_green));
                    break;
                case "维修完成":
                case "已评价":
                case "物品寄回中":
                case "正在维修":
                case "发票寄回中":
                case "报告发回中":
                    degree.setTextColor(ContextCompat.getColor(this, R.color.primary));
                    break;
                case "收到物品":
                case "预审通过":
                case "审核不通过":
                case "审核中":
                default:
                    degree.setTextColor(ContextCompat.getColor(this, R.color
                            .home_list_orange));
                    break;
            }
        }
        //压入dataManager的状态位
        dataManager.setOrderStatus(status);

        //进行清空
        if (data.size() > 0) {
            data.clear();//为了避免累加
        }
        //2.4存入时间轴信息
        for (int i = jsonArray.length() - 1; i >=0; i--) {
            HashMap<String,String> temp = new HashMap<>();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // Status is reused here for each entry; the current status has already been saved to
            // DataManager above.
            status  =Integer.valueOf( jsonObject.optString("Status"));
            DealOrderStatus2 dealOrderStatus2 = new DealOrderStatus2(this);
            // Timeline entries use DealOrderStatus2 text, while the header label above comes from
            // DealOrderStatus.
            String orderStatus2 = dealOrderStatus2.orderStatus2(status);
            temp.put("status",orderStatus2);
            temp.put("Time",new TimeTransfer().toTrans(jsonObject.optString("Time")));
            temp.put("service_info",jsonObject.optString("Service_info"));
            temp.put("user_info",jsonObject.optString("User_info"));
            data.add(temp);
        }
        //3.将得到的结果进行内容插入
        insertDetails(data);//开始对布局进行填充

    }
    //1.1处理获取的订单详情数据,End

    //3.内容插入
    private void insertDetails(final ArrayList<HashMap<String, String>> details){
        fixing_details.removeAllViews();
        //用来存储每一条Item的高度，
        final ArrayList<Integer>tempCounts = new ArrayList<>();
        for (int i=0;i<details.size();i++) {
            //创建外部的父布局，父布局是一个LinearLayout
            final LinearLayout oneRow = new LinearLayout(this);
            LinearLayoutCompat.LayoutParams layoutParams1 = new LinearLayoutCompat
                    .LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            oneRow.setLayoutParams(layoutParams1);
            oneRow.setOrientation(LinearLayout.VERTICAL);
            oneRow.setPadding(0,getResources().getInteger(R.integer
                            .order_details_padding),0,getResources().getInteger(R.integer
                            .order_details_padding));
            //内容布局的第一个文本，显示状态
            final TextView timeStr = new TextView(this);
            timeStr.setTextSize(getResources().getInteger(R.integer.fixed_details_basic_text_size));
            timeStr.setTextColor(ContextCompat.getColor(this,R.color.fixed_details_sub));
            timeStr.setPadding(0,0,0,getResources().getInteger(R.integer
                    .fixed_details_text_padding));
            //内容布局的第二个文本，显示时间和维修人员信息
            final TextView serviceStr = new TextView(this);
            serviceStr.setTextSize(getResources().getInteger(R.integer.fixed_details_sub_text_size));
            serviceStr.setTextColor(ContextCompat.getColor(this,R.color.fixed_details_sub));

            String status = details.get(i).get("status");
            String tiStr = (String) details.get(i).get("Time");
            // Example: Time "T", empty service_info and user_info "U" give the detail text "T\nU";
            // empty parts add no blank line.
            if (!details.get(i).get("service_info").equals("")) {
                tiStr += "\n" + details.get(i).get("service_info");
            }
            if (!details.get(i).get("user_info").equals("")) {
                tiStr += "\n" + details.get(i).get("user_info");
            }
            // Index 0 is the newest status, because dealFixingDetailsData built the list in
            // reverse order.
            if (i == 0) {   //最新状态显示颜色不同
                timeStr.setTextColor(ContextCompat.getColor(this,R.color.primary));
                serviceStr.setTextColor(ContextCompat.getColor(this,R.color.primary));
            }
            timeStr.setText(status);
            serviceStr.setText(tiStr);

            //父布局里面的内容
            oneRow.addView(timeStr);
            oneRow.addView(serviceStr);
            //将子布局添加到竖直的布局里面
            fixing_details.addView(oneRow);
            //插入下划线到详细数据的时间轴中去
            try {
                //不为最后一条数据就加上下划线
                if(i!=details.size()-1){
                    // The divider is an empty TextView; its height comes from its text size, an
                    // eighth of the "one" dimension in pixels.
                    TextView composeStr = new TextView(this);
                    composeStr.setBackgroundColor(ContextCompat.getColor(this,R.color.list_divider));
                    composeStr.setTextSize(getResources().getDimension(R.dimen.one)/8);
                    composeStr.setPadding(0,0,getResources().getInteger(R.integer
                            .fixed_details_text_padding),0);
                    fixing_details.addView(composeStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //1.获取最外层父布局的高度
            timeStr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    timeStr.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    log.debug("detail display, textview's height="+oneRow.getMeasuredHeight());
                    //存储第i条Item的总高度
                    tempCounts.add(oneRow.getMeasuredHeight());
                    log.debug("detail display, tempCountsArray="+tempCounts.toString());
                    //获取时间轴的对象
                    if(tempCounts.size()==details.size()){
                        log.debug("tempCounts.size() == details.size()");
                        TimeLineView timeLineView = (TimeLineView) findViewById(R.id.tv_timelines);
                        timeLineView.setTimelineRadius(getResources().getInteger(R.integer
                                .timeline_circle_radius));
                        timeLineView.setTimelineWidth(getResources().getInteger(R.integer
                                .timeline_width));
                        timeLineView.setMarginTop(getResources().getInteger(R.integer
                                .order_details_padding));
                        timeLineView.setTimelineCount(details.size());
                        //传入 每个条目 高度  外加 时间线的外边距
                        timeLineView.setTimelineRadiusDistanceArray(tempCounts);
                    }
                }
            });
        }
    }


    //点击事件处理
    public void detailsClick(View v){
        switch (v.getId()){
            case R.id.delete_fixed:     //撤销按钮
                repealOrder();
                break;
            case R.id.evaluate_intent:      //用户评价按钮
                startActivity(new Intent(this,EvaluateActivity.class));
                break;
            case R.id.sup_express_num:
                startActivity(new Intent(this,InputExpressActivity.class));
                break;
            default:
                log.info("detailsClick-default");
                break;
        }
    }

    /**
     * Asks for confirmation first; only the positive button starts the delete request, and the
     * negative button just closes the dialog.
     */
    private void repealOrder(){

        new AlertDialog.Builder(this).setTitle(getString(R.string.repeal_order_title))
                .setMessage(getString(R.string.repeal_order_text))
                .setPositiveButton(getString(R.string.button_positive), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The task is kept in the field so onStop can cancel it if the user leaves
                        // during the request.
                        appealDeleteTask = new HttpDeleteTask().execute();
                    }
                }).setNegativeButton(getString(R.string.button_negative), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    //11.撤销订单
    private class HttpDeleteTask extends AsyncTask<Void,Void,String> {
        String url = "appeal";
        HashMap<String,String>hashMap = new HashMap<>();
        @Override
        protected void onPreExecute() {
            // The parameters are read on the UI thread at execute time, so the order number is the
            // one current when the user confirmed.
            hashMap.put("token",dataManager.getToken());
            hashMap.put("appeal_no",dataManager.getOrderNum());
        }

        @Override
        protected String doInBackground(Void... params) {
            if(isCancelled())
                return null;
            HttpHelper httpHelper = new HttpHelper();
            String result = httpHelper.doDelete(url,hashMap);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if(isCancelled()){
                log.info("appealDeleteTask cancel");
            }else {
                dealResultDelete(result);
                log.info("appeal-delete http response="+result);
            }
        }
    }

    //获取订单详情
    private class HttpGetTask extends AsyncTask<Void,Void,String> {
        String url = "appeal";
        HashMap<String,String>hashMap = new HashMap<>();
        @Override
        protected void onPreExecute() {
            hashMap.put("token",dataManager.getToken());
            hashMap.put("appeal_no",dataManager.getOrderNum());
        }

        @Override
        protected String doInBackground(Void... params) {
            if(isCancelled())
                return null;
            HttpHelper httpHelper = new HttpHelper();
            String result = httpHelper.doGet(url,hashMap);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if(isCancelled()){
                log.info("appealDetailTask cancel");
            }else {
                log.info("appeal-details-http, result="+result);
                dealResult(result);
            }
        }
    }

    //2.删除订单操作，结果处理
    private  void  dealResultDelete(String result) {
        String bjResult= BCConvert.qj2bj(result);//去除其中的全角符
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject resultJson = analysisJson.stringToJsonObject(bjResult);
        if (resultJson!=null) {
            if("0".equals(resultJson.optString("Error"))) {

                dataManager.setSearchOrderHome(true);
                dataManager.setSearchOrder(true);
                dataManager.setGetAllOrder(false);
                Toast.makeText(getApplicationContext(), getString(R.string.repeal_order_succ), Toast.LENGTH_LONG).show();
                deleteOrder();
                // Parent id 1 resets the checked id to 0 and opens DisplayMessageRxActivity; 2
                // opens AllFixOrderActivity; any other value opens nothing, and this activity is
                // not finished in any case.
                switch(dataManager.getParentId()){
                    case 1:
                        dataManager.setCheckedId(0);
                        startActivity(new Intent(this,DisplayMessageRxActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(this,AllFixOrderActivity.class));
                        break;

                }
            }
            else {
                Toast.makeText(getApplicationContext(), getString(R.string.repeal_order_failure)
                        +new ErrorCode(this).errorResult(Integer.valueOf(resultJson.optString("Error"))),Toast.LENGTH_LONG).show();
            }

        }
        else
        {
            log.warn("repeal order, net error? AnalysisJson error, result= "+bjResult);
            Toast.makeText(getApplicationContext(), bjResult+"\n"+getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    //2.1 撤销需求用到的方法，对永久存储的订单进行删除
    private void deleteOrder(){
        String readResult = new FileOperate(this).readFile(dataManager.getPermanentOrder());
        switch(readResult){
            case "-1":
                log.warn("no permanent order in save, maybe the permanent order was deleted accident");
                break;
            case "-2":
                log.error("read permanentOrder failure, IO exception");
                break;
            default:
                deleteOrderGoon(readResult);
        }
    }

    //2.2 上面方法的延续
    private void deleteOrderGoon(String readResult){
        AnalysisJson analysisJson = new AnalysisJson();
        JSONArray jsonArray = analysisJson.stringToJsonArray(readResult);
        if (jsonArray!=null) {
            //将删除的目标订单与编号相符的订单删除
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i).optString("appeal_no").equals(dataManager.getOrderNum())) {
                    //2.3 先将订单转存为可编辑订单
                    JSONArray resaveData = jsonArray.optJSONObject(i).optJSONArray("all_product");
                    // The copy happens before the removal check, so below API 19 the products
                    // still reach the editable store while the permanent file stays unchanged.
                    repealOrderToEditable(resaveData);

                    if (Build.VERSION.SDK_INT >= 19) {  //JSONArray.remove需要API19
                        jsonArray.remove(i);
                        saveAfterDeleteOrder(jsonArray);
                    } else {
                        log.warn("permanent order repeal order failure, build.version wrong");
                    }
                    // Stops at the first match, so a later entry with the same order number stays
                    // in the file.
                    break;
                }
            }
        }else{
            log.error("permanent order read failure, AnalysisJson error, result="+readResult);
        }
    }

    //2.4 发送撤销订单的请求之后还要保存数据，这一步保存剩余的永久存储订单
    private void saveAfterDeleteOrder(JSONArray remainOrders){
        String writeResult = new FileOperate(this).writefile(dataManager.getPermanentOrder(),remainOrders.toString().getBytes());
        if("0".equals(writeResult)){
            log.info("repeal order, save left permanent order save succ");
        }else{
            log.warn("repeal order, left permanent order save failure, write error");
        }
    }
//将撤销的订单转存到可编辑订单中
    private void repealOrderToEditable(JSONArray oldData){
        TimeTransfer timeTransfer = new TimeTransfer();
        int equal = -1;
        //在后面添加last_save_time，与之前进行分离
        String lastSaveTime = timeTransfer.toTransDate(new Date());
        try {
            // The stamp is put on an object read from the saved order file, so it also appears in
            // that in-memory array.
            oldData.optJSONObject(oldData.length()-1).put("last_save_time",lastSaveTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String readResult = new FileOperate(this).readFile(dataManager.getPermanentEditOrder());
        switch (readResult){
            case "-1":
                // The readFile result is first mapped to a case: 0 means no file, 1 means a read
                // failure, and -1 means the content can be parsed.
                equal = 0;
                break;
            case "-2":
                equal = 1;
                break;
            default:
                equal = -1;
                break;
        }
        switch (equal){
            case 0:

                JSONArray newData = new JSONArray();
                // The file holds an array of product arrays, so a first cancelled order is written
                // as a one-element outer array.
                newData.put(oldData);
                log.debug("permanent edit not exist, new data="+newData.toString());
                String writeResult = new FileOperate(this).writefile(dataManager.getPermanentEditOrder(),newData.toString().getBytes());
                if("0".equals(writeResult)){
                    Toast.makeText(getApplicationContext(),getString(R.string.repeal_order_to_edit),Toast.LENGTH_SHORT).show();
                }else{
                    log.error("repeal order save to permanent edit failure");
                    Toast.makeText(getApplicationContext(),getString(R.string.repeal_order_to_edit_failure),Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // This message is a literal English string, not a string resource like the other
                // messages.
                Toast.makeText(getApplicationContext(),"read permanent edit order failure, IO exception, no way to save order to change to edit order",Toast.LENGTH_SHORT).show();
                break;
            default:
                AnalysisJson analysisJson = new AnalysisJson();
                JSONArray newData1 = analysisJson.stringToJsonArray(readResult);
                log.debug("permanent edit before resave="+newData1);
                if (newData1!=null) {
                    // Example: a file holding [[a],[b]] is rewritten as [[a],[b],[c]], with c
                    // being the stamped product array.
                    newData1.put(oldData);
                    String writeResult1 = new FileOperate(this).writefile(dataManager.getPermanentEditOrder(), newData1.toString().getBytes());
                    if ("0".equals(writeResult1)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.repeal_order_to_edit), Toast.LENGTH_SHORT).show();
                    } else {
                        log.error("repeal order save to permanent edit failure");
                        Toast.makeText(getApplicationContext(), getString(R.string.repeal_order_to_edit_failure), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Content that cannot be parsed is left as it is; only an error is logged, and
                    // no message is shown to the user.
                    log.error("permanent edit AnalysisJson error, read failure, value="+readResult);
                }

        }
    }
}
