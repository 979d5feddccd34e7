/*
 * Binds a scanned device serial number to the merchant or, in add mode, attaches an extra one,
 * after checking the face and signing requirements the server returns for that serial. A camera
 * scan comes back through onActivityResult, which fills the serial and calls queryWillFace. That
 * response decides whether the face verification row is shown and whether submit first goes
 * through SignSureActivity. The verified flag is shared state: the merchant info observer,
 * queryWillFace and the face task callbacks write it, and the submit branch in onClick reads it.
 * Submitting calls submitBindSn or submitAddSn, which post to the server, refresh merchant info
 * and show a success popup whose action navigates onward.
 */
package com.galbevo.machine.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.face.task.OpenFaceTask
import com.galbevo.face.task.WillFaceTask
import com.galbevo.machine.R
import com.galbevo.machine.entity.BindActivityTypeBean
import com.galbevo.machine.entity.BindSnBean
import com.galbevo.melrevan.entity.MerchantMccBean
import com.galbevo.machine.entity.WillFaceBean
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import app.base.BaseActivity
import app.base.callback.ResultCallback
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.PrefUtils
import app.util.ToastUtils
import app.util.DimenUtils
import i.n.b.popup.PrivacyDialog
import i.n.b.popup.TipMsgPopup
import app.common.merchant.MerchantRepository
import app.image.upload.ScreenRecordManager
import app.image.upload.RequestKt.requestWithTransformer
import machine.state.PositionHolder
import machine.api.MachineApiHolder
import app.machine.dialog.BindSuccessPopup
import app.machine.dialog.MccPickerController
import app.machine.dialog.ActivityTypePopup
import kotlinx.android.synthetic.main.machine_activity_bind_sn.*
import org.greenrobot.eventbus.EventBus

/**
 * Layout views are reached through Kotlin synthetic properties for machine_activity_bind_sn, so
 * they can be used only after setContentView in onCreate.
 */
class BindSnActivity : BaseActivity() {

