/*
 * Plate display that inflates driver_plaque_layout into itself. Through setPlate it fills four
 * text fields from a dash-separated plate plus a separate character, and it picks the border
 * drawable from that character. onMeasure reports the sizes taken straight from the incoming
 * specs.
 */
package com.tornevo.cytevia.passenger.util.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R

class PlateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.driver_plaque_layout, this, true)
    }

    fun setPlate(plate: String, plateChar: String) {
        // Needs at least three parts: "12-345-67" fills the first, third and fourth fields with
        // 12, 345 and 67, while fewer parts throw IndexOutOfBoundsException and extra parts are
        // ignored.
        var plaqueArray = plate.split("-")
        findViewById<MaterialTextView>(R.id.firstCharacter).setText(plaqueArray[0])
        findViewById<MaterialTextView>(R.id.thirdCharacter).setText(plaqueArray[1])
        findViewById<MaterialTextView>(R.id.fourthCharacter).setText(plaqueArray[2])
        // An empty plateChar clears the second field and leaves the current background unchanged;
        // the taxi border is used only when it equals that one letter.
        if (plateChar != "") {
            findViewById<MaterialTextView>(R.id.secondCharacter).setText(plateChar)
            if (plateChar == "ت") {
                findViewById<LinearLayout>(R.id.plaqueLin).setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.taxi_plaque_border_stroke))
            } else {
                findViewById<LinearLayout>(R.id.plaqueLin).setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.plaque_border_stroke));
            }
        } else {
            findViewById<MaterialTextView>(R.id.secondCharacter).setText("")
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (orientation == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

        // Replaces the size measured by super with the spec sizes, so the view takes whatever the
        // parent offers regardless of its content.
        setMeasuredDimension(
            View.MeasureSpec.getSize(widthMeasureSpec),
            View.MeasureSpec.getSize(heightMeasureSpec)
        );
    }
}
