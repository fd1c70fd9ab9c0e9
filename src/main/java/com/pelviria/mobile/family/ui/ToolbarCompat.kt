/*
 * Extends the support Toolbar with a centered title, an optional right-hand text or icon button
 * and an optional bottom divider line, all set from layout attributes. Construction reads the
 * styled attributes into fields, then adds the title view and at most one right button as children
 * with fixed ids. The public setters and the title overrides find those children by id later, so
 * they affect only views that were added, except setRightButtonText, which creates the text button
 * when it is missing. onDraw checks showDivider on every pass, and setDivider invalidates so the
 * change is redrawn.
 */
package com.pelviria.mobile.family.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.pelviria.mobile.family.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

class ToolbarCompat(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {
    /**
     * Selects which right button init adds: 0 none, 1 text, 2 icon. Whichever of rightIcon or
     * rightText is read last decides it.
     */
    private var rightButtonState: Int = 0
    /**
     * Starts as the same gray as defaultColor, so the title keeps that gray unless titleTextColor
     * is set.
     */
    private var toolTitleColor: Int = Color.parseColor("#333333")
    private var toolBarTitle: String = ""
    private var rightButtonStr: String = ""
    private val mPaint = Paint()
    private var iconResource: Int = 0
    private var defaultColor: Int = Color.parseColor("#333333")
    private var showDivider = false
    private var withBack: Boolean = false
    private var mContext: Context? = null

    init {
        this.mContext = context
        init(context, attrs)
    }

    /**
     * The child views are built before the attributes are read but added only afterwards, because
     * their texts, the title color and which right button to show all depend on those attributes.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val titleView = TextView(context)
        titleView.id = R.id.toolbar_title
        titleView.setTextAppearance(context, R.style.ToolbarTitle)

        val titleViewLp = Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        val customRightButton = TextView(context)
        customRightButton.id = R.id.toolbar_right_textBtn
        customRightButton.setTextAppearance(context, R.style.ToolbarRightButton)

        // The right button fills the toolbar height and sits at the right edge with a 12dp margin
        // and 12dp horizontal padding, so its touch area is wider than its text.
        val customRightButtonLp = Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
        customRightButtonLp.rightMargin = context.dip(12)
        customRightButton.setPadding(context.dip(12), 0, context.dip(12), 0)
        customRightButton.gravity = Gravity.CENTER_VERTICAL
        val customRightIconButton = ImageView(context)
        customRightIconButton.id = R.id.toolbar_right_iconBtn
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ToolbarCompat)
            // Iterates only the attributes present in the layout, so the fields of absent
            // attributes keep their initial values.
            val count = array.indexCount
            (0 until count)
                    .map { array.getIndex(it) }
                    .forEach {
                        when (it) {
                            R.styleable.ToolbarCompat_rightIcon -> {
                                rightButtonState = 2
                                iconResource = array.getResourceId(it, 0)
                            }
                            R.styleable.ToolbarCompat_rightText -> {
                                rightButtonState = 1
                                rightButtonStr = array.getString(it) ?: ""
                            }
                            R.styleable.ToolbarCompat_showDivider -> {
                                showDivider = array.getBoolean(it, false)
                            }
                            R.styleable.ToolbarCompat_titleText -> {
                                toolBarTitle = array.getString(it) ?: ""
                            }
                            R.styleable.ToolbarCompat_titleTextColor -> {
                                toolTitleColor = array.getColor(it, defaultColor)
                            }
                            R.styleable.ToolbarCompat_withBack -> {
                                withBack = array.getBoolean(it, false)
                            }
                            else -> {
                            }
                        }
                    }
            array.recycle()
        }
        titleView.text = toolBarTitle
        addView(titleView, titleViewLp)
        // Only the chosen right button is added, so in the setters below a lookup by the other id
        // returns null.
        when (rightButtonState) {
            1 -> {
                customRightButton.text = rightButtonStr
                addView(customRightButton, customRightButtonLp)
            }
            2 -> {
                customRightIconButton.imageResource = iconResource
                addView(customRightIconButton, customRightButtonLp)
            }
            else -> {
            }
        }
        titleView.textColor = toolTitleColor
        if (withBack) {
            setNavigationIcon(R.drawable.ic_arrow_back)
        }
        // One-pixel light gray stroke that onDraw uses for the divider.
        mPaint.strokeWidth = 1f
        mPaint.color = Color.LTGRAY
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (showDivider) {
            if (canvas != null) {
                val startX = 0f
                // The line lies on the last pixel row; a height of 112 gives y = 111, so it stays
                // inside the view bounds.
                val startY = measuredHeight.toFloat() - 1
                val stopX = measuredWidth.toFloat()
                val stopY = measuredHeight.toFloat() - 1
                canvas.drawLine(startX, startY, stopX, stopY, mPaint)

            }
        }
    }

    fun setDivider(showDivider: Boolean) {
        this.showDivider = showDivider
        invalidate()
    }

    /**
     * Attaches the listener to the text button if present, otherwise to the icon button; if
     * neither was added, nothing happens.
     */
    fun setRightButtonClick(listener: (Unit) -> Unit) {
        val rightBtn = findViewById<TextView>(R.id.toolbar_right_textBtn)
        val rightIconBtn = findViewById<ImageView>(R.id.toolbar_right_iconBtn)
        if (rightBtn == null) {
            if (rightIconBtn != null) {
                rightIconBtn.onClick {
                    listener(Unit)
                }
            }
        } else {
            rightBtn.onClick {
                listener(Unit)
            }
        }
    }

    fun setRightButtonColor(color: Int) {
        val rightBtn = findViewById<TextView>(R.id.toolbar_right_textBtn)
        rightBtn?.textColor = color
    }

    fun setRightButtonEnable(enable: Boolean) {
        val rightBtn = findViewById<TextView>(R.id.toolbar_right_textBtn)
        rightBtn?.isEnabled = enable
    }

    /**
     * Takes a color resource id and applies it as a state list, so the color can differ by state,
     * such as disabled.
     */
    fun setRightButtonResColor(@ColorRes colorId: Int) {
        val rightBtn = findViewById<TextView>(R.id.toolbar_right_textBtn)
        if (rightBtn != null) {
            rightBtn.setTextColor(resources.getColorStateList(colorId))
        }
    }

    /**
     * Updates the text button, or creates one with the same style and layout as init when none
     * exists. An existing icon button stays, so both can then show.
     */
    fun setRightButtonText(text: String) {
        val rightBtn = findViewById<TextView>(R.id.toolbar_right_textBtn)
        if (rightBtn != null) {
            rightBtn.text = text
        } else {
            val customRightButton = TextView(context)
            customRightButton.id = R.id.toolbar_right_textBtn
            customRightButton.setTextAppearance(context, R.style.ToolbarRightButton)
            val customRightButtonLp = Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
            customRightButtonLp.rightMargin = context.dip(12)
            customRightButton.setPadding(context.dip(12), 0, context.dip(12), 0)
            customRightButton.gravity = Gravity.CENTER_VERTICAL
            customRightButton.text = text
            addView(customRightButton, customRightButtonLp)
        }
    }

    /**
     * Title overrides write to the centered custom title view, not to the toolbar's built-in
     * title, and do nothing if that view is not found.
     */
    override fun setTitle(@StringRes resId: Int) {
        val toolBarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolBarTitle?.setText(resId)
    }

    override fun setTitle(title: CharSequence?) {
        val toolBarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolBarTitle?.text = title
    }

    override fun setTitleTextColor(@ColorInt color: Int) {
        val toolBarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolBarTitle?.setTextColor(color)
    }
}