    /**
     * Set by merchant info, by queryWillFace and by a successful openFaceTask or willFaceTask, so
     * whichever runs last decides the value.
     */
    private var verified: Boolean = false
    /**
     * Read from the "addSn" extra; it chooses submitAddSn over submitBindSn and shows the add
     * section after a scan.
     */
    private var addSnMode: Boolean = false
    /**
     * Industry category code chosen in the picker; submitAddSn refuses to send while it is empty.
     */
    private var mcc: String = ""
    /**
     * Shown when submit is tapped before queryWillFace has produced a bean; a failed query
     * replaces it with the server's message.
     */
    private var snHint: String = "请填写sn号"
    /**
     * Result of the last successful queryWillFace; while it is null, submit only shows snHint.
     */
    private var willFaceBean: WillFaceBean? = null
    private lateinit var rxPermissions: RxPermissions
    private lateinit var mccPickPopup: MccPickerController
    private var cameraPermissionPopup: PrivacyDialog? = null
    private lateinit var bindSnSuccessPopup: BindSuccessPopup
    private var openFaceTask: OpenFaceTask? = null
    private var willFaceTask: WillFaceTask? = null
    /**
     * Time of the last accepted submit tap, used to drop repeat taps within 2000 ms.
     */
    private var lastSubmitTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.machine_activity_bind_sn)
        setTransparentStatusBar(false)
        initNavigationBar(true, "")
        // Giving the placeholder view the status bar height keeps the content below the
        // transparent status bar.
        val statusBarHeight: Int = DimenUtils.getStatusBarHeight()
        vStatusBar.layoutParams.height = statusBarHeight
        initView()
    }

    private fun initView() {
        // Creates the lateinit helpers that later click and result handlers use without checks.
        rxPermissions = RxPermissions(this)
        bindSnSuccessPopup = BindSuccessPopup(this)
        ActivityTypePopup(this)
        initFaceTasks()
        addSnMode = intent.getBooleanExtra("addSn", false)
        bindSnTitle.text = (if (addSnMode) "加装机具" else "绑定设备")
        initMccPicker()
    }

    /**
     * Sends the serial to the server, stores the reply in willFaceBean and shows or hides the
     * verification rows from it.
     */
    private fun queryWillFace(sn: String) {
        showLoading()
        val map = hashMapOf<String, Any?>()
        map["sn"] = sn
        val body = RequestBodyBuilder.buildRequestBody(map)
        requestWithTransformer(MachineApiHolder.getService().queryWillFace(body), this, object : BaseObserver<ResponseInfo<WillFaceBean>>(this, false) {
            override fun onNext(t: ResponseInfo<WillFaceBean>) {
                dismissLoading()
                if (t.isSuccessResult) {
                    willFaceBean = t.data
                    channelName.text = t.data.channelType?.name
                    willFaceBean?.let {
                        val faceType = it.isFaceType
                        // When the face type id is 200, the verification rows are hidden and the
                        // method returns before verified is overwritten; onClick treats the same
                        // id as the signing path.
                        if (faceType != null && faceType.id == 200) {
                            llFaceVerify.visibility = View.GONE
                            tvVerifyTips.visibility = View.GONE
                            tvTipTitle.visibility = View.GONE
                            return
                        }
                    }
                    // For any other face type, the server's isFace replaces whatever verified held
                    // before, including the value from merchant info.
                    verified = t.data.isFace
                    tvVerify.text = if (verified) "已认证" else "未认证"
                    llFaceVerify.visibility = View.VISIBLE
                    tvVerifyTips.visibility = View.VISIBLE
                    tvTipTitle.visibility = View.VISIBLE
                    return
                } else {
                    // On failure only the hint changes; willFaceBean keeps its previous value.
                    snHint = t.msg
                }
            }
        })
    }

    /**
     * Builds both face tasks and subscribes to merchant info. openFaceTask starts from the
     * verification row, and willFaceTask starts only after screen capture permission comes back
     * under request code 200.
     */
    @SuppressLint("NewApi")
    private fun initFaceTasks() {
        openFaceTask = OpenFaceTask(this, object : ResultCallback {
            override fun onSuccess(photo: String) {
                // Marks the merchant verified and re-enables submit, which an empty scan result
                // may have disabled.
                verified = true
                tvVerify.text = "已认证"
                tvSumbit.alpha = 1.0f
                tvSumbit.isClickable = true
            }

            override fun onStart() {
            }

            override fun onComplete(result: Boolean, result2: Exception) {

            }

        })
        willFaceTask = WillFaceTask(this, object : ResultCallback {
            override fun onSuccess(photo: String) {
                // This task only sets the flag and updates no views.
                verified = true
            }

            override fun onStart() {
            }

            override fun onComplete(result: Boolean, result2: Exception) {
            }

        })
        // The observer is tied to this activity's lifecycle. Each emission resets verified from
        // biometricsFlag and, when the merchant is not verified, passes the real name and the
        // Base64-decoded maussNo to openFaceTask for a later start.
        MerchantRepository.getInstance().merchantInfo.observe(this, Observer {
            verified = it.biometricsFlag
            tvVerify.text = if (verified) "已认证" else "未认证"
            if (!verified) {
                val mauss = String(Base64.decode(it.maussNo ?: "", Base64.DEFAULT))
                openFaceTask?.setUserInfo(it.realName, mauss)
            }
        })
    }

    /**
     * One click handler that dispatches on view id.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.ivScan -> {
                startScanWithPermission()
            }
            R.id.llFaceVerify -> {
                // Tapping the face row does nothing once verified is true.
                if (!verified) {
                    openFaceTask?.start()
                }
            }
            R.id.llMcc -> {
                mccPickPopup.showPicker()
            }
            R.id.tvSumbit -> {

                // A tap 1500 ms after the last accepted one is ignored; one at 2100 ms goes on.
                // The time is stored before any check, so a tap rejected for a missing bean still
                // starts a new 2-second window.
                if (System.currentTimeMillis() - lastSubmitTime < 2000) return
                lastSubmitTime = System.currentTimeMillis()
                if (willFaceBean == null) {
                    showToast(snHint)
                    return
                }
                val faceType = willFaceBean!!.isFaceType
                // Signing path: with id 200, a present willVo whose isWill is false opens
                // SignSureActivity with request code 1000, and onActivityResult continues the
                // submit from there.
                if (faceType != null && faceType.id == 200) {
                    if (willFaceBean?.willVo != null && !willFaceBean!!.willVo!!.isWill) {
                        val intent = Intent(this, SignSureActivity::class.java)
                        val sn = tvSn.text.toString().trim()
                        intent.putExtra("sn", sn)
                        intent.putExtra("bean", willFaceBean)
                        startActivityForResult(intent, 1000)
                    } else {
                        // Without a signing step, add mode submits with an empty order number.
                        if (addSnMode) submitAddSn("") else submitBindSn()
                    }
                } else {
                    // Every other face type requires verified to be true before any request is
                    // sent.
                    if (verified) {
                        if (addSnMode) submitAddSn("") else submitBindSn()
                    } else {
                        showToast("请进行人脸识别")
                    }
                }
            }
        }
    }

    private fun initMccPicker() {
        mccPickPopup = MccPickerController(this)
        // The first level sets both label and code. A chosen second level then replaces both, so
        // the deepest selected level wins.
        mccPickPopup.pickView.setConfirmListener { position, firstItemSelectObj, secondPosition, secondItemSelectObj ->
            if (firstItemSelectObj != null) {
                val merchantMccBean = firstItemSelectObj as MerchantMccBean
                val name = merchantMccBean.name
                mcc = merchantMccBean.mcc
                tvMcc.text = name
                if (secondItemSelectObj != null) {
                    val merchantMccBean1 = secondItemSelectObj as MerchantMccBean
                    val mccLastLevelName = merchantMccBean1.name
                    mcc = merchantMccBean1.mcc
                    tvMcc.setText(mccLastLevelName)
                }
            }
        }
    }

    /**
     * The PRIVACY_SN preference gates camera access. Until it is stored as true, a PrivacyDialog
     * is shown first, and the system permission request runs only if the user accepts. A grant
     * stores the flag so later taps skip the dialog, and the scan starts with request code 100.
     */
    private fun startScanWithPermission() {
        if (PrefUtils.getBoolean("PRIVACY_SN", false)) {
            rxPermissions.request(Manifest.permission.CAMERA).subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        PrefUtils.setBoolean("PRIVACY_SN", granted)
                        ScanUtil.startScan(this@BindSnActivity, 100, null)
                    } else {
                        // A denial leads to a prompt offering the app's system settings page.
                        showCameraSettingsDialog()
                    }
                }
            })
        } else {
            cameraPermissionPopup = PrivacyDialog(this)
            cameraPermissionPopup?.setPermissionType(3)
            // A false result from the dialog ends the flow without asking the system for
            // permission.
            cameraPermissionPopup?.setListener { result ->
                if (result) {

                    rxPermissions.request(Manifest.permission.CAMERA).subscribe(object : Consumer<Boolean> {
                        override fun accept(granted: Boolean) {
                            if (granted) {
                                PrefUtils.setBoolean("PRIVACY_SN", granted)
                                ScanUtil.startScan(this@BindSnActivity, 100, null)
                            } else {
                                showCameraSettingsDialog()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * The sure button closes the popup and opens the application details settings page for this
     * package; cancel only closes it.
     */
    private fun showCameraSettingsDialog() {
        val tipMsgBean = TipMsgBean()
        val tipMsgPopup = TipMsgPopup(this)
        tipMsgBean.tipContent = "缺少相机权限，是否去设置？"
        tipMsgBean.tipTitle = "提示"
        tipMsgBean.tipSure = "去设置"
        tipMsgPopup.bindTipMessage(tipMsgBean)
        tipMsgPopup.setOnSureCancelListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.ll_sure -> {
                        tipMsgPopup.dismiss()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        // startActivity can throw ActivityNotFoundException when nothing handles
                        // the intent; the exception is only printed.
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    R.id.ll_cancel -> {
                        tipMsgPopup.dismiss()
                    }
                }

            }
        })
        tipMsgPopup.showPopupWindow()
    }

    /**
     * Handles three request codes: 100 for the scan result, 1000 for the sign confirmation screen
     * and 200 for the screen capture permission.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val obj: HmsScan? = data?.getParcelableExtra("SCAN_RESULT")
            // A missing result object gives an empty serial. queryWillFace is still called with
            // it, and the submit button is dimmed below.
            val result = obj?.showResult ?: ""
            tvSn.text = result
            queryWillFace(result)
            if (addSnMode) llAddSn.visibility = View.VISIBLE
            // Submit is dimmed to 0.5 alpha and made unclickable for an empty serial, and fully
            // enabled otherwise.
            if (TextUtils.isEmpty(tvSn.text.toString())) {
                tvSumbit.alpha = 0.5f
                tvSumbit.isClickable = false
            } else {
                tvSumbit.alpha = 1.0f
                tvSumbit.isClickable = true
            }
        }
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // The order number from the sign screen is used only in add mode; bind mode
                // ignores it.
                val orderNo = data?.getStringExtra("orderNo") ?: ""
                if (addSnMode) submitAddSn(orderNo) else submitBindSn()
            } else {
                ToastUtils.showShort("认证失败")
            }
        }
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                // After permission is granted, the projection is set up from the returned data and
                // recording begins before willFaceTask starts.
                ScreenRecordManager.setupProjection(resultCode, data!!, null)
                ScreenRecordManager.startRecording()
                willFaceTask?.start()
            } else {
                ToastUtils.showShort("请授权后提交")
            }

        }
    }

    /**
     * Sends the serial with a fixed zfDeviceType of 200. planId and type are added only when an
     * activity type bean is passed; the calls in this screen pass none.
     */
    private fun submitBindSn(activityTypeBean: BindActivityTypeBean? = null) {
        val sn = tvSn.text.toString().trim()
        if (sn.isEmpty()) {
            showToast("请填写sn号")
            return
        }
        val map = hashMapOf<String, Any?>()
        map["sn"] = sn
        map["zfDeviceType"] = 200
        if (activityTypeBean != null) {
            map["planId"] = activityTypeBean.planId
            map["type"] = activityTypeBean.type
        }
        showLoading()
        val body = RequestBodyBuilder.buildRequestBody(map)
        requestWithTransformer(MachineApiHolder.getService().bindSn(body), this, object : BaseObserver<ResponseInfo<BindSnBean>>(this, false) {
            override fun onNext(t: ResponseInfo<BindSnBean>) {
                dismissLoading()
                if (t.isSuccessResult) {

                    // On success, PositionHolder(0) is posted on EventBus before merchant info is
                    // refreshed. The popup is then chosen from the refreshed VIP flags.
                    EventBus.getDefault().post(PositionHolder(0))
                    showLoading()
                    MerchantRepository.getInstance().requestMerchantInfo(false, {
                        dismissLoading()
                        it.value?.let {
                            // Mandatory VIP without super VIP shows a purchase prompt that opens
                            // the main route with toPage 1. Every other case shows the server tips
                            // and opens the main route.
                            if (it.isMandatoryOpenVip) {
                                if (!it.isSuperVip) {
                                    bindSnSuccessPopup.showMessage("购买VIP后，才可正常使用功能", "立即购买SVIP") {
                                        val postcard = ARouter.getInstance().build("/app/main")
                                        postcard.withInt("toPage", 1)
                                        postcard.navigation()
                                    }
                                } else {
                                    bindSnSuccessPopup.showMessage(t.data.tips ?: "") {
                                        ARouter.getInstance().build("/app/main").navigation()
                                    }
                                }
                            } else {
                                bindSnSuccessPopup.showMessage(t.data.tips ?: "") {
                                    ARouter.getInstance().build("/app/main").navigation()
                                }
                            }
                        }
                    }, { dismissLoading() })
                }
            }
        })
    }

    /**
     * Add mode needs both a serial and an mcc code; the request sends them as newSn and mcc
     * together with orderNo, which stays empty unless the sign screen supplied one.
     */
    private fun submitAddSn(orderNo: String) {
        val sn = tvSn.text.toString().trim()
        if (sn.isEmpty()) {
            showToast("请填写sn号")
            return
        }
        if (mcc.isEmpty()) {
            showToast("请选择行业类目")
            return
        }
        val map = hashMapOf<String, Any?>()
        map["newSn"] = sn
        map["mcc"] = mcc
        map["orderNo"] = orderNo
        showLoading()
        val body = RequestBodyBuilder.buildRequestBody(map)
        requestWithTransformer(MachineApiHolder.getService().addSn(body), this, object : BaseObserver<ResponseInfo<BindSnBean>>(this, false) {
            override fun onNext(t: ResponseInfo<BindSnBean>) {
                dismissLoading()
                if (t.isSuccessResult) {

                    showLoading()
                    MerchantRepository.getInstance().requestMerchantInfo(false, {
                        dismissLoading()
                        // Here the event is posted only after merchant info returns, whereas
                        // submitBindSn posts it before the refresh.
                        EventBus.getDefault().post(PositionHolder(0))
                        it.value?.let {
                            // Each popup action finishes this screen; the purchase prompt opens
                            // the svip route first.
                            if (it.isMandatoryOpenVip) {
                                if (!it.isSuperVip) {
                                    bindSnSuccessPopup.showMessage("购买VIP后，才可正常使用功能", "立即购买SVIP") {
                                        ARouter.getInstance().build("/app/svip").navigation()

                                        finish()
                                    }
                                } else {
                                    bindSnSuccessPopup.showMessage("") {
                                        finish()
                                    }
                                }
                            } else {
                                bindSnSuccessPopup.showMessage("") {
                                    finish()
                                }
                            }
                        }
                    }, { dismissLoading() })
                }
            }
        })
    }
}
