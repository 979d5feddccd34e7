/*
 * Drives the second merchant-authentication step. The user picks a merchant type, uploads license,
 * shop, ID card and bank card photos, chooses an MCC and a zone, and the fragment sends everything
 * in one request. Upload widgets report through OcrUploadPresenter callbacks: they store returned
 * file paths in fields and, for the license, bank card and ID card, start OCR requests whose
 * results fill more fields and views. submit() reads those fields plus the card number and phone
 * edit texts. updateMerchantTypeView must run after every merchantType change, and fillStepTwoData
 * restores a saved draft into both fields and views.
 */
package app.auth.di

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.galbevo.auth.R
import com.galbevo.auth.entity.IdCardResult
import com.galbevo.auth.entity.LicenseOrcResult
import com.galbevo.melrevan.entity.MerchantMccBean
import com.galbevo.auth.entity.StepTwo
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbase.entity.CommonEnum
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import app.auth.api.ApiServiceHolder
import app.auth.model.ListItemState
import app.auth.mcc.MccPicker
import app.auth.mcc.ZonePicker
import app.base.BaseFragment
import app.common.merchant.MerchantRepository
import app.image.upload.AppResources
import app.image.upload.StaticResourceRepo
import app.image.upload.RequestKt.requestWithTransformer
import app.net.BaseObserver
import app.ocr.capture.OcrUploadPresenter
import app.net.RequestBodyBuilder
import i.n.b.popup.WheelPickerDialog.OnConfirmListener
import app.util.CommonUtils
import app.util.DimenUtils
import app.util.ImageLoader
import app.util.ToastUtils
import kotlinx.android.synthetic.main.auth_fragment_auth_step_two.*
import org.greenrobot.eventbus.EventBus

/**
 * 认证步骤二：上传图片、地址、MCC等
 */
class AuthStepTwoFragment : BaseFragment(), View.OnClickListener {
    /**
     * 各种POPWindow
     */
    private lateinit var cityPickPopup: ZonePicker
    /**
     * Created anew on every click of the MCC row in onClick, so the picker always gets the
     * merchant type current at that moment; nothing else reads it.
     */
    private lateinit var mccPickPopup: MccPicker

