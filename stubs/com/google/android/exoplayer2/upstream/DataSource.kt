// Stand-in for ExoPlayer's DataSource and DataSource.Factory (exoplayer-core): the program only hands a data source on.
package com.google.android.exoplayer2.upstream

/**
 * Lacks the library's open, read and close methods.
 */
interface DataSource {
    interface Factory {
        fun createDataSource(): DataSource
    }
}
