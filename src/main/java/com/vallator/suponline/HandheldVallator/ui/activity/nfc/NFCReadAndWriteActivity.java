/*
 * Reads diagnostic data from an NFC tag and shows it as a list of labelled rows. The user picks a
 * read command in a spinner. Foreground dispatch is registered on each resume, and it routes
 * discovered tags into processIntent, either through the launching intent or through onNewIntent.
 * processIntent runs ReadNFC.readInfo on a worker thread with the command current at that moment.
 * Back on the UI thread it turns the returned hex string into bytes and passes them to the parser
 * chosen by that command. Each parser clears the shared dataList, walks the bytes with a running
 * offset, appends one DataBean per field and notifies the adapter that holds the same list.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.nfc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.nfc.DataBean;
import com.vallator.suponline.HandheldVallator.common.DataDefine;
import com.vallator.suponline.HandheldVallator.common.DataTransform;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.utils.ToastUtil;

/**
 * Two threads share state here, but only commandString is written on one thread and read on the
 * other. dataList, the views and the adapter are touched only from UI-thread code: onCreate, the
 * spinner listener, and the runOnUiThread blocks that call the parse methods. FinishTask is the
 * one piece that runs on another thread, and it only calls finish().
 */
public class NFCReadAndWriteActivity extends AppCompatActivity {

    /**
     * Log tag used by the spinner listener and onResume.
     */
    private static final String TAG = "NFCReadAndWriteActivity";



    /**
     * Starts hidden. It replaces mTextView only after a parse finishes without throwing, and
     * nothing in this class hides it again.
     */
    private RecyclerView mRecyclerView;

    /**
     * Built once in onCreate around dataList. The parse methods call notifyDataSetChanged on it
     * after they refill the list.
     */
    private NFCResultAdapter mNFCResultAdapter;

    /**
     * Placeholder shown when the screen opens. It is hidden after the first complete parse and
     * never made visible again.
     */
    private TextView mTextView;

    /**
     * Holds the command choices. Its selected position is turned into a command string by the
     * listener set in onCreate.
     */
    private Spinner mSpinner;


    /**
     * Set by initNFC during onCreate, even when NFC is switched off. onResume reaches the dispatch
     * call with it only after hasNfc has found an enabled adapter.
     */
    private NfcAdapter nfcAdapter;


    private String NFCtag = "";


    /**
     * Display labels for the spinner, index for index with spinnerValues.
     */
    private String[] spinnerItems = {"读底板诊断信息","读背板诊断信息"};
    /**
     * The spinner position indexes this array and spinnerItems alike, so the two must keep the
     * same length and order. Each value is sent to ReadNFC.readInfo and matched by the switch in
     * processIntent. For example, position 1 selects "21", which leads to dataParse2.
     */
    private String[] spinnerValues = {"20","21"};
    /**
     * This exact list object is handed to NFCResultAdapter in onCreate. The parsers clear and
     * refill it in place, so assigning a new list to this field would leave the adapter showing
     * the old one.
     */
    ArrayList<DataBean> dataList = new ArrayList<>();

    /**
     * Written by the spinner listener on the UI thread and read once per tag by the reader thread.
     * volatile makes the latest selection visible to that thread. The initial "20" matches
     * spinnerValues[0], the entry the spinner starts on.
     */
    private volatile String commandString = "20";



    /**
     * Rebuilt on every onResume and passed to enableForegroundDispatch together with
     * mWriteTagFilters.
     */
    PendingIntent mNfcPendingIntent;
    /**
     * Holds only the ndef filter. It is rebuilt on each resume just before the dispatch call.
     */
    IntentFilter[] mWriteTagFilters;

