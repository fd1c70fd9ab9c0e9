/*
 * Shows a list of babies decoded from a JSON argument and reports the id of a newly picked baby to
 * an observer given at creation. newInstance puts the JSON and the current id in the arguments
 * bundle and keeps the observer in a field. onCreateView inflates the layout and calls initView,
 * which parses the list, fills the recycler with BabyAdapter and, on a pick, emits the id through
 * a one-shot Observable before dismissing.
 */
package com.pelviria.mobile.family.business.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fendaria.edu.library.util.log
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.MyBaby
import io.reactivex.Observable
import io.reactivex.Observer
import kotlinx.android.synthetic.main.dialog_exchange.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyDialogFragment : DialogFragment() {

    /**
     * Set only by newInstance and not kept in the arguments; initView dereferences it with !!
     * whenever a different baby is picked.
     */
    private var observer: Observer<String>? = null

    private lateinit var rootView: View

    private fun initView(){

        val closeBtn = rootView.findViewById<ImageButton>(R.id.btn_close_dialog)

        closeBtn.onClick {
            dialog!!.dismiss()
        }

        val babiesJson = arguments!!.getString("babies")
        val currentBabyId = arguments!!.getString("currentId")

        // The anonymous TypeToken subclass keeps the generic ArrayList<MyBaby> type at runtime, so
        // Gson builds MyBaby elements instead of untyped maps.
        val type = object : TypeToken<kotlin.collections.ArrayList<MyBaby>>() {

        }.type

        val babies = Gson().fromJson<kotlin.collections.ArrayList<MyBaby>>(babiesJson, type)
        log(babies.toString())

        rootView.baby_recycler_view.run {
            layoutManager = LinearLayoutManager(this@MyDialogFragment.context)
            adapter = BabyAdapter(babies, currentBabyId){ id ->
                // Only notify the observer when a different baby was picked
                if(id != currentBabyId){
                    // Emits the picked id once and then completes; with no scheduler given, the
                    // observer gets both calls on the current thread before the dismiss below.
                    Observable.create<String>{
                        it.onNext(id)
                        it.onComplete()
                    }.subscribe(observer!!)
                }
                dialog!!.dismiss()
            }
        }



    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system recreates has no observer to report a pick to, so it closes.
        if (observer == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // A window feature has to be requested before the dialog's content is set, so this runs
        // ahead of the inflation.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.dialog_exchange, container, false)

        initView()

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window is in place by then; the background is set
        // again on every start.
        dialog!!.window!!.setBackgroundDrawableResource(R.mipmap.ic_tran)
    }

    companion object {
        /**
         * babies must be a JSON array of MyBaby; picking the entry whose id equals currentId only
         * closes the dialog and does not notify the observer.
         */
        fun newInstance(babies:String, currentId:String, observer: Observer<String>): MyDialogFragment {
            val args = Bundle()
            args.putString("babies", babies)
            args.putString("currentId", currentId)
            val dialog = MyDialogFragment()
            dialog.observer = observer
            dialog.arguments = args
            return dialog
        }
    }
}
