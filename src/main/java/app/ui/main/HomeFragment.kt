/*
 * Drives the merchant home screen: it fills a 4-column icon grid, an activity list, a banner
 * carousel, today's takings, the bound device card and the location row, and routes their taps to
 * other screens. Data arrives two ways: a presenter called from onViewCreated and onRefresh
 * answers through the HomeView callbacks, and the fragment observes the shared merchant LiveData
 * and loads static resources and today's totals itself. Fields such as phoneBean and webEntryBean
 * are filled by those loads and read later by click handlers. Location runs in a fixed order:
 * startLocation, then checkLocationPermission, then requestLocationPermission, then the location
 * service. EventBus codes both trigger work here and are posted outward when a tap is refused.
 */
package app.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcRelativeLayout
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.services.LocationService2
import com.galbevo.melrevan.R
import com.galbevo.melrevan.entity.HomeActListBean
import com.galbevo.melrevan.entity.IconInfoBean
import com.galbevo.melrevan.entity.IntegralDetailBean
import com.galbevo.melrevan.entity.SysMsgBean
import com.galbevo.melrevan.entity.TodayTransBean
import com.galbevo.melrevan.ui.merge.MergeAccountActivity
import com.galbevo.machine.ui.ChangeBindSnActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import app.adapter.HomeActAdapter
import app.adapter.IconAdapter
import app.common.banner.BannerImageAdapter
import app.common.holder.DataHolder
import app.common.merchant.MerchantRepository
import app.image.upload.AppResources
import app.image.upload.BannerNavigator
import app.image.upload.StaticResourceRepo
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.network.ApiClient
import app.patch.PatchLoader
import app.popup.AnomalyTipPopup
import app.popup.HomeNoticePopup
import app.popup.SetPasswordTipPopup
import app.popup.SignInPopup
import app.util.CommonUtils
import app.util.DimenUtils
import app.util.PrefUtils
import i.n.b.popup.PrivacyDialog
import i.n.b.popup.TipMsgPopup
import com.lzy.imagepicker.view.GridSpacingItemDecoration
import razerdp.basepopup.BasePopupWindow
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements HomeView for presenter results, OnClickListener for the fixed header and shortcut
 * views, and OnRefreshListener for pull-to-refresh, so all three kinds of callback arrive on this
 * one instance.
 */
class HomeFragment : HiltFragmentBase(), HomeView, View.OnClickListener, OnRefreshListener {

    @Inject
    lateinit var mPresenter: PresenterContract

    @Inject
    lateinit var mAppCache: MerchantRepository

    /**
     * Assigned in onViewCreated before the merchant observer is attached, so the observer can show
     * it without a null check.
     */
    private lateinit var anomalyTipPopup: AnomalyTipPopup
    /**
     * Created by the merchant observer only while no password is set and the prompt has not been
     * recorded as shown; it is shown later from the privacy dialog's dismiss listener.
     */
    private var passwordPopup: SetPasswordTipPopup? = null
    private var servicePhoneDialog: TipMsgPopup? = null
    private var noticePopup: HomeNoticePopup? = null
    private var locationDialog: TipMsgPopup? = null
    private var locationService: LocationService2? = null
    private var permissionDialog: PrivacyDialog? = null

    /**
     * These beans stay null until the static-resource or today-totals loads complete; click
     * handlers read them with safe calls, so a tap before loading does nothing or passes null.
     */
    private var patchVersionBean: StaticCommonBean? = null
    private var phoneBean: StaticCommonBean? = null
    private var serviceTimeBean: StaticCommonBean? = null
    private var webEntryBean: StaticCommonBean? = null
    private var quickBean: StaticCommonBean? = null
    private var todayTransBean: TodayTransBean? = null

    private val iconAdapter by lazy { IconAdapter() }
    private val actAdapter by lazy { HomeActAdapter() }

    /**
     * Lazily built so the activity is only required when the sign-in activity is first tapped.
     */
    private val helper by lazy { SignInPopup(requireActivity()) }

