/*
 * Creates indicator views for the loading dialog. It builds each indicator by instantiating a
 * class from its name through reflection. Each indicator is cached per name, so later views of the
 * same type share one instance.
 */
package com.fendaria.edu.library.ui.loader

import android.content.Context
import com.wang.avi.AVLoadingIndicatorView
import com.wang.avi.Indicator
import java.util.WeakHashMap

object LoaderIndicatorFactory {

    private val indicatorCache: WeakHashMap<String, Indicator?> = WeakHashMap()

    /**
     * 根据名称反射创建indicator
     */
    private fun createIndicator(name: String?): Indicator? {
        // A null or empty name yields no indicator instead of a failed class lookup.
        if (name == null || name.isEmpty()) {
            return null
        }
        val drawableClassName = StringBuilder()
        // A bare class name is placed under the library's indicators package, while a name with a
        // dot is taken as fully qualified.
        if (!name.contains(".")) {
            val defaultPackageName = AVLoadingIndicatorView::class.java.getPackage().name
            drawableClassName.append(defaultPackageName)
                    .append(".indicators")
                    .append(".")
        }
        drawableClassName.append(name)
        try {
            val drawableClass = Class.forName(drawableClassName.toString())
            return drawableClass.newInstance() as Indicator
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun createView(type: String, context: Context): AVLoadingIndicatorView {

        val view = AVLoadingIndicatorView(context)
        // A failed creation stores null, so the same name is retried on the next call instead of
        // staying cached as a failure.
        if (indicatorCache[type] == null) {
            val indicator = createIndicator(type)
            indicatorCache[type] = indicator
        }
        view.setIndicator(indicatorCache[type])

        return view
    }

}
