/*
 * Returns what the injected provider for the exact requested class gives; a class missing from the
 * map, even a subclass of a listed one, throws.
 */
package app.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * The app's one ViewModelProvider.Factory: each ViewModel class is built by its own factory.
 */
class ViewModelFactory(private val creators: Map<Class<out ViewModel>, Provider<*>>) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        creators[modelClass]?.get() as T? ?: throw IllegalArgumentException("unknown ViewModel class $modelClass")
}
