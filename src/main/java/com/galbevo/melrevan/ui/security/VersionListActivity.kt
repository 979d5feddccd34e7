/*
 * Shows a vertical list of version update entries fetched from the server and opens a detail
 * screen for the tapped entry. onCreate sets up the layout, status bar and navigation bar, then
 * loadData attaches the adapter to the RecyclerView before the history request starts, so the
 * response always has a bound adapter to fill. Only a successful response replaces the list; any
 * other result leaves it as it was.
 */
package com.galbevo.melrevan.ui.security

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.VersionUpdateAdapter
import app.base.BaseActivity
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.network.ApiClient
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.melrevan.R
import com.galbevo.melrevan.entity.VersionUpdateBean
import kotlinx.android.synthetic.main.activity_version_list.*
import org.jetbrains.anko.startActivity

/**
 * 版本列表界面
 */
class VersionListActivity : BaseActivity() {

    /**
     * Created on first access in setupRecyclerView, so the instance attached to the list is the
     * same one loadVersions fills later.
     */
    private val adapter: VersionUpdateAdapter by lazy { VersionUpdateAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version_list)
        setStatusBarColor(R.color.white, true)
        initNavigationBar(true, "版本功能介绍")

        loadData()
    }

    private fun loadData() {
        setupRecyclerView()
        loadVersions()
    }

    private fun setupRecyclerView() {
        rvVersionList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvVersionList.adapter = adapter
        // Passes the tapped VersionUpdateBean to VersionDetailActivity under the extra key "bean";
        // the cast expects the adapter to hold only VersionUpdateBean items.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as VersionUpdateBean
            startActivity<VersionDetailActivity>("bean" to bean)
        }
    }

    private fun loadVersions() {
        showLoading()

        val call = ApiClient.getApiService().getVersionHistory(RequestBodyBuilder.buildEmptyRequestBody())
        RequestKt.requestWithTransformer(call, this, object : BaseObserver<ResponseInfo<ArrayList<VersionUpdateBean>>>(this) {

            override fun onNext(t: ResponseInfo<ArrayList<VersionUpdateBean>>) {
                if (t.isSuccessResult()) {
                    adapter.setList(t.data)
                }
            }
        })
    }
}
