// Stand-in for Google Maps' GoogleMap (play-services-maps).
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

/**
 * Draws nothing: keeps the camera, markers, lines and listeners in memory. A camera change takes
 * effect at once (what cameraPosition reads back) and, as on a real map, the move-started and
 * then the idle listener are called afterwards on the main looper.
 */
class GoogleMap internal constructor(private val view: View) {

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    fun interface OnCameraMoveStartedListener {
        fun onCameraMoveStarted(reason: Int)
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface CancelableCallback {
        fun onFinish()

        fun onCancel()
    }

    private val mainThread = Handler(Looper.getMainLooper())
    private val padding = IntArray(4)
    private var idleListener: OnCameraIdleListener? = null
    private var moveStartedListener: OnCameraMoveStartedListener? = null
    private var markerClickListener: OnMarkerClickListener? = null
    internal val shownMarkers = ArrayList<Marker>()
    private val shownPolylines = ArrayList<Polyline>()
    internal var destroyed = false

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f)
        private set

    val uiSettings = UiSettings()

    /**
     * Accepted without a location permission; the real setter throws a SecurityException in that
     * case.
     */
    var isMyLocationEnabled = false

    var isBuildingsEnabled = true

    /** The markers and lines now on the map. */
    val markers: List<Marker> get() = shownMarkers.toList()
    /**
     * The real GoogleMap has no markers or polylines lists; these copies let tests read back what
     * was added.
     */
    val polylines: List<Polyline> get() = shownPolylines.toList()

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        idleListener = listener
    }

    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) {
        moveStartedListener = listener
    }

    /**
     * Only stored: nothing here taps markers, so this listener is never called, unlike on a real
     * map.
     */
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(this, options.position ?: throw IllegalArgumentException("no position"), options.icon, options.anchorU, options.anchorV)
        shownMarkers.add(marker)
        return marker
    }

    fun addPolyline(options: PolylineOptions): Polyline {
        val polyline = Polyline(options.points.toList(), options.width, options.color)
        shownPolylines.add(polyline)
        return polyline
    }

    /** Removes every marker and line. */
    fun clear() {
        shownMarkers.clear()
        shownPolylines.clear()
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding[0] = left
        padding[1] = top
        padding[2] = right
        padding[3] = bottom
    }

    val projection: Projection get() = Projection(view, cameraPosition, padding.copyOf())

    fun moveCamera(update: CameraUpdate) = moveTo(update, null)

    fun animateCamera(update: CameraUpdate) = moveTo(update, null)

    /**
     * The duration is ignored and onCancel is never called: the move always completes, with
     * onFinish running just before the idle listener.
     */
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) = moveTo(update, callback)

    private fun moveTo(update: CameraUpdate, callback: CancelableCallback?) {
        cameraPosition = update.cameraOn(this)
        mainThread.post { if (!destroyed) moveStartedListener?.onCameraMoveStarted(REASON_DEVELOPER_ANIMATION) }
        mainThread.post {
            if (!destroyed) {
                callback?.onFinish()
                idleListener?.onCameraIdle()
            }
        }
    }

    companion object {
        const val REASON_DEVELOPER_ANIMATION = 3
        internal const val MIN_ZOOM = 2f
        internal const val MAX_ZOOM = 21f
    }
}
