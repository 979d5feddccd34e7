// Stand-in for Kotlin Android Extensions synthetic view properties of layout auth_activity_auth_main (plugin gone from current Kotlin).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.auth_activity_auth_main

import com.galbevo.auth.R

val android.app.Activity.authTopIndicator: com.galbevo.auth.widget.AuthTopIndicator get() = findViewById<com.galbevo.auth.widget.AuthTopIndicator>(R.id.authTopIndicator)!!
val android.app.Activity.vp: com.galbevo.auth.widget.AuthViewPager get() = findViewById<com.galbevo.auth.widget.AuthViewPager>(R.id.vp)!!
