// Stand-in for Anko (anko-commons, org.jetbrains.anko): the dimension helpers the app calls.
package org.jetbrains.anko

import android.content.Context

/** dp to px for this context's screen density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** dp to px for this context's screen density. */
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
