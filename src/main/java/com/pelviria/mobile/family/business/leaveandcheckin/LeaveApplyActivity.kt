/*
 * Collects a leave request (type, start time, end time and reason) and hands it to
 * LeaveApplyPresenterImpl.apply. The type comes from a bottom sheet that stores a code in type.
 * Both times come from one shared wheel picker, and timeType, set by whichever row was tapped,
 * decides which field the confirmed value lands in. After each input change, checkEnabled turns
 * the submit button on only when checkValue finds nothing missing. When the presenter reports
 * success, applySuc posts a LeaveEvent and closes the screen.
 */
package com.pelviria.mobile.family.business.leaveandcheckin

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.view.TimePickerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendaria.edu.library.base.BaseMvpActivity
import com.pelviria.mobile.family.R
import java.util.Calendar
import java.util.Date

class LeaveApplyActivity : BaseMvpActivity<LeaveApplyContract.ILeaveApplyView, LeaveApplyPresenterImpl>(), LeaveApplyContract.ILeaveApplyView {
    private var type: String? = null
    /**
     * Read only by setTime, so it must be set before showPickerDialog opens the picker.
     */
    private var timeType = 0 //0开始，1结束
    /**
     * Holds the picker's latest wheel value as "yyyy-MM-dd HH:mm"; confirm writes this string, not
     * a value read from the wheel at that moment.
     */
    var currentDateStr = ""
    var pickerView: TimePickerView? = null
    private var dialog: BottomSheetDialog? = null
    override fun initPresenter(): LeaveApplyPresenterImpl {
        return LeaveApplyPresenterImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_leave_apply
    }

    override fun initView() {
        setToolBarCenterTitle("请假")
        // The click re-runs checkValue even though checkEnabled gates the button, so type!! below
        // is reached only after type has been checked as non-empty.
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val errorMsg = checkValue()
            if (TextUtils.isEmpty(errorMsg)) {
                mPresenter?.apply(type!!, findViewById<EditText>(R.id.et_mark)!!.text.toString(), findViewById<TextView>(R.id.tv_start)!!.text.toString(), findViewById<TextView>(R.id.tv_end)!!.text.toString())
            } else {
                showError(errorMsg)
            }
        }
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener { showLeaveTypeDialog() }
        findViewById<LinearLayout>(R.id.ll_start).setOnClickListener {
            timeType = 0
            showPickerDialog()
        }
        findViewById<LinearLayout>(R.id.ll_end).setOnClickListener {
            timeType = 1
            showPickerDialog()
        }
        // Only the reason field needs a watcher; the type and time choices call checkEnabled
        // themselves when they change.
        findViewById<EditText>(R.id.et_mark)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(s: Editable) {
                checkEnabled()
            }
        })
    }

    override fun applySuc() {
        // Skips the event, toast and finish if the activity is already closing when the request
        // completes.
        if (!isFinishing) {
            org.greenrobot.eventbus.EventBus.getDefault().post(LeaveEvent(true))
            val toast = Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT)
            toast.show()
            finish()
        }
    }

    /**
     * Checks fields in a fixed order and returns the message for the first missing one; an empty
     * string means every field is filled.
     */
    private fun checkValue(): String {
        return when {
            TextUtils.isEmpty(type) -> {
                "没有选择请假类型"
            }
            findViewById<TextView>(R.id.tv_start)!!.text.toString().isEmpty() -> {
                "没有选择开始时间"
            }
            findViewById<TextView>(R.id.tv_end)!!.text.toString().isEmpty() -> {
                "没有选择结束时间"
            }
            findViewById<EditText>(R.id.et_mark)!!.text.toString().isEmpty() -> {
                "请填写请假原因"
            }
            else -> {
                ""
            }
        }
    }

    internal fun checkEnabled() {
        val button = findViewById<Button>(R.id.btn_submit)!!
        button.isEnabled = TextUtils.isEmpty(checkValue())
    }

    internal fun setTime(time: String) {
        // Any timeType other than 0 or 1 leaves both fields unchanged.
        when (timeType) {
            0 -> findViewById<TextView>(R.id.tv_start)!!.setText(time)
            1 -> findViewById<TextView>(R.id.tv_end)!!.setText(time)
        }
    }

    override fun initData() {
        // Seeds the confirm value with the current time, so confirming before the wheel ever moves
        // still yields a time.
        currentDateStr = DateFormat.format("yyyy-MM-dd HH:mm", Date()) as String
    }

    private fun showLeaveTypeDialog() {
        // The sheet and its click handlers are built on first use and reused on later openings.
        if (dialog == null) {
            dialog = BottomSheetDialog(this)
            val view = LayoutInflater.from(this@LeaveApplyActivity).inflate(R.layout.bottom_sheet_dialog_leave_type, null)
            val tv1: TextView = view.findViewById(R.id.tv_1)
            val tv2: TextView = view.findViewById(R.id.tv_2)
            val dismiss: TextView = view.findViewById(R.id.tv_dismiss)
            tv1.setOnClickListener {
                // Codes "1" and "2" are what apply sends as leave_type.
                type = "1"
                findViewById<TextView>(R.id.tv_type)!!.text = "事假"
                checkEnabled()
                dialog!!.dismiss()
            }
            tv2.setOnClickListener {
                type = "2"
                findViewById<TextView>(R.id.tv_type)!!.text = "病假"
                checkEnabled()
                dialog!!.dismiss()
            }
            dismiss.setOnClickListener { dialog!!.dismiss() }
            dialog!!.setContentView(view)
        }
        dialog!!.show()
    }

    private fun showPickerDialog() {
        // Built once and shared by the start and end fields. If the wheel isn't moved, confirming
        // for the second field writes whatever value the first selection left in currentDateStr.
        if (pickerView == null) {
            val builder = PickerOptions(PickerOptions.TYPE_PICKER_TIME)
            builder.textContentCancel = "取消"
            builder.textColorCancel = Color.parseColor("#999999")
            builder.textContentConfirm = "确定"
            builder.textColorConfirm = Color.parseColor("#2ed9b3")
            builder.context = this
            // The custom layout's buttons are wired here, so confirming goes through setTime and
            // checkEnabled.
            builder.customListener = CustomListener { v ->
                v.findViewById<View>(R.id.btnSubmit).setOnClickListener {
                    setTime(currentDateStr)
                    checkEnabled()
                    pickerView!!.dismiss()
                }
                v.findViewById<View>(R.id.btnCancel).setOnClickListener { pickerView!!.dismiss() }
            }
            builder.timeSelectChangeListener = OnTimeSelectChangeListener { date ->
                currentDateStr = DateFormat.format("yyyy-MM-dd HH:mm", date) as String
            }
            builder.bgColorWheel = Color.parseColor("#ffffff")
            // Both the initial selection and the start bound are taken when the picker is first
            // built, so later openings keep those values.
            builder.date = Calendar.getInstance()
            builder.startDate = Calendar.getInstance()
            builder.label_year = "年"
            builder.label_day = "日"
            builder.label_month = "月"
            // year, month, day, hour, minute shown; seconds hidden
            builder.type = booleanArrayOf(true, true, true, true, true, false)
            pickerView = TimePickerView(builder)
        }
        pickerView!!.show()
    }
}
