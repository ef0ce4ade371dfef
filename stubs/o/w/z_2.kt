// Stand-in for o.w.z_2, the shrunk merge of Google Maps' CameraUpdateFactory and BitmapDescriptorFactory helpers.
package o.w

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

object z_2 {
    @JvmStatic
    fun a(cameraPosition: CameraPosition): CameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)

    @JvmStatic
    fun a(latLng: LatLng?, zoom: Float): CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)

    @JvmStatic
    fun a(resourceId: Int): BitmapDescriptor = BitmapDescriptorFactory.fromResource(resourceId)
}
