// Stand-in for ExoPlayer's RawResourceDataSource (exoplayer-core): the program only hands it on as a p.e.a.a.h1.g (DataSource).
package com.google.android.exoplayer2.upstream

import android.content.Context
import p.e.a.a.h1.g

class RawResourceDataSource(context: Context) : g