    companion object {
        /**
         * Attaches an empty arguments bundle; nothing is read from it.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment().apply {
                arguments = Bundle()
            }
        }
    }

    // Updates the sign-in state of the first activity and the badge of the type 2 icon
    override fun showIntegralDetail(detailBean: IntegralDetailBean) {
        // Index 0 is written with no bounds check; showActivities calls loadIntegralDetail only
        // when the list it was given is non-empty.
        actAdapter.data[0].status = detailBean.isToDaySign
        actAdapter.notifyItemChanged(0)
        iconAdapter.data.forEachIndexed { index, base ->
            if ((base as IconInfoBean).iconType == 2) {
                (iconAdapter.data[index] as IconInfoBean).noticeFlagMsg =
                    if (detailBean.isEncourageAmount) "待领取" else ""
                iconAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Copies the shared static resources into fields, then writes the hotline and service hours
     * and checks the patch version. The text views and patch check read the fields right after the
     * load call, so they only see new values if the callback has already run by then.
     */
    override fun onHomeDataLoaded() {
        StaticResourceRepo.loadResources(object : StaticResourceRepo.ResourceCallback {
            override fun onLoaded(resources: AppResources) {
                phoneBean = resources.consumerPhone
                serviceTimeBean = resources.consumerWorkDate
                patchVersionBean = resources.thermalRepairVersion
                webEntryBean = resources.unionQuick
                quickBean = resources.svipQuick
            }
        })

        requireView().findViewById<TextView>(R.id.tvPhone).text = "${phoneBean?.resName}：${phoneBean?.resValue}"
        requireView().findViewById<TextView>(R.id.homeServiceTime).text = serviceTimeBean?.resValue.toString()

        // Loads a new patch when the published version is higher than the installed one
        patchVersionBean?.let { bean ->
            var currentVer = PrefUtils.getString("SOPHIX_PATCH_VERSION")
            // A missing stored version counts as "0", so any positive published version triggers a
            // load.
            if (currentVer.isNullOrEmpty()) currentVer = "0"
            try {
                // Both sides are parsed as integers; for example a published "3" against a stored
                // "2" loads a patch, while "3" against "3" does not. A value that is not a number
                // throws, is caught and is ignored, so no patch is loaded.
                if (bean.resValue.toInt() > currentVer.toInt()) {
                    PatchLoader.INSTANCE.loadNewPatch()
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * The list is handed to the adapter before the merchant check, but the zone's visibility and
     * the integral refresh only change when a merchant id is stored.
     */
    override fun showActivities(actList: ArrayList<HomeActListBean>) {
        actAdapter.setList(actList)
        val isMerchant = PrefUtils.getString("MERCHANT_ID")
        if (isMerchant.isNullOrEmpty()) {
            return
        }
        // Integral detail is only requested for a non-empty list, because showIntegralDetail
        // writes to item 0.
        if (actList.size > 0) {
            mPresenter.loadIntegralDetail()
            requireView().findViewById<LinearLayout>(R.id.llActivityZone).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llActivityZone).visibility = View.GONE
        }
    }

    /**
     * The adapter gets the dimension resource id itself, not a pixel value. Binding the banner to
     * this fragment's lifecycle lets its autoplay follow the fragment.
     */
    override fun showCarousel(bannerList: List<StaticCommonBean>) {
        val banner = requireView().findViewById<Banner<StaticCommonBean, BannerImageAdapter>>(R.id.banner)
        banner.setAdapter(BannerImageAdapter(bannerList, R.dimen.dimen_4))
        banner.addBannerLifecycleObserver(this)
        banner.setIndicator(CircleIndicator(context))
        banner.setOnBannerListener { data, _ ->
            BannerNavigator.instance.handleBannerClick(data as StaticCommonBean)
        }
    }

    override fun showIcons(iconList: List<IconInfoBean>) {
        iconAdapter.setList(iconList)
    }

    /**
     * An empty list shows nothing. Before onViewCreated creates noticePopup the safe calls skip
     * both steps.
     */
    override fun showMessages(noticeList: List<SysMsgBean>) {
        if (noticeList.size != 0) {
            noticePopup?.showNotices(noticeList)
            noticePopup?.showPopupWindow()
        }
    }

    private fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Opens this app's system details page; if no activity handles the intent, the exception is
     * printed and nothing else happens.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The service is created once and added as an observer of the fragment lifecycle. Later calls
     * reuse it but replace its callback and run the permission flow again.
     */
    fun startLocation() {
        if (locationService == null) {
            locationService = LocationService2()
            lifecycle.addObserver(locationService!!)
        }
        // Only the status is checked: 0 shows the locality, 100 hides the row, and any other
        // status shows the row with a failure hint. A null place leaves the row unchanged.
        locationService?.callback = { place ->
            if (place != null) {
                if (place.status == 0) {
                    requireView().findViewById<LinearLayout>(R.id.llLocation).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvLocation).text = place.locality
                } else if (place.status == 100) {
                    requireView().findViewById<LinearLayout>(R.id.llLocation).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llLocation).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvLocation).text = "定位失败,请打开位置信息重试"
                }
            }
        }
        checkLocationPermission()
    }

    /**
     * The popup is reused across calls, but its text and listener are bound again each time, so
     * every showing has the same content.
     */
    private fun showLocationPermissionDialog() {
        val bean = TipMsgBean()
        if (locationDialog == null) {
            locationDialog = TipMsgPopup(requireContext())
        }
        bean.tipTitle = "地理位置授权"
        bean.tipContent = "“示例应用”需要访问您的地理位置以方便功能正常使用，是否去设置?"
        bean.tipSure = "去设置"
        bean.tipCancel = "取消"
        locationDialog?.bindTipMessage(bean)
        // The sure button opens app settings and then dismisses; cancel only dismisses.
        locationDialog?.setOnSureCancelListener(View.OnClickListener { view ->
            when (view!!.id) {
                R.id.ll_sure -> {
                    openAppSettings()
                    locationDialog?.dismiss()
                }
                R.id.ll_cancel -> locationDialog?.dismiss()
            }
        })
        locationDialog?.showPopupWindow()
    }

    /**
     * The returned Disposable is not kept, which is why the lint check is suppressed. The
     * subscription ends with the single result.
     */
    @SuppressLint("CheckResult")
    private fun requestLocationPermission(fromClick: Boolean) {
        // RxPermissions emits one boolean that is true only when both the coarse and fine
        // permissions are granted.
        RxPermissions(this).request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe { granted ->
            if (granted) {
                PrefUtils.putBoolean("PRIVACY_LOCATION", true)
                requireView().findViewById<TextView>(R.id.tvLocation).text = "定位中..."
                locationService?.startLocation()
            } else {
                // Writing false here means the next checkLocationPermission no longer attaches the
                // privacy dialog's grant listener. Only a user tap, not an automatic start, opens
                // the settings prompt.
                PrefUtils.putBoolean("PRIVACY_LOCATION_OFF", false)
                requireView().findViewById<TextView>(R.id.tvLocation).text = "为正常使用,点击更新定位"
                if (fromClick) {
                    showLocationPermissionDialog()
                }
            }
        }
    }

    /**
     * The dialog is reused. Confirming dials phoneBean's value, which stays null until
     * onHomeDataLoaded has filled phoneBean.
     */
    private fun showServiceCallDialog() {
        val bean = TipMsgBean()
        if (servicePhoneDialog == null) {
            servicePhoneDialog = TipMsgPopup(requireContext())
        }
        bean.tipContent = "确定拨打客服热线吗？"
        servicePhoneDialog?.bindTipMessage(bean)
        servicePhoneDialog?.setOnSureCancelListener(View.OnClickListener { view ->
            when (view!!.id) {
                R.id.ll_sure -> {
                    CommonUtils.dial(phoneBean?.resValue, requireActivity())
                    servicePhoneDialog?.dismiss()
                }
                R.id.ll_cancel -> servicePhoneDialog?.dismiss()
            }
        })
        servicePhoneDialog?.showPopupWindow()
    }

    /**
     * Sends an empty request body. The fragment is passed both to the transformer and to
     * BaseObserver, which can tie the request to this screen.
     */
    private fun loadTodayTrans() {
        val observable = ApiClient.getApiService().getTodayTransCount(RequestBodyBuilder.buildEmptyRequestBody())
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<TodayTransBean>>(this) {
            override fun onNext(t: ResponseInfo<TodayTransBean>) {
                // Non-success responses are dropped, so the totals keep their previous values.
                if (t.isSuccessResult) {
                    todayTransBean = t.data
                    showTodayTrans(t.data)
                }
            }
        })
    }

