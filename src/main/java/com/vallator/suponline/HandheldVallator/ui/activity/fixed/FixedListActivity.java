/*
 * Shows two lists of repair orders: orders fetched from the server on every resume, and locally
 * saved drafts held in the shared DataManager. Fetched orders are split by status into a below-11
 * group and an 11-and-above group. Each group is headed in mList by a marker bean whose status is
 * "-100" or "-101". Tapping an order opens its detail screen, and its button routes by status to
 * the express-entry, tracking or payment screen after storing the order number and status in
 * DataManager. Deleting a draft sets isChanged, so onDestroy rebuilds the saved draft list and
 * writes it to the order file as JSON. The empty-state image shows when both lists are empty.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AllFixingOrderApi;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderBean.AppealBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ExpressRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.InputExpressActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.UserRegisterExtendActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter.FixedListAdapter;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter.FixedListEditAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.L;

/**
 * Takes mCompositeDisposable from BaseRxActivity, which holds the fetch subscription; this class
 * implements the click handler for the new-order button.
 */
public class FixedListActivity extends BaseRxActivity implements View.OnClickListener {

    private Button mButton;
    private RecyclerView mRecyclerView;
    private FixedListAdapter mFixedListAdapter;
    /**
     * Raw orders from the last successful fetch, kept before grouping.
     */
    private List<AppealBean> mAppealBeans;
    /**
     * Display list handed to FixedListAdapter: marker beans plus grouped orders. It is only
     * cleared and refilled in place, never reassigned. Positions reported by that adapter index
     * into it.
     */
    private List<AppealBean> mList;
    private AllFixingOrderApi mAllFixingOrderApi;
    private DataManager mDataManager;
    private RecyclerView mEditRecyclerView;
    private FixedListEditAdapter mFixedListEditAdapter;
    private ImageView mImageView;
    /**
     * Set once any draft is deleted; onDestroy rewrites the draft file only when this is true.
     */
    private boolean isChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_list);
        // Action-bar settings travel as a JSONObject; the title and parent entries hold resource
        // ids as ints, not text.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("isParent",true);
            jsonObject.put("parentId", R.string.up_home);
            jsonObject.put("titleId", R.string.my_fix_order);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        new XActionBar(this).createActionBar(jsonObject);
        mAllFixingOrderApi = new AllFixingOrderApi();
        // The application object must be a DataManager, or this cast throws ClassCastException.
        mDataManager = (DataManager) getApplicationContext();
        // Must follow the DataManager assignment, because init binds the draft adapter to a list
        // read from mDataManager.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume so statuses changed on other screens appear on return. The
        // fetch is asynchronous. The draft adapter is notified at once, because its list lives in
        // DataManager and may have been edited while this screen was hidden.
        getAllDataList();
        mFixedListEditAdapter.notifyDataSetChanged();
    }

    private void init(){
        mAppealBeans = new ArrayList<>();
        mList = new ArrayList<>();
        mButton = (Button) findViewById(R.id.fixed_new_order_button);
        mButton.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.fixed_list_rv);
        mFixedListAdapter = new FixedListAdapter(this,mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mFixedListAdapter);
        mImageView = (ImageView) findViewById(R.id.fixing_list_default_img);
        mFixedListAdapter.setOnItemClickListener(new FixedListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int pos) {
                // Passes the service number, status, formatted time, report enclosure and pay flag
                // of the tapped row to the detail screen.
                Intent intent = new Intent(FixedListActivity.this, FixedDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("param", mList.get(pos).getService_no());
                bundle.putString("status", mList.get(pos).getStatus());
                bundle.putString("time", new TimeTransfer().toTrans(mList.get(pos).getTime()));
                bundle.putString("report_enclosure", mList.get(pos).getReport_enclosure());
                bundle.putInt("pay_flag", mList.get(pos).getPay_flag());
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
        mFixedListAdapter.setOnItemLongClickListener(new FixedListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(View view, int pos) {
                L.i("长按");
            }
        });
        mFixedListAdapter.setOnBtnClickListener(new FixedListAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClickListener(View view, int pos) {
                // Status is parsed as an int, so a non-numeric status throws
                // NumberFormatException. Statuses other than 1, 7, 8 and 9 do nothing. Each
                // handled case first stores the order number and status in DataManager for the
                // next screen to read.
                switch (Integer.parseInt(mList.get(pos).getStatus())){
                    case 1:
                        mDataManager.setOrderNum(mList.get(pos).getService_no());
                        mDataManager.setOrderStatus(Integer.parseInt(mList.get(pos).getStatus()));
                        if (Integer.parseInt(mList.get(pos).getStatus()) < 2) {
                         // With no user_info the user is sent to enter express details. Otherwise
                         // user_info is passed as "expressid" to the tracking screen.
                         if(mList.get(pos).getUser_info() == null || mList.get(pos).getUser_info().equals("")) {
                                mDataManager.setOrderNum(mList.get(pos).getService_no());
                                mDataManager.setOrderStatus(Integer.parseInt(mList.get(pos).getStatus()));
                                Intent intent = new Intent(FixedListActivity.this, InputExpressActivity.class);
                                startActivity(intent);
                            } else {
                                mDataManager.setOrderNum(mList.get(pos).getService_no());
                                mDataManager.setOrderStatus(Integer.parseInt(mList.get(pos).getStatus()));
                                Intent intent1 = new Intent(FixedListActivity.this, ExpressRxActivity.class);
                                intent1.putExtra("expressid", mList.get(pos).getUser_info());
                                startActivity(intent1);
                            }

                        }
                        break;
                    // Status 7 opens the payment screen, which reads the order from DataManager
                    // rather than from intent extras.
                    case 7:
                            mDataManager.setOrderNum(mList.get(pos).getService_no());
                            mDataManager.setOrderStatus(Integer.parseInt(mList.get(pos).getStatus()));
                            Intent intent2 = new Intent(FixedListActivity.this,WaitingForPayActivity.class);
                            startActivity(intent2);
                            break;
                    // Statuses 8 and 9 both open tracking, but pass service_info instead of
                    // user_info as the express id.
                    case 8:
                        mDataManager.setOrderNum(mList.get(pos).getService_no());
                        mDataManager.setOrderStatus(Integer.parseInt(mList.get(pos).getStatus()));
                        Intent intent3 = new Intent(FixedListActivity.this,ExpressRxActivity.class);
                        intent3.putExtra("expressid",mList.get(pos).getService_info());
                        startActivity(intent3);
                        break;
                    case 9:
                        mDataManager.setOrderNum(mList.get(pos).getService_no());
                        mDataManager.setOrderStatus(Integer.parseInt(mList.get(pos).getStatus()));
                        Intent intent4 = new Intent(FixedListActivity.this,ExpressRxActivity.class);
                        intent4.putExtra("expressid",mList.get(pos).getService_info());
                        startActivity(intent4);
                        break;
                }

            }
        });
        mEditRecyclerView = (RecyclerView) findViewById(R.id.fixed_edit_list_rv);
        // The draft adapter is bound to DataManager's editing list, the same list that deleteEdit
        // and onDestroy work on.
        mFixedListEditAdapter = new FixedListEditAdapter(mDataManager.getFixingEditOrderBeansEditing(),this);
        mEditRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mEditRecyclerView.setNestedScrollingEnabled(false);
        mEditRecyclerView.setAdapter(mFixedListEditAdapter);
        mFixedListEditAdapter.setOnBtnClickListener(new FixedListEditAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClickListener(View view, int pos) {
                // The position sent to NewFixedActivity is an index into DataManager's editing
                // draft list.
                Intent intent = new Intent(FixedListActivity.this, NewFixedActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", pos);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mFixedListEditAdapter.setOnItemLongClickListener(new FixedListEditAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(View view, final int pos) {

                // Asks for confirmation before deleting; the negative button just closes the
                // dialog.
                AlertDialog dialog = new AlertDialog.Builder(FixedListActivity.this)
                        .setTitle("")
                        .setMessage(getString(R.string.delete_permanent_order))
                        .setPositiveButton(getString(R.string.button_positive), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteEdit(pos);
                            }
                        }).setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

            }
        });
    }

    /**
     * Removes the draft at pos from the shared editing list and flags the change for saving in
     * onDestroy. It then re-checks both lists to decide whether the empty-state image shows; for
     * example, deleting the last draft while mList is empty makes it visible.
     */
    private void deleteEdit(int pos){
        isChanged = true;
        mDataManager.getFixingEditOrderBeansEditing().remove(mDataManager.getFixingEditOrderBeansEditing().get(pos));
        mFixedListEditAdapter.notifyDataSetChanged();
        if (mDataManager.getFixingEditOrderBeansEditing().size() == 0 && mList.size() == 0) {
            mImageView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Rebuilds the full saved list as editing drafts followed by unediting ones, serializes it
        // with fastjson, and overwrites the order file. writefile returning "0" is treated as
        // success and any other value as failure. Toasts use the application context because this
        // activity is being torn down.
        if(isChanged){
            mDataManager.getFixingEditOrderBeans().clear();
            mDataManager.getFixingEditOrderBeans().addAll(mDataManager.getFixingEditOrderBeansEditing());
            mDataManager.getFixingEditOrderBeans().addAll(mDataManager.getFixingEditOrderBeansUnediting());

            FileOperate fileOperate = new FileOperate(this);

            String report = fileOperate.writefile(mDataManager.getFixingOrderListFile(), JSON.toJSON(mDataManager.getFixingEditOrderBeans()).toString().getBytes());
            if ("0".equals(report)) {
                Toast.makeText(getApplicationContext(), getString(R.string.save_order_succ), Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.save_order_failure), Toast.LENGTH_SHORT).show();

            }
        }

        // The superclass call comes last, after the drafts are saved.
        super.onDestroy();
    }

    private void getAllDataList(){
        // Requests the order list with the stored token; the result updates mList and the
        // empty-state image.
        Disposable mDisposableFit = mAllFixingOrderApi.getAllFixingOrderList(mDataManager.getToken(),"0")
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        FixingOrderBean fixingOrderBean = JSON.parseObject(jsonObject.toString(), FixingOrderBean.class);
                        L.i(fixingOrderBean.getError() + "");

                        // Both lists are cleared before refilling, so repeated resumes don't pile
                        // up duplicates.
                        mList.clear();
                        mAppealBeans.clear();

                        // A null appeal list leaves mList empty, so no marker rows are added.
                        if (fixingOrderBean.getAppeal() != null) {
                            mAppealBeans.addAll(fixingOrderBean.getAppeal());
                        }

                        List<AppealBean> unCommitedList = new ArrayList<>();
                        List<AppealBean> commitedList = new ArrayList<>();
                        for (AppealBean appealBean : mAppealBeans) {
                            // Example: statuses "1", "7", "12" give mList = [marker -100, 1, 7,
                            // marker -101, 12]. The marker beans carry only a status.
                            if (Integer.parseInt(appealBean.getStatus()) < 11) {
                                unCommitedList.add(appealBean);
                            } else {
                                commitedList.add(appealBean);
                            }
                        }

                        // A marker is added only when its group has at least one order, so an
                        // empty group gets no heading.
                        if (unCommitedList.size() > 0) {
                            AppealBean uncommited = new AppealBean();
                            uncommited.setStatus("-100");
                            mList.add(uncommited);
                            mList.addAll(unCommitedList);
                        }

                        if (commitedList.size() > 0) {
                            AppealBean commited = new AppealBean();
                            commited.setStatus("-101");
                            mList.add(commited);
                            mList.addAll(commitedList);
                        }

                        if (mList.size() <= 0 && mDataManager.getFixingEditOrderBeansEditing().size() <= 0) {
                            mImageView.setVisibility(View.VISIBLE);
                        } else {
                            mImageView.setVisibility(View.GONE);
                        }

                        mFixedListAdapter.notifyDataSetChanged();


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.i(throwable.toString());
                        // On failure mList keeps its previous contents, and the image shows only
                        // when neither drafts nor listed orders exist.
                        if(mDataManager.getFixingEditOrderBeansEditing().size() > 0 || mList.size() > 0)
                        {
                            mImageView.setVisibility(View.GONE);
                        }
                        else {
                            mImageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // Registering the subscription with mCompositeDisposable ties it to the base activity's
        // disposal.
        mCompositeDisposable.add(mDisposableFit);
    }

    @Override
    public void onClick(View view) {
        // Jurisdict 100 does nothing. Any other non-zero value opens a new order. Zero leads to a
        // dialog: the registration prompt when the company is empty, or an information dialog
        // otherwise.
        if(view.getId() == R.id.fixed_new_order_button)
        {
            if(mDataManager.getJurisdict() != 100)
            {
                if(mDataManager.getJurisdict() != 0)
                {
                    Intent intent1 = new Intent(FixedListActivity.this,NewFixedActivity.class);
                    startActivity(intent1);
                }
                else {
                    if(mDataManager.getCompany().equals(""))
                    {
                        dialog();
                    }
                    else {
                        mDataManager.setDisplaySupplement(false);
                        dialog1();
                    }

                }


            }


        }
    }

    /**
     * The OK button sets displaySupplement to true and opens the extended registration screen. The
     * negative button sets it to false.
     */
    private void dialog(){
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this)
                .setMessage(getString(R.string.account_checking_text))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDataManager.setDisplaySupplement(true);
                        Intent intent = new Intent(FixedListActivity.this,UserRegisterExtendActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDataManager.setDisplaySupplement(false);

                    }
                }).show();
    }

    /**
     * Shows an information dialog whose OK button only dismisses it.
     */
    private void dialog1(){
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this)
                .setMessage(getString(R.string.account_checking_text1))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
