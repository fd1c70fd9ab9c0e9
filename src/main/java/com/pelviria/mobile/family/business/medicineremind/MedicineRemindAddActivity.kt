/*
 * Creates or edits a medicine reminder made of a time, a first medicine name and dose in fixed
 * fields, extra name and dose rows in a RecyclerView backed by mList, one picture and a remark.
 * initView reads an optional MedicineObj and a type from the intent, prefills the fields and wires
 * every click. The rows are EditTexts, so typed text is copied back into mList before the list
 * changes, before the picture dialog opens and before saving. Saving validates the input, turns
 * the details into a JSONArray and passes it to the presenter; createMedicineSuc then posts
 * MedicineEvent and closes. The picture arrives from the album or camera screens through
 * onActivityResult.
 */
package com.pelviria.mobile.family.business.medicineremind

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.MediaConfig
import com.fendaria.edu.library.RequestCodes
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.helper.JsonUtil
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.PhotoAlbumActivity
import com.pelviria.mobile.family.business.common.TakeCameraActivity
import com.pelviria.mobile.family.business.common.TakePhotoDialog
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.MedicineDetailObj
import com.pelviria.mobile.family.domain.MedicineListInfo
import com.pelviria.mobile.family.domain.MedicineObj
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_medicine_remind_add.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray

