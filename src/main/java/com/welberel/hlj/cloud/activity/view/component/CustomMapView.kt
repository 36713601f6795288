/*
 * Wraps an AMap map view that shows the device location and a set of named markers and can frame
 * them. The host must call onCreate with the saved state, and onSaveInstanceState, itself. Resume,
 * pause and destroy reach the inner map through the annotated lifecycle methods once this view is
 * registered as an observer. Markers from addMarker are kept in a list, and their positions are
 * collected into a bounds builder that showAllMark uses to fit the camera; cleanAllMarker empties
 * both together. The first location fix centers the camera only if no marker exists yet.
 */
package com.welberel.hlj.cloud.activity.view.component

import android.content.Context
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.welberel.hlj.cloud.R

class CustomMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver{

    /**
     * Looked up lazily because the child exists only after the init block inflates the layout;
     * first use is in onCreate.
     */
    private val aMap by lazy {
        findViewById<TextureMapView>(R.id.map_view).map
    }

    private val myLocationStyle = MyLocationStyle()

    private val markerList = arrayListOf<Marker>()

    /** The marker picture, decoded once for every marker and for the framing padding. */
    private val markIcon by lazy { BitmapFactory.decodeResource(resources, R.mipmap.map_mark) }

    /**
     * cleanAllMarker replaces this builder rather than reusing it, so positions of removed markers
     * no longer widen the frame.
     */
    private var boundsBuilder = LatLngBounds.Builder()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_map_view, this, true)
    }

    private val cameraChangeListener = object :AMap.OnCameraChangeListener{
        override fun onCameraChange(p0: CameraPosition?) {

        }

        override fun onCameraChangeFinish(p0: CameraPosition?) {

        }

    }

    // Centers on the first location fix only when no markers are shown, then stops listening
    private val locationChangeListener = object :AMap.OnMyLocationChangeListener{
        override fun onMyLocationChange(location: Location) {
            val latLng = LatLng(location.latitude, location.longitude)
            if (markerList.isEmpty()) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16F))
            }
            aMap.removeOnMyLocationChangeListener(this)
        }

    }

    fun onCreate(savedInstanceState: Bundle?) {
        findViewById<TextureMapView>(R.id.map_view).onCreate(savedInstanceState)
        // Location updates come every 2000 ms and are drawn with rotation, without recentering the
        // camera on each fix.
        myLocationStyle.interval(2000)
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.run {
            this.myLocationStyle = this@CustomMapView.myLocationStyle
            this.isMyLocationEnabled = true
            addOnMyLocationChangeListener(locationChangeListener)
        }
        aMap?.setOnMarkerClickListener {
            // Returns the host's answer, or true when no listener is set, so the click counts as
            // handled.
            markerClick?.invoke(it)?:true
        }
    }

    fun moveTo(latitude: Double?, longitude: Double?) {
        // If either coordinate is missing, the camera stays where it is.
        if (latitude == null || longitude == null) return
        aMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
            LatLng(latitude, longitude), 16f)
        )
    }

    /**
     * Zooms to level 13, which is wider than the level 16 used by the other overload and by the
     * first location fix.
     */
    fun moveTo(latLng: LatLng) {
        aMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
            LatLng(latLng.latitude, latLng.longitude), 13f
        ))
    }

    fun cleanAllMarker() {
        // Markers are removed from the map before the list is cleared, because only the list holds
        // them.
        for (marker in markerList) {
            marker.remove()
        }
        markerList.clear()
        boundsBuilder = LatLngBounds.Builder()
    }

    fun addMarker(latitude: Double, longitude: Double, name: String): Marker {
        val latlng = LatLng(latitude, longitude)
        val markerOptions = MarkerOptions()
            .position(latlng)
            .title(name)
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markIcon))

        // cleanAllMarker starts a new boundsBuilder, so showAllMark frames the current markers.
        boundsBuilder.include(markerOptions.position)
        // The returned marker is also kept in markerList so cleanAllMarker can remove it later.
        val marker = aMap.addMarker(markerOptions)
        markerList.add(marker)
        return marker
    }

    fun showAllMark() {
        // A single point gives no area to frame, so the camera zooms to it at level 16 instead.
        if (markerList.size == 1) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markerList[0].position, 16f))
            return
        }
        // The padding in pixels equals the icon height, so markers at the edge keep room for their
        // picture.
        val padding = markIcon.height
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding))
    }

    private var markerClick: ((Marker) -> Boolean)? = null
    /**
     * Stored and read on each click, so it can be set before or after onCreate.
     */
    fun setOnMarkerClickListener(call: (Marker) -> Boolean) {
        markerClick = call
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        findViewById<TextureMapView>(R.id.map_view).onResume()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        findViewById<TextureMapView>(R.id.map_view).onPause()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        findViewById<TextureMapView>(R.id.map_view).onDestroy()
    }

    fun onSaveInstanceState(outState: Bundle) {
        findViewById<TextureMapView>(R.id.map_view).onSaveInstanceState(outState)
    }


}
