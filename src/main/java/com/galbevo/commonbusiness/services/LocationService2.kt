/*
 * Finds the device position with Android's LocationManager, turns it into a PlaceLocation and
 * hands it to whatever function is stored in callback. startLocation or refreshLocation runs
 * requestLocation, which registers one shared listener with the GPS, network and passive providers
 * in turn and uses the first cached last-known fix it finds. Each fix, whether cached or delivered
 * later, goes through reverseGeocode. That method saves latitude and longitude in PrefUtils, sends
 * a location submission and a place-info request, and reports results through callback. Set
 * callback before starting; destroy, run on ON_DESTROY when the instance observes a lifecycle,
 * stops updates and disposes both pending requests.
 */
package com.galbevo.commonbusiness.services

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.common.network.ApiProvider
import app.image.upload.RequestKt.request
import app.base.BaseApplication
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.LogUtils
import app.util.PrefUtils
import com.google.gson.Gson
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.ZoneInfoS
import io.reactivex.disposables.Disposable
import java.util.Locale

class LocationService2 : LifecycleObserver {
    /**
     * Result passed to callback: status 0 means located, 1 means location is unavailable and 100
     * means no fix yet while updates may still arrive. One constructor takes a provider name,
     * which is null or empty for results without a fix; the other copies the fields of an existing
     * Location.
     */
    inner class PlaceLocation : Location {
        var status = 0 //0 定位成功 1 定位失败 100 正在定位
        var locality = "" //市
        var city: ZoneInfoS? = null
        var province: ZoneInfoS? = null

        private var address = ""

        fun getAddress2() = address

        constructor(provider: String?) : super(provider)
        constructor(provider: Location): super(provider)
    }

    private var context: Context? = null

    private var locationManager: LocationManager? = null

    /**
     * Lazy so every requestLocationUpdates call and the removeUpdates call in destroy use the same
     * instance; removeUpdates only unregisters the listener object it is given.
     */
    private val listenerLazy = lazy { LocationUpdateListener() }
    private val listener: LocationUpdateListener
        get() = listenerLazy.value

    /**
     * Can fire more than once per fix: once from reverseGeocode with status 0, and again from
     * loadPlaceInfo when geocoding gave no address. While it is null, results are dropped.
     */
    var callback: ((PlaceLocation) -> Unit)? = null

