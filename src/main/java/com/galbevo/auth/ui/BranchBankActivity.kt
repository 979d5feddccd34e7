/*
 * Lets the user pick a branch bank. It reads bankId and cityCode from the launching intent, posts
 * them with the search text to getBranchBanks, and keeps a successful result in bankList. Typing
 * in etSearchMsg filters bankList locally by zbankName and hands the subset to the adapter without
 * another request. Tapping a row returns that BranchBankInfo under "branchBank" with RESULT_OK.
 * tvCancel closes the page without a result.
 */
package com.galbevo.auth.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galbevo.auth.R
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import app.auth.ui.adapter.BranchBankAdapter
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.base.BaseActivity
import app.common.network.ApiProvider
import app.image.upload.RequestKt.requestWithTransformer
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.auth_activity_branch_bank.*

/**
 * @description : 支行页面
 */
class BranchBankActivity : BaseActivity() {

  // Both are filled from the launching intent in initViews. Missing extras become "" and 0 and are
  // sent unchanged in the request.
  private var bankId = ""
  private var cityCode = 0L
  private var adapter: BranchBankAdapter? = null
  // Holds the full server list. The search filter reads from here, not from the adapter, so
  // clearing the query brings back every row.
  private val bankList: MutableList<BranchBankInfo> = mutableListOf()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.auth_activity_branch_bank)
    setStatusBarColor(R.color.common_bg_white, true)

    initViews()
  }

  fun initViews() {
    bankId = intent.getStringExtra("bankId") ?: ""
    cityCode = intent.getLongExtra("cityCode", 0L)
    rvList.layoutManager = LinearLayoutManager(this)
    // 使用BaseQuickAdapter 实现
    adapter = BranchBankAdapter()
    rvList.adapter = adapter
    HorizontalDividerItemDecoration.Builder(this).apply {
      size(resources.getDimensionPixelSize(R.dimen.dp_0_5))
      color(ContextCompat.getColor(this@BranchBankActivity, R.color.common_line))
    }.build().also { rvList.addItemDecoration(it) }
    // Recycler Item点击监听
    adapter?.setOnItemClickListener { _, _, position ->
      (adapter!!.data[position] as BranchBankInfo).also { info ->
        Intent().run {
          // position indexes adapter.data, which holds the currently filtered list, so the
          // returned item is the row the user actually tapped.
          putExtra("branchBank", info)
          setResult(Activity.RESULT_OK, this)
          finish()
        }
      }
    }
    // etSearchMsg过滤
    etSearchMsg.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        // Case-sensitive substring match on the trimmed text. For example, " 工行 " becomes "工行" and
        // keeps names containing it, while an empty query matches every name.
        adapter?.let { adapter ->
          bankList.filter { it.zbankName.contains(s.toString().trim()) }.toMutableList().also { adapter.setList(it) }
        }
      }
    })
    // 网络请求
    loadBranchBanks()
  }

  /**
   * @description : 获取支行列表
   */
  fun loadBranchBanks() {
    hashMapOf<String, Any>().also { map ->
      map["bank"] = bankId
      map["cityCode"] = cityCode
      // keyword is whatever the search field holds when the request is built. initViews calls this
      // right after attaching the watcher.
      etSearchMsg.text.toString().trim().also { map["keyword"] = it }
      showLoading()
      requestWithTransformer(ApiProvider.getService().getBranchBanks(RequestBodyBuilder.buildRequestBody(map)), this,
        object : BaseObserver<ResponseInfo<ArrayList<BranchBankInfo>>>(this) {
          override fun onNext(t: ResponseInfo<ArrayList<BranchBankInfo>>) {
            if (t.isSuccessResult()) {
              // Results are appended to bankList, which the search filter then uses as its source.
              bankList.addAll(t.data)
              adapter?.setList(bankList)
            }
          }
        })
    }
  }

  fun onClick(v: View) {
    when (v.id) {
      // Finishes without setResult, so the caller receives the default canceled result.
      R.id.tvCancel -> finish()
    }
  }

}
