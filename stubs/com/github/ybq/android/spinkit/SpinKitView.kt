// Stand-in for SpinKit's SpinKitView (com.github.ybq:Android-SpinKit, not served): a plain ProgressBar, as the real one is.
package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Unlike the library's view, this one applies no SpinKit style or animated sprite.
 */
class SpinKitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ProgressBar(context, attrs, defStyleAttr)
