/*
 * Hosts a two-page ViewPager of message lists under a SlidingTabLayout. It uses the child fragment
 * manager, so each page's parentFragment is this fragment. The service page loads its first
 * notices from queryServiceNotify when its view is created, fills its adapter, and reports the
 * returned unread count back through setTabUnread(0, …), which shows or hides the badge on tab 0.
 * Tapping a service notice routes by msgType: HTML content opens the message detail route, URL
 * content opens the common web route, and the other types do nothing.
 */
package com.galbevo.melrevan.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.adapter.UserMsgAdapter
import app.base.BaseFragment
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.network.ApiClient
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.melrevan.R
import com.galbevo.melrevan.entity.MsgPageBean
import com.galbevo.melrevan.entity.MsgType
import com.galbevo.melrevan.entity.UserMsgBean

/**
 * The messages tab of MainActivity: service notices (tab 0) and system messages (tab 1, SysMsgFragment),
 * each tab title carrying its unread count.
 */
class MessageFragment : BaseFragment() {

    /**
     * The array's size is the page count and its order matches getItem, so index 0 is the service
     * page that setTabUnread(0, …) badges.
     */
    private val titles = arrayOf("服务通知", "系统消息")

    companion object {
        // The Bundle is empty; it only gives the fragment a non-null arguments object.
        fun newInstance() = MessageFragment().apply { arguments = Bundle() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_msg_tabs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pager = view.findViewById<ViewPager>(R.id.msgViewPager)
        // With this behavior only the visible page reaches RESUMED; the other page is held at
        // STARTED.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = titles.size
            // Position 0 is the service page; every other position, here only 1, builds a new
            // SysMsgFragment.
            override fun getItem(position: Int): Fragment =
                if (position == 0) ServiceMsgFragment() else SysMsgFragment.newInstance()
        }
        // Called after the adapter is set, so the layout can read the page count; the titles array
        // supplies the tab texts.
        view.findViewById<SlidingTabLayout>(R.id.msgTabLayout).setViewPager(pager, titles)
    }

    /** Shows [count] unread on tab [index]; zero hides the badge. */
    fun setTabUnread(index: Int, count: Int) {
        // Before the view exists or after it is destroyed, view is null and the call does nothing.
        val tabs = view?.findViewById<SlidingTabLayout>(R.id.msgTabLayout) ?: return
        // Zero or a negative count hides the badge; for example, count 3 shows 3 on that tab.
        if (count > 0) tabs.showMsg(index, count) else tabs.hideMsg(index)
    }

    /** Service notices (message/query/service/notify), newest page first. */
    class ServiceMsgFragment : BaseFragment() {
        /**
         * Created with the fragment, not the view, so the same adapter and its data outlive a
         * recreated RecyclerView.
         */
        private val adapter = UserMsgAdapter(mutableListOf())

        /**
         * The list is built in code with no layout file; the adapter alone supplies rows.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            RecyclerView(requireContext()).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@ServiceMsgFragment.adapter
            }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Only HTML and URL types navigate; TEXT, NATIVE and unknown types ignore the tap. The
            // title and content are passed under the extra names each target route reads.
            adapter.setOnItemClickListener { _, _, position ->
                val msg = adapter.data[position]
                when (msg.msgType) {
                    MsgType.HTML.value -> ARouter.getInstance().build("/business/msgDetail")
                        .withString("MSG_TITLE", msg.title).withString("MSG_DETAIL", msg.content).navigation()
                    MsgType.URL.value -> ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", msg.content).withString("title", msg.title).navigation()
                }
            }
            // Only page 1 with 20 rows is requested; nothing here loads further pages.
            val params = hashMapOf<String, Any>("pageIndex" to 1, "pageSize" to 20)
            RequestKt.requestWithTransformer(
                ApiClient.getApiService().queryServiceNotify(RequestBodyBuilder.buildRequestBody(params)), this,
                object : BaseObserver<ResponseInfo<MsgPageBean<UserMsgBean>>>() {
                    override fun onNext(t: ResponseInfo<MsgPageBean<UserMsgBean>>) {
                        // A failed result changes nothing. On success setNewInstance replaces the
                        // whole list, and the safe cast skips the badge when this page is not
                        // inside a MessageFragment.
                        if (t.isSuccessResult) {
                            adapter.setNewInstance(t.getData().pageData.data)
                            (parentFragment as? MessageFragment)?.setTabUnread(0, t.getData().unreadNo)
                        }
                    }
                })
        }
    }
}
