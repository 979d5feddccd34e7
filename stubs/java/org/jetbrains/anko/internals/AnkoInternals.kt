// Stand-in for Anko Commons' AnkoInternals.createIntent (org.jetbrains.anko, not served by Maven Central).
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.fillIntent

object AnkoInternals {
    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent =
        fillIntent(Intent(ctx, clazz), params)
}
