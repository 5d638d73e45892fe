/*
 * Runs the pending-payment screen for one order: once the window is attached it loads the default
 * contact address, the stored invoice details and the payable amount, and lets the user edit the
 * invoice fields. Saving and paying both go through postInvoice, and the shared isSave flag
 * decides what follows a successful upload: the success screen, or getPaymentUrl and then toPay,
 * which runs the Alipay flow. checkEditInfo gates the pay popup, the invoice upload and the
 * payment-URL request, so incomplete contact or invoice data never reaches the server. Each
 * subscription created here is added to the inherited mCompositeDisposable. Helpers for company
 * lookup can fill invoice fields from a credit code, or fill a suggestion list that writes the
 * chosen name into the title field.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AddressApi;
import com.vallator.suponline.HandheldVallator.api.AllFixingOrderApi;
import com.vallator.suponline.HandheldVallator.api.BaseInfoApi;
import com.vallator.suponline.HandheldVallator.bean.fixed.AddressResultBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.AlipayResultBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.CompanyDataBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.CompanyNameBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.InvoicePostBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.PaymentBean;
import com.vallator.suponline.HandheldVallator.common.CustomerPopupWindow;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.SuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.UploadInvoiceSuccessActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter.CompanyListAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.DisableEmoji;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.ToastUtil;

/**
 * 功能：待支付页面，可选择多租当前支付方式为支付宝
 */
public class WaitingForPayActivity extends BaseRxActivity implements View.OnClickListener {

    /**
     * Request code for the address picker; onActivityResult accepts a result only when it sees
     * this code together with result code 200.
     */
    private static final int TO_USERADDRESS = 1;

    /**
     * userInfoRl shows the chosen contact and starts hidden, while userInfoRlDefault is the
     * placeholder shown until an address arrives; tapping either one opens the address picker.
     */
    private RelativeLayout userInfoRl;
    private RelativeLayout userInfoRlDefault;

    /**
     * The three contact text views below are also the ones checkEditInfo reads to decide whether
     * contact details are complete.
     */
    private TextView pay_user_name;

    private TextView pay_user_phone_number;

    private TextView pay_user_address;

    private Button saveInfo;
    private Button payNow;
    private Button payOrder;

    /**
     * Enclosure id from the first payment parameter, used in the order PDF URL; it stays "" until
     * getPayment returns at least one parameter.
     */
    private String order_id = "";

    /**
     * Invoice input fields; checkEditInfo requires every one except the amount and the remark, and
     * postInvoice sends every one except the amount.
     */
    private EditText waitingForPayInfoNoContent;
    private EditText waitingForPayInfoHeadContent;
    private EditText waitingForPayInfoMoneyContent;
    private EditText waitingForPayInfoAccountContent;
    private EditText waitingForPayInfoBankContent;
    private EditText waitingForPayInfoPhoneNumberContent;
    private EditText waitingForPayInfoAddressContent;
    private EditText waitingForPayInfoMoreInfoContent;
    /**
     * Anchor view the payment-method popup drops down from.
     */
    private LinearLayout mLinearLayout;

    /**
     * API helpers are created in onCreate, before any loader runs in onAttachedToWindow.
     */
    private AllFixingOrderApi mAllFixingOrderApi;

    private AddressApi mAddressApi;

    private BaseInfoApi mBaseInfoApi;

    /**
     * Application object cast to DataManager; it supplies the token and the order number for every
     * request here.
     */
    private DataManager mDataManager;

    /**
     * Payment-method popup; the position it reports indexes the label and icon arrays given in
     * init, so position 0 is Alipay.
     */
    private CustomerPopupWindow mCustomerPopupWindow;

    /**
     * Suggestion list for company names; it shows mCompanyNameBeans through mCompanyListAdapter.
     */
    private ListView company_name_list;

    private CompanyListAdapter mCompanyListAdapter;

    /**
     * This exact list instance is handed to the adapter, so it must be changed in place (clear,
     * addAll) and then notified, never reassigned.
     */
    private List<CompanyNameBean> mCompanyNameBeans = new ArrayList<>();

    /**
     * Chooses the step after a successful postInvoice: true opens the upload-success screen, false
     * continues to payment; the save button sets it true and the popup's Alipay entry sets it
     * false.
     */
    private boolean isSave = true;

