/*
 * Base fragment that hosts a MapView, forwards lifecycle calls to it, and offers camera and marker
 * helpers. The map arrives asynchronously in onViewCreated: it is stored in gMap, then setupMapUi
 * runs, then the MapListener is told. So setMapListener must be called before the map is ready,
 * and helpers that use gMap only work after that point. Once initLocationUpdates has started,
 * location updates keep lastLocation current for moveToCurrentLocation.
 */
package cytevia.passenger.map

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.resource.ids.ViewIds
import app.location.CurrentLocationLiveData
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.tornevo.cytevia.passenger.R
import p.e.a.c.e0.d
import timber.log.Timber

abstract class MapFragment : Fragment(), GoogleMap.OnCameraIdleListener , GoogleMap.OnCameraMoveStartedListener {

    private val tag = MapFragment::class.java.name
    /**
     * Set only inside the map-ready callback; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gMap: GoogleMap
    val googleMap: GoogleMap get() = gMap
    val markerKey = "driversMarker"
    private val animationDuration = 500
    /**
     * Null until the first non-null location update arrives.
     */
    private var lastLocation: Location? = null
    private var mapListener: MapListener? = null

    interface MapListener {
        fun onMapReady(googleMap: GoogleMap)
    }

    fun moveToSelectedLocation(latlng: LatLng) {
        Timber.d("moveToSelectedLocation")
        try {
            // Zoom 17, no tilt, north-up bearing. Failures, such as gMap not yet being set, are
            // logged instead of thrown.
            val cameraPosition = CameraPosition(latlng, 17f, 0f, 0f)
            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), animationDuration, null)
        } catch (e: Exception) {
            Timber.e("moveToSelectedLocation => Failed")
            e.printStackTrace()
        }
    }

    fun moveToCurrentLocation() {
        Timber.d("moveToCurrentLocation")
        try {
            // Before any location has been recorded, the !! throws and the catch below logs it, so
            // the camera stays where it is.
            val cameraPosition = CameraPosition(LatLng(lastLocation!!.latitude, lastLocation!!.longitude), 17f, 0f, 0f)
            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), animationDuration, null)
        } catch (e: Exception) {
            Timber.e("moveToCurrentLocation => Failed")
            e.printStackTrace()
        }
    }


    fun moveCameraToSelectedLocationForFirstTime(latLng: LatLng?) {
        Timber.d("moveCameraToSelectedLocationForFirstTime")
        try {
            // Jumps without animation at zoom 16. If that throws, the catch moves to a fixed
            // fallback position at zoom 14.
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
        } catch (e: Exception) {
            Timber.e("moveCameraToSelectedLocationForFirstTime => Failed")
            e.printStackTrace()
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(35.701036, 51.391238), 14f))
        }
    }

    fun initLocationUpdates() {
        Timber.d(tag, "initGetLocationUpdates")
        // Location updates are subscribed only when d.c returns true for this context. Otherwise
        // lastLocation keeps its previous value.
        if (d.c(context!!)) {
            Timber.d(tag, "initGetLocationUpdates => Has Permission")
            // The fragment is the lifecycle owner, so updates stop when it is destroyed. Null
            // locations are skipped, which keeps the last known one.
            CurrentLocationLiveData.getInstance(context!!).observe(this, Observer<Location?> {
                it?.let {
                    setLastLocation(it)
                }
            })
        }
    }

    fun animateCamera(latlng: LatLng, zoom: Float) {
        val update = CameraUpdateFactory.newLatLngZoom(latlng, zoom)
        gMap.animateCamera(update, animationDuration, null)
    }

    fun addMarker(latlng: LatLng, icon: BitmapDescriptor): Marker {
        val options = MarkerOptions()
        // Custom Marker Position
        options.position(latlng)
        // The 0.5, 0.5 anchor centres the icon on the position instead of using the default
        // bottom-centre anchor.
        options.anchor(0.5f, 0.5f)
        options.icon(icon)
        return gMap.addMarker(options)
    }


    /**
     * Removes from the map every marker listed under uniqueKey. An empty hashMap, a missing key or
     * an empty list returns early and changes nothing.
     */
    fun removeMarkers(uniqueKey: String, hashMap: HashMap<String, List<Marker>>) {
        if (hashMap.isEmpty()) {
            return
        }
        if (hashMap[uniqueKey] == null || hashMap[uniqueKey]!!.isEmpty()) {
            return
        }
        hashMap[uniqueKey]?.forEach {
            it.remove()
        }
        // Only the entry for uniqueKey is dropped; markers under other keys stay tracked.
        hashMap.remove(uniqueKey)
    }

    fun getMap(): GoogleMap = gMap

    fun clearMap() {
        gMap.clear()
    }

    fun setMapListener(mapListener: MapListener) {
        this.mapListener = mapListener
    }

    override fun onCameraIdle() {
        Timber.d("onCameraIdle")
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    abstract fun setupMapUi()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.map_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The MapView must receive onCreate before getMapAsync, because the Maps SDK expects its
        // lifecycle calls to be forwarded.
        view.findViewById<MapView>(ViewIds.mapView).onCreate(savedInstanceState)
        view.findViewById<MapView>(ViewIds.mapView).getMapAsync(OnMapReadyCallback {
            // Keep the ready map and hand it to the listener
            gMap = it
            setupMapUi()
            // setupMapUi runs first, so the listener receives a map that is already configured. If
            // no listener was set, the !! throws here.
            mapListener!!.onMapReady(gMap)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Prepares the Maps SDK factories before the map exists; when Play services is
            // missing, the failure is only logged.
            MapsInitializer.initialize(activity)
        } catch (e: GooglePlayServicesNotAvailableException) {
            Timber.e("Google play services is not available")
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        view?.findViewById<MapView>(ViewIds.mapView)?.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        view?.findViewById<MapView>(ViewIds.mapView)?.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        view?.findViewById<MapView>(ViewIds.mapView)?.onLowMemory()
        super.onLowMemory()
    }

    override fun onPause() {
        // Lifecycle calls are forwarded to the MapView and are skipped while the fragment has no
        // view.
        view?.findViewById<MapView>(ViewIds.mapView)?.onPause()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        view?.findViewById<MapView>(ViewIds.mapView)?.onResume()
        super.onResume()
    }


    /**
     * reason is one of GoogleMap's REASON_ constants; here it is only logged.
     */
    override fun onCameraMoveStarted(reason: Int) {
        Timber.d("onCameraMoveStarted => Reason : $reason")
    }


    fun setLastLocation(location: Location) {
        lastLocation = location
    }


}
