/*
 * Collects a number, typed or scanned, and submits it as the user_info of the appeal held in
 * DataManager. scanCode opens QRcodeActivity; a scanned value arrives through getResult, an RxBus
 * subscriber registered in onCreate and unregistered in onDestroy, which writes it into the input
 * field. onClick validates the text and starts httpPatch2Task, which sends the token, appeal
 * number, status and entered number to "appeal" through HttpHelper.doPatch2. dealResult closes the
 * screen on success or shows a toast with the error text.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.rxbus2.Subscribe;
import per.guojun.basemodule.utils.Reflector;

public class InputExpressActivity extends BaseRxActivity {
	private static Logger log = Logger.getLogger(InputExpressActivity.class);
	
	/**
	 * Request code passed with startActivityForResult in scanCode.
	 */
	private final static int EXPRESS_NUM = 1; //扫描二维码的请求码
	
	/**
	 * Kept so onStop can cancel the submit while it is still running.
	 */
	private AsyncTask expressTask;
	
	private String qrcodeNum;
	
	private DataManager dataManager;

	
	private TextView expressError;

	private EditText express;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.warn("savedInstanceState=" + savedInstanceState);
		// Registered before the layout is built and released in onDestroy, so the bus stops
		// delivering to this activity once it is destroyed.
		RxBus.getDefault().register(this);
		setContentView(R.layout.activity_input_express);
		
		JSONObject objAction = new JSONObject();
		try {
			objAction.put("isParent", true);
			objAction.put("parentId", R.string.up_return);
			objAction.put("titleId", R.string.express_message);
			objAction.put("moreReturn", false);
			objAction.put("toClass", FixedDetailsActivity.class);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new XActionBar(InputExpressActivity.this).createActionBar(objAction);
		init();
	}
	
	private void init() {
		dataManager = (DataManager) getApplication();
		expressError = (TextView)findViewById(R.id.express_error);
		express = (EditText)findViewById(R.id.qrcode_num);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		express.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				expressError.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// AsyncTask方法是有可控中断的
		if (expressTask != null && !expressTask.isCancelled() && expressTask.getStatus() == AsyncTask.Status.RUNNING) {
			// Clearing the field and hiding the dialog leaves the screen ready for a new submit
			// when it comes back.
			expressTask.cancel(true);
			expressTask = null;
			Loading.hideLoading();
		}
	}

	public void scanCode (View view) {
		Intent intent = new Intent(InputExpressActivity.this,QRcodeActivity.class);
		intent.putExtra(".InputExpressActivity", "R.id.scan_qr_code");
		startActivityForResult(intent, EXPRESS_NUM);
	}
	
	@Subscribe
    public void getResult(Intent data) {
		String value = null;
		try {
			value = data.getStringExtra("data");
			log.debug(value);
			EditText batchNumber = (EditText)findViewById(R.id.qrcode_num);
			batchNumber.setText(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onClick(View view) {
		// Trimmed so that whitespace-only input shows the error hint instead of being submitted.
		qrcodeNum = express.getText().toString().trim();
		if (!"".equals(qrcodeNum)) {
			Loading.showLoading(InputExpressActivity.this);
			Loading.setText(R.string.submitting);
			expressTask = new httpPatch2Task().execute();
		} else {
			expressError.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Loading.hideLoading();
		RxBus.getDefault().unregister(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
	}
	
	/**
	 * On Error "0" the screen finishes and the previous activity shows again; any other code is
	 * parsed to an int and translated by ErrorCode, so Error "3" appends errorResult(3) to the
	 * failure message.
	 */
	private void dealResult(String map) {
        JSONObject json = new AnalysisJson().stringToJsonObject(map);
        Loading.hideLoading();
        if (json != null) {
        	if (json.optString("Error").equals("0")) {
        		log.info("express number submit succ");
        		finish();
        	} else {
        		Toast.makeText(getApplicationContext(), getString(R.string.submit_express_failure) + new ErrorCode(InputExpressActivity.this).errorResult(Integer.valueOf(json.optString("Error"))), Toast.LENGTH_LONG).show();
        	}
        } else {
            // Unparseable response: the raw text is shown above the communication-error message.
            Toast.makeText(getApplicationContext(), map + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
	}
	
	private class httpPatch2Task extends AsyncTask<Void, Void, String>{
		
		String url = "appeal";
		HashMap<String, String> hashMap = new HashMap<>();

		@Override
		protected void onPreExecute() {
			// Values are read from DataManager on the main thread when execute is called; the
			// order status int is sent as text, so 2 becomes "2".
			hashMap.put("token", dataManager.getToken());
			hashMap.put("appeal_no", dataManager.getOrderNum());
			hashMap.put("status", String.valueOf(dataManager.getOrderStatus()));
			hashMap.put("user_info", qrcodeNum);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Returns null without a request if cancelled before the background step begins.
			if (this.isCancelled()) {
				return null;
			}
			
			HttpHelper httpHelper = new HttpHelper();
			String s = httpHelper.doPatch2(url, hashMap);
			return s;
		}

		@Override
		protected void onPostExecute(String map) {
			// A cancelled submit only hides the dialog, so the screen neither closes nor shows a
			// toast.
			if (this.isCancelled()) {
				Loading.hideLoading();
				log.info("expressTask cancel");
				return;
			}
			dealResult(map);
		}
	}
}
