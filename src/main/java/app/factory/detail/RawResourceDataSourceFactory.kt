/*
 * Hands ExoPlayer the same RawResourceDataSource instance on every createDataSource call rather
 * than building a new one.
 */
package app.factory.detail

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource

class RawResourceDataSourceFactory(private val rawResourceDataSource: RawResourceDataSource) :
    DataSource.Factory {
    override fun createDataSource(): DataSource {
        return rawResourceDataSource
    }
}