    /**
     * One filter object kept for the life of the activity. onResume adds the wildcard MIME type to
     * this same object every time it runs.
     */
    private IntentFilter ndef=new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);




    /**
     * Each inner array lists a single technology. Foreground dispatch matches a tag that supports
     * every entry of any one inner array, so a tag with any one of these eight technologies is
     * delivered to this activity.
     */
    String[][] techListsArray = new String[][]{new String[]{NfcA.class.getName()},
            new String[]{NfcB.class.getName()}, new String[]{NfcV.class.getName()},
            new String[]{NfcF.class.getName()}, new String[]{MifareClassic.class.getName()},
            new String[]{NdefFormatable.class.getName()}, new String[]{IsoDep.class.getName()},
            new String[]{NfcBarcode.class.getName()}};




    /**
     * Sets up the action bar, the result list and the command spinner, then checks the NFC
     * adapter. A failed check does not stop onCreate, so onResume still runs afterwards and makes
     * its own check before it touches the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcread_and_write);

        // XActionBar.createActionBar reads these keys. The two string resource IDs go in as ints
        // and the target class goes in as a Class object.
        JSONObject tObject = new JSONObject();
        try {
            tObject.put("isParent", true);
            tObject.put("parentId", R.string.up_home);
            tObject.put("titleId", R.string.nfc_title);
            tObject.put("moreReturn", false);
            tObject.put("toClass",DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            // None of these puts uses a null key or a non-finite number, so with these fixed
            // values the catch only logs and the action bar is still created below.
            e.printStackTrace();
        }

        new XActionBar(this).createActionBar(tObject);

        mRecyclerView = (RecyclerView)findViewById(R.id.nfc_data_rv);
        // The list stays hidden until a read has been parsed completely. Until then the text view
        // below is what the user sees.
        mRecyclerView.setVisibility(View.GONE);

        mTextView = (TextView)findViewById(R.id.nfc_data_tv);
        mTextView.setVisibility(View.VISIBLE);

        // Without a layout manager the RecyclerView lays out no rows, so this must be set before
        // data arrives.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // dataList is passed by reference. Rows that the parse methods add appear after their
        // notifyDataSetChanged call, with no need to set the adapter again.
        mNFCResultAdapter = new NFCResultAdapter(this,dataList);
        mRecyclerView.setAdapter(mNFCResultAdapter);



        mSpinner = (Spinner)findViewById(R.id.nfc_command_spinner);
        // The spinner shows the labels in spinnerItems. The listener below maps the chosen
        // position to a command through spinnerValues.
        ArrayAdapter<String> m = new ArrayAdapter<String>(NFCReadAndWriteActivity.this, R.layout.support_simple_spinner_dropdown_item, spinnerItems);

        mSpinner.setAdapter(m);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes spinnerValues directly. Since both arrays have two entries,
                // positions 0 and 1 give "20" and "21".
                commandString = spinnerValues[position];
                Log.d(TAG,"你点击的是:"+commandString);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // When initNFC fails, the activity is not closed at once. A FinishTask on a new Timer
        // calls finish() after 1000 ms, and onResume still runs during that second.
        if (!initNFC()){
            //延时关闭Activity
            new Timer().schedule(new FinishTask(),1000);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        //读取NFC信息,创建意图过滤器，配置tech技术
        Log.i(TAG, "onResume");
        //检测是否有nfc模块
        if (!hasNfc(this)) {
            //延时关闭Activity
            new Timer().schedule(new FinishTask(),1000);
            // With NFC missing or off, the method returns before any adapter call and schedules
            // its own delayed FinishTask, alongside any already scheduled by onCreate.
            return;
        }
        // A guard so the dispatch call below never runs on a null field.
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        }
        //构建PendingIntent
        mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("isrfid", true), 0);
        // The wildcard MIME type lets NDEF_DISCOVERED for any NDEF content reach this activity.
        // addDataType throws only for a malformed type; here that becomes a RuntimeException,
        // which would end the resume.
        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }

        // The filter array, the pending intent built above and techListsArray go into one call.
        // enableForegroundDispatch must be called on the main thread while the activity is
        // resumed, which onResume satisfies.
        mWriteTagFilters = new IntentFilter[]{ndef};
        // The pending intent targets this class with FLAG_ACTIVITY_SINGLE_TOP and an isrfid extra.
        // With this activity on top, a discovered tag returns to this instance through onNewIntent
        // instead of creating a new one.
        nfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mWriteTagFilters, techListsArray);
        // Only a TECH_DISCOVERED launch intent is read here. A launch intent with the TAG or NDEF
        // discovered action is left unprocessed.
        Intent intent = getIntent();
        // onNewIntent never calls setIntent. A launching tech-discovered intent is replaced once
        // it has been processed, so the tag is read only on the first resume.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {
            //开启线程读取数据
            processIntent(intent);
            // The replacement intent names this class but has no action, so the TECH_DISCOVERED
            // check above is false on later resumes.
            setIntent(new Intent(this, getClass()));
        }

    }




    /**
     * Assigns nfcAdapter before testing it, so the field holds the adapter even when NFC is off
     * and the method returns false. It returns true only when an adapter exists and is enabled.
     */
    public boolean initNFC() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            // 设备不支持NFC！
            return false;
        }
        if (!nfcAdapter.isEnabled()) {
            // 请在系统设置中先启用NFC功能！
            return false;
        }
        return true;
    }





    /**
     * 处理NFC标签
     * @param intent
     */
    private void processIntent(Intent intent) {

        // Each call starts its own thread, because ReadNFC.readInfo does tag I/O that can throw
        // IOException. Every change to views or to dataList is posted back with runOnUiThread, and
        // both the toast and finish() run there too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // intent is the method parameter captured by the runnable. An action other
                    // than the three discovered actions leads to no read and no message.
                    String action = intent.getAction();

                    //检测NFC类型是否支持intent
                    if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

                        // The runnable below closes over this local copy, so commandString is not
                        // read again for this tag.
                        final String command = commandString;
                        // The result is treated as a hex string. An empty string means the read
                        // produced nothing; any other value is converted with
                        // DataTransform.hexStringToByte before parsing.
                        final String s = ReadNFC.readInfo(intent,command);

                        // Parsing runs on the UI thread because the parsers clear and add to
                        // dataList and notify the adapter, both bound to the RecyclerView.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!s.equals("")){
                                    // The command captured before the read picks the parser, so
                                    // a spinner change during the read does not affect it. "22"
                                    // has a branch but no spinner entry, so the spinner alone
                                    // never selects it.
                                    try {
                                        // A command that matches no case runs no parser. The views
                                        // below still switch to the list, which then shows
                                        // whatever rows it held before.
                                        switch (command){
                                            case "20":
                                                // dataParse1 and dataParse2 read named fields at
                                                // fixed positions from byte 0. dataParse3 splits the
                                                // bytes into repeated event records.
                                                dataParse1(DataTransform.hexStringToByte(s));
                                                break;
                                            case "21":
                                                dataParse2(DataTransform.hexStringToByte(s));
                                                break;
                                            case "22":
                                                dataParse3(DataTransform.hexStringToByte(s));
                                        }
                                    } catch (RuntimeException e) {
                                        // Any RuntimeException ends up here, such as the
                                        // IndexOutOfBoundsException that System.arraycopy throws
                                        // when a reply is shorter than the field layout. dataList
                                        // was already cleared and holds the rows read before the
                                        // failure, so the adapter is notified to match them. The
                                        // return skips the view swap below.
                                        mNFCResultAdapter.notifyDataSetChanged();
                                        ToastUtil.showLong(getApplicationContext(),"读取数据异常");
                                        return;
                                    }
                                    // Reached only after a full parse. From then on the list
                                    // replaces the placeholder for the rest of the activity's
                                    // life.
                                    mTextView.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }else{
                                    // An empty read shows a message and keeps the screen open,
                                    // with the previous rows unchanged.
                                    ToastUtil.showLong(getApplicationContext(),"读取数据异常");
                                }
                            }
                        });

                    }
                } catch (IOException e) {
                    // A tag I/O failure shows the same message but also finishes the activity,
                    // unlike an empty read or a parse failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showLong(getApplicationContext(),"读取数据异常");
                            finish();
                        }
                    });

                    // Printed on the worker thread, after the toast and finish have been posted to
                    // the UI thread.
                    e.printStackTrace();
                }
            }
        }).start();

    }



    /**
     * 检查NFC是否可用
     *
     * @param c
     * @return true or false
     */
    public boolean hasNfc(Context c) {
        // A null context gives false at once. The adapter is looked up through NfcManager each
        // time instead of using the nfcAdapter field, so the on/off state is current at every
        // resume.
        if (c == null) return false;
        boolean bRet = false;
        NfcManager mNfcManager = (NfcManager) c.getSystemService(Context.NFC_SERVICE);
        NfcAdapter mNfcAdapter = mNfcManager.getDefaultAdapter();
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            bRet = true;
        }
        return bRet;
    }
    /**
     * Receives tags from foreground dispatch while this instance is on top, because the pending
     * intent uses FLAG_ACTIVITY_SINGLE_TOP.
     */
    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is processed directly and not stored with setIntent, so getIntent() never
        // returns a tag intent delivered here.
        processIntent(intent);
    }



    /**
     * Decodes the reply to command "20" as one fixed binary record. offset is a cursor starting at
     * byte 0. For each field the code copies the size DataDefine gives it, advances the cursor by
     * that same size, and adds a row labelled by a string resource. Reserved spans only move the
     * cursor. The statements must follow the on-tag order: adding, removing or resizing one field
     * shifts every field after it. Bytes past the last field are ignored.
     */
    public void dataParse1(byte [] data) {

        // Clearing first means that a parse which fails partway leaves only the rows read so far,
        // never rows from the previous tag.
        dataList.clear();


        // Holds the start of the next unread field. Every copy reads from here, and the following
        // line adds exactly that field's length.
        int offset = 0;

        //WORD				wCSID;
        byte [] wCSIDB = new byte[DataDefine.wCSID];
        System.arraycopy(data,offset,wCSIDB,0,DataDefine.wCSID);
        offset+=DataDefine.wCSID;
        // Rows appear in read order. Each value is the string returned by the decoder chosen for
        // that field.
        dataList.add(new DataBean(getString(R.string.wCSID),NFCDataTransform.GetControllerType(wCSIDB)));


        //BYTE				wRsv0[2];//字节对齐//控制器、安全输出、RDD控制器标识
        offset+=DataDefine.wRsv0;

        //DWORD				dwMasterSoftVer;//主MC51软件版本号
        //DWORD				dwSCnetSoftVer;//SC控制器通信板CPU版本号
        //DWORD				dwCPLDSoftVer;//MC51CPLD板卡CPLD版本号*/
        //DWORD				dwFPGASoftVer;//MC51FPGA板卡FPGA版本号*/
        byte [] dwMasterSoftVerB = new byte[DataDefine.dwMasterSoftVer];
        System.arraycopy(data,offset,dwMasterSoftVerB,0,DataDefine.dwMasterSoftVer);
        offset+=DataDefine.dwMasterSoftVer;
        // The four version fields below are read back to back and share the
        // GetControllerCPUVersion decoder.
        dataList.add(new DataBean(getString(R.string.dwMasterSoftVer),NFCDataTransform.GetControllerCPUVersion(dwMasterSoftVerB)));

        byte [] dwSCnetSoftVerB = new byte[DataDefine.dwSCnetSoftVer];
        System.arraycopy(data,offset,dwSCnetSoftVerB,0,DataDefine.dwSCnetSoftVer);
        offset+=DataDefine.dwSCnetSoftVer;
        dataList.add(new DataBean(getString(R.string.dwSCnetSoftVer),NFCDataTransform.GetControllerCPUVersion(dwSCnetSoftVerB)));


        byte [] dwCPLDSoftVerB = new byte[DataDefine.dwCPLDSoftVer];
        System.arraycopy(data,offset,dwCPLDSoftVerB,0,DataDefine.dwCPLDSoftVer);
        offset+=DataDefine.dwCPLDSoftVer;
        dataList.add(new DataBean(getString(R.string.dwCPLDSoftVer),NFCDataTransform.GetControllerCPUVersion(dwCPLDSoftVerB)));


        byte [] dwFPGASoftVerB = new byte[DataDefine.dwFPGASoftVer];
        System.arraycopy(data,offset,dwFPGASoftVerB,0,DataDefine.dwFPGASoftVer);
        offset+=DataDefine.dwFPGASoftVer;
        dataList.add(new DataBean(getString(R.string.dwFPGASoftVer),NFCDataTransform.GetControllerCPUVersion(dwFPGASoftVerB)));


        //byWorkFlag;//冗余标志
        byte [] byWorkFlagB = new byte[DataDefine.byWorkFlag];
        System.arraycopy(data,offset,byWorkFlagB,0,DataDefine.byWorkFlag);
        offset+=DataDefine.byWorkFlag;
        // The status bytes from here on each go to their own NFCDataTransform decoder. The row
        // text is whatever that decoder returns.
        dataList.add(new DataBean(getString(R.string.byWorkFlag),NFCDataTransform.GetControllerWorkStatus(byWorkFlagB)));


        //byRddComSt;//冗余通道通信状态
        byte [] byRddComStB = new byte[DataDefine.byRddComSt];
        System.arraycopy(data,offset,byRddComStB,0,DataDefine.byRddComSt);
        offset+=DataDefine.byRddComSt;
        dataList.add(new DataBean(getString(R.string.byRddComSt),NFCDataTransform.GetRddComStStatus(byRddComStB)));



        //byCtlCpuAvgLoad;//控制器负荷系数，即控制器主CPU利用率
        byte [] byCtlCpuAvgLoadB = new byte[DataDefine.byCtlCpuAvgLoad];
        System.arraycopy(data,offset,byCtlCpuAvgLoadB,0,DataDefine.byCtlCpuAvgLoad);
        offset+=DataDefine.byCtlCpuAvgLoad;
        // Both load fields, this one and byScnetCpuAvgLoad, are shown through GetPercent.
        dataList.add(new DataBean(getString(R.string.byCtlCpuAvgLoad),NFCDataTransform.GetPercent(byCtlCpuAvgLoadB)));



        //byScnetCpuAvgLoad;//负荷系数，即SC总线通信板CPU利用率
        byte [] byScnetCpuAvgLoadB = new byte[DataDefine.byScnetCpuAvgLoad];
        System.arraycopy(data,offset,byScnetCpuAvgLoadB,0,DataDefine.byScnetCpuAvgLoad);
        offset+=DataDefine.byScnetCpuAvgLoad;
        dataList.add(new DataBean(getString(R.string.byScnetCpuAvgLoad),NFCDataTransform.GetPercent(byScnetCpuAvgLoadB)));




        //byCtlCpuAvgTmp;//控制器温度(偏移为40摄氏度)，主CPU温度,摄氏度
        byte [] byCtlCpuAvgTmpB = new byte[DataDefine.byCtlCpuAvgTmp];
        System.arraycopy(data,offset,byCtlCpuAvgTmpB,0,DataDefine.byCtlCpuAvgTmp);
        offset+=DataDefine.byCtlCpuAvgTmp;
        // The two temperature fields use the same decoder, GetTemperature, one after the other.
        dataList.add(new DataBean(getString(R.string.byCtlCpuAvgTmp),NFCDataTransform.GetTemperature(byCtlCpuAvgTmpB)));


        //byScnetCpuAvgTmp;//控制器温度(偏移为40摄氏度)，SC总线通信板CPU温度,摄氏度
        byte [] byScnetCpuAvgTmpB = new byte[DataDefine.byScnetCpuAvgTmp];
        System.arraycopy(data,offset,byScnetCpuAvgTmpB,0,DataDefine.byScnetCpuAvgTmp);
        offset+=DataDefine.byScnetCpuAvgTmp;
        dataList.add(new DataBean(getString(R.string.byScnetCpuAvgTmp),NFCDataTransform.GetTemperature(byScnetCpuAvgTmpB)));



        //bySysOverloadErr;//bit0~bit2//系统过负荷错误状态
        byte [] bySysOverloadErrB = new byte[DataDefine.bySysOverloadErr];
        System.arraycopy(data,offset,bySysOverloadErrB,0,DataDefine.bySysOverloadErr);
        offset+=DataDefine.bySysOverloadErr;
        //byRsv1[5];//bit3~bit7//字节对齐
        offset+=DataDefine.byRsv1;
        dataList.add(new DataBean(getString(R.string.bySysOverloadErr),NFCDataTransform.GetSysOverloadState(bySysOverloadErrB)));


        //dwSysState;//设备状态字
        byte [] dwSysStateB = new byte[DataDefine.dwSysState];
        System.arraycopy(data,offset,dwSysStateB,0,DataDefine.dwSysState);
        offset+=DataDefine.dwSysState;
        dataList.add(new DataBean(getString(R.string.dwSysState),NFCDataTransform.GetControllerStatus(dwSysStateB)));




        //SysTime;//现地时间
        byte [] SysTimeB = new byte[DataDefine.SysTime];
        System.arraycopy(data,offset,SysTimeB,0,DataDefine.SysTime);
        offset+=DataDefine.SysTime;
        // SysTime uses GetTime, the same decoder as ColdRstTime, WarmRstTime and PowerOffTime
        // further down.
        dataList.add(new DataBean(getString(R.string.SysTime),NFCDataTransform.GetTime(SysTimeB)));



        //byCtlTaskAvgLoad;//负荷系数，即控制器任务平均时间占用系统时间比例
        byte [] byCtlTaskAvgLoadB = new byte[DataDefine.byCtlTaskAvgLoad];
        System.arraycopy(data,offset,byCtlTaskAvgLoadB,0,DataDefine.byCtlTaskAvgLoad);
        offset+=DataDefine.byCtlTaskAvgLoad;
        dataList.add(new DataBean(getString(R.string.byCtlTaskAvgLoad),NFCDataTransform.GetTaskAvgLoad(byCtlTaskAvgLoadB)));


        //wBatVolt;//电池电压,单位0.01V，负值为0XFFFF
        byte [] wBatVoltB = new byte[DataDefine.wBatVolt];
        System.arraycopy(data,offset,wBatVoltB,0,DataDefine.wBatVolt);
        offset+=DataDefine.wBatVolt;
        // The battery voltage goes through GetVolt. The system voltage near the end of the record
        // uses a different decoder, GetwVolt.
        dataList.add(new DataBean(getString(R.string.wBatVolt),NFCDataTransform.GetVolt(wBatVoltB)));

        //wTagRunSt;
        byte [] wTagRunStB = new byte[DataDefine.wTagRunSt];
        System.arraycopy(data,offset,wTagRunStB,0,DataDefine.wTagRunSt);
        offset+=DataDefine.wTagRunSt;
        dataList.add(new DataBean(getString(R.string.wTagRunSt),NFCDataTransform.GetPointRunStatus(wTagRunStB)));



        //控制器CPU负荷
        byte [] ProAvbUsageB = new byte[DataDefine.ProAvbUsage];
        System.arraycopy(data,offset,ProAvbUsageB,0,DataDefine.ProAvbUsage);
        offset+=DataDefine.ProAvbUsage;
        // The bytesToFloat result is multiplied by 100 and concatenated with "%". For example, a
        // stored 0.25 shows as "25.0%", since the float's string form keeps one decimal.
        dataList.add(new DataBean(getString(R.string.ProAvbUsage),DataTransform.bytesToFloat(ProAvbUsageB)*100+"%"));



        //byUserPrgRunStatus
        byte [] byUserPrgRunStatusB = new byte[DataDefine.byUserPrgRunStatus];
        System.arraycopy(data,offset,byUserPrgRunStatusB,0,DataDefine.byUserPrgRunStatus);
        offset+=DataDefine.byUserPrgRunStatus;
        dataList.add(new DataBean(getString(R.string.byUserPrgRunStatus),NFCDataTransform.GetUserFBDStatus(byUserPrgRunStatusB)));


        //byRsvB8;                   //字节对齐0xB8
        byte [] byRsvB8B = new byte[DataDefine.byRsvB8];
        System.arraycopy(data,offset,byRsvB8B,0,DataDefine.byRsvB8);
        offset+=DataDefine.byRsvB8;
        // This reserved field gets a hex row, unlike the other reserved spans in this method,
        // which are skipped without a row.
        dataList.add(new DataBean(getString(R.string.byRsvB8),DataTransform.bytesToHexString(byRsvB8B)));



        //byComScnetSt;             //SCnet通信状态
        byte [] byComScnetStB = new byte[DataDefine.byComScnetSt];
        System.arraycopy(data,offset,byComScnetStB,0,DataDefine.byComScnetSt);
        offset+=DataDefine.byComScnetSt;
        dataList.add(new DataBean(getString(R.string.byComScnetSt),NFCDataTransform.GetCommunicationStatus(byComScnetStB)));



        //bySCnetASt;    //SC总线A网通信状态
        byte [] bySCnetAStB = new byte[DataDefine.bySCnetASt];
        System.arraycopy(data,offset,bySCnetAStB,0,DataDefine.bySCnetASt);
        offset+=DataDefine.bySCnetASt;
        // The A and B bus states share GetScnetStatus and are read one after the other.
        dataList.add(new DataBean(getString(R.string.bySCnetASt),NFCDataTransform.GetScnetStatus(bySCnetAStB)));


        //bySCnetBSt;    //SC总线B网通信状态
        byte [] bySCnetBStB = new byte[DataDefine.bySCnetBSt];
        System.arraycopy(data,offset,bySCnetBStB,0,DataDefine.bySCnetBSt);
        offset+=DataDefine.bySCnetBSt;
        dataList.add(new DataBean(getString(R.string.bySCnetBSt),NFCDataTransform.GetScnetStatus(bySCnetBStB)));



        //byECIAComSt;     //人机接口设备A通信状态
        byte [] byECIAComStB = new byte[DataDefine.byECIAComSt];
        System.arraycopy(data,offset,byECIAComStB,0,DataDefine.byECIAComSt);
        offset+=DataDefine.byECIAComSt;
        // The A and B interface states share GetECICommunicationStatus.
        dataList.add(new DataBean(getString(R.string.byECIAComSt),NFCDataTransform.GetECICommunicationStatus(byECIAComStB)));


        //byECIBComSt;     //人机接口设备B通信状态
        byte [] byECIBComStB = new byte[DataDefine.byECIBComSt];
        System.arraycopy(data,offset,byECIBComStB,0,DataDefine.byECIBComSt);
        offset+=DataDefine.byECIBComSt;
        dataList.add(new DataBean(getString(R.string.byECIBComSt),NFCDataTransform.GetECICommunicationStatus(byECIBComStB)));



        //byIPAddrColli;       //IP地址冲突状态
        byte [] byIPAddrColliB = new byte[DataDefine.byIPAddrColli];
        System.arraycopy(data,offset,byIPAddrColliB,0,DataDefine.byIPAddrColli);
        offset+=DataDefine.byIPAddrColli;
        dataList.add(new DataBean(getString(R.string.byIPAddrColli),NFCDataTransform.GetIPAddressStatus(byIPAddrColliB)));


        //byPPSSynSt;             //PPS同步状态
        byte [] byPPSSynStB = new byte[DataDefine.byPPSSynSt];
        System.arraycopy(data,offset,byPPSSynStB,0,DataDefine.byPPSSynSt);
        offset+=DataDefine.byPPSSynSt;
        dataList.add(new DataBean(getString(R.string.byPPSSynSt),NFCDataTransform.GetPPSSynStatus(byPPSSynStB)));



        //bySntpSt;             //SNPT同步状态
        byte [] bySntpStB = new byte[DataDefine.bySntpSt];
        System.arraycopy(data,offset,bySntpStB,0,DataDefine.bySntpSt);
        offset+=DataDefine.bySntpSt;
        // bySntpSt is decoded with GetPPSSynStatus, the same decoder as byPPSSynSt just above.
        dataList.add(new DataBean(getString(R.string.bySntpSt),NFCDataTransform.GetPPSSynStatus(bySntpStB)));



        //电源状态
        byte [] wPowerStB = new byte[DataDefine.wPowerSt];
        System.arraycopy(data,offset,wPowerStB,0,DataDefine.wPowerSt);
        offset+=DataDefine.wPowerSt;
        // wRsv2 follows wPowerSt directly. The cursor skips both before the row is added, and the
        // row uses only the bytes already copied.
        offset+=DataDefine.wRsv2;
        dataList.add(new DataBean(getString(R.string.wPowerSt),NFCDataTransform.GetVoltStatus(wPowerStB)));



        //dwCSHardwareSt;     //供板卡和模件使用的控制器硬件状态
        byte [] dwCSHardwareStB = new byte[DataDefine.dwCSHardwareSt];
        System.arraycopy(data,offset,dwCSHardwareStB,0,DataDefine.dwCSHardwareSt);
        offset+=DataDefine.dwCSHardwareSt;
        dataList.add(new DataBean(getString(R.string.dwCSHardwareSt),NFCDataTransform.GetContrHardStatus(dwCSHardwareStB)));

        //dwMemSelfChkSt;     //内存自检状态
        byte [] dwMemSelfChkStB = new byte[DataDefine.dwMemSelfChkSt];
        System.arraycopy(data,offset,dwMemSelfChkStB,0,DataDefine.dwMemSelfChkSt);
        offset+=DataDefine.dwMemSelfChkSt;
        dataList.add(new DataBean(getString(R.string.dwMemSelfChkSt),NFCDataTransform.GetContrMemStatus(dwMemSelfChkStB)));

        //ColdRstTime;         //冷启动时间
        byte [] ColdRstTimeB = new byte[DataDefine.ColdRstTime];
        System.arraycopy(data,offset,ColdRstTimeB,0,DataDefine.ColdRstTime);
        offset+=DataDefine.ColdRstTime;
        dataList.add(new DataBean(getString(R.string.ColdRstTime),NFCDataTransform.GetTime(ColdRstTimeB)));


        //WarmRstTime;         //热启动时间
        byte [] WarmRstTimeB = new byte[DataDefine.WarmRstTime];
        System.arraycopy(data,offset,WarmRstTimeB,0,DataDefine.WarmRstTime);
        offset+=DataDefine.WarmRstTime;
        dataList.add(new DataBean(getString(R.string.WarmRstTime),NFCDataTransform.GetTime(WarmRstTimeB)));



        //PowerOffTime;        //断电时间
        byte [] PowerOffTimeB = new byte[DataDefine.PowerOffTime];
        System.arraycopy(data,offset,PowerOffTimeB,0,DataDefine.PowerOffTime);
        offset+=DataDefine.PowerOffTime;
        dataList.add(new DataBean(getString(R.string.PowerOffTime),NFCDataTransform.GetTime(PowerOffTimeB)));


        //byRstMode;           //重启类型信息
        byte [] byRstModeB = new byte[DataDefine.byRstMode];
        System.arraycopy(data,offset,byRstModeB,0,DataDefine.byRstMode);
        offset+=DataDefine.byRstMode;
        dataList.add(new DataBean(getString(R.string.byRstMode),NFCDataTransform.GetContrRestartType(byRstModeB)));


        //byRstCause;          //重启原因信息
        byte [] byRstCauseB = new byte[DataDefine.byRstCause];
        System.arraycopy(data,offset,byRstCauseB,0,DataDefine.byRstCause);
        offset+=DataDefine.byRstCause;
        dataList.add(new DataBean(getString(R.string.byRstCause),NFCDataTransform.GetContrRestartReason(byRstCauseB)));


        //wFailSafeStaAO;      //故障安全输出状态
        byte [] wFailSafeStaAOB = new byte[DataDefine.wFailSafeStaAO];
        System.arraycopy(data,offset,wFailSafeStaAOB,0,DataDefine.wFailSafeStaAO);
        offset+=DataDefine.wFailSafeStaAO;
        // Numeric fields are shown with DataTransform.bytesToInt plus an empty string to make a
        // decimal string. Many counters below follow the same pattern.
        dataList.add(new DataBean(getString(R.string.wFailSafeStaAO),DataTransform.bytesToInt(wFailSafeStaAOB)+""));

        //wFailSafeStaDO;                          //故障安全输出状态
        byte [] wFailSafeStaDOB = new byte[DataDefine.wFailSafeStaDO];
        System.arraycopy(data,offset,wFailSafeStaDOB,0,DataDefine.wFailSafeStaDO);
        offset+=DataDefine.wFailSafeStaDO;
        dataList.add(new DataBean(getString(R.string.wFailSafeStaDO),DataTransform.bytesToInt(wFailSafeStaDOB)+""));

        // WORD				wOOS_StaTag[42];			//仿真状态
        byte [] wOOS_StaTagB = new byte[DataDefine.wOOS_StaTag];
        System.arraycopy(data,offset,wOOS_StaTagB,0,DataDefine.wOOS_StaTag);
        offset+=DataDefine.wOOS_StaTag;
        // The whole wOOS_StaTag span from DataDefine is passed to bytesToInt in one call and shown
        // as a single number. The three tag-status fields that follow are handled the same way.
        dataList.add(new DataBean(getString(R.string.wOOS_StaTag),DataTransform.bytesToInt(wOOS_StaTagB)+""));

        // WORD				wAOF_StaTag[42];			//累积输出强制状态
        byte [] wAOF_StaTagB = new byte[DataDefine.wAOF_StaTag];
        System.arraycopy(data,offset,wAOF_StaTagB,0,DataDefine.wAOF_StaTag);
        offset+=DataDefine.wAOF_StaTag;
        dataList.add(new DataBean(getString(R.string.wAOF_StaTag),DataTransform.bytesToInt(wAOF_StaTagB)+""));
        //WORD				wFORCE_StaTag[42];		//强制状态
        byte [] wFORCE_StaTagB = new byte[DataDefine.wFORCE_StaTag];
        System.arraycopy(data,offset,wFORCE_StaTagB,0,DataDefine.wFORCE_StaTag);
        offset+=DataDefine.wFORCE_StaTag;
        dataList.add(new DataBean(getString(R.string.wFORCE_StaTag),DataTransform.bytesToInt(wFORCE_StaTagB)+""));
        //WORD				wOR_StaTag[42];				//强制域或标志状态
        byte [] wOR_StaTagB = new byte[DataDefine.wOR_StaTag];
        System.arraycopy(data,offset,wOR_StaTagB,0,DataDefine.wOR_StaTag);
        offset+=DataDefine.wOR_StaTag;
        dataList.add(new DataBean(getString(R.string.wOR_StaTag),DataTransform.bytesToInt(wOR_StaTagB)+""));
        //WORD				wCfgSt;			//配置状态字
        byte [] wCfgStB = new byte[DataDefine.wCfgSt];
        System.arraycopy(data,offset,wCfgStB,0,DataDefine.wCfgSt);
        offset+=DataDefine.wCfgSt;
        dataList.add(new DataBean(getString(R.string.wCfgSt),NFCDataTransform.GetConfigStatus(wCfgStB)));
        //dwTaskSt;			//供板卡和模件使用的控制器软件状态字
        byte [] dwTaskStB = new byte[DataDefine.dwTaskSt];
        System.arraycopy(data,offset,dwTaskStB,0,DataDefine.dwTaskSt);
        offset+=DataDefine.dwTaskSt;
        // Configuration, task and library states each have their own decoder. The library version
        // that follows uses GetFBDlibVer.
        dataList.add(new DataBean(getString(R.string.dwTaskSt),NFCDataTransform.GetdwTaskStatus(dwTaskStB)));

        //DWORD				dwFBDlibSt;			//FBD库状态
        byte [] dwFBDlibStB = new byte[DataDefine.dwFBDlibSt];
        System.arraycopy(data,offset,dwFBDlibStB,0,DataDefine.dwFBDlibSt);
        offset+=DataDefine.dwFBDlibSt;
        dataList.add(new DataBean(getString(R.string.dwFBDlibSt),NFCDataTransform.GetFBDLibStatus(dwFBDlibStB)));
        //WORD				wFBDlibVer;			//控制器FBD库卡件版本
        byte [] wFBDlibVerB = new byte[DataDefine.wFBDlibVer];
        System.arraycopy(data,offset,wFBDlibVerB,0,DataDefine.wFBDlibVer);
        offset+=DataDefine.wFBDlibVer;
        dataList.add(new DataBean(getString(R.string.wFBDlibVer),NFCDataTransform.GetFBDlibVer(wFBDlibVerB)));
        //HdwCfgID
        byte [] HdwCfgIDB = new byte[DataDefine.HdwCfgID];
        System.arraycopy(data,offset,HdwCfgIDB,0,DataDefine.HdwCfgID);
        offset+=DataDefine.HdwCfgID;
        // The three configuration IDs are each decoded with GetUUID.
        dataList.add(new DataBean(getString(R.string.HdwCfgID),NFCDataTransform.GetUUID(HdwCfgIDB)));
        //TagCfgID;			//修改过位号配置总UUID
        byte [] TagCfgIDB = new byte[DataDefine.TagCfgID];
        System.arraycopy(data,offset,TagCfgIDB,0,DataDefine.TagCfgID);
        offset+=DataDefine.TagCfgID;
        dataList.add(new DataBean(getString(R.string.TagCfgID),NFCDataTransform.GetUUID(TagCfgIDB)));
        //AllCfgID;			//算法配置总UUID
        byte [] AllCfgIDB = new byte[DataDefine.AllCfgID];
        System.arraycopy(data,offset,AllCfgIDB,0,DataDefine.AllCfgID);
        offset+=DataDefine.AllCfgID;
        dataList.add(new DataBean(getString(R.string.AllCfgID),NFCDataTransform.GetUUID(AllCfgIDB)));
        //FBDLibCfgID;
        byte [] FBDLibCfgIDB = new byte[DataDefine.FBDLibCfgID];
        System.arraycopy(data,offset,FBDLibCfgIDB,0,DataDefine.FBDLibCfgID);
        offset+=DataDefine.FBDLibCfgID;
        // This ID goes to GetUUIDList rather than GetUUID.
        dataList.add(new DataBean(getString(R.string.FBDLibCfgID),NFCDataTransform.GetUUIDList(FBDLibCfgIDB)));

        //byBatChargeState;		        //电池充电状态
        byte [] byBatChargeStateB = new byte[DataDefine.byBatChargeState];
        System.arraycopy(data,offset,byBatChargeStateB,0,DataDefine.byBatChargeState);
        offset+=DataDefine.byBatChargeState;
        dataList.add(new DataBean(getString(R.string.byBatChargeState),NFCDataTransform.GetBatChargeState(byBatChargeStateB)));

        //byCycSynState;				     //冗余热备周期同步状态
        byte [] byCycSynStateB = new byte[DataDefine.byCycSynState];
        System.arraycopy(data,offset,byCycSynStateB,0,DataDefine.byCycSynState);
        offset+=DataDefine.byCycSynState;
        // GetSingleState serves many single-state fields in this method: this one, the instruction
        // and address checks, and most of the hardware self-checks below.
        dataList.add(new DataBean(getString(R.string.byCycSynState),NFCDataTransform.GetSingleState(byCycSynStateB)));
        //WORD				wBATChargeTime;			//电池充电时间
        byte [] wBATChargeTimeB = new byte[DataDefine.wBATChargeTime];
        System.arraycopy(data,offset,wBATChargeTimeB,0,DataDefine.wBATChargeTime);
        offset+=DataDefine.wBATChargeTime;
        dataList.add(new DataBean(getString(R.string.wBATChargeTime),DataTransform.bytesToInt(wBATChargeTimeB)+""));

        //MasterCplTime;					//MC51的CPLD版本预编译时间
        byte [] MasterCplTimeB = new byte[DataDefine.MasterCplTime];
        System.arraycopy(data,offset,MasterCplTimeB,0,DataDefine.MasterCplTime);
        offset+=DataDefine.MasterCplTime;
        // The two compile times use GetTime2. SysTime and the reset and power-off times use
        // GetTime.
        dataList.add(new DataBean(getString(R.string.MasterCplTime),NFCDataTransform.GetTime2(MasterCplTimeB)));

        //SCnetCplTime;					//SC网卡板的CPLD版本预编译时间
        byte [] SCnetCplTimeB = new byte[DataDefine.SCnetCplTime];
        System.arraycopy(data,offset,SCnetCplTimeB,0,DataDefine.SCnetCplTime);
        offset+=DataDefine.SCnetCplTime;
        dataList.add(new DataBean(getString(R.string.SCnetCplTime),NFCDataTransform.GetTime2(SCnetCplTimeB)));



        //byDevSN;				    //设备序列号
        byte [] byDevSNB = new byte[DataDefine.byDevSN];
        System.arraycopy(data,offset,byDevSNB,0,DataDefine.byDevSN);
        offset+=DataDefine.byDevSN;
        // new String(byte[]) decodes with the platform default charset. Every byte of the field
        // goes into the string, including any trailing zero bytes, which become NUL characters.
        dataList.add(new DataBean(getString(R.string.byDevSN),new String(byDevSNB)));


        //WORD				wVolt;	//系统电源电压
        byte [] wVoltB = new byte[DataDefine.wVolt];
        System.arraycopy(data,offset,wVoltB,0,DataDefine.wVolt);
        offset+=DataDefine.wVolt;
        dataList.add(new DataBean(getString(R.string.wVolt),NFCDataTransform.GetwVolt(wVoltB)));

        //dwTagCfgErr;			//控制器位号操作检测标志
        byte [] dwTagCfgErrB = new byte[DataDefine.dwTagCfgErr];
        System.arraycopy(data,offset,dwTagCfgErrB,0,DataDefine.dwTagCfgErr);
        offset+=DataDefine.dwTagCfgErr;
        dataList.add(new DataBean(getString(R.string.dwTagCfgErr),NFCDataTransform.GetTagCfgErr(dwTagCfgErrB)));
        //byOSTaskUsage;			//系统负载使用率
        byte [] byOSTaskUsageB = new byte[DataDefine.byOSTaskUsage];
        System.arraycopy(data,offset,byOSTaskUsageB,0,DataDefine.byOSTaskUsage);
        offset+=DataDefine.byOSTaskUsage;
        dataList.add(new DataBean(getString(R.string.byOSTaskUsage),NFCDataTransform.GetOSTaskUsage(byOSTaskUsageB)));
        //byRegState;			            //寄存器检测状态
        byte [] byRegStateB = new byte[DataDefine.byRegState];
        System.arraycopy(data,offset,byRegStateB,0,DataDefine.byRegState);
        offset+=DataDefine.byRegState;
        dataList.add(new DataBean(getString(R.string.byRegState),NFCDataTransform.GetRegState(byRegStateB)));
        //byInstructionsState;                   //指令重排序检测状态
        byte [] byInstructionsStateB = new byte[DataDefine.byInstructionsState];
        System.arraycopy(data,offset,byInstructionsStateB,0,DataDefine.byInstructionsState);
        offset+=DataDefine.byInstructionsState;
        dataList.add(new DataBean(getString(R.string.byInstructionsState),NFCDataTransform.GetSingleState(byInstructionsStateB)));
        //byAddressCalState;			//地址运算检测状态
        byte [] byAddressCalStateB = new byte[DataDefine.byAddressCalState];
        System.arraycopy(data,offset,byAddressCalStateB,0,DataDefine.byAddressCalState);
        offset+=DataDefine.byAddressCalState;
        dataList.add(new DataBean(getString(R.string.byAddressCalState),NFCDataTransform.GetSingleState(byAddressCalStateB)));

        //byICacheState;				//指令缓存区检测状态
        byte [] byICacheStateB = new byte[DataDefine.byICacheState];
        System.arraycopy(data,offset,byICacheStateB,0,DataDefine.byICacheState);
        offset+=DataDefine.byICacheState;
        // The instruction, data and secondary cache states all share GetICacheState.
        dataList.add(new DataBean(getString(R.string.byICacheState),NFCDataTransform.GetICacheState(byICacheStateB)));
        //byDCacheState;					//数据缓存区检测状态
        byte [] byDCacheStateB = new byte[DataDefine.byDCacheState];
        System.arraycopy(data,offset,byDCacheStateB,0,DataDefine.byDCacheState);
        offset+=DataDefine.byDCacheState;
        dataList.add(new DataBean(getString(R.string.byDCacheState),NFCDataTransform.GetICacheState(byDCacheStateB)));

        //bySubCacheState;			    //二级缓存区检测状态
        byte [] bySubCacheStateB = new byte[DataDefine.bySubCacheState];
        System.arraycopy(data,offset,bySubCacheStateB,0,DataDefine.bySubCacheState);
        offset+=DataDefine.bySubCacheState;
        dataList.add(new DataBean(getString(R.string.bySubCacheState),NFCDataTransform.GetICacheState(bySubCacheStateB)));

        //byTimerState;				//CPU定时器自检测检测状态
        byte [] byTimerStateB = new byte[DataDefine.byTimerState];
        System.arraycopy(data,offset,byTimerStateB,0,DataDefine.byTimerState);
        offset+=DataDefine.byTimerState;
        // The timer state has its own decoder. The bus, USB, flash, memory and chip checks that
        // follow mostly use GetSingleState.
        dataList.add(new DataBean(getString(R.string.byTimerState),NFCDataTransform.GetTimerState(byTimerStateB)));

        //byIICState;						    //IIC自检测状态
        byte [] byIICStateB = new byte[DataDefine.byIICState];
        System.arraycopy(data,offset,byIICStateB,0,DataDefine.byIICState);
        offset+=DataDefine.byIICState;
        dataList.add(new DataBean(getString(R.string.byIICState),NFCDataTransform.GetSingleState(byIICStateB)));

        //bySPIState;							//SPI自检测状态
        byte [] bySPIStateB = new byte[DataDefine.bySPIState];
        System.arraycopy(data,offset,bySPIStateB,0,DataDefine.bySPIState);
        offset+=DataDefine.bySPIState;
        dataList.add(new DataBean(getString(R.string.bySPIState),NFCDataTransform.GetSingleState(bySPIStateB)));

        //byEtherState;				    //以太网自检测状态
        byte [] byEtherStateB = new byte[DataDefine.byEtherState];
        System.arraycopy(data,offset,byEtherStateB,0,DataDefine.byEtherState);
        offset+=DataDefine.byEtherState;
        // The Ethernet self-check uses GetEtherState, not GetSingleState.
        dataList.add(new DataBean(getString(R.string.byEtherState),NFCDataTransform.GetEtherState(byEtherStateB)));

        //byUsbState;						//USB自检测状态
        byte [] byUsbStateB = new byte[DataDefine.byUsbState];
        System.arraycopy(data,offset,byUsbStateB,0,DataDefine.byUsbState);
        offset+=DataDefine.byUsbState;
        dataList.add(new DataBean(getString(R.string.byUsbState),NFCDataTransform.GetSingleState(byUsbStateB)));

        //byNorFlahChkSt;				//序列flash检测状态
        byte [] byNorFlahChkStB = new byte[DataDefine.byNorFlahChkSt];
        System.arraycopy(data,offset,byNorFlahChkStB,0,DataDefine.byNorFlahChkSt);
        offset+=DataDefine.byNorFlahChkSt;
        dataList.add(new DataBean(getString(R.string.byNorFlahChkSt),NFCDataTransform.GetSingleState(byNorFlahChkStB)));
        //byNandFlahChkSt;			//nand flash检测状态
        byte [] byNandFlahChkStB = new byte[DataDefine.byNandFlahChkSt];
        System.arraycopy(data,offset,byNandFlahChkStB,0,DataDefine.byNandFlahChkSt);
        offset+=DataDefine.byNandFlahChkSt;
        dataList.add(new DataBean(getString(R.string.byNandFlahChkSt),NFCDataTransform.GetSingleState(byNandFlahChkStB)));
        //byDDRChkSt;					//内存检测检测状态
        byte [] byDDRChkStB = new byte[DataDefine.byDDRChkSt];
        System.arraycopy(data,offset,byDDRChkStB,0,DataDefine.byDDRChkSt);
        offset+=DataDefine.byDDRChkSt;
        dataList.add(new DataBean(getString(R.string.byDDRChkSt),NFCDataTransform.GetSingleState(byDDRChkStB)));

        //byRTCChkSt;					            //RTC检测状态
        byte [] byRTCChkStB = new byte[DataDefine.byRTCChkSt];
        System.arraycopy(data,offset,byRTCChkStB,0,DataDefine.byRTCChkSt);
        offset+=DataDefine.byRTCChkSt;
        dataList.add(new DataBean(getString(R.string.byRTCChkSt),NFCDataTransform.GetSingleState(byRTCChkStB)));
        //byTempratureChkSt;				//温度芯片测试和实时温度检测
        byte [] byTempratureChkStB = new byte[DataDefine.byTempratureChkSt];
        System.arraycopy(data,offset,byTempratureChkStB,0,DataDefine.byTempratureChkSt);
        offset+=DataDefine.byTempratureChkSt;
        dataList.add(new DataBean(getString(R.string.byTempratureChkSt),NFCDataTransform.GetSingleState(byTempratureChkStB)));
        //byNFCChkSt;					        //NFC芯片通信检测状态
        byte [] byNFCChkStB = new byte[DataDefine.byNFCChkSt];
        System.arraycopy(data,offset,byNFCChkStB,0,DataDefine.byNFCChkSt);
        offset+=DataDefine.byNFCChkSt;
        dataList.add(new DataBean(getString(R.string.byNFCChkSt),NFCDataTransform.GetSingleState(byNFCChkStB)));

        //byADChkSt;				    //AD检测状态
        byte [] byADChkStB = new byte[DataDefine.byADChkSt];
        System.arraycopy(data,offset,byADChkStB,0,DataDefine.byADChkSt);
        offset+=DataDefine.byADChkSt;
        dataList.add(new DataBean(getString(R.string.byADChkSt),NFCDataTransform.GetSingleState(byADChkStB)));

        //byCPLDChkSt;				    //CPLD检测状态
        byte [] byCPLDChkStB = new byte[DataDefine.byCPLDChkSt];
        System.arraycopy(data,offset,byCPLDChkStB,0,DataDefine.byCPLDChkSt);
        offset+=DataDefine.byCPLDChkSt;
        dataList.add(new DataBean(getString(R.string.byCPLDChkSt),NFCDataTransform.GetSingleState(byCPLDChkStB)));

        //byFPGAChkSt;				//FPGA检测状态
        byte [] byFPGAChkStB = new byte[DataDefine.byFPGAChkSt];
        System.arraycopy(data,offset,byFPGAChkStB,0,DataDefine.byFPGAChkSt);
        offset+=DataDefine.byFPGAChkSt;
        dataList.add(new DataBean(getString(R.string.byFPGAChkSt),NFCDataTransform.GetSingleState(byFPGAChkStB)));

        //byUndefInsExpCount;		//未定义指令异常计数
        byte [] byUndefInsExpCountB = new byte[DataDefine.byUndefInsExpCount];
        System.arraycopy(data,offset,byUndefInsExpCountB,0,DataDefine.byUndefInsExpCount);
        offset+=DataDefine.byUndefInsExpCount;
        // The five exception counters are shown as plain integers.
        dataList.add(new DataBean(getString(R.string.byUndefInsExpCount),DataTransform.bytesToInt(byUndefInsExpCountB)+""));

        //bySWIExpCount;				    //系统异常计数
        byte [] bySWIExpCountB = new byte[DataDefine.bySWIExpCount];
        System.arraycopy(data,offset,bySWIExpCountB,0,DataDefine.bySWIExpCount);
        offset+=DataDefine.bySWIExpCount;
        dataList.add(new DataBean(getString(R.string.bySWIExpCount),DataTransform.bytesToInt(bySWIExpCountB)+""));


        //byAbortPreExpCount;			//预取指异常计数
        byte [] byAbortPreExpCountB = new byte[DataDefine.byAbortPreExpCount];
        System.arraycopy(data,offset,byAbortPreExpCountB,0,DataDefine.byAbortPreExpCount);
        offset+=DataDefine.byAbortPreExpCount;
        dataList.add(new DataBean(getString(R.string.byAbortPreExpCount),DataTransform.bytesToInt(byAbortPreExpCountB)+""));


        //byAbortDataExpCount;		//数据异常计数
        byte [] byAbortDataExpCountB = new byte[DataDefine.byAbortDataExpCount];
        System.arraycopy(data,offset,byAbortDataExpCountB,0,DataDefine.byAbortDataExpCount);
        offset+=DataDefine.byAbortDataExpCount;
        dataList.add(new DataBean(getString(R.string.byAbortDataExpCount),DataTransform.bytesToInt(byAbortDataExpCountB)+""));

        //byDivByZeroExpCount;		//除0异常计数
        byte [] byDivByZeroExpCountB = new byte[DataDefine.byDivByZeroExpCount];
        System.arraycopy(data,offset,byDivByZeroExpCountB,0,DataDefine.byDivByZeroExpCount);
        offset+=DataDefine.byDivByZeroExpCount;
        dataList.add(new DataBean(getString(R.string.byDivByZeroExpCount),DataTransform.bytesToInt(byDivByZeroExpCountB)+""));
        // byRsv4 is skipped after the last counter, so the PC values start right after the
        // padding.
        offset+=DataDefine.byRsv4;

        //dwUndefInsExpPC;		//未定义指令异常PC值
        byte [] dwUndefInsExpPCB = new byte[DataDefine.dwUndefInsExpPC];
        System.arraycopy(data,offset,dwUndefInsExpPCB,0,DataDefine.dwUndefInsExpPC);
        offset+=DataDefine.dwUndefInsExpPC;
        // The four PC values are shown as raw hex with bytesToHexString, not as integers.
        dataList.add(new DataBean(getString(R.string.dwUndefInsExpPC),DataTransform.bytesToHexString(dwUndefInsExpPCB)));

        //dwSWIExpPC;				    //系统异常PC值
        byte [] dwSWIExpPCB = new byte[DataDefine.dwSWIExpPC];
        System.arraycopy(data,offset,dwSWIExpPCB,0,DataDefine.dwSWIExpPC);
        offset+=DataDefine.dwSWIExpPC;
        dataList.add(new DataBean(getString(R.string.dwSWIExpPC),DataTransform.bytesToHexString(dwSWIExpPCB)));

        //dwAbortPreExpPC;			//预取指异常PC值
        byte [] dwAbortPreExpPCB = new byte[DataDefine.dwAbortPreExpPC];
        System.arraycopy(data,offset,dwAbortPreExpPCB,0,DataDefine.dwAbortPreExpPC);
        offset+=DataDefine.dwAbortPreExpPC;
        dataList.add(new DataBean(getString(R.string.dwAbortPreExpPC),DataTransform.bytesToHexString(dwAbortPreExpPCB)));

        //dwAbortDataExpPC;			//数据异常PC值
        byte [] dwAbortDataExpPCB = new byte[DataDefine.dwAbortDataExpPC];
        System.arraycopy(data,offset,dwAbortDataExpPCB,0,DataDefine.dwAbortDataExpPC);
        offset+=DataDefine.dwAbortDataExpPC;
        dataList.add(new DataBean(getString(R.string.dwAbortDataExpPC),DataTransform.bytesToHexString(dwAbortDataExpPCB)));


        //byPowerOffCount; //掉电计数
        byte [] byPowerOffCountB = new byte[DataDefine.byPowerOffCount];
        System.arraycopy(data,offset,byPowerOffCountB,0,DataDefine.byPowerOffCount);
        offset+=DataDefine.byPowerOffCount;
        dataList.add(new DataBean(getString(R.string.byPowerOffCount),DataTransform.bytesToInt(byPowerOffCountB)+""));
        // Rsv lies between the power-off count and the restart count. The cursor skips it without
        // a row.
        offset+=DataDefine.Rsv;

        //byRstCount; //重启计数
        byte [] byRstCountB = new byte[DataDefine.byRstCount];
        System.arraycopy(data,offset,byRstCountB,0,DataDefine.byRstCount);
        offset+=DataDefine.byRstCount;
        dataList.add(new DataBean(getString(R.string.byRstCount),DataTransform.bytesToInt(byRstCountB)+""));


        //bySelfRstCount;			//控制器CPU软件重启次数～
        byte [] bySelfRstCountB = new byte[DataDefine.bySelfRstCount];
        System.arraycopy(data,offset,bySelfRstCountB,0,DataDefine.bySelfRstCount);
        offset+=DataDefine.bySelfRstCount;
        dataList.add(new DataBean(getString(R.string.bySelfRstCount),DataTransform.bytesToInt(bySelfRstCountB)+""));


        //bySCnetRstCount;		//通信板CPU重启次数～
        byte [] bySCnetRstCountB = new byte[DataDefine.bySCnetRstCount];
        System.arraycopy(data,offset,bySCnetRstCountB,0,DataDefine.bySCnetRstCount);
        offset+=DataDefine.bySCnetRstCount;
        dataList.add(new DataBean(getString(R.string.bySCnetRstCount),DataTransform.bytesToInt(bySCnetRstCountB)+""));
        //byRstSCnetCount;		//控制器CPU发送给通信板CPU的重启次数～
        byte [] byRstSCnetCountB = new byte[DataDefine.byRstSCnetCount];
        System.arraycopy(data,offset,byRstSCnetCountB,0,DataDefine.byRstSCnetCount);
        offset+=DataDefine.byRstSCnetCount;
        dataList.add(new DataBean(getString(R.string.byRstSCnetCount),DataTransform.bytesToInt(byRstSCnetCountB)+""));

        //wSlowMCPktPerCycCnt;	//每个周期内从通信板收到的慢MC报文个数
        byte [] wSlowMCPktPerCycCntB = new byte[DataDefine.wSlowMCPktPerCycCnt];
        System.arraycopy(data,offset,wSlowMCPktPerCycCntB,0,DataDefine.wSlowMCPktPerCycCnt);
        offset+=DataDefine.wSlowMCPktPerCycCnt;
        // The three packet counters per cycle and the counters after them are plain bytesToInt
        // values.
        dataList.add(new DataBean(getString(R.string.wSlowMCPktPerCycCnt),DataTransform.bytesToInt(wSlowMCPktPerCycCntB)+""));
        //wMCPktPerCycCnt;			//每个周期内中速报文个数
        byte [] wMCPktPerCycCntB = new byte[DataDefine.wMCPktPerCycCnt];
        System.arraycopy(data,offset,wMCPktPerCycCntB,0,DataDefine.wMCPktPerCycCnt);
        offset+=DataDefine.wMCPktPerCycCnt;
        dataList.add(new DataBean(getString(R.string.wMCPktPerCycCnt),DataTransform.bytesToInt(wMCPktPerCycCntB)+""));
        //wFastMCPktPerCycCnt;   //每个周期内从通信板收到的快MC报文个数
        byte [] wFastMCPktPerCycCntB = new byte[DataDefine.wFastMCPktPerCycCnt];
        System.arraycopy(data,offset,wFastMCPktPerCycCntB,0,DataDefine.wFastMCPktPerCycCnt);
        offset+=DataDefine.wFastMCPktPerCycCnt;
        dataList.add(new DataBean(getString(R.string.wFastMCPktPerCycCnt),DataTransform.bytesToInt(wFastMCPktPerCycCntB)+""));
        //wRddErrCnt;					//切换次数
        byte [] wRddErrCntB = new byte[DataDefine.wRddErrCnt];
        System.arraycopy(data,offset,wRddErrCntB,0,DataDefine.wRddErrCnt);
        offset+=DataDefine.wRddErrCnt;
        dataList.add(new DataBean(getString(R.string.wRddErrCnt),DataTransform.bytesToInt(wRddErrCntB)+""));

        //wCycSynErrCnt;		    //同步失败次数
        byte [] wCycSynErrCntB = new byte[DataDefine.wCycSynErrCnt];
        System.arraycopy(data,offset,wCycSynErrCntB,0,DataDefine.wCycSynErrCnt);
        offset+=DataDefine.wCycSynErrCnt;
        dataList.add(new DataBean(getString(R.string.wCycSynErrCnt),DataTransform.bytesToInt(wCycSynErrCntB)+""));

        //wTaskRunOverTimeCnt;	//控制周期内运行时间超时次数
        byte [] wTaskRunOverTimeCntB = new byte[DataDefine.wTaskRunOverTimeCnt];
        System.arraycopy(data,offset,wTaskRunOverTimeCntB,0,DataDefine.wTaskRunOverTimeCnt);
        offset+=DataDefine.wTaskRunOverTimeCnt;
        dataList.add(new DataBean(getString(R.string.wTaskRunOverTimeCnt),DataTransform.bytesToInt(wTaskRunOverTimeCntB)+""));

        //wFastTaskRunOverTimeCnt;	//快速任务运行时间超时次数
        byte [] wFastTaskRunOverTimeCntB = new byte[DataDefine.wFastTaskRunOverTimeCnt];
        System.arraycopy(data,offset,wFastTaskRunOverTimeCntB,0,DataDefine.wFastTaskRunOverTimeCnt);
        offset+=DataDefine.wFastTaskRunOverTimeCnt;
        dataList.add(new DataBean(getString(R.string.wFastTaskRunOverTimeCnt),DataTransform.bytesToInt(wFastTaskRunOverTimeCntB)+""));

        //dwTaskRunTime;//控制器上次控制周期运行时间
        byte [] dwTaskRunTimeB = new byte[DataDefine.dwTaskRunTime];
        System.arraycopy(data,offset,dwTaskRunTimeB,0,DataDefine.dwTaskRunTime);
        offset+=DataDefine.dwTaskRunTime;
        dataList.add(new DataBean(getString(R.string.dwTaskRunTime),DataTransform.bytesToInt(dwTaskRunTimeB)+""));

        //dwFastTaskRunTime;
        byte [] dwFastTaskRunTimeB = new byte[DataDefine.dwFastTaskRunTime];
        System.arraycopy(data,offset,dwFastTaskRunTimeB,0,DataDefine.dwFastTaskRunTime);
        offset+=DataDefine.dwFastTaskRunTime;
        dataList.add(new DataBean(getString(R.string.dwFastTaskRunTime),DataTransform.bytesToInt(dwFastTaskRunTimeB)+""));


        //dwRunTime;//冷启动后控制器任务运行时间
        byte [] dwRunTimeB = new byte[DataDefine.dwRunTime];
        System.arraycopy(data,offset,dwRunTimeB,0,DataDefine.dwRunTime);
        offset+=DataDefine.dwRunTime;
        dataList.add(new DataBean(getString(R.string.dwRunTime),DataTransform.bytesToInt(dwRunTimeB)+""));

        //wUSBRxBufOverCnt;	//USB接收缓冲区溢出次数
        byte [] wUSBRxBufOverCntB = new byte[DataDefine.wUSBRxBufOverCnt];
        System.arraycopy(data,offset,wUSBRxBufOverCntB,0,DataDefine.wUSBRxBufOverCnt);
        offset+=DataDefine.wUSBRxBufOverCnt;
        dataList.add(new DataBean(getString(R.string.wUSBRxBufOverCnt),DataTransform.bytesToInt(wUSBRxBufOverCntB)+""));
        //wUSBTxBufOverCnt;	//USB发送缓冲区溢出次数
        byte [] wUSBTxBufOverCntB = new byte[DataDefine.wUSBTxBufOverCnt];
        System.arraycopy(data,offset,wUSBTxBufOverCntB,0,DataDefine.wUSBTxBufOverCnt);
        offset+=DataDefine.wUSBTxBufOverCnt;
        dataList.add(new DataBean(getString(R.string.wUSBTxBufOverCnt),DataTransform.bytesToInt(wUSBTxBufOverCntB)+""));

        //wSCnetBufOverCnt;	//SCnet缓冲区溢出次数
        byte [] wSCnetBufOverCntB = new byte[DataDefine.wSCnetBufOverCnt];
        System.arraycopy(data,offset,wSCnetBufOverCntB,0,DataDefine.wSCnetBufOverCnt);
        offset+=DataDefine.wSCnetBufOverCnt;
        dataList.add(new DataBean(getString(R.string.wSCnetBufOverCnt),DataTransform.bytesToInt(wSCnetBufOverCntB)+""));
        //wCSComBufOVCount;	//CS使用的模件发送队列缓冲区溢出总次数
        byte [] wCSComBufOVCountB = new byte[DataDefine.wCSComBufOVCount];
        System.arraycopy(data,offset,wCSComBufOVCountB,0,DataDefine.wCSComBufOVCount);
        offset+=DataDefine.wCSComBufOVCount;
        dataList.add(new DataBean(getString(R.string.wCSComBufOVCount),DataTransform.bytesToInt(wCSComBufOVCountB)+""));
        //wIOSendOVCount;//IO Send Buffer to Master 溢出次数
        byte [] wIOSendOVCountB = new byte[DataDefine.wIOSendOVCount];
        System.arraycopy(data,offset,wIOSendOVCountB,0,DataDefine.wIOSendOVCount);
        offset+=DataDefine.wIOSendOVCount;
        dataList.add(new DataBean(getString(R.string.wIOSendOVCount),DataTransform.bytesToInt(wIOSendOVCountB)+""));
        //byCSComRecvDevNum;	//CS使用溢出的模件设备号
        byte [] byCSComRecvDevNumB = new byte[DataDefine.byCSComRecvDevNum];
        System.arraycopy(data,offset,byCSComRecvDevNumB,0,DataDefine.byCSComRecvDevNum);
        offset+=DataDefine.byCSComRecvDevNum;
        // The device numbers are shown as integers, while the matching overflow fields go through
        // GetByteString.
        dataList.add(new DataBean(getString(R.string.byCSComRecvDevNum),DataTransform.bytesToInt(byCSComRecvDevNumB)+""));
        //byCSComRecv;		//对应设备号的CS发送缓冲区溢出次数
        byte [] byCSComRecvB = new byte[DataDefine.byCSComRecv];
        System.arraycopy(data,offset,byCSComRecvB,0,DataDefine.byCSComRecv);
        offset+=DataDefine.byCSComRecv;
        dataList.add(new DataBean(getString(R.string.byCSComRecv),NFCDataTransform.GetByteString(byCSComRecvB)));


        //byCSComSendDevNum;	//系统使用溢出的模件设备号
        byte [] byCSComSendDevNumB = new byte[DataDefine.byCSComSendDevNum];
        System.arraycopy(data,offset,byCSComSendDevNumB,0,DataDefine.byCSComSendDevNum);
        offset+=DataDefine.byCSComSendDevNum;
        dataList.add(new DataBean(getString(R.string.byCSComSendDevNum),DataTransform.bytesToInt(byCSComSendDevNumB)+""));

        //byCSComSend;		//对应设备号系统发送缓冲区溢出次数
        byte [] byCSComSendB = new byte[DataDefine.byCSComSend];
        System.arraycopy(data,offset,byCSComSendB,0,DataDefine.byCSComSend);
        offset+=DataDefine.byCSComSend;
        dataList.add(new DataBean(getString(R.string.byCSComSend),NFCDataTransform.GetByteString(byCSComSendB)));

        //byRddReason;		//切换原因状态
        byte [] byRddReasonB = new byte[DataDefine.byRddReason];
        System.arraycopy(data,offset,byRddReasonB,0,DataDefine.byRddReason);
        offset+=DataDefine.byRddReason;
        // The decoder name is used as it stands: GetRddReasont.
        dataList.add(new DataBean(getString(R.string.byRddReason),NFCDataTransform.GetRddReasont(byRddReasonB)));


        //bRddSwitchErr;		//主从切换过程错误
        byte [] bRddSwitchErrB = new byte[DataDefine.bRddSwitchErr];
        System.arraycopy(data,offset,bRddSwitchErrB,0,DataDefine.bRddSwitchErr);
        // The cursor moves past bRddSwitchErr and the byRsv6 padding in one step, so the next
        // field starts after both.
        offset+=DataDefine.bRddSwitchErr+DataDefine.byRsv6;
        // DataTransform.byteToBool true shows 失败 and false shows 成功.
        dataList.add(new DataBean(getString(R.string.bRddSwitchErr),DataTransform.byteToBool(bRddSwitchErrB)?"失败":"成功"));

        //wFaultLevel;		//故障等级
        byte [] wFaultLevelB = new byte[DataDefine.wFaultLevel];
        System.arraycopy(data,offset,wFaultLevelB,0,DataDefine.wFaultLevel);
        offset+=DataDefine.wFaultLevel;
        dataList.add(new DataBean(getString(R.string.wFaultLevel),DataTransform.bytesToInt(wFaultLevelB)+""));

        //dwWorkFaultSt;		//控制工作故障状态
        byte [] dwWorkFaultStB = new byte[DataDefine.dwWorkFaultSt];
        System.arraycopy(data,offset,dwWorkFaultStB,0,DataDefine.dwWorkFaultSt);
        offset+=DataDefine.dwWorkFaultSt;
        // The work fault and the redundancy fault fields share GetWorkFaultSt.
        dataList.add(new DataBean(getString(R.string.dwWorkFaultSt),NFCDataTransform.GetWorkFaultSt(dwWorkFaultStB)));


        //dwRddFaultSt;		//控制器的冗余故障状态
        byte [] dwRddFaultStB = new byte[DataDefine.dwRddFaultSt];
        System.arraycopy(data,offset,dwRddFaultStB,0,DataDefine.dwRddFaultSt);
        offset+=DataDefine.dwRddFaultSt;
        dataList.add(new DataBean(getString(R.string.dwRddFaultSt),NFCDataTransform.GetWorkFaultSt(dwRddFaultStB)));


        //byProductionInfo;		//生产信息，取前17个字符
        byte [] byProductionInfoB = new byte[DataDefine.byProductionInfo];
        System.arraycopy(data,offset,byProductionInfoB,0,DataDefine.byProductionInfo);
        // The production text is built by hand instead of through new String, so each byte maps to
        // exactly one char whatever the platform charset.
        StringBuffer sb = new StringBuffer();
        // Math.min keeps the loop inside the copied array when the field is shorter than 17 bytes.
        // Masking with 0xFF gives a char from 0 to 255. For example, 0x41 becomes 'A', and a
        // negative byte such as -1 becomes U+00FF instead of a negative code.
        for (int i =0;i<Math.min(17,byProductionInfoB.length);i++){
            sb.append((char)(byProductionInfoB[i]&0xFF));
        }
        dataList.add(new DataBean(getString(R.string.byProductionInfo),sb.toString()));

        // The cursor moves past the whole field after the row is built. Bytes after the 17th are
        // therefore skipped and not read as the next field.
        offset+=DataDefine.byProductionInfo;
        //byGenCfgErr;		//通用检测项错误
        byte [] byGenCfgErrB = new byte[DataDefine.byGenCfgErr];
        System.arraycopy(data,offset,byGenCfgErrB,0,DataDefine.byGenCfgErr);
        offset+=DataDefine.byGenCfgErr;
        dataList.add(new DataBean(getString(R.string.byGenCfgErr),NFCDataTransform.GetGenCfgErr(byGenCfgErrB)));

        //byCfgDldErr;
        byte [] byCfgDldErrB = new byte[DataDefine.byCfgDldErr];
        System.arraycopy(data,offset,byCfgDldErrB,0,DataDefine.byCfgDldErr);
        offset+=DataDefine.byCfgDldErr;
        dataList.add(new DataBean(getString(R.string.byCfgDldErr),NFCDataTransform.GetCfgDldErr(byCfgDldErrB)));
        //byRddErr;		//从机通信状态
        byte [] byRddErrB = new byte[DataDefine.byRddErr];
        System.arraycopy(data,offset,byRddErrB,0,DataDefine.byRddErr);
        offset+=DataDefine.byRddErr;
        dataList.add(new DataBean(getString(R.string.byRddErr),NFCDataTransform.GetByRddErr(byRddErrB)));

        //byCycSynErr;
        byte [] byCycSynErrB = new byte[DataDefine.byCycSynErr];
        System.arraycopy(data,offset,byCycSynErrB,0,DataDefine.byCycSynErr);
        offset+=DataDefine.byCycSynErr;
        // byCycSynErr is shown as raw hex, while byGenCfgErr, byCfgDldErr and byRddErr above have
        // dedicated decoders.
        dataList.add(new DataBean(getString(R.string.byCycSynErr),DataTransform.bytesToHexString(byCycSynErrB)));
        //dwCycleSynTxCount;				//周期同步帧发送数
        byte [] dwCycleSynTxCountB = new byte[DataDefine.dwCycleSynTxCount];
        System.arraycopy(data,offset,dwCycleSynTxCountB,0,DataDefine.dwCycleSynTxCount);
        offset+=DataDefine.dwCycleSynTxCount;
        // The two sync frame counters are plain integers.
        dataList.add(new DataBean(getString(R.string.dwCycleSynTxCount),DataTransform.bytesToInt(dwCycleSynTxCountB)+""));

        //dwCycleSynRxCount;				//周期同步帧接收数
        byte [] dwCycleSynRxCountB = new byte[DataDefine.dwCycleSynRxCount];
        System.arraycopy(data,offset,dwCycleSynRxCountB,0,DataDefine.dwCycleSynRxCount);
        offset+=DataDefine.dwCycleSynRxCount;
        dataList.add(new DataBean(getString(R.string.dwCycleSynRxCount),DataTransform.bytesToInt(dwCycleSynRxCountB)+""));

        //Rsv274;           //字节对齐
        offset+=DataDefine.Rsv274;

        //byPORddResult;		//主从机上电状态
        byte [] byPORddResultB = new byte[DataDefine.byPORddResult];
        System.arraycopy(data,offset,byPORddResultB,0,DataDefine.byPORddResult);
        offset+=DataDefine.byPORddResult;
        dataList.add(new DataBean(getString(R.string.byPORddResult),NFCDataTransform.GetPORddResult(byPORddResultB)));


        //byCycleSynRxOK;		//收到周期同步帧OK位
        offset+=DataDefine.byCycleSynRxOK;

        //WORD			wSoftRddSWFlag;
        byte [] wSoftRddSWFlagB = new byte[DataDefine.wSoftRddSWFlag];
        System.arraycopy(data,offset,wSoftRddSWFlagB,0,DataDefine.wSoftRddSWFlag);
        offset+=DataDefine.wSoftRddSWFlag;
        // The soft switch flag is shown as hex. The program number and code length after it are
        // integers.
        dataList.add(new DataBean(getString(R.string.wSoftRddSWFlag),DataTransform.bytesToHexString(wSoftRddSWFlagB)));

        //WORD			wCurUsrPrgNo;
        byte [] wCurUsrPrgNoB = new byte[DataDefine.wCurUsrPrgNo];
        System.arraycopy(data,offset,wCurUsrPrgNoB,0,DataDefine.wCurUsrPrgNo);
        offset+=DataDefine.wCurUsrPrgNo;
        dataList.add(new DataBean(getString(R.string.wCurUsrPrgNo),DataTransform.bytesToInt(wCurUsrPrgNoB)+""));

        //DWORD		     UsrPrgCodeLen;
        byte [] UsrPrgCodeLenB = new byte[DataDefine.UsrPrgCodeLen];
        System.arraycopy(data,offset,UsrPrgCodeLenB,0,DataDefine.UsrPrgCodeLen);
        offset+=DataDefine.UsrPrgCodeLen;
        dataList.add(new DataBean(getString(R.string.UsrPrgCodeLen),DataTransform.bytesToInt(UsrPrgCodeLenB)+""));

        //WORD			wPOPrgSnMax;        //最大样品程序编号
        byte [] wPOPrgSnMaxB = new byte[DataDefine.wPOPrgSnMax];
        System.arraycopy(data,offset,wPOPrgSnMaxB,0,DataDefine.wPOPrgSnMax);
        offset+=DataDefine.wPOPrgSnMax;

        //Rsv282; //字节对齐
        offset+=DataDefine.Rsv282;
        dataList.add(new DataBean(getString(R.string.wPOPrgSnMax),DataTransform.bytesToInt(wPOPrgSnMaxB)+""));


        //DWORD dwPOPrgLastLen;    //最后一个样品程序的长度
        byte [] dwPOPrgLastLenB = new byte[DataDefine.dwPOPrgLastLen];
        System.arraycopy(data,offset,dwPOPrgLastLenB,0,DataDefine.dwPOPrgLastLen);
        offset+=DataDefine.dwPOPrgLastLen;
        dataList.add(new DataBean(getString(R.string.dwPOPrgLastLen),DataTransform.bytesToInt(dwPOPrgLastLenB)+""));
        //Rsv2EC; //字节对齐
        offset+=DataDefine.Rsv2EC;

        //UTC上次更新时间
        byte [] ddwCfgUpdateTimeB = new byte[DataDefine.ddwCfgUpdateTime];
        // This is the last field, so the cursor is not advanced. Any bytes after it are never
        // read.
        System.arraycopy(data,offset,ddwCfgUpdateTimeB,0,DataDefine.ddwCfgUpdateTime);
        dataList.add(new DataBean(getString(R.string.ddwCfgUpdateTime),NFCDataTransform.GetTime3(ddwCfgUpdateTimeB)));


        // The adapter is notified once, after every row is added. A parse that throws before this
        // point relies on processIntent to send the notification.
        mNFCResultAdapter.notifyDataSetChanged();
    }


    /**
     * Decodes the reply to command "21" with the same cursor pattern as dataParse1 but a different
     * field sequence. The rows replace everything dataList held before. A reply shorter than this
     * layout throws from System.arraycopy partway through, and processIntent handles that.
     */
    public void dataParse2 (byte [] data) {

        // Cleared before the first read, so rows from a "20" parse never mix with this one.
        dataList.clear();

        int offset = 0;


        //dwSoftwareVer
        byte [] dwSoftwareVerB = new byte[DataDefine.dwSoftwareVer];
        System.arraycopy(data,offset,dwSoftwareVerB,0,DataDefine.dwSoftwareVer);
        offset+=DataDefine.dwSoftwareVer;
        dataList.add(new DataBean(getString(R.string.dwSoftwareVer),NFCDataTransform.GetControllerCPUVersion(dwSoftwareVerB)));


        //bySoftwareTime;				//控制器软件版本日期
        byte [] bySoftwareTimeB = new byte[DataDefine.bySoftwareTime];
        System.arraycopy(data,offset,bySoftwareTimeB,0,DataDefine.bySoftwareTime);
        offset+=DataDefine.bySoftwareTime;
        // The software date uses GetTime2, like the compile times in dataParse1.
        dataList.add(new DataBean(getString(R.string.bySoftwareTime),NFCDataTransform.GetTime2(bySoftwareTimeB)));


        //dwHardwareVer;				//控制器硬件版本号
        byte [] dwHardwareVerB = new byte[DataDefine.dwHardwareVer];
        System.arraycopy(data,offset,dwHardwareVerB,0,DataDefine.dwHardwareVer);
        offset+=DataDefine.dwHardwareVer;
        dataList.add(new DataBean(getString(R.string.dwHardwareVer),NFCDataTransform.GetControllerCPUVersion(dwHardwareVerB)));


        //byNicMACAddr;			//网卡MAC地址A+B
        byte [] byNicMACAddrB = new byte[DataDefine.byNicMACAddr];
        System.arraycopy(data,offset,byNicMACAddrB,0,DataDefine.byNicMACAddr);
        offset+=DataDefine.byNicMACAddr;
        // The A and B card addresses are stored in one field and decoded together by
        // GetDoubleNetCardMac. The IP field that follows is read the same way.
        dataList.add(new DataBean(getString(R.string.byNicMACAddr),NFCDataTransform.GetDoubleNetCardMac(byNicMACAddrB)));


        //byNicIPAddr;				//网卡IP地址A+B
        byte [] byNicIPAddrB = new byte[DataDefine.byNicIPAddr];
        System.arraycopy(data,offset,byNicIPAddrB,0,DataDefine.byNicIPAddr);
        offset+=DataDefine.byNicIPAddr;
        dataList.add(new DataBean(getString(R.string.byNicIPAddr),NFCDataTransform.GetDoubleNetCardIP(byNicIPAddrB)));


        //byRstSCnetCnt;			//控制器发送给通信板重启次数
        byte [] byRstSCnetCntB = new byte[DataDefine.byRstSCnetCnt];
        System.arraycopy(data,offset,byRstSCnetCntB,0,DataDefine.byRstSCnetCnt);
        offset+=DataDefine.byRstSCnetCnt;
        // The two restart counts are plain integers, read one after the other.
        dataList.add(new DataBean(getString(R.string.byRstSCnetCnt),DataTransform.bytesToInt(byRstSCnetCntB)+""));



        //bySCnetRstCnt;			//通信板重启次数
        byte [] bySCnetRstCntB = new byte[DataDefine.bySCnetRstCnt];
        System.arraycopy(data,offset,bySCnetRstCntB,0,DataDefine.bySCnetRstCnt);
        offset+=DataDefine.bySCnetRstCnt;
        dataList.add(new DataBean(getString(R.string.bySCnetRstCnt),DataTransform.bytesToInt(bySCnetRstCntB)+""));




        //wNicRstCount;          //以太网通信连续失败计数
        byte [] wNicRstCountB = new byte[DataDefine.wNicRstCount];
        System.arraycopy(data,offset,wNicRstCountB,0,DataDefine.wNicRstCount);
        offset+=DataDefine.wNicRstCount;
        // GetDoubleNetCardCount decodes both this field and wSntpErrCount.
        dataList.add(new DataBean(getString(R.string.wNicRstCount),NFCDataTransform.GetDoubleNetCardCount(wNicRstCountB)));


        //wSntpErrCount;			//SNTP错误次数
        byte [] wSntpErrCountB = new byte[DataDefine.wSntpErrCount];
        System.arraycopy(data,offset,wSntpErrCountB,0,DataDefine.wSntpErrCount);
        offset+=DataDefine.wSntpErrCount;
        dataList.add(new DataBean(getString(R.string.wSntpErrCount),NFCDataTransform.GetDoubleNetCardCount(wSntpErrCountB)));



        //byControlWB;           //网卡命令描述符
        byte [] byControlWBB = new byte[DataDefine.byControlWB];
        System.arraycopy(data,offset,byControlWBB,0,DataDefine.byControlWB);
        offset+=DataDefine.byControlWB;
        //byRsv;							//字节对齐
        offset+=DataDefine.byRsv;
        dataList.add(new DataBean(getString(R.string.byControlWB),NFCDataTransform.GetControlWB(byControlWBB)));




        //ddwUTCTime;
        byte [] ddwUTCTimeB = new byte[DataDefine.ddwUTCTime];
        System.arraycopy(data,offset,ddwUTCTimeB,0,DataDefine.ddwUTCTime);
        offset+=DataDefine.ddwUTCTime;
        // ddwUTCTime uses GetTime3, like ddwCfgUpdateTime at the end of dataParse1.
        dataList.add(new DataBean(getString(R.string.ddwUTCTime),NFCDataTransform.GetTime3(ddwUTCTimeB)));




        //byNicStatus;          //网卡状态
        byte [] byNicStatusB = new byte[DataDefine.byNicStatus];
        System.arraycopy(data,offset,byNicStatusB,0,DataDefine.byNicStatus);
        offset+=DataDefine.byNicStatus;
        dataList.add(new DataBean(getString(R.string.byNicStatus),NFCDataTransform.GetNicStatus(byNicStatusB)));



        //byNicLink;
        byte [] byNicLinkB = new byte[DataDefine.byNicLink];
        System.arraycopy(data,offset,byNicLinkB,0,DataDefine.byNicLink);
        offset+=DataDefine.byNicLink;
        dataList.add(new DataBean(getString(R.string.byNicLink),NFCDataTransform.GetNicLink(byNicLinkB)));



        //bySntpBasicStatus;
        byte [] bySntpBasicStatusB = new byte[DataDefine.bySntpBasicStatus];
        System.arraycopy(data,offset,bySntpBasicStatusB,0,DataDefine.bySntpBasicStatus);
        offset+=DataDefine.bySntpBasicStatus;
        // byRsv3 follows bySntpBasicStatus. It is skipped so the server address is read at the
        // right position.
        offset+=DataDefine.byRsv3;
        dataList.add(new DataBean(getString(R.string.bySntpBasicStatus),NFCDataTransform.GetSntpBasicStatus(bySntpBasicStatusB)));



        //bySntpServerIPAddr;
        byte [] bySntpServerIPAddrB = new byte[DataDefine.bySntpServerIPAddr];
        System.arraycopy(data,offset,bySntpServerIPAddrB,0,DataDefine.bySntpServerIPAddr);
        offset+=DataDefine.bySntpServerIPAddr;
        // The server address uses GetIPAddress, the single-address decoder, not the dual-card one
        // used above.
        dataList.add(new DataBean(getString(R.string.bySntpServerIPAddr),NFCDataTransform.GetIPAddress(bySntpServerIPAddrB)));



        //byTempCur;
        byte [] byTempCurB = new byte[DataDefine.byTempCur];
        System.arraycopy(data,offset,byTempCurB,0,DataDefine.byTempCur);
        offset+=DataDefine.byTempCur;
        dataList.add(new DataBean(getString(R.string.byTempCur),NFCDataTransform.GetTemperature(byTempCurB)));


        //byTempMin;
        byte [] byTempMinB = new byte[DataDefine.byTempMin];
        System.arraycopy(data,offset,byTempMinB,0,DataDefine.byTempMin);
        offset+=DataDefine.byTempMin;
        // Current, minimum and maximum temperature all use GetTemperature.
        dataList.add(new DataBean(getString(R.string.byTempMin),NFCDataTransform.GetTemperature(byTempMinB)));



        //byTempMax;
        byte [] byTempMaxB = new byte[DataDefine.byTempMax];
        System.arraycopy(data,offset,byTempMaxB,0,DataDefine.byTempMax);
        offset+=DataDefine.byTempMax;
        // byRsv2 is padding after byTempMax. Skipping it lines up the word-sized usage fields that
        // follow.
        offset+=DataDefine.byRsv2;
        dataList.add(new DataBean(getString(R.string.byTempMax),NFCDataTransform.GetTemperature(byTempMaxB)));


        ///WORD				wOSStatTaskCPUUsage;
        byte [] wOSStatTaskCPUUsageB = new byte[DataDefine.wOSStatTaskCPUUsage];
        System.arraycopy(data,offset,wOSStatTaskCPUUsageB,0,DataDefine.wOSStatTaskCPUUsage);
        offset+=DataDefine.wOSStatTaskCPUUsage;
        // The two task-usage fields use GetPercent2, while the load fields in dataParse1 use
        // GetPercent.
        dataList.add(new DataBean(getString(R.string.wOSStatTaskCPUUsage),NFCDataTransform.GetPercent2(wOSStatTaskCPUUsageB)));


        //WORD				wOSStatTaskCPUUsageMax;
        byte [] wOSStatTaskCPUUsageMaxB = new byte[DataDefine.wOSStatTaskCPUUsageMax];
        System.arraycopy(data,offset,wOSStatTaskCPUUsageMaxB,0,DataDefine.wOSStatTaskCPUUsageMax);
        offset+=DataDefine.wOSStatTaskCPUUsageMax;
        dataList.add(new DataBean(getString(R.string.wOSStatTaskCPUUsageMax),NFCDataTransform.GetPercent2(wOSStatTaskCPUUsageMaxB)));


        //bBurthenOver;
        byte [] bBurthenOverB = new byte[DataDefine.bBurthenOver];
        System.arraycopy(data,offset,bBurthenOverB,0,DataDefine.bBurthenOver);
        offset+=DataDefine.bBurthenOver;
        dataList.add(new DataBean(getString(R.string.bBurthenOver),NFCDataTransform.GetBurthenOver(bBurthenOverB)));


        //bSNTPError;
        byte [] bSNTPErrorB = new byte[DataDefine.bSNTPError];
        System.arraycopy(data,offset,bSNTPErrorB,0,DataDefine.bSNTPError);
        offset+=DataDefine.bSNTPError;
        // bSNTPError and bAddrCollision both use GetSingleState.
        dataList.add(new DataBean(getString(R.string.bSNTPError),NFCDataTransform.GetSingleState(bSNTPErrorB)));



        //bAddrCollision;       //ip地址冲突
        byte [] bAddrCollisionB = new byte[DataDefine.bAddrCollision];
        System.arraycopy(data,offset,bAddrCollisionB,0,DataDefine.bAddrCollision);
        // This is the last field, so the cursor is not advanced. Anything after it is ignored.
        dataList.add(new DataBean(getString(R.string.bAddrCollision),NFCDataTransform.GetSingleState(bAddrCollisionB)));



        // One notification after all rows. The views are switched by the caller only if this point
        // is reached.
        mNFCResultAdapter.notifyDataSetChanged();

    }

    /**
     * Parses the event log reply. The reply is a run of fixed-size records, each holding an event
     * time followed by an event ID. A tail shorter than one record gets its own hex row instead of
     * being dropped. The record count and the step both use DataDefine.eventLength, so the tail
     * check below sees only the leftover bytes.
     */
    public void dataParse3 (byte [] data) {

        // Cleared first, so the list holds only this reply's events and, at most, one tail row.
        dataList.clear();

        // offset always sits on a record boundary. It starts at 0 and grows by eventLength each
        // pass, so after the loop it equals the record count times eventLength.
        int offset = 0;

        //每条事件记录占64字节
        for (int i=0;i<data.length/DataDefine.eventLength;i++) {

            //事件产生的时间
            byte [] eventTimeB = new byte[DataDefine.eventTime];
            // In each record, the time starts at the record's first byte and the ID follows at
            // eventTime. Any bytes from eventTime plus eventID up to eventLength are skipped. The
            // copies stay inside data only while eventTime plus eventID is no more than
            // eventLength.
            System.arraycopy(data,offset,eventTimeB,0,DataDefine.eventTime);

            //事件ID
            byte []eventIDB = new byte[DataDefine.eventID];
            System.arraycopy(data,offset+DataDefine.eventTime,eventIDB,0,DataDefine.eventID);

            // Records are numbered from 0, so the first row is labelled 事件记录第0条. The value is the
            // decoded event text, a newline, then the decoded time.
            dataList.add(new DataBean("事件记录第"+i+"条",NFCDataTransform.GetEventStatusFromID(eventIDB)+"\n"+NFCDataTransform.GetTime(eventTimeB)));
            // Moves by a whole record, not by eventTime plus eventID, so the skipped bytes of each
            // record are never read as the next event.
            offset += DataDefine.eventLength;
        }


        // With a 64-byte record, for example, 133 bytes give two records, offset ends at 128, and
        // the last 5 bytes become this hex row. An empty array gives no rows at all: the loop runs
        // zero times and offset already equals the length.
        if (offset<data.length) {
            byte [] temp = new byte[data.length-offset];
            System.arraycopy(data,offset,temp,0,data.length-offset);
            dataList.add(new DataBean("长度不对的一条",DataTransform.bytesToHexString(temp)));

        }

        // The adapter is notified even when no rows were added, so an empty reply clears the list
        // on screen.
        mNFCResultAdapter.notifyDataSetChanged();

    }







    /**
     * 延时关闭Activity的任务
     */
    class FinishTask extends TimerTask{
        /**
         * Runs on the Timer's own background thread, not the UI thread, and only calls finish() on
         * the activity. onCreate and onResume each schedule a separate instance on a new Timer.
         */
        @Override
        public void run() {
           finish();
        }
    }
}
