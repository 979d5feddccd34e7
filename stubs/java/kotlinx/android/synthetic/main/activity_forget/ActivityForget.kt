// Stand-in for what Kotlin Android Extensions generated for layout activity_forget (the plugin no longer exists).
package kotlinx.android.synthetic.main.activity_forget

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galbevo.melrevan.R

/**
 * Each getter calls findViewById again on every access, with no per-activity view cache such as
 * the plugin generated. It throws NullPointerException when the id is not in the current layout.
 */
val Activity.cvAgree: CheckBox get() = findViewById<CheckBox>(R.id.cvAgree)!!
val Activity.etPhone: EditText get() = findViewById<EditText>(R.id.etPhone)!!
val Activity.etCode: EditText get() = findViewById<EditText>(R.id.etCode)!!
val Activity.etNewPwd: EditText get() = findViewById<EditText>(R.id.etNewPwd)!!
val Activity.etNewPwdTwo: EditText get() = findViewById<EditText>(R.id.etNewPwdTwo)!!
val Activity.ivEye: ImageView get() = findViewById<ImageView>(R.id.ivEye)!!
val Activity.ivEye2: ImageView get() = findViewById<ImageView>(R.id.ivEye2)!!
val Activity.tvAgreeMsg: TextView get() = findViewById<TextView>(R.id.tvAgreeMsg)!!
val Activity.tvCode: TextView get() = findViewById<TextView>(R.id.tvCode)!!
