// Stand-in for the shrunk dagger.android.support DaggerAppCompatActivity (q.b.e.a): the real class under that name (AndroidInjection.inject(this) in onCreate, HasAndroidInjector).
package q.b.e

typealias a = dagger.android.support.DaggerAppCompatActivity
