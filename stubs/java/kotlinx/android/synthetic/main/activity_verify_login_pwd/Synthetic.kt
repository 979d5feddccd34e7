// Stand-in for Kotlin Android Extensions' synthetic views of layout activity_verify_login_pwd (kotlinx.android.synthetic.main.activity_verify_login_pwd).
package kotlinx.android.synthetic.main.activity_verify_login_pwd

import android.app.Activity
import com.galbevo.melrevan.R

/**
 * Each read does a fresh lookup, and the `!!` throws when the id is absent.
 */
val Activity.etPassword: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etPassword)!!
val Activity.tvSurePwd: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvSurePwd)!!
val Activity.ivEye: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.ivEye)!!
