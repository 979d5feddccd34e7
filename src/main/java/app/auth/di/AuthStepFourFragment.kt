/*
 * Drives the fourth step of a merchant authorization flow: the user scans or is given a device SN,
 * the fragment asks the server for that device's face-verification settings, and then submits the
 * SN. loadMachineInfo stores the response in willFace and sets biometricsPassed. onClick reads
 * both to choose a path: the signing-confirmation screen, a direct submit, or a prompt for face
 * recognition. The face task is only built in onViewCreated, so it must exist before setUserInfo
 * or fillStepData can pass it the name and ID number. Results from the scanner, the signing screen
 * and the preview screen all come back through onActivityResult, keyed by request codes 119, 1000
 * and 110.
 */
package app.auth.di

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.api.ApiServiceHolder
import app.auth.model.ListItemState
import app.base.BaseActivity
import app.base.BaseFragment
import app.base.callback.ResultCallback
import app.common.merchant.MerchantRepository
import app.image.upload.RequestKt.requestWithTransformer
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.ToastUtils
import com.galbevo.auth.R
import com.galbevo.auth.entity.StepFour
import com.galbevo.auth.entity.StepOne
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.auth.ui.PreviewActivity
import com.galbevo.commonbase.widget.HcLinearLayout
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.face.task.OpenFaceTask
import com.galbevo.machine.entity.WillFaceBean
import com.galbevo.machine.ui.SignSureActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.tbruyelle.rxpermissions2.RxPermissions
import machine.api.MachineApiHolder
import org.greenrobot.eventbus.EventBus

class AuthStepFourFragment : BaseFragment(), View.OnClickListener {

    /**
     * Time of the last accepted next-step tap; taps within 2000 ms of it are dropped, so a quick
     * double tap cannot start two submissions.
     */
    private var lastClickTime = 0L
    /**
     * Set from StepOne.biometricsFlag, from the server's isFace, by a successful face task, or by
     * RESULT_OK from the signing screen; it gates both submitting and starting face recognition.
     */
    private var biometricsPassed = false
    /**
     * Server response for the current SN; it stays null until loadMachineInfo succeeds, and
     * onClick treats null as no device scanned yet and shows scanHint.
     */
    private var willFace: WillFaceBean? = null
    /**
     * Created in initFaceTask, so it is null before onViewCreated; setUserInfo calls made earlier
     * are skipped by the safe call.
     */
    private var faceTask: OpenFaceTask? = null
    private lateinit var rxPermissions: RxPermissions

