/*
 * Hosts one WebView that loads a start URL and turns special app-scheme links into native actions.
 * An http or https url_intent_data extra can replace the start URL. CustomWebViewClient sends
 * every navigation through handleUrlLoading, which can close the screen, open an external browser,
 * or start the QR scanner after a camera permission check. The scan result is appended to the
 * saved scannedUrl and reloaded through initializeWebView. CustomWebChromeClient answers file
 * inputs with a chooser that offers a camera shot or picked images, and onActivityResult returns
 * the chosen Uris through the stored filePathCallback. A loading dialog covers each page load.
 */
package com.tornevo.cytevia.passenger.ui.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.LauncherActivity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import app.permission.isPermissionCheckNeeded
import app.ui.close.CloseClickListener
import app.ui.route.CustomSnackbar
import app.ui.route.LoadingDialog
import app.util.Logger
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.ui.qrcode_scanner.ScanQRCodeActivity
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class GenericWebViewActivity : AppCompatActivity() {

    /**
     * When true, back starts LauncherActivity and finishes instead of stepping back through
     * WebView history.
     */
    private var closeToLauncher = false
    private var progressDialog: LoadingDialog? = null

    /**
     * Pending callback from the last file chooser, kept until the 1005 result arrives. It is set
     * back to null once answered, so each callback gets one value.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Holds the "file:"-prefixed absolute path of the temp photo handed to the camera, or null
     * before any file has been created.
     */
    var cameraImagePath: String? = null
    /**
     * Byte size of the camera file, read when the result comes in. A non-zero size makes the
     * camera photo win over picked items.
     */
    private var selectedFileSize: Long = 0

    /**
     * URLs starting with this prefix are left to the WebView: handleUrlLoading returns false
     * without loading them itself.
     */
    private val restartUrl = "http://restart.me"
    private val closeUrl = "cytevia://CLOSE"
    private var openBrowserPrefix = "cytevia://OPEN_BROWSER:"
    private var openScannerPrefix = "cytevia://OPEN_SCANNER_PHONEPAY:"
    /**
     * URL loaded by initializeWebView. It is replaced by the intent extra at creation and by the
     * scan result after the scanner returns.
     */
    private var currentUrl = "https://www.rides.example/"
    /**
     * Base taken from the scanner link; the scanned text and "?withQr=true" are appended to it.
     */
    private var scannedUrl = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.debug("FUNCTION : onActivityResult => result ok ")
                Logger.debug("FUNCTION : onActivityResult => requestedCode => $requestCode")
                Logger.debug("FUNCTION : onActivityResult => SCANNED_RESULT => ${data?.getStringExtra("SCANNED_RESULT")}")
                Logger.debug("FUNCTION : onActivityResult => SCANNED_URL => $scannedUrl")
                // Example: a scannedUrl of "pay/" and a result of "42" reload the WebView with
                // "pay/42?withQr=true".
                currentUrl = scannedUrl + data?.getStringExtra("SCANNED_RESULT") + "?withQr=true"
                initializeWebView()
            } else {
                Logger.error("FUNCTION : onActivityResult => result not ok ")
            }
        }

        // Anything other than a chooser result with a pending callback reaches super here,
        // including the scanner result handled above.
        if (requestCode == 1005 && filePathCallback != null) {
            try {
                // A null camera path throws on !! and is only logged, which leaves
                // selectedFileSize unchanged.
                selectedFileSize = File(cameraImagePath?.replace("file:", "")!!).length()
            } catch (e: Exception) {
                Logger.error("Error while opening image file ${e.localizedMessage}")
            }

            // With neither an Intent nor a camera path, the callback is neither answered nor
            // cleared.
            if (data != null || cameraImagePath != null) {
                var results: Array<Uri?>? = null
                var clipDataItemsCount: Int? = null
                var clipData: ClipData? = null
                if (data != null) {
                    try {
                        clipData = data.clipData
                    } catch (e: Exception) {
                        Logger.error("Error => ${e.localizedMessage}")
                    }
                }
                val dataString = data?.dataString
                clipDataItemsCount = if (clipData == null && data != null && dataString != null) {
                    dataString.length
                } else clipData?.itemCount ?: 0
                results = arrayOfNulls(clipDataItemsCount)
                // Only RESULT_OK fills the array; any other result code sends the callback an
                // array of nulls. The order of preference is a non-empty camera file, then a
                // single data Uri when there is no ClipData, then every ClipData item in order
                // (e.g. three picked images give three Uris).
                if (resultCode == Activity.RESULT_OK) {
                    if (selectedFileSize != 0L) {
                        if (cameraImagePath != null) {
                            results = arrayOf(Uri.parse(cameraImagePath))
                        }
                    } else if (data?.clipData == null) {
                        results = arrayOfNulls(1)
                        results[0] = Uri.parse(data?.dataString)
                    } else {
                        for (i in 0 until clipData!!.itemCount) {
                            val item = clipData.getItemAt(i)
                            results[i] = item.uri
                        }
                    }
                }
                // Clearing the callback after answering lets the next onShowFileChooser start
                // fresh.
                filePathCallback?.onReceiveValue(results as Array<Uri>?)
                filePathCallback = null
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

    }

    override fun onBackPressed() {
        if (closeToLauncher) {
            startActivity(Intent(this, LauncherActivity::class.java))
            finish()
        } else {
            // Steps back through WebView history while it can; the default back behaviour runs
            // only on the first page.
            if (findViewById<WebView>(R.id.genericWebView).canGoBack()) {
                findViewById<WebView>(R.id.genericWebView).goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic_web_view)
        findViewById<MaterialTextView>(R.id.toolbarTitle).text = getString(R.string.app_name_fa)
        findViewById<AppCompatImageView>(R.id.closeActivityIv).setOnClickListener(CloseClickListener(this))
        // Only http or https extras, compared in lower case, replace the default URL. Any other
        // scheme is logged and the default stays.
        intent?.getStringExtra("url_intent_data")?.let {
            val scheme = Uri.parse(it).scheme?.lowercase()
            if (scheme == "http" || scheme == "https") currentUrl = it
            else Logger.error("onCreate => unsupported url scheme $scheme")
        }
        initializeWebView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Logger.debug("onRequestPermissionsResult")
        // 11000 matches the camera request made in handleUrlLoading. A grant goes straight to the
        // scanner with request code 1004.
        if (requestCode == 11000) {
            val isPermissionGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (isPermissionGranted) {
                Logger.debug("onRequestPermissionsResult => permission granted")
                startActivityForResult(Intent(this, ScanQRCodeActivity::class.java), 1004)
            } else {
                Logger.error("onRequestPermissionsResult => permission not granted")
                // The denial snackbar is moved to the top by changing its FrameLayout gravity
                // before show. The cast expects the snackbar view to carry FrameLayout params.
                CustomSnackbar.SnackbarHelperInstance.showSnackbar(findViewById(R.id.genericWebView),
                    getString(R.string.required_camera_permission)).apply {
                    with(view) {
                        val params = layoutParams as FrameLayout.LayoutParams
                        params.gravity = Gravity.TOP
                        layoutParams = params
                    }
                    show()
                }
            }
        }
    }

    @Throws(IOException::class)
    fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
    }

    fun dismissProgressDialog() {
        try {
            // Cancels only an existing dialog that is showing. Failures are printed, not rethrown.
            if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initializeWebView() {
        Logger.debug("initializeWebView => $currentUrl")
        findViewById<WebView>(R.id.genericWebView).loadUrl(currentUrl)
        findViewById<WebView>(R.id.genericWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.genericWebView).settings.allowContentAccess = true
        findViewById<WebView>(R.id.genericWebView).settings.setAppCacheEnabled(false)
        findViewById<WebView>(R.id.genericWebView).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.genericWebView).settings.allowFileAccess = false
        findViewById<WebView>(R.id.genericWebView).webViewClient = CustomWebViewClient()
        findViewById<WebView>(R.id.genericWebView).webChromeClient = CustomWebChromeClient()
        // Hardware layer from KitKat on, software layer below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) findViewById<WebView>(R.id.genericWebView).setLayerType(
            View.LAYER_TYPE_HARDWARE,
            null
        ) else findViewById<WebView>(R.id.genericWebView).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun showProgressDialog() {
        try {
            // Creates one LoadingDialog lazily and reuses it. Showing only when it is hidden keeps
            // repeated onPageStarted calls from stacking dialogs.
            if (progressDialog == null) progressDialog =
                LoadingDialog(this)
            if (progressDialog != null && !progressDialog!!.isShowing) progressDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inner, so it can reach the activity's views, its dialog helpers and handleUrlLoading.
     */
    inner class CustomWebViewClient : WebViewClient() {

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            Logger.debug("onLoadResource $url")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Logger.debug("onPageFinished $url")
            // Hides the page element with id android-app after every load. The dialog is dismissed
            // only when the WebView reports progress 100, so a finish below that leaves it
            // showing.
            findViewById<WebView>(R.id.genericWebView).loadUrl("javascript:(function(){ document.getElementById('android-app').style.display='none';})()")
            if (findViewById<WebView>(R.id.genericWebView).progress == 100) dismissProgressDialog()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Logger.debug("onPageStarted $url")
            showProgressDialog()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            Logger.error("onReceivedError $error")
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            val context: Context = view!!.context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) Logger.debug("onReceivedHttpError ${errorResponse?.statusCode}")
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The SSL decision is left to super; the error is only logged.
            super.onReceivedSslError(view, handler, error)
            Logger.debug("onReceivedSslError $error")
        }

        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            Logger.debug("onRenderProcessGone $detail")
            return super.onRenderProcessGone(view, detail)
        }

        /**
         * Both the request-based overload and the string-based overload delegate here, so routing
         * lives in one place.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Logger.debug("shouldOverrideUrlLoading ${request?.url}")
            val url = request?.url?.toString()
            return handleUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Logger.debug("shouldOverrideUrlLoading $url")
            return handleUrlLoading(view, url)
        }
    }

    /**
     * Returns true when a link was handled natively. A null URL or one starting with restartUrl
     * returns false and is left to the WebView. The close link runs onBackPressed, the browser
     * link opens its remainder in another app, and the scanner link stores its remainder and
     * launches the scanner. Any other URL is loaded into the view explicitly, and false is still
     * returned.
     */
    private fun handleUrlLoading(view: WebView?, url: String?): Boolean {
        Logger.debug("handleURLOverloading => $url")
        if (url != null && !url.startsWith(restartUrl)) {
            if (url.startsWith(closeUrl)) {
                onBackPressed()
                return true
            }

            if (url.startsWith(openBrowserPrefix)) {
                // replace strips every occurrence of the prefix, leaving the target address for
                // ACTION_VIEW.
                val finalUrl = url.replace(openBrowserPrefix, "")
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(finalUrl)
                startActivity(browserIntent)
                return true
            }

            if (url.startsWith(openScannerPrefix)) {
                scannedUrl = url.replace(openScannerPrefix, "")
                // The permission is requested only where isPermissionCheckNeeded says so and
                // CAMERA is not granted. In that case the scanner starts later, from
                // onRequestPermissionsResult.
                if (isPermissionCheckNeeded(this) && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 11000)
                } else startActivityForResult(Intent(this@GenericWebViewActivity, ScanQRCodeActivity::class.java), 1004)
                return true
            }
            view?.loadUrl(url)
        }
        return false
    }

    inner class CustomWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            Logger.debug("onProgressChanged")
        }

        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {

            // A still-pending callback from an earlier chooser gets null, closing that request
            // before this one replaces it.
            if (this@GenericWebViewActivity.filePathCallback != null) {
                this@GenericWebViewActivity.filePathCallback?.onReceiveValue(null)
            }

            this@GenericWebViewActivity.filePathCallback = filePathCallback

            var photoFile: File? = null

            var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // When an app resolves the capture intent, a temp file is created for it. If creation
            // fails, the camera intent is set to null and left out of the chooser.
            if (takePictureIntent!!.resolveActivity(packageManager) != null) {
                try {
                    photoFile = createImageFile()
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath)
                } catch (e: IOException) {
                    e.printStackTrace()
                    Logger.error("Unable to create Image File $e")
                }

                if (photoFile != null) {
                    // onActivityResult reads this path back to size and return the photo.
                    // EXTRA_OUTPUT tells the camera to write into this same file.
                    cameraImagePath = "file:" + photoFile.absolutePath
                    takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)
                    )
                } else {
                    takePictureIntent = null
                }
            }

            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            // Multiple selection is allowed; several picked images come back as ClipData items.
            contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            contentSelectionIntent.type = "image/*"

            // The camera intent, when present, is offered as an extra initial choice beside the
            // image picker.
            val intentArray: Array<Intent?> = takePictureIntent?.run { arrayOf(this) } ?: arrayOf()

            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

            // 1005 is the code onActivityResult checks for chooser results. Returning true tells
            // the WebView the callback will be answered.
            startActivityForResult(Intent.createChooser(chooserIntent, "Select images"), 1005)
            return true
        }
    }
}
