/*
 * Wraps a Kotlin lambda as an androidx.arch Function that calls the lambda on apply.
 */
package app.favoritemap.ui

import androidx.arch.core.util.Function

class FunctionAdapter(private val function: (Any?) -> Any?) : Function<Any?, Any?> {
  override fun apply(input: Any?): Any? {
    return function(input)
  }
}
