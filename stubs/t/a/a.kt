// Stand-in for the shrunk javax.inject.Provider (t.a.a).
package t.a

interface a<T> : javax.inject.Provider<T>