    /**
     * Loaded asynchronously in onViewCreated. updateMerchantTypeView reads it at the moment it
     * runs, so while it is null the resValue == "1" checks fail and the settlement chooser stays
     * hidden. A value that arrives later takes effect on the next type change or draft restore.
     */
    private var settleTypeBean: StaticCommonBean? = null
    /**
     * Its resValue is the URL opened by the download link; while null, onClick passes an empty
     * string and openUrl does nothing.
     */
    private var agreementBean: StaticCommonBean? = null
    /**
     * 认证结果字段
     * 1. 部分字段会被重复验证，所以这里缓存一下
     * 2. 最终提交的数据都可以从这里取
     */
    private var bankCardResult: BankCardResult? = null      //银行卡信息
    /**
     * Set by onActivityResult for request code 200. Cleared together with zoneInfo when a newly
     * recognised bank name differs from the one shown. submit sends its bankName as zbankName.
     */
    private var branchBankInfo: BranchBankInfo? = null     //支行信息
    /**
     * Set from the second column of the zone picker, and cleared alongside branchBankInfo when the
     * recognised bank changes.
     */
    private var zoneInfo: ZoneInfo? = null                 //省市区
    /**
     * Non-null is what checkAllInfo demands for types above 100, and what makes hcLicense visible
     * for types 200 and 300. Its fields are copied one by one into the submit request.
     */
    private var licenseResult: LicenseOrcResult? = null    //营业执照信息
    /**
     * Nullable, unlike the other image paths; checkBankInfo rejects null or empty before submit
     * falls back to "".
     */
    private var bankCardImg: String? = null                //银行卡图片
    /**
     * The simple code is used when the type is 100 or lower, the complex one above 100. Keeping
     * both lets a tab switch restore each group's earlier choice. For example, pick an MCC under
     * 300, switch to 100 and the label clears; switch to 200 and the complex code is looked up
     * again.
     */
    private var mccCodeSimple = ""                        //简单MCC
    private var mccCodeComplex = ""                       //复杂MCC
    /**
     * Path returned by license OCR or by the draft, not the locally picked file.
     */
    private var licenseImg = ""                           //营业执照图片
    /**
     * When all three shop photo paths are empty, the type is 100 and the activity does not force
     * the pictures, Next skips checkAllInfo.
     */
    private var shopGatePic = ""                          //店铺门头照
    private var shopInsidePic = ""                        //店铺内景照
    private var cashierDeskPic = ""                       //店铺收银照
    /**
     * One of 100, 200 or 300, set by the tabs or by the draft. The default 100 decides the layout
     * on first draw, and the > 100 comparisons group 200 with 300.
     */
    private var merchantType = 100                        //商户类型
    /**
     * The o-prefixed fields and businessScope reach the request only when the type is not 100 and
     * rbSettle22 is checked.
     */
    private var oAcctFrontImg = ""                            //身份证前照
    private var oAcctBackImg = ""                             //身份证反照
    private var oPrivateAuthImg = ""                          //经营授权书
    private var oPersonAcctValidRange = ""                        //身份证效期
    private var oPersonAcctNo = ""                            //身份证号码
    private var oPersonName = ""                              //身份证姓名
    private var businessScope = ""                            //经营范围
    /**
     * Remembers that an earlier layout pass saw the keyboard up, so the closing edge is handled
     * once per open.
     */
    private var keyboardVisible = false                       //元素键盘是否出现

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {

        }
    }

    companion object {
        /**
         * Returns a fragment with an empty argument bundle; its state arrives later through
         * fillStepTwoData and the upload callbacks.
         */
        fun newInstance(): AuthStepTwoFragment {
            val fragment = AuthStepTwoFragment()
            val args = Bundle()


            fragment.arguments = args
            return fragment
        }
    }

    //region========================Data=============================

    fun setLicenseResult(result: LicenseOrcResult?) {
        // Only stores the result. The license text views are refreshed separately by
        // fillLicenseInfo, and hcLicense visibility is decided by updateMerchantTypeView reading
        // this field.
        this.licenseResult = result
    }

    fun openUrl(url: String?) {
        // A null or empty URL returns without starting anything; otherwise an ACTION_VIEW intent
        // lets the system choose the handler.
        if (url.isNullOrEmpty()) {
            return
        }
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    /**
     * Looks up the bank for the typed card number; the keyboard-close listener in initViews
     * triggers it. On success the cached result is always replaced, so the bank id sent later
     * follows this lookup. Unlike the OCR paths, it leaves zoneInfo and branchBankInfo untouched.
     */
    private fun queryBankCard() {
        val params = HashMap<String, Any>()
        params["cardNo"] = etBankCardNo.text.toString()
        val requestBody = RequestBodyBuilder.buildRequestBody(params)
        val observable = ApiServiceHolder.apiService.queryBankCardBin(requestBody)
        requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
            override fun onNext(t: ResponseInfo<BankCardResult>) {
                if (t.isSuccessResult()) {
                    // The label is rewritten only when the trimmed names differ; a cached "Bank A
                    // " and a returned "Bank A" compare equal, and the label stays.
                    if (t.data.bankName.trim() != bankCardResult?.bankName?.trim()) {
                        tvBankName.text = t.data.bankName
                    }
                    bankCardResult = t.data
                }
            }
        })
    }

    //识别银行卡（银行卡银行类型）
    fun recognizeBankCard(filePath: String) {
        // Sends the uploaded file path for bank card OCR. On success it caches the result and
        // fills the card number and bank name.
        val params = HashMap<String, Any>()
        params["filepath"] = filePath
        showLoadingWithText("识别中")
        val observable = ApiServiceHolder.apiService.ocrBankCard(RequestBodyBuilder.buildRequestBody(params))
        requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<BankCardResult>>(this) {
            override fun onNext(t: ResponseInfo<BankCardResult>) {
                if (t.isSuccessResult()) {
                    bankCardResult = t.data
                    // An empty label means nothing was shown before, so nothing is cleared. When a
                    // shown name differs from the recognised one, zone and branch are dropped so a
                    // branch chosen for the earlier bank is not sent with the new card.
                    if (!TextUtils.isEmpty(tvBankName.text.toString())) {
                        if (tvBankName.text.trim() != t.data.bankName.trim()) {
                            zoneInfo = null
                            branchBankInfo = null
                        }
                    }
                    etBankCardNo.setText(t.data.bankcardNo)
                    tvBankName.text = t.data.bankName
                }
            }
        })
    }

    //识别身份证（证件姓名、号码、效期）
    fun recognizeIdCard(filePath: String, isFront: Boolean) {
        // isFront selects the side. The front fills the ID number and name, and the back fills the
        // validity range. The results go only into fields, with no view updated, and the type
        // value 300 is sent as given.
        val params = java.util.HashMap<String, Any>()
        params["filepath"] = filePath
        params["isFront"] = isFront
        params["type"] = 300
        val requestBody = RequestBodyBuilder.buildRequestBody(params)
        val observable = ApiServiceHolder.apiService.ocrIdCard(requestBody)
        requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<IdCardResult>>() {
            override fun onNext(t: ResponseInfo<IdCardResult>) {
                if (t.isSuccessResult()) {
                    if (isFront) {
                        oPersonAcctNo = t.data!!.idcard
                        oPersonName = t.data.name
                    } else {
                        oPersonAcctValidRange = t.data!!.validDate
                    }
                }
            }
        })
    }

    //识别营业执照
    fun recognizeLicense(filePath: String) {
        val params = java.util.HashMap<String, Any>()
        params["filepath"] = filePath
        // Falls back to an empty merchant id when the repository holds no merchant info yet.
        val merchantId: String =
            MerchantRepository.instance.merchantInfo?.value?.merchantId ?: ""
        params["merchantId"] = merchantId
        showLoadingWithText("识别中")
        val observable = ApiServiceHolder.apiService.ocrBizLicense(RequestBodyBuilder.buildRequestBody(params))
        requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<LicenseOrcResult>>(this) {
            override fun onNext(t: ResponseInfo<LicenseOrcResult>) {
                if (t.isSuccessResult()) {
                    setLicenseResult(t.data)
                    // licenseImg comes from the OCR response rather than the uploaded path, so
                    // submit sends the path the server returned.
                    licenseImg = t.data!!.licenseImg
                    fillLicenseInfo(t.data)
                }
            }
        })
    }

    //根据mcc查询mcc信息
    fun loadMccName(mcc: String) {
        // Fetches the MCC list for parent "9999" and writes into tvMcc the name of each entry
        // whose mcc, as a string, equals the argument. When several match, the last one wins. With
        // no match, tvMcc keeps its previous text.
        val params = java.util.HashMap<String, Any>()
        params["parent"] = "9999"
        // Maps the type to a request group. For example, type 300 or 200 sends 200, and type 100
        // sends 100.
        params["merchantType"] = if (currentMerchantType() > 100) 200 else 100
        val requestBody = RequestBodyBuilder.buildRequestBody(params)
        val observable = ApiServiceHolder.apiService.queryMcc(requestBody)
        requestWithTransformer(
            observable,
            this,
            object : BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>>() {
                override fun onNext(t: ResponseInfo<ArrayList<MerchantMccBean>>) {
                    if (t.isSuccessResult()) {
                        for (i in t.data) {
                            if (i.mcc.toString() == mcc) {
                                tvMcc.text = i.name
                            }
                        }
                    }
                }
            })
    }

    fun currentMerchantType() = merchantType
    //endregion

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.auth_fragment_auth_step_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must be created before initViews, which registers the zone picker's confirm listener; a
        // lateinit read before assignment would throw.
        cityPickPopup = ZonePicker(this)
        // Runs before the static resources arrive, so this first layout pass sees settleTypeBean
        // as null.
        initViews()
        //读取结算类型开关和授权书下载地址
        StaticResourceRepo.loadResources(object : StaticResourceRepo.ResourceCallback {
            // Only stores the two beans; no view is refreshed here.
            override fun onLoaded(resources: AppResources) {
                settleTypeBean = resources.openNotSelfSettle
                agreementBean = resources.settlePrivateImg
            }
        })
    }

    //region========================UI界面=============================

    fun bindUploadViews() {
        // Wires each upload widget to the field it fills. In every slot, onBankCardResult carries
        // the picked file's path. onUploadSuccess and onIdCardResult add data only for the ID card
        // slots 5 and 6.
        shopView1.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
            override fun onBankCardResult(bean: UploadImgBackBean) {
                // The license slot stores no path itself; recognizeLicense fills licenseImg from
                // the OCR response.
                recognizeLicense(bean.filepath!!)
            }

            override fun onUploadSuccess(filepath: String) {}
            override fun onIdCardResult(bean: UploadImgBackBean) {}
            override fun onUploadFailed() {}
        })
        shopView2.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
            override fun onBankCardResult(bean: UploadImgBackBean) {
                // Shop door, interior and cashier slots just record their paths, which
                // checkAllInfo later requires to be non-empty.
                shopGatePic = bean.filepath!!
            }

            override fun onUploadSuccess(filepath: String) {}
            override fun onIdCardResult(bean: UploadImgBackBean) {}
            override fun onUploadFailed() {}
        })
        shopView3.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
            override fun onBankCardResult(bean: UploadImgBackBean) {
                shopInsidePic = bean.filepath!!
            }

            override fun onUploadSuccess(filepath: String) {}
            override fun onIdCardResult(bean: UploadImgBackBean) {}
            override fun onUploadFailed() {}
        })
        shopView4.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
            override fun onBankCardResult(bean: UploadImgBackBean) {
                cashierDeskPic = bean.filepath!!
            }

            override fun onUploadSuccess(filepath: String) {}
            override fun onIdCardResult(bean: UploadImgBackBean) {}
            override fun onUploadFailed() {}
        })
        shopView5.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
            override fun onUploadSuccess(filepath: String) {
                oAcctFrontImg = filepath
            }

            // The front ID fields can be filled both here, from the presenter's own result, and by
            // recognizeIdCard started below; whichever response lands last wins. A missing number
            // or name becomes "".
            override fun onIdCardResult(result: UploadImgBackBean) {
                setOPersonAcctNo(if (result.idCardFrontSide?.cardNum != null) result.idCardFrontSide!!.cardNum else "")
                setOPersonName(if (result.idCardFrontSide?.name != null) result.idCardFrontSide!!.name else "")
            }

            override fun onBankCardResult(bean: UploadImgBackBean) {
                setOAcctFrontImg(bean.filepath!!)
                // Stores the path first, so the image counts as uploaded even if the OCR request
                // fails.
                recognizeIdCard(bean.filepath!!, true)
            }

            override fun onUploadFailed() {}
        })
        shopView6.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
            override fun onUploadSuccess(filepath: String) {
                setOAcctBackImg(filepath)
            }

            override fun onIdCardResult(result: UploadImgBackBean) {
                // Back side: only the validity range is read, with "" when absent.
                setOPersonAcctValidRange(if (result.idCardBackSide?.validDate != null) result.idCardBackSide!!.validDate else "")
            }

            override fun onBankCardResult(bean: UploadImgBackBean) {
                setOAcctBackImg(bean.filepath!!)
                recognizeIdCard(bean.filepath!!, false)
            }

            override fun onUploadFailed() {}
        })
        shopView7.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
            override fun onBankCardResult(bean: UploadImgBackBean) {
                setOPrivateAuthImg(bean.filepath!!)
                // Once the authorisation letter is uploaded, the link to download its template is
                // hidden.
                tvDownFile.visibility = View.GONE
            }

            override fun onUploadSuccess(filepath: String) {}
            override fun onIdCardResult(bean: UploadImgBackBean) {}
            override fun onUploadFailed() {}
        })
    }

    //关联界面和数据
    fun initViews() {
        // Lays out the default type before the listeners are attached, so the first screen matches
        // merchantType 100.
        updateMerchantTypeView()
        bindUploadViews()
        //点击事件
        tvLastStep.setOnClickListener(this)
        tvNextStep.setOnClickListener(this)
        tvDownFile.setOnClickListener(this)
        tvBusiness1.setOnClickListener(this)
        tvBusiness2.setOnClickListener(this)
        tvBusiness3.setOnClickListener(this)
        llMcc.setOnClickListener(this)
        llZone.setOnClickListener(this)
        // Only the second and fourth arguments are used. The province name is shown once when it
        // equals the city name: "Beijing" and "Beijing" show "Beijing", while "Guangdong" and
        // "Shenzhen" show "GuangdongShenzhen".
        cityPickPopup.getPickView().setConfirmListener { _, cityInfo1, _, cityInfo2 ->
            val prov = (cityInfo1 as ZoneInfo).name
            zoneInfo = cityInfo2 as ZoneInfo
            requireView().findViewById<TextView>(R.id.tvZone).text = if (prov == zoneInfo?.name) prov else prov + zoneInfo?.name
        }
        //上传图片回调
        bankCardView.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
            override fun onUploadSuccess(filepath: String) {
                this@AuthStepTwoFragment.bankCardImg = filepath
            }

            // Here the bank card OCR arrives in backBean. Only the label is trimmed, so a returned
            // name with trailing spaces counts as different and clears zone and branch.
            override fun onIdCardResult(result: UploadImgBackBean) {
                bankCardResult = result.backBean
                if (!TextUtils.isEmpty(tvBankName.text.toString())) {
                    if (tvBankName.text.trim() != result.backBean?.bankName) {
                        zoneInfo = null
                        branchBankInfo = null
                    }
                }
                etBankCardNo.setText(result.backBean?.bankcardNo)
                tvBankName.text = result.backBean?.bankName
            }

            override fun onBankCardResult(bean: UploadImgBackBean) {
                // The path is stored before OCR starts. checkBankInfo then passes its image check
                // even if recognition fails, but bankCardResult stays null.
                this@AuthStepTwoFragment.bankCardImg = bean.filepath!!
                recognizeBankCard(bean.filepath!!)
                ImageLoader.loadImage(bean.uri, shopView8.photoView)
            }

            override fun onUploadFailed() {}

        })
        shopView8.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
            override fun onUploadSuccess(filepath: String) {
                this@AuthStepTwoFragment.bankCardImg = filepath
            }

            override fun onIdCardResult(result: UploadImgBackBean) {
                bankCardResult = result.backBean
                if (!TextUtils.isEmpty(tvBankName.text.toString())) {
                    if (tvBankName.text.trim() != result.backBean?.bankName) {
                        zoneInfo = null
                        branchBankInfo = null
                    }
                }
                etBankCardNo.setText(result.backBean?.bankcardNo)
                tvBankName.text = result.backBean?.bankName
            }

            override fun onBankCardResult(bean: UploadImgBackBean) {
                this@AuthStepTwoFragment.bankCardImg = bean.filepath!!
                recognizeBankCard(bean.filepath!!)
                ImageLoader.loadImage(bean.uri, bankCardView.photoView)
            }

            override fun onUploadFailed() {}

        })
        //监听键盘是否出现，如果出现的时候元素离开则认为输入完毕去查银行卡 类型
        etBankCardNo.getViewTreeObserver().addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Treats the keyboard as shown when more than a third of the root height lies below
            // the visible frame. With a root of 2400, a bottom of 1400 hides 1000 > 800, so it is
            // shown; a bottom of 2300 hides 100, so it is not.
            override fun onGlobalLayout() {
                //判断窗口可见区域大小
                val rect = Rect()
                requireActivity().window.decorView.getWindowVisibleDisplayFrame(rect)
                //获取屏幕的高度
                val screenHeight: Int = requireActivity().window.decorView.rootView.height
                //判断键盘是否处于弹起状态
                val isKeyboardShown = screenHeight - rect.bottom > screenHeight / 3
                if (isKeyboardShown) {
                    //弹起
                    keyboardVisible = true
                } else {
                    //下落（收起）
                    if (keyboardVisible) {
                        // On the closing edge, a query runs only if the card field still has focus
                        // and holds at least 16 characters; 15 digits trigger nothing.
                        if (etBankCardNo.isFocused && etBankCardNo.text.toString().length >= 16) {
                            queryBankCard()
                        }
                        // Reset so the next query needs another open-then-close cycle.
                        keyboardVisible = false
                    }
                }
            }
        })
    }

    fun bindSettleTypeListener() {
        // Decides by the checked button's position in the group rather than its id, so it depends
        // on layout order. Position 1 shows both settlement sections and hides bankCardView; any
        // other position reverses that. Each call replaces the previous listener.
        rgSettleType1.setOnCheckedChangeListener { group: RadioGroup, checkId: Int ->
            if (group.indexOfChild(group.findViewById<RadioButton>(checkId)) == 1) {
                llSettlement1.visibility = View.VISIBLE
                llSettlement2.visibility = View.VISIBLE
                bankCardView.visibility = View.GONE
            } else {
                llSettlement1.visibility = View.GONE
                llSettlement2.visibility = View.GONE
                bankCardView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Restyles the three tabs, sets the license tip and toggles sections for the current type.
     * Types 300 and 200 share the settlement logic, and type 100 hides every settlement part. Any
     * other value changes nothing.
     */
    fun updateMerchantTypeView() {
        when (currentMerchantType()) {
            300 -> {
                styleSelectedTab(tvBusiness1)
                styleUnselectedTab(tvBusiness2)
                styleUnselectedTab(tvBusiness3)
                tvLicenseTip.text = "营业执照上的主体类型一般为有限公司，有限责任公司。"
                shopView1.visibility = View.VISIBLE
                tvShopTitle.text = "经营信息"
                // With the switch at "1" the chooser appears. Because the change listener fires
                // only on a change, an rbSettle22 that is already checked gets its layout applied
                // directly here.
                if (settleTypeBean?.resValue == "1") {
                    llSettlementType.visibility = View.VISIBLE
                    bindSettleTypeListener()
                    val rb = rbSettle22
                    if (rb.isChecked) {
                        bankCardView.visibility = View.GONE
                        llSettlement1.visibility = View.VISIBLE
                        llSettlement2.visibility = View.VISIBLE
                    }
                } else {
                    llSettlementType.visibility = View.GONE
                    llSettlement1.visibility = View.GONE
                    llSettlement2.visibility = View.GONE
                }

                // The license detail block appears only after a license result exists, from OCR or
                // from the draft.
                if (licenseResult == null) {
                    hcLicense.visibility = View.GONE
                } else {
                    hcLicense.visibility = View.VISIBLE
                }
            }

            200 -> {
                styleSelectedTab(tvBusiness2)
                styleUnselectedTab(tvBusiness1)
                styleUnselectedTab(tvBusiness3)
                tvLicenseTip.text = "营业执照上的主体类型一般为个体户、个体工商户，个体经营。"
                shopView1.visibility = View.VISIBLE
                // Unlike type 300, type 200 first forces bankCardView visible; the settlement
                // branch below may hide it again.
                bankCardView.visibility = View.VISIBLE
                tvShopTitle.text = "经营信息"
                if (settleTypeBean?.resValue == "1") {
                    llSettlementType.visibility = View.VISIBLE
                    bindSettleTypeListener()
                    val rb = rbSettle22
                    if (rb.isChecked) {
                        bankCardView.visibility = View.GONE
                        llSettlement1.visibility = View.VISIBLE
                        llSettlement2.visibility = View.VISIBLE
                    }
                } else {
                    llSettlementType.visibility = View.GONE
                    llSettlement1.visibility = View.GONE
                    llSettlement2.visibility = View.GONE
                }
                if (licenseResult == null) {
                    hcLicense.visibility = View.GONE
                } else {
                    hcLicense.visibility = View.VISIBLE
                }
            }

            100 -> {
                styleSelectedTab(tvBusiness3)
                styleUnselectedTab(tvBusiness2)
                styleUnselectedTab(tvBusiness1)
                tvLicenseTip.text = "依据法律法规和相关监管规定免于办理工商注册等级，无营业执照的实体特约商户。"
                // INVISIBLE rather than GONE, so the license slot still takes its space in the
                // layout.
                shopView1.visibility = View.INVISIBLE
                llSettlementType.visibility = View.GONE
                llSettlement1.visibility = View.GONE
                llSettlement2.visibility = View.GONE
                bankCardView.visibility = View.VISIBLE
                hcLicense.visibility = View.GONE
                // The host must be AuthMainActivity. Its forceUpdateCompany3Pictures flag drops
                // the optional suffix from the title, matching the Next-button rule in onClick
                // that then demands the three shop photos.
                val activity = requireActivity() as AuthMainActivity
                if (activity.forceUpdateCompany3Pictures) {
                    tvShopTitle.text = "经营信息"
                } else {
                    tvShopTitle.text = "经营信息（选填）"
                }
            }
        }
    }

    /**
     * Outline style for tabs not chosen. It differs from styleSelectedTab only in stroke, fill and
     * text colours.
     */
    fun styleUnselectedTab(view: HcTextView) {
        view.setStrokeColor(DimenUtils.getColor(R.color.common_color_FF797373))
        view.setStrokeWidth(DimenUtils.getDimen(R.dimen.dp_0_5).toFloat())
        view.setSolidColor(DimenUtils.getColor(R.color.white))
        view.setTextColor(DimenUtils.getColor(R.color.custom_txt_color))
        view.refreshStyle()
    }

    fun styleSelectedTab(view: HcTextView) {
        view.setStrokeColor(DimenUtils.getColor(R.color.common_theme_color))
        view.setStrokeWidth(DimenUtils.getDimen(R.dimen.dp_0_5).toFloat())
        view.setSolidColor(DimenUtils.getColor(R.color.common_theme_color))
        view.setTextColor(DimenUtils.getColor(R.color.white))
        view.refreshStyle()
    }

    fun fillLicenseInfo(result: LicenseOrcResult?) {
        // Caches the business scope for submit. A null result blanks every license text view and
        // sets the scope to "".
        businessScope = result?.businessScope ?: ""
        if (currentMerchantType() == 100) {
            hcLicense.visibility = View.GONE
        } else {
            hcLicense.visibility = View.VISIBLE
        }
        //认证主体信息
        tvLicenseName.text = result?.licenseName
        tvLicenseNo.text = result?.licenseRegNo
        tvLicenseStartTime.text = result?.license_reg_time
        tvLicenseEndTime.text = result?.license_valid_time
        edtLicenseAddress.setText(result?.license_address)
    }

    /**
     * Restores a saved draft; null data leaves everything as it is. The type is set and the layout
     * refreshed first, so the MCC branch below picks the right code group. Any exception is shown
     * as a toast, and steps not yet reached are skipped.
     */
    fun fillStepTwoData(data: StepTwo?, merchantTypeBean: CommonEnum) {
        try {
            if (data != null) {
                //初始化商户类型
                merchantType = merchantTypeBean.id
                updateMerchantTypeView()
                //实名信息
                tvName.text = data.realName
                //银行卡信息
                bankCardImg = data.settleCardImg
                if (!data.settleCardUrl.isNullOrEmpty()) {
                    ImageLoader.loadImage(data.settleCardUrl, bankCardView.photoView)
                    ImageLoader.loadImage(data.settleCardUrl, shopView8.photoView)
                }
                if (!data.settleCardNo.isNullOrEmpty()) {
                    etBankCardNo.setText(data.settleCardNo)
                    tvBankName.text = data.bankName
                    // Rebuilt from the draft so checkBankInfo passes without a new OCR run.
                    bankCardResult = BankCardResult(data.bank, data.bankName, data.settleCardNo)
                }
                etBankCardPhone.setText(data.phone)
                //店铺信息
                if (data.shopInfo != null) {
                    shopGatePic = data.shopInfo.shopGatePic
                    shopInsidePic = data.shopInfo.shopInsidePlacePic
                    cashierDeskPic = data.shopInfo.cashierDeskPic
                    ImageLoader.loadImage(data.shopInfo.shopGatePicUrl, shopView2.photoView)
                    ImageLoader.loadImage(data.shopInfo.shopInsidePlacePicUrl, shopView3.photoView)
                    ImageLoader.loadImage(data.shopInfo.cashierDeskPicUrl, shopView4.photoView)
                }
                //营业执照信息
                if (data.businessLicense != null) {
                    //mcc信息
                    if (!data.businessLicense!!.mccCode.isNullOrEmpty()) {
                        if (currentMerchantType() > 100) {
                            setMccCodeComplex(data.businessLicense!!.mccCode)
                        } else {
                            setMccCodeSimple(data.businessLicense!!.mccCode)
                        }
                        // Shows the restored code's name through the same lookup the tabs use.
                        loadMccName(data.businessLicense!!.mccCode)
                    }
                    //营业执照图片信息
                    if (data.businessLicense!!.businessCreditLicensePic.isNullOrEmpty()) {
                        // Without a license picture, the rest is skipped: license fields,
                        // settlement choice, ID photos and authorisation letter.
                        return
                    }
                    licenseImg = data.businessLicense!!.businessCreditLicensePic
                    setLicenseResult(
                        LicenseOrcResult(
                            data.businessLicense!!.businessLicenseName.toString(),
                            data.businessLicense!!.businessCreditLicensePic.toString(),
                            data.businessLicense!!.businessLicenseNo.toString(),
                            data.businessLicense!!.businessScope.toString(),
                            data.businessLicense!!.businessLicenseStartDate.toString(),
                            data.businessLicense!!.businessLicenseEndDate.toString(),
                            data.businessLicense!!.bussinessLicenseAddress.toString()
                        )
                    )
                    fillLicenseInfo(licenseResult)
                    ImageLoader.loadImage(data.businessLicense!!.businessCreditLicensePicUrl, shopView1.photoView)
                    // Type 100 has no settlement choice to restore.
                    if (currentMerchantType() != 100) {
                        //判断是不是自然人开通了结算，并且是个人还是非自然人
                        if (data.businessLicense!!.isSelf) {
                            rbSettle11.isChecked = true
                            rbSettle22.isChecked = false
                            bankCardView.visibility = View.VISIBLE
                        } else {
                            // The second settlement option is restored only when the switch is on.
                            // A front ID image URL is what flips the radio buttons. The back
                            // image, letter, card photo and ID fields are restored independently
                            // of it.
                            if (settleTypeBean?.resValue == "1") {
                                if (data.businessLicense!!.oAcctFrontUrl.isNullOrEmpty().not()) {
                                    rbSettle11.isChecked = false
                                    rbSettle22.isChecked = true
                                    bankCardView.visibility = View.GONE
                                    llSettlement1.visibility = View.VISIBLE
                                    llSettlement2.visibility = View.VISIBLE
                                    //身份证正面
                                    this.oAcctFrontImg = data.businessLicense!!.oAcctFrontImg
                                    ImageLoader.loadImage(data.businessLicense!!.oAcctFrontUrl, shopView5.photoView)
                                }
                                if (data.businessLicense!!.oAcctBackUrl.isNullOrEmpty().not()) {
                                    //身份证反面
                                    this.oAcctBackImg = data.businessLicense!!.oAcctBackImg
                                    ImageLoader.loadImage(data.businessLicense!!.oAcctBackUrl, shopView6.photoView)
                                }
                                //授权书回填
                                if (data.businessLicense!!.oPrivateAuthUrl.isNullOrEmpty().not()) {
                                    this.oPrivateAuthImg = data.businessLicense!!.oPrivateAuthImg
                                    tvDownFile.visibility = View.GONE
                                    ImageLoader.loadImage(data.businessLicense!!.oPrivateAuthUrl, shopView7.photoView)
                                }
                                //银行卡照片回显
                                if (data.settleCardUrl.isNullOrEmpty().not()) {
                                    ImageLoader.loadImage(data.settleCardUrl, shopView8.photoView)
                                }
                                //回显数据
                                oPersonAcctValidRange = data.businessLicense!!.oPersonAcctValidRange ?: ""
                                oPersonAcctNo = data.businessLicense!!.oPersonAcctNo ?: ""
                                oPersonName = data.businessLicense!!.oPersonName ?: ""
                            }
                        }
                    }
                }

            }
        } catch (e: Exception) {
            // The exception message is appended to the toast.
            ToastUtils.showShort("刷新失败，请重新进入" + e.message)
            e.printStackTrace()
        }
    }

    /**
     * These setters change only the field; no view is touched.
     */
    fun setMccCodeSimple(mccCodeSimple: String) {
        this.mccCodeSimple = mccCodeSimple
    }

    fun setMccCodeComplex(mccCodeComplex: String) {
        this.mccCodeComplex = mccCodeComplex
    }

    fun showName(name: String) {
        // Shows the name only; it is not kept in a field and submit does not send it.
        tvName.text = name
    }

    fun setOAcctBackImg(oAcctBackImg: String) {
        this.oAcctBackImg = oAcctBackImg
    }

    fun setOAcctFrontImg(oAcctBackImg: String) {
        this.oAcctFrontImg = oAcctBackImg
    }

    fun setOPersonAcctValidRange(oAcctBackImg: String) {
        this.oPersonAcctValidRange = oAcctBackImg
    }

    fun setOPersonAcctNo(oAcctBackImg: String) {
        this.oPersonAcctNo = oAcctBackImg
    }

    fun setOPersonName(oAcctBackImg: String) {
        this.oPersonName = oAcctBackImg
    }

    fun setOPrivateAuthImg(oAcctBackImg: String) {
        this.oPrivateAuthImg = oAcctBackImg
    }

    fun setShopGatePic(shopGatePic: String) {
        this.shopGatePic = shopGatePic
    }

    fun setShopInsidePic(shopInsidePic: String) {
        this.shopInsidePic = shopInsidePic
    }

    fun setCashierDeskPic(cashierDeskPic: String) {
        this.cashierDeskPic = cashierDeskPic
    }
    //endregion


    //region========================回调=============================
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 200 with RESULT_OK is handled. A result without the "branchBank" extra
        // sets the branch to null.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            data?.apply {
                branchBankInfo = getSerializableExtra("branchBank") as BranchBankInfo?
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Each tab sets the type, refreshes the layout, then restores the MCC label from the
            // matching group's code or clears it.
            R.id.tvBusiness1 -> {
                merchantType = 300
                updateMerchantTypeView()
                if (mccCodeComplex.isEmpty()) {
                    tvMcc.text = ""
                } else {
                    loadMccName(mccCodeComplex)
                }
            }
            R.id.tvBusiness2 -> {
                merchantType = 200
                updateMerchantTypeView()
                if (mccCodeComplex.isEmpty()) {
                    tvMcc.text = ""
                } else {
                    loadMccName(mccCodeComplex)
                }
            }
            R.id.tvBusiness3 -> {
                merchantType = 100
                updateMerchantTypeView()
                if (mccCodeSimple.isEmpty()) {
                    tvMcc.text = ""
                } else {
                    loadMccName(mccCodeSimple)
                }
            }
            R.id.llMcc -> {
                // A fresh picker per click. The first column sets the code and label, and a
                // second-column choice then overrides both. For example, parent 10 with child 11
                // stores 11 and shows the child's name.
                mccPickPopup = MccPicker(this, merchantType).apply {
                    pickView.setConfirmListener(
                        OnConfirmListener { index1: Int, data1: Any?, index2: Int, data2: Any? ->
                            if (data1 != null) {
                                val merchantMccBean = data1 as MerchantMccBean
                                val valueText = merchantMccBean.name
                                if (currentMerchantType() > 100) {
                                    setMccCodeComplex(merchantMccBean.mcc.toString())
                                } else {
                                    setMccCodeSimple(merchantMccBean.mcc.toString())
                                }
                                tvMcc.text = valueText
                                if (data2 != null) {
                                    val childBean = data2 as MerchantMccBean
                                    val childText = childBean.name
                                    if (currentMerchantType() > 100) {
                                        setMccCodeComplex(childBean.mcc.toString())
                                    } else {
                                        setMccCodeSimple(childBean.mcc.toString())
                                    }
                                    tvMcc.text = childText
                                }
                            }
                        })
                }
                mccPickPopup.showPicker()
            }
            R.id.tvLastStep -> {
                // Posts ListItemState(1, 0); a successful submit posts ListItemState(0, 1)
                // instead.
                EventBus.getDefault().post(ListItemState(1, 0))
            }
            R.id.llZone -> {
                cityPickPopup.showPicker()
            }

            R.id.tvDownFile -> {
                openUrl(agreementBean?.resValue ?: "")
            }
            R.id.tvNextStep -> {
                val activity = requireActivity() as AuthMainActivity
                //非强制更新3张图入口，且店招照、店内景照、收银台都没有，并且是实体特约商户时直接提交
                if (!activity.forceUpdateCompany3Pictures &&
                    shopGatePic.isEmpty() && shopInsidePic.isEmpty() && cashierDeskPic.isEmpty() && currentMerchantType() == 100
                ) {
                    //提交
                    submit()
                    return
                }
                //检查所有数据
                if (checkAllInfo()) {
                    submit()
                }
            }
        }
    }

    /**
     * Builds the request from fields and edit texts after checkBankInfo passes. The ID and letter
     * data are added only for types other than 100 with rbSettle22 checked. Success posts
     * ListItemState(0, 1). Code 7000 replaces the response message and asks the activity to
     * request merchant info again.
     */
    fun submit() {
        //判断银行卡字段
        if (!checkBankInfo()) {
            return
        }
        val params = HashMap<String, Any>()
        params["cardImg"] = bankCardImg ?: ""
        params["cardNo"] = etBankCardNo.text.toString()
        // Falls back to 0 only in form; checkBankInfo already required a non-null result.
        params["bank"] = bankCardResult?.bankId ?: 0
        params["zbankName"] = (branchBankInfo?.bankName ?: "")
        params["phone"] = etBankCardPhone.text.toString()
        params["shopDoorImg"] = shopGatePic
        params["shopPanoramicImg"] = shopInsidePic
        params["checkoutCounterImg"] = cashierDeskPic
        // Sends the code of the group that matches the current type, so a choice left in the other
        // group is not sent.
        params["mcc_code"] = if (currentMerchantType() > 100) mccCodeComplex else mccCodeSimple
        params["merchantType"] = currentMerchantType()
        params["licenseName"] = (licenseResult?.licenseName ?: "")
        params["licenseImg"] = licenseImg
        params["licenseRegNo"] = licenseResult?.licenseRegNo ?: ""
        params["license_reg_time"] = licenseResult?.license_reg_time ?: ""
        params["license_valid_time"] = licenseResult?.license_valid_time ?: ""
        params["license_address"] = licenseResult?.license_address ?: ""
        if (currentMerchantType() != 100) {
            val rb = rbSettle22
            if (rb.isChecked) {
                params["isSelf"] = rbSettle11.isChecked
                params["oAcctFrontImg"] = oAcctFrontImg
                params["oAcctBackImg"] = oAcctBackImg
                params["businessScope"] = businessScope
                params["oPrivateAuthImg"] = oPrivateAuthImg
                params["oPersonAcctValidRange"] = oPersonAcctValidRange
                params["oPersonAcctNo"] = oPersonAcctNo
                params["oPersonName"] = oPersonName
            }
        }
        showLoading()
        val requestBody = RequestBodyBuilder.buildRequestBody(params)
        val observable = ApiServiceHolder.apiService.submitStep2(requestBody)
        requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(responseInfo: ResponseInfo<*>) {
                if (responseInfo.isSuccessResult()) {
                    EventBus.getDefault().post(ListItemState(0, 1))
                }
                if (responseInfo.code == 7000) {
                    responseInfo.msg = "认证状态变更"
                    (requireActivity() as AuthMainActivity).requestMerchantInfo()
                }
            }
        })
    }

    fun checkBankInfo(): Boolean {
        // Checks run in order, and the first failure shows its toast and returns false.
        if (bankCardImg.isNullOrEmpty()) {
            showToast("银行卡未上传")
            return false
        }
        if (bankCardResult == null) {
            showToast("银行卡未正常识别")
            return false
        }
        if (etBankCardNo.text.toString().isEmpty()) {
            showToast("银行卡号未填写")
            return false
        }
        // Both ID card photos are required only under the second settlement option for types other
        // than 100.
        if (currentMerchantType() != 100) {
            val rb = rbSettle22
            if (rb.isChecked) {
                if (oAcctFrontImg.isEmpty()) {
                    showToast("请上传法人身份证正面照")
                    return false
                }
                if (oAcctBackImg.isEmpty()) {
                    showToast("请上传法人身份证反面照")
                    return false
                }
            }
        }
        return true
    }

    fun checkAllInfo(): Boolean {
        // Types above 100 need a license result and a complex MCC; type 100 needs only a simple
        // MCC. The ID photos are not checked here, because submit checks them through
        // checkBankInfo.
        if (currentMerchantType() > 100) {
            if (licenseResult == null) {
                showToast("请上传营业执照信息")
                return false
            }
            if (mccCodeComplex.isEmpty()) {
                showToast("请选择行业类别")
                return false
            }
        } else {
            if (mccCodeSimple.isEmpty()) {
                showToast("请选择行业类别")
                return false
            }
        }
        if (shopGatePic.isEmpty()) {
            showToast("请上传店铺门头照")
            return false
        }
        if (shopInsidePic.isEmpty()) {
            showToast("请上传店铺内景照")
            return false
        }
        if (cashierDeskPic.isEmpty()) {
            showToast("请上传店铺收银照")
            return false
        }
        if (bankCardImg.isNullOrEmpty()) {
            showToast("银行卡未上传")
            return false
        }
        if (bankCardResult == null) {
            showToast("银行卡未正常识别")
            return false
        }
        if (etBankCardNo.text.toString().isEmpty()) {
            showToast("银行卡号未填写")
            return false
        }
        // Phone format is judged by CommonUtils.isPhoneNumber; submit itself does not check it
        // again.
        if (CommonUtils.isPhoneNumber(etBankCardPhone.text.toString()).not()) {
            showToast("银行预留手机号格式不正确")
            return false
        }
        return true
    }
    //endregion

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
