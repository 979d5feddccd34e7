/*
 * Collects the first step of an identity check: front and back ID-card photos, the name, number,
 * gender and validity read from them, a business zone and a street address, then sends them in one
 * request. Photo results arrive through two upload callbacks, either already parsed or as a file
 * path that recognizeIdCard sends for recognition, and both paths fill the same fields and text
 * views. The zone comes from ZonePicker, from the cached place on start, or from showStepOneInfo
 * when earlier data is shown. onViewCreated must create the picker before initListeners registers
 * on it, and Next runs validateInput before submitAuthInfo.
 */
package app.auth.di

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.model.ListItemState
import app.auth.api.ApiServiceHolder
import app.auth.mcc.ZonePicker
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.base.BaseFragment
import app.util.ImageLoader
import app.util.ToastUtils
import app.common.merchant.MerchantRepository
import app.image.upload.RequestKt.requestWithTransformer
import app.ocr.capture.OcrUploadPresenter
import com.galbevo.auth.R
import com.galbevo.auth.entity.IdCardResult
import com.galbevo.auth.entity.RepeatBean
import com.galbevo.auth.entity.StepOne
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class AuthStepOneFragment : BaseFragment(), View.OnClickListener {
    /**
     * Validity range from the back of the card; null or empty blocks validateInput.
     */
    private var validDate: String? = null

    private var frontImagePath: String? = null
    private var backImagePath: String? = null
    /**
     * Stays 0 until a front-side result sets 100 or 200 or showStepOneInfo copies one;
     * validateInput treats 0 as not recognized.
     */
    private var gender: Int = 0

    /**
     * 0 means no zone chosen; the picker, the cached place or showStepOneInfo set it.
     */
    private var cityCode: Long = 0
    private var provCode: String? = null
    /**
     * Created in onViewCreated before initListeners uses it; reading it earlier throws because it
     * is lateinit.
     */
    private lateinit var mCityPickPopup: ZonePicker

    /**
     * Asks the server whether this card number is already in use; only a successful reply with a
     * non-empty message shows a toast, and any other reply stays silent apart from the base
     * observer's error handling.
     */
    fun checkIdCardRepeat(idCard: String) {

        val paramsMap = hashMapOf<String, Any>(
            "acctNo" to idCard
        )

        val entity = RequestBodyBuilder.buildRequestBody(paramsMap)
        val observable = ApiServiceHolder.apiService.checkUsableAccount(entity)
        requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<RepeatBean>>(this) {
            override fun onNext(t: ResponseInfo<RepeatBean>) {
                if (t.isSuccessResult()) {
                   t.data.msg?.let { if (it.isNotEmpty()) showToast(t.data.msg.toString()) }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    fun recognizeIdCard(filePath: String, isFront: Boolean) {

        val type: Int =100

        val paramsMap = hashMapOf<String, Any>(
            "filepath" to filePath,
            "isFront" to isFront,
            "type" to type,
        )

        val entity = RequestBodyBuilder.buildRequestBody(paramsMap)
        val observable = ApiServiceHolder.apiService.ocrIdCard(entity)
        requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<IdCardResult>>() {
            override fun onNext(t: ResponseInfo<IdCardResult>) {
                if (t.isSuccessResult()) {
                    // A front result fills name, number and gender and then checks the number; a
                    // back result only sets the validity date. A failed reply changes nothing.
                    if (isFront) {
                        requireView().findViewById<TextView>(R.id.tvName)
                            .setText(t.data.name)
                        requireView().findViewById<TextView>(R.id.tvIdCardNo)
                            .setText(t.data.idcard)
                        // Any value other than the literal, including null, yields 200, so every
                        // successful front result leaves gender non-zero.
                        gender = if (t.data.sex == "男")  100 else 200
                        checkIdCardRepeat(t.data.idcard)
                    } else {
                        validDate = t.data.validDate
                        requireView().findViewById<TextView>(R.id.tvIdCardDate)
                            .setText(t.data.validDate)
                    }
                }
            }
        })
    }



    fun initListeners() {
        // Next button click listener
        requireView().findViewById<HcTextView>(R.id.tvNext).setOnClickListener(this)

        // Zone section click listener
        requireView().findViewById<LinearLayout>(R.id.llZone).setOnClickListener(this)

        // Names are shown together unless they are equal: province A with city B shows AB, while A
        // with A shows just A.
        mCityPickPopup.getPickView().setConfirmListener { position1, cityInfo1, position2, cityInfo2 ->
            val prov = (cityInfo1 as ZoneInfo).name
            val city = (cityInfo2 as ZoneInfo).name
            // Only the city code is sent on submit; provCode is kept alongside it.
            cityCode = (cityInfo2 as ZoneInfo).code
            provCode = (cityInfo1 as ZoneInfo).code.toString()
            if(prov == city){
                requireView().findViewById<TextView>(R.id.tvZone).text = city
            }else{
                requireView().findViewById<TextView>(R.id.tvZone).text = prov + city
            }
        }



        requireView().findViewById<UploadPhotoView>(R.id.frontCertIdCardView).controller
            .callback = (object : OcrUploadPresenter.OcrResultCallback {

                // Keeps the uploaded path; validateInput needs both paths before submitting.
                override fun onUploadSuccess(filepath: String) {

                    frontImagePath = filepath

                }

                // Fills the front fields straight from the parsed bean; a null card number becomes
                // an empty string for the repeat check.
                override fun onIdCardResult(bean: UploadImgBackBean) {
                    requireView().findViewById<TextView>(R.id.tvName)
                        .setText(bean.idCardFrontSide?.name)
                    requireView().findViewById<TextView>(R.id.tvIdCardNo)
                        .setText(bean.idCardFrontSide?.cardNum)

                    gender  = if (bean.idCardFrontSide?.sex == "男") 100 else 200



                    checkIdCardRepeat(bean.idCardFrontSide?.cardNum ?: "")

                }

                // Here the bean gives only a file path, so the path is kept and the server is
                // asked to read the front side.
                override fun onBankCardResult(bean: UploadImgBackBean) {
                    frontImagePath = bean.filepath
                    recognizeIdCard(bean.filepath, true)

                }

                // A failed upload keeps any earlier path, so validation still sees the previous
                // photo.
                override fun onUploadFailed() {

                }
            })
        requireView().findViewById<UploadPhotoView>(R.id.backCertIdCardView).controller
            .callback = (object : OcrUploadPresenter.OcrResultCallback {

                override fun onUploadSuccess(filepath: String) {
                    backImagePath = filepath
                }

                // Only the validity date is taken from the back side; a null date clears
                // validDate, so validation then fails.
                override fun onIdCardResult(bean: UploadImgBackBean) {


                    validDate = bean.idCardBackSide?.validDate
                    requireView().findViewById<TextView>(R.id.tvIdCardDate)
                        .setText(bean.idCardBackSide?.validDate)
                }

                // Same as the front side, but recognition runs with isFront false and fills only
                // the date.
                override fun onBankCardResult(bean: UploadImgBackBean) {
                   backImagePath = bean.filepath
                    recognizeIdCard(bean.filepath, false)
                }

                override fun onUploadFailed() {

                }
            })
    }

    @SuppressLint("CheckResult")
    fun loadPlaceInfo() {

        // Reads the cached place on an I/O thread and applies it on the main thread; stream errors
        // go to PlaceErrorConsumer, and the try only covers building and subscribing the chain.
        try {
            Observable.create(PlaceInfoLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null or empty cached address leaves the address field as it is.
                    it.address?.let { it1 ->
                        if(it1.isNotEmpty()){
                            requireView().findViewById<EditText>(R.id.etAddress).setText(it.address)
                        }

                    }

                    cityCode = it.city.code
                    provCode  = it.prov.code.toString()
                    // Missing names count as empty strings, so only the known part is shown.
                    requireView().findViewById<TextView>(R.id.tvZone).text =  (it.prov?.name?: "")+(it.city?.name?: "")
                }, PlaceErrorConsumer)
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Refills every field from data saved earlier; a null stepOne does nothing.
     */
    fun showStepOneInfo(stepOne: StepOne?) {

        try {
            stepOne?.let {
                ImageLoader.load(it.idCardFrontUrl, requireView().findViewById<UploadPhotoView>(R.id.frontCertIdCardView).photoView)

                ImageLoader.load(it.idCardBackUrl, requireView().findViewById<UploadPhotoView>(R.id.backCertIdCardView).photoView)

                backImagePath = it.idCardBackImg

                frontImagePath = it.idCardFrontImg

                validDate = it.acctValidRange

                requireView().findViewById<TextView>(R.id.tvName).setText(it.realName)
                 requireView().findViewById<TextView>(R.id.tvIdCardNo).setText(it.idCardNo)
                requireView().findViewById<TextView>(R.id.tvIdCardDate).setText(it.acctValidRange)
                gender = it.gender.id
                val code  = it.bizCity?.code

                // A missing city code throws here, which skips the remaining view updates and
                // shows the refresh-failed toast from the catch.
                cityCode = code!!

                val bizProvCode  = it.bizProv?.code

                // only fails into the catch below when the province is missing
                bizProvCode!!.toString()

                requireView().findViewById<TextView>(R.id.tvZone).text =  it.bizProv?.name + it.bizCity?.name

                requireView().findViewById<EditText>(R.id.etAddress).setText(it.addressDetail)
            }

        }catch (e: Exception){
            ToastUtils.showShort("刷新失败，请重新进入")
            e.printStackTrace()
        }
    }

    /**
     * Null paths and date are sent as empty strings; name, number and address are read from the
     * views at the moment of the call.
     */
    fun submitAuthInfo() {
        val paramsMap = HashMap<String, Any>()
        // Populate paramsMap with necessary data
        paramsMap["idcardFrontImg"] = frontImagePath ?: ""
        paramsMap["idcardBackImg"] = backImagePath ?: ""
        paramsMap["realname"] = requireView().findViewById<TextView>(R.id.tvName).text.toString()
        paramsMap["idcardNo"] = requireView().findViewById<TextView>(R.id.tvIdCardNo).text.toString()
        paramsMap["idCardValidRange"] = validDate ?: ""
        paramsMap["gender"] =  gender
        paramsMap["bizCityCode"] = cityCode
        paramsMap["address"] = requireView().findViewById<EditText>(R.id.etAddress).text.toString()
        showLoading()

        val entity = RequestBodyBuilder.buildRequestBody(paramsMap)
        val observable = ApiServiceHolder.apiService.submitStep1(entity)
        requestWithTransformer(observable,this,object : BaseObserver<ResponseInfo<*>>(this){
            override fun onNext(t: ResponseInfo<*>) {
                // On success the name is posted on the event bus as the label of a
                // ListItemState(0, 0), then the activity reloads auth info and merchant info is
                // fetched again.
                if(t.isSuccessResult()){


                  val event =  ListItemState(0,0)
                    event.label = requireView().findViewById<TextView>(R.id.tvName).text.toString()

                    EventBus.getDefault().post(event)

                    (activity as AuthMainActivity).loadAuthInfo(false)
                    MerchantRepository.instance.fetchMerchantInfo()
                }
                // Checked separately from success: code 7000 replaces the reply message and asks
                // the activity for merchant info.
                if(t.code == 7000){
                    t.msg = "认证状态变更"

                    (requireActivity() as AuthMainActivity).requestMerchantInfo()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    // Validation methods
    fun validateInput(): Boolean {
        // Checks run in this order and stop at the first failure with one toast; for example, with
        // both photos but no name, only the name toast appears.
        if (frontImagePath.isNullOrEmpty()) {
            showToast("请上传身份证正面照")
            return false
        }
        if (backImagePath.isNullOrEmpty()) {
            showToast("请上传身份证反面照")
            return false
        }
        if (requireView().findViewById<TextView>(R.id.tvName).text.toString().isEmpty()) {
            showToast("身份证姓名未正常识别")
            return false
        }
        if (requireView().findViewById<TextView>(R.id.tvIdCardNo).text.toString().isEmpty()) {
            showToast("身份证号未正常识别")

            return false
        }
        // Gender is still 0 only when no front result has been applied.
        if (gender == 0) {
            showToast("身份证未正常识别")
            return false
        }
        if (validDate.isNullOrEmpty()) {
            showToast("身份证号背面未正常识别")
            return false
        }
        // Picking a zone, the cached place or showStepOneInfo sets a non-zero code.
        if (cityCode == 0L) {
            showToast("请选择所在地区")
            return false
        }
        if ( requireView().findViewById<EditText>(R.id.etAddress).text.toString().isEmpty()) {
            showToast("请输入详细地址")
            return false
        }
        return true
    }

    /**
     * Next submits only after validation passes; the zone row opens the picker, and any other view
     * id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvNext -> {
                if (validateInput()) {
                    submitAuthInfo()


                }
            }

            R.id.llZone -> {


                mCityPickPopup.showPicker()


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
    ): View? {
        return inflater.inflate(R.layout.auth_fragment_auth_step_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The picker must exist before initListeners registers its confirm listener; loadPlaceInfo
        // fills zone and address asynchronously, so its result may arrive after the listeners are
        // set.
        mCityPickPopup = ZonePicker(this)





            loadPlaceInfo()


        initListeners()

    }

    companion object {
        fun newInstance(): AuthStepOneFragment {
            val fragment = AuthStepOneFragment()
            // An empty Bundle keeps arguments non-null for onCreate.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
