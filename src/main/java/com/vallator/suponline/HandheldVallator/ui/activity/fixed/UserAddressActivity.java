/*
 * Shows the user's saved addresses in a list, and lets the user add, edit, delete or mark one as
 * the default, each through a server request sent with the session token cookie. mList is the
 * single shared list: the adapter holds the same instance, and every request callback changes it
 * in place and then calls notifyDataSetChanged. The list is fetched again when the window attaches
 * and after any child screen returns. Confirming or pressing back returns the first address whose
 * default flag is 1 as the activity result with code 200, or shows a toast if no address has the
 * flag.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AddressApi;
import com.vallator.suponline.HandheldVallator.bean.fixed.AddressResultBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter.AddressAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.ToastUtil;

public class UserAddressActivity extends BaseRxActivity implements View.OnClickListener {
    /**
     * Request code used when starting the add screen for a new address.
     */
    private static final int TO_NEWADDRESS=1;
    /**
     * Request code used when starting the same add screen to edit an existing address;
     * onActivityResult does not tell the two codes apart.
     */
    private static final int TO_UPDATEADDRESS=2;
    /**
     * The adapter is given this same instance, so clear, addAll, remove and flag changes on it
     * show once notifyDataSetChanged is called.
     */
    List<AddressResultBean> mList=new ArrayList<>();
    private RecyclerView mRecyclerView;
    private Button mButton;
    private AddressAdapter mAddressAdapter;
    private DataManager mDataManager;
    private AddressApi mAddressApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the JSON config for XActionBar; a JSONException is only printed, so the bar is
        // still created from whatever keys were set before the failure.
        setContentView(R.layout.activity_user_address);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("isParent",true);
            jsonObject.put("parentId","");
            jsonObject.put("titleId",R.string.connect_address_info);
            jsonObject.put("moreReturn",false);
            jsonObject.put("toClass",DisplayMessageRxActivity.class);
            jsonObject.put("optionImg",R.drawable.icon_plus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar xActionBar=new XActionBar(this);
        xActionBar.createActionBar(jsonObject);
        // The image button and, on the next line, its parent (cast to LinearLayout) both open the
        // add screen, so a tap on either reaches toAddNewAddress.
        xActionBar.getImageButton().setOnClickListener(new AddAddressClickListener(this));
        ((LinearLayout)xActionBar.getImageButton().getParent()).setOnClickListener(new AddAddressBarClickListener(this));
        // initView sets mDataManager and the adapter, which getAddressList needs;
        // onAttachedToWindow runs after onCreate, so they exist by the first fetch.
        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads the list each time the window attaches, not in onCreate.
        getAddressList();
    }

    private void initView() {
        // Assumes the Application object is a DataManager; any other application class makes this
        // cast throw ClassCastException.
        mDataManager= (DataManager) getApplicationContext();
        mAddressApi=new AddressApi();
        mRecyclerView=findViewById(R.id.user_address_info_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAddressAdapter=new AddressAdapter(this,mList);
        mAddressAdapter.setOnDefaultStatusChanged(new AddressAdapter.OnDefaultStatusChanged() {
            @Override
            public void onDefaultStatusChanged(View v, int position, boolean status) {
                // Only a switch to default sends a request; clearing the flag on an item does
                // nothing here.
                if(status){
                    changeDefaultAddress(position);
                }
            }
        });
        mAddressAdapter.setOnDeleteClickListener(new AddressAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClickListener(View v, int position) {
                deleteAddress(position);
            }
        });
        mAddressAdapter.setOnEditClickListener(new AddressAdapter.OnEditClickListener() {
            @Override
            public void onEditClickListener(View v, int position) {
                // Opens the add screen prefilled with the tapped item's id, name, phone and
                // address, using the update request code.
                Intent intent=new Intent(UserAddressActivity.this,AddUserAddressActivity.class);
                intent.putExtra("id",mList.get(position).getId());
                intent.putExtra("name",mList.get(position).getName());
                intent.putExtra("phone",mList.get(position).getPhoneNumber());
                intent.putExtra("address",mList.get(position).getAddress());
                startActivityForResult(intent,TO_UPDATEADDRESS);
            }
        });
        mRecyclerView.setAdapter(mAddressAdapter);
        mButton=findViewById(R.id.user_address_ok_button);
        mButton.setOnClickListener(this);
    }

    private void changeDefaultAddress(final int position){
        // Every request sends the session token as the cookie "vallator_sso=<token>;".
        String cookie="vallator_sso="+mDataManager.getToken()+";";
        Loading.showLoading(this);
        Loading.setText(R.string.loading);
        // The id is turned into a String by concatenation before it is sent. The position is
        // captured and read again when the response arrives.
        Disposable disposable=mAddressApi.postDefaultAddress(cookie,mList.get(position).getId() + "").subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                Loading.hideLoading();
                // On success every flag is reset to 0 and only the chosen item is set to 1, so the
                // local list ends with exactly one default. For example, flags [1,0,0] with
                // position 2 become [0,0,1].
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setDefault_flag(0);
                }
                mList.get(position).setDefault_flag(1);
                mAddressAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the chosen item's flag is set back to 0 and the list is redrawn, so
                // it no longer shows as the default.
                mList.get(position).setDefault_flag(0);
                mAddressAdapter.notifyDataSetChanged();
                Loading.hideLoading();
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    ToastUtil.showShort(getApplicationContext(), fault.getMessage());
                } else {
                    ToastUtil.showShort(UserAddressActivity.this, "网络请求出错，请稍候重试！");
                }
            }
        });
        // Kept in the inherited composite with the activity's other subscriptions.
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list after any child screen returns, whatever the request or result code, so
        // both new and edited addresses show.
        getAddressList();
    }

    /**
     * Nothing is sent until the user confirms in the dialog; the negative button only closes it.
     */
    private void deleteAddress(final int position){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.ensure_delete_address))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String cookie="vallator_sso="+mDataManager.getToken()+";";
                        Loading.showLoading(UserAddressActivity.this);
                        Loading.setText(R.string.loading);
                        Disposable disposable=mAddressApi.deleteAddress(cookie,mList.get(position).getId()+"")
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String response) throws Exception {
                                        Loading.hideLoading();
                                        // Removes the element by object, using equals, so the
                                        // first item equal to the one at the position is removed,
                                        // and then the list is redrawn.
                                        mList.remove(mList.get(position));
                                        mAddressAdapter.notifyDataSetChanged();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Loading.hideLoading();
                                        if (throwable instanceof Fault) {
                                            Fault fault = (Fault) throwable;
                                            ToastUtil.showShort(getApplicationContext(), fault.getMessage());
                                        } else {
                                            ToastUtil.showShort(UserAddressActivity.this, "网络请求出错，请稍候重试！");
                                        }
                                    }
                                });
                        mCompositeDisposable.add(disposable);
                    }
                })
                .setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * Replaces the whole list with the server's answer and shows the loading overlay while the
     * request runs.
     */
    private void getAddressList(){
        String cookie="vallator_sso="+mDataManager.getToken()+";";
        Loading.showLoading(this);
        Loading.setText(R.string.loading);
        Disposable disposable=mAddressApi.getAddressList(cookie).subscribe(new Consumer<List<AddressResultBean>>() {
            @Override
            public void accept(List<AddressResultBean> addressResultBeans) throws Exception {
                Loading.hideLoading();
                // Clears and refills the same list instead of assigning a new one, because the
                // adapter keeps its reference to this instance.
                mList.clear();
                mList.addAll(addressResultBeans);
                L.i(addressResultBeans.toString());
                mAddressAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Loading.hideLoading();
                L.i(throwable.toString());
                // A Fault shows its own message. Other errors show a generic network message.
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    ToastUtil.showShort(getApplicationContext(), fault.getMessage());
                } else {
                    ToastUtil.showShort(UserAddressActivity.this, "网络请求出错，请稍候重试！");
                }
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Package-private so both action bar click listeners can call it.
     */
    final void toAddNewAddress(){
        Intent intent=new Intent(this,AddUserAddressActivity.class);
        startActivityForResult(intent,TO_NEWADDRESS);
    }
    @Override
    public void onClick(View view) {
        // With an empty list the button does nothing; there is no toast in that case.
        if(view.getId()==R.id.user_address_ok_button){
            if(mList.size()!=0) {
                int i = 0;
                // The loop stops at the first item with flag 1. If no item has it, i reaches
                // mList.size(); for example, with 3 items and no flag, i ends at 3, which triggers
                // the toast.
                for (; i < mList.size(); i++) {
                    if (mList.get(i).getDefault_flag() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", mList.get(i).getName());
                        bundle.putString("phone", mList.get(i).getPhoneNumber());
                        bundle.putString("address", mList.get(i).getAddress());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // Returns the default address's name, phone and address in a Bundle with
                        // result code 200, then closes this screen.
                        setResult(200, intent);
                        finish();
                        break;
                    }
                }
                if(i==mList.size()){
                    ToastUtil.showShort(getApplicationContext(), "请选择默认联系地址");
                }
            }
        }
    }


    /**
     * Back does not call super, so the screen closes only when a default address exists and is
     * returned the same way as with the confirm button.
     */
    @Override
    public void onBackPressed() {
        if(mList.size()!=0) {
            int i = 0;
            for (; i < mList.size(); i++) {
                if (mList.get(i).getDefault_flag() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", mList.get(i).getName());
                    bundle.putString("phone", mList.get(i).getPhoneNumber());
                    bundle.putString("address", mList.get(i).getAddress());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(200, intent);
                    finish();
                    break;
                }
            }
            if(i==mList.size()){
                ToastUtil.showShort(getApplicationContext(), "请选择默认地址");
            }
        }else{
            // With an empty list, back shows a toast and the screen stays open.
            ToastUtil.showShort(getApplicationContext(), "请选择默认联系地址");
        }
    }
}
