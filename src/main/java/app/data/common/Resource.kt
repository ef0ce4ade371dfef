/*
 * Wraps a result with its status so one LiveData can carry progress, data and failure; the
 * companion builders set the status and leave the fields they are not given null.
 */
package app.data.common

/**
 * A repository call's state: LOADING first, then SUCCESS with data or ERROR with the exception.
 */
data class Resource<out T>(val status: Status, val data: T? = null, val error: Exception? = null) {

    enum class Status {
        LOADING,
        SUCCESS,
        ERROR
    }

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data)

        fun <T> error(error: Exception?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, error)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data)
    }
}
