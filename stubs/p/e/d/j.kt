// Stand-in for the shrunk ZXing Result (p.e.d.j): a is the decoded text, d the barcode format.
package p.e.d

class j(@JvmField val a: String?, @JvmField val d: String?)
