// Stand-in for the shrunk AppCompatActivity (o.b.k.l): the real class under that name.
package o.b.k

typealias l = androidx.appcompat.app.AppCompatActivity
