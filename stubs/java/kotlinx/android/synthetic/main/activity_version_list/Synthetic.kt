// Stand-in for Kotlin Android Extensions' synthetic views of layout activity_version_list (kotlinx.android.synthetic.main.activity_version_list).
package kotlinx.android.synthetic.main.activity_version_list

import android.app.Activity
import com.galbevo.melrevan.R

val Activity.rvVersionList: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvVersionList)!!