    companion object {
        fun newInstance(): AuthStepFourFragment {
            return AuthStepFourFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.auth_fragment_auth_step_four, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initFaceTask()
        bindClickListeners()
    }

    /**
     * Needs the view to exist because it reads views through requireView; the merchant name comes
     * from the repository's current value and is null if that value has not loaded.
     */
    fun initFaceTask() {
        rxPermissions = RxPermissions(requireActivity())
        val tvMerchantName = requireView().findViewById<TextView>(R.id.tvMerchantName)

        val merchantName = MerchantRepository.instance.getMerchantInfo().value?.merchantName
        tvMerchantName.text = merchantName

        faceTask = OpenFaceTask(
            requireActivity() as BaseActivity,
            object : ResultCallback {
                override fun onStart() {}

                // Only success changes state: the flag is set and the label switches to its passed
                // text, so the user can go on to submit without tapping face verify again.
                override fun onSuccess(photo: String) {
                    biometricsPassed = true
                    requireView().findViewById<TextView>(R.id.tvVerify).text = "已认证"
                }

                override fun onComplete(isSuccess: Boolean, ex: Exception) {}
            }
        )
    }

    fun setUserInfo(realName: String, idCardNo: String) {
        faceTask?.setUserInfo(realName, idCardNo)
    }

    fun bindClickListeners() {
        requireView().findViewById<HcTextView>(R.id.tvNextStep).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivScan).setOnClickListener(this)
        requireView().findViewById<HcTextView>(R.id.tvLastStep).setOnClickListener(this)
        requireView().findViewById<HcLinearLayout>(R.id.llFaceVerify).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvNextStep -> {
                if (System.currentTimeMillis() - lastClickTime < 2000) {
                    return
                }
                lastClickTime = System.currentTimeMillis()

                // When isFaceType id is 200, the path depends on willVo.isWill and
                // biometricsPassed is not checked; for any other type, submitting needs both a
                // non-empty SN and passed biometrics.
                willFace?.let {
                    val isFaceType = it.isFaceType?.id == 200
                    val willVo = it.willVo

                    if (isFaceType) {
                        // Only an explicit false matches here; a null willVo or a null isWill
                        // falls through to submitAuthInfo.
                        if (willVo?.isWill == false) {
                            val intent = Intent(requireActivity(), SignSureActivity::class.java)
                            val sn = requireView().findViewById<TextView>(R.id.tvSn).text.toString().trim()
                            intent.putExtra("sn",sn)
                            intent.putExtra("bean",it)
                            // onActivityResult submits when code 1000 returns RESULT_OK and shows
                            // a toast for any other result.
                            startActivityForResult(intent,1000)
                        } else {
                            submitAuthInfo()
                        }
                    } else if (checkSn() && biometricsPassed) {
                        submitAuthInfo()
                    } else {
                        showToast("请进行人脸识别")
                    }
                } ?: run {
                    showToast(scanHint)
                }



            }
            R.id.ivScan -> {
                // Scanning starts only after camera permission is granted, and a denial does
                // nothing; onActivityResult matches request code 119 to read the scan.
                rxPermissions.request(Manifest.permission.CAMERA).subscribe { granted ->
                    if (granted) {
                        ScanUtil.startScan(requireActivity(), 119, null)
                    }
                }
            }
            R.id.tvLastStep -> {
                // This fragment changes no state here; going back is left to whichever EventBus
                // subscriber handles ListItemState(1, 2).
                EventBus.getDefault().post(ListItemState(1, 2))
            }
            R.id.llFaceVerify -> {
                // Face recognition starts only when an SN is present and biometrics have not yet
                // passed, so tapping again after verifying does nothing.
                if (checkSn() && !biometricsPassed) {
                    faceTask?.start()
                }
            }
        }
    }

    fun setMerchantName(merName: String) {
        requireView().findViewById<TextView>(R.id.tvMerchantName).text = merName
    }


    /**
     * Restores saved data: the merchant name and the machine lookup come from stepFour when it is
     * present, while the biometric flag, its label and the face-task user info always come from
     * stepOne. Any exception, including requireView failing once the view is gone, is caught and
     * ignored.
     */
    fun fillStepData(stepFour: StepFour?, stepOne: StepOne) {
        try {
            if (stepFour != null) {
                requireView().findViewById<TextView>(R.id.tvMerchantName).text = stepFour.merchantName

                if (!stepFour.sn.isNullOrEmpty()) {
                    loadMachineInfo(stepFour.sn)
                }
            }

            biometricsPassed = stepOne.biometricsFlag
            requireView().findViewById<TextView>(R.id.tvVerify).text = if (biometricsPassed) "已认证" else "未认证"
            faceTask?.setUserInfo(stepOne.realName, stepOne.idCardNo)
        } catch (e: Exception) {

        }
    }

    /**
     * Shown when next is tapped before willFace is set; a failed machine lookup replaces it with
     * the server's message.
     */
    private var scanHint = "请扫描设备SN号"

    /**
     * A null or empty SN returns before touching the view or the network. The SN is written to
     * tvSn even if the query later fails, so checkSn will pass on it.
     */
    fun loadMachineInfo(sn: String?) {
        if (sn.isNullOrEmpty()) return
        view?.findViewById<TextView>(R.id.tvSn)?.text = sn
        val params = hashMapOf<String, Any>()
        params["sn"] = sn
        showLoading()

        val requestBody = RequestBodyBuilder.buildRequestBody(params)

        val observable = MachineApiHolder.getService().queryWillFace(requestBody)
        requestWithTransformer(observable, this,
            object : BaseObserver<ResponseInfo<WillFaceBean>>(this, false) {
                override fun onNext(t: ResponseInfo<WillFaceBean>) {
                    dismissLoading()

                    if (t.isSuccessResult) {
                        willFace = t.data

                        // For type id 200 the face row is hidden and biometricsPassed is left
                        // unchanged, because onClick does not check it for that type; for other
                        // types the flag is taken from the server's isFace.
                        if (t.data.isFaceType?.id == 200) {

                            requireView().findViewById<HcLinearLayout>(R.id.llFaceVerify).visibility = View.GONE
                        }else{
                            requireView().findViewById<HcLinearLayout>(R.id.llFaceVerify).visibility = View.VISIBLE
                            biometricsPassed = t.data.isFace
                            requireView().findViewById<TextView>(R.id.tvVerify).text=if (biometricsPassed) "已认证" else "未认证"
                        }
                        // The channel row is shown only when the channel type has a non-empty
                        // name.
                        if (t.data?.channelType?.name.isNullOrEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.llChannel).visibility = View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.llChannel).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvChannelTypeName).text =
                                t.data?.channelType?.name
                        }
                    } else {
                        // A failed lookup leaves willFace with its earlier value, so the next tap
                        // shows this message only if no earlier lookup succeeded.
                        scanHint = t.msg
                    }
                }
            })
    }

    /**
     * Sends only the SN shown in tvSn. On success it opens PreviewActivity with code 110, and a
     * RESULT_OK from it finishes the host activity.
     */
    fun submitAuthInfo() {
        if (!checkSn()) return

        val params = hashMapOf<String, Any>()
        params["sn"] = requireView().findViewById<TextView>(R.id.tvSn).text.toString()
        showLoading()

        val requestBody = RequestBodyBuilder.buildRequestBody(params)
        val service = ApiServiceHolder.getApiService()
        requestWithTransformer(service.submitStep4(requestBody), this,
            object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    if (t.isSuccessResult) {
                        startActivityForResult(Intent(context, PreviewActivity::class.java),110)
                    }
                    // Code 7000 replaces the message text and asks the host to reload merchant
                    // info; this requires the host activity to be AuthMainActivity, since the cast
                    // is unchecked.
                    if (t.code == 7000) {
                        t.msg = "认证状态变更"
                        (requireActivity() as AuthMainActivity).requestMerchantInfo()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * Returns false and shows a toast only when tvSn is empty; text made only of whitespace counts
     * as filled.
     */
    fun checkSn(): Boolean {
        return if (requireView().findViewById<TextView>(R.id.tvSn).text.toString().isEmpty()) {
            showToast("请填写设备SN号")
            false
        } else {
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 119 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Reads the scan result from the SCAN_RESULT extra; a missing result becomes an
                // empty SN, which loadMachineInfo ignores.
                val obj: HmsScan? = data.getParcelableExtra("SCAN_RESULT")
                val sn = obj?.showResult ?: ""
                loadMachineInfo(sn)
            }
        }else if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            requireActivity().finish()
        }
        // This check is separate from the chain above. For code 1000, RESULT_OK submits and marks
        // the face check as done, and any other result shows a failure toast.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                submitAuthInfo()
                willFace?.isFace=false
                biometricsPassed=true
            } else {
                ToastUtils.showShort("认证失败")
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
