// Stand-in for Kotlin Android Extensions synthetic view properties of layout auth_fragment_auth_step_two (plugin gone from current Kotlin).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.auth_fragment_auth_step_two

import com.galbevo.auth.R

/**
 * These properties go through requireView(), which throws IllegalStateException whenever the
 * fragment has no view: before onCreateView returns one and after onDestroyView. The plugin's
 * fragment properties read getView() and gave null in those states. They also kept a per-fragment
 * cache that was cleared in onDestroyView, while here each access searches the view tree again. An
 * id missing from the layout throws NullPointerException through `!!`.
 */
val androidx.fragment.app.Fragment.shopView1: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = requireView().findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.shopView1)!!
val androidx.fragment.app.Fragment.shopView2: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = requireView().findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.shopView2)!!
val androidx.fragment.app.Fragment.shopView3: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = requireView().findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.shopView3)!!
val androidx.fragment.app.Fragment.shopView4: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = requireView().findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.shopView4)!!
val androidx.fragment.app.Fragment.shopView5: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = requireView().findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.shopView5)!!
val androidx.fragment.app.Fragment.shopView6: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = requireView().findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.shopView6)!!
val androidx.fragment.app.Fragment.shopView7: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = requireView().findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.shopView7)!!
val androidx.fragment.app.Fragment.shopView8: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = requireView().findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.shopView8)!!
val androidx.fragment.app.Fragment.bankCardView: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = requireView().findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.bankCardView)!!
val androidx.fragment.app.Fragment.etBankCardNo: android.widget.EditText get() = requireView().findViewById<android.widget.EditText>(R.id.etBankCardNo)!!
val androidx.fragment.app.Fragment.etBankCardPhone: android.widget.EditText get() = requireView().findViewById<android.widget.EditText>(R.id.etBankCardPhone)!!
val androidx.fragment.app.Fragment.edtLicenseAddress: android.widget.EditText get() = requireView().findViewById<android.widget.EditText>(R.id.edtLicenseAddress)!!
val androidx.fragment.app.Fragment.tvBankName: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tvBankName)!!
val androidx.fragment.app.Fragment.tvMcc: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tvMcc)!!
val androidx.fragment.app.Fragment.tvName: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tvName)!!
val androidx.fragment.app.Fragment.tvLicenseTip: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tvLicenseTip)!!
val androidx.fragment.app.Fragment.tvShopTitle: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tvShopTitle)!!
val androidx.fragment.app.Fragment.tvLicenseName: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tvLicenseName)!!
val androidx.fragment.app.Fragment.tvLicenseNo: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tvLicenseNo)!!
val androidx.fragment.app.Fragment.tvLicenseStartTime: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tvLicenseStartTime)!!
val androidx.fragment.app.Fragment.tvLicenseEndTime: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tvLicenseEndTime)!!
val androidx.fragment.app.Fragment.tvDownFile: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tvDownFile)!!
val androidx.fragment.app.Fragment.rgSettleType1: android.widget.RadioGroup get() = requireView().findViewById<android.widget.RadioGroup>(R.id.rgSettleType1)!!
val androidx.fragment.app.Fragment.rbSettle11: android.widget.RadioButton get() = requireView().findViewById<android.widget.RadioButton>(R.id.rbSettle11)!!
val androidx.fragment.app.Fragment.rbSettle22: android.widget.RadioButton get() = requireView().findViewById<android.widget.RadioButton>(R.id.rbSettle22)!!
val androidx.fragment.app.Fragment.llSettlement1: android.widget.LinearLayout get() = requireView().findViewById<android.widget.LinearLayout>(R.id.llSettlement1)!!
val androidx.fragment.app.Fragment.llSettlement2: android.widget.LinearLayout get() = requireView().findViewById<android.widget.LinearLayout>(R.id.llSettlement2)!!
val androidx.fragment.app.Fragment.llSettlementType: android.widget.LinearLayout get() = requireView().findViewById<android.widget.LinearLayout>(R.id.llSettlementType)!!
val androidx.fragment.app.Fragment.llMcc: android.widget.LinearLayout get() = requireView().findViewById<android.widget.LinearLayout>(R.id.llMcc)!!
val androidx.fragment.app.Fragment.llZone: android.widget.LinearLayout get() = requireView().findViewById<android.widget.LinearLayout>(R.id.llZone)!!
val androidx.fragment.app.Fragment.hcLicense: android.widget.LinearLayout get() = requireView().findViewById<android.widget.LinearLayout>(R.id.hcLicense)!!
val androidx.fragment.app.Fragment.tvBusiness1: com.galbevo.commonbase.widget.HcTextView get() = requireView().findViewById<com.galbevo.commonbase.widget.HcTextView>(R.id.tvBusiness1)!!
val androidx.fragment.app.Fragment.tvBusiness2: com.galbevo.commonbase.widget.HcTextView get() = requireView().findViewById<com.galbevo.commonbase.widget.HcTextView>(R.id.tvBusiness2)!!
val androidx.fragment.app.Fragment.tvBusiness3: com.galbevo.commonbase.widget.HcTextView get() = requireView().findViewById<com.galbevo.commonbase.widget.HcTextView>(R.id.tvBusiness3)!!
val androidx.fragment.app.Fragment.tvLastStep: com.galbevo.commonbase.widget.HcTextView get() = requireView().findViewById<com.galbevo.commonbase.widget.HcTextView>(R.id.tvLastStep)!!
val androidx.fragment.app.Fragment.tvNextStep: com.galbevo.commonbase.widget.HcTextView get() = requireView().findViewById<com.galbevo.commonbase.widget.HcTextView>(R.id.tvNextStep)!!