    /**
     * Called once from bindClicks. Calling it again would add another spacing decoration and stack
     * the gaps.
     */
    private fun initIconGrid() {
        requireView().findViewById<RecyclerView>(R.id.homeIcon).layoutManager = GridLayoutManager(requireActivity(), 4)
        requireView().findViewById<RecyclerView>(R.id.homeIcon).adapter = iconAdapter

        // The span count of 4 matches the grid layout; the margin dimension is converted to whole
        // pixels, and false leaves out the outer edges.
        requireView().findViewById<RecyclerView>(R.id.homeIcon).addItemDecoration(
            GridSpacingItemDecoration(4, requireActivity().resources.getDimension(R.dimen.margin_10).toInt(), false)
        )

        // Taps are routed by iconType. Types 99, 100 and 5, and every type not listed, first
        // require merchant status id 400, and otherwise post DataHolder(4) and stop; types 1, 2,
        // 3, 4, 6 and 7 navigate with no check.
        iconAdapter.setOnItemClickListener { adapter, view, position ->
            val iconInfo = adapter.getItem(position) as IconInfoBean
            when (iconInfo.iconType) {
                99 -> {
                    val merchantStatus = mAppCache.merchantInfo.value?.status
                    if (null == merchantStatus || merchantStatus.id != 400) {
                        EventBus.getDefault().post(DataHolder(4))
                        return@setOnItemClickListener
                    }
                    ARouter.getInstance().build("/business/commonWeb")
                        .withBoolean("isNeedTopTransparent", true)
                        .withString("path", iconInfo.skipUrl)
                        .withBoolean("isDirect", false)
                        .navigation()
                }
                100 -> {
                    val merchantStatus = mAppCache.merchantInfo.value?.status
                    if (null == merchantStatus || merchantStatus.id != 400) {
                        EventBus.getDefault().post(DataHolder(4))
                        return@setOnItemClickListener
                    }
                    // A null isBind passes this check; only an explicit false posts DataHolder(2).
                    val bindDevice = mAppCache.merchantInfo.value?.isBind
                    if (bindDevice != null && bindDevice == false) {
                        EventBus.getDefault().post(DataHolder(2))
                        return@setOnItemClickListener
                    }
                    if (iconInfo.skipUrl.isNotEmpty()) {
                        ARouter.getInstance().build("/business/commonWeb")
                            .withBoolean("isNeedTopTransparent", true)
                            .withString("path", iconAdapter.data[position].skipUrl)
                            .withString("title", iconAdapter.data[position].iconName)
                            .withBoolean("isDirect", false)
                            .navigation()
                    }
                }
                6 -> ARouter.getInstance().build("/trade/quotaRate").navigation()
                5 -> {
                    val merchantInfo = mAppCache.merchantInfo.value
                    if (null == merchantInfo || merchantInfo.status?.id != 400) {
                        EventBus.getDefault().post(DataHolder(4))
                        return@setOnItemClickListener
                    }
                    ARouter.getInstance().build("/business/commonWeb")
                        .withBoolean("isNeedTopTransparent", false)
                        .withString("title", iconAdapter.data[position].iconName)
                        .withString("path", iconInfo.skipUrl)
                        .withBoolean("isDirect", false)
                        .navigation()
                }
                2 -> ARouter.getInstance().build("/app/EncourageGold").navigation()
                1 -> ARouter.getInstance().build("/app/integer").navigation()
                3 -> ARouter.getInstance().build("/trade/reward").navigation()
                4 -> ARouter.getInstance().build("/auth/magneticCard").navigation()
                7 -> ARouter.getInstance().build("/app/merchantInfo").navigation()
                else -> {
                    val merchantInfo = mAppCache.merchantInfo.value
                    if (null == merchantInfo || merchantInfo.status?.id != 400) {
                        EventBus.getDefault().post(DataHolder(4))
                        return@setOnItemClickListener
                    }
                    if (iconInfo.skipUrl.isNotEmpty()) {
                        ARouter.getInstance().build("/business/commonWeb")
                            .withBoolean("isNeedTopTransparent", iconInfo.iconType > 99)
                            .withString("path", iconAdapter.data[position].skipUrl)
                            .withString("title", iconAdapter.data[position].iconName)
                            .withBoolean("isDirect", false)
                            .navigation()
                    }
                }
            }
        }
    }

