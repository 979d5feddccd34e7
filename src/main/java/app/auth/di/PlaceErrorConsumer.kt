/*
 * Shows a short no-location toast for any error while loading the place.
 */
package app.auth.di

import app.util.ToastUtils
import io.reactivex.functions.Consumer

object PlaceErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.showShort("没有位置信息")
    }

}
