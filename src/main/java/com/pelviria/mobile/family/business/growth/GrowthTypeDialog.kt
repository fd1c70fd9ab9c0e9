/*
 * Bottom dialog offering three choices, each reported to the listener as an integer. Pressing a
 * choice enlarges it. Releasing it without having moved more than 200 raw pixels calls the
 * listener with 0, 1 or 2. All three touch handlers share the clicking flag and the down
 * coordinates, so only one press is tracked at a time. The style is set in onCreate, the view is
 * inflated and wired in onCreateView, and the window is sized in onStart.
 */
package com.pelviria.mobile.family.business.growth

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelviria.mobile.family.R

class GrowthTypeDialog : DialogFragment() {

    /**
     * Assigned only in newInstance and never saved in arguments. A fragment the system recreates
     * with the no-arg constructor leaves it unset, which is why each handler checks isInitialized
     * first.
     */
    private lateinit var listener: (Int) -> Unit
    private lateinit var rootView: View

    private fun initView() {
        // Scales to 1.2 about the view's centre. Because fillAfter is set, the item stays enlarged
        // until clearAnimation is called on release or when the press is cancelled.
        val animation = ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 100
        animation.fillAfter = true
        rootView.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        // This choice reports 0.
        rootView.findViewById<LinearLayout>(R.id.layout_image_word).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        rootView.findViewById<LinearLayout>(R.id.layout_image_word).startAnimation(animation)
                        clicking = true
                        downX = event.getRawX()
                        downY = event.getRawY()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Moving too far cancels the press
                        val offsetY = event.getRawY() - downY
                        val offsetX = event.getRawX() - downX
                        // The limit is measured in raw screen pixels from the down point. A press
                        // at y=500 that moves to y=720 has an offset of 220, which is over 200, so
                        // it is cancelled and the later ACTION_UP reports nothing.
                        if (Math.abs(offsetY) > 200 || Math.abs(offsetX) > 200) {
                            clicking = false
                            rootView.findViewById<LinearLayout>(R.id.layout_image_word).clearAnimation()
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (clicking) {
                            rootView.findViewById<LinearLayout>(R.id.layout_image_word).clearAnimation()
                            clicking = false
                            if (::listener.isInitialized) {
                                listener(0)
                            }
                        }
                    }
                }
                // Returning true consumes the event, so this view also receives the ACTION_MOVE
                // and ACTION_UP events that follow ACTION_DOWN.
                return true
            }
        })
        // This choice reports 2, though its place in the layout comes before the audio choice,
        // which reports 1.
        rootView.findViewById<LinearLayout>(R.id.layout_small_video).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        rootView.findViewById<LinearLayout>(R.id.layout_small_video).startAnimation(animation)
                        clicking = true
                        downX = event.getRawX()
                        downY = event.getRawY()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val offsetY = event.getRawY() - downY
                        val offsetX = event.getRawX() - downX
                        if (Math.abs(offsetY) > 200 || Math.abs(offsetX) > 200) {
                            clicking = false
                            rootView.findViewById<LinearLayout>(R.id.layout_small_video).clearAnimation()
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (clicking) {
                            rootView.findViewById<LinearLayout>(R.id.layout_small_video).clearAnimation()
                            clicking = false
                            if (::listener.isInitialized) {
                                listener(2)
                            }
                        }
                    }
                }
                return true
            }
        })
        // This choice reports 1.
        rootView.findViewById<LinearLayout>(R.id.layout_image_audio).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        rootView.findViewById<LinearLayout>(R.id.layout_image_audio).startAnimation(animation)
                        clicking = true
                        downX = event.getRawX()
                        downY = event.getRawY()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val offsetY = event.getRawY() - downY
                        val offsetX = event.getRawX() - downX
                        if (Math.abs(offsetY) > 200 || Math.abs(offsetX) > 200) {
                            clicking = false
                            rootView.findViewById<LinearLayout>(R.id.layout_image_audio).clearAnimation()
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (clicking) {
                            rootView.findViewById<LinearLayout>(R.id.layout_image_audio).clearAnimation()
                            clicking = false
                            if (::listener.isInitialized) {
                                listener(1)
                            }
                        }
                    }
                }
                return true
            }
        })
    }

    /**
     * These are set on ACTION_DOWN and read on move and release by whichever choice is being
     * pressed.
     */
    private var clicking: Boolean = false
    private var downX: Float = 0f
    private var downY: Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the BottomDialog style with the normal frame.
        setStyle(STYLE_NORMAL, R.style.BottomDialog);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The title bar is removed here, before the dialog's content view is set.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        val wlp = window.attributes
        // The dialog sits at the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM
        dialog!!.window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        rootView = inflater.inflate(R.layout.dialog_growth_type, container, false)
        initView()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // The width fills the screen and the height wraps the layout. Clearing the background
        // leaves only the inflated layout's own background showing.
        dialog!!.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window.setBackgroundDrawable(null)
    }

    companion object {
        /**
         * The arguments bundle stays empty, and the listener lives only in the field, so it does
         * not survive recreation.
         */
        fun newInstance(listener: (Int) -> Unit): GrowthTypeDialog {
            val args = Bundle()
            val fragment = GrowthTypeDialog()
            fragment.arguments = args
            fragment.listener = listener
            return fragment
        }
    }
}
