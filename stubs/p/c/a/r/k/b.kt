// Stand-in for the shrunk Glide Transition (p.c.a.r.k.b): the real interface under that name.
package p.c.a.r.k

typealias b<R> = com.bumptech.glide.request.transition.Transition<R>
