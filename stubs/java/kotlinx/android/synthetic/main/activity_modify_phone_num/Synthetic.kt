// Stand-in for Kotlin Android Extensions' synthetic views of layout activity_modify_phone_num (kotlinx.android.synthetic.main.activity_modify_phone_num).
package kotlinx.android.synthetic.main.activity_modify_phone_num

import android.app.Activity
import com.galbevo.melrevan.R

/**
 * Each read runs a fresh findViewById, where the plugin cached views. A missing id throws instead
 * of giving null.
 */
val Activity.tvPhoneNum: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvPhoneNum)!!
val Activity.etPhone: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etPhone)!!
val Activity.tvCode: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvCode)!!
val Activity.etCode: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etCode)!!
val Activity.submit: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.submit)!!
