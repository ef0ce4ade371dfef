// Stand-in for the shrunk tooltip library's Tooltip (s.a.a.a.a.j) with its Builder j.b and Gravity j.c: keeps what it is given and shows nothing.
package s.a.a.a.a

import android.content.Context
import android.view.View
import s.a.a.a.a.c.d

class j private constructor(val builder: b) {

    enum class c { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    /** show(parent, gravity, fitToScreen): nothing is drawn here. */
    fun a(parent: View, gravity: c, fitToScreen: Boolean) {}

    class b(val context: Context) {
        var anchor: View? = null
            private set

        /** text */
        @JvmField var c_3: CharSequence? = null

        /** maximum width in pixels */
        @JvmField var e: Int = 0

        @JvmField var i_2: Boolean = false

        /** how long it stays, in ms */
        @JvmField var k: Long = 0

        /** closes on touch */
        @JvmField var l: Boolean = true

        var preset: d? = null
            private set

        /** anchor(view, xOffset, yOffset, follow) */
        fun a(view: View, xOffset: Int, yOffset: Int, follow: Boolean) {
            // Only the view is kept, and xOffset, yOffset and follow are dropped, unlike the
            // library's builder, which uses them.
            anchor = view
        }

        fun a(preset: d) {
            this.preset = preset
        }

        /** create */
        fun a(): j = j(this)
    }
}
