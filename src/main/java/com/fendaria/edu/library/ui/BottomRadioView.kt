/*
 * Draws one item of a bottom selector bar and keeps its siblings in a single-selection group.
 * Text, both drawables, the initial selection and both colors come from styled attributes read
 * once at construction. onDraw picks a layout by whether text is non-empty: with text, the state
 * bitmap sits unscaled near the top and the label near the bottom; without text, a height-fitted
 * cached copy is drawn and, while selected, a fading white circle grows over it. setItemSelected
 * changes state, clears that cache and deselects the other BottomRadioView children of the parent
 * LinearLayout.
 */
package com.fendaria.edu.library.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.fendaria.edu.library.AppResources
import org.jetbrains.anko.dip

class BottomRadioView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private lateinit var text: String
    private lateinit var defaultDrawable: Drawable
    private lateinit var selectDrawable: Drawable
    private var selected = false
    /**
     * The getColor fallbacks in initAttributes use defaultColor as it stands at that moment in the
     * loop.
     */
    private var selectColor = Color.parseColor("#666666")
    private var defaultColor = Color.parseColor("#666666")
    private lateinit var paint: Paint
    private lateinit var circlePaint: Paint
    private lateinit var textPaint: Paint

    private lateinit var matrix: Matrix
    private var textWidth = 0f
    /**
     * True from the draw that starts the circle animation until a draw finds the radius at half
     * the cached bitmap width.
     */
    private var animating = false
    private var ready = true

    /**
     * Height-fitted bitmap for the text-less layout; null makes onDraw rebuild it, which
     * setItemSelected forces on each state change.
     */
    private var cachedBitmap: Bitmap? = null

    private var circleRadius: Float = 0f
    private var offsetY = 6f
    private val evaluator: TypeEvaluator<Float> = FloatEvaluator

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet) {

        val array = context.obtainStyledAttributes(attrs, AppResources.Styleable.BottomRadioView)
        run {
            var i = 0
            val len = array.indexCount
            // Only attributes set in the layout are visited, so missing text or drawables leave
            // those lateinit fields unset and the first draw throws.
            while (i < len) {
                val attr = array.getIndex(i)
                if (attr == AppResources.Styleable.BottomRadioView_text) {
                    text = array.getString(attr)
                } else if (attr == AppResources.Styleable.BottomRadioView_defaultDrawable) {
                    this.defaultDrawable = array.getDrawable(attr)
                } else if (attr == AppResources.Styleable.BottomRadioView_selectDrawable) {
                    this.selectDrawable = array.getDrawable(attr)
                } else if (attr == AppResources.Styleable.BottomRadioView_itemSelected) {
                    this.selected = array.getBoolean(attr, false)
                } else if (attr == AppResources.Styleable.BottomRadioView_colorSelect) {
                    this.selectColor = array.getColor(attr, defaultColor)
                } else if (attr == AppResources.Styleable.BottomRadioView_colorDefault) {
                    this.defaultColor = array.getColor(attr, defaultColor)
                }
                i++
            }
        }
        array.recycle()

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.color = Color.YELLOW
        paint.strokeWidth = 1f

        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        circlePaint.style = Paint.Style.FILL
        circlePaint.strokeWidth = 1f

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.style = Paint.Style.FILL
        // Starts transparent; onDraw sets the visible color just before the shown label.
        textPaint.color = Color.TRANSPARENT
        textPaint.strokeWidth = 2f
        textPaint.textSize = context.dip(12f).toFloat()

        matrix = Matrix()
        this.offsetY = context.dip(6f).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (text.isNotEmpty()) {

            val drawable = if (selected) selectDrawable else defaultDrawable
            // Both drawables must be BitmapDrawable, or this cast throws.
            val bitmap = (drawable as BitmapDrawable).bitmap
            // Centers the bitmap horizontally, e.g. width 120 and bitmap 48 give left 36.
            val left = (measuredWidth - bitmap.width) / 2
            val top = measuredHeight / 5

            canvas.drawBitmap(bitmap, left.toFloat(), offsetY, paint)
            // The label width is measured once, after an invisible pass on the first text draw,
            // and reused afterwards.
            if (textWidth == 0f) {
                textPaint.color = Color.TRANSPARENT
                canvas.drawText(
                    text,
                    measuredWidth.toFloat() / 2,
                    (measuredHeight.toFloat() - context.dip(5f)),
                    textPaint
                )
                textWidth = textPaint.measureText(text)
            }
            textPaint.color = if (selected) selectColor else defaultColor
            // Starts the label at (width − textWidth) / 2 to center it, with its baseline 5dp
            // above the bottom.
            canvas.drawText(
                text,
                ((measuredWidth - textWidth) / 2),
                measuredHeight.toFloat() - context.dip(5f),
                textPaint
            )
        } else {
            val measuredHeight = measuredHeight
            // Icon side is the height minus twice (offsetY − 5), e.g. height 150 and offsetY 18
            // give 124.
            val measureWidth = (measuredHeight - (offsetY - 5) * 2).toFloat()
            val left = ((measuredWidth - measureWidth) / 2)

            // The scaled bitmap is built from the drawable matching the selection state; draws reuse
            // it until setItemSelected changes the state.
            if (cachedBitmap == null) {

                val drawable = if (selected) selectDrawable else defaultDrawable
                val bitmap = (drawable as BitmapDrawable).bitmap

                // One factor for both axes keeps the aspect ratio, e.g. a 62px-wide bitmap is
                // doubled to 124.
                val scaleWidth = measureWidth / bitmap.width
                val scaleHeight = measureWidth / bitmap.width
                matrix.setScale(scaleWidth, scaleHeight)
                cachedBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
            }
            canvas.drawBitmap(cachedBitmap!!, left.toFloat(), offsetY - 5, paint)

            if (selected) {
                if (animating) {
                    // Half the cached width is the radius the final update at 180 produces, so
                    // reaching it ends the animation and hides the circle.
                    if (circleRadius == (cachedBitmap!!.width).toFloat() / 2) {
                        animating = false
                        circlePaint.color = Color.TRANSPARENT
                        circleRadius = 0f
                    }
                    canvas.drawCircle(
                        left + cachedBitmap!!.width / 2,
                        measuredHeight.toFloat() / 2,
                        circleRadius,
                        circlePaint
                    )
                } else {
                    animating = true
                    // Runs once over 500 ms from 0 to 180; each update sets alpha and radius and
                    // redraws.
                    val animator = ValueAnimator.ofObject(
                        evaluator,
                        0f,
                        180f
                    )
                    animator.duration = 500
                    animator.repeatCount = 0
                    animator.addUpdateListener { animation ->
                        val currentValue = animation.animatedValue as Float
                        // Alpha falls from 255 to 75; e.g. value 90 gives alpha 165 and radius 90
                        // × 124 / 2 / 180 = 31 for a 124px bitmap.
                        circlePaint.color = Color.argb(
                            255 - currentValue.toInt(),
                            255,
                            255,
                            255
                        )
                        circleRadius =
                                (currentValue * cachedBitmap!!.width / 2 / 180)
                        invalidate()
                    }
                    animator.addListener(AnimationEndListener())

                    animator.start()
                }

            }

        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setItemSelected(isSelected: Boolean) {

        // Proceeds when the state changes or the item is unselected; selecting an already selected
        // item only redraws it.
        if (this.selected != isSelected || !this.selected) {

            this.selected = isSelected
            cachedBitmap = null
            if (isSelected) {
                // The view must sit directly in a LinearLayout, or this cast throws.
                val parent = parent as LinearLayout
                val count = parent.childCount
                // The inclusive range also asks for index count, where getChildAt returns null,
                // which the type check skips.
                for (i in 0..count) {
                    val v = parent.getChildAt(i)
                    if (v is BottomRadioView) {
                        if (v != this) {
                            // Siblings get false, so they only reset their own state and cache and
                            // do not recurse.
                            v.setItemSelected(false)
                        }
                        v.invalidate()
                    }
                }
            }
        } else {
            invalidate()
        }
    }

    internal class AnimationEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
        }
    }

    /**
     * Linear interpolation between two non-null floats; fraction 0.5 from 0 to 180 gives 90.
     */
    private object FloatEvaluator : TypeEvaluator<Float> {

        override fun evaluate(fraction: Float, startValue: Float?, endValue: Float?): Float {
            val startFloat = startValue!!
            return startFloat + fraction * (endValue!! - startFloat)
        }


    }

}
