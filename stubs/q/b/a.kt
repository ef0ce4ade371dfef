// Stand-in for the shrunk dagger.android AndroidInjector (q.b.a): the real interface under that name.
package q.b

typealias a<T> = dagger.android.AndroidInjector<T>