    init {
        // The manager is looked up only here. After destroy sets it to null, the null-safe calls
        // in requestLocation make later starts do nothing.
        context = BaseApplication.getInstance()?.baseContext
        if (locationManager == null) {
            locationManager =
                context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @SuppressLint("MissingPermission")
    fun destroy() {
        // Runs before locationManager is cleared, because the listener can only be removed through
        // the manager.
        locationManager?.removeUpdates(listener)
        locationManager = null
        callback = null
        updateDisposable?.dispose()
        placeDisposable?.dispose()
    }

    // --------------------------------------------------定位--------------------------------------------

    private inner class LocationUpdateListener : LocationListener {
        //有地址更新 回调函数之一
        override fun onLocationChanged(location: Location) {
            // Serialises the raw fix with Gson only for the log line.
            val json = Gson().toJson(location)
            LogUtils.log("===geo", "location:$json")
            // Every update goes on to geocoding, so each one also sends the two network requests.
            reverseGeocode(location)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            //provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        }

        override fun onProviderEnabled(provider: String) {
            //provider被enable时触发此函数，比如GPS被打开
        }

        override fun onProviderDisabled(provider: String) {
            //provider被disable时触发此函数，比如GPS被关闭
        }
    }

    /**
     * 经纬度反编译
     */
    fun reverseGeocode(location: Location?) {
        location ?: return

        try {
            // With maxResults set to 1, the list holds at most one Address. Geocoder can throw,
            // for example on I/O failure, and that case is handled by the catch below.
            val addresses: List<Address> = Geocoder(context, Locale.getDefault()).getFromLocation(
                location.latitude, location.longitude, 1
            )
            if (!addresses.isNullOrEmpty()) {
                val address = addresses[0]
                // Only locality is filled on this path. city and province stay null and are only
                // set by the callback from loadPlaceInfo.
                callback?.apply {
                    val address2 = PlaceLocation(location).apply {
                        status = 0
                        LogUtils.log("===geo", getAddress2())

                        // Falls back from locality to subAdminArea. For example, a null locality
                        // with subAdminArea set gives subAdminArea, and if both are empty the
                        // result is "".
                        locality = if (!address.locality.isNullOrEmpty()) {
                            address.locality
                        } else if (!address.subAdminArea.isNullOrEmpty()) {
                            address.subAdminArea
                        } else {
                            ""
                        }
                    }
                    this(address2)
                }
                // Stores the coordinates of the geocoded Address, not those of the raw fix, as
                // strings.
                PrefUtils.put("latitude", address.latitude.toString())
                PrefUtils.put("longitude", address.longitude.toString())

                fetchCommonInfo()
                // A non-empty address line makes loadPlaceInfo use it only to fill an empty server
                // address, and it then skips its own callback.
                loadPlaceInfo(address.getAddressLine(0))
            } else {
                // With no address, the raw fix coordinates are stored. loadPlaceInfo gets "" so
                // that the server response drives the callback.
                LogUtils.log("===geo", "address")
                PrefUtils.put("latitude", location.latitude.toString())
                PrefUtils.put("longitude", location.longitude.toString())

                fetchCommonInfo()
                loadPlaceInfo()
            }
        } catch (e: Exception) {
            LogUtils.log("===geo", "Exception")
            // On any exception the method falls back to the same steps as an empty geocoder
            // result.
            PrefUtils.put("latitude", location?.latitude.toString())
            PrefUtils.put("longitude", location?.longitude.toString())

            fetchCommonInfo()
            loadPlaceInfo()
            e.printStackTrace()
        }
    }

    /**
     * 定位
     */
    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        // 定位服务是否启动
        if (Build.VERSION.SDK_INT >= 28 && locationManager?.isLocationEnabled != true) {
            // On API 28 and above, with location turned off, this reports status 1 and returns
            // before any listener is registered. Below 28 the provider checks further down decide
            // instead.
            callback?.apply {
                this(
                    PlaceLocation(LocationManager.GPS_PROVIDER).apply {
                        status = 1
                    }
                )
            }

            return
        }

        // 使用gps获取位置信息
        var location: Location? = locationManager?.let {
            // If GPS is enabled, the listener is registered and the cached GPS fix is read. The
            // registration stays in place even when that fix is null, so updates can still arrive.
            if (it.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Minimum interval 5 * 1000 = 5000 ms and minimum distance 1000 m between updates.
                it.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    5 * 1000.toLong(),
                    1000f,
                    listener
                )

                it.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } else {
                null
            }
        }

        if (location == null) {
            // The network provider is tried only when GPS is disabled or had no cached fix.
            location = locationManager?.let {
                if (it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    it.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        5 * 1000.toLong(),
                        1000f,
                        listener
                    )

                    it.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                } else {
                    null
                }
            }
        }

        if (location == null) {
            // The passive provider is the last fallback, tried only when both earlier providers
            // gave no cached fix.
            location = locationManager?.let {
                if (it.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    it.requestLocationUpdates(
                        LocationManager.PASSIVE_PROVIDER,
                        5 * 1000.toLong(),
                        1000f,
                        listener
                    )

                    it.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                } else {
                    null
                }
            }
        }

        // 获取到位置信息之后， 我们还要通过反编译获取到地址信息。
        if (location != null) {
            // A cached fix is treated like a live update. Fresh fixes reach the same listener
            // later.
            listener.onLocationChanged(location)
        } else {
            //定位失败
            if (Build.VERSION.SDK_INT >= 28) {
                // Status 100 means location is on and at least one provider exists, so a
                // registered provider may still deliver a fix. Otherwise status 1 is reported.
                if (locationManager?.isLocationEnabled == true && (locationManager?.allProviders?.size ?: 0) > 0) {
                    callback?.apply {
                        this(PlaceLocation(null as String?).apply {
                            status = 100
                        })
                    }
                } else {
                    callback?.apply {
                        this(PlaceLocation(null as String?).apply {
                            status = 1
                        })
                    }
                }
            } else {
                // Below API 28 only GPS or network being enabled counts as "still locating"; the
                // passive provider alone gives status 1.
                if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true || locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
                    callback?.apply {
                        this(PlaceLocation(null as String?).apply {
                            status = 100
                        })
                    }
                } else {
                    callback?.apply {
                        this(PlaceLocation(null as String?).apply {
                            status = 1
                        })
                    }
                }
            }
        }
    }

    /**
     * Calling this again repeats every provider check and registers the same listener again.
     */
    fun startLocation() {
        requestLocation()
    }

    //--------------------------------------------------api--------------------------------------------
    /**
     * 获取地址信息
     */
    private fun loadPlaceInfo(address: String = "") {
        // Sends an empty request body and reads the place entirely from the response. A successful
        // entity is saved as JSON under "place".
        request(
            ApiProvider.service.getPlaceInfo(RequestBodyBuilder.buildEmptyRequestBody()),
            object : BaseObserver<ResponseInfo<PlaceInfoBean>>() {
                override fun onNext(t: ResponseInfo<PlaceInfoBean>) {
                    val entity = t.data
                    if (t.isSuccessResult() && entity != null) {
                        // An empty address from the server is filled with the geocoded address
                        // line when there is one.
                        if (entity.address.isNullOrEmpty()) entity.address = address
                        PrefUtils.put("place", Gson().toJson(entity))

                        // Only when geocoding produced no address line does this send a callback
                        // with status 0. Locality comes from the city name, or "" when that is
                        // missing.
                        if (address.isEmpty()) {
                            callback?.let {
                                it(PlaceLocation("").apply {
                                    status = 0
                                    locality = if (!entity.city?.name.isNullOrEmpty()) {
                                        entity.city?.name ?: ""
                                    } else {
                                        ""
                                    }
                                    if (entity.prov != null) {
                                        this.province = entity.prov
                                    }
                                    if (entity.city != null) {
                                        this.city = entity.city
                                    }
                                })
                            }
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so destroy can dispose it. A later call overwrites it, so only the most
                    // recent request is disposed.
                    placeDisposable = d
                    super.onSubscribe(d)
                }
            })
    }

    private var updateDisposable: Disposable? = null
    private var placeDisposable: Disposable? = null
    /**
     * Sends an empty body to submitLocation and ignores the response. The disposable is kept only
     * so destroy can cancel the request.
     */
    fun fetchCommonInfo() {
        request(
            ApiProvider.service.submitLocation(RequestBodyBuilder.buildEmptyRequestBody()),
            object : BaseObserver<ResponseInfo<*>>() {
                override fun onNext(t: ResponseInfo<*>) {
                }

                override fun onSubscribe(d: Disposable) {
                    updateDisposable = d
                    super.onSubscribe(d)
                }
            })
    }

    /**
     * Same as startLocation: it runs the full provider sequence again.
     */
    fun refreshLocation() {
        startLocation()
    }
}
