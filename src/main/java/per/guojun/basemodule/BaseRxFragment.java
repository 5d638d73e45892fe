/*
 * Fragment base that keeps its Rx subscriptions in one container and clears it in onDestroy, so
 * streams stop delivering once the fragment is gone.
 */
package per.guojun.basemodule;

import android.support.v4.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 带订阅管理的Fragment，销毁时取消所有订阅
 */
public class BaseRxFragment extends Fragment {

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.clear();
    }
}
