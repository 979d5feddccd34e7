// Stand-in for what Kotlin Android Extensions generated for layout machine_activity_bind_sn (the plugin no longer exists).
package kotlinx.android.synthetic.main.machine_activity_bind_sn

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.galbevo.machine.R

/**
 * Each read looks the view up anew, with no plugin cache, and a missing view throws where the
 * plugin gave null.
 */
val Activity.vStatusBar: View get() = findViewById<View>(R.id.vStatusBar)!!
val Activity.bindSnTitle: TextView get() = findViewById<TextView>(R.id.bindSnTitle)!!
val Activity.channelName: TextView get() = findViewById<TextView>(R.id.channelName)!!
val Activity.tvVerifyTips: TextView get() = findViewById<TextView>(R.id.tvVerifyTips)!!
val Activity.tvTipTitle: TextView get() = findViewById<TextView>(R.id.tvTipTitle)!!
val Activity.tvVerify: TextView get() = findViewById<TextView>(R.id.tvVerify)!!
val Activity.tvMcc: TextView get() = findViewById<TextView>(R.id.tvMcc)!!
val Activity.tvSn: TextView get() = findViewById<TextView>(R.id.tvSn)!!
val Activity.llAddSn: View get() = findViewById<View>(R.id.llAddSn)!!
val Activity.llFaceVerify: View get() = findViewById<View>(R.id.llFaceVerify)!!
val Activity.tvSumbit: TextView get() = findViewById<TextView>(R.id.tvSumbit)!!
