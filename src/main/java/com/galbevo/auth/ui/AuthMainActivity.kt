/*
 * Hosts a three-page, non-swipeable merchant verification flow: each step fragment sits in a
 * ViewPager, and a top indicator follows the selected page. On creation it builds or reuses the
 * fragments, then loads the server's verification record. The first load jumps to the saved step
 * and fills every page up to it. Later loads, started when a step posts a "back" event on the
 * EventBus, refill only the visible page. Event subscription lasts from onCreate to onDestroy, and
 * results from started activities are passed to the last fragment.
 */
package com.galbevo.auth.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.auth.R
import com.galbevo.auth.entity.StepResult
import app.auth.model.ListItemState
import app.auth.di.AuthStepFourFragment
import app.auth.di.AuthStepOneFragment
import app.auth.di.AuthStepTwoFragment
import app.auth.api.ApiServiceHolder
import app.base.BaseActivity
import app.ui.pager.PageScrollListener
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.LogUtils
import com.galbevo.commonbusiness.entity.ResponseInfo
import app.common.merchant.MerchantRepository
import app.image.upload.RequestKt.requestWithTransformer
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.auth_activity_auth_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthMainActivity : BaseActivity() {

    /**
     * Assigned in initFragments. The same instance is placed in the pager list and receives all
     * later data calls, so it must be the one on screen.
     */
    lateinit var stepOneFragment: AuthStepOneFragment
    lateinit var stepTwoFragment: AuthStepTwoFragment
    lateinit var stepFourFragment: AuthStepFourFragment

    /**
     * Backing list for StepPagerAdapter. Its order (one, two, four) fixes the page positions 0, 1
     * and 2.
     */
    val fragments = ArrayList<Fragment>()

    lateinit var adapter: StepPagerAdapter

    /**
     * Copied from each successful load of the verification record.
     */
    var forceUpdateCompany3Pictures = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any fragment exists, so an event arriving this early would reach a
        // handler whose lateinit fragments are not yet set.
        EventBus.getDefault().register(this)
        setContentView(R.layout.auth_activity_auth_main)
        setStatusBarColor(R.color.common_theme_color, false)
        initNavigationBar(true, "完善信息")
        initFragments(savedInstanceState)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Matches the tag that FragmentPagerAdapter gives each page it adds, which lets the restored
     * fragment at a position be found after recreation.
     */
    private fun pagerTag(position: Int): String = "android:switcher:${vp.id}:$position"

    fun initFragments(savedInstanceState: Bundle?) {
        authTopIndicator.setStep(0)

        // After recreation, reuse fragments the manager restored under their pager tag, so
        // later calls reach the instances on screen; otherwise create new ones.
        if (savedInstanceState != null) {

            stepOneFragment =
                if (supportFragmentManager.findFragmentByTag(pagerTag(0)) != null)
                    supportFragmentManager.findFragmentByTag(pagerTag(0)) as AuthStepOneFragment
                else AuthStepOneFragment.newInstance()
            stepTwoFragment =
                if (supportFragmentManager.findFragmentByTag(pagerTag(1)) != null)
                    supportFragmentManager.findFragmentByTag(pagerTag(1)) as AuthStepTwoFragment
                else AuthStepTwoFragment.newInstance()

            stepFourFragment =
                if (supportFragmentManager.findFragmentByTag(pagerTag(2)) != null)
                    supportFragmentManager.findFragmentByTag(pagerTag(2)) as AuthStepFourFragment
                else AuthStepFourFragment.newInstance()


        } else {
            stepOneFragment = AuthStepOneFragment.newInstance()
            stepTwoFragment = AuthStepTwoFragment.newInstance()
            stepFourFragment = AuthStepFourFragment.newInstance()
        }

        fragments.add(stepOneFragment)
        fragments.add(stepTwoFragment)
        fragments.add(stepFourFragment)

        // Created only after the list is filled, because getCount and getItem read the list
        // directly.
        adapter = StepPagerAdapter(supportFragmentManager)
        vp.adapter = adapter

        // A limit of 3 on each side covers all three pages, so once created, no fragment is
        // destroyed as the user moves between steps.
        vp.offscreenPageLimit = 3
        // Swiping is off, so the page changes only through applyStep or onMessageEvent.
        vp.setCanScroll(false)
        vp.addOnPageChangeListener(object : PageScrollListener() {
            override fun onPageSelected(position: Int) {
                authTopIndicator.setStep(position)
            }

        })

        // Marked as the first load, so the server step chooses the starting page.
        loadAuthInfo(true)

    }

    /**
     * 加载商户认证信息
     */
    fun loadAuthInfo(isInitLoad: Boolean) {
        showLoading()
        // An empty request body is enough. Responses that are not successful change nothing here.
        requestWithTransformer(ApiServiceHolder.getApiService().upInfo(RequestBodyBuilder.buildEmptyRequestBody()),
            this, object : BaseObserver<ResponseInfo<StepResult>>(this) {
                override fun onNext(t: ResponseInfo<StepResult>) {
                    if (t.isSuccessResult()) {
                        forceUpdateCompany3Pictures =
                            t.data.isForceUpdateCompany3Pictures
                        if (isInitLoad) {
                            applyStep(t.data)
                        } else {
                            refreshCurrentStep(t.data)
                        }

                        // Runs on both the first load and later loads, whatever page is showing,
                        // so step four always has the latest name and identity data.
                        if (!t.data.stepFour.merchantName.isNullOrEmpty()) {
                            stepFourFragment.setMerchantName(t.data.stepFour.merchantName)
                        }

                        if (!t.data.stepOne.idCardNo.isNullOrEmpty()) {
                            stepFourFragment.setUserInfo(
                                t.data.stepOne.realName,
                                t.data.stepOne.idCardNo
                            )
                        }
                    }
                }
            })

    }

    /**
     * 刷新当前页面完善认证信息完成
     */
    fun refreshCurrentStep(result: StepResult) {
        // Only the visible page is refilled. The other pages keep the data they already have.
        when (vp.currentItem) {
            0 -> {
                stepOneFragment.showStepOneInfo(result.stepOne)
            }
            1 -> {
                stepTwoFragment.fillStepTwoData(result.stepTwo, result.merchantType)
            }
            2 -> {
                stepFourFragment.fillStepData(
                    result.stepFour,
                    result.stepOne
                )
            }
            3 -> {
                stepFourFragment.fillStepData(
                    result.stepFour,
                    result.stepOne
                )
            }
        }
    }

    /**
     * Maps the server step to a page, then fills that page and every page before it. For example,
     * step 3 gives position 2, which fills steps one, two and four. Any step not listed leaves
     * position 0, and then nothing is filled.
     */
    fun applyStep(result: StepResult) {
        var position = 0

        val step = result.step

        LogUtils.log("======step", step.toString())
        when (step) {
            1 -> {
                position = 0
            }
            2 -> {
                position = 1
            }
            3 -> {
                position = 2
            }
            // Steps 4 and 5 both map to position 3.
            4, 5 -> {
                position = 3
            }
        }

        authTopIndicator.setStep(position)
        vp.currentItem = position

        // At position 0, none of the cases match, so the first page stays empty until its own
        // fragment loads data.
        when (position) {
            1 -> {
                stepOneFragment.showStepOneInfo(result.stepOne)
                stepTwoFragment.fillStepTwoData(result.stepTwo, result.merchantType)
            }
            2 -> {
                stepOneFragment.showStepOneInfo(result.stepOne)
                stepTwoFragment.fillStepTwoData(result.stepTwo, result.merchantType)
                stepFourFragment.fillStepData(result.stepFour, result.stepOne)
            }
            3 -> {
                stepOneFragment.showStepOneInfo(result.stepOne)
                stepTwoFragment.fillStepTwoData(result.stepTwo, result.merchantType)
                stepFourFragment.fillStepData(result.stepFour, result.stepOne)
            }
        }
    }

    inner class StepPagerAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Returns the prepared instance instead of building a new one, so the fragment fields and
         * the pager pages stay the same objects.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    /**
     * Delivered on the main thread because both branches change the ViewPager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ListItemState) {
        when (event.type) {
            0 -> {
                // 指定跳转页面位置
                vp.currentItem = event.index + 1
                if (!event.label.isNullOrEmpty()) {
                    stepTwoFragment.showName(event.label)
                }
            }
            1 -> {
                // 返回上一页
                vp.currentItem = event.index - 1
                // Loads again with isInitLoad false, so only the page just selected is refilled.
                loadAuthInfo(false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (stepFourFragment != null) {
            // Results from activities started by step four arrive here and must be passed on by
            // hand.
            stepFourFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun requestMerchantInfo() {
        MerchantRepository.instance.requestMerchantInfo(false, {
            it.value?.apply {
                // Only a status id of 400 opens the "/app/main" route through ARouter. The failure
                // callback does nothing.
                if (400 == status?.id) {
                    ARouter.getInstance().build("/app/main").navigation()
                }
            }
        }, {

        })
    }

}
