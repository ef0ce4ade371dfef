/*
 * Shows a screen whose button opens ScanQRCodeActivity for a result under request code 1004. When
 * that activity comes back with RESULT_OK (-1), onActivityResult puts the "SCANNED_RESULT" extra
 * into the result text view. The two activities are linked only by this request code and this
 * extra key, so both sides must keep them the same.
 */
package com.tornevo.cytevia.activities.newActivities.PhonePay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tornevo.cytevia.passenger.R;

public class PhonePayActivity extends AppCompatActivity {
  /**
   * Static, so it points at the text view of the most recently created instance, and
   * onActivityResult writes through it.
   */
  public static TextView resultTv;
  private static String logTag = "com.tornevo.cytevia.activities.newActivities.PhonePay.PhonePayActivity";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.i(logTag, "FUNCTION : onCreate");
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_phone_pay);
    resultTv = (TextView)this.findViewById(R.id.tvresult);
    ((Button)this.findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // Started for a result, so the scanned text comes back to onActivityResult.
        Intent code = new Intent(PhonePayActivity.this, ScanQRCodeActivity.class);
        // 1004 must match the check in onActivityResult, or the returned result is ignored.
        PhonePayActivity.this.startActivityForResult(code, 1004);
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is RESULT_OK, which the scanner sets only after a decode. A back press returns 0, so a
    // cancelled scan leaves the text unchanged.
    if (requestCode == 1004 && resultCode == -1) {
      resultTv.setText(data.getStringExtra("SCANNED_RESULT"));
    }
  }
}
