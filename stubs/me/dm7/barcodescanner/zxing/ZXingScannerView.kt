// Stand-in for the barcode scanner's ZXingScannerView (me.dm7.barcodescanner:zxing): there is no camera here, so it shows and decodes nothing.
package me.dm7.barcodescanner.zxing

import android.content.Context
import android.widget.FrameLayout
import com.google.zxing.Result

class ZXingScannerView(context: Context) : FrameLayout(context) {

    interface ResultHandler {
        fun handleResult(rawResult: Result?)
    }

    /**
     * Stored but never called, since no frame is decoded.
     */
    private var resultHandler: ResultHandler? = null

    fun setResultHandler(handler: ResultHandler?) {
        resultHandler = handler
    }

    /** No camera to open. */
    fun startCamera() {}

    fun stopCamera() {}
}
