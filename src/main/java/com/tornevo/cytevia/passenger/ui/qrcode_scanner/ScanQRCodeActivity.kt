/*
 * Shows a full-screen camera barcode scanner and hands the first decoded text back to the activity
 * that started it. The scanner view is built in onCreate. The camera runs only between onResume
 * and onPause. A decoded result or a back press each ends the activity with a result code.
 */
package com.tornevo.cytevia.passenger.ui.qrcode_scanner

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import timber.log.Timber

class ScanQRCodeActivity: AppCompatActivity(), ZXingScannerView.ResultHandler {

    private var codeScanner: ZXingScannerView? = null

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        codeScanner = ZXingScannerView(this)
        setContentView(codeScanner)
    }

    override fun onPause() {
        super.onPause()
        codeScanner?.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        codeScanner?.apply {
            // The handler is set again on each resume, before the camera starts, so that decodes
            // reach handleResult.
            setResultHandler(this@ScanQRCodeActivity)
        }
        codeScanner?.startCamera()
    }

    override fun onBackPressed() {
        // The caller gets a canceled result with an empty intent, so no SCANNED_RESULT extra is
        // present.
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    override fun handleResult(result: Result?) {
        val data = Intent()
        Timber.d("handleResult => result Text => ${result?.text}")
        Timber.d("handleResult => result Barcode Format => ${result?.barcodeFormat}")
        // Callers read the text under this key. It is null when the result itself is null.
        data.putExtra("SCANNED_RESULT", result?.text)
        setResult(RESULT_OK, data)
        finish()
    }
}
