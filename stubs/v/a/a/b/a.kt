// Stand-in for the shrunk barcode scanner view (v.a.a.b.a, a ZXingScannerView): there is no camera here, so it shows and decodes nothing.
package v.a.a.b

import android.content.Context
import android.widget.FrameLayout
import p.e.d.j

class a(context: Context) : FrameLayout(context) {

    /** ResultHandler: a(result) = handleResult. */
    interface b {
        fun a(result: j?)
    }

    private var resultHandler: b? = null

    fun setResultHandler(handler: b?) {
        resultHandler = handler
    }

    /** startCamera: no camera to open. */
    fun a() {}

    /** stopCamera. */
    fun b() {}
}
