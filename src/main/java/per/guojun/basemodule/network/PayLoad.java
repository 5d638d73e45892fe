package per.guojun.basemodule.network;

import io.reactivex.functions.Function;

/**
 * 剥去 Response 外壳：Status 为 "success" 时返回 Message，否则抛出 Fault(Status, Message)
 */
public class PayLoad<T> implements Function<Response<T>, T> {

    @Override
    public T apply(Response<T> response) {
        if (!response.isSuccess()) {
            throw new Fault(response.Status, response.Message == null ? "" : response.Message.toString());
        }
        return response.Message;
    }
}
