/*
 * Shows a student header followed by one card per MedicineObj in a RecyclerView, and type switches
 * the cards between an editable list mode and a read-only history mode. Position 0 is reserved for
 * HeadHolder, so every later adapter position is shifted down by one to index into data. Holder
 * fills a card from a MedicineObj and forwards taps on edit, copy, delete and the medicine picture
 * to the four lambdas given to the constructor. The adapter passes those lambdas down to the
 * holder on every bind.
 */
package com.pelviria.mobile.family.business.medicineremind

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fendaria.edu.library.util.loadAvatar
import com.fendaria.edu.library.util.loadImage
import com.fendaria.edu.library.util.log
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.MedicineObj
import com.pelviria.mobile.family.domain.StudentObj

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource

/**
 * data is the caller's own list object and is read on each bind, so changes to it show only after
 * the caller notifies the adapter; type is compared with Constants.Type.MEDICINE_LIST and
 * MEDICINE_HISTORY.
 */
class MedicineAdapter1(val studentObj: StudentObj?, val data: MutableList<MedicineObj>,
                       private val type: Int,
                       private val imgListener: (String) -> Unit,
                       private val editListener: (MedicineObj) -> Unit,
                       private val copyListener: (MedicineObj) -> Unit,
                       private val deleteListener: (MedicineObj) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The extra slot is the header, so an empty data list still yields one row: the student header
     * alone.
     */
    override fun getItemCount(): Int {
        return data.size + 1
    }

    /**
     * Subtracting one turns an adapter position into a data index past the header, for example
     * position 3 binds data[2]. The when on the holder's class picks the matching bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeadHolder -> holder.bindData(studentObj, type)
            is Holder -> holder.bindData(data[position - 1], type, imgListener, editListener, copyListener, deleteListener)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                // View type 1 comes only from position 0 and gets the header layout; any other
                // type gets the medicine card layout.
                1 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_medicine_head, parent, false)
                    HeadHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_medicine, parent, false)
                    Holder(view)
                }
            }

    // Position 0 is the student header, every other position is a medicine item
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            1
        } else {
            2
        }
    }

    /**
     * Fills the header from the student. With a null student only the date line is touched, so
     * avatar, gender and names keep whatever the layout or a reused view already showed.
     */
    class HeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(studentObj: StudentObj?, type: Int) {
            log("studentObj:$studentObj")
            // The date line appears only in MEDICINE_LIST mode; every other type hides it.
            if (type == Constants.Type.MEDICINE_LIST) {
                itemView.findViewById<TextView>(R.id.tv_date_head).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_date_head).text = studentObj?.mDate
            } else {
                itemView.findViewById<TextView>(R.id.tv_date_head).visibility = View.GONE
            }
            if (studentObj != null) {
                loadAvatar(itemView.context, studentObj.picture, itemView.findViewById<ImageView>(R.id.iv_baby_face))
                // Gender is matched as the strings "1" and "2"; any other value leaves the gender
                // icon as it was.
                if (studentObj.gender == "1") {
                    itemView.findViewById<ImageView>(R.id.iv_gender).imageResource = R.mipmap.ic_boy
                } else if (studentObj.gender == "2") {
                    itemView.findViewById<ImageView>(R.id.iv_gender).imageResource = R.mipmap.ic_girl
                }
                itemView.findViewById<TextView>(R.id.tv_student_name).text = studentObj.studentName
                // Shown as grade name, a spaced vertical bar, then class name.
                itemView.findViewById<TextView>(R.id.tv_info).text = studentObj.gradeObj.gradeName + " | " + studentObj.classObj.className
            }
        }

    }

    /**
     * Each bind sets again every field it uses, because RecyclerView reuses one card view for
     * different MedicineObj items.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: MedicineObj, type: Int,
                     imgListener: (String) -> Unit,
                     editListener: (MedicineObj) -> Unit,
                     copyListener: (MedicineObj) -> Unit,
                     deleteListener: (MedicineObj) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_title).text = data.shouldTakenTime
            // Copy is wired whatever the taken state, unlike edit and delete below.
            itemView.findViewById<TextView>(R.id.tv_copy).setOnClickListener { copyListener(data) }
            // An isTaken of "0" marks a dose not yet given, so edit and delete are drawn dark and
            // act on this item.
            if (data.isTaken == "0") {
                itemView.findViewById<ImageView>(R.id.iv_status).imageResource = R.mipmap.ic_medicine_no
                itemView.findViewById<TextView>(R.id.tv_delete).textColorResource = R.color.black_333
                itemView.findViewById<TextView>(R.id.tv_edit).textColorResource = R.color.black_333
                itemView.findViewById<TextView>(R.id.tv_edit).setOnClickListener { editListener(data) }
                itemView.findViewById<TextView>(R.id.tv_delete).setOnClickListener { deleteListener(data) }
            } else if (data.isTaken == "1") {
                itemView.findViewById<ImageView>(R.id.iv_status).imageResource = R.mipmap.ic_medicine_yes
                itemView.findViewById<TextView>(R.id.tv_delete).textColorResource = R.color.black_999
                itemView.findViewById<TextView>(R.id.tv_edit).textColorResource = R.color.black_999
                itemView.findViewById<TextView>(R.id.tv_edit).setOnClickListener {}
                itemView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {}
            }
            // List mode shows the divider and the three actions and hides the operator, time and
            // date fields.
            if (type == Constants.Type.MEDICINE_LIST) {
                itemView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_copy).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_name).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_publish_time).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_date).visibility = View.GONE
            } else if (type == Constants.Type.MEDICINE_HISTORY) {
                // History mode hides all three actions, and the date line appears only when
                // isShowDate is set.
                itemView.findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_copy).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                if (data.isShowDate) {
                    itemView.findViewById<TextView>(R.id.tv_date).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_date).text = data.mDate
                } else {
                    itemView.findViewById<TextView>(R.id.tv_date).visibility = View.GONE
                }
                // Only "1" records show the divider, operator name and update time; "0" hides
                // them.
                if (data.isTaken != "0") {
                    if (data.isTaken == "1") {
                        itemView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_publish_time).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_name).text = "操作人：" + data.teacherObj.name
                        itemView.findViewById<TextView>(R.id.tv_publish_time).text = "操作时间：" + data.updatedAt
                    }
                } else {
                    itemView.findViewById<View>(R.id.view_line).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_name).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_publish_time).visibility = View.GONE
                }
            }
            // An empty remark is replaced by a fixed placeholder after the label prefix.
            itemView.findViewById<TextView>(R.id.tv_remark).text = "备注：" + if (data.remark.isEmpty()) "无" else data.remark
            loadImage(itemView.context, data.medicinePicture, itemView.findViewById<ImageView>(R.id.iv_medicine))

            // Builds one numbered line per detail, with the name and then the units in
            // parentheses. For example, two details give "1.A  (x)\n2.B  (y)" with no trailing
            // newline; an empty list leaves the text blank.
            val stringBuilder = StringBuilder()
            if (data.medicineDetailList.isNotEmpty()) {
                data.medicineDetailList.forEachIndexed { index, medicineDetailObj ->
                    stringBuilder.append((index + 1).toString() + ".").append(medicineDetailObj.medicineName + "  (" + medicineDetailObj.medicineUnits + ")")
                    if (index != data.medicineDetailList.lastIndex) {
                        stringBuilder.append("\n")
                    }
                }
            }
            itemView.findViewById<TextView>(R.id.tv_medicine).text = stringBuilder.toString()
            // A tap passes medicinePicture to imgListener only when it is non-empty, so a card
            // without a picture ignores taps.
            itemView.findViewById<ImageView>(R.id.iv_medicine).setOnClickListener {
                if (data.medicinePicture.isNotEmpty()) {
                    imgListener(data.medicinePicture)
                }
            }
        }

    }
}
