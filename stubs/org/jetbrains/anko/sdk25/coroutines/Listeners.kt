// Stand-in for Anko (anko-sdk25-coroutines, org.jetbrains.anko.sdk25.coroutines): the listener helpers
// the app calls. The handlers run on the main thread, as the view delivers the event.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View

/** Runs [handler] with the clicked view on each click. */
fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}

/** Runs [handler] with the view and its new focus state on each focus change. */
fun View.onFocusChange(handler: (v: View, hasFocus: Boolean) -> Unit) {
    setOnFocusChangeListener { v, hasFocus -> handler(v, hasFocus) }
}
