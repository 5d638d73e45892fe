/*
 * Shows the product that a scanned code resolved to, reading it from the DataManager application
 * object; from the intent it takes only the newFixedDetail flag. onStart refills the product
 * fields, the role-dependent project panel, the action button label and the exception banner each
 * time the screen becomes visible. The stored button message decides what the action button does
 * in onClickProductMess: return to the product display, open a new repair order, or add the
 * product to the repair list over RxBus. The feedback button goes through
 * MessageFeedbackClickListener, which filters repeated clicks.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.fixed.CardRxbusBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderNewProblemBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.NewFixedActivity;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.utils.Reflector;
import per.guojun.basemodule.utils.ToastUtil;

public class QRresultActivity extends BaseRxActivity {
	/**
	 * Set in init, which onCreate calls, so it is ready before onStart reads it.
	 */
	private DataManager dataManager;
	/**
	 * Project of the scanned product, read from Article.Project; onClickProductMess compares it
	 * with the teams of queued repair items.
	 */
	private String team = "";
	/**
	 * Mode string such as "R.id.search_button" that selects the action button's label and
	 * behaviour; onStart keeps it in step with DataManager.
	 */
	private String buttonMessage = "";
	/**
	 * Equals "newFixedDetail" when the launching intent asks for the action button to be hidden.
	 */
	private String newFixedDetail = "";
	private TextView product_code, product_name, product_type, product_outtime, project_name,product_encode,
			customer_easyName,contract_num,product_version,product_configrure,final_customer,system_model,
				carry_branch,project_manager,industry,industry_involved;
	private LinearLayout project_jurisdict;
	private CardView exceptionBanner;
	private TextView exceptionText;
	private Button message_feedback_button;

	private static Logger log = Logger.getLogger(QRresultActivity.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.warn("savedInstanceState=" + savedInstanceState);
		setContentView(R.layout.activity_qrresult);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing bundle or key leaves the empty string, so the action button stays visible.
			newFixedDetail = bundle.getString("newFixedDetail", "");
		}
		JSONObject topData = new JSONObject();
		try {
			topData.put("isParent", true);
			topData.put("parentId", R.string.up_home);
			topData.put("titleId", R.string.QRresult);
			topData.put("moreReturn", false);
			topData.put("toClass", DisplayMessageRxActivity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XActionBar actionBar = new XActionBar(this);
		actionBar.createActionBar(topData);
		init();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The feed list is cleared on every start, before the scan result is read.
		dataManager.clearFeedList();
		//二维码返回的产品信息
		if(dataManager.getQrcodeResult().optJSONObject("Article")!= null&&
				dataManager.getQrcodeResult().optJSONObject("Article").length() > 0) {
			JSONObject articleJSONObject = dataManager.getQrcodeResult().optJSONObject("Article");

			team = articleJSONObject.optString("Project");
			String product_nameString = articleJSONObject.optString("Name");
			String type = articleJSONObject.optString("Model");
			String outtime = articleJSONObject.optString("Delivery_time");
			TimeTransfer timeTransfer = new TimeTransfer();
			outtime = timeTransfer.toTransDateToDay(outtime);
			// Jurisdict 2 or 3 shows and fills the project panel; any other value leaves the panel
			// as laid out and its text views unset.
			if (dataManager.getJurisdict() == 2||dataManager.getJurisdict() == 3){
				project_jurisdict.setVisibility(View.VISIBLE);
				String encode = articleJSONObject.optString("Code");
				String easyname = articleJSONObject.optString("CustomerShortName");
				String contract_num1 = articleJSONObject.optString("ContractNO");
				String version = articleJSONObject.optString("Version");
				String proconfigure = articleJSONObject.optString("Configure");
				String final_coustomel = articleJSONObject.optString("FinalCustomerName");
				String system_model1 = articleJSONObject.optString("SystemModel");
				String carry_branch1 = articleJSONObject.optString("DeptName");
				String manager = articleJSONObject.optString("StaffName");
				String industry1 = articleJSONObject.optString("IndustryName");
				String industryInvolves = articleJSONObject.optString("VocationName");
				project_name.setText(team);
				product_encode.setText(encode);
				customer_easyName.setText(easyname);
				contract_num.setText(contract_num1);
				product_version.setText(version);
				product_configrure.setText(proconfigure);
				final_customer.setText(final_coustomel);
				system_model.setText(system_model1);
				carry_branch.setText(carry_branch1);
				project_manager.setText(manager);
				industry.setText(industry1);
				industry_involved.setText(industryInvolves);
			}
			// The code is upper-cased only for display; the other uses of getCode pass it on
			// unchanged.
			product_code.setText(dataManager.getCode().toUpperCase());
			product_name.setText(product_nameString);
			product_type.setText(type);
			product_outtime.setText(outtime);

			//取得功能按钮的内容
			if (!dataManager.getButtonMessage().equals("")) {//以及设置过这个功能变量
				// A stored message takes priority. If none is stored, the current field value is
				// saved back, and on the first start that value is an empty string.
				buttonMessage = dataManager.getButtonMessage();
			} else {
				dataManager.setButtonMessage(buttonMessage);
			}
			// Search mode keeps the layout's label, add_fixing shows button_positive, and every
			// other value, including the empty one, shows button_once_fixing.
			if (!buttonMessage.equals("R.id.search_button")) {
				if (buttonMessage.equals("R.id.add_fixing")) {
					((Button) findViewById(R.id.QRresult_button)).setText(R.string.button_positive);
				} else {
					((Button) findViewById(R.id.QRresult_button)).setText(R.string.button_once_fixing);
				}
			}
			if (newFixedDetail.equals("newFixedDetail")) {
				((Button) findViewById(R.id.QRresult_button)).setVisibility(View.GONE);
			}
		}

		if(dataManager.getQrcodeResult().optJSONArray("Exception") != null){
			// Every slot starts as the unknown string. Only code 0 replaces its slot with the
			// first except_message entry and writes it, indented by four tabs, to the banner text.
			// For Exception [3, 0], slot 1 is replaced and the text is set once; other codes leave
			// the text unchanged.
			String[] exceptionArray = new String[dataManager.getQrcodeResult().optJSONArray("Exception").length()];

			for (int i = 0; i < exceptionArray.length; i++){
				exceptionArray[i] = getResources().getString(R.string.unknown);
			}

			for (int i = 0; i < dataManager.getQrcodeResult().optJSONArray("Exception").length(); i++) {
				int exceptCode = dataManager.getQrcodeResult().optJSONArray("Exception").optInt(i);
					if (exceptCode == 0) {
						exceptionArray[i] = getResources().getStringArray(R.array.except_message)[0];
						exceptionText.setText("\t\t\t\t" + exceptionArray[i]);
					}
			}
		} else {
			log.error("dataManager.getQrcodeResult().optJSONArray(\"Exception\") == null");
		}

		// The banner is shown for any non-empty Exception array, whatever codes it holds, and
		// hidden when the array is empty or missing.
		if(dataManager.getQrcodeResult().optJSONArray("Exception") != null
				&&
				dataManager.getQrcodeResult().optJSONArray("Exception").length() > 0){
			exceptionBanner.setVisibility(View.VISIBLE);
		} else {
			exceptionBanner.setVisibility(View.GONE);
		}
	}

	private void init(){
		product_code = ((TextView) findViewById(R.id.product_code));
		product_name = ((TextView) findViewById(R.id.product_name));
		product_type = ((TextView) findViewById(R.id.product_type));
		product_outtime = ((TextView) findViewById(R.id.product_outtime));
		project_name = (TextView) findViewById(R.id.project_name);
		product_encode = (TextView) findViewById(R.id.product_encode);
		customer_easyName = (TextView) findViewById(R.id.customer_easyName);
		contract_num = (TextView) findViewById(R.id.contract_num);
		product_version = (TextView) findViewById(R.id.version);
		product_configrure = (TextView) findViewById(R.id.configrure);
		final_customer = (TextView) findViewById(R.id.final_customer);
		system_model = (TextView) findViewById(R.id.system_model);
		carry_branch = (TextView) findViewById(R.id.carry_branch);
		project_manager = (TextView) findViewById(R.id.project_manager);
		industry = (TextView) findViewById(R.id.industry);
		industry_involved = (TextView) findViewById(R.id.industry_involved);
		project_jurisdict = (LinearLayout) findViewById(R.id.project_jurisdict);
		dataManager = (DataManager) getApplication();
		exceptionBanner = (CardView) findViewById(R.id.exception_banner);
		exceptionText = (TextView) findViewById(R.id.exception_text);
		message_feedback_button = (Button) findViewById(R.id.message_feedback_button);
		// Clicks on the feedback button pass through the click filter before they reach
		// toMessageFeedback.
		message_feedback_button.setOnClickListener(new MessageFeedbackClickListener(this));
	}


	/**
	 * Package-private so that MessageFeedbackClickListener can call it once a click passes the
	 * filter.
	 */
	final void toMessageFeedback(){
		startActivity(new Intent(this,IdeaFeedbackActivity.class));
	}

	// 点击异常提示查看异常原因
	public void toExceptMessage(View view) {
		startActivity(new Intent(this, ExceptMessageActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reflector.fixFocusedViewLeak is called only on API level 19 and above.
		if (Build.VERSION.SDK_INT >= 19) {
			Reflector.fixFocusedViewLeak(getApplication());
		}
	}

	/**
	 * The mode checks are separate ifs, but the strings differ, so at most one branch runs. An
	 * empty or unmatched mode does nothing.
	 */
	public void onClickProductMess(View view) {
		//扫描条形码出来后跳到产品信息界面
		if (this.buttonMessage.equals("R.id.search_button")) {
			dataManager.setCheckedId(0);
			startActivity(new Intent(QRresultActivity.this, DisplayMessageRxActivity.class));
		}
		//扫描条形码到报修界面
		if (this.buttonMessage.equals("R.id.fixing_button")) {
			// Jurisdict 3 cannot open a repair order: a long toast is shown and the product
			// display opens with checked id 0.
			if(dataManager.getJurisdict() == 3){
				Toast.makeText(getApplicationContext(), getString(R.string.manager_jurisdict), Toast.LENGTH_LONG).show();
				dataManager.setCheckedId(0);
				startActivity(new Intent(QRresultActivity.this, DisplayMessageRxActivity.class));
			}else{

				// With no repair problem list nothing happens. Otherwise NewFixedActivity receives
				// the code, the displayed type and the project, and this screen finishes.
				if (dataManager.getFixingOrderNewProblemBeans() == null) {
				} else {
					Intent intent = new Intent(QRresultActivity.this, NewFixedActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("no", dataManager.getCode());
					bundle.putString("type", product_type.getText().toString());
					bundle.putString("project", team);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}

			}
		}
		if (this.buttonMessage.equals("R.id.add_fixing")||this.buttonMessage.equals("edit_flag")) {
			if (dataManager.getFixingOrderNewProblemBeans() == null) {
				ToastUtil.showShort(getApplicationContext(), "送修异常");
			} else {
			// Every queued item must share this product's team, and an empty team on either side
			// matches anything. The first mismatch ends the loop. With team "A", the teams ["A",
			// ""] pass and ["B"] fails; an empty list passes.
			boolean teamOrNot = true;
			for (int i = 0; i < dataManager.getFixingOrderNewProblemBeans().size();i++){
				if (team.equals(((FixingOrderNewProblemBean) dataManager.getFixingOrderNewProblemBeans().get(i)).getTeam())
					|| "".equals(team)
					|| "".equals(((FixingOrderNewProblemBean) dataManager.getFixingOrderNewProblemBeans().get(i)).getTeam())) {
				} else {
					teamOrNot = false;
					break;
				}
			}
			if (!teamOrNot) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.produce_not_same_team_title))
						.setMessage(getString(R.string.produce_not_same_team_text))
						.setPositiveButton(getString(R.string.button_positive), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming the mismatch lowers the repair count by one and
								// closes the screen without adding the product.
								dataManager.setNumFixing(dataManager.getNumFixing() - 1);
								finish();
							}
						});

				builder.show();
			} else {
				// The product's code, team and displayed type are posted as a CardRxbusBean on the
				// default RxBus, then the screen closes.
				RxBus.getDefault().post(new CardRxbusBean(dataManager.getCode(),team,product_type.getText().toString()));
					finish();
			}
			}
		}
	}

}
