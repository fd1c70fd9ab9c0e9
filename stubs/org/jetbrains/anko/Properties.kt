// Stand-in for Anko (anko-commons and anko-sdk25, org.jetbrains.anko): the view properties the app sets.
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

/** Background drawable by resource id (write-only). */
var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

/** Background colour (write-only). */
var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)

/** The same padding on all four sides (write-only). */
var View.padding: Int
    get() = noGetter()
    set(v) = setPadding(v, v, v, v)

/** Text colour as a colour value. */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

/** Text colour by colour resource id; a colour selector keeps its states (write-only). */
var TextView.textColorResource: Int
    get() = noGetter()
    set(v) = setTextColor(ContextCompat.getColorStateList(context, v))

/** Image by drawable resource id (write-only). */
var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)
