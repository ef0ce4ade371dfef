package app.favoritemap.ui

/**
 * This adapter wraps a Kotlin lambda so it can be passed where the single-method interface is
 * expected. Input and output are untyped.
 */
class FunctionAdapter(private val function: (Any?) -> Any?) : o.c.a.c.a<Any?, Any?> {
  override fun apply(input: Any?): Any? {
    return function(input)
  }
}
