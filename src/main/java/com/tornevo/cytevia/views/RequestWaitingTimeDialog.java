/*
 * Dialog in which a passenger picks extra waiting time from a fixed list and sees the resulting
 * price. Each pick updates the shown total at once, and after the picker has been still for 1.5
 * seconds the total minutes go to waitingTimeListener. The request button stays disabled with the
 * progress bar showing until showPrice is called. Pressing the button hands back the picked
 * minutes and the extra price and closes the dialog.
 */
package com.tornevo.cytevia.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.stetho.R;
import com.tornevo.cytevia.models.PriceResponse;
import com.tornevo.cytevia.utils.ConverterUtil;

public class RequestWaitingTimeDialog extends android.support.v7.app.b_2 implements NumberPicker.OnValueChangeListener {

    /**
     * Must be assigned before the dialog is created, since onCreate calls it straight away.
     */
    public WaitingTimeListener waitingTimeListener;

    @BindView(com.tornevo.cytevia.passenger.R.id.extra_price_tv)
    TextView extraPriceTv;

    @BindView(com.tornevo.cytevia.passenger.R.id.waiting_time_request_btn)
    Button waitingTimeRequestButton;

    @BindView(com.tornevo.cytevia.passenger.R.id.total_price_tv)
    TextView totalPriceTv;

    @BindView(com.tornevo.cytevia.passenger.R.id.waiting_time_title_tv)
    TextView waitingTimeTitle;

    @BindView(com.tornevo.cytevia.passenger.R.id.total_waiting_time_tv)
    TextView totalWaitingTime;

    @BindView(com.tornevo.cytevia.passenger.R.id.waiting_number_picker)
    NumberPicker numberPicker;

    @BindView(com.tornevo.cytevia.passenger.R.id.progress_bar_in_dialog)
    ProgressBar progressBar;

    /**
     * One label per entry of waitingTimeMinutes, in the same order; the picker index selects from
     * both arrays.
     */
    private String[] waitingTimeLabels = {"۱۰ دقیقه", "۲۰ دقیقه", "۳۰ دقیقه", "۴۵ دقیقه", "۱ ساعت", "۱ ساعت و ۳۰ دقیقه", "۲ ساعت", "۲ ساعت و ۳۰ دقیقه", "۳ ساعت", "۳ ساعت و ۳۰ دقیقه"};
    private int[] waitingTimeMinutes = {10, 20, 30, 45, 60, 60 + 30, 120, 120 + 30, 180, 180 + 30};

    private long extraPrice;

    /**
     * -1 means no earlier waiting time. Any other value is added to the picked minutes in the
     * totals shown and sent to the listener.
     */
    private int initialWaitingTime = -1;
    /**
     * Starting picker index, so the dialog opens on the second entry, 20 minutes.
     */
    private int selectedIndex = 1;

    private String logTag = RequestWaitingTimeDialog.class.getName();

    /**
     * Pending timer from the latest picker change, or null.
     */
    private CountDownTimer countDownTimer;

