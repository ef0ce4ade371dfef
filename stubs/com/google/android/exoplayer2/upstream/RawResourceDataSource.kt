// Stand-in for ExoPlayer's RawResourceDataSource (exoplayer-core): the program only hands it on as a DataSource.
package com.google.android.exoplayer2.upstream

import android.content.Context

class RawResourceDataSource(context: Context) : DataSource
