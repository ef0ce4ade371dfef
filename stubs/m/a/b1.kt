// Stand-in for the shrunk kotlinx.coroutines Job (m.a.b1): the real interface under that name.
package m.a

typealias b1 = kotlinx.coroutines.Job
