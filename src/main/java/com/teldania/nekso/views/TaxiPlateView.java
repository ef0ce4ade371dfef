/*
 * Inflates R.layout.view_progress into itself and binds three plate boxes with ButterKnife. It
 * then subscribes to RxBinding text-change streams that move focus forward: to box 2 once box 1
 * holds more than one character, and to box 3 once box 2 holds more than two. Both subscriptions
 * live in subs until the view is detached. getPlate joins the boxes with hyphens, setPlate splits
 * a string at fixed positions, and onMeasure scales the text to the view's height.
 */
package com.teldania.nekso.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldania.nekso.R;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.subscriptions.CompositeSubscription;

/**
 * A custom view that shows three text boxes for the taxi license plate
 */
public class TaxiPlateView extends LinearLayoutCompat {
    private static final String TAG = TaxiPlateView.class.getSimpleName();
    /**
     * Holds both focus-advancing subscriptions so onDetachedFromWindow can release them together.
     */
    private CompositeSubscription subs = new CompositeSubscription();
    @Bind(R.id.action_call)
    EditText txtPlate1;
    @Bind(com.tornevo.cytevia.R.id.txtPlate2)
    EditText txtPlate2;
    @Bind(com.tornevo.cytevia.R.id.txtPlate3)
    EditText txtPlate3;

    public TaxiPlateView(Context context) {
        this(context, null);
    }

    public TaxiPlateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaxiPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_progress, this);
        // Binding must come before the subscriptions below, which need the three EditText fields
        // to be non-null.
        ButterKnife.bind(this, inflate);

        // switch to the next plate
        subs.add(RxTextView.textChangeEvents(txtPlate1)
                .filter(e -> e.text().length() > 1)
                .doOnNext(this::focusPlate2)
                .subscribe());

        // switch to the next plate
        subs.add(RxTextView.textChangeEvents(txtPlate2)
                .filter(e -> e.text().length() > 2)
                .doOnNext(this::focusPlate3)
                .subscribe());
    }

    void focusPlate2(TextViewTextChangeEvent e) {
        txtPlate2.requestFocus();
    }

    void focusPlate3(TextViewTextChangeEvent e) {
        txtPlate3.requestFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Uses getHeight(), the height from the last layout pass, not the spec size just read;
        // e.g. a height of 120 px with xdpi 320 gives pxToDp 60 and a text size of 25.
        float textSize = (pxToDp(getHeight())) / 2.4f;
        txtPlate1.setTextSize(textSize);
        txtPlate2.setTextSize(textSize);
        txtPlate3.setTextSize(textSize);
        // super.onMeasure measures the children with the new text size and records its own
        // measured size, replacing the one set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int pxToDp(int px) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Divides by xdpi over the default density of 160, so with xdpi 320 each dp is 2 px; the
        // result is rounded to an int.
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Gets the license plate for the taxi
     */
    public String getPlate() {
        // Boxes "AB", "123" and "45" give "AB-123-45"; empty boxes still give the hyphens, as
        // "--".
        return txtPlate1.getText().toString().trim() + "-" +
                txtPlate2.getText().toString().trim() + "-" +
                txtPlate3.getText().toString().trim();
    }

    /**
     * Sets the license plate for the taxi
     * @param lcPlate The plate to set to the views
     */
    public void setPlate(String lcPlate) {
        // Expects separators at indexes 2 and 6: "AB-123-45" fills "AB", "123", "45", while
        // "AB-12" (length 5) fills only box 1. Setting the text fires the change streams, so focus
        // may jump to box 2 or 3; a null plate throws.
        txtPlate1.setText(lcPlate.length() > 1 ? lcPlate.substring(0, 2) : "");
        txtPlate2.setText(lcPlate.length() > 5 ? lcPlate.substring(3, 6) : "");
        txtPlate3.setText(lcPlate.length() > 7 ? lcPlate.substring(7) : "");
    }

    /**
     * The Boolean is unboxed, so passing null throws a NullPointerException.
     */
    public void setEditable(Boolean editable) {
        txtPlate1.setFocusable(editable);
        txtPlate1.setClickable(editable);
        txtPlate2.setFocusable(editable);
        txtPlate2.setClickable(editable);
        txtPlate3.setFocusable(editable);
        txtPlate3.setClickable(editable);
    }

    public void setTypeFace(Typeface font) {
        txtPlate1.setTypeface(font);
        txtPlate2.setTypeface(font);
        txtPlate3.setTypeface(font);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing before the view leaves the window stops the text-change streams from
        // moving focus.
        subs.unsubscribe();
        super.onDetachedFromWindow();
    }
}
