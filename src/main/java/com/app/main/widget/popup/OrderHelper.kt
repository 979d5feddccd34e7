package com.app.main.widget.popup

import android.app.Activity
import app.base.BaseActivity
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.network.ApiClient
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.melrevan.entity.SvipListBean
import java.util.Objects

/**
 * Places a renewal order (vip/openVip) for the chosen SVIP plan; on success hands the plan's price
 * to the caller, which opens the payment screen.
 */
class OrderHelper(private val activity: Activity) {

    fun requestOrder(bean: SvipListBean, onOrdered: (Long) -> Unit) {
        val base = activity as BaseActivity
        val map = HashMap<String, Any>()
        map["isAutoRenew"] = 1
        map["amount"] = bean.vipPrice
        map["vipConfigId"] = bean.id
        base.showLoading()
        RequestKt.requestWithTransformer(ApiClient.getApiService().openVip(RequestBodyBuilder.buildRequestBody(map)), base,
            object : BaseObserver<ResponseInfo<Objects>>(base) {
                override fun onNext(t: ResponseInfo<Objects>) {
                    if (t.isSuccessResult) onOrdered(bean.vipPrice) else base.showToast(t.msg)
                }
            })
    }
}
