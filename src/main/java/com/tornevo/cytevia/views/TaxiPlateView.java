/*
 * Shows a plate as three EditText parts and a character over a background image, inflated from
 * view_plate_taxi into this view. Text-change streams on the first two parts move focus forward,
 * and both subscriptions live in one CompositeSubscription released in onDetachedFromWindow.
 * getPlate joins the parts with '-', the setters split a string at fixed offsets, and onMeasure
 * scales the parts' text size to the view height.
 */
package com.tornevo.cytevia.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.ao;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornevo.cytevia.passenger.R;

import rx.subscriptions.CompositeSubscription;

public class TaxiPlateView extends ao {
    @BindView(R.id.txtPlate1)
    EditText txtPlate1;
    @BindView(R.id.txtPlate2)
    EditText txtPlate2;
    @BindView(R.id.txtPlate3)
    EditText txtPlate3;
    @BindView(R.id.plate_backg_iv)
    ImageView plateIv;
    @BindView(R.id.plate_char_et)
    TextView plateCharTv;


    private static final String TAG = TaxiPlateView.class.getName();
    /**
     * Once unsubscribed, a CompositeSubscription stays unsubscribed, and the focus subscriptions
     * are created only in the constructor.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public TaxiPlateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TaxiPlateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View panel = inflater.inflate(R.layout.view_plate_taxi, this);
        ButterKnife.bind(this,panel);

        // move focus to the next part once the current one is filled
        subscriptions.add(com.c.b.b.a_2.a(txtPlate1)
                .filter(textViewTextChangeEvent -> textViewTextChangeEvent.a().length() > 1)
                .doOnNext(textViewTextChangeEvent -> txtPlate2.requestFocus())
                .subscribe());

        // The first part moves on at two characters and this one at three, matching the slice
        // lengths the setters write into them.
        subscriptions.add(com.c.b.b.a_2.a(txtPlate2)
                .filter(textViewTextChangeEvent -> textViewTextChangeEvent.a().length() > 2)
                .doOnNext(textViewTextChangeEvent -> txtPlate3.requestFocus())
                .subscribe());
    }


    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = getSize(widthMeasureSpec);
        final int height = getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        final Context context = getContext();
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        final float densityDpi = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        // Example: xdpi 320 gives a factor of 2, so a measured height of 240 px gives round(120) /
        // 2.4 = 50, applied in sp by the one-argument setTextSize.
        final float view = Math.round(getMeasuredHeight() / densityDpi) / 2.4f;
        this.txtPlate1.setTextSize(view);
        this.txtPlate2.setTextSize(view);
        this.txtPlate3.setTextSize(view);
        // super.onMeasure measures the children and replaces the dimension set above; that earlier
        // dimension is what getMeasuredHeight read for the text size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes the size part of the spec and ignores its mode.
     */
    private static int getSize(final int measureSpec) {
        int size = View.MeasureSpec.getSize(measureSpec);
        return size;
    }

    /**
     * Empty parts still keep their separators, so three empty parts give "--".
     */
    public String getPlate() {
        return txtPlate1.getText().toString().trim()
                + '-' + txtPlate2.getText().toString().trim()
                + '-' + txtPlate3.getText().toString().trim();
    }
    /**
     * Reads fixed offsets: chars 0-1, 3-5 and 7 onward, skipping 2 and 6, so "12-345-67" yields
     * 12, 345 and 67, the reverse of getPlate. A part is cleared when the string is too short for
     * it; for example, length 7 fills only the first two parts. A null value throws.
     */
    public void setPlate(String value) {
        txtPlate1.setText(value.length() >1 ? value.substring(0, 2): "");
        txtPlate2.setText(value.length() > 5 ? value.substring(3,6): "");
        txtPlate3.setText(value.length() > 7 ? value.substring(7): "");
    }

    public final void setPlateWithCharacter(String value, String plateCharCode) {
        txtPlate1.setText(value.length() >1 ? value.substring(0, 2): "");
        txtPlate2.setText(value.length() > 5 ? value.substring(3,6): "");
        txtPlate3.setText(value.length() > 7 ? value.substring(7): "");
        // Null and empty codes fall back to a default character on the yellow background, the two
        // characters checked next also keep yellow, and any other code shows on the white
        // background.
        if (plateCharCode == null) {
            plateCharTv.setText("ت");
            plateIv.setImageResource(R.drawable.plate_yellow);
        } else if (plateCharCode.isEmpty()) {
            plateCharTv.setText("ت");
            plateIv.setImageResource(R.drawable.plate_yellow);
        } else if (plateCharCode.equalsIgnoreCase("ت") || plateCharCode.equalsIgnoreCase("ع")) {
            plateCharTv.setText(plateCharCode);
            plateIv.setImageResource(R.drawable.plate_yellow);
        } else {
            plateCharTv.setText(plateCharCode);
            plateIv.setImageResource(R.drawable.plate_white);
        }

    }

    /**
     * Toggles only focus and clicks on the three parts; a null Boolean throws on unboxing.
     */
    public void setEditable(Boolean editable) {
        txtPlate1.setFocusable(editable);
        txtPlate1.setClickable(editable);
        txtPlate2.setFocusable(editable);
        txtPlate2.setClickable(editable);
        txtPlate3.setFocusable(editable);
        txtPlate3.setClickable(editable);
    }

    public void setTypeFace(Typeface tf) {
        txtPlate1.setTypeface(tf);
        txtPlate2.setTypeface(tf);
        txtPlate3.setTypeface(tf);
    }

    @Override
    protected void onDetachedFromWindow() {
        subscriptions.unsubscribe();
        super.onDetachedFromWindow();
    }
}
