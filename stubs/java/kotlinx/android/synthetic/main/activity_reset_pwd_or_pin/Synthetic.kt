// Stand-in for Kotlin Android Extensions' synthetic views of layout activity_reset_pwd_or_pin (kotlinx.android.synthetic.main.activity_reset_pwd_or_pin).
package kotlinx.android.synthetic.main.activity_reset_pwd_or_pin

import android.app.Activity
import com.galbevo.melrevan.R

/**
 * These getters do a fresh lookup on each read, and the `!!` throws on a missing id.
 */
val Activity.etNewPwd: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etNewPwd)!!
val Activity.etNewPwdTwo: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etNewPwdTwo)!!
val Activity.submit: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.submit)!!
