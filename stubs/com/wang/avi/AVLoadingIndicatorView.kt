// Stand-in for AVLoadingIndicatorView (com.wang.avi:library, not served): a View that draws nothing; the program only toggles its visibility.
package com.wang.avi

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AVLoadingIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr)
