package app.factory.state

import app.data.common.Resource

/**
 * Response callback for API calls whose results are not needed; it does nothing.
 */
object ResponseNullChecker : (Resource<*>) -> Unit{
    /**
     * Accepting any Resource type lets this one object serve as the callback for every such call.
     */
    override fun invoke(response: Resource<*>) {

    }
}
