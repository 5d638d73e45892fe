/*
 * Creates a new contact address or edits an existing one, then sends it to the server through
 * AddressApi. The launching intent decides the mode: if the "id", "name", "phone" and "address"
 * extras are all present, saving calls updateAddress with that id; otherwise it calls
 * postNewAddress. The save button first runs checkAllNotNull, then shows a loading overlay and
 * sends the trimmed fields with the user's token as a cookie string. A "success" status finishes
 * the screen with result code 1; any other status, or an error, hides the overlay and shows a
 * toast.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AddressApi;
import com.vallator.suponline.HandheldVallator.bean.fixed.AddressBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.DisableEmoji;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.ToastUtil;

public class AddUserAddressActivity extends BaseRxActivity implements View.OnClickListener {

    private EditText name;
    private EditText phone;
    private EditText address;
    private Button save;
    private AddressApi mAddressApi;
    /**
     * This is the application object cast to DataManager; it supplies the login token for each
     * request.
     */
    private DataManager mDataManager;

    /**
     * Overwritten in onCreate, where -1 means no id was passed.
     */
    private int id = 0;
    private String nameString = "";
    private String phoneString = "";
    private String addressString = "";

    /**
     * Set once in onCreate; onClick uses it to choose between the update and create requests.
     */
    private boolean isUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_address);

        // getStringExtra returns null for an absent extra, which is why the check below tests each
        // string for null.
        id = getIntent().getIntExtra("id", -1);
        nameString = getIntent().getStringExtra("name");
        phoneString = getIntent().getStringExtra("phone");
        addressString = getIntent().getStringExtra("address");

        // All four values must be present to edit; for example, id 7 with no "phone" extra still
        // saves as a new address.
        if (nameString != null && phoneString != null && addressString != null && -1 != id) {
            isUpdate = true;
        }

        XActionBar mXActionBar = new XActionBar(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_home);
            jsonObject.put("titleId", R.string.new_fix_order);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mXActionBar.createActionBar(jsonObject);
        initView();
    }

    private void initView() {
        mDataManager = (DataManager) getApplicationContext();
        mAddressApi = new AddressApi();

        name = (EditText) findViewById(R.id.add_address_name);
        DisableEmoji.setProhibitEmoji(name);
        // An empty-string extra leaves the field as the layout defines it.
        if (!"".equals(nameString)) {
            name.setText(nameString);
        }
        phone = (EditText) findViewById(R.id.add_address_phone);
        if (!"".equals(phoneString)) {
            phone.setText(phoneString);
        }
        address = (EditText) findViewById(R.id.add_address_address);
        DisableEmoji.setProhibitEmoji(address);
        if (!"".equals(addressString)) {
            address.setText(addressString);
        }

        save = (Button) findViewById(R.id.add_address_btn_save);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_address_btn_save:
                // On failure the validation shows its own toast, so nothing more happens here when
                // it returns false.
                if (checkAllNotNull()) {
                    // Both the success consumer and the error consumer hide this overlay, so it is
                    // cleared whichever way the request ends.
                    Loading.showLoading(this);
                    Loading.setText(R.string.loading);
                    if (!isUpdate) {
                        // On the create path the bean carries no id.
                        AddressBean bean = new AddressBean();
                        bean.setName(name.getText().toString().trim());
                        bean.setPhoneNumber(phone.getText().toString().trim());
                        bean.setAddress(address.getText().toString().trim());
                        // The token is sent as a "vallator_sso=<token>;" cookie string.
                        Disposable disposable = mAddressApi.postNewAddress("vallator_sso=" + mDataManager.getToken() + ";", bean)
                                .subscribe(new Consumer<JsonObject>() {
                                    @Override
                                    public void accept(JsonObject jsonObject) throws Exception {
                                        Loading.hideLoading();
                                        L.i(jsonObject.toString());
                                        // The save counts as successful only when the "Status"
                                        // field is exactly "success", in which case result code 1
                                        // goes back to the caller; otherwise the server's
                                        // "Message" value is appended to the toast.
                                        if ("success".equals(jsonObject.get("Status").getAsString())) {
                                            setResult(1);
                                            finish();
                                        } else {
                                            ToastUtil.showShort(getApplicationContext(), "保存出错" + jsonObject.get("Message"));
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Loading.hideLoading();
                                        L.i(throwable.toString());
                                        ToastUtil.showShort(getApplicationContext(), "保存出错,请稍候重试！");
                                    }
                                });
                        // Adding the subscription to the base class's mCompositeDisposable keeps
                        // it tracked with the activity's other subscriptions.
                        mCompositeDisposable.add(disposable);
                    } else {
                        AddressBean bean = new AddressBean();
                        // The update path differs from the create path only by this id on the bean
                        // and by the updateAddress call; the response handling is identical.
                        bean.setId(id);
                        bean.setName(name.getText().toString().trim());
                        bean.setPhoneNumber(phone.getText().toString().trim());
                        bean.setAddress(address.getText().toString().trim());
                        Disposable disposable = mAddressApi.updateAddress("vallator_sso=" + mDataManager.getToken() + ";", bean)
                                .subscribe(new Consumer<JsonObject>() {
                                    @Override
                                    public void accept(JsonObject jsonObject) throws Exception {
                                        Loading.hideLoading();
                                        L.i(jsonObject.toString());
                                        if ("success".equals(jsonObject.get("Status").getAsString())) {
                                            setResult(1);
                                            finish();
                                        } else {
                                            ToastUtil.showShort(getApplicationContext(), "保存出错" + jsonObject.get("Message"));
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Loading.hideLoading();
                                        L.i(throwable.toString());
                                        ToastUtil.showShort(getApplicationContext(), "保存出错,请稍候重试！");
                                    }
                                });
                        mCompositeDisposable.add(disposable);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs the checks in order: name, phone present, phone format, address. It stops at the first
     * failure with a toast for that field, so the user sees one message at a time. Reaching the
     * final return means every flag was set, so the method returns true there.
     */
    public boolean checkAllNotNull() {
        boolean usernameNotNull = false;
        boolean phoneNotNull = false;
        boolean phoneRight = false;
        boolean addressNotNull = false;

        if (!"".equals(name.getText().toString().trim())) {
            usernameNotNull = true;
        } else {
            ToastUtil.showShort(getApplicationContext(), getString(R.string.add_address_username_hint_error));
            return false;
        }
        if (!"".equals(phone.getText().toString().trim())) {
            phoneNotNull = true;
        } else {
            ToastUtil.showShort(getApplicationContext(), getString(R.string.add_address_phone_hint_null));
            return false;
        }
        // The trimmed phone must be exactly 11 digits: a three-digit prefix from the listed sets
        // followed by any 8 digits. For example, "13812345678" matches through 13[0-9], while
        // "15412345678" fails because 15([0-3]|[5-9]) leaves out 154.
        if (phone.getText().toString().trim().matches("^((13[0-9])|(14[57])|(15([0-3]|[5-9]))|(17[013678])|(18[05-9]))\\d{8}$")) {
            phoneRight = true;
        } else {
            ToastUtil.showShort(getApplicationContext(), getString(R.string.add_address_phone_hint_error));
            return false;
        }
        if (!"".equals(address.getText().toString().trim())) {
            addressNotNull = true;
        } else {
            ToastUtil.showShort(getApplicationContext(), getString(R.string.add_address_address_hint_error));
            return false;
        }
        return usernameNotNull && phoneNotNull && phoneRight && addressNotNull;
    }
}
