/*
 * Uploads new pictures with multipart POST and replaces existing ones with multipart PUT,
 * returning the Image model on an RxJava 1 observable. The three-argument upload chooses between
 * the two. Both read the file at the image's path, send its type enum name as a second part and
 * use the role as the first path segment. The class is abstract and passes a session observable to
 * CommonAPI along with the URL and authorization source.
 */
package com.tornevo.cytevia.rest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.tornevo.cytevia.api.ImageOperations;
import com.tornevo.cytevia.models.Image;
import com.tornevo.cytevia.models.Session;

import java.io.File;

import retrofit2.Retrofit;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class UploadImageAPI extends CommonAPI implements ImageOperations {

    private ImageWebService service;

    /**
     * The file part is labelled with this generic type rather than an image media type.
     */
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    public UploadImageAPI(String url, Observable<String> authorization, Observable<Session> observable) {
        super(url, authorization, observable);
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(ImageWebService.class);
    }

    /**
     * After the POST, only the id from the response is kept, and the Image emitted is rebuilt from
     * that id plus the local type, user id and path, then marked uploaded. This chain is not
     * wrapped in executeAndRecoverToken, unlike update.
     */
    public Observable<Image> upload(final Image image, final String role) {
        return getAuthorization()
                .flatMap(authorization ->
                        service.upload(
                                role,
                                image.getUserId(),
                                authorization,
                                RequestBody.create(
                                        MediaType.parse(MULTIPART_FORM_DATA),
                                        new File(image.getPath())
                                ),
                                image.getType().name()
                        ).subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                )
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(Image::getId)
                .map(uploadedId ->
                        new Image.Builder()
                                .setId(uploadedId)
                                .setType(image.getType())
                                .setUserId(image.getUserId())
                                .setPath(image.getPath())
                                .build()
                                .uploaded(true)
                );
    }

    @Override
    public Observable<Image> upload(Image image, String role, boolean isNew) {
        // update sends image.getId() as the pictureId path segment, so that id must name an
        // existing picture.
        if (isNew) {
            return upload(image, role);
        } else {
            return update(image, role);
        }
    }

    /**
     * The PUT response carries no body, so on success the chain emits the same image object that
     * was passed in, without marking it uploaded.
     */
    public Observable<Image> update(final Image image, final String role) {
        return super.executeAndRecoverToken(
                getAuthorization()
                        .flatMap(authorization ->
                                service.update(
                                        role,
                                        image.getUserId(),
                                        image.getId(),
                                        authorization,
                                        RequestBody.create(
                                                MediaType.parse(MULTIPART_FORM_DATA),
                                                new File(image.getPath())
                                        ),
                                        image.getType().name()
                                ).subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                        )
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                .map(aVoid -> image)
        );
    }

    /**
     * The role fills {path}, the image file goes in the "image" part and the type name in the
     * "type" part.
     */
    interface ImageWebService {

        @Multipart
        @POST("{path}/{id}/pictures")
        Observable<Image> upload(
                @Path(value = "path") String path,
                @Path(value = "id") String id,
                @Header(value = "Authorization") String authorization,
                @Part(value = "image") RequestBody description,
                @Part(value = "type") String type
        );

        @Multipart
        @PUT("{path}/{id}/pictures/{pictureId}")
        Observable<Void> update(
                @Path(value = "path") String path,
                @Path(value = "id") String id,
                @Path(value = "pictureId") String pictureId,
                @Header(value = "Authorization") String authorization,
                @Part(value = "image") RequestBody description,
                @Part(value = "type") String type
        );
    }
}
