/*
 * Gives fragments that extend it the same loading dialog, toast and refresh-ending helpers as the
 * activity base, tied to the fragment lifecycle. The dialog is built on the first show call, with
 * the host activity as its context, then reused and dismissed in onDestroyView. Rx streams bound
 * through getViewModel end at the fragment's DESTROY event. onResume and onPause report the start
 * and end of a page under the concrete class name.
 */
package app.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.DimenUtils
import app.util.ToastUtils
import com.galbevo.commonbase.R
import com.umeng.analytics.MobclickAgent
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.support.RxFragment

open class BaseFragment : RxFragment(), BaseView {

    private var loadingDialog: Dialog? = null
    private var loadingText: TextView? = null

    override fun <T> getViewModel(): LifecycleTransformer<T> {
        return bindUntilEvent(FragmentEvent.DESTROY)
    }



    /**
     * Returns the host activity, which is null while the fragment is detached; createLoadingDialog
     * depends on it.
     */
    override fun getContext(): Context? = getActivity()

    override fun dismissLoading() {
        // Calls cancel whether or not the dialog is showing; before the first show call it does
        // nothing.
        loadingDialog?.let { it.cancel() }
    }

    /**
     * 根据[mode]，设置下拉刷新或者上拉加载的开关
     * @param mode RefreshMode
     * @param isSuccessOrEnd 请求成功或者无上拉加载
     * @param refreshLayout RefreshLayout
     */
    fun applyRefreshMode(mode: RefreshMode, isSuccessOrEnd: Boolean, refreshLayout: RefreshLayout) {
        when (mode) {
            RefreshMode.NoPullToRefresh -> dismissLoading()
            RefreshMode.PulltoRefresh -> refreshLayout.finishRefresh(isSuccessOrEnd)
            RefreshMode.LoadMore -> refreshLayout.finishLoadMore(isSuccessOrEnd)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 结束所在的Activity
     */
    open fun finishActivity(){
        requireActivity().finish()
    }


    /**
     * 新建dialog
     */
    private fun createLoadingDialog() {
        val v = LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_loading, null, false)
        loadingText = v.findViewById<View>(R.id.tv_loading_dialog_text) as TextView

        // Needs an attached fragment; the show methods return early when there is no live
        // activity.
        loadingDialog = getContext()?.let { Dialog(it, R.style.dialog) }
        loadingDialog!!.run {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setContentView(v, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            // The dialog is shown as soon as it is built, so the caller's show call right after it
            // finds the dialog already showing.
            show()
        }


    }


    /**
     * 显示加载dialog
     */
    open fun showLoading() {
        // activity?.isDestroyed != false is true both for a detached fragment, where activity is
        // null, and for a destroyed activity, so nothing is created or shown in either case.
        if (activity?.isDestroyed != false) return
        if (loadingDialog == null) {
            createLoadingDialog()
        }
        loadingText?.visibility = View.GONE
        loadingDialog?.show()
        loadingDialog?.window?.setLayout(DimenUtils.dpToPx(123f), DimenUtils.dpToPx(134f))
    }


    open fun showLoadingWithText(txt: String) {
        if (activity?.isDestroyed != false) return
        if (loadingDialog == null) {
            createLoadingDialog()
        }
        loadingText?.text = txt
        loadingText?.visibility = View.VISIBLE
            // Unlike the activity version, show is called here without checking isShowing first.
            loadingDialog?.show()
        loadingDialog?.window?.setLayout(DimenUtils.dpToPx(123f), DimenUtils.dpToPx(134f))

    }

    open fun showToast(txt: String) {
        ToastUtils.showLong(txt)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause under the same name, so each subclass is reported as
        // its own page.
        MobclickAgent.onPageStart(javaClass.simpleName); //页面Start统计
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName);
    }

    override fun onDestroyView() {
        // The dialog is dismissed before the view is torn down, but the object is kept, so a later
        // show call reuses it.
        loadingDialog?.dismiss()
        super.onDestroyView()
    }
}
