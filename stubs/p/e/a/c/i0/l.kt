// Stand-in for the shrunk material snackbar ContentViewCallback (p.e.a.c.i0.l): a = animateContentIn, b = animateContentOut.
package p.e.a.c.i0

import com.google.android.material.snackbar.ContentViewCallback

interface l : ContentViewCallback {
    fun a(delay: Int, duration: Int)

    fun b(delay: Int, duration: Int)

    override fun animateContentIn(delay: Int, duration: Int) = a(delay, duration)

    override fun animateContentOut(delay: Int, duration: Int) = b(delay, duration)
}
