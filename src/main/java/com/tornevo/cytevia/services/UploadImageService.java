/*
 * Uploads a batch of images in the background as a started Android service and shows progress in a
 * foreground notification. The static startService converts each bitmap through
 * Functions.fromBitmap off the main thread, then starts the service with the resulting list.
 * onStartCommand merges that list into any unfinished batch and calls executeUpload, which chains
 * one upload after another for each image not yet in uploaded. When every image is uploaded, the
 * service broadcasts either the uploaded list or a refresh request and stops itself. Failures go
 * to onFail, which retries up to three attempts, and static status fields report whether the
 * service is started or stopped.
 */
package com.tornevo.cytevia.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.listeners.FailureListener;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.notifications.NotificationHelper2;
import com.tornevo.cytevia.exceptions.ServerUnavailableException;
import com.tornevo.cytevia.models.BitmapImage;
import com.tornevo.cytevia.models.Image;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.DialogHelper;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.JSONParser;
import com.tornevo.cytevia.utils.RxHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadImageService extends Service implements FailureListener {

    /**
     * Number of upload attempts since the last start command; onStartCommand resets it and each
     * executeUpload raises it, and onFail uses it to cap retries.
     */
    private AtomicInteger count;

    private Subscription mSubscription;

    private ArrayList<Image> mImages;

    /**
     * Images returned by finished uploads; comparing its size with mImages.size() decides
     * completion, and synchronizedList makes each single call on it atomic.
     */
    private List<Image> uploaded = Collections.synchronizedList(new ArrayList<>());

    /**
     * Chooses the completion broadcast: true sends the uploaded list as JSON, false clears the
     * image cache and asks for a refresh.
     */
    private boolean mPersist;

    /**
     * Shared by all instances and read by the static status methods; it starts as the stop action,
     * is set to the start action after each start command, and goes back to stop in onDestroy.
     */
    private static AtomicReference<String> mServiceStatus = new AtomicReference<>("com.tornevo.cytevia.cytevia.intent.action.STOP_SERVICE");

    /**
     * Context from the latest startService call; onFail casts it to DefaultActivity to show a
     * dialog, so it must be one whenever the server is unavailable.
     */
    private static Context mContext;

    public UploadImageService() {
        count = new AtomicInteger(0);
    }

    /**
     * Returns true at once and starts no service when no BitmapImage holds a bitmap; otherwise the
     * result emits only after every conversion has finished and the service has been started with
     * the converted list.
     */
    public static Observable<Boolean> startService(Context context, boolean persist, BitmapImage... images) {
        mContext = context;
        List<Observable<Image>> observables = new ArrayList<>();
        int total = 0;
        for (BitmapImage image : images) {
            if (image.getImage() != null) {
                total++;
                // Each conversion runs on the io scheduler, and its result passes through the
                // source's putPath to become the Image that is uploaded.
                observables.add(Functions.fromBitmap(context, image.getImage())
                        .subscribeOn(Schedulers.io())
                        .map(image::putPath));
            }
        }
        if (total == 0){
            return Observable.just(true);
        } else {
            // combineLatest with an identity combiner emits the latest value of every source as an
            // Object array; flattening that array and calling toList yield one list once all
            // sources complete.
            return Observable.combineLatest(observables, o -> o)
                    .flatMap(Observable::from)
                    .cast(Image.class)
                    .toList()
                    .flatMap(uploadImages -> {
                        context.startService(new Intent(context, UploadImageService.class)
                                .putExtra("com.tornevo.cytevia.intent.data.CREATE_IMAGE", persist)
                                .putParcelableArrayListExtra("com.tornevo.cytevia.intent.data.UPLOAD_IMAGE", (ArrayList<Image>) uploadImages));
                        return Observable.just(true);
                    });
        }
    }

    public static void stopService(Context context){
        context.stopService(new Intent(context, UploadImageService.class));
    }

    @Override
    public void onDestroy() {
        mServiceStatus.set("com.tornevo.cytevia.cytevia.intent.action.STOP_SERVICE");
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<Image> images = (ArrayList<Image>) intent.getSerializableExtra("com.tornevo.cytevia.intent.data.UPLOAD_IMAGE");
        // A batch that arrives while an earlier one is unfinished is appended so pending images
        // are kept, e.g. 2 of 5 uploaded plus 3 new gives 8 images with 6 still to go; otherwise
        // the batch and the uploaded list are replaced.
        if (mImages != null && uploaded.size() < mImages.size()) {
            mImages.addAll(images);
        } else {
            mImages = images;
            uploaded.clear();
        }
        // Resetting the attempt counter gives each start command its own three attempts.
        count.set(0);
        mPersist = intent.getBooleanExtra("com.tornevo.cytevia.intent.data.CREATE_IMAGE", true);
        startForeground(3333, NotificationHelper2.createNotification(this, 0, mImages.size()));
        executeUpload();
        mServiceStatus.set("com.tornevo.cytevia.cytevia.intent.action.START_SERVICE");
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the upload runs again.
        return START_REDELIVER_INTENT;
    }

    private void executeUpload() {
        // Counts this attempt; onFail compares the running total with 3.
        count.addAndGet(1);
        // chain the uploads of all images that are not uploaded yet, one after another
        Observable<Image> observable = null;
        for (int i = 0; i < mImages.size(); i++) {
            Image image = mImages.get(i);
            if (!uploaded.contains(image)){
                // An image with no id is uploaded with persist set to true.
                if (observable == null) observable = create(image, image.getId() == null);
                else observable = flatMap(observable, image, image.getId() == null);
            }
        }
        if (observable != null){
            // Dropping the previous chain keeps a retry from running alongside it.
            RxHelper.unsubscribeIfNotNull(mSubscription);
            NotificationHelper2.updateNotification(this, uploaded.size(), mImages.size());
            mSubscription = observable.subscribe(image -> {
                // Each upload emits once, so this check runs after every image but acts only after
                // the last one.
                if (uploaded.size() == mImages.size()){
                    if (mPersist) {
                        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.IMAGE_UPLOADED")
                                .putExtra("com.tornevo.cytevia.intent.data.UPLOAD_IMAGE", JSONParser.writeValueAString(uploaded)));
                    } else {
                        ServiceLocator.services.getImageService().clearCache(this);
                        sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.data.REFRESH_IMAGES"));
                    }
                    stopSelf();
                }
            }, RxHelper.onFail(this));
        } else {
            // Nothing is left to upload, so the service ends at once.
            stopSelf();
        }
    }

    @Override
    public void onFail(Throwable e) {
        // When the server is unavailable, a dialog is shown instead of retrying, and the service
        // stops.
        if (e instanceof ServerUnavailableException){
            DialogHelper.showOkDialog((DefaultActivity) mContext,
                    R.string.dlg_title_profile_pic_upload,
                    R.string.dlg_msg_profile_pic_upload)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
            stopSelf();
        } else if (uploaded.size() < mImages.size() && count.get() < 3){
            executeUpload();
        } else {
            stopSelf();
            sendBroadcast(new Intent("com.tornevo.cytevia.cytevia.intent.action.IMAGE_FAIL_UPLOAD"));
        }
    }

    /**
     * Uploads one image to the passengers target; on success the returned image is added to
     * uploaded and the notification progress is updated before downstream sees it.
     */
    private Observable<Image> create(Image image, boolean persist){
        return ServiceLocator.services.getImageService()
                .upload(image, "passengers", persist)
                .doOnNext(image1 -> {
                    uploaded.add(image1);
                    NotificationHelper2.updateNotification(this, uploaded.size(), mImages.size());
                });
    }

    /**
     * Starts the upload of image only when the earlier observable emits, so uploads run one at a
     * time in list order.
     */
    private Observable<Image> flatMap(Observable<Image> observable, Image image, boolean persist) {
        return observable.flatMap(image1 -> create(image, persist));
    }

    public static synchronized String getStatus(){
        return mServiceStatus.get();
    }

    public static boolean isStarted(){
        // The comparison ignores case, and mServiceStatus only ever holds one of the two action
        // strings set in this class.
        return "com.tornevo.cytevia.cytevia.intent.action.START_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isStopped(){
        return "com.tornevo.cytevia.cytevia.intent.action.STOP_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }
}
