/*
 * Full-screen ZBar camera scanner that hands the first decoded barcode back to whoever started it.
 * The camera runs only between onResume and onPause. handleResult finishes with RESULT_OK and the
 * contents under "SCANNED_RESULT", while a back press finishes with RESULT_CANCELED (0) and no
 * data.
 */
package com.tornevo.cytevia.activities.newActivities.PhonePay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScanQRCodeActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {
  private static String logTag = "com.tornevo.cytevia.activities.newActivities.PhonePay.ScanQRCodeActivity";
  private ZBarScannerView scannerView;

  @Override
  public void onCreate(Bundle state) {
    Log.i(logTag, "FUNCTION : onCreate");
    super.onCreate(state);
    this.scannerView = new ZBarScannerView(this);
    this.setContentView(this.scannerView);
  }

  @Override
  public void onResume() {
    Log.i(logTag, "FUNCTION : onResume");
    super.onResume();
    // Registered again on every resume, before startCamera, so decodes have a handler as soon as
    // frames arrive.
    this.scannerView.setResultHandler(this);
    this.scannerView.startCamera();
  }

  @Override
  public void onPause() {
    Log.i(logTag, "FUNCTION : onPause");
    super.onPause();
    // Releases the camera whenever the activity leaves the foreground.
    this.scannerView.stopCamera();
  }

  @Override
  public void handleResult(Result rawResult) {
    Log.i(logTag, "FUNCTION : handleResult");
    Log.i(logTag, rawResult.getContents());
    Log.i(logTag, rawResult.getBarcodeFormat().getName());
    Intent result = new Intent();
    // The key must match the one PhonePayActivity reads.
    result.putExtra("SCANNED_RESULT", rawResult.getContents());
    this.setResult(-1, result);
    this.finish();
  }

  @Override
  public void onBackPressed() {
    Log.i(logTag, "FUNCTION : onBackPressed");
    // 0 is RESULT_CANCELED, so the caller skips the empty intent.
    this.setResult(0, new Intent());
    this.finish();
  }
}
