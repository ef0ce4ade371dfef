/*
 * Shows a dialog where the user picks a reservation day from a spinner and an hour and minute from
 * two number pickers, then hands the chosen moment to a DateSelectedListener as epoch
 * milliseconds. The constructor keeps the valid days, and onCreate binds the views, fills both
 * pickers and the spinner, and presets the pickers to a default time. Selecting a day requests
 * that day's active hours through ApiClient. updateConfirmState then checks the picked hour
 * against that list, setting hourAvailable and the confirm button text. Confirm reports a time and
 * dismisses only while hourAvailable is true, and the close view dismisses with no callback.
 */
package com.tornevo.cytevia.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.cytevia.api.ApiClient;
import com.tornevo.cytevia.models.reservation.ReservationActiveHoursOfDay;
import com.tornevo.cytevia.models.reservation.ReservationDayActiveHour;
import com.tornevo.cytevia.models.reservation.ValidReservationDay;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.ConverterUtil;

import ir.hamsaa.persiandatepicker.a.a_2;
import ir.hamsaa.persiandatepicker.a.b_2;
import ir.hamsaa.persiandatepicker.a.e;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("WeakerAccess")
public class SelectReservationDateDialog extends android.support.v7.app.b_2 {
    /**
     * Log tag; Class.toString yields the class name prefixed with "class ".
     */
    public String tag = SelectReservationDateDialog.class.toString();
    @BindView(R.id.hour_picker)
    NumberPicker hourPicker;
    @BindView(R.id.confirm_btn_reservation_dialog)
    Button confirmBtn;
    @BindView(R.id.select_day_spinner)
    Spinner selectDaySp;
    @BindView(R.id.minute_picker)
    NumberPicker minutePicker;

    /**
     * Parallel lists: index i of persianDates, dayIds and the spinner entries all come from
     * validDays.get(i), so one spinner position indexes each of them directly.
     */
    ArrayList<b_2> persianDates = new ArrayList<>();
    ArrayList<String> dayIds = new ArrayList<>();
    ArrayList<ValidReservationDay> validDays = new ArrayList<>();
    /**
     * Hour values (0 to 23, as the hour picker holds them) reported for the selected day; filled
     * only in the request's onNext.
     */
    ArrayList<Integer> activeHours = new ArrayList<>();
    /**
     * Starts false and stays false until a day's active hours contain the picked hour; onClick
     * ignores confirm while it is false.
     */
    private boolean hourAvailable = false;
    
    DateSelectedListener listener;

    /**
     * The order of validDays becomes the order of the spinner entries.
     */
    public SelectReservationDateDialog(Context context, ArrayList<ValidReservationDay> validDays, final DateSelectedListener listener) {
        super(context, com.facebook.stetho.R.style.Theme_AppCompat_Light_Dialog_Alert);
        Log.i(tag, "FUNCTION : SelectReservationDateDialog");
        this.listener = listener;
        this.validDays = validDays;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reservation);
        // Binding has to come first: the config calls and the setValue calls below all dereference
        // the bound views.
        ButterKnife.bind(this);

        Log.i(tag, "FUNCTION : configHourNumberPicker");
        configHourNumberPicker();
        // The picker ranges are set here, before the default time is written into them below.
        configMinuteNumberPicker();
        configDaysSpinner();

        Log.i(tag, "FUNCTION : calculateDefaultTimeToReserve");
        // default reservation time is 25 minutes from now
        long reservationTimeMS = 1500000L + System.currentTimeMillis();
        Log.i(tag, "calculateDefaultTimeToReserve => " + String.valueOf(reservationTimeMS));
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date reservationDate = new Date(reservationTimeMS);
        System.out.println(dateFormat.format(reservationDate));


