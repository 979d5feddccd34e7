// Stand-in for Kotlin Android Extensions' synthetic views of layout activity_svip_center (kotlinx.android.synthetic.main.activity_svip_center).
package kotlinx.android.synthetic.main.activity_svip_center

import android.app.Activity
import com.galbevo.melrevan.R

/**
 * Every property here calls findViewById on each access; the plugin instead generated a
 * per-activity cache of found views. The `!!` makes a missing id throw NullPointerException at
 * once, where the plugin's property would have given null.
 */
val Activity.vipStatusBar: android.view.View get() = findViewById<android.view.View>(R.id.vipStatusBar)!!
val Activity.vFillView: android.view.View get() = findViewById<android.view.View>(R.id.vFillView)!!
val Activity.scMain: com.galbevo.commonbase.widget.MyScrollView get() = findViewById<com.galbevo.commonbase.widget.MyScrollView>(R.id.scMain)!!
val Activity.rlTab: android.widget.RelativeLayout get() = findViewById<android.widget.RelativeLayout>(R.id.rlTab)!!
val Activity.tvPageTitle: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvPageTitle)!!
val Activity.vipRefreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.vipRefreshLayout)!!
/**
 * List and refresh views read this way are looked up again on each access, so code that reads them
 * repeatedly pays a tree search each time.
 */
val Activity.rvQuestion: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvQuestion)!!
val Activity.tvKfu: com.galbevo.commonbase.widget.HcTextView get() = findViewById<com.galbevo.commonbase.widget.HcTextView>(R.id.tvKfu)!!
val Activity.tvRenewTip: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvRenewTip)!!
val Activity.tvPrivacy: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvPrivacy)!!
val Activity.rvSVipList: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvSVipList)!!
val Activity.tvUserName: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvUserName)!!
val Activity.ivUserHead: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.ivUserHead)!!
val Activity.ivSvipIcon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.ivSvipIcon)!!
val Activity.ivVipBg: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.ivVipBg)!!
val Activity.tvSvipEndDate: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvSvipEndDate)!!
val Activity.tvRenewManage: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvRenewManage)!!
val Activity.tvOpenSvipOrRenew: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvOpenSvipOrRenew)!!
val Activity.cbVipRenew: android.widget.CheckBox get() = findViewById<android.widget.CheckBox>(R.id.cbVipRenew)!!
val Activity.llOpenSvipOrRenew: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.llOpenSvipOrRenew)!!
val Activity.include1: android.view.View get() = findViewById<android.view.View>(R.id.include1)!!
val Activity.include2: android.view.View get() = findViewById<android.view.View>(R.id.include2)!!
val Activity.include3: android.view.View get() = findViewById<android.view.View>(R.id.include3)!!
val Activity.include4: android.view.View get() = findViewById<android.view.View>(R.id.include4)!!
val Activity.tvSvipRate: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvSvipRate)!!
val Activity.tvNormalRate: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvNormalRate)!!
val Activity.tvNormalScanRate: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvNormalScanRate)!!
val Activity.tvScanSvipRate: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvScanSvipRate)!!
