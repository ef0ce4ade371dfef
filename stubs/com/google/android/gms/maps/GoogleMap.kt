// Stand-in for Google Maps' GoogleMap (play-services-maps), with the shrunk members the program calls; its instances are p.e.a.b.j.b.
package com.google.android.gms.maps

import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import p.e.a.b.j.b

/**
 * Draws nothing: keeps the camera, markers, lines and listeners in memory. A camera change takes
 * effect at once (what cameraPosition reads back) and, as on a real map, the move-started and
 * then the idle listener are called afterwards on the main looper.
 */
open class GoogleMap internal constructor(private val view: View) {

    /** Shrunk names of the listener interfaces are in [b]; the real names extend them. */
    fun interface OnCameraIdleListener : b.b_2 {
        fun onCameraIdle()

        override fun g() = onCameraIdle()
    }

    fun interface OnCameraMoveStartedListener : b.c {
        fun onCameraMoveStarted(reason: Int)

        override fun b(reason: Int) = onCameraMoveStarted(reason)
    }

    fun interface OnMarkerClickListener : b.d {
        fun onMarkerClick(marker: Marker): Boolean

        override fun a(marker: Marker?): Boolean = onMarkerClick(marker!!)
    }

    interface CancelableCallback {
        fun onFinish()

        fun onCancel()
    }

    private val mainThread = Handler(Looper.getMainLooper())
    private val padding = IntArray(4)
    private var idleListener: b.b_2? = null
    private var moveStartedListener: b.c? = null
    private var markerClickListener: b.d? = null
    internal val shownMarkers = ArrayList<Marker>()
    private val shownPolylines = ArrayList<Polyline>()
    internal var destroyed = false

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f)
        private set

    val uiSettings = UiSettings()

    var isMyLocationEnabled = false

    var isBuildingsEnabled = true

    /** The markers and lines now on the map. */
    val markers: List<Marker> get() = shownMarkers.toList()
    val polylines: List<Polyline> get() = shownPolylines.toList()

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) = a(listener as b.b_2?)

    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) = a(listener as b.c?)

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) = a(listener as b.d?)

    fun a(listener: b.b_2?) {
        idleListener = listener
    }

    fun a(listener: b.c?) {
        moveStartedListener = listener
    }

    fun a(listener: b.d?) {
        markerClickListener = listener
    }

    /** addMarker. */
    fun a(options: MarkerOptions): Marker {
        val marker = Marker(this, options.e ?: throw IllegalArgumentException("no position"), options.h, options.i, options.j)
        shownMarkers.add(marker)
        return marker
    }

    fun addPolyline(options: PolylineOptions): Polyline {
        val polyline = Polyline(options.points.toList(), options.width, options.color)
        shownPolylines.add(polyline)
        return polyline
    }

    /** clear: removes every marker and line. */
    fun a() {
        shownMarkers.clear()
        shownPolylines.clear()
    }

    /** setMyLocationEnabled. */
    fun a(enabled: Boolean) {
        isMyLocationEnabled = enabled
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding[0] = left
        padding[1] = top
        padding[2] = right
        padding[3] = bottom
    }

    /** getProjection. */
    fun c(): Projection = Projection(view, cameraPosition, padding.copyOf())

    /** moveCamera. */
    fun b(update: CameraUpdate) = moveTo(update, null)

    fun animateCamera(update: CameraUpdate) = moveTo(update, null)

    fun a(update: CameraUpdate) = moveTo(update, null)

    fun a(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) = moveTo(update, callback)

    private fun moveTo(update: CameraUpdate, callback: CancelableCallback?) {
        cameraPosition = update.cameraOn(this)
        mainThread.post { if (!destroyed) moveStartedListener?.b(REASON_DEVELOPER_ANIMATION) }
        mainThread.post {
            if (!destroyed) {
                callback?.onFinish()
                idleListener?.g()
            }
        }
    }

    companion object {
        const val REASON_DEVELOPER_ANIMATION = 3
        internal const val MIN_ZOOM = 2f
        internal const val MAX_ZOOM = 21f
    }
}
