/*
 * Reads a user's profile picture details from a public picture endpoint. It uses the url-only
 * constructor, so no authorization or session refresh is involved. The data object of the JSON
 * reply is copied into an Image with its silhouette flag and URL.
 */
package com.tornevo.cytevia.rest;

import com.tornevo.cytevia.exceptions.ErrorFactory;
import com.tornevo.cytevia.models.Image;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class FacebookAPI extends CommonAPI {

    private FacebookWebService service;

    public FacebookAPI(String endpoint) {
        super(endpoint);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(FacebookWebService.class);
    }

    public Observable<Image> getPictureInfo(String id, int size) {

        return service
                .hasPicture(id, size)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapper())
                .flatMap(response -> {

                    // Expects a body like {"data":{"is_silhouette":false,"url":"..."}}. A missing
                    // data object or field throws JSONException, which becomes the ErrorFactory
                    // error rather than an ApiException from getError.
                    try {
                        Image image = new Image();
                        image.setSilhouette(response
                                .getJSONObject("data")
                                .getBoolean("is_silhouette"));
                        image.setUrl(response
                                .getJSONObject("data")
                                .getString("url"));

                        return Observable.just(image);
                    } catch (Exception e) {
                        return Observable.error(ErrorFactory.create());
                    }
                });
    }

    // ------------> Api service
    interface FacebookWebService {

        /**
         * size is sent as the width query parameter, e.g. size 200 gives
         * {user-id}/picture?redirect=0&width=200.
         */
        @GET("{user-id}/picture?redirect=0")
        Observable<JSONObject> hasPicture(@Path("user-id") String id, @Query("width") int width);
    }
}