    /**
     * Builds the action bar from a JSON config holding the title, the up-return label and
     * DisplayMessageRxActivity as the target; a JSONException is only printed, and the bar is
     * still built from whatever keys were stored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_for_pay);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent",true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId",R.string.waiting_for_pay);
            jsonObject.put("moreReturn",false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jsonObject);

        mAllFixingOrderApi = new AllFixingOrderApi();
        mBaseInfoApi = new BaseInfoApi();
        mAddressApi = new AddressApi();
        // This cast succeeds only if the application class is DataManager.
        mDataManager = (DataManager) getApplicationContext();

        // init must finish before the loaders in onAttachedToWindow, because their callbacks write
        // into the views it looks up.
        init();
    }


    /**
     * The three loads start here, after onCreate has found the views, and run independently; each
     * fills its own views whenever its response arrives.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getDefaultAddress();
        getInvoice();
        getPayment();
    }

    private void init(){
        // One empty label paired with the Alipay icon, so the popup offers a single entry at
        // position 0.
        mCustomerPopupWindow = new CustomerPopupWindow(this, new String[]{""},
                new int[]{R.drawable.zhifubao_icon});

        mCustomerPopupWindow.setOnItemClickListener(new CustomerPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position){
                    case 0://支付宝支付
                        // This PayTask only logs the SDK version; the actual payV2 call happens in
                        // toPay.
                        PayTask alipay = new PayTask(WaitingForPayActivity.this);
                        L.i("alipay_dev:"+alipay.getVersion());

                        // Clearing isSave makes the success branch of postInvoice call
                        // getPaymentUrl instead of opening the upload-success screen.
                        isSave = false;

                        // The invoice is uploaded first, and payment only starts from its success
                        // callback.
                        postInvoice();

                        break;

                    default:
                        L.i("default");
                        break;
                }
            }
        });

        userInfoRl = findViewById(R.id.user_info_rl);
        userInfoRl.setOnClickListener(this);
        // The contact block stays hidden until a default address or a picker result fills it.
        userInfoRl.setVisibility(View.GONE);

        userInfoRlDefault = findViewById(R.id.user_info_rl_default);
        userInfoRlDefault.setOnClickListener(this);

        pay_user_name = findViewById(R.id.pay_user_name);
        pay_user_phone_number = findViewById(R.id.pay_user_phone_number);
        pay_user_address = findViewById(R.id.pay_user_address);

        saveInfo = findViewById(R.id.pay_save_info);
        saveInfo.setOnClickListener(this);

        payNow = findViewById(R.id.pay_now);
        payNow.setOnClickListener(this);

        payOrder = findViewById(R.id.pay_order);
        payOrder.setOnClickListener(this);

        mLinearLayout = findViewById(R.id.linearLayout4);

        company_name_list = findViewById(R.id.company_name_list);

        // The adapter receives the shared mCompanyNameBeans list, so later clear and addAll calls
        // on that list change what it shows.
        mCompanyListAdapter = new CompanyListAdapter(this,mCompanyNameBeans);

        company_name_list.setAdapter(mCompanyListAdapter);

        // Picking a suggestion writes the company name into the invoice title field and then
        // empties the list to hide the suggestions.
        company_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The watcher is detached so this programmatic setText does not reach it, and it
                // is reattached right after.
                waitingForPayInfoHeadContent.removeTextChangedListener(mTextWatcher);

                waitingForPayInfoHeadContent.setText(mCompanyNameBeans.get(position).getCompany_name());

                waitingForPayInfoHeadContent.addTextChangedListener(mTextWatcher);

                // Clearing the shared list and notifying the adapter removes every suggestion row.
                mCompanyNameBeans.clear();
                mCompanyListAdapter.notifyDataSetChanged();
            }
        });

        // Each invoice field gets DisableEmoji filtering; these lookups run after the click
        // listener above is set, which is fine because the listener only reads the fields when a
        // row is clicked.
        waitingForPayInfoNoContent = findViewById(R.id.waiting_for_pay_info_no_content);
        DisableEmoji.setProhibitEmoji(waitingForPayInfoNoContent);
        waitingForPayInfoHeadContent = findViewById(R.id.waiting_for_pay_info_head_content);
        DisableEmoji.setProhibitEmoji(waitingForPayInfoHeadContent);
        waitingForPayInfoMoneyContent = findViewById(R.id.waiting_for_pay_info_money_content);
        DisableEmoji.setProhibitEmoji(waitingForPayInfoMoneyContent);
        waitingForPayInfoAccountContent = findViewById(R.id.waiting_for_pay_info_account_content);
        DisableEmoji.setProhibitEmoji(waitingForPayInfoAccountContent);
        waitingForPayInfoBankContent = findViewById(R.id.waiting_for_pay_info_bank_content);
        DisableEmoji.setProhibitEmoji(waitingForPayInfoBankContent);
        waitingForPayInfoPhoneNumberContent = findViewById(R.id.waiting_for_pay_info_phone_number_content);
        DisableEmoji.setProhibitEmoji(waitingForPayInfoPhoneNumberContent);
        waitingForPayInfoAddressContent = findViewById(R.id.waiting_for_pay_info_address_content);
        DisableEmoji.setProhibitEmoji(waitingForPayInfoAddressContent);
        waitingForPayInfoMoreInfoContent = findViewById(R.id.waiting_for_pay_info_more_info_content);
        DisableEmoji.setProhibitEmoji(waitingForPayInfoMoreInfoContent);
    }

    /**
     * 获取发票信息
     */
    private void getInvoice() {
        // The token is passed raw here, unlike the cookie form used for the address list; on
        // success every invoice field except the amount is filled, through orEmpty so a null field
        // shows as empty text.
        Disposable disposable = mAllFixingOrderApi.getInvoice(mDataManager.getToken())
                .subscribe(new Consumer<InvoicePostBean>() {
                    @Override
                    public void accept(InvoicePostBean invoicePostBean) throws Exception {
                        waitingForPayInfoNoContent.setText(orEmpty(invoicePostBean.getTax_no()));
                        waitingForPayInfoHeadContent.setText(orEmpty(invoicePostBean.getInvoice_rise()));
                        waitingForPayInfoAccountContent.setText(orEmpty(invoicePostBean.getAccount()));
                        waitingForPayInfoBankContent.setText(orEmpty(invoicePostBean.getBank_name()));
                        waitingForPayInfoPhoneNumberContent.setText(orEmpty(invoicePostBean.getRegister_phone()));
                        waitingForPayInfoAddressContent.setText(orEmpty(invoicePostBean.getRegister_address()));
                        waitingForPayInfoMoreInfoContent.setText(orEmpty(invoicePostBean.getRemark()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A Fault shows its own message; any other error shows a generic prompt
                        // asking the user to fill in the invoice details by hand.
                        if(throwable instanceof Fault){
                            ToastUtil.showShort(getApplicationContext(),
                                    ((Fault) throwable).getMessage());
                        }else {
                            ToastUtil.showShort(getApplicationContext(),
                                    "获取开票信息失败，请补填开票信息!");
                        }
                    }
                });

        // Registered so the base activity can dispose the request along with the others.
        mCompositeDisposable.add(disposable);
    }

    /**
     * 获取默认地址，设置到用户数据块内
     */
    private void getDefaultAddress() {
        // The token is sent in cookie form, for example token "abc" becomes "vallator_sso=abc;".
        Disposable disposable = mAddressApi.getAddressList("vallator_sso="+mDataManager.getToken()+";")
                .subscribe(new Consumer<List<AddressResultBean>>() {
                    @Override
                    public void accept(List<AddressResultBean> addressResultBeans) throws Exception {
                        // Picks the first address whose default_flag is 1 and stops there; an
                        // empty list, or one with no default, leaves the placeholder visible.
                        for(int i = 0; i < addressResultBeans.size(); i++){
                            // Finding a default swaps the placeholder for the filled contact
                            // block.
                            if(addressResultBeans.get(i).getDefault_flag() == 1){
                                userInfoRl.setVisibility(View.VISIBLE);
                                userInfoRlDefault.setVisibility(View.GONE);

                                pay_user_name.setText(addressResultBeans.get(i).getName()+"");
                                pay_user_phone_number.setText(addressResultBeans.get(i).getPhoneNumber()+"");
                                pay_user_address.setText(addressResultBeans.get(i).getAddress()+"");
                                break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // Errors from the address list are swallowed, so a failed load just leaves the placeholder
        // in place.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Checks the form again, shows a loader and requests the order-info string for the current
     * order number and token; on success the loader is hidden and the string goes to toPay. It
     * runs from postInvoice's success branch when isSave is false.
     */
    private void getPaymentUrl(){
        int checkStatus = checkEditInfo();
        if(checkStatus == 1){
            ToastUtil.showLong(getApplicationContext(),
                    "请填写联系人信息");
        }else if(checkStatus == 2){
            ToastUtil.showLong(getApplicationContext(),
                    "请补充发票信息");
        }else {
            // Reached only when checkEditInfo returns 0.
            Loading.showLoading(this);
            Loading.setText(R.string.loading);

            Disposable disposable = mAllFixingOrderApi.getPaymentUrl(mDataManager.getOrderNum(),mDataManager.getToken())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String orderInfo) throws Exception {
                            // The loader is hidden before toPay because toPay shows none of its
                            // own, and the Alipay screen takes over from here.
                            Loading.hideLoading();
                            toPay(orderInfo);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Loading.hideLoading();
                            // A Fault shows the server message; any other error shows a generic
                            // retry prompt.
                            if(throwable instanceof Fault){
                                ToastUtil.showLong(getApplicationContext(),
                                        ((Fault) throwable).getMessage());
                            }else {
                                ToastUtil.showLong(getApplicationContext(),
                                        "网络请求失败，请稍候重试");
                            }
                        }
                    });

            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Runs Alipay's payV2 with the order-info string and handles its result map on the main
     * thread, where it can start another activity.
     */
    private void toPay(final String orderInfo){
        // payV2 blocks until the Alipay flow ends, so the work runs on Schedulers.io() and is
        // observed on the main thread.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                PayTask alipay = new PayTask(WaitingForPayActivity.this);
                // The second argument asks the SDK to show its loading indicator while it works.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> stringStringMap) throws Exception {
                        L.i(stringStringMap.toString());
                        // Success needs two checks: resultStatus must be "9000", and the JSON
                        // under "result" must carry the msg "Success"; anything else is only
                        // logged and the user stays on this screen.
                        if(("9000").equals(stringStringMap.get("resultStatus"))){
                            // The fully qualified fastjson JSONObject is used because
                            // org.json.JSONObject is already imported for the action bar config.
                            AlipayResultBean.ResultBean resultBean =  com.alibaba.fastjson.JSONObject.parseObject(stringStringMap.get("result"),AlipayResultBean.ResultBean.class);
                            // On success it opens SuccessActivity with the Alipay success text and
                            // finishes this screen, so Back does not return to the unpaid order.
                            if(resultBean.getAlipay_trade_app_pay_response().getMsg().equals("Success")){
                                Intent intent = new Intent(WaitingForPayActivity.this, SuccessActivity.class);
                                intent.putExtra("description", getString(R.string.alipay_success));
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the payment flow are only logged, with no message shown to
                        // the user.
                        L.i(throwable.toString());
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     *获取支付信息
     */
    public void getPayment(){
        // Loads the payment record for the current order: the amount goes into the money field,
        // and order_id is taken from the first parameter's enclosure.
        Disposable disposable = mAllFixingOrderApi.getPayment(mDataManager.getOrderNum(),mDataManager.getToken())
                .subscribe(new Consumer<PaymentBean>() {
                    @Override
                    public void accept(PaymentBean paymentBean) throws Exception {
                        // A null or empty parameter list leaves order_id at its previous value, ""
                        // at first.
                        if(paymentBean.getParam()!=null&&paymentBean.getParam().size()>0) order_id = paymentBean.getParam().get(0).getEnclosure();
                        // Appending "" turns the amount into a string, so a value such as 120.5 is
                        // shown as "120.5".
                        waitingForPayInfoMoneyContent.setText(paymentBean.getAmount()+"");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A Fault shows the server message; any other error asks the user to retry
                        // loading the amount.
                        if(throwable instanceof Fault){
                            ToastUtil.showLong(getApplicationContext(),
                                    ((Fault) throwable).getMessage());
                        }else {
                            ToastUtil.showLong(getApplicationContext(),
                                    "获取发票金额失败，请重试！");
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Looks up company details by credit code; the Gson JsonObject is turned into a string and
     * parsed into CompanyDataBean with fastjson.
     */
    private void getCompanyData(String creditCode){
        Disposable disposable = mBaseInfoApi.getCompanyData(creditCode).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Exception {
                CompanyDataBean companyDataBean = JSON.parseObject( jsonObject.toString(), CompanyDataBean.class);

                boolean flag = companyDataBean.isSuccess();

                // When success is true, each non-null field overwrites its input and null fields
                // leave the user's text alone; the invoice title is never touched here.
                if(flag){
                    CompanyDataBean.DataBean dataBean = companyDataBean.getData();
                    // A successful reply with no data changes nothing and shows no message.
                    if (dataBean != null) {
                        String tax_number = dataBean.getCreditCode(); //税号

                        if (tax_number != null) {
                            waitingForPayInfoNoContent.setText(tax_number);
                        }

                        String account_code = dataBean.getBankaccount(); //银行账号

                        if (account_code != null) {
                            waitingForPayInfoAccountContent.setText(account_code);
                        }

                        String bank_name = dataBean.getBank(); //开户银行

                        if (bank_name != null) {
                            waitingForPayInfoBankContent.setText(bank_name);
                        }

                        String company_address = dataBean.getAddress(); //公司地址

                        if (company_address != null) {
                            waitingForPayInfoAddressContent.setText(company_address);
                        }

                        String company_phone = dataBean.getPhoneNumber(); //公司电话

                        if (company_phone != null) {
                            waitingForPayInfoPhoneNumberContent.setText(company_phone);
                        }
                    }
                }else {
                    // success false and a failed request show the same prompt to fill in the
                    // fields by hand.
                    ToastUtil.showLong(getApplicationContext(),
                            "获取公司信息失败，请手动补填信息");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                ToastUtil.showLong(getApplicationContext(),
                        "获取公司信息失败，请手动补填信息");
            }
        });

        mCompositeDisposable.add(disposable);

    }

    /**
     * Fetches companies matching the typed name and replaces the whole suggestion list with them.
     */
    private void getCompanyNameList(String companyName){
        Disposable disposable = mBaseInfoApi.getCompanyNameList(companyName).subscribe(new Consumer<List<CompanyNameBean>>() {
            @Override
            public void accept(List<CompanyNameBean> companyNameBeans) throws Exception {
                // clear and addAll keep the list instance the adapter holds, so the notify call
                // refreshes the visible rows.
                mCompanyNameBeans.clear();
                mCompanyNameBeans.addAll(companyNameBeans);
                mCompanyListAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error the old suggestions stay on screen and a prompt asks for manual entry.
                ToastUtil.showLong(getApplicationContext(),
                        "未找到相关公司信息，请手动补填其他信息");
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Routes clicks from the two address blocks and the save, pay and order-PDF buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_info_rl:
            case R.id.user_info_rl_default:
                // Both the filled block and the placeholder open the same picker, so an address
                // can be chosen again at any time.
                Intent intent = new Intent(WaitingForPayActivity.this, UserAddressActivity.class);
                startActivityForResult(intent,TO_USERADDRESS);
                break;
            case R.id.pay_save_info:
                // Setting isSave makes a successful upload end on the upload-success screen with
                // no payment.
                isSave = true;
                postInvoice();
                break;
            case R.id.pay_now:
                // The form is checked before the popup is shown; picking Alipay then checks it
                // again inside postInvoice.
                int checkStatus = checkEditInfo();
                if(checkStatus == 1){
                    ToastUtil.showLong(getApplicationContext(),
                            "请填写联系人信息");
                }else if(checkStatus == 2){
                    ToastUtil.showLong(getApplicationContext(),
                            "请补充发票信息");
                }else if(mCustomerPopupWindow != null){
                    // A popup that is already showing is dismissed first so showAsDropDown anchors
                    // it afresh.
                    if (mCustomerPopupWindow.isShowing()) {
                        mCustomerPopupWindow.dismiss();
                    }
                    mCustomerPopupWindow.showAsDropDown(mLinearLayout);
                }
                break;
            case R.id.pay_order:
                Intent intentPdf = new Intent(WaitingForPayActivity.this, PdfWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title",getString(R.string.waiting_for_pay_order));
                // Builds the PDF address from the base file URL string plus order_id and type=2;
                // with order_id still "" the query becomes "id=&type=2".
                bundle.putString("url",getString(R.string.basemodule_file_url)+"/ums/api/pdf?id="+order_id+"&type=2");
                intentPdf.putExtras(bundle);
                startActivity(intentPdf);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 from the address picker is accepted; the contact block is revealed
        // even when the reply carries no extras.
        if(requestCode == TO_USERADDRESS && resultCode == 200){
            userInfoRl.setVisibility(View.VISIBLE);
            userInfoRlDefault.setVisibility(View.GONE);
            // The name, phone and address extras are copied as they are, so a missing key sets
            // empty text.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String name = bundle.getString("name");
                String phone = bundle.getString("phone");
                String address = bundle.getString("address");
                pay_user_name.setText(name);
                pay_user_phone_number.setText(phone);
                pay_user_address.setText(address);
            }
        }
    }

    /**
     * 检测联系人信息是否填写完整
     * @return 0 信息填写完整 1 联系人信息未填写 2 发票信息未填写
     */
    private int checkEditInfo(){
        // Contact details come first: if any of the three contact views is blank after trimming,
        // the result is 1 whatever the invoice state. Otherwise the result is 2 if the tax number,
        // title, account, bank, phone or address field is blank, for example when only the bank
        // name is empty, and 0 when all are filled. The amount and the remark are never checked.
        if(!"".equals(pay_user_name.getText().toString().trim())
                && !"".equals(pay_user_phone_number.getText().toString().trim())
                && !"".equals(pay_user_address.getText().toString().trim())){
            return !"".equals(waitingForPayInfoNoContent.getText().toString().trim())
                    && !"".equals(waitingForPayInfoHeadContent.getText().toString().trim())
                    && !"".equals(waitingForPayInfoAccountContent.getText().toString().trim())
                    && !"".equals(waitingForPayInfoBankContent.getText().toString().trim())
                    && !"".equals(waitingForPayInfoPhoneNumberContent.getText().toString().trim())
                    && !"".equals(waitingForPayInfoAddressContent.getText().toString().trim()) ? 0 : 2;
        }else {
            return 1;
        }

    }

    /**
     * 保存发票信息
     */
    private void postInvoice() {
        // Uses the same gate as the pay button and getPaymentUrl, so nothing is uploaded while
        // checkEditInfo returns 1 or 2.
        int checkStatus = checkEditInfo();
        if(checkStatus == 1){
            ToastUtil.showLong(getApplicationContext(),
                    "请填写联系人信息");
        }else if(checkStatus == 2){
            ToastUtil.showLong(getApplicationContext(),
                    "请补充发票信息");
        }else {
            Loading.showLoading(this);
            Loading.setText(R.string.uploading);
            // Every value is trimmed; the optional remark is sent too, and the amount is not part
            // of the upload.
            final InvoicePostBean invoicePostBean = new InvoicePostBean();
            invoicePostBean.setInvoice_rise(waitingForPayInfoHeadContent.getText().toString().trim());
            invoicePostBean.setTax_no(waitingForPayInfoNoContent.getText().toString().trim());
            invoicePostBean.setAccount(waitingForPayInfoAccountContent.getText().toString().trim());
            invoicePostBean.setBank_name(waitingForPayInfoBankContent.getText().toString().trim());
            invoicePostBean.setRegister_phone(waitingForPayInfoPhoneNumberContent.getText().toString().trim());
            invoicePostBean.setRegister_address(waitingForPayInfoAddressContent.getText().toString().trim());
            invoicePostBean.setRemark(waitingForPayInfoMoreInfoContent.getText().toString().trim());
            // The reply is a plain string, and only an empty string counts as success.
            Disposable disposable = mAllFixingOrderApi.postInvoice(invoicePostBean, mDataManager.getToken())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            Loading.hideLoading();
                            // Any non-empty reply just hides the loader, with no message and no
                            // navigation.
                            if(s.equals("")){
                                // isSave, set just before this upload by either the save button or
                                // the popup, picks between the success screen and the payment
                                // step.
                                if(isSave){
                                    Intent intent = new Intent(WaitingForPayActivity.this,UploadInvoiceSuccessActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    //执行支付
                                    getPaymentUrl();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Loading.hideLoading();
                            // A Fault and any other error both show a save-failed message; only
                            // the second also asks the user to retry later.
                            if(throwable instanceof Fault){
                                ToastUtil.showLong(WaitingForPayActivity.this,
                                        "保存失败");
                            }else {
                                ToastUtil.showLong(WaitingForPayActivity.this,
                                        "保存失败，请稍候重试");
                            }
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Turns null into "" and anything else into its string form by concatenation, so 123 becomes
     * "123".
     */
    private static String orEmpty(Object value) {
        return value == null ? "" : value + "";
    }

    /**
     * Watcher that the suggestion-click handler detaches before setting the title text and
     * reattaches afterwards.
     */
    private TextWatcher mTextWatcher;
}
