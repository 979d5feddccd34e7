/*
 * Lets the user withdraw up to the balance passed in the long extra balanceAmount, in cents, which
 * defaults to 0. The amount is typed in yuan, converted to cents and checked against that balance
 * before applyWithdraw is sent with tradeAmount. The All button fills the field with the whole
 * balance. A successful answer sets RESULT_OK and closes the screen.
 */
package com.galbevo.trade.ui.reward

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.base.BaseActivity
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.shared.base.util.DecimalInputFilter
import app.trade.service.TradeServiceHolder
import app.util.CommonUtils
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R

/**
 * 余额提现：提交成功后以 RESULT_OK 返回
 */
class WithdrawActivity : BaseActivity() {

    /**
     * 可提现余额（分）
     */
    private var balanceAmount = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_withdraw)
        setStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "提现")
        // The balance is read once here; submit compares against this copy.
        balanceAmount = intent.getLongExtra("balanceAmount", 0L)
        findViewById<TextView>(R.id.tvBalanceAmount).text = "可提现金额：${CommonUtils.formatMoneyPlain(balanceAmount)}元"
        findViewById<EditText>(R.id.etAmount).filters = arrayOf<InputFilter>(DecimalInputFilter())
    }

    fun onClick(view: View) {
        when (view.id) {
            // Fills the field with the whole balance in the form formatAmount gives, which submit
            // parses back.
            R.id.tvAll -> findViewById<EditText>(R.id.etAmount).setText(CommonUtils.formatAmount(balanceAmount))
            R.id.tvSubmit -> submit()
        }
    }

    private fun submit() {
        val text = findViewById<EditText>(R.id.etAmount).text.toString().trim()
        // Empty input counts as 0; otherwise yuan become cents with rounding, for example "50.5"
        // becomes 5050.
        val amount = if (text.isEmpty()) 0L else Math.round(text.toDouble() * 100)
        // Zero is rejected here, and so is empty input.
        if (amount <= 0L) {
            showToast("请输入提现金额")
            return
        }
        // An amount equal to the balance passes; with a balance of 5000, "50" passes and "50.01"
        // (5001) is rejected.
        if (amount > balanceAmount) {
            showToast("提现金额不能大于可提现金额")
            return
        }
        val reqMap = HashMap<String, Any>()
        reqMap["tradeAmount"] = amount
        showLoading()
        RequestKt.requestWithTransformer(TradeServiceHolder.getService().applyWithdraw(RequestBodyBuilder.buildRequestBody(reqMap)), this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(response: ResponseInfo<*>) {
                    // On failure the screen stays open and no result is set.
                    if (response.isSuccessResult) {
                        showToast("提现申请已提交")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            })
    }
}
