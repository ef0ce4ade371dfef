// Stand-in for the shrunk dagger.internal.Factory (q.c.b).
package q.c

interface b<T> : dagger.internal.Factory<T>
