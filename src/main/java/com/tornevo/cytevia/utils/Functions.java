/*
 * Holds the app's static helper routines: input validation with regular expressions and a
 * check-digit test, map geometry and marker handling, camera and gallery image capture with
 * downscaling and EXIF rotation, polyline decoding, session teardown, and file, cache and
 * device-setting utilities. Most methods are independent and stateless. The exception is the
 * picture flow, where capturePicture records the output file in currentPicturePath and
 * getBitmapFromCamera later reads, rotates and deletes that file, then clears the path. Every
 * static synchronized method locks the Functions class, so image encoding and decoding calls run
 * one at a time across threads.
 */
package com.tornevo.cytevia.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.mqtt.MqttManager;
import com.tornevo.cytevia.models.CancellationReason;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.rest.CommonAPI;
import com.tornevo.cytevia.services.OngoingService;
import com.tornevo.cytevia.services.RideMatchingService;
import com.tornevo.cytevia.services.UploadImageService;
import com.tornevo.cytevia.sql.NeksoDB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * <p>
 * This class is a container for some helper functions.
 * </p>
 */
public final class Functions {

    /**
     * Typefaces loaded from assets, keyed by asset path, so each font file is read only once by
     * getTypeFace; fallback fonts are not stored here.
     */
    private final static HashMap<String, Typeface> typeFaceCache = new HashMap<>();
    /**
     * Local part of letters, digits, underscore, hyphen or plus with optional dot-separated parts,
     * then @, a domain with optional dot-separated labels, and a final label of at least two
     * letters.
     */
    private static Pattern EMAIL_PATTERN = Pattern
            .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    /**
     * Optional leading plus followed by 10 to 13 digits; spaces, dashes and brackets are rejected.
     */
    private static Pattern PHONE_PATTERN = Pattern.compile("^[+]?[0-9]{10,13}$");
    /**
     * Exactly ten ASCII digits; the check digit is tested separately in checkNationalCodeChecksum.
     */
    private static Pattern NATIONAL_CODE_PATTERN = Pattern.compile("^[0-9]{10}$");
    /**
     * One or more whitespace, apostrophe, dot, Latin letters, Arabic-block characters, digits, a
     * set of accented Spanish letters or hyphens; matches() requires the whole name to consist of
     * them.
     */
    private static Pattern NAME_PATTERN = Pattern.compile(
            "[\\s\\'\\.a-zA-Z\\p{InArabic}0-9áéíóúÁÉÍÓÚüÜñÑ-]+");
    public static String TAG = Functions.class.getName();
    /**
     * Shared between capturePicture, which sets it to the file the camera app will write, and
     * getBitmapFromCamera, which reads and then resets it to null; failures in capturePicture also
     * reset it.
     */
    public static String currentPicturePath = null;

    /**
     * Core functions : Comparators
     */
    public static final class Comparators {

        /**
         * Compare two long values
         *
         * @param lhv left arg
         * @param rhv right arg
         * @return <ul>
         * <li>-1 if left is less than right</li>
         * <li>0 if left is equal to right</li>
         * <li>1 if left is more than right</li>
         * </ul>
         */
        public static int compare(long lhv, long rhv) {
            // Returns the same sign as Long.compare: compare(3, 5) is -1, compare(5, 5) is 0,
            // compare(7, 5) is 1.
            return lhv < rhv ? -1 : (lhv == rhv ? 0 : 1);
        }
    }

