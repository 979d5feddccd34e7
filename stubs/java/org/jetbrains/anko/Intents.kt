// Stand-in for Anko Commons' intent helpers (org.jetbrains.anko:anko-commons, not served by Maven Central).
package org.jetbrains.anko

import android.content.Context
import android.content.Intent

/** An explicit intent for activity T. */
inline fun <reified T : Any> Context.intentFor(): Intent = Intent(this, T::class.java)
