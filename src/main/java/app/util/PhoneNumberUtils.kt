/*
 * Checks and rewrites mobile numbers. clean removes spaces and dashes and turns every digit
 * character into its Latin form, then one regex must match the whole string.
 */
package app.util

/**
 * Iranian mobile numbers. Accepted as typed: "09121234567", "9121234567", "+989121234567",
 * "989121234567" or "00989121234567", with Persian or Latin digits and spaces or dashes;
 * normalized they read "+989121234567", the form the server takes.
 */
object PhoneNumberUtils {

    /**
     * \d here matches only Latin digits, which is why clean runs first; "0912 123-4567" cleans to
     * "09121234567", the 0 prefix matches, and group 1 is "9121234567".
     */
    private val mobileNumber = Regex("(?:\\+98|0098|98|0)?(9\\d{9})")

    fun isValid(phoneNumber: String): Boolean = mobileNumber.matches(clean(phoneNumber))

    fun isValidPhoneNumber(phoneNumber: String): Boolean = isValid(phoneNumber)

    /** A number that is not a valid mobile number comes back only cleaned. */
    fun normalize(phoneNumber: String): String {
        val cleaned = clean(phoneNumber)
        return mobileNumber.matchEntire(cleaned)?.let { "+98" + it.groupValues[1] } ?: cleaned
    }

    fun normalizedPhoneNumber(phoneNumber: String): String = normalize(phoneNumber)

    /** Latin digits, no spaces or dashes. */
    private fun clean(phoneNumber: String): String = phoneNumber
        .filter { !it.isWhitespace() && it != '-' }
        .map { if (it.isDigit()) '0' + Character.digit(it, 10) else it }
        .joinToString("")
}