    /**
     * Email validation
     *
     * @param email email to check
     * @return true if the given address has a correct email format, false otherwise
     */
    public static boolean isValidEmailAddress(String email) {
        // matches() tests the whole string, so trailing text after a valid address fails.
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Phone number validation
     *
     * @param number phone number to be checked.
     * @return true if the given number has a correct phone format, false otherwise
     */
    public static boolean isValidPhoneNumber(String number) {
        // One leading zero is dropped before matching, so "01234567890" becomes "1234567890", ten
        // digits, and passes; only a single zero is stripped.
        if (number.toString().startsWith("0")) {
            number = number.toString().substring(1, number.toString().length());
        }
        return PHONE_PATTERN.matcher(number).matches();
    }

    /**
     * Valid only when the code is exactly ten digits and its last digit equals the weighted check
     * digit; the regex runs first, so the checksum never parses non-digits or short strings.
     */
    public static boolean isValidNationalCode(String code) {
        final boolean regexValidation =
                NATIONAL_CODE_PATTERN.matcher(code).matches();

        return regexValidation && checkNationalCodeChecksum(code);
    }

    /**
     * Weights the first nine digits from 10 down to 2 and sums them; the tenth digit is the
     * expected check digit.
     */
    private static boolean checkNationalCodeChecksum(String nationalCode) {

        int checkSum = 0;
        for (int i = 0; i < 9; i++) {
            checkSum +=
                    Integer.parseInt(nationalCode.substring(i, i + 1)) * (10 - i);
        }

        // Remainders 0 and 1 are the check digit itself; any other remainder r gives 11 - r.
        // Example: "1234567891" sums to 10+18+24+28+30+30+28+24+18 = 210, 210 % 11 = 1, so the
        // last digit must be 1 and the code is valid.
        int mod = checkSum % 11;
        if (mod < 2) {
            return nationalCode.substring(9).equalsIgnoreCase(mod + "");
        } else {
            return nationalCode.substring(9).equalsIgnoreCase((11 - mod) + "");
        }
    }

    /**
     * Unlike isValidPhoneNumber, a leading zero is not stripped here before the phone pattern is
     * applied.
     */
    public static boolean isValidEmailAddressOrPhone(String ee) {
        return EMAIL_PATTERN.matcher(ee).matches() ||
                PHONE_PATTERN.matcher(ee).matches();
    }

    /**
     * Empty names fail because the pattern needs at least one character.
     */
    public static boolean isValidName(String name) {
        return NAME_PATTERN.matcher(name).matches();
    }

    private static int getActualYear() {
        Calendar now = new GregorianCalendar();
        // From July onward the next year is returned, so the newest year in getCarYears runs one
        // ahead during the second half of the year.
        if (now.get(Calendar.MONTH) >= Calendar.JULY)
            return now.get(Calendar.YEAR) + 1;
        return now.get(Calendar.YEAR);
    }

    /**
     * Builds ten labels counting down from getActualYear; each pairs the year Y with Y - 622, for
     * example "Y - (Y-622)", then Y-1 with Y-623. The context argument is not used.
     */
    public static String[] getCarYears(Context context) {
        String[] years = new String[10];
        int actual = getActualYear();
        for (int i = 0; i < 10; i++, actual--) {
            years[i] = actual + " - " + (actual - 622);
        }
        return years;
    }

    /**
     * Assumes a three-character prefix: "+1234567" gives "+12"; strings shorter than three
     * characters throw StringIndexOutOfBoundsException.
     */
    public static String getCountryCode(String phone) {
        return phone.substring(0, 3);
    }

    /**
     * Counterpart of getCountryCode: "+1234567" gives "34567".
     */
    public static String getPhone(String phone) {
        return phone.substring(3, phone.length());
    }

    /**
     * The first five characters of a random UUID string are hexadecimal digits, so the id has
     * about a million possible values and collisions are possible.
     */
    public static String getRandomId() {
        return UUID.randomUUID().toString().substring(0, 5);
    }

    /**
     * Same conversion as toLatLng: latitude and longitude are copied unchanged.
     */
    public static LatLng geolocationTo(Geolocation geolocation) {
        return new LatLng(geolocation.getLatitude(), geolocation.getLongitude());
    }

    /**
     * Reverse of toLatLng; the Geolocation is built from latitude then longitude.
     */
    public static Geolocation latLngTo(LatLng latlng){
        return new Geolocation(latlng.latitude, latlng.longitude);
    }

    public static LatLng toLatLng(Geolocation geolocation) {
        return new LatLng(geolocation.getLatitude(), geolocation.getLongitude());
    }

    /**
     * Divides the great-circle distance in meters by speed, so speed must use meters per the
     * wanted time unit; a zero speed makes the quotient infinite and new BigDecimal then throws
     * NumberFormatException.
     */
    public static long getCalculateETA(Geolocation source, Geolocation destination, double speed) {
        double result = distanceBetween(source, destination) / speed;
        // setScale rounds up at two decimals, but intValue then drops the fraction: 1500 m at
        // speed 10 gives 150.0 and returns 150, and 150.456 becomes 150.46 and still returns 150.
        return new BigDecimal(result).setScale(2, BigDecimal.ROUND_UP).intValue();
    }

    public static double distanceBetween(Geolocation loc1, Geolocation loc2) {
        return distanceBetween(loc1.getLatitude(), loc1.getLongitude(), loc2.getLatitude(), loc2.getLongitude());
    }

    /**
     * Haversine formula with the Earth radius in kilometers, multiplied by 1000 at the end to
     * return meters.
     */
    private static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        // distanceBetween in meters
        final int R = 6371;
        final Double latDistance = Math.toRadians(lat2 - lat1);
        final Double lonDistance = Math.toRadians(lng2 - lng1);
        final Double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        final Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // One degree of latitude along a meridian gives about 6371 * pi / 180 * 1000, roughly
        // 111195 meters.
        double distance = R * c * 1000;
        return distance;
    }

    public static boolean isLandscape(LatLng latlng1, LatLng latlng2) {
        return isLandscape(latlng1.latitude, latlng1.longitude, latlng2.latitude, latlng2.longitude);
    }

    /**
     * Measures the east-west span along the first point's latitude and the north-south span along
     * the second point's longitude, and reports landscape when the east-west span is larger.
     */
    private static boolean isLandscape(double lat1, double lng1, double lat2, double lng2) {
        final double widthGab = distanceBetween(lat1, lng1, lat1, lng2);
        final double heightGap = distanceBetween(lat1, lng2, lat2, lng2);
        return widthGab > heightGap;
    }

