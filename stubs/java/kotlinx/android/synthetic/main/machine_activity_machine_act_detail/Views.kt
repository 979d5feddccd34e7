// Stand-in for what Kotlin Android Extensions generated for layout machine_activity_machine_act_detail (the plugin no longer exists).
package kotlinx.android.synthetic.main.machine_activity_machine_act_detail

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbase.widget.TitleSplitAndLineView
import com.galbevo.machine.R

/**
 * The plugin cached each view in the activity and let a missing view come back as null. Here every
 * read calls findViewById anew and throws at once on a missing view.
 */
val Activity.rlQuestion: RecyclerView get() = findViewById<RecyclerView>(R.id.rlQuestion)!!
val Activity.llFlag: View get() = findViewById<View>(R.id.llFlag)!!
val Activity.tvStatisticsDay: TextView get() = findViewById<TextView>(R.id.tvStatisticsDay)!!
val Activity.tvTradeMoney: TextView get() = findViewById<TextView>(R.id.tvTradeMoney)!!
val Activity.tvStartAmount: TextView get() = findViewById<TextView>(R.id.tvStartAmount)!!
val Activity.tvReachAmount: TextView get() = findViewById<TextView>(R.id.tvReachAmount)!!
val Activity.lineTitle: TitleSplitAndLineView get() = findViewById<TitleSplitAndLineView>(R.id.lineTitle)!!
val Activity.tlvDate: TitleSplitAndLineView get() = findViewById<TitleSplitAndLineView>(R.id.tlvDate)!!
val Activity.tvDay: TextView get() = findViewById<TextView>(R.id.tvDay)!!
val Activity.tvAllDay: TextView get() = findViewById<TextView>(R.id.tvAllDay)!!
val Activity.hcProgressView: View get() = findViewById<View>(R.id.hcProgressView)!!
val Activity.tvDealAmount: TextView get() = findViewById<TextView>(R.id.tvDealAmount)!!
val Activity.tvTotalReward: TextView get() = findViewById<TextView>(R.id.tvTotalReward)!!
val Activity.tvMerchantNo: TextView get() = findViewById<TextView>(R.id.tvMerchantNo)!!
val Activity.tvDeviceName: TextView get() = findViewById<TextView>(R.id.tvDeviceName)!!
val Activity.tvSn: TextView get() = findViewById<TextView>(R.id.tvSn)!!
val Activity.tvServiceAmount: TextView get() = findViewById<TextView>(R.id.tvServiceAmount)!!
val Activity.tvActiveTime: TextView get() = findViewById<TextView>(R.id.tvActiveTime)!!
val Activity.llReward: View get() = findViewById<View>(R.id.llReward)!!
val Activity.tvRewardRemark: TextView get() = findViewById<TextView>(R.id.tvRewardRemark)!!
val Activity.tvActiveStatus: TextView get() = findViewById<TextView>(R.id.tvActiveStatus)!!
val Activity.rlActTime: View get() = findViewById<View>(R.id.rlActTime)!!
val Activity.tvOpenVip: HcTextView get() = findViewById<HcTextView>(R.id.tvOpenVip)!!
val Activity.llCollection: View get() = findViewById<View>(R.id.llCollection)!!
