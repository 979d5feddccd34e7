// Stand-in for what Kotlin Android Extensions generated for layout machine_activity_sing_sure (the plugin no longer exists).
package kotlinx.android.synthetic.main.machine_activity_sing_sure

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.galbevo.commonbase.widget.SignNameView
import com.galbevo.machine.R

/**
 * No cache: each read looks up anew, and a missing view throws instead of giving null.
 */
val Activity.snvInfo: SignNameView get() = findViewById<SignNameView>(R.id.snvInfo)!!
val Activity.tvBigName: TextView get() = findViewById<TextView>(R.id.tvBigName)!!
val Activity.ivSignBg: ImageView get() = findViewById<ImageView>(R.id.ivSignBg)!!
val Activity.tvTip1: TextView get() = findViewById<TextView>(R.id.tvTip1)!!
val Activity.tvWebView: WebView get() = findViewById<WebView>(R.id.tvWebView)!!
val Activity.tvSure: TextView get() = findViewById<TextView>(R.id.tvSure)!!
