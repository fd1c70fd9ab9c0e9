/*
 * Draws a round record button: a coloured disc with a white centre, which grows to the full view
 * width and gains a clockwise progress ring while recording. startRecord, setProgress and
 * stopRecord change the state and call invalidate, and onDraw redraws everything from that state
 * each time. Both centre coordinates are taken from width.
 */
package com.pelviria.mobile.family.ui.videoRecorder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.pelviria.mobile.family.R

import org.jetbrains.anko.dip

class RecordProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private lateinit var mProgressPaint: Paint
    private lateinit var mBgPaint: Paint
    private lateinit var mRecordPaint: Paint
    private lateinit var mRectF: RectF
    /**
     * The ring's stroke width, in pixels and not scaled by dip.
     */
    private val progressWidth = 10

    private var mRecording: Boolean = false
    private var mHeight: Int = 0
    private var mWidth: Int = 0
    private var progress = 0

    init {
        init()
    }

    private fun init() {
        mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRecordPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRectF = RectF()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val outCircleColor: Int
        val count: Float
        if (mRecording) {
            count = context.dip(35).toFloat()
            mWidth = width
            mHeight = height
        } else {
            count = context.dip(10).toFloat()
            // When idle the button is 7/11 of the width. For a width of 220 that gives 140, so the
            // outer radius is 69.5 and the white radius is 70 minus dip(10). Recording uses the
            // full 220, with a white radius of 110 minus dip(35), which leaves a thicker coloured
            // band.
            mWidth = width * 7 / 11
            mHeight = height * 7 / 11
        }

        mRecordPaint.style = Paint.Style.FILL
        mRecordPaint.color = resources.getColor(R.color.recordOutCircle)
        canvas.drawCircle(
            (width / 2).toFloat(),
            (width / 2).toFloat(),
            mWidth / 2 - 0.5f,
            mRecordPaint
        )

        mBgPaint.isAntiAlias = true
        mBgPaint.style = Paint.Style.FILL
        mBgPaint.color = Color.WHITE

        canvas.drawCircle(
            (width / 2).toFloat(),
            (width / 2).toFloat(),
            mWidth / 2 - count,
            mBgPaint
        )

        // In the idle state no ring is drawn.
        if (!mRecording) return

        val inset = 5f
        // The oval is inset by 5.8 at the top-left and 6.5 at the bottom-right so the 10-pixel
        // stroke, which straddles the path, stays inside the disc.
        mRectF.left = 0.8f + inset
        mRectF.top = 0.8f + inset
        mRectF.right = mWidth - inset - 1.5f
        mRectF.bottom = mWidth - inset - 1.5f
        mProgressPaint.style = Paint.Style.STROKE
        mProgressPaint.strokeWidth = progressWidth.toFloat()
        outCircleColor = resources.getColor(R.color.recordProgress)

        mProgressPaint.color = outCircleColor
        // Progress is treated as a percentage: 25 sweeps 90 degrees clockwise from the top, which
        // is -90.
        val sweepAngle = progress.toFloat() / 100f * 360f
        canvas.drawArc(mRectF, -90f, sweepAngle, false, mProgressPaint)
    }

    //设置进度
    fun setProgress(progress: Int) {
        // A progress update alone also switches the view to the recording look.
        this.mRecording = true
        this.progress = progress
        invalidate()
    }

    fun startRecord() {
        mRecording = true
        progress = 0
        invalidate()
    }

    fun stopRecord() {
        mRecording = false
        progress = 0
        invalidate()
    }
}
