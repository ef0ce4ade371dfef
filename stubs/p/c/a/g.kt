// Stand-in for the shrunk Glide Priority (p.c.a.g): the real enum under that name.
package p.c.a

typealias g = com.bumptech.glide.Priority
