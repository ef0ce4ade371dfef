/*
 * Rewrites the field after every edit with comma grouping, then reports the result to the
 * listener.
 */
package app.ui.route

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.util.Locale

/**
 * Keeps an amount field grouped by thousands ("1,000,000") while the user types, and hands each
 * new text to the listener.
 */
class PriceTextWatcher(private val editText: EditText, private val listener: Listener) : TextWatcher {

    interface Listener {
        fun onAmountChanged(changedText: String)
    }

    companion object {
        private val nonDigit = Regex("\\D")

        fun nonDigitRegex(): Regex = nonDigit
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Every non-digit is dropped, the old commas included, so typing "1,0005" gives "10005",
        // which is then formatted as "10,005".
        val digits = s.toString().replace(nonDigit, "")
        // An empty field, or digits beyond the Long range, fail toLongOrNull and pass through
        // without grouping.
        val formatted = digits.toLongOrNull()?.let { String.format(Locale.US, "%,d", it) } ?: digits
        if (formatted != s.toString()) {
            // Removed while rewriting, so the new text does not come back through this watcher.
            editText.removeTextChangedListener(this)
            editText.setText(formatted)
            // The cursor goes to the end, because the rewrite shifts positions by the commas it
            // adds or removes.
            editText.setSelection(formatted.length)
            editText.addTextChangedListener(this)
        }
        listener.onAmountChanged(formatted)
    }
}
