package per.guojun.basemodule;

import android.support.v7.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 带订阅管理的Activity，页面销毁时取消所有订阅
 */
public class BaseRxActivity extends AppCompatActivity {

    // public: fragments and adapters add to their host activity's subscriptions
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.clear();//保证activity结束时取消所有正在执行的订阅
    }
}
