package app.auth.di

import app.util.PrefUtils
import com.google.gson.Gson
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Reads the cached place JSON. When nothing parses to a bean, the stream ends with an error, which
 * the subscriber shows as having no location.
 */
object PlaceInfoLoader: ObservableOnSubscribe<PlaceInfoBean> {
    override fun subscribe(emitter: ObservableEmitter<PlaceInfoBean>) {

        val json =  PrefUtils.getString("place")

        // Malformed JSON throws here, and Observable.create routes that to onError.
        val place = Gson().fromJson(json, PlaceInfoBean::class.java)

        if(place is PlaceInfoBean){
            val info: PlaceInfoBean = place
            emitter.onNext(info)

        } else {
            emitter.onError(NoSuchElementException("no place"))
        }


    }

}
