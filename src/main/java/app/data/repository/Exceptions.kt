package app.data.repository

import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

/**
 * Maps a failed call to the code CyteviaExceptions knows; an HTTP error keeps the server's
 * response for its error codes.
 */
fun Exception.toCyteviaException(): CyteviaExceptions = when (this) {
    is CyteviaExceptions -> this
    is HttpException -> CyteviaExceptions(code(), message(), response())
    is UnknownHostException -> CyteviaExceptions(1000, message)
    is IOException -> CyteviaExceptions(1002, message)
    is NullPointerException -> CyteviaExceptions(1003, message)
    is CancellationException -> CyteviaExceptions(1009, message)
    else -> CyteviaExceptions(1004, message)
}
