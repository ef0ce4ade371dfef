// Stand-in for the shrunk Glide RequestOptions (p.c.a.r.f): a() = centerCrop, a(int) = placeholder, a(strategy) = diskCacheStrategy, a(priority) = priority.
package p.c.a.r

import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class f {
    internal var options = RequestOptions()
        private set

    fun a(): f = apply { options = options.centerCrop() }

    fun a(resourceId: Int): f = apply { options = options.placeholder(resourceId) }

    fun a(strategy: DiskCacheStrategy): f = apply { options = options.diskCacheStrategy(strategy) }

    fun a(priority: Priority): f = apply { options = options.priority(priority) }
}