    public RequestWaitingTimeDialog(Context context, int initialWaitingTime) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.initialWaitingTime = initialWaitingTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tornevo.cytevia.passenger.R.layout.dialog_request_waiting_time_picker);

        ButterKnife.a(this);

        // Picker values are indices 0 to 9 into both arrays, with no wrap from the last entry back
        // to the first.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(waitingTimeLabels.length - 1);

        numberPicker.setValue(selectedIndex);
        numberPicker.setDisplayedValues(waitingTimeLabels);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(this);

        // The button stays disabled until showPrice is called.
        disableRequestButton();
        showProgress();

        // With an earlier waiting time, the title shows it and the totals include it. For example,
        // 15 earlier plus the default 20 reports 35 minutes.
        if (initialWaitingTime != -1) {

            waitingTimeTitle.setText("مدت زمان توقف : " + ConverterUtil.convertToPersianNumber(formatWaitingTime(initialWaitingTime)));
            waitingTimeListener.onWaitingTimeChanged(waitingTimeMinutes[selectedIndex] + initialWaitingTime);

            totalWaitingTime.setText("مجموع زمان توقف : " +
                    ConverterUtil.convertToPersianNumber(formatWaitingTime(waitingTimeMinutes[selectedIndex] + initialWaitingTime)));

        } else {

            waitingTimeListener.onWaitingTimeChanged(waitingTimeMinutes[selectedIndex]);

            totalWaitingTime.setText("مجموع زمان توقف : " +
                    ConverterUtil.convertToPersianNumber(formatWaitingTime(waitingTimeMinutes[selectedIndex])));

        }

    }

    @Override
    public void onValueChange(final NumberPicker picker, int oldValue, final int newValue) {

        Log.i(logTag, "RequestWaitingTimeDialog New Value => " + newValue);
        Log.i(logTag, "RequestWaitingTimeDialog Old Value => " + oldValue);

        disableRequestButton();
        showProgress();

        // The text changes at once, while the listener is told only when the timer below finishes.
        int totalMinutes = initialWaitingTime != -1
                ? waitingTimeMinutes[newValue] + initialWaitingTime
                : waitingTimeMinutes[newValue];
        totalWaitingTime.setText("مجموع زمان توقف : " +
                ConverterUtil.convertToPersianNumber(formatWaitingTime(totalMinutes)));

        // Cancelling the pending timer means that when the picker moves 1, 2, 3 within 1.5
        // seconds, the listener hears only the last value, once.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Notify the listener only after the picker has settled for a moment
        countDownTimer = new CountDownTimer(1500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(logTag, "Timer onTick => " + millisUntilFinished);
            }

            @Override
            public void onFinish() {

                if (initialWaitingTime != -1) {
                    waitingTimeListener.onWaitingTimeChanged(waitingTimeMinutes[newValue] + initialWaitingTime);

                    totalWaitingTime.setText("مجموع زمان توقف : " +
                            ConverterUtil.convertToPersianNumber(formatWaitingTime(waitingTimeMinutes[newValue] + initialWaitingTime)));

                } else {
                    waitingTimeListener.onWaitingTimeChanged(waitingTimeMinutes[newValue]);

                    totalWaitingTime.setText("مجموع زمان توقف : " +
                            ConverterUtil.convertToPersianNumber(formatWaitingTime(waitingTimeMinutes[newValue])));

                }

                Log.i(logTag, "Timer onFinish");
            }
        };

        countDownTimer.start();

    }

    @OnClick({com.tornevo.cytevia.passenger.R.id.close_waiting_time_dialog_iv, com.tornevo.cytevia.passenger.R.id.waiting_time_request_btn})
    public void onClick(View view) {

        switch (view.getId()) {
            case com.tornevo.cytevia.passenger.R.id.close_waiting_time_dialog_iv:
                dismiss();
                break;

            case com.tornevo.cytevia.passenger.R.id.waiting_time_request_btn:
                // Sends only the picked minutes, without initialWaitingTime, together with the
                // extraPrice stored by the latest showPrice.
                waitingTimeListener.onWaitingTimeRequested(waitingTimeMinutes[numberPicker.getValue()], extraPrice);
                dismiss();
                break;

        }
    }

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The extra is the payable amount minus basePrice, and the total shown is basePrice plus that
     * extra. So payable 125000 against base 100000 shows 25,000 and 125,000, grouped by the
     * default locale. The call also restores the button label that showPriceError replaces and
     * re-enables the button.
     */
    public final void showPrice(PriceResponse priceResponse, long basePrice) {

        this.extraPrice = priceResponse.getPayable() - basePrice;

        String extraPriceFormat = String.format("%,d", Long.parseLong("" + extraPrice));
        String totalPriceFormat = String.format("%,d", Long.parseLong("" + (basePrice + extraPrice)));

        extraPriceTv.setText("هزینه اضافه شده : " + extraPriceFormat + " ریال");
        totalPriceTv.setText("هزینه کل سفر : " + totalPriceFormat + " ریال");
        waitingTimeRequestButton.setText("درخواست زمان توقف");

        enableRequestButton();

    }

    public final void showPriceError() {
        disableRequestButton();

        extraPriceTv.setText("---");
        totalPriceTv.setText("---");
        waitingTimeRequestButton.setText("خطا در محاسبه قیمت");
    }

    /**
     * Text colour, enabled and clickable are changed together so the button's look matches its
     * state; enableRequestButton reverses all three.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void disableRequestButton() {
        waitingTimeRequestButton.setTextColor(android.support.v4.a.a_2.c(getContext(), com.tornevo.cytevia.passenger.R.color.Gray_Wolf));
        waitingTimeRequestButton.setEnabled(false);
        waitingTimeRequestButton.setClickable(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void enableRequestButton() {
        waitingTimeRequestButton.setTextColor(android.support.v4.a.a_2.c(getContext(), com.tornevo.cytevia.passenger.R.color.Brand_Accent));
        waitingTimeRequestButton.setEnabled(true);
        waitingTimeRequestButton.setClickable(true);
    }

    /**
     * Returns Latin digits; callers pass the result through ConverterUtil.convertToPersianNumber.
     * Zero has its own label, values under 60 give minutes only, and larger values split into
     * hours and remainder. For example, 150 gives 2 and 30, while 120 gives the hour part alone.
     */
    private static String formatWaitingTime(int minutes) {

        StringBuilder sb = new StringBuilder();

        if (minutes == 0) {
            return sb.append("بدون توقف").toString();
        } else if (minutes < 60) {
            return sb.append(minutes).append(" دقیقه ").toString();
        }

        int hour = minutes / 60;
        int remainingMinutes = minutes % 60;

        if (remainingMinutes == 0) {
            return sb.append(hour).append(" ساعت ").toString();
        } else {
            return sb.append(hour).append(" ساعت و ").append(remainingMinutes).append(" دقیقه ").toString();
        }

    }

}
