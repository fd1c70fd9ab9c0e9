/*
 * Shows one non-cancelable loading dialog that holds an animated indicator view, and reuses that
 * dialog while it stays in the list. show and show2 both route to showDialog. showDialog either
 * shows the first stored dialog again or builds a new one sized from the screen width. dismissAll
 * cancels the dialogs that are showing and empties the list, so the next show builds a fresh
 * dialog with the context passed at that time.
 */
package com.fendaria.edu.library.ui.loader

import android.content.Context
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.fendaria.edu.library.AppResources
import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.util.getScreenSize

object LoaderDialogManager {
    /**
     * Holds at most the one dialog that showDialog creates. The dialog and its context stay
     * referenced until clearDialogs runs.
     */
    private val dialogs: ArrayList<AppCompatDialog> = ArrayList()
    /**
     * This enum name is passed to the factory as a class name. Because it has no dot, the factory
     * looks it up under the indicator library's indicators package.
     */
    private val styleName: String = LoaderStyle.BallClipRotatePulseIndicator.name
    private val style: LoaderStyle = LoaderStyle.BallClipRotatePulseIndicator
    private val DEFAULT_DIVISOR = 10
    private var widthDivisor = 8

    private fun showDialog(context: Context, type: String) {
        try {
            // Any stored dialog is shown again as it is, and the context passed to this call goes
            // unused.
            if (dialogs.size > 0) {
                LogUtils.log("dialog---loaders.size = ${dialogs.size}")
                dialogs[0].show()
            } else {

                LogUtils.log("dialog---新建dialog")
                val dialog = AppCompatDialog(context, AppResources.style.dialog)
                val view = LoaderIndicatorFactory.createView(type, context)
                val screenWidth = getScreenSize(context)[0]
                val screenHeight = getScreenSize(context)[1]
                dialog.setContentView(view)
                val window = dialog.window

                if (window != null) {
                    val params: WindowManager.LayoutParams = window.attributes
                    // The window becomes a square whose side is the screen width divided by 8,
                    // e.g. 1080 / 8 = 135 pixels.
                    params.width = (screenWidth / widthDivisor)
                    params.height = (params.width)
                }
                dialog.setCancelable(false)
                dialogs.add(dialog)
                dialog.show()
            }
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is printed and swallowed, so
            // callers get no signal.
            e.printStackTrace()
        }

    }

    /**
     * 关闭全部dialog
     */
    fun dismissAll() {
        val waitToDismiss: MutableList<AppCompatDialog> = arrayListOf()
        // Only dialogs that are showing get cancelled, but the list is cleared of all of them
        // either way.
        dialogs.filterTo(waitToDismiss) { it.isShowing }
        waitToDismiss.forEach {
            it.cancel()
        }
        clearDialogs()
    }

    fun show2(context: Context) {
        showDialog(context, styleName)
    }

    fun show(context: Context) = show2(context)

    fun clearDialogs() {
        dialogs.clear()
    }
}
