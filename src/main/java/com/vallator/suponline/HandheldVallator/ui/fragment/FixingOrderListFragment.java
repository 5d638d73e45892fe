/*
 * Shows one tab of maintenance orders, chosen by the "num" argument: 0 fixed, 1 waiting for check,
 * 2 dealing and 3 finished, each list taken from the application's DataManager. On every resume
 * fillData starts a 500 ms poll that waits until DataManager reports that all orders are loaded,
 * then builds the ListAdapter and click handlers once. Tapping a row stores its order details in
 * DataManager and opens FixedDetailsActivity. On tab 0, the leading rows that match permanent edit
 * entries instead take a long press, which after confirmation removes the entry from the stored
 * file, then from DataManager and the list.
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.ui.activity.FixedDetailsActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.ListAdapter;

import darks.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 维保页面订单list
 */

public class FixingOrderListFragment extends Fragment implements
        AdapterView.OnItemClickListener{
    /**
     * Tab index from the "num" argument. It selects the list in getFragmentData and allows edit
     * deletion only when it is 0.
     */
    private int mNum;

    private View view;
    private DataManager dataManager;
    private ListView itemOrder;
    private ListAdapter  mListAdapter;
    private FragmentActivity mAcitvity;
    /**
     * Handler of the latest poll, kept so that onPause can cancel it.
     */
    private Handler pollHandler;
    private final static Logger log = Logger.getLogger(FixingOrderListFragment.class);


    /**
     * newInstance places the tab index in the arguments, and onCreate reads "num" back from them.
     */
    public static FixingOrderListFragment newInstance(int num) {
        FixingOrderListFragment fragment = new FixingOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getArguments().getInt("num");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_fixing_order_list, container, false);
        if( view != null ) {
            init();
        }

        return view;
    }

    private void init() {
        dataManager = (DataManager)getActivity().getApplication();
        mAcitvity = this.getActivity();
        log.info("create, activity=" + mAcitvity);
        itemOrder =  view.findViewById(R.id.list_order);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        fillData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pollHandler != null) {
            // Passing null removes every pending callback, which stops the poll while the fragment
            // is paused; onResume starts a new one.
            pollHandler.removeCallbacksAndMessages(null);
        }
    }

    private void fillData(){
        // A new Handler is created on each call, so each resume gets its own poll, and pollHandler
        // keeps only the newest one for onPause.
        final Handler handler = new Handler();
        pollHandler = handler;
        // poll every 500 ms until all orders have been loaded
        handler.post(new Runnable() {
            public void run() {
                // Rescheduling comes first, so the poll continues every 500 ms while
                // getGetAllOrder() is false. The removeCallbacks calls below cancel this pending
                // run once loading is done.
                handler.postDelayed(this, 500);
                ArrayList<HashMap<String, String>> data = getFragmentData();

                if(dataManager.getGetAllOrder()) {
                    // Both tests detect an empty list. An empty tab just stops polling and leaves
                    // the ListView without an adapter.
                    if("[]".equals(data.toString()) || data.size() <= 0){
                        log.info("data.toString().equals(\"[]\") || FragmentData().size = 0,removeCallbacks");
                        handler.removeCallbacks(this);
                    }else{
                        handler.removeCallbacks(this);
                        log.info("mNum="+mNum);
                        log.info("fragment getten data");
                        // The keys map each row's orderNum, fixingTime, fixingDegree and addition
                        // values, in order, to the title, text, degree and addition views.
                        mListAdapter = new ListAdapter(
                                mAcitvity, data,R.layout.general_list_item,
                                new String[] {
                                        "orderNum", "fixingTime","fixingDegree","addition"
                                },
                                new int[] {
                                        R.id.general_item_title,
                                        R.id.general_item_text,
                                        R.id.general_degree,
                                        R.id.addition
                                });
                        itemOrder.setAdapter(mListAdapter);
                        AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                // Only tab 0 rows whose position falls inside the permanent edit
                                // data can be deleted. With 3 edit entries, positions 0 to 2 show
                                // the dialog and position 3 does not. The leading rows of the
                                // fixed list are treated as those entries, position for position.
                                if(mNum == 0 && dataManager.getEditOrderData().length() > 0
                                        && position <= dataManager.getEditOrderData().length() -1) {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle("")
                                            .setMessage(getString(R.string.delete_permanent_order))
                                            .setPositiveButton(getString(R.string.button_positive), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    deleteEdit(position);
                                                }
                                            }).setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    /**
                                                     * do nothing
                                                     */
                                                }
                                            }).show();
                                }
                                return false;
                            }
                        };
                        AdapterView.OnItemClickListener itemLongClickListenerGoOn = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if(mNum == 0) {
                                    // This bound uses the stored edit length, which saveDeleteEdit
                                    // resets to the edit data length after each deletion. Rows
                                    // inside it only log here, because the long press handles
                                    // them.
                                    if(dataManager.getEditOrderData().length() > 0 && position <= dataManager.getEditOrderLength() -1) {

                                        log.info("there need long click to deal with");

                                    }else{
                                        goFixedDetails(view);
                                    }
                                }else{
                                    goFixedDetails(view);
                                }
                            }
                        };
                        itemOrder.setOnItemClickListener(itemLongClickListenerGoOn);
                        itemOrder.setOnItemLongClickListener(itemLongClickListener);
                    }
                }
            }
        });
    }

    /**
     * delete a permanent edit label of one order
     * @param position
     */
    private void deleteEdit(int position) {
        /**
         * read permanentEdit
         */
        String pData = new FileOperate(getContext()).readFile(dataManager.getPermanentEditOrder());
        // readFile returns either the file content or a marker. The code treats "-1" as a missing
        // permanent edit file and "-2" as a read failure and warns the user in both cases; any
        // other value is parsed as JSON.
        switch (pData) {
            case "-1": {
                log.warn("delete permanent edit one order,read permanentEdit not exist, may be permanentEdit has deleted, or data not synchronous");
                Toast.makeText(getContext(), getString(R.string.data_update_error), Toast.LENGTH_SHORT).show();
                break;
            }
            case "-2": {
                log.error("delete permanent edit one order, read permanentEdit failure, io error");
                Toast.makeText(getContext(), getString(R.string.read_permanent_edit_failure), Toast.LENGTH_SHORT).show();
                break;
            }
            default:{
                log.debug("read permanent edit order succ");
                deleteEditGoon(pData, position);
                break;
            }
        }
    }

    /**
     * @param pData
     * @param position
     */
    private void deleteEditGoon(String pData, int position) {
        AnalysisJson analysisJson1 = new AnalysisJson();
        // A null result from stringToJsonArray means the content was not a JSON array. It is only
        // logged, and nothing is deleted.
        JSONArray jData = analysisJson1.stringToJsonArray(pData);
        if(jData != null) {
            // JSONArray.remove exists only from API level 19, so older devices get an error toast
            // instead.
            if(Build.VERSION.SDK_INT >= 19) {
                log.debug("delete permanent edit one data, before delete, data =" + jData.length());
                // First the local array loses the entry and the file is written. The DataManager
                // copy, the stored length and the row are updated only after that write succeeds.
                jData.remove(position);
                log.debug("delete permanent edit one data, after delete, data=" + jData.length());
                log.debug("delete permanent edit one data, delete permanent edit succ");
                saveDeleteEdit(jData, position);
            }else{
                log.error("delete permanent edit one data failure, build.version wrong");
                Toast.makeText(getContext(), getString(R.string.build_version), Toast.LENGTH_LONG).show();
            }
        }else{
            log.error("deleteEditGoon, permanent edit order stringToJsonArray failure,value=" + pData);
        }
    }

    /**
     * save left permanent edit order and refresh
     * @param jData
     * @param position
     */
    private void saveDeleteEdit(JSONArray jData, int position) {
        /**
         * save new permanent edit order
         */
        String res = new FileOperate(getContext()).writefile(dataManager.getPermanentEditOrder(),jData.toString().getBytes());
        // writefile's result "0" is taken as success. Any other value leaves DataManager and the
        // list untouched, so memory keeps the entry.
        switch(res) {
            case "0": {
                // The edit data and the fixed order list both drop the same index, so later rows
                // still line up with their edit entries. The stored length is then recomputed from
                // the shortened data.
                dataManager.updateEditOrderData(position);
                dataManager.setEditOrderLength(dataManager.getEditOrderData().length());
                dataManager.removeFixedOrderListAt(position);
                mListAdapter.notifyDataSetChanged();
                log.info("delete permanent edit one data, save left permanent edit order succ");
                break;
            }
            default:{
                Toast.makeText(getContext(), getString(R.string.save_left_order_failure), Toast.LENGTH_SHORT).show();
                log.warn("delete permanent edit one data, save left permanent edit order failure");
                break;
            }
        }
    }

    private void goFixedDetails(View view) {
        // Details are read back from the clicked row's views rather than from the data list. The
        // title without the fixing_order_list text gives the order number, and the degree text,
        // its colour and the addition text go to DataManager before FixedDetailsActivity opens.
        TextView textView=(TextView)view.findViewById(R.id.general_item_title);
        TextView degreeText=(TextView)view.findViewById(R.id.general_degree);
        TextView addition =(TextView)view.findViewById(R.id.addition);
        String str= String.valueOf(textView.getText());
        String textStr=str.replace(mAcitvity.getString(R.string.fixing_order_list), "");
        String degree=String.valueOf(degreeText.getText());
        String detail=String.valueOf(addition.getText());
        int color=degreeText.getCurrentTextColor();
        dataManager.setOrderNum(textStr);
        dataManager.setDegree(degree,detail,color);
        dataManager.setParentId(2);
        Intent intent=new Intent(getActivity(),FixedDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * The list starts empty, so a num outside 0 to 3 gives an empty tab.
     */
    private ArrayList<HashMap<String, String>> getFragmentData() {
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        if(mNum == 0) {
            data = dataManager.getFixedOrderList();
        }else if(mNum == 1) {
            data = dataManager.getWaitCheckOrderList();
        }else if(mNum == 2) {
            data = dataManager.getDealingOrderList();
        }else if(mNum == 3) {
            data = dataManager.getFinishOrderList();
        }
        return data;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { /*do nothing*/ }

}
