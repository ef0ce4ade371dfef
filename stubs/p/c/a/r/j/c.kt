// Stand-in for the shrunk Glide CustomTarget (p.c.a.r.j.c): a = onResourceReady, c = onLoadCleared.
package p.c.a.r.j

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

abstract class c<T : Any> : CustomTarget<T>() {
    abstract fun a(resource: T, transition: p.c.a.r.k.b<in T>?)

    abstract fun c(placeholder: Drawable?)

    override fun onResourceReady(resource: T, transition: Transition<in T>?) = a(resource, transition)

    override fun onLoadCleared(placeholder: Drawable?) = c(placeholder)
}
