// Stand-in for Anko Commons' runOnUiThread (org.jetbrains.anko, not served by Maven Central).
@file:JvmName("AsyncKt")
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Runs [f] on the main thread with the context as receiver. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
