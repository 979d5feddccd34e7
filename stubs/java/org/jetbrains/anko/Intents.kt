// Stand-in for Anko Commons' intent helpers (org.jetbrains.anko: intentFor, startActivity), not served by Maven Central.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    fillIntent(Intent(this, T::class.java), params)

inline fun <reified T : android.app.Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(fillIntent(Intent(this, T::class.java), params))

fun fillIntent(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    for ((key, value) in params) {
        // Anko also accepts any CharSequence and throws AnkoException for other types. Here a
        // non-String CharSequence such as a SpannableString throws IllegalArgumentException
        // instead.
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    return intent
}
