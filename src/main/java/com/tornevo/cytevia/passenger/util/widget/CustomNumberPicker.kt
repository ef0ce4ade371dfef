package com.tornevo.cytevia.passenger.util.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * The number picker the layouts name (e.g. the waiting-time wheel); a plain NumberPicker.
 */
class CustomNumberPicker(context: Context, attrs: AttributeSet) : NumberPicker(context, attrs)