        Log.i(tag, "calculateDefaultTimeToReserve => " + dateFormat.format(reservationDate));
        // Example: at 13:50 local time the default is 14:15, split into "14" and "15", giving hour
        // 14 and minute 15; the HH pattern yields 00 to 23, inside the hour picker's range.
        String[] HH_MM = dateFormat.format(reservationDate).split(":");
        int reservationHour = Integer.parseInt(HH_MM[0]);
        int reservationMinute = Integer.valueOf(HH_MM[1]) ;
        hourPicker.setValue(reservationHour);
        minutePicker.setValue(reservationMinute);
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.confirm_btn_reservation_dialog, R.id.close_reservation_dialog_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn_reservation_dialog:
                // With no available hour the click does nothing, and the dialog stays open showing
                // the unavailable label.
                if (hourAvailable) {
                    Log.i(tag, "FUNCTION : doConfirmBtnClickedActions");
                    b_2 selectedDate = persianDates.get(selectDaySp.getSelectedItemPosition());
                    // The date at the spinner's position goes through a_2.a; the a, b and c fields
                    // of the result are written below as year, month and day of month.
                    a_2.a_3 PERSIAN_DATE_SELECTED_IN_PERSIAN_MS = a_2.a(new a_2.a_3(selectedDate.a, selectedDate.b+1 - 1, selectedDate.c));
                    Log.i(tag, "FUNCTION : doConfirmBtnClickedActions =>DATE_SELECTED => PERSIAN_IN_MILL => " + PERSIAN_DATE_SELECTED_IN_PERSIAN_MS.toString());
                    // Calendar.getInstance starts from the current time, so fields not set below,
                    // such as seconds and milliseconds, keep their current values.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DAY_OF_MONTH, PERSIAN_DATE_SELECTED_IN_PERSIAN_MS.c);
                    // Calendar.MONTH counts from 0, so the b value is taken as a zero-based month.
                    c.set(Calendar.MONTH, PERSIAN_DATE_SELECTED_IN_PERSIAN_MS.b);
                    c.set(Calendar.YEAR, PERSIAN_DATE_SELECTED_IN_PERSIAN_MS.a);
                    c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                    c.set(Calendar.MINUTE, minutePicker.getValue());
                    Log.i(tag, "FUNCTION : doConfirmBtnClickedActions => DATE_SELECTED => CHRISTIAN_IN_MILL => " + (c.getTimeInMillis() / 1000) + " => " + hourPicker.getValue() + ":" + minutePicker.getValue());
                    listener.onDateSelected(c.getTimeInMillis());
                    dismiss();
                }
                break;
            case R.id.close_reservation_dialog_iv:
                dismiss();
                break;
        }
    }

    /**
     * Fills persianDates and dayIds from validDays in order, builds one label per day, then
     * attaches the adapter and a selection listener that loads the active hours for the chosen
     * day.
     */
    private void configDaysSpinner() {
        Log.i(tag, "FUNCTION : configDaysSpinner");
        List<String> spinnerArray = new ArrayList<>();
        persianDates.clear();

        Log.i(tag, "FUNCTION : configDaysSpinner => currentMS => " + System.currentTimeMillis());

        for(ValidReservationDay day: validDays) {
            Log.i(tag, "FUNCTION : configDaysSpinner => timestamp => " + day.getDate());
            b_2 date = new b_2(day.getDate());
            Log.i(tag, "FUNCTION : configDaysSpinner => persian date => " + date.c());
        }


        for(ValidReservationDay day: validDays) {
            Log.i(tag, "FUNCTION : configDaysSpinner => timestamp => " + day.getDate());
            Log.i(tag, "FUNCTION : configDaysSpinner => dayID => " + day.getDayId());
            b_2 date = new b_2(day.getDate());
            Log.i(tag, "FUNCTION : configDaysSpinner => persian date => " + date.c());
            persianDates.add(persianDates.size(), new b_2(day.getDate()));
            dayIds.add(day.getDayId());
        }

        // Label rule: if an entry's e() equals the e() of one built from the current time, it gets
        // the first fixed prefix. If it equals that of one built 86400000 ms (24 hours) later, it
        // gets the second. Otherwise it gets the entry's b() text. Each label then adds e.a of the
        // c field and the a() text.
        for (int i = 0; i < persianDates.size(); i++) {
            b_2 currentItem = persianDates.get(i);
            spinnerArray.add(persianDates.get(i).e().equals(new b_2(System.currentTimeMillis()).e())?
                    "امروز " + e.a(String.valueOf(currentItem.c)) + " " + currentItem.a() :
                    persianDates.get(i).e().equals(new b_2(System.currentTimeMillis() + 86400000).e())?
                            "فردا " + e.a(String.valueOf(currentItem.c)) + " " + currentItem.a()
                            :
                            currentItem.b() + " " + e.a(String.valueOf(currentItem.c)) + " " + currentItem.a()
            );
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectDaySp.setAdapter(adapter);
        selectDaySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(tag, "FUNCTION : configDaysSpinner => onItemSelected => position =>  " + i + "    persianDay" + persianDates.get(i).e());
                // Each selection sends its own request, keyed by the dayIds entry at the same
                // position.
                rx.Observable<ReservationActiveHoursOfDay> rxGetActiveHours = ApiClient.getReservationServices().getActiveReservationHoursOfDay(dayIds.get(i));
                // The request runs on the io scheduler and results are observed on the main
                // thread, where onNext edits activeHours and the confirm button text.
                rxGetActiveHours.subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Subscriber<ReservationActiveHoursOfDay>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On error, activeHours and the button keep their previous state.
                        Log.e(tag, "FUNCTION : configDaysSpinner => onItemSelected => getActiveReservationHoursOfDay => ERROR => " + e.toString());
                    }
                    @Override
                    public void onNext(ReservationActiveHoursOfDay reservationActiveHoursOfDay) {
                        Log.i(tag, "FUNCTION : configDaysSpinner => onItemSelected => getActiveReservationHoursOfDay => onNext ");
                        // hours of a previously selected day no longer apply
                        activeHours.clear();
                        for (ReservationDayActiveHour rdah: reservationActiveHoursOfDay.getReservationDayActiveHours()) {
                            activeHours.add(rdah.getHour());
                            Log.i(tag, "FUNCTION : configDaysSpinner => onItemSelected => getActiveReservationHoursOfDay => onNext => " + rdah.getHour().toString());
                        }
                        // Rechecks the hour already on the picker so the button matches the new
                        // day's hours.
                        updateConfirmState(hourPicker);
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.i(tag, "FUNCTION : configDaysSpinner => onNothingSelected");
            }
        });

    }

    /**
     * Builds 24 labels where the index equals the hour, zero-padded to two digits before
     * conversion (7 becomes "07"); setDisplayedValues needs exactly max - min + 1 entries, here
     * 24.
     */
    private void configHourNumberPicker() {
        String[] strings = new String[24];
        for (int i = 0; i < strings.length; i++) {
            if (i < 10){
                strings[i] = ConverterUtil.convertToPersianNumber("0" + String.valueOf(i));
            }
            else {
                strings[i] = ConverterUtil.convertToPersianNumber(String.valueOf(i));
            }
        }

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(strings.length-1);
        hourPicker.setDisplayedValues(strings);
        hourPicker.setWrapSelectorWheel(true);
        // activeHours is still empty at this point, so the button starts with the unavailable
        // label and hourAvailable false.
        updateConfirmState(hourPicker);
        hourPicker.setOnValueChangedListener((numberPicker, i, i1) -> {
            Log.i(tag, "FUNCTION : configHourNumberPicker => onScrollStateChange => " + numberPicker.getValue());
            updateConfirmState(numberPicker);

        });
    }

    /**
     * getValue is boxed to Integer, so contains compares by value: with activeHours [8, 9, 10],
     * hour 9 enables confirm and 11 disables it.
     */
    private void updateConfirmState(NumberPicker numberPicker) {
        Log.i(tag, "FUNCTION : checkIfNumberPickerValueIsValid");
        if (!activeHours.contains(numberPicker.getValue())){
            hourAvailable = false;
            confirmBtn.setText("در ساعت انتخاب شده رزرو فعال نیست");
        }
        else {
            hourAvailable = true;
            confirmBtn.setText("تایید");
        }
    }

    /**
     * Same scheme as the hour picker with 60 labels, 00 to 59; the picker value is the minute
     * written into Calendar.MINUTE on confirm.
     */
    private void configMinuteNumberPicker() {
        Log.i(tag, "FUNCTION : configMinuteNumberPicker");
        String[] strings = new String[60];
        for (int i = 0; i < strings.length; i++) {
            if (i < 10){
                strings[i] = ConverterUtil.convertToPersianNumber("0" + String.valueOf(i));
            }
            else {
                strings[i] = ConverterUtil.convertToPersianNumber(String.valueOf(i));
            }

        }
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(strings.length-1);
        minutePicker.setDisplayedValues(strings);
        minutePicker.setWrapSelectorWheel(true);
    }

}
