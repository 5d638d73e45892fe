/*
 * Shows the top-level document screen: a ViewPager with two tabs, a DocumentFragment and a
 * ClassicCaseFragment, under an action bar that XActionBar builds from a JSON config. The activity
 * is the DocumentFragment's data source and its tap and long-press handler. getAllData fetches a
 * list through DocumentApi with the token from the DataManager application object and pushes it
 * into the fragment. A tap on a type 1 or 3 item opens DocumentDetailActivity, and any other type
 * opens a PDF URL in PdfWebActivity. A long press on a type 2 item can queue it in DataManager's
 * downloading list and make sure DownloadService is running.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.document;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ServiceUtils;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.DocumentApi;
import com.vallator.suponline.HandheldVallator.bean.DocumentBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.service.DownloadService;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.DocumentPageAdapter;
import com.vallator.suponline.HandheldVallator.ui.fragment.ClassicCaseFragment;
import com.vallator.suponline.HandheldVallator.ui.fragment.DocumentFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.utils.ToastUtil;
import per.guojun.mulitipushmodule.utils.L;

/**
 * Serves the first page's DocumentFragment through the DataSource and item listener interfaces, so
 * list loading and navigation decisions are made here rather than in the fragment.
 */
public class DocumentActivity extends BaseRxActivity
        implements DocumentFragment.DataSource, DocumentFragment.OnItemClickListener
        , DocumentFragment.OnItemLongClickListener {


    private ViewPager viewPager;

    private DocumentFragment mDocumentFragment;
    private ClassicCaseFragment mClassicCaseFragment;
    private TabLayout tabLayout;
    /**
     * Set in init by casting the Application to DataManager; it supplies the request token and the
     * shared downloading list used by the long-press dialog.
     */
    public DataManager mDataManager;
    /**
     * One API instance per activity; each request it returns is tracked in mCompositeDisposable.
     */
    private DocumentApi mDocumentApi = new DocumentApi();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Registered with RxBus before super.onCreate and unregistered in onDestroy, so the
        // registration spans the whole activity lifetime.
        RxBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        mDocumentFragment = new DocumentFragment();
        mClassicCaseFragment = new ClassicCaseFragment();

        // Each put can only throw JSONException, which is printed; in that case XActionBar gets
        // the keys that were set before the failure. The parentId and titleId values are string
        // resource ids stored as plain ints, and toClass holds a Class object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.document_list_list);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar xActionBar = new XActionBar(this);
        xActionBar.createActionBar(jsonObject);

        // Must run after setContentView, because init looks up the tab layout and pager by id.
        init();
    }


    private void init() {
        mDataManager = (DataManager) getApplication();
        tabLayout = (TabLayout) findViewById(R.id.app_document_tab_layout);
        // Applied before the tabs exist; setTabWidth defers its work with post, so it runs after
        // setupWithViewPager below has created the tab views.
        setTabWidth(tabLayout, 70);
        viewPager = (ViewPager) findViewById(R.id.app_document_pager);
        DocumentPageAdapter mDocumentAdapter = new DocumentPageAdapter(getSupportFragmentManager());
        //page list
        ArrayList<Fragment> list = new ArrayList<>();
        // Page order must match the title order in tabs: index 0 is the DocumentFragment, index 1
        // the ClassicCaseFragment.
        list.add(mDocumentFragment);
        list.add(mClassicCaseFragment);

        //tab list
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("产品资料");
        tabs.add("常见问题：Q&A");

        mDocumentAdapter.setData(list);
        mDocumentAdapter.setTabs(tabs);
        viewPager.setAdapter(mDocumentAdapter);
        // Creates one tab per adapter page and keeps tab selection and pager swipes in sync.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        RxBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.document, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Ids with no case still reach super.onOptionsItemSelected, as do the three handled ones.
        switch (id) {
            case R.id.download: {
                startActivity(new Intent(this, OfflineDocumentActivity.class));
                break;
            }
            case R.id.search_detail: {
                startActivity(new Intent(this, DocumentSearchDetailActivity.class));
                break;
            }
            case R.id.search: {
                startActivity(new Intent(this, DocumentSearchActivity.class));
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getAllData(int id) {
        final List<DocumentBean> mList = new ArrayList<>();
        Disposable disposable = mDocumentApi.getDocumentDetail(mDataManager.getToken(), "" + id, 100, 1).subscribe(new Consumer<List<DocumentBean>>() {
            @Override
            public void accept(List<DocumentBean> documentBeans) throws Exception {
                // mList is created fresh for each call, so the clear only matters if the success
                // callback runs more than once.
                mList.clear();
                mList.addAll(documentBeans);
                //刷新的时候
                mDocumentFragment.setList(mList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                //TODO 根据错误码人为的设定item_document_tip的状态
                mDocumentFragment.setRefreshFailed();
                // A Fault also has its error code logged; any other throwable, such as an I/O
                // error, only shows the generic message.
                if (throwable instanceof Fault) {
                    Fault fault = (Fault) throwable;
                    ToastUtil.showShort(getApplicationContext(), fault.getMessage());
                    L.i(fault.getErrorCode());
                } else {
                    ToastUtil.showShort(getApplicationContext(), getString(R.string.communicate_error));
                }
            }
        });
        // Stored so the base activity's composite can dispose of the request.
        mCompositeDisposable.add(disposable);

    }


    /**
     * Types 1 and 3 are handled the same way: the item's id goes to DocumentDetailActivity as the
     * "id" extra. Every other type is treated as a PDF.
     */
    @Override
    public void onItemClickListener(View view, int position, DocumentBean documentBean) {

        //证明是一个目录
        if (documentBean.getType() == 1) {

            Intent mIntent = new Intent(this, DocumentDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", documentBean.getId());
            mIntent.putExtras(bundle);
            startActivity(mIntent);

        } else if (documentBean.getType() == 3) {

            Intent mIntent = new Intent(this, DocumentDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", documentBean.getId());
            mIntent.putExtras(bundle);
            startActivity(mIntent);


        } else {
            //PDF

            Intent mIntent = new Intent(this, PdfWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", documentBean.getTitle());
            // The viewer URL is the base URL resource plus the item id and the session token; for
            // id 42 it ends in "/ums/api/helppdf?id=42&token=" followed by the token.
            bundle.putString("url", getString(R.string.basemodule_base_url) + "/ums/api/helppdf?id=" + documentBean.getId() + "&token=" + mDataManager.getToken());
            mIntent.putExtras(bundle);
            startActivity(mIntent);


        }
    }

    @Override
    public void onItemLongClickListener(View view, int position, final DocumentBean documentBean) {

        // Only type 2 items react to a long press. If isDownload_unable is false, the user must
        // confirm; otherwise an information-only dialog is shown.
        if (documentBean.getType() == 2) {
            if (!documentBean.isDownload_unable()) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.can_download)).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The bean is added to the application-wide list before the service is
                        // started, so it is already queued when the service comes up.
                        mDataManager.getDownloadingBeans().add(documentBean);
                        // The service is started only when it is not already running; a running
                        // service is not restarted.
                        if (!ServiceUtils.isServiceRunning(DownloadService.class)) {
                            Intent mIntent = new Intent(DocumentActivity.this, DownloadService.class);
                            startService(mIntent);
                        }

                        // After confirming, the user is taken straight to the offline document
                        // screen.
                        Intent mIntent = new Intent(DocumentActivity.this, OfflineDocumentActivity.class);
                        startActivity(mIntent);


                    }
                }).setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消操作
                    }
                }).show();
            } else {
                // The OK listener is empty; tapping it just dismisses the dialog.
                new AlertDialog.Builder(this).setMessage(getString(R.string.can_not_download)).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }


        }
    }

    /**
     * 动态设置TabLayout下划线的长度
     *
     * @param tabLayout 要设置的TabLayout
     * @param leftDip   每个tab的左右外边距
     */
    public static void setTabWidth(final TabLayout tabLayout, final int leftDip) {
        // Posted to the TabLayout's message queue so it runs after the current layout pass, when
        // the tab views exist and usually have a measured width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // Assumes child 0 of the TabLayout is a LinearLayout holding one view per tab;
                    // each tab gets the same treatment.
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        // The tab view's private mTextView field is read by reflection. If that
                        // field is missing, the NoSuchFieldException ends the loop and later tabs
                        // keep their defaults.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Zero padding removes the tab view's built-in padding, so its laid-out
                        // width equals the width assigned below.
                        tabView.setPadding(0, 0, 0, 0);

                        int width = mTextView.getWidth();
                        // A width of 0 means the text view has not been laid out yet. measure(0,
                        // 0) passes UNSPECIFIED for both axes, which yields the text's natural
                        // width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // LayoutParams are in pixels. With leftDip 70, each tab takes its text
                        // width + 70 + 70 px of the strip.
                        params.width = width;
                        params.leftMargin = leftDip;
                        params.rightMargin = leftDip;
                        tabView.setLayoutParams(params);

                        // Requests a redraw with the new layout parameters.
                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    // Failures are only printed; the tabs keep whatever layout had been applied up
                    // to that point.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
