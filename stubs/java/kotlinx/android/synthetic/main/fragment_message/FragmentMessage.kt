// Stand-in for what Kotlin Android Extensions generated for layout fragment_message (the plugin no longer exists).
package kotlinx.android.synthetic.main.fragment_message

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.galbevo.melrevan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

val Fragment.rvList: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rvList)!!
val Fragment.refreshLayout: SmartRefreshLayout get() = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
