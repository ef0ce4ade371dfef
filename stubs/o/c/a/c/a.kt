// Stand-in for the shrunk androidx.arch.core.util.Function (o.c.a.c.a): the real interface under that name.
package o.c.a.c

typealias a<I, O> = androidx.arch.core.util.Function<I, O>