    /**
     * Sizes the camera update to the current display; the padding and height depend on whether the
     * route between source and destination is wider than it is tall.
     */
    public static CameraUpdate getMapCameraZoom(LatLngBounds bounds, LatLng source, LatLng destination, Activity activity) {

        Point size = new Point();
        // API 13 introduced Display.getSize; older devices fall back to the deprecated getWidth
        // and getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            activity.getWindowManager().getDefaultDisplay().getSize(size);
        } else {
            size.set(activity.getWindowManager().getDefaultDisplay().getWidth(),
                    activity.getWindowManager().getDefaultDisplay().getHeight());
        }
        // Wide routes use the full screen with padding of one seventh of the width, for example
        // 1080 x 1920 pixels gives padding 154.
        if (isLandscape(source, destination))
            return CameraUpdateFactory.newLatLngBounds(bounds, size.x, size.y, size.x / 7);
        // Tall routes are fitted into the upper half of the height, with half the screen height
        // used as padding.
        return CameraUpdateFactory.newLatLngBounds(bounds, size.x, size.y - size.y / 2, size.y / 2);
    }

    /**
     * Builds a box of plus and minus 0.01 degrees around the point, about 1.1 km north and south;
     * the builder orders the corners, so the local variable names do not fix which corner is
     * which.
     */
    public static LatLngBounds computeLatLngBounds(LatLng location) {
        LatLng northEast = new LatLng(location.latitude - 0.01, location.longitude - 0.01);
        LatLng siteWest = new LatLng(location.latitude + 0.01, location.longitude + 0.01);
        return new LatLngBounds.Builder().include(northEast).include(siteWest).build();
    }

    /**
     * Same 0.01-degree box around the first point, then stretched by the builder to include the
     * second point as well.
     */
    public static LatLngBounds computeLatLngBounds(LatLng location1, LatLng location2) {
        LatLng northEast = new LatLng(location1.latitude - 0.01, location1.longitude - 0.01);
        LatLng siteWest = new LatLng(location1.latitude + 0.01, location1.longitude + 0.01);
        return new LatLngBounds.Builder().include(northEast).include(siteWest)
                .include(new LatLng(location2.latitude, location2.longitude)).build();
    }

    /**
     * Builds marker options from the drawable resource id and the location, adjusts further option
     * fields, and returns the Marker that the map creates.
     */
    public static Marker addMarker(GoogleMap googleMap, Geolocation markerLoc, int marker, float zIndex) {
        MarkerOptions options = new MarkerOptions();
        options.a = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(marker);
        MarkerOptions markerOptions = options.position(new LatLng(markerLoc.getLatitude(), markerLoc.getLongitude()));
        markerOptions.b = 0.5f;
        markerOptions.c = zIndex;
        return googleMap.addMarker(markerOptions);
    }

    /**
     * The position set here replaces any position already present in options; the passed options
     * object is modified in place.
     */
    public static Marker addMarker(GoogleMap googleMap, Geolocation markerLoc, MarkerOptions options, boolean animation) {
        Log.e("StartRout ","Step44  "+options.a);
        Marker marker = googleMap.addMarker(options.position(new LatLng(markerLoc.getLatitude(), markerLoc.getLongitude())));
        // With animation, AnimationHelper.bouncingMarker is applied to the newly added marker.
        if (animation)
            AnimationHelper.bouncingMarker(googleMap, marker);
        return marker;
    }

    public static void updateMarker(GoogleMap googleMap, Marker marker,
                                    Geolocation markerLoc) {
        // Moves the marker through AnimationHelper.interpolationMarker instead of setting the
        // position directly.
        AnimationHelper.interpolationMarker(googleMap, marker,
                new LatLng(markerLoc.getLatitude(), markerLoc.getLongitude()));
    }

    /**
     * Null markers are ignored.
     */
    public static void removeMarker(Marker marker) {
        if (marker != null) {
            // remove marker
            try {
                // A RemoteException from this call is rethrown unchecked as
                // RuntimeRemoteException.
                marker.a.e();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // reset marker icon
            try {
                // Failures in this block, including the RuntimeRemoteException thrown from the
                // inner catch, are swallowed by the outer catch, so the last call below still
                // runs.
                final com.google.android.gms.maps.model.BitmapDescriptor emptyIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker();
                try {
                    final com.google.android.gms.b.b_2 iconObj = emptyIcon.a;
                    marker.a.a(iconObj);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            } catch (Exception e) {

            }
            // clean
            marker.a();
        }
    }

    public static boolean isDriverFlavor() {
        return "cytevia".equalsIgnoreCase("driver");
    }

    public static boolean isPassengerFlavor() {
        return "cytevia".equalsIgnoreCase("passenger");
    }

    /**
     * Encodes the bitmap as JPEG at quality 100; bitmaps with transparency lose their alpha
     * channel in JPEG.
     */
    public static synchronized byte[] getBytes(final Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Null or empty input returns null, and so does malformed Base64, whose
     * IllegalArgumentException is caught; BitmapFactory also returns null for bytes it cannot
     * decode.
     */
    public static synchronized Bitmap getBitmapFromBase64(String base64) {
        if (base64 == null || base64.length() <= 0)
            return null;
        try {
            // Flag 0 is Base64.DEFAULT, matching the encoding done in toBase64.
            final byte[] decoded = Base64.decode(base64, 0);
            return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Base64.DEFAULT wraps the output with line breaks, so the string contains newlines.
     */
    public static synchronized String toBase64(Bitmap bitmap) {
        return Base64.encodeToString(getBytes(bitmap), Base64.DEFAULT);
    }

    public static boolean isDeviceSupportCamera(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Starts the camera app with an output file and records its path for getBitmapFromCamera,
     * which the caller uses when the result for requestCode arrives.
     */
    public static void capturePicture(final DefaultActivity mContext, final int requestCode) {
        if (!Functions.isDeviceSupportCamera(mContext)) {
            mContext.showCameraNotSupportedToast();
            return;
        }
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // The same file name is used on every call, so a new capture overwrites any
                // earlier picture file.
                photoFile = Functions.createPictureFile(mContext);
                // The path is stored before the activity starts; if creating the file or starting
                // the activity throws, the catch clears it again.
                currentPicturePath = photoFile.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                mContext.startActivityForResult(intent, requestCode);
            } catch (final Throwable thr) {
                // Failures are silent: no toast is shown and getBitmapFromCamera will return null.
                currentPicturePath = null;
            }
        } else mContext.showCameraNotSupportedToast();
    }

    /**
     * Same flow as the activity version, but startActivityForResult is called on the fragment, so
     * the result arrives in the fragment's onActivityResult.
     */
    public static void capturePicture(final android.support.v4.app.Fragment mContext, final int requestCode) {
        if (!Functions.isDeviceSupportCamera(mContext.k())) {
            ((DefaultActivity) mContext.k()).showCameraNotSupportedToast();
            return;
        }
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(mContext.k().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = Functions.createPictureFile(mContext.k());
                currentPicturePath = photoFile.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                mContext.startActivityForResult(intent, requestCode);
            } catch (final Throwable thr) {
                currentPicturePath = null;
            }
        } else {
            ((DefaultActivity) mContext.k()).showCameraNotSupportedToast();
        }
    }

    /**
     * Opens the picker for external images; the resulting Intent is later passed to
     * getBitmapFromGallery.
     */
    public static void pickGalleryPicture(final DefaultActivity mContext, final int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mContext.startActivityForResult(intent, requestCode);
    }

    public static void pickGalleryPicture(final android.support.v4.app.Fragment mContext, final int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the app-specific Pictures directory on external storage, creating it when absent; a
     * null directory or a failed mkdirs throws an Exception with the localized error text.
     */
    public static File getStorageDir(Context context) throws Exception {
        // Get the directory for the app's private pictures directory.
        File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (file == null) {
            throw new Exception(context.getString(R.string.error_picture_directory_failed));
        } else if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new Exception(context.getString(R.string.error_picture_directory_failed));
            }
        }
        return file;
    }

    /**
     * Deletes children before the directory itself because File.delete only removes empty
     * directories; delete failures are ignored.
     */
    public static void deleteDirectoryTree(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteDirectoryTree(child);
        fileOrDirectory.delete();
    }

    public static File createPictureFile(Context context) throws Exception {
        // Fixed name inside getStorageDir, so only one pending camera picture can exist at a time.
        return new File(getStorageDir(context), "picture.jpg");
    }

    /**
     * Returns null when no capture is pending; otherwise decodes the stored file, rotates and
     * scales it, deletes the file, and clears the path in finally so a second call returns null.
     */
    public static synchronized Bitmap getBitmapFromCamera() {
        if (currentPicturePath == null) return null;
        Bitmap bitmap = null;
        try {
            bitmap = getPicture(currentPicturePath);
            bitmap = readjust(bitmap, currentPicturePath);
            // The temporary file is removed only after readjust, because readjust reads its EXIF
            // data from the same path.
            new File(currentPicturePath).delete();
        } catch (final Throwable thr) {
            bitmap = null;
        } finally {
            currentPicturePath = null;
        }
        return bitmap;
    }

    /**
     * Decodes the picked image through the content resolver, then looks up its file path so
     * readjust can read the EXIF orientation; any failure returns null.
     */
    public static synchronized Bitmap getBitmapFromGallery(Intent data, DefaultActivity activity) {
        // Let's read picked image data - its URI
        Bitmap bitmap = null;
        try {
            bitmap = getPicture(data.getData(), activity);
            String picturePath = getPicturePath(data.getData(), activity);
            bitmap = readjust(bitmap, picturePath);
        } catch (Throwable thr) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, the second decodes with a sample
     * size that keeps the result near 1080 pixels.
     */
    private static synchronized Bitmap getPicture(String photoPath) {
        if (photoPath == null) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Get the dimensions of the bitmap
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, opts);
        // Determine how much to scale down the image
        int scaleFactor = Math.max(opts.outWidth / 1080,
                opts.outHeight / 1080);
        // Decode the image file into a Bitmap sized to fill the view
        opts.inJustDecodeBounds = false;
        // inSampleSize is max(width / 1080, height / 1080) with integer division: 4000 x 3000
        // gives 3, which the decoder rounds down to a power of two, 2, yielding 2000 x 1500;
        // images of 1080 or less give 0, treated as 1.
        opts.inSampleSize = scaleFactor;
        opts.inPurgeable = true;
        return BitmapFactory.decodeFile(photoPath, opts);
    }

    /**
     * Same two-pass sampling as the path version, reading from a content URI.
     */
    private static synchronized Bitmap getPicture(Uri selectedImage, Context context) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Get the dimensions of the bitmap
        opts.inJustDecodeBounds = true;
        // The first stream is consumed by the bounds pass, so a second stream is opened for the
        // real decode.
        InputStream stream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(stream, null, opts);
        // Determine how much to scale down the image
        int scaleFactor = Math.max(opts.outWidth / 1080,
                opts.outHeight / 1080);
        // Decode the image file into a Bitmap sized to fill the view
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scaleFactor;
        opts.inPurgeable = true;
        return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, opts);
    }

    /**
     * Reads the MediaStore DATA column of the first row; the value can be null for URIs not backed
     * by a file, which then makes the EXIF lookup in readjust fail.
     */
    private static synchronized String getPicturePath(Uri selectedImage, Context context) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Get the cursor
        Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        // Move to first row
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String imgDecodableString = cursor.getString(columnIndex);
        cursor.close();
        return imgDecodableString;
    }

    /**
     * Scales the bitmap so its longer side is at most 1080 pixels and rotates it by the EXIF
     * orientation in a single createBitmap call; null input returns null.
     */
    public static synchronized Bitmap readjust(Bitmap picture, String picturePath) {
        if (picture == null) return null;
        Bitmap readjustedBitmap = null;
        Matrix matrix = new Matrix();


        // Scale uses the longer side: 2000 x 1500 gives 1080 / 2000 = 0.54, producing 1080 x 810;
        // 1500 x 2000 uses the height and gives 810 x 1080.
        if (picture.getWidth() > 1080 || picture.getHeight() > 1080) {
            float scale = (float) 1080 / picture.getWidth();
            if (picture.getWidth() < picture.getHeight()) {
                scale = (float) 1080 / picture.getHeight();
            }
            matrix.postScale(scale, scale);
        }

        try {
            ExifInterface exif = new ExifInterface(picturePath);
            // Missing orientation tags default to normal, which leaves the matrix without
            // rotation.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation values are handled; mirrored or transposed orientations get
            // no rotation.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            // Create the readjusted bitmap object
            readjustedBitmap = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        } catch (final Throwable thr) {
        }
        // Any exception while reading EXIF or creating the bitmap leaves the result null, even
        // though the input bitmap was valid.
        return readjustedBitmap;
    }

    /**
     * Checks the pre-Marshmallow mock-location setting; on API 23 and later it returns false
     * without checking anything.
     */
    public static boolean isMockLocationSet(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ALLOW_MOCK_LOCATION).equals("1");
        }
        return false;
    }

    /**
     * Sending happens on each subscription, on whatever scheduler the caller subscribes on; any
     * exception from the SMS manager reaches onError.
     */
    public static Observable<Boolean> sendSms(final Context context, final String phoneNumber, final int stringId) {
        return Observable.create(subscriber -> {
            try {
                SmsManager smsManager = SmsManager.getDefault();
                // No sent or delivery intents are passed, so the emitted true only means
                // sendTextMessage returned without throwing, not that the message was delivered.
                smsManager.sendTextMessage(phoneNumber, null, context.getString(stringId), null, null);
                subscriber.onNext(true);
                subscriber.onCompleted();
            } catch (final Exception e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * Each subscription writes a new JPEG at quality 90 into the cache directory and emits its
     * absolute path; write errors go to onError.
     */
    public static Observable<String> fromBitmap(final Context context, final Bitmap bitmap) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    final String FILENAME = "file_";
                    final String EXTENSION = Bitmap.CompressFormat.JPEG.name();
                    // The name is "file_", a five-character random id and the extension "JPEG",
                    // the enum name, in upper case.
                    File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + FILENAME + Functions.getRandomId() + "." + EXTENSION);
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();
                    subscriber.onNext(file.getAbsolutePath());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Loads the drawable once, tints it with MULTIPLY using the color from getColorCompat, and
     * sets the same Drawable instance as the left compound drawable on each view; other compound
     * drawables are cleared.
     */
    public static void setDrawableLeft(final DefaultActivity activity,
                                       final int drawableRes, final int resColor, TextView... textViews) {
        Drawable editDrawable = android.support.v4.a.a_2.a(activity,
                drawableRes);
        editDrawable.setColorFilter(activity.getColorCompat(resColor),
                PorterDuff.Mode.MULTIPLY);
        for (TextView textView : textViews) {
            textView.setCompoundDrawablesWithIntrinsicBounds(editDrawable, null, null, null);
        }
    }

    public static void setDrawableRight(final DefaultActivity activity,
                                        final int drawableRes, final int textColor, TextView... textViews) {

        Drawable editDrawable = android.support.v4.a.a_2.a(activity,
                drawableRes);
        editDrawable.setColorFilter(activity.getColorCompat(textColor), PorterDuff.Mode.MULTIPLY);
        for (TextView textView : textViews) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, editDrawable, null);
        }
    }

    /**
     * Opens the messaging app addressed to the given phone number through an sms: URI.
     */
    public static void launchSMS(final DefaultActivity context, final String phone) {
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setType("vnd.android-dir/mms-sms")
                .setData(Uri.parse("sms:" + phone)));
    }

    /**
     * ACTION_CALL places the call directly and needs the CALL_PHONE permission; without it
     * startActivityForResult throws SecurityException.
     */
    public static void launchCall(final DefaultActivity context, final String phone) {
        context.startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)), 0);
    }

    /**
     * ACTION_DIAL only fills the dialer with the number and needs no call permission.
     */
    public static void launchDialer(final DefaultActivity context, final String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + phone)));
    }

    /**
     * Throws ActivityNotFoundException when no installed app handles the parsed URL.
     */
    public static void launchWeb(final DefaultActivity context, final String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url)));
    }

    /**
     * Flips showPassword and switches the field between masked and visible text, updating the
     * indicator icon to match.
     */
    public static void changePasswordVisibility(
            AtomicBoolean showPassword,
            EditText passwordEditText,
            ImageView indicatorImageView,
            Typeface typeface) {

        // The selection is saved because changing the input type and transformation method resets
        // the cursor; -1, meaning no selection, is restored as 0.
        int selectionStart = passwordEditText.getSelectionStart();
        if (showPassword.get()) {
            showPassword.set(false);
            // The typeface is applied again right after each input-type change so the field keeps
            // the given font in both states.
            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Functions.overrideFonts(passwordEditText, typeface);
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
            indicatorImageView.setImageResource(R.drawable.ic_visibility_off);
            passwordEditText.setSelection(selectionStart > 0 ? selectionStart : 0);
        } else {
            showPassword.set(true);
            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Functions.overrideFonts(passwordEditText, typeface);
            passwordEditText.setTransformationMethod(null);
            indicatorImageView.setImageResource(R.drawable.ic_visibility_on);
            passwordEditText.setSelection(selectionStart > 0 ? selectionStart : 0);
        }
    }

    /**
     * Stops the three services, clears the session, API cache and application state immediately
     * when called, before any subscription; only the database clear waits for a subscriber.
     */
    public static Observable<Boolean> invalidateSession(final Context context) {
        Log.i(TAG, "FUNCTION : invalidateSession");
        // Services are stopped before the session is cleared so they do not keep running against a
        // session that no longer exists.
        RideMatchingService.stopService(context);
        OngoingService.stopService(context);
        UploadImageService.stopService(context);
        UserSession.clear(context);
        ServiceLocator.ApiClient.getInstance().clearCache(context);
        NeksoApplication.reset();
        CommonAPI.setId("null");
        // The database clear runs on the io scheduler; its emitted value and any error are
        // forwarded to the outer subscriber.
        return Observable.create(subscriber -> {
            NeksoDB.clear(context).subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            subscriber.onNext(aBoolean);
                        }
                    });
        });
    }

    /**
     * onErrorReturn turns a disconnect error into an emitted value from
     * RxHelper.applyToBoolean(true), and map applies the same function to every normal value, so
     * errors never reach the subscriber.
     */
    public static Observable<Boolean> stopService(final Context context) {
        return MqttManager.disconnect()
                .onErrorReturn(RxHelper.applyToBoolean(true))
                .map(RxHelper.applyToBoolean(true));
    }

    /**
     * Returns one filter that strips every character other than letters, digits and the listed
     * symbols from typed or pasted text: "ab#c" is inserted as "abc".
     */
    public static InputFilter[] getPasswordFilters() {
        return new InputFilter[]{
                new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {

                        // We need to build a new string out of source, allowing only the
                        // characters
                        // that pass the "allowed" test. Most of the time probably the whole
                        // string
                        // will pass the test, but just in case, we will create a
                        // StringBuilder and
                        // initialize it with maximum possible capacity.
                        StringBuilder sb = new StringBuilder(end - start);

                        // Now iterate over source string
                        boolean foundOddChar = false;
                        for (int i = start; i < end; i++) {
                            char c = source.charAt(i);

                            // If the character is allowed, then store it.
                            // Otherwise, we've found at least one character that's
                            // not allowed.
                            // So next time we find a character that *is* allowed, we
                            // need to start
                            // using the string builder.
                            if (isCharAllowed(c)) {
                                sb.append(c);
                            } else {
                                foundOddChar = true;
                            }
                        }

                        // If we haven't found any odd chars, then don't filter, because
                        // we just
                        // leave whatever the system wanted to put there (i.e. return null,
                        // as per
                        // InputFilter's contract)
                        if (foundOddChar) {
                            // If source was a spanned string, then we need to copy those
                            // spans.
                            if (source instanceof Spanned) {
                                SpannableString sp = new SpannableString(sb);

                                TextUtils.copySpansFrom((Spanned) source, start, sb.length(),
                                        null, sp, 0);

                                return sp;
                            } else { // Just return a regular String
                                return sb;
                            }
                        }

                        // If we found only allowed chars, return null which tells the
                        // Android system to
                        // keep whatever string it wanted to put into the text.
                        return null;
                    }

                    /**
                     * Test whether the given character is allowed by our text filter. We
                     * allow letters, digits and symbols.
                     */
                    private boolean isCharAllowed(char c) {
                        // Character.isLetterOrDigit is Unicode-aware, so letters and digits of any
                        // script pass, not only ASCII.
                        return Character.isLetterOrDigit(c) || isValidPasswordSymbol(c);
                    }

                    private boolean isValidPasswordSymbol(char c) {
                        return "+-_.,:;*=@&%$!?".contains(String
                                .valueOf(c));
                    }
                }
        };
    }

    /**
     * Keeps only ASCII '0' to '9': "+1 (234)" becomes "1234"; digits from other scripts are
     * dropped.
     */
    public static String removeNonDigits(CharSequence input) {
        // Remove all non digit chars from a given string.
        StringBuilder result = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Codes 48 to 57 are the characters '0' to '9'.
            if (c > 47 && c < 58) {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Uses Java serialization; objects that are not Serializable raise NotSerializableException,
     * an IOException, so the method returns null.
     */
    public static byte[] serializeObject(Object object) {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        try {
            ObjectOutput objOut = new ObjectOutputStream(bytesOut);
            objOut.writeObject(object);
            objOut.close();
        } catch (IOException ex) {
            return null;
        }
        return bytesOut.toByteArray();
    }

    /**
     * Returns null when the bytes are not a valid serialized stream or name a class that cannot be
     * loaded; the caller must cast the result.
     */
    public static Object deserializeObject(byte[] data) {
        Object result;
        try {
            ObjectInputStream objIn = new ObjectInputStream(new ByteArrayInputStream(data));
            result = objIn.readObject();
            objIn.close();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return result;
    }

    /**
     * Walks the view tree depth-first, setting the typeface on every TextView, which includes
     * EditText and Button; null views or typefaces do nothing and exceptions are swallowed.
     */
    public static void overrideFonts(final View v, Typeface typeface) {
        if (typeface == null || v == null)
            return;
        try {
            if (TextView.class.isAssignableFrom(v.getClass())) {
                ((TextView) v).setTypeface(typeface);
            } else if (ViewGroup.class.isAssignableFrom(v.getClass())) {
                ViewGroup vg = (ViewGroup) v;
                // TextInputLayout is a ViewGroup, so it receives the typeface for its own hint
                // text and its children are still visited.
                if (v instanceof TextInputLayout) {
                    ((TextInputLayout) v).setTypeface(typeface);
                }
                for (int i = 0; i < vg.getChildCount(); i++) {
                    overrideFonts(vg.getChildAt(i), typeface);
                }
            }
        } catch (final Exception e) {
        }
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns null for null or empty strings and the same text otherwise.
     */
    public static String nullIfEmpty(String str) {
        return isEmpty(str) ? null : String.valueOf(str);
    }

    /**
     * Converts each point through toGeolocation, calling it twice per point; the LatLng is built
     * with that geolocation's longitude as first argument and latitude as second.
     */
    public static List<LatLng> decodeCedarPoly(com.tornevo.cytevia.models.Point[] points) {
        List<LatLng> output = new ArrayList<>();
        for (com.tornevo.cytevia.models.Point point : points) {
            output.add(new LatLng(
                    point.toGeolocation().getLongitude(),
                    point.toGeolocation().getLatitude()));
        }
        return output;
    }

    /**
     * Uses each Point's x as latitude and y as longitude.
     */
    public static List<LatLng> decodePoly(List<Point> path) {
        List<LatLng> polyz = new ArrayList<>();
        for (Point point : path)
            polyz.add(new LatLng(point.x, point.y));
        return polyz;
    }

    /**
     * Decodes each encoded string in order and appends the results, so the segments form one list;
     * duplicate points where segments meet are kept.
     */
    public static List<LatLng> decodePoly(String... directionsPolys) {
        List<LatLng> polyz = new ArrayList<>();
        for (String encoded : directionsPolys)
            polyz.addAll(decodePoly(encoded));
        return polyz;
    }

    /**
     * Decodes the encoded polyline format: each coordinate is a delta from the previous point,
     * stored in five-bit chunks with a continuation bit, in units of 1e-5 degrees.
     */
    private static List<LatLng> decodePoly(final String encodedPoly) {
        List<LatLng> polyz = new ArrayList<>();
        try {
            int index = 0, len = encodedPoly.length();
            int lat = 0, lng = 0;
            while (index < len) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 gives six bits; the low five are data, placed at
                    // increasing shifts, and bit 0x20 means another chunk follows.
                    b = encodedPoly.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag sign decoding: even values are positive and odd values negative. "A?"
                // gives chunk 2, dlat 1, and chunk 0, dlng 0, so the point is (0.00001, 0.0); "@"
                // gives 1, which decodes to -1.
                int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lat += dlat;
                shift = 0;
                result = 0;
                do {
                    b = encodedPoly.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lng += dlng;
                // Running totals are divided by 100000 to turn integer units into degrees.
                LatLng p = new LatLng(
                        ((double) lat / 100000.0),
                        ((double) lng / 100000.0));
                polyz.add(p);
            }
        } catch (Exception e) {
            // A truncated string throws StringIndexOutOfBoundsException mid-point and returns the
            // points completed so far; a null string returns an empty list.
            return polyz;
        }
        return polyz;
    }

    /**
     * Reads the developer option that destroys activities when they leave the foreground; a
     * missing setting counts as disabled.
     */
    public static boolean isAlwaysFinishActivitiesOptionEnabled(final Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
    }

    /**
     * Collects device account names that pass the email pattern; the HashSet removes duplicates,
     * so the list order is unspecified.
     */
    public static ArrayList<String> getEmailAccounts(DefaultActivity mContext) {
        AccountManager accountManager = AccountManager.get(mContext);
        Account[] accounts = accountManager.getAccounts();
        Set<String> emailSet = new HashSet<String>();
        for (Account account : accounts) {
            if (isValidEmailAddress(account.name)) {
                emailSet.add(account.name);
            }
        }
        return new ArrayList<String>(emailSet);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; the stream is left open for the
     * caller to close.
     */
    public static byte[] readBytes(final InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Uses an instance initializer in an anonymous IntentFilter subclass to add each action in
     * order; no actions gives a filter that matches nothing.
     */
    public static IntentFilter getIntentFilter(String... actions) {
        return new IntentFilter() {
            {
                for (final String action : actions)
                    addAction(action);
            }
        };
    }

    /**
     * Maps each cancellation reason to its dialog message; NONE and any other value share the same
     * text, and a null reason throws NullPointerException from the switch.
     */
    public static String getCancellationMessage(final Context context, CancellationReason reason) {
        switch (reason) {
            case AUTO_CANCELLED:
                return context.getString(R.string.dlg_msg_service_cancelled_auto_cancel);
            case NO_SHOW:
                return context.getString(R.string.dlg_msg_service_cancelled_no_show);
            case COUNTERPART_NO_SHOW:
                return context.getString(R.string.dlg_msg_service_cancelled_counterpart_no_show);
            case ONGOING_PROBLEM:
                return context.getString(R.string.dlg_msg_service_cancelled_ongoing_problem);
            case COUNTERPART_ONGOING_PROBLEM:
                return context.getString(R.string.dlg_msg_service_cancelled_counterpart_ongoing_problem);
            case NONE:
                return context.getString(R.string.dlg_msg_service_cancelled_none_problem);
            default:
                return context.getString(R.string.dlg_msg_service_cancelled_none_problem);
        }
    }

    /**
     * Only asks for finalization and collection; the runtime may ignore the requests, and any
     * error is swallowed.
     */
    public static void freeMemory() {
        try {
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Throwable thr) {
        }
    }

    /**
     * Caches each successfully loaded asset font by path; if loading fails, a fixed fallback font
     * is created and returned without caching, so a bad path is retried on every call.
     */
    public static Typeface getTypeFace(String path) {
        if (!typeFaceCache.containsKey(path)) {
            try {

                final Context appContext = NeksoApplication.getAppContext();
                Typeface typeface = Typeface.createFromAsset(appContext.getAssets(), path);
                typeFaceCache.put(path, typeface);
                return typeface;
            } catch (Exception ex) {
                final Context appContext = NeksoApplication.getAppContext();
                return Typeface.createFromAsset(appContext.getAssets(), "fonts/iran_sans_light.ttf");
            }
        }
        return typeFaceCache.get(path);
    }

    /**
     * Casts a ray east from the tap and counts edge crossings between consecutive vertices; the
     * closing edge counts only if the last vertex repeats the first. Square
     * (0,0),(0,1),(1,1),(1,0),(0,0) with tap (0.5,0.5) crosses only the edge at longitude 1, so
     * the count 1 is odd and the point is inside.
     */
    public static boolean isPointInPolygon(LatLng tap, ArrayList<LatLng> vertices) {
        int intersectCount = 0;
        for (int j = 0; j < vertices.size() - 1; j++) {
            if (rayCastIntersect(tap, vertices.get(j), vertices.get(j + 1))) {
                intersectCount++;
            }
        }
        return ((intersectCount % 2) == 1); // odd = inside, even = outside;
    }

    /**
     * Latitude is treated as y and longitude as x on a flat plane, which ignores curvature and the
     * antimeridian.
     */
    private static boolean rayCastIntersect(LatLng tap, LatLng vertA, LatLng vertB) {

        double aY = vertA.latitude;
        double bY = vertB.latitude;
        double aX = vertA.longitude;
        double bX = vertB.longitude;
        double pY = tap.latitude;
        double pX = tap.longitude;

        // Rejects edges entirely above, entirely below, or entirely west of the tap, since the
        // eastward ray cannot cross them.
        if ((aY > pY && bY > pY) || (aY < pY && bY < pY) || (aX < pX && bX < pX)) {
            return false; // a and b can't both be above or below pt.y, and a or b must be east of pt.x
        }

        // Vertical edges would divide by zero in the slope, so they count when they lie east of
        // the tap.
        if (aX == bX) {
            return aX > pX;
        }
        // Line through both vertices in slope-intercept form, then solved for the longitude where
        // it reaches the tap's latitude.
        double m = (aY - bY) / (aX - bX); // Rise over run
        double bee = (-aX) * m + aY; // y = mx + b
        // The edge is crossed only when that longitude lies east of the tap.
        double x = (pY - bee) / m; // algebra is neat!

        return x > pX;
    }

    /**
     * Returns the telephony device id, or the ANDROID_ID setting when there is no telephony
     * service or the id is null or empty.
     */
    public static String getDeviceIMEI(final Context context) {
        String deviceId = null;
       /*
        * Get the device IMEI number
        */
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Without READ_PHONE_STATE the method returns an empty string immediately and does not
            // fall back to ANDROID_ID.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            deviceId = telephonyManager.getDeviceId();
        }
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * Deletes the app's internal cache directory recursively; any exception is swallowed.
     */
    public static void deleteCache(final Context context) {

        try {
            File file = context.getCacheDir();
            if (file != null && file.isDirectory()) {
                deleteDir(file);
            }
        } catch (final Exception e) {


        }
    }

    /**
     * Deletes the tree depth-first and stops at the first child that fails, returning false and
     * leaving the rest; a plain file is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is deleted last, after its children are gone, because only empty
        // directories can be removed.
        return dir.delete();
    }

    /**
     * Clears everything under the parent of the external cache directory, that is the app's whole
     * external storage folder, not only its cache.
     */
    public static void clearExternalCacheData(final Context context) {
        File fileName = context.getExternalCacheDir();

        // getParent is used so sibling folders such as files and cache are all visited.
        File root = new File(fileName.getParent());
        if (root.exists()) {
            for (String names : root.list()) {
                deleteFile(new File(root, names));
            }
        }
    }

    /**
     * Walks the tree and deletes files only; directories are descended into but not deleted. A
     * null file returns true.
     */
    public static boolean deleteFile(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call comes before && so every child is visited even after an
                    // earlier failure; the result is true only if all deletions succeeded.
                    deletedAll = deleteFile(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }
        return deletedAll;
    }

    /**
     * 160 dpi is the baseline where one dp equals one pixel: 10 dp at 480 dpi gives 10 * 3 = 30
     * pixels.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: 30 pixels at 480 dpi gives 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }


    /**
     * Returns a value in the Settings.Secure location-mode scale: 0 off, 1 sensors only, 2 battery
     * saving, 3 high accuracy.
     */
    public static int getLocationMode(final Context context) {
        Log.i(TAG, "FUNCTION : getLocationMode");
        int mode = 0;
        // From API 19 the system setting is read directly; if it is missing the method logs the
        // error and returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "FUNCTION : getLocationMode => api more than 19");
            try {
                mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Log.e(TAG, "FUNCTION : getLocationMode => ERROR => " + e.toString());
                e.printStackTrace();
            }
            return mode;
        } else {
            Log.i(TAG, "FUNCTION : getLocationMode => api lower than 19");
            // Older versions list enabled providers in a comma-separated string, from which the
            // mode is derived.
            String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            // Both providers must be present for high accuracy; a string with neither gps nor
            // network, for example only passive, leaves the mode at 0.
            if (TextUtils.isEmpty(provider)) {
                Log.i(TAG, "FUNCTION : getLocationMode => LOCATION_MODE_OFF");
                mode = 0;
            } else if (provider.contains("gps") && provider.contains("network")) {
                Log.i(TAG, "FUNCTION : getLocationMode => LOCATION_MODE_HIGH_ACCURACY");
                mode = 3;
            } else if (provider.contains("gps")) {
                Log.i(TAG, "FUNCTION : getLocationMode => LOCATION_MODE_SENSORS_ONLY");
                mode = 1;
            } else if (provider.contains("network")) {
                Log.i(TAG, "FUNCTION : getLocationMode => LOCATION_MODE_BATTERY_SAVING");
                mode = 2;
            }
            return mode;
        }
    }

    public static boolean isNull(Object o) {
        return o == null;
    }
}
