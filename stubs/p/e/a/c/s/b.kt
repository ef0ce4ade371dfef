// Stand-in for the shrunk material BottomSheetDialog (p.e.a.c.s.b): the real class under that name.
package p.e.a.c.s

typealias b = com.google.android.material.bottomsheet.BottomSheetDialog
