// Stand-in for Kotlin Android Extensions' synthetic views of layout activity_svip_order (kotlinx.android.synthetic.main.activity_svip_order).
package kotlinx.android.synthetic.main.activity_svip_order

import android.app.Activity
import com.galbevo.melrevan.R

val Activity.refreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout)!!
val Activity.rvOrderList: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvOrderList)!!
