// Stand-in for Kotlin Android Extensions synthetic view properties of layout auth_activity_magnetic_card_auth (plugin gone from current Kotlin).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.auth_activity_magnetic_card_auth

import com.galbevo.auth.R

/**
 * These getters call findViewById on every read, without the plugin's view cache. The `!!` throws
 * NullPointerException if the layout lacks the id, where the plugin's property would give null.
 */
val android.app.Activity.etCreditCardNo: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etCreditCardNo)!!
val android.app.Activity.tvIdCardNo: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvIdCardNo)!!
val android.app.Activity.etPhone: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etPhone)!!
val android.app.Activity.etCode: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etCode)!!
val android.app.Activity.tvCode: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvCode)!!
val android.app.Activity.tvSubmit: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvSubmit)!!
val android.app.Activity.creditCardView: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.creditCardView)!!
val android.app.Activity.frontCertIdCardView: com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView get() = findViewById<com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView>(R.id.frontCertIdCardView)!!
