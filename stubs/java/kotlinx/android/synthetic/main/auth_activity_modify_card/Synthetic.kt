// Stand-in for Kotlin Android Extensions synthetic view properties of layout auth_activity_modify_card (plugin gone from current Kotlin).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.auth_activity_modify_card

import com.galbevo.auth.R

/**
 * Each property looks the view up again on every access; the plugin cached found views per
 * activity. A missing id throws through `!!` rather than yielding null.
 */
val android.app.Activity.etBankCardNo: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etBankCardNo)!!
val android.app.Activity.edtPhone: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.edtPhone)!!
val android.app.Activity.etCode: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etCode)!!
val android.app.Activity.tvCode: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvCode)!!
val android.app.Activity.tvBankName: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvBankName)!!
val android.app.Activity.tvName: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvName)!!
val android.app.Activity.bankCardView: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.bankCardView)!!
val android.app.Activity.llSuccess: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.llSuccess)!!
val android.app.Activity.hcTextView: com.galbevo.commonbase.widget.HcTextView get() = findViewById<com.galbevo.commonbase.widget.HcTextView>(R.id.hcTextView)!!
val android.app.Activity.tvSubmit: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvSubmit)!!
