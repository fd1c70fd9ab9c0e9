/*
 * Shows MedicineObj entries in a recycler list in one of two modes, chosen by the constructor's
 * type. List mode shows edit, copy and delete actions. History mode shows optional date headings
 * and, for taken doses, the operator and update time. On each bind, a throwaway Holder fills the
 * reused row view with status icon, remark, picture and numbered medicine lines, then hooks the
 * row's taps to the callbacks passed into the adapter.
 */
package com.pelviria.mobile.family.business.medicineremind

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.base.BaseRecyclerAdapter
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.MedicineObj

/**
 * type and the four listener lambdas are kept as-is and handed to every bind, so all rows share
 * the same mode and callbacks.
 */
class MedicineAdapter(
        layoutId: Int, data: MutableList<MedicineObj>, private val type: Int, private val imgListener: (String) -> Unit, private val
editListener: (MedicineObj) -> Unit, private val
copyListener: (MedicineObj) -> Unit, private val
deleteListener: (MedicineObj) -> Unit
):
        BaseRecyclerAdapter<MedicineObj, BaseViewHolder>(layoutId, data) {
    /**
     * A new Holder wraps the existing row view each time; it stores nothing, so all work is
     * findViewById lookups on that view.
     */
    override fun bindTheData(holder: BaseViewHolder, data: MedicineObj, position: Int) {
        Holder(holder.itemView).bindData(data,type,imgListener, editListener, copyListener, deleteListener)
    }

    class Holder(itemView: View): BaseViewHolder(itemView){
        @SuppressLint("SetTextI18n")
        fun bindData(data:MedicineObj,type: Int, imgListener: (String) -> Unit, editListener: (MedicineObj) -> Unit, copyListener: (MedicineObj) -> Unit, deleteListener: (MedicineObj) -> Unit){
            itemView.findViewById<TextView>(R.id.tv_title).text = data.shouldTakenTime

            // isTaken is compared as a string; only "0" and "1" set an icon, and any other value
            // leaves the ImageView untouched.
            if (data.isTaken == "0"){
                itemView.findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_medicine_no)
            }else if (data.isTaken == "1"){
                itemView.findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ic_medicine_yes)
            }

            // A type matching neither constant changes no visibility, leaving the row as the
            // layout or the last bind left it.
            if (type == Constants.Type.MEDICINE_LIST){
                // 列表model
                itemView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_copy).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_name).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_publish_time).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_date).visibility = View.GONE
            }else if (type == Constants.Type.MEDICINE_HISTORY){
                // 记录model
                itemView.findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_copy).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                // Both branches set tv_date visibility because rows are reused; isShowDate marks
                // which history row carries the date heading.
                if (data.isShowDate){
                    itemView.findViewById<TextView>(R.id.tv_date).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_date).text = data.mDate
                }
                else{
                    itemView.findViewById<TextView>(R.id.tv_date).visibility = View.GONE
                }

                // Untaken entries hide the divider and operator lines; taken ones show the
                // teacher's name and updatedAt, prefixed by the Chinese labels.
                if (data.isTaken == "0"){
                    itemView.findViewById<View>(R.id.view_line).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_name).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_publish_time).visibility = View.GONE
                }
                else if (data.isTaken == "1"){
                    itemView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_publish_time).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_name).text = "操作人：" + data.teacherObj.name
                    itemView.findViewById<TextView>(R.id.tv_publish_time).text = "操作时间：" + data.updatedAt
                }
            }

            itemView.findViewById<TextView>(R.id.tv_remark).text = "备注：" + data.remark

            LogUtils.loadImage(itemView.context, data.medicinePicture, itemView.findViewById(R.id.iv_medicine))

            //拼接药品信息
            var medicine = StringBuilder()
            // Two details give "1.<name>  <units>\n2.<name>  <units>" with no trailing newline; an
            // empty list leaves the text empty.
            if (data.medicineDetailList.isNotEmpty()){
                val list = data.medicineDetailList
                list.forEachIndexed { i, _ ->
                    medicine.append(
                            "${i + 1}." + list[i].medicineName + "  " + list[i].medicineUnits)
                    if (i != list.lastIndex) {
                        medicine.append("\n")
                    }
                }
            }

            itemView.findViewById<TextView>(R.id.tv_medicine).text = medicine.toString()

            // The tap forwards the picture string only when it is non-empty, so rows without a
            // picture do nothing.
            itemView.findViewById<ImageView>(R.id.iv_medicine).setOnClickListener {
                if (data.medicinePicture.isNotEmpty()){
                    imgListener.invoke(data.medicinePicture)
                }
            }

            // Listeners are set again on every bind so each lambda captures the current row's
            // data; in history mode these buttons are hidden but still get listeners.
            itemView.findViewById<TextView>(R.id.tv_edit).setOnClickListener {
                editListener.invoke(data)
            }

            itemView.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
                copyListener.invoke(data)
            }

            itemView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                deleteListener.invoke(data)
            }
        }
    }
}
