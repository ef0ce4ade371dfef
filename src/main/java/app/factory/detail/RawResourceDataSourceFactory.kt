package app.factory.detail

import com.google.android.exoplayer2.upstream.RawResourceDataSource

import p.e.a.a.h1.g

/**
 * Hands back the same data source instance on every call instead of building a new one.
 */
class RawResourceDataSourceFactory(private val rawResourceDataSource: RawResourceDataSource) :
    g.a {
    override fun a(): p.e.a.a.h1.g {
        return rawResourceDataSource
    }
}
