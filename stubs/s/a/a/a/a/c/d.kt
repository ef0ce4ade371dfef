// Stand-in for the shrunk tooltip library's preset s.a.a.a.a.c.d that j.b.a(..) takes; d.a() gives the default one.
package s.a.a.a.a.c

class d private constructor() {
    companion object {
        @JvmStatic
        fun a() = d()
    }
}
