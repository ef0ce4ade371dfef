// Stand-in for the shrunk Glide entry (p.c.a.b): a(activity) = Glide.with, handing back the request manager and builder under their shrunk members.
package p.c.a

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import p.c.a.r.f

object b {
    @JvmStatic
    fun a(activity: Activity) = Requests(Glide.with(activity))

    /** RequestManager: a(options) = applyDefaultRequestOptions, e() = asDrawable. */
    class Requests internal constructor(private val manager: RequestManager) {
        fun a(options: f): Requests = apply { manager.applyDefaultRequestOptions(options.options) }

        fun e() = Request(manager.asDrawable())
    }

    /** RequestBuilder: a(url) = load, a() = centerCrop, a(view) = into. */
    class Request internal constructor(private var builder: RequestBuilder<Drawable>) {
        fun a(url: String?): Request = apply { builder = builder.load(url) }

        fun a(): Request = apply { builder = builder.centerCrop() }

        fun a(view: ImageView) {
            builder.into(view)
        }
    }
}