    /**
     * Only taps on the llAct child view are delivered. Type 100 requires status 400 and a device
     * that is not explicitly unbound; type 200 opens the integral page; other types do nothing.
     */
    private fun initActZone() {
        requireView().findViewById<RecyclerView>(R.id.rvActZone).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvActZone).adapter = actAdapter
        actAdapter.addChildClickViewIds(R.id.llAct)
        actAdapter.setOnItemChildClickListener { _, _, position ->
            val typeId = actAdapter.data[position].activityType?.id
            when (typeId) {
                100 -> {
                    val merchantInfo = mAppCache.merchantInfo.value
                    if (null == merchantInfo || merchantInfo.status?.id != 400) {
                        EventBus.getDefault().post(DataHolder(4))
                        return@setOnItemChildClickListener
                    }
                    if (mAppCache.merchantInfo.value?.isBind == false) {
                        EventBus.getDefault().post(DataHolder(2))
                        return@setOnItemChildClickListener
                    }
                    // For an unsigned activity this only sets the sign-in callback. A successful
                    // sign-in marks item 0 as signed, not the tapped position.
                    if (!actAdapter.data[position].status) {
                        helper.setDismissCallback { success ->
                            if (success) {
                                actAdapter.data[0].status = true
                                actAdapter.notifyItemChanged(0)
                            }
                        }
                    }
                }
                200 -> {
                    ARouter.getInstance().build("/app/integer").navigation()
                }
            }
        }
    }

    /**
     * Registers for EventBus here, and onDestroyView unregisters. A view recreated without a new
     * onCreate registers again in onViewCreated.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        EventBus.getDefault().register(this)
        arguments?.let {}
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, group, false)
    }

    /**
     * Code 20 starts the pull-to-refresh animation, which leads to onRefresh; code 5 reloads
     * integral detail. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DataHolder) {
        when (event.code) {
            20 -> requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            5 -> mPresenter.loadIntegralDetail()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner is closed after 1000 ms whatever the requests below return.
        refreshLayout.finishRefresh(1000)
        mAppCache.fetchMerchantInfo()
        mPresenter.checkConfigVersion()
        mPresenter.loadHomeIcons()
        mPresenter.loadActivities()
        loadTodayTrans()
        // Location is skipped for this one stored login name, both here and in onViewCreated.
        if (PrefUtils.getString("LOGIN_NAME") != "10000000000") {
            startLocation()
        }
    }

    /**
     * A null bean leaves all three fields unchanged. Both amounts go through the shared money
     * formatter and the count is shown as is.
     */
    private fun showTodayTrans(bean: TodayTransBean?) {
        bean?.let {
            requireView().findViewById<TextView>(R.id.tvReceiveMoney).text = CommonUtils.formatMoneyPlain(it.amount)
            requireView().findViewById<TextView>(R.id.monthAmount).text = CommonUtils.formatMoneyPlain(it.monthAmount)
            requireView().findViewById<TextView>(R.id.tvTotalAmt).text = it.count.toString()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llUnionQuick -> {
                // Reads the status stored in preferences, not the cached merchant LiveData. A
                // missing value counts as 0, so the tap is refused.
                if (PrefUtils.getInt("MERCHANT_STATUS", 0) != 400) {
                    EventBus.getDefault().post(DataHolder(4))
                    return
                }
                webEntryBean?.let {
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", it.resValue)
                        .withString("title", it.resName)
                        .withBoolean("isNeedTopTransparent", true)
                        .navigation()
                }
            }
            R.id.llSvipQuick -> ARouter.getInstance().build("/trade/UnionPayQR").navigation()
            R.id.llAccount -> ARouter.getInstance().build("/trade/accountBook").navigation()
            R.id.tvPhone -> showServiceCallDialog()
            R.id.changeSn -> startActivity(Intent(requireActivity(), ChangeBindSnActivity::class.java))
            // With fine location already granted, both privacy flags are set to true. If there is
            // no service yet, the full start path runs; otherwise the check runs with fromClick
            // true, so a later denial opens the settings prompt.
            R.id.llLocation -> {
                if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PrefUtils.putBoolean("PRIVACY_LOCATION_OFF", true)
                    PrefUtils.putBoolean("PRIVACY_LOCATION", true)
                    if (locationService == null) {
                        startLocation()
                    } else {
                        checkLocationPermission(true)
                    }
                } else {
                    showLocationPermissionDialog()
                }
            }
            R.id.tvMachineManager -> ARouter.getInstance().build("/machine/manager").navigation()
            R.id.tvHomeOnLine -> BannerNavigator.instance.openCustomerService()
            // The label written by the merchant observer tells which route to take: "去绑定" is
            // written when no device is bound; any other text, such as "切换" for a bound device,
            // opens the change page.
            R.id.tvState -> {
                if ((view as HcTextView).text.toString() == "去绑定") {
                    ARouter.getInstance().build("/machine/bindSn").navigation()
                } else {
                    ARouter.getInstance().build("/machine/changeSn").navigation()
                }
            }
            R.id.tvMergeAccount -> startActivity(Intent(requireActivity(), MergeAccountActivity::class.java))
        }
    }

    /**
     * With the privacy flag set, the runtime request runs directly. Otherwise a new PrivacyDialog
     * is built on every call; its grant listener is attached only while PRIVACY_LOCATION_OFF is
     * unset or true.
     */
    private fun checkLocationPermission(fromClick: Boolean = false) {
        if (PrefUtils.getBoolean("PRIVACY_LOCATION", false)) {
            requestLocationPermission(fromClick)
        } else {
            permissionDialog = PrivacyDialog(requireContext())
            permissionDialog?.setPermissionType(1)
            if (PrefUtils.getBoolean("PRIVACY_LOCATION_OFF", true)) {
                permissionDialog?.setListener { granted ->
                    if (granted) {
                        requestLocationPermission(fromClick)
                    }
                }
            }
            // The pending password prompt is shown when this dialog closes, and the flag is saved
            // so the merchant observer does not create it again.
            permissionDialog?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    if (passwordPopup != null) {
                        passwordPopup?.showPopupWindow()
                        PrefUtils.putBoolean("IS_SHOW_SETTING_PASSWORD_ALREADY", true)
                    }
                }
            })
        }
    }

    /**
     * Clearing the field makes the next startLocation create a new service; the old one stays
     * added to the fragment lifecycle.
     */
    override fun onDestroyView() {
        locationService = null
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Every listed view routes through onClick. The two list setups run after the views are wired.
     */
    private fun bindClicks() {
        requireView().findViewById<TextView>(R.id.tvPhone).setOnClickListener(this)
        requireView().findViewById<HcRelativeLayout>(R.id.llUnionQuick).setOnClickListener(this)
        requireView().findViewById<HcRelativeLayout>(R.id.llSvipQuick).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llLocation).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvHomeOnLine).setOnClickListener(this)
        requireView().findViewById<HcTextView>(R.id.tvMachineManager).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llAccount).setOnClickListener(this)
        requireView().findViewById<HcTextView>(R.id.tvState).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.changeSn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMergeAccount).setOnClickListener(this)

        initIconGrid()
        initActZone()
    }

    /**
     * Order matters here: clicks and lists are set up before the presenter calls whose results
     * fill the adapters, and the popups exist before the merchant observer and showMessages can
     * use them.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        // onCreate has usually registered already; this check covers a view recreated while the
        // fragment instance remains, and avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        bindClicks()
        mPresenter.checkConfigVersion()
        mPresenter.loadHomeIcons()
        mPresenter.loadActivities()
        anomalyTipPopup = AnomalyTipPopup(requireActivity())
        noticePopup = HomeNoticePopup(requireContext())
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        mPresenter.loadSysMessages()
        loadTodayTrans()
        // Bound to the view lifecycle, so updates stop when the view is destroyed. A null merchant
        // changes nothing.
        mAppCache.merchantInfo.observe(viewLifecycleOwner, Observer { mer ->
            if (null != mer) {
                if (mer.accountException) {
                    anomalyTipPopup.showPopupWindow()
                }
                // DataHolder(3) is posted on every update where the merchant is not a super VIP
                // and opening one is mandatory.
                if (!mer.isSuperVip && mer.isMandatoryOpenVip) {
                    EventBus.getDefault().post(DataHolder(3))
                }
                // Only builds the popup; it is shown when the privacy dialog closes in
                // checkLocationPermission.
                if (mer.isNullPwd && !PrefUtils.getBoolean("IS_SHOW_SETTING_PASSWORD_ALREADY", false)) {
                    passwordPopup = SetPasswordTipPopup(requireActivity())
                }
                // For a bound device, the change-SN link is shown only when an SN exists, and
                // tvState gets the "切换" label and its colours. For an unbound one, placeholders
                // and the "去绑定" label are written; onClick reads that label later.
                if (mer.isBind) {
                    if (!mer.deviceType?.name.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvName).text = mer.deviceType?.name
                    }
                    if (!mer.sn.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvMerNo)?.text = "SN号：${mer.sn}"
                        requireView().findViewById<TextView>(R.id.changeSn).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.changeSn).visibility = View.GONE
                    }
                    requireView().findViewById<HcTextView>(R.id.tvChannel).visibility = View.VISIBLE
                    requireView().findViewById<HcTextView>(R.id.tvChannel).text = "  ${mer.channelTypeName?.name}  "
                    requireView().findViewById<HcTextView>(R.id.tvState).text = "切换"
                    requireView().findViewById<HcTextView>(R.id.tvState).setTextColor(DimenUtils.getColor(R.color.c_4f8cfb))
                    requireView().findViewById<HcTextView>(R.id.tvState).setSolidColor(DimenUtils.getColor(R.color.c_E6EFFF))
                    requireView().findViewById<HcTextView>(R.id.tvState).updateBackground()
                } else {
                    requireView().findViewById<TextView>(R.id.changeSn).visibility = View.GONE
                    requireView().findViewById<HcTextView>(R.id.tvChannel).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvName).text = "暂未绑定设备"
                    requireView().findViewById<TextView>(R.id.tvMerNo).text = "为了更好的体验收款服务，请先绑定设备"
                    requireView().findViewById<HcTextView>(R.id.tvState).text = "去绑定"
                    requireView().findViewById<HcTextView>(R.id.tvState).setTextColor(DimenUtils.getColor(R.color.c_ffffff))
                    requireView().findViewById<HcTextView>(R.id.tvState).setSolidColor(DimenUtils.getColor(R.color.c_4f8cfb))
                    requireView().findViewById<HcTextView>(R.id.tvState).updateBackground()
                }
            }
        })
        if (PrefUtils.getString("LOGIN_NAME") != "10000000000") {
            startLocation()
        }
        // Hides the online-service row when the resource value is null or empty and shows it
        // otherwise.
        StaticResourceRepo.loadResources(object : StaticResourceRepo.ResourceCallback {
            override fun onLoaded(resources: AppResources) {
                if (resources.xfbService?.resValue.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llHomeOnLine).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llHomeOnLine).visibility = View.VISIBLE
                }
            }
        })
    }
}
