// Stand-in for Kotlin Android Extensions synthetic view properties of layout auth_activity_branch_bank (plugin gone from current Kotlin).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.auth_activity_branch_bank

import com.galbevo.auth.R

val android.app.Activity.rvList: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvList)!!
val android.app.Activity.etSearchMsg: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.etSearchMsg)!!
val android.app.Activity.tvCancel: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvCancel)!!