class MedicineRemindAddActivity : BaseMvpActivity<MedicineRemindContract.MedicineRemindView, MedicineRemindPresenterImpl>
    (), MedicineRemindContract.MedicineRemindView {

    /**
     * Presenter callback after createMedicine succeeds: it notifies EventBus subscribers with
     * MedicineEvent(true), shows a toast and closes the screen.
     */
    override fun createMedicineSuc() {
        EventBus.getDefault().post(MedicineEvent(true))
        Toast.makeText(this@MedicineRemindAddActivity, "添加成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * These contract callbacks are left empty on this screen.
     */
    override fun setListInfo(info: MedicineListInfo) {
    }

    override fun setHistory(info: MedicineListInfo) {
    }

    override fun deleteSuc() {
    }

    override fun initPresenter(): MedicineRemindPresenterImpl = MedicineRemindPresenterImpl()

    /**
     * Assigned in initView, so it must exist before takeAlbumPictures or takeCameraPicture run.
     */
    lateinit var rxPermissions: RxPermissions
    /**
     * Reminder passed under "bean"; it is null for a blank add, and then nothing is prefilled.
     */
    var mBean: MedicineObj? = null

    /**
     * Only MEDICINE_EDIT copies the id and time from mBean; medicineId stays "" otherwise and is
     * passed to createMedicine as it is.
     */
    var type = Constants.Type.MEDICINE_ADD
    var medicineId = ""

    /**
     * Built on the first showTimePicker call and reused after that.
     */
    private var mTimePicker: TimePickerView? = null

    /**
     * Holds only the extra rows, not the medicine in the fixed fields. For example, a bean with
     * details [A, B, C] puts A in the fixed fields and [B, C] here.
     */
    private val mList: MutableList<MedicineDetailObj> = mutableListOf()
    lateinit var mAdapter: MedicineAddAdapter
    /**
     * An empty string means no picture: iv_pic clicks do nothing while it is set, iv_img_delete
     * resets it, and save refuses an empty value.
     */
    private var imagePath: String = ""

    override fun getContentViewId(): Int = R.layout.activity_medicine_remind_add

    override fun initData() {

    }

    override fun initView() {
        setToolBarCenterTitle("吃药提醒")
        setToolBarRightText("历史记录", View.OnClickListener {
            startActivity(Intent(this, MedicineRemindHistoryActivity::class.java))
        })
        rxPermissions = RxPermissions(this)

        mBean = intent.getSerializableExtra("bean") as MedicineObj?
        type = intent.getIntExtra("type", Constants.Type.MEDICINE_ADD)
        if (mBean != null) {
            // A bean without the edit type only prefills the content, so the reminder is saved
            // with a new time and no id.
            if (type == Constants.Type.MEDICINE_EDIT) {
                medicineId = mBean?.medicineId!!
                tv_time.setText(mBean?.shouldTakenTime)
            }
            et_medicine_name.setText(mBean?.medicineDetailList?.get(0)?.medicineName)
            et_medicine_dose.setText(mBean?.medicineDetailList?.get(0)?.medicineUnits)
            // All details are copied and then the first is dropped, because the first one is
            // already shown in the fixed name and dose fields.
            mList.addAll(mBean?.medicineDetailList!!)
            mList.removeAt(0)

            // A prefilled picture counts as chosen, so the delete icon is shown and the picture
            // must be deleted before another can be picked.
            imagePath = mBean?.medicinePicture!!

            LogUtils.loadImage(this, imagePath, iv_pic)
            iv_img_delete.visibility = View.VISIBLE
            et_remark.setText(mBean?.remark)
        }

        // The row-delete callback first saves every row's text into mList, then removes the row at
        // index and rebinds, so the other rows keep their typed values.
        mAdapter = MedicineAddAdapter(R.layout.item_medicine_add, mList,
                listener = { index ->
                    for (i in 0 until mAdapter.itemCount) {
                        val tempObj = mList[i]
                        // Child i of rv is read as row i of mList, so this loop works only while
                        // every row is laid out as a child at its own position.
                        val etName = rv.getChildAt(i).findViewById<EditText>(R.id.et_medicine_name)
                        tempObj.medicineName = etName.text.toString()
                        val etDose = rv.getChildAt(i).findViewById<EditText>(R.id.et_medicine_dose)
                        tempObj.medicineUnits = etDose.text.toString()
                    }
                    mList.removeAt(index)
                    mAdapter.notifyDataSetChanged()
                })

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        ll_time.setOnClickListener {
            showTimePicker()
        }
        // Saves the current rows, then appends an empty row. Save rejects it until both of its
        // fields are filled.
        cv_add.setOnClickListener {

            for (i in 0 until mAdapter.itemCount) {
                val tempObj = mList[i]
                val etName = rv.getChildAt(i).findViewById<EditText>(R.id.et_medicine_name)
                tempObj.medicineName = etName.text.toString()
                val etDose = rv.getChildAt(i).findViewById<EditText>(R.id.et_medicine_dose)
                tempObj.medicineUnits = etDose.text.toString()
            }

            mList.add(MedicineDetailObj("", ""))
            mAdapter.notifyDataSetChanged()
        }
        // The rows are saved before the dialog opens because a picture result ends in
        // notifyDataSetChanged in onActivityResult.
        iv_pic.setOnClickListener {
            if (imagePath.isNotEmpty()) {
                return@setOnClickListener
            }
            for (i in 0 until mAdapter.itemCount) {
                val tempObj = mList[i]
                val etName = rv.getChildAt(i).findViewById<EditText>(R.id.et_medicine_name)
                tempObj.medicineName = etName.text.toString()
                val etDose = rv.getChildAt(i).findViewById<EditText>(R.id.et_medicine_dose)
                tempObj.medicineUnits = etDose.text.toString()
            }
            showAddPicDialog()
        }
        iv_img_delete.setOnClickListener {
            iv_img_delete.visibility = View.GONE
            iv_pic.setImageResource(R.mipmap.ic_add_pic)
            imagePath = ""
        }
        // Checks run in a fixed order: time, first name, first dose, each extra row, then the
        // picture. The first failure shows a toast and returns, so nothing reaches the presenter.
        btn_save.setOnClickListener {
            for (i in 0 until mAdapter.itemCount) {
                val tempObj = mList[i]
                val etName = rv.getChildAt(i).findViewById<EditText>(R.id.et_medicine_name)
                tempObj.medicineName = etName.text.toString()
                val etDose = rv.getChildAt(i).findViewById<EditText>(R.id.et_medicine_dose)
                tempObj.medicineUnits = etDose.text.toString()
            }
            if (tv_time.text.toString().trim().isEmpty()) {
                Toast.makeText(this@MedicineRemindAddActivity, "请选择服用时间", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            var name: String = et_medicine_name.text.toString()
            if (name.isEmpty()) {
                Toast.makeText(this@MedicineRemindAddActivity, "请输入药品名称", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            var dose: String = et_medicine_dose.text.toString()
            if (dose.isEmpty()) {
                Toast.makeText(this@MedicineRemindAddActivity, "请输入药品剂量", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The first medicine goes first and the extra rows follow in their order. For example,
            // fixed fields "A"/"1" with mList [B] give [A, B].
            var tempList = mutableListOf<MedicineDetailObj>()
            tempList.add(MedicineDetailObj(name, dose))
            if (mList.isNotEmpty()) {
                for (med in mList) {
                    if (med.medicineName.isEmpty()) {
                        Toast.makeText(this@MedicineRemindAddActivity, "请输入药品名称", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    if (med.medicineUnits.isEmpty()) {
                        Toast.makeText(this@MedicineRemindAddActivity, "请输入药品剂量", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                }
                tempList.addAll(mList)
            }
            if (imagePath.isEmpty()) {
                Toast.makeText(this@MedicineRemindAddActivity, "请添加药品图片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The list is serialized by JsonUtil and parsed back into an org.json JSONArray, which
            // is the type createMedicine takes.
            var jsonStr = JsonUtil.toJson(tempList)
            var jsonArray = JSONArray(jsonStr)
            LogUtils.log("jsonArray: " + jsonArray)
            LogUtils.log("tempList: " + tempList)
            // medicineId is "" when adding and the bean's id when editing.
            mPresenter?.createMedicine(tv_time.text.toString(), jsonArray, imagePath, et_remark.text.toString(), medicineId)
        }
    }

    /**
     * Does the same row-to-mList copy as the loops in initView, matching each child index to an
     * mList index.
     */
    private fun saveMedicineRemindList() {
        for (i in 0 until mAdapter.itemCount) {
            val tempObj = mList[i]
            val etName = rv.getChildAt(i).findViewById<EditText>(R.id.et_medicine_name)
            tempObj.medicineName = etName.text.toString()
            val etDose = rv.getChildAt(i).findViewById<EditText>(R.id.et_medicine_dose)
            tempObj.medicineUnits = etDose.text.toString()
        }
    }

    /**
     * Formats the picked time as hours and minutes only; for example 8:05 PM becomes "20:05" in
     * tv_time.
     */
    private val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    private fun showAddPicDialog() {
        // The dialog reports 0 for the album and any other value for the camera.
        val takePicDialog = TakePhotoDialog.newInstance { type ->
            when (type) {
                0 -> takeAlbumPictures()
                else -> takeCameraPicture()
            }
        }
        takePicDialog.isCancelable = true
        takePicDialog.show(supportFragmentManager, "takePhotoDialog")
    }

    private fun showTimePicker() {

        // The builder is configured only once. Later calls just show the picker that was already
        // built.
        if (mTimePicker == null) {
            val pickerBuilder = PickerOptions(PickerOptions.TYPE_PICKER_TIME)
            pickerBuilder.textContentCancel = "取消"
            pickerBuilder.textColorCancel = Color.parseColor("#999999")

            pickerBuilder.textContentConfirm = "确定"
            pickerBuilder.textColorConfirm = Color.parseColor("#ff857e")


            pickerBuilder.context = this
            pickerBuilder.timeSelectListener = OnTimeSelectListener { date, v ->//选中事件回调
                tv_time.text = com.blankj.utilcode.util.TimeUtils.millis2String(date.time, dateFormat)
            }
            pickerBuilder.label_hours = "点"
            // Both the initial selection and the start bound are set to the current time.
            pickerBuilder.date = Calendar.getInstance()
            pickerBuilder.startDate = Calendar.getInstance()
            // In the picker library's order (year, month, day, hours, minutes, seconds), only
            // hours and minutes are shown.
            pickerBuilder.type = booleanArrayOf(false, false, false, true, true, false)


            //时间选择
            pickerBuilder.startDate = Calendar.getInstance()
            mTimePicker = TimePickerView(pickerBuilder)
        }
        mTimePicker?.show()
        // Hides the soft keyboard so it does not stay over the picker while an EditText has focus.
        LogUtils.hideKeyboard(this)
    }

    @SuppressLint("CheckResult")
    /***
     * 获取相册的照片
     */
    private fun takeAlbumPictures() {

        // Asks for storage read access first. When it is granted, the album opens with maxCount 1,
        // so at most one path comes back.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        val intent = Intent(this, PhotoAlbumActivity::class.java)
                        intent.putExtra("currentCount", 0)
                        //最多选择一张
                        intent.putExtra("maxCount", 1)
                        startActivityForResult(intent, RequestCodes.album())
                    } else {
                        // Oups permission denied
                        LogUtils.showToast(this@MedicineRemindAddActivity, "您已禁止了访问相册的权限，无法打开相册！")
                    }
                })
    }

    @SuppressLint("CheckResult")
    /***
     * 拍摄相片
     */
    private fun takeCameraPicture() {
        // RxPermissions emits true only when both storage and camera are granted; a single denial
        // leads to the toast branch.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        // imagePath stays as it is until a RESULT_OK reply brings the taken path.
                        val file = File(MediaConfig.INSTANCE.imageDir)
                        // Creates the configured image directory before the camera screen starts.
                        if (!file.exists()) {//创建目录
                            file.mkdirs()
                        }
                        val intent = Intent(this, TakeCameraActivity::class.java)
                        startActivityForResult(intent, RequestCodes.camera())
                    } else {
                        // Oups permission denied
                        LogUtils.showToast(this@MedicineRemindAddActivity, "您已禁止了拍照的权限，无法使用相机！")
                    }
                })

    }

    /**
     * Only RESULT_OK replies are handled. The camera reply carries one "imagePath" extra and the
     * album reply a "selectList" array; any other request code returns before the rebind.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == RequestCodes.camera()) {
                if (intent != null) {
                    imagePath = intent.getStringExtra("imagePath")
                    LogUtils.loadImage(this@MedicineRemindAddActivity, imagePath, iv_pic)
                    iv_img_delete.visibility = View.VISIBLE
                }

            } else if (requestCode == RequestCodes.album() && intent != null) {
                val result = intent.getStringArrayExtra("selectList")
                // An empty selection leaves the earlier imagePath and preview unchanged.
                if (result.isNotEmpty()) {
                    imagePath = result[0]

                    LogUtils.loadImage(this@MedicineRemindAddActivity, imagePath, iv_pic)
                    iv_img_delete.visibility = View.VISIBLE
                }

            } else {
                return
            }
            // Rebinds the rows after a picture result. Their text was saved into mList before the
            // dialog opened.
            mAdapter.notifyDataSetChanged()
        }
    }
}
