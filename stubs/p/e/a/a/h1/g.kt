// Stand-in for the shrunk ExoPlayer DataSource (p.e.a.a.h1.g) and its Factory g.a (a() = createDataSource).
package p.e.a.a.h1

interface g {
    interface a {
        fun a(): g
    }
}
