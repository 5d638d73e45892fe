/*
 * Asks for an account name and looks up the phone number registered to it, as the first step of
 * the find-password flow. Tapping submit runs accountIsExist, which either shows the empty-input
 * hint or starts getPhoneTask. The task sends a GET to "user/phone" off the main thread and hands
 * the raw response to deal. On success deal stores the phone number and user name in the
 * DataManager application object and opens FindPasswordActivity. The Loading dialog is shown
 * before the request and hidden on every result, on cancellation and on destroy.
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
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class InputAccountNumberActivity extends BaseRxActivity {
	
	private static Logger log = Logger.getLogger(InputAccountNumberActivity.class);
	
	/**
	 * Kept so onStop can cancel a lookup that is still running; set back to null once cancelled.
	 */
	private AsyncTask phoneTask;
	
	//输入账号编辑框
	private EditText accountInput;
	
	//账号不存在提示
	private TextView accountError;
	
	//账号为空提示
	private TextView emptyAccount;
	
	/**
	 * The Application object cast to DataManager in init; it carries the looked-up phone and name
	 * to later screens.
	 */
	private DataManager dataManager;
	
	/**
	 * Trimmed account text captured at submit time; getPhoneTask reads it in onPreExecute as the
	 * user_name parameter.
	 */
	private String accountIn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.warn("savedInstanceState=" + savedInstanceState);
		setContentView(R.layout.activity_input_account_number);
		
		JSONObject objAction = new JSONObject();
		try {
			objAction.put("isParent", true);
			objAction.put("parentId", R.string.up_return);
			objAction.put("titleId", R.string.input_account_phone_number_label);
			objAction.put("moreReturn", false);
			objAction.put("toClass", LoginActivity.class);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new XActionBar(InputAccountNumberActivity.this).createActionBar(objAction);
		init();
	}
	
	private void init() {
		accountInput = (EditText)findViewById(R.id.account_input);
		accountError = (TextView)findViewById(R.id.account_number_error);
		emptyAccount = (TextView)findViewById(R.id.not_input_account_error);
		dataManager = (DataManager) getApplication();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any edit hides both error hints, so a message shown for earlier input disappears as soon
		// as the user types again.
		this.accountInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				accountError.setVisibility(View.GONE);
				emptyAccount.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Only a task in RUNNING state is cancelled; cancel(true) may interrupt the request
		// thread, and clearing the field lets a later submit start a new task.
		if (phoneTask != null && !phoneTask.isCancelled() && phoneTask.getStatus() == AsyncTask.Status.RUNNING) {
			phoneTask.cancel(true);
			Loading.hideLoading();
			phoneTask = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Loading.hideLoading();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
	}

	/**
	 * Public with a View parameter, the signature Android needs for a layout onClick handler.
	 */
	public void inputAccountNumberClick(View view) {
		accountIsExist();
	}
	
	private void accountIsExist() {
		// Whitespace-only input counts as empty: "   " trims to "" and shows the empty-account
		// hint without sending any request.
		if (!String.valueOf(accountInput.getText().toString().trim()).equals("")) {
			accountIn = String.valueOf(accountInput.getText().toString().trim());
			Loading.showLoading(InputAccountNumberActivity.this);
			Loading.setText(R.string.submitting);
			phoneTask = new getPhoneTask().execute();
		} else {
			emptyAccount.setVisibility(View.VISIBLE);
		}
	}
	
	private void deal(String value) {
		// A null result from AnalysisJson is treated as a communication failure, and the raw
		// response text is shown in the toast.
		JSONObject json = new AnalysisJson().stringToJsonObject(value);
		Loading.hideLoading();
		if (json != null) {
			// Error "0" is the only success value; any other value is reported as an unknown
			// account.
			if (json.optString("Error").equals("0")) {
				log.info("get user telephone number succ, value=" + value);
				dataManager.setPhoneNum(json.optString("Phone"));
				dataManager.setName(json.optString("User_name"));
				// This screen is not finished, so going back returns to it with the account still
				// typed in.
				Intent intent = new Intent(InputAccountNumberActivity.this, FindPasswordActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.account_phone_number_not_exist), Toast.LENGTH_LONG).show();
			}
		} else {
			log.warn("find password--get phone failure, AnalysisJson user/phone-http response error,net error? response=" + value);
            Toast.makeText(getApplicationContext(), value + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * One lookup per instance, since an AsyncTask can only be executed once; accountIsExist
	 * creates a new one on each submit.
	 */
	private class getPhoneTask extends AsyncTask<Void, Void, String>{
		
		String url = "user/phone";
		HashMap<String, String> hashMap = new HashMap<>();

		@Override
		protected void onPreExecute() {
			hashMap.put("user_name", accountIn);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Returns null when cancelled before the request starts, so no network call is made.
			if (this.isCancelled()) {
				return null;
			}
			
			HttpHelper httpHelper = new HttpHelper();
			String value = httpHelper.doGet(url, hashMap);
			return value;
		}
		
		@Override
		protected void onPostExecute(String value) {
			// A cancelled task only hides the dialog and skips deal, so no toast or navigation
			// follows.
			if (this.isCancelled()) {
				Loading.hideLoading();
				log.info("phoneTask cancel");
				return;
			}
			deal(value);
		}
	}
}
