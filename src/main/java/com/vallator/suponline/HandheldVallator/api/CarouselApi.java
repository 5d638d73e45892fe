/*
 * Fetches three lists that take no parameters: carousel items, adverts and front-page entries.
 * Each public method runs its service call through the inherited observe and maps the Response
 * through PayLoad into the list.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.vallator.suponline.HandheldVallator.bean.AdvertBean;
import com.vallator.suponline.HandheldVallator.bean.CarouselBean;
import com.vallator.suponline.HandheldVallator.bean.FrontPageBean;

import io.reactivex.Observable;

import java.util.List;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.GET;

public class CarouselApi extends ObjectLoader {
    private CarouselService mCarouselService;

    public CarouselApi() {
        mCarouselService = RetrofitServiceManager.getInstance().create(CarouselService.class);
    }

    public interface CarouselService {
        @GET("/ums/api/carousel")
        Observable<Response<List<CarouselBean>>> getCarouselList();

        @GET("/ums/api/advert")
        Observable<Response<List<AdvertBean>>> getAdvertList();

        @GET("/ums/api/frontpage")
        Observable<Response<List<FrontPageBean>>> getFrontPageBean();
    }

    public Observable<List<CarouselBean>> getCarouselList() {
        return observe(mCarouselService.getCarouselList())
                .map(new PayLoad<>());
    }

    /**
     * The public name drops the List suffix of the service call it wraps.
     */
    public Observable<List<AdvertBean>> getAdvert() {
        return observe(mCarouselService.getAdvertList())
                .map(new PayLoad<>());
    }

    /**
     * The service method getFrontPageBean still returns a list, which PayLoad unwraps.
     */
    public Observable<List<FrontPageBean>> getFrontPage() {
        return observe(mCarouselService.getFrontPageBean())
                .map(new PayLoad<>());
    }
}
