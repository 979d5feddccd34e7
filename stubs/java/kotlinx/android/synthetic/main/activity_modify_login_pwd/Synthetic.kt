// Stand-in for Kotlin Android Extensions' synthetic views of layout activity_modify_login_pwd (kotlinx.android.synthetic.main.activity_modify_login_pwd).
package kotlinx.android.synthetic.main.activity_modify_login_pwd

import android.app.Activity
import com.galbevo.melrevan.R

/**
 * These getters look the view up again on each read, unlike the plugin's cached properties. The
 * `!!` throws if the id is missing.
 */
val Activity.etOldPwd: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etOldPwd)!!
val Activity.etNewPwd: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etNewPwd)!!
val Activity.etNewPwdTwo: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etNewPwdTwo)!!
val Activity.submit: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.submit)!!
