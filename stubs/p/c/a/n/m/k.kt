// Stand-in for the shrunk Glide DiskCacheStrategy (p.c.a.n.m.k): a_4 = ALL.
package p.c.a.n.m

import com.bumptech.glide.load.engine.DiskCacheStrategy

object k {
    @JvmField
    val a_4: DiskCacheStrategy = DiskCacheStrategy.ALL
}
