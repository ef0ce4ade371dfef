/*
 * Runs a foreground service that uploads a batch of images one after another through the image
 * business layer and reports progress in a notification. startService first converts each bitmap
 * to a file on the io scheduler, then starts the service with the converted images. Successful
 * uploads are collected in a synchronized list so a retry skips them. When all are done, the
 * service either broadcasts the uploaded list as JSON or clears the image cache and broadcasts a
 * refresh, then stops. A static status string tells other components whether the service is
 * running.
 */
package com.teldania.nekso.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.teldania.nekso.Constants;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.models.BitmapImage;
import com.teldania.nekso.models.Image;
import com.teldania.nekso.notifications.UploadImageNotification;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.JSONParser;
import com.teldania.nekso.utils.RxHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class UploadImageService extends Service implements OnObserverFailure  {

    /**
     * Shared across the process; it is set to the start action at the end of onStartCommand and
     * back to the stop action in onDestroy.
     */
    private static AtomicReference<String> mServiceStatus = new AtomicReference<>("com.teldania.nekso.passenger.intent.action.STOP_SERVICE");

    private Subscription mSubscription;
    private ArrayList<Image> mImages;
    private boolean mPersist;
    /**
     * Synchronized because doOnNext adds to it from upload threads; executeUpload skips images
     * that contains finds here.
     */
    private List<Image> uploaded = Collections.synchronizedList(new ArrayList<Image>());
    /**
     * Counts upload attempts for the current start command; it is reset in onStartCommand and
     * limits the retries in onFail.
     */
    private AtomicInteger count = new AtomicInteger(0);

    public static Observable<Boolean> startService(final @NonNull Context context, final boolean persist, @NonNull BitmapImage... images) {
        int size = 0;
        List<Observable<Image>> obs = new ArrayList<>();
        for(BitmapImage img: images) {
            // Entries without a bitmap are skipped, and if none remain, true is emitted without
            // starting the service.
            if(img.getImage() == null) continue;
            size++;
            obs.add(Functions.fromBitmap(context, img.getImage())
                    .subscribeOn(Schedulers.io()).map(img::setAbsolutePath));
        }
        // combineLatest waits until every conversion has emitted before emitting an array of
        // results, which are flattened, cast to Image and collected into the list sent in the
        // start intent.
        return size == 0 ? Observable.just(true) :
                Observable.combineLatest(obs, args -> args)
                        .flatMap(imgs -> Observable.from(imgs)).cast(Image.class).toList()
                        .flatMap(imgs -> {
                            context.startService(new Intent(context, UploadImageService.class)
                                            .putExtra("com.teldania.nekso.intent.data.CREATE_IMAGE", persist)
                                            .putParcelableArrayListExtra("com.teldania.nekso.intent.data.UPLOAD_IMAGE", (ArrayList<? extends Parcelable>) imgs));
                            return Observable.just(true);
                        });
    }

    public static void stopService(final @NonNull Context context) {
        context.stopService(new Intent(context, UploadImageService.class));
    }

    @Override
    public void onDestroy() {
        mServiceStatus.set("com.teldania.nekso.passenger.intent.action.STOP_SERVICE");
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        ArrayList<Image> images = (ArrayList<Image>)intent.getSerializableExtra("com.teldania.nekso.intent.data.UPLOAD_IMAGE");
        // If a previous batch is still unfinished, the new images are appended; otherwise the
        // batch is replaced and progress cleared. For example, with 3 images and 1 uploaded, a
        // start carrying 2 more gives 5 images, with 1 still marked done.
        if (mImages != null && uploaded.size() < mImages.size()) mImages.addAll(images);
        else {
            mImages = images;
            uploaded.clear();
        }
        // Resetting here gives every start command a fresh set of attempts.
        count.set(0);
        mPersist = intent.getBooleanExtra("com.teldania.nekso.intent.data.CREATE_IMAGE", true);
        // The notification starts at 0 of the full batch size, including any images carried over.
        startForeground(3333, UploadImageNotification.build(this, 0, mImages.size()));
        executeUpload();
        mServiceStatus.set("com.teldania.nekso.passenger.intent.action.START_SERVICE");
        // If the process is killed, the system redelivers the last intent, which rebuilds the
        // batch.
        return Service.START_REDELIVER_INTENT;
    }

    private void executeUpload() {
        // Builds one sequential chain: the first pending image is uploaded by create, and each
        // later one is flatMapped onto the previous link. An image with a null id is uploaded with
        // the create flag set.
        Observable<Image> observable = null;

        count.addAndGet(1);

        for(int i = 0; i < mImages.size(); i++) {
            Image image = mImages.get(i);

            if(uploaded.contains(image)) continue;

            if(observable == null) observable = create(image, image.getId() == null);
            else observable = flatMap(observable, image, image.getId() == null);
        }

        if(observable != null) {
            // Drops any chain still running before subscribing the new one, so two chains never
            // upload at the same time.
            RxHelper.unsubscribeIfNotNull(mSubscription);
            UploadImageNotification.notify(this, uploaded.size(), mImages.size());
            mSubscription = observable.subscribe(img -> {
                // Finishing depends on the uploaded count reaching the batch size, not on
                // completion of the chain.
                if (uploaded.size() == mImages.size()) {
                    if (mPersist) sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.IMAGE_UPLOADED").putExtra("com.teldania.nekso.intent.data.UPLOAD_IMAGE", JSONParser.writeValueAString(uploaded)));
                    else {
                        Constants.BUSINESS_DELEGATE.getImageBI().clearCache(this);
                        sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.data.REFRESH_IMAGES"));
                    }
                    stopSelf();
                }
            }, RxHelper.onFail(this));
        } else {
            stopSelf();
        }
    }

    @Override
    public void onFail(Throwable throwable) {
        // Retries while images remain and fewer than 3 attempts were made. Starting from count 1,
        // failures lead to attempts 2 and 3, and a third failure stops the service and broadcasts
        // the failure.
        if(uploaded.size() < mImages.size() && count.get() < 3) executeUpload();
        else {
            stopSelf();
            sendBroadcast(new Intent("com.teldania.nekso.passenger.intent.action.IMAGE_FAIL_UPLOAD"));
        }
    }

    private Observable<Image> create(final Image image, boolean create) {
        // Each success records the returned image, which may carry a server id, and advances the
        // notification.
        return Constants.BUSINESS_DELEGATE.getImageBI().upload(image, "passengers", create)
                .doOnNext(img -> {
                    uploaded.add(img);
                    UploadImageNotification.notify(this, uploaded.size(), mImages.size());
                });
    }

    private Observable<Image> flatMap(Observable<Image> observable, final Image image, final boolean create) {
        // The next upload starts only after the previous link emits.
        return observable.flatMap(img -> create(image, create));
    }

    public synchronized static String getStatus() {
        return mServiceStatus.get();
    }

    public static boolean isStarted() {
        // Compared without regard to case, so isStarted and isStopped can both be false only if
        // the status holds another value.
        return "com.teldania.nekso.passenger.intent.action.START_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isStopped() {
        return "com.teldania.nekso.passenger.intent.action.STOP_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }
}
