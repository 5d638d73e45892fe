/*
 * Home screen fragment of the handheld app. On each resume it binds its tiles, builds a two-column
 * grid of front-page links and a banner carousel from two observable calls, and adds both
 * subscriptions to the host activity's composite disposable. Tile clicks open other screens, most
 * of them gated by the permission level read from the shared DataManager application object. It
 * also fetches the unfinished order list: an AsyncTask runs the request, dealResult parses the
 * reply and caches it in DataManager, and fillGoonOrderList binds it to the list view. onStop
 * cancels a still-running fetch.
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.CarouselApi;
import com.vallator.suponline.HandheldVallator.bean.CarouselBean;
import com.vallator.suponline.HandheldVallator.bean.FrontPageBean;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.DealOrderList;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.loadweb.EduWebActivity;
import com.vallator.suponline.HandheldVallator.loadweb.ShoppingWebActivity;
import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.FeedbackRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.LoginActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.QRcodeActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.UserRegisterExtendActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.aftersales.AfterSalesActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.document.DocumentActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.FixedDetailActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.FixedListActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.nfc.NFCReadAndWriteActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.pointinspection.PointInspectionHomeActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.FrontPageAdapter;
import com.vallator.suponline.HandheldVallator.ui.adapter.ListAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import darks.log.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.GlideApp;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.ToastUtil;

/**
 * Implements both click interfaces itself, so every tile listener and the banner listener route
 * into this fragment's onClick and OnBannerClick.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener, OnBannerListener {
    /**
     * One logger shared by all instances, set once in the static block below.
     */
    private static Logger log;
    /**
     * Tiles looked up in init; the operation tile is made visible only when the permission level
     * is 2.
     */
    private RelativeLayout order, idea, afterSales, document, check, chat, operation, train;
    /**
     * Application object cast to DataManager; it holds the token, permission level, cached order
     * list and the values handed on to the next screens.
     */
    private DataManager dataManager;
    private ListView goonOrderList;
    /**
     * The running order-list task, kept so onStop can cancel it.
     */
    private AsyncTask listTask;
    private ImageView noFixedHint;
    private TextView showCouList;
    private LinearLayout bannerMiddleArea;
    private Banner mBanner;

    /**
     * The three carousel lists are parallel and are filled index by index in getCarouselList, so
     * banner position i maps to listUrl.get(i) and listTitle.get(i) in OnBannerClick; they must be
     * cleared and refilled together.
     */
    private ArrayList<String> listPath;
    private ArrayList<String> listUrl;
    private ArrayList<String> listTitle;

    private RecyclerView mFrontPage;
    private FrontPageAdapter mFrontPageAdapter;
    /**
     * The same list instance is handed to the adapter, so refreshes replace its contents with
     * clear and addAll rather than assigning a new list.
     */
    private List<FrontPageBean> mFrontPageBeans;

    private CarouselApi mCarouselApi;

    static {
        log = Logger.getLogger(HomePageFragment.class);
    }

    {
        // Instance initializer, so the api exists before any lifecycle method runs.
        mCarouselApi = new CarouselApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here, before init runs from onResume, because the grid adapter and the carousel
        // callbacks use these lists; a new view gets fresh lists.
        listUrl = new ArrayList<>();
        listPath = new ArrayList<>();
        listTitle = new ArrayList<>();

        mFrontPageBeans = new ArrayList<>();
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_page, container, false);
    }

    /**
     * Looks up the views, wires the grid and the course-list link, then starts both network
     * requests; onResume calls it on every resume, so the requests repeat each time the fragment
     * returns to the foreground.
     */
    private void init(View view) {
        order = (RelativeLayout) view.findViewById(R.id.order_button);
        idea = (RelativeLayout) view.findViewById(R.id.idea_button);
        afterSales = (RelativeLayout) view.findViewById(R.id.after_sales_button);
        document = (RelativeLayout) view.findViewById(R.id.document_preview);
        check = (RelativeLayout) view.findViewById(R.id.check);
        chat = (RelativeLayout) view.findViewById(R.id.online_chat);
        train = (RelativeLayout) view.findViewById(R.id.train);
        operation = (RelativeLayout) view.findViewById(R.id.operation);
        // Works only if the app's Application subclass is DataManager.
        dataManager = (DataManager) getActivity().getApplication();
        goonOrderList = (ListView) view.findViewById(R.id.goon_order_list);
        noFixedHint = (ImageView) view.findViewById(R.id.no_fixed_data_hint);
        bannerMiddleArea = (LinearLayout) view.findViewById(R.id.banner_middle_area);
        mBanner = (Banner) view.findViewById(R.id.banner_image_group);
        mFrontPage = (RecyclerView) view.findViewById(R.id.front_page);
        // Front-page items are shown two per row.
        mFrontPage.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mFrontPageAdapter = new FrontPageAdapter(mFrontPageBeans, getActivity());
        mFrontPage.setAdapter(mFrontPageAdapter);
        // Tapping a grid item opens the URL of the bean at that position, flagged with isFrontPage
        // so the web screen can tell where it came from.
        mFrontPageAdapter.setOnItemClickListener(new FrontPageAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), EduWebActivity.class);
                intent.putExtra("url", mFrontPageBeans.get(position).getUrl());
                intent.putExtra("isFrontPage", true);
                startActivity(intent);
            }
        });

        showCouList = (TextView) view.findViewById(R.id.show_cou_list);
        showCouList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EduWebActivity.class);
                // The course-list page is the edu base URL from resources with a fixed path
                // appended.
                intent.putExtra("url", getString(R.string.basemodule_edu_url) + "front/showcoulist");
                startActivity(intent);
            }
        });

        // Nothing here hides the operation tile again, so this only ever switches it on.
        if (dataManager.getJurisdict() == 2) {
            operation.setVisibility(View.VISIBLE);
        }

        // Both requests register their disposables with the host activity, so they are disposed
        // along with that activity's composite.
        getCarouselList();
        getFrontPageList();
    }

    @Override
    public void onResume() {
        super.onResume();
        log.info("HomePageFragment test");

        // getView is null when no view has been created yet; init runs only when a view exists,
        // and the listener calls below use fields that init sets.
        View view = getView();
        if (view != null) {
            init(view);
        }
        //绑定事件
        order.setOnClickListener(this);
        idea.setOnClickListener(this);
        afterSales.setOnClickListener(this);
        document.setOnClickListener(this);
        check.setOnClickListener(this);
        chat.setOnClickListener(this);
        train.setOnClickListener(this);
        operation.setOnClickListener(this);
        bannerMiddleArea.setOnClickListener(this);


        // Resets the value that toSearch and toFixing set, so a scan target chosen earlier does
        // not carry over to the next scan.
        dataManager.setButtonMessage(""); //清空上传的字符串
        // Level 100 goes straight to login and level 0 only shows the hint. For any other level,
        // the searchOrderHome flag decides between a fresh fetch and the cached list. dealResult
        // sets that flag once orders are found, so from then on every resume fetches again.
        if (dataManager.getJurisdict() == 100) {
            reLogin();
        } else if (dataManager.getJurisdict() == 0) {
            //账号审核中
            noFixedHint.setVisibility(View.VISIBLE);
        } else {
            if (dataManager.getSearchOrderHome()) {
                // Kept in listTask so onStop can cancel the request if the user leaves first.
                listTask = new httpTask().execute();
            } else if (dataManager.getNoFinishOrderList().size() > 0) {
                //在线订单显示
                fillGoonOrderList(dataManager.getNoFinishOrderList());
            } else {
                log.error("dataManager.getNoFinishOrderList().size() = 0");
            }
        }
    }


    /**
     * Cancels only a task that is still RUNNING and not already cancelled; a finished task is left
     * alone. Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so dealResult
     * never touches the stopped fragment.
     */
    public void onStop() {
        super.onStop();
        // 判断下 cancel 之前是否已经完成了
        if (null != listTask && !listTask.isCancelled()
                && listTask.getStatus() == AsyncTask.Status.RUNNING) {
            listTask.cancel(true);
            // Cleared only on this branch; a finished task stays referenced until the next resume
            // replaces it.
            listTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Order, after-sales, inspection and search open their screens
        // unless the permission level is 100, in which case the user is sent to login. Operation
        // needs exactly level 2 and otherwise does nothing.
        switch (v.getId()) {
            case R.id.order_button:
                if (dataManager.getJurisdict() != 100) {
                    myOrder();
                } else reLogin();
                break;
            case R.id.idea_button:
                toFeedback();
                break;
            case R.id.after_sales_button:
                if (dataManager.getJurisdict() != 100) {
                    toAfterSales();
                } else reLogin();
                break;
            case R.id.document_preview:
                toDocument();
                break;
            case R.id.check:
                if (dataManager.getJurisdict() != 100) {
                    pointInspection();
                } else reLogin();
                break;
            case R.id.online_chat:
                toChat();
                break;
            case R.id.train:
                toTrain();
                break;
            case R.id.operation:
                if (dataManager.getJurisdict() == 2) {
                    toOperation();
                }
                break;
            case R.id.search_button:
                if (dataManager.getJurisdict() != 100) {
                    toSearch();
                } else reLogin();
                break;
            case R.id.banner_middle_area:
                toUseGuide();
                break;
            // Any id not listed shows a short toast.
            default:
                ToastUtil.showShort(getActivity(), "功能开发中");
        }
    }

    private void toOperation() {
        startActivity(new Intent(getActivity(), NFCReadAndWriteActivity.class));
    }

    private void toChat() {
        // Sets the same parentId of 1 as toFeedback; chat differs only by the extra that asks the
        // feedback screen to open its online-chat page.
        dataManager.setParentId(1);
        Intent intent = new Intent(getActivity(), FeedbackRxActivity.class);
        intent.putExtra("goOnlineChatFragment", true);
        startActivity(intent);
    }

    /**
     * Starts the login screen and finishes the host activity, so the back button does not return
     * to this home screen.
     */
    public void reLogin() {
        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent1);

        getActivity().finish();
    }

    @Override
    public void OnBannerClick(int position) {
        L.i("" + position);
        Intent intent = new Intent(getActivity(), WebActivity.class);
        Bundle b = new Bundle();
        b.putString("url", listUrl.get(position));
        b.putString("title", listTitle.get(position));
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Confirm sets displaySupplement to true and opens the extended registration screen; cancel
     * sets it to false.
     */
    private void dialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.account_checking_text))

                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        log.debug("supplement message click");
                        dataManager.setDisplaySupplement(true);

                        Intent intent = new Intent(getActivity(), UserRegisterExtendActivity.class);

                        startActivity(intent);
                    }

                })
                .setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        log.debug("supplement message cancel click");
                        dataManager.setDisplaySupplement(false);
                    }
                }).show();
    }

    /**
     * Shows an information message whose OK button only closes the dialog.
     */
    private void dialog1() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.account_checking_text1))

                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    //启动扫描
    private void toSearch() {
        // The button message is set before starting the scanner so it can read which flow launched
        // it; toFixing sets the same value.
        Intent intent = new Intent(getActivity(), QRcodeActivity.class);
        dataManager.setButtonMessage("R.id.fixing_button");
        startActivity(intent);
    }

    private void toFixing() {
        Intent intent = new Intent(getActivity(), QRcodeActivity.class);
        dataManager.setButtonMessage("R.id.fixing_button");
        startActivity(intent);
    }

    private void toFeedback() {
        dataManager.setParentId(1);
        Intent intent = new Intent(getActivity(), FeedbackRxActivity.class);
        startActivity(intent);
    }

    private void toUseGuide() {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        Bundle b = new Bundle();
        // The guide URL is the server address followed by a path from string resources.
        b.putString("url", DataManager.server_address + getString(R.string.default_user_guide));
        b.putString("title", getString(R.string.user_help));
        intent.putExtras(b);
        startActivity(intent);
    }

    private void toAfterSales() {
        startActivity(new Intent(getActivity(), AfterSalesActivity.class));
    }

    private void toDocument() {
        startActivity(new Intent(getActivity(), DocumentActivity.class));
    }

    private void pointInspection() {
        startActivity(new Intent(getActivity(), PointInspectionHomeActivity.class));
    }

    private void toTrain() {
        Intent intent = new Intent(getActivity(), EduWebActivity.class);
        intent.putExtra("url", getString(R.string.basemodule_edu_url));
        startActivity(intent);
    }

    private void toMall() {
        Intent intent = new Intent(getActivity(), ShoppingWebActivity.class);
        Bundle b = new Bundle();
        b.putString("url", getString(R.string.basemodule_shopping_url));
        b.putString("title", "商城");
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * On a non-empty reply it rebuilds the three lists and restarts the banner. Each image path is
     * the base URL plus the carousel image path plus the bean's picURL. An empty reply leaves the
     * previous banner and lists untouched.
     */
    public void getCarouselList() {
        Disposable disposable = mCarouselApi.getCarouselList()
                .subscribe(
                        new Consumer<List<CarouselBean>>() {
                            @Override
                            public void accept(List<CarouselBean> carouselBeanList) throws Exception {
                                if (carouselBeanList.size() != 0) {

                                    listPath.clear();
                                    listTitle.clear();
                                    listUrl.clear();
                                    for (CarouselBean bean : carouselBeanList) {
                                        listPath.add(getString(R.string.basemodule_base_url) + getString(R.string.carousel_img) + bean.getPicURL());
                                        listTitle.add(bean.getTitle());
                                        listUrl.add(bean.getURL());
                                    }

                                    //设置轮播
                                    startCarousel();
                                }
                            }
                        },

                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Only Fault errors are logged, by error code; any other throwable
                                // is dropped without feedback to the user.
                                if (throwable instanceof Fault) {
                                    Fault fault = (Fault) throwable;
                                    L.i(fault.getErrorCode());
                                }

                            }
                        }

                );

        ((DisplayMessageRxActivity) getActivity()).mCompositeDisposable.add(disposable);
    }

    /**
     * Loads the front-page grid from the same api. Unlike the carousel, an empty list still clears
     * the grid; only a null list is ignored.
     */
    private void getFrontPageList() {
        Disposable disposable = mCarouselApi.getFrontPage()
                .subscribe(
                        new Consumer<List<FrontPageBean>>() {
                            @Override
                            public void accept(List<FrontPageBean> frontPageBeen) throws Exception {
                                if (frontPageBeen != null) {
                                    mFrontPageBeans.clear();
                                    mFrontPageBeans.addAll(frontPageBeen);
                                    // The adapter holds mFrontPageBeans itself, so notifying it is
                                    // enough to redraw with the new contents.
                                    mFrontPageAdapter.notifyDataSetChanged();
                                }
                            }
                        },

                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (throwable instanceof Fault) {
                                    Fault fault = (Fault) throwable;
                                    L.i(fault.getErrorCode());
                                }
                            }
                        }
                );

        ((DisplayMessageRxActivity) getActivity()).mCompositeDisposable.add(disposable);

    }

    /**
     * Configures and starts the banner with the rebuilt listPath. Slides advance every 2000 ms
     * with autoplay on, and this fragment handles taps. It runs again on each successful fetch,
     * replacing the previous images.
     */
    private void startCarousel() {
        //设置内置样式
        mBanner.setBannerStyle(1)
                //设置图片加载器，图片加载器在下方
                .setImageLoader(new BannerImageLoader())
                //设置图片网址或地址的集合
                .setImages(listPath)
                //设置轮播的动画效果
                .setBannerAnimation(Transformer.Default)
                //设置轮播间隔时间
                .setDelayTime(2000)
                //设置是否为自动轮播
                .isAutoPlay(true)
                //设置指示器的位置
                .setIndicatorGravity(6)
                //设置点击监听事件
                .setOnBannerListener(this)
                //启动轮播图
                .start();
    }

    /**
     * Banner image loader that loads each path into the slide's ImageView through the app's
     * generated GlideApp.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            GlideApp.with(context).load(path).into(imageView);
        }
    }

    /**
     * Fetches the order list with a GET to appeal/list using the current token and type 1. The
     * parameters are built in onPreExecute on the UI thread, the request runs in doInBackground,
     * and the reply reaches dealResult only if the task was not cancelled.
     */
    private class httpTask extends AsyncTask<Void, Void, String> {
        String url = "appeal/list";
        HashMap<String, String> hashMap = new HashMap<>();

        protected void onPreExecute() {
            log.debug("appeal/list type 1");
            // The token is read when the task starts, not when the fragment was created.
            hashMap.put("token", dataManager.getToken());
            hashMap.put("type", "1");
        }

        @Override
        protected String doInBackground(Void... params) {
            //根据cancel函数来判断是否退出
            if (isCancelled()) {
                // Skips the request when cancel came before the background step began.
                return null;
            }
            return new HttpHelper().doGet(url, hashMap);
        }

        protected void onPostExecute(String result) {
            if (isCancelled()) {
                log.info("listTask cancel");
            } else {
                dealResult(result);
            }
        }
    }

    /**
     * Routes on the reply's Error field. With "0" and a non-empty Appeal array the orders are
     * cached and shown; with "0" and a missing or empty array the list is cleared and the hint
     * shown. "2" sends the user to login. Any other code is looked up in ErrorCode, and an
     * unparsable reply shows the raw text with a communication error. Example:
     * {"Error":"0","Appeal":[]} gives an empty adapter and a visible hint.
     */
    private void dealResult(String s) {
        JSONObject dataJson = new AnalysisJson().stringToJsonObject(s);
        if (dataJson != null) {
            if ("0".equals(dataJson.optString("Error"))) {
                if (dataJson.optJSONArray("Appeal") != null
                        && dataJson.optJSONArray("Appeal").length() > 0) {
                    // Once orders are found, later resumes fetch from the server instead of
                    // showing the cached list.
                    dataManager.setSearchOrderHome(true);
                    noFixedHint.setVisibility(View.GONE);
                    log.info("all order size=" + dataManager.getFixedOrderList().size());

                    //处理列表数据，保存到dataManager对象
                    ArrayList<HashMap<String, String>> tempList =
                            new DealOrderList(getActivity()).originListDeal(dataJson.optJSONArray("Appeal"));
                    // Cached so onResume can show it without a request while searchOrderHome is
                    // false.
                    dataManager.setNoFinishOrderList(tempList);
                    //显示保修列表
                    fillGoonOrderList(tempList);
                } else {
                    fillGoonOrderList(new ArrayList<HashMap<String, String>>());
                    noFixedHint.setVisibility(View.VISIBLE);
                }
            } else if ("2".equals(dataJson.optString("Error"))) {
                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.error_code_2), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                // Finishes the host activity so the login screen replaces the home screen.
                getActivity().finish();
            } else {
                //请求失败，显示失败原因
                Toast.makeText(getActivity(), getString(R.string.get_fixed_in_data_failure)
                        + new ErrorCode(getActivity()).errorResult(Integer.valueOf(dataJson.optString("Error"))), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), s + "\n"
                    + getString(R.string.communicate_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new adapter on each call. It maps the keys in order onto the row views: orderNum to
     * the title, fixingTime to the text, fixingDegree to the degree label and addition to the
     * addition label.
     */
    private void fillGoonOrderList(final ArrayList<HashMap<String, String>> mList) {
        log.info("activity=" + getActivity());
        ListAdapter mAdapter = new ListAdapter(getActivity(),
                mList,//需要绑定的数据
                R.layout.general_list_item,//每一行的布局
                //动态数组中的数据源的键对应到定义布局的View中
                new String[]{"orderNum", "fixingTime", "fixingDegree", "addition"},
                new int[]{R.id.general_item_title, R.id.general_item_text, R.id.general_degree, R.id.addition});
        goonOrderList.setAdapter(mAdapter);
        //添加点击
        AdapterView.OnItemClickListener onClickListListener = new AdapterView.OnItemClickListener() {

            // Reads the displayed texts back from the tapped row rather than from mList. The
            // fixing_order_list string is removed from the title, so a title made of that label
            // followed by a number leaves just the number as the order number.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView title = (TextView) view.findViewById(R.id.general_item_title);
                TextView degree = (TextView) view.findViewById(R.id.general_degree);
                TextView addition = (TextView) view.findViewById(R.id.addition);

                String testString = String.valueOf(title.getText());
                testString = testString.replace(getActivity().getString(R.string.fixing_order_list), "");
                String degreeStr = String.valueOf(degree.getText());
                String additionStr = String.valueOf(addition.getText());
                // The degree label's colour is saved with its texts so the detail screen can reuse
                // the same colouring.
                int degreeTextColor = degree.getCurrentTextColor();

                //向dataManager 保存一些变量
                dataManager.setOrderNum(testString);
                dataManager.setDegree(degreeStr, additionStr, degreeTextColor);
                dataManager.setParentId(1);

                Intent intent1 = new Intent(getActivity(), FixedDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("param", testString);
                // Status, time, report and payFlag come from the same position in mList that the
                // row was built from.
                b.putString("status", mList.get(position).get("status"));
                b.putString("time", mList.get(position).get("fixingTime"));
                b.putString("report_enclosure", mList.get(position).get("report"));
                //是否包含有关付款的信息
                b.putInt("pay_flag", Integer.parseInt(mList.get(position).get("payFlag")));
                intent1.putExtras(b);
                startActivity(intent1); //打开详情
            }

        };

        goonOrderList.setOnItemClickListener(onClickListListener);

    }

    /**
     * Opens the full order list screen.
     */
    private void myOrder() {
        startActivity(new Intent(getActivity(), FixedListActivity.class));
    }

}
