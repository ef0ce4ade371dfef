// Stand-in for the shrunk dagger.android DaggerService (q.b.c): the real class under that name (it calls AndroidInjection.inject(this) in onCreate).
package q.b

typealias c = dagger.android.DaggerService
