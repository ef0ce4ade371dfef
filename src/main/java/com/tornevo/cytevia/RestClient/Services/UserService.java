/*
 * Checks whether a user entry already exists by requesting a path built from role, entry type and
 * value. A successful response is reported as true and any error as false. A new proxy comes from
 * ServiceFactory on each call, and no authorization header is sent.
 */
package com.tornevo.cytevia.RestClient.Services;

import com.tornevo.cytevia.RestClient.ApiConstants;
import com.tornevo.cytevia.RestClient.ServiceFactory;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

public class UserService {
    private static final String RESULT_STATUS_OK = "OK";

    /**
     * Values for entryType, which fill the checkType path segment.
     */
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_NATIONAL_CODE = "nationalCode";

    private static final String ROLE_DRIVER = "drivers";
    private static final String ROLE_PASSENGER = "passengers";

    public Observable<Boolean> checkEntry(String role, String entryType, String value) {
       ServiceFactory serviceFactory = ServiceFactory.getInstance();
       UserApi userApi = serviceFactory.createRetrofitService(UserApi.class, ApiConstants.BASE_URL);
       // retry(0) makes no second attempt. Any error, such as an HTTP error status or a network
       // failure, is turned into false.
       return userApi.checkEntryExistance(role, entryType, value)
         .subscribeOn(Schedulers.io())
         .unsubscribeOn(Schedulers.io())
         .retry(0)
         .map(resp -> {
                 return true;
              }
         )
         .onErrorResumeNext(throwable -> {
            return Observable.just(false);
         });
    }

   interface UserApi {
      /**
       * With role "drivers" and type "phone", the request path is drivers/phone/<value>/exists.
       */
      @GET("{role}/{checkType}/{entry}/exists")
      Observable<Void> checkEntryExistance(@Path("role") String role,
                                           @Path("checkType") String category,
                                           @Path("entry") String Value
      );
   }
}
