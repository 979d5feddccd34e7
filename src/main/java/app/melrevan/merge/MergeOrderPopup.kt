/*
 * Shows a bottom-anchored popup of entry orders from which the user checks mergeable ones and
 * submits their transaction ids in one request. bindData fills the adapter, stores the min and max
 * bounds and the callback, then shows the popup. The item click and the agree checkbox both toggle
 * check flags on the adapter's beans and pass the new count and total to updateSummary, which
 * stores the total in settleAmount. submitMerge reads the flags again, checks them against the
 * bounds, and on success calls the callback and dismisses.
 */
package app.melrevan.merge

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.network.ApiClient
import app.ui.entry.adapter.EntryOrderAdapter
import app.util.CommonUtils
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.melrevan.R
import com.galbevo.melrevan.entity.EntryHomeBean
import com.galbevo.melrevan.entity.EntryOrderBean
import razerdp.basepopup.BasePopupWindow

class MergeOrderPopup(context: Context) : BasePopupWindow(context) {
    /**
     * Init blocks and property initializers run in textual order, so the content view is set
     * before the second init block looks up views in it.
     */
    init {
        setContentView(onCreateContentView())
    }

    private lateinit var recyclerView: RecyclerView
    var agreeCheckBox: CheckBox
    private var cancelImage: ImageView
    private var applyCashView: HcTextView
    private var indexOrderText: TextView
    private var allAmountText: TextView

    private lateinit var entryOrders: List<EntryOrderBean>
    var adapter: EntryOrderAdapter? = null
    var callback: ((Boolean) -> Unit)? = null

    /**
     * Both bounds come from EntryHomeBean in bindData and stay 0 until then, so before bindData
     * any non-zero total fails the upper check.
     */
    private var minAmount = 0L

    private var maxAmount = 0L

    private var settleAmount = 0L

    private var selectedTxnIds: ArrayList<String> = ArrayList()


    init {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)

        recyclerView = findViewById(R.id.mList)
        agreeCheckBox = findViewById(R.id.cvAgree)
        cancelImage = findViewById(R.id.imgCancel)
        applyCashView = findViewById(R.id.tvApplyCash)
        indexOrderText = findViewById(R.id.tvIndexOrder)
        allAmountText = findViewById(R.id.tvAllAmount)
        initList()
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_merge_order)
    }

    /**
     * Rebuilds selectedTxnIds from the current check flags, then stops with a toast if nothing is
     * checked or the stored total lies outside minAmount..maxAmount; e.g. with bounds 1000 and
     * 50000, a total of 800 is rejected as too low.
     */
    private fun submitMerge() {

        selectedTxnIds.clear()
        adapter?.let {
            it.data?.forEach { orderBean ->
                if (orderBean.check) {
                    selectedTxnIds.add(orderBean.txnId)
                }
            }
        }
        if (selectedTxnIds.size == 0) {
            (context as BaseActivity).showToast("请选择订单")
            return
        }
        if (settleAmount < minAmount) {
            (context as BaseActivity).showToast("合并金额低于${CommonUtils.formatMoneyYuan(minAmount)}")
            return
        }
        if (settleAmount > maxAmount) {
            (context as BaseActivity).showToast("合并金额超出${CommonUtils.formatMoneyYuan(maxAmount)}")
            return
        }
        val requestMap = HashMap<String, Any>()
        requestMap["txnIds"] = selectedTxnIds
        val requestBody = RequestBodyBuilder.buildRequestBody(requestMap)
        RequestKt.requestWithTransformer(ApiClient.getApiService().entryCash(requestBody),
            context as BaseActivity, object : BaseObserver<ResponseInfo<*>>(context as BaseActivity) {
                override fun onNext(t: ResponseInfo<*>) {

                    // Only a successful result shows the server message, notifies the caller and
                    // closes the popup; otherwise the popup stays open.
                    if (t.isSuccessResult) {
                        (context as BaseActivity).showToast("${t.msg}")
                        callback?.invoke(true)
                        dismiss()
                    }

                }
            })

    }

    fun initList() {
        adapter = EntryOrderAdapter()

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        cancelImage.setOnClickListener {
            dismiss()
        }
        applyCashView.setOnClickListener {
            submitMerge()
        }
        // Orders without intoWalletFlag cannot be toggled; for the rest the flag flips and count
        // and total are recomputed over every item, e.g. checked orders of 300 and 500 give count
        // 2 and amount 800.
        adapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
            val bean = adapter!!.data[i] as EntryOrderBean
            //如果不是可合并
            if (!bean.intoWalletFlag) return@setOnItemClickListener
            (adapter!!.data[i] as EntryOrderBean).check =
                !(adapter!!.data[i] as EntryOrderBean).check
            adapter?.notifyItemChanged(i)
            var count = 0
            var amount = 0L
            adapter?.data?.let {
                for (orderBean in it) {
                    val entryOrderBean = orderBean as EntryOrderBean
                    if (entryOrderBean.check) {
                        count += 1
                        amount += entryOrderBean.settleAmount
                    }
                }
            }
            updateSummary(amount > 0, amount, count)
            // If the box was checked, this fires its listener, which unchecks every mergeable
            // order and reports 0 orders.
            if (amount == 0L) {
                agreeCheckBox.isChecked = false
            }

        }
        // Acts as select-all over mergeable orders, totalling them only when checking, so
        // unchecking always yields count 0 and amount 0.
        agreeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            var count = 0
            var amount = 0L
            adapter?.data?.forEach { orderBean ->
                if (orderBean.intoWalletFlag) {
                    orderBean.check = isChecked
                    if (isChecked) {
                        amount += orderBean.settleAmount
                        count += 1
                    }
                }
            }
            adapter?.notifyDataSetChanged()
            updateSummary(isChecked, amount, count)
        }

    }

    /**
     * The dimmed alpha is only visual; the apply button's listener stays active, so submitMerge
     * repeats the checks itself.
     */
    private fun updateSummary(enable: Boolean, amount: Long, index: Int) {
        if (enable) {
            applyCashView.alpha = 1.0F
        } else {
            applyCashView.alpha = 0.3F
        }
        settleAmount = amount

        allAmountText.text = CommonUtils.formatCurrency(amount)
        indexOrderText.text = "已选${index}单"
    }

    /**
     * Sets the bounds submitMerge checks, so it must run before a submit; the adapter gets a new
     * mutable list built from mList, while entryOrders keeps mList itself.
     */
    fun bindData(bean: EntryHomeBean, mList: List<EntryOrderBean>, callback: ((Boolean) -> Unit)?) {
        adapter?.setNewInstance(mList.toMutableList())
        this.entryOrders = mList
        minAmount = bean.minSettleAmount
        maxAmount = bean.maxSettleAmount
        this.callback = callback
        showPopupWindow()
    }
}
