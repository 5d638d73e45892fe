/*
 * Shows a document tree whose first level is the QRDocumentBean list carried in the launching
 * intent. The activity is the data source and click handler for the DocumentFragment it hosts. The
 * fragment asks for rows through getAllData: level 0 comes from the bean and deeper levels come
 * from DocumentApi. Folder clicks push a fragment for that folder onto the back stack, other items
 * open as PDF pages, and a long press on a type 2 item offers to queue it for DownloadService.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.blankj.utilcode.util.ServiceUtils;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.DocumentApi;
import com.vallator.suponline.HandheldVallator.bean.DocumentBean;
import com.vallator.suponline.HandheldVallator.bean.QRDocumentBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.service.DownloadService;
import com.vallator.suponline.HandheldVallator.ui.activity.document.OfflineDocumentActivity;
import com.vallator.suponline.HandheldVallator.ui.fragment.DocumentFragment;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.ToastUtil;

public class QRCodeDocumentActivity extends BaseRxActivity implements DocumentFragment.DataSource, DocumentFragment.OnItemClickListener,
		DocumentFragment.OnItemLongClickListener{

	private QRDocumentBean mQrDocumentBean;
	private DocumentFragment mDocumentFragment;
	/**
	 * Application object cast to DataManager; it supplies the token for API calls and the shared
	 * list of downloading beans.
	 */
	private DataManager mDataManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_document);
		// Action bar settings passed to XActionBar: the up_return back label, the document_list
		// title and DisplayMessageRxActivity as the target class.
		JSONObject topData = new JSONObject();
		try {
			topData.put("isParent", true);
			topData.put("parentId", R.string.up_return);
			topData.put("titleId", R.string.document_list);
			topData.put("moreReturn", false);
			topData.put("toClass", DisplayMessageRxActivity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XActionBar actionBar = new XActionBar(this);
		actionBar.createActionBar(topData);
		mDataManager = (DataManager) getApplication();
		mQrDocumentBean = (QRDocumentBean) getIntent().getSerializableExtra("beans");
		mDocumentFragment = new DocumentFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The first fragment gets an empty bundle with no "id" argument, unlike the folder
		// fragments created on item clicks.
		Bundle bundle = new Bundle();
		mDocumentFragment.setArguments(bundle);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.app_document_fl, mDocumentFragment);
		transaction.commit();
	}

	@Override
	public void getAllData(int parentid) {
		// The first level comes from the bean passed in the launching intent; a folder opened from
		// it lists its own contents, as in the document browser.
		if (parentid == 0) {
			mDocumentFragment.setList(mQrDocumentBean.getList());
			return;
		}
		// The subscription is added to mCompositeDisposable. On success the fragment's list is
		// replaced by the returned beans; on failure its refresh is marked failed and a
		// communication-error toast is shown.
		mCompositeDisposable.add(new DocumentApi().getDocumentDetail(mDataManager.getToken(), "" + parentid, 100, 1).subscribe(new Consumer<List<DocumentBean>>() {
			@Override
			public void accept(List<DocumentBean> documentBeans) throws Exception {
				mDocumentFragment.setList(documentBeans);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				mDocumentFragment.setRefreshFailed();
				ToastUtil.showShort(getApplicationContext(), getString(R.string.communicate_error));
			}
		}));
	}

	@Override
	public void onItemClickListener(View v, int position, DocumentBean documents) {
		// Types 1 and 3 are treated as folders. mDocumentFragment is pointed at the new fragment
		// so later getAllData results reach it, and addToBackStack lets the back key return to the
		// previous level.
		if(documents.getType() == 1 || documents.getType() == 3) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			mDocumentFragment = new DocumentFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("id", documents.getId());
			mDocumentFragment.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.app_document_fl, mDocumentFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}else{
			Intent intent = new Intent(this, PdfWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", documents.getTitle());
			// For id 42 the URL is the basemodule_base_url string followed by
			// /ums/api/helppdf?id=42&token= and the DataManager token.
			bundle.putString("url", getString(R.string.basemodule_base_url)
					+ "/ums/api/helppdf?id" + "=" + documents.getId() + "&token=" + mDataManager.getToken());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onItemLongClickListener(View v, int position, DocumentBean documents) {
		// Only type 2 items react to a long press, and isDownload_unable chooses between a confirm
		// dialog and a notice that the item cannot be downloaded.
		if(documents.getType() == 2){
			if(!documents.isDownload_unable()) {
				new AlertDialog.Builder(this)
						.setMessage(getString(R.string.can_download))
						.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The bean is added to the shared downloading list first. The
								// service is started only if ServiceUtils reports that it is not
								// running, and the offline document screen opens in either case.
								mDataManager.getDownloadingBeans().add(documents);
								if (!ServiceUtils.isServiceRunning(DownloadService.class)) {
									Intent intent = new Intent(QRCodeDocumentActivity.this, DownloadService.class);
									startService(intent);
								}
								Intent intent2 = new Intent(QRCodeDocumentActivity.this, OfflineDocumentActivity.class);
								startActivity(intent2);
							}
						})
						.setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
							// An empty handler still closes the dialog, since AlertDialog buttons
							// dismiss it by default.
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.show();
			}else{
				new AlertDialog.Builder(this)
						.setMessage(getString(R.string.can_not_download))
						.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.show();
			}
		}
	}
}
