/*
 * A bottom-sheet dialog lets the user pick one report reason for a piece of content and send it.
 * Callers name the target and its kind through getInstance, which stores them in companion fields
 * that init and submitReport read later. init fills a three-column grid with the reason list for
 * that kind and shows a preview line. Tapping a reason marks it and enables submit, and
 * submitReport maps the kind to a numeric code and id, calls Model.report, and closes the sheet on
 * the result.
 */
package com.ralvovio.monster.page.fragment.action

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseBottomFragment
import com.ralvovio.monster.entity.bottle.DriftBottleEntity
import com.ralvovio.monster.entity.dto.comment.ReportEntity
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.entity.user.SayHeyEntity
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.action.ReportTypeIV
import com.ralvovio.monster.util.data.BuildReportData
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import kotlinx.android.synthetic.main.report_frgament_layout.*

class ReportFragment : BaseBottomFragment() {

    private lateinit var mModel: Model
    lateinit var mAdapter : ReportTypeIV

    // Holds the type of the chosen ReportEntity and stays empty until a grid item is tapped.
    var reason : String = ""
    // There is one list per kind, but init fills only the list that matches type and hands it to
    // the adapter.
    var reportDynamic : MutableList<ReportEntity> = ArrayList()
    var reportComment : MutableList<ReportEntity> = ArrayList()
    var reportTopic : MutableList<ReportEntity> = ArrayList()
    var reportBottle : MutableList<ReportEntity> = ArrayList()
    var reportSayHey : MutableList<ReportEntity> = ArrayList()

    override fun init(savedInstanceState: Bundle?) {
        mModel = ViewModelProvider(this).get(Model::class.java)
        processRequest(mModel,null, null)
        mAdapter = ReportTypeIV(R.layout.report_type_item)
        recycler_view.layoutManager = GridLayoutManager(context,3)
        recycler_view.addItemDecoration(
            PicsItemDecoration(
                context,
                3,
                8
            )
        )
        recycler_view.adapter = mAdapter
        // Submit starts disabled and only clickType enables it, so a report cannot go out before a
        // reason is picked.
        tv_submit.isEnabled = false
        // If getInstance was never called, type is uninitialized and reading it would throw, so
        // the sheet closes at once.
        if (!hasType()) {
            dismiss()
            return
        }
        when(type){
            "dynamic" -> {
                tv_report_type.text = getString(R.string.report_dynamic)
                reportDynamic = BuildReportData.getReportDynamic().toMutableList()
                mAdapter.setNewData(reportDynamic)
                // For anonymous content the author name is overwritten on the entity before the
                // preview is built as "name：content".
                if (dynamic!!.anonymousBoolean){
                    dynamic?.user?.name = getString(R.string.anonymout_user)
                }
                tv_report_content.text = "${dynamic?.user?.name}："+ dynamic?.content
            }
            "comment" ->{
                tv_report_type.text = getString(R.string.report_comment)
                reportComment = BuildReportData.getReportComment().toMutableList()
                mAdapter.setNewData(reportComment)
                if (comment!!.isAnonymousBoolean){
                    comment?.commentUser?.name = getString(R.string.anonymout_user)
                }
                tv_report_content.text = "${comment?.commentUser?.name}："+ comment?.content
            }
            "topic" ->{
                tv_report_type.text = getString(R.string.report_topic)
                reportTopic = BuildReportData.getReportTopic().toMutableList()
                mAdapter.setNewData(reportTopic)
                tv_report_content.text = "${getString(R.string.report_topic)}："+ topic?.topicName
            }
            "bottle" ->{
                tv_report_type.text = getString(R.string.report_bottle)
                reportBottle = BuildReportData.getReportBottle().toMutableList()
                mAdapter.setNewData(reportBottle)
                tv_report_content.text = "${getString(R.string.report_bottle)}："+ bottle?.content
            }
            "say_het" ->{
                tv_report_type.text = getString(R.string.report_say_hey)
                reportSayHey = BuildReportData.getReportSayHey().toMutableList()
                mAdapter.setNewData(reportSayHey)
                tv_report_content.text = "${getString(R.string.report_say_hey)}："+ sayHeyEntity?.content
            }
        }
    }

    override fun setUpListener() {
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data : List<ReportEntity> = adapter.data as List<ReportEntity>
            val clickData = data[position]
            // Selection is single-choice: each item's choose flag is true only when its type
            // equals the tapped one, and then the whole list redraws.
            data.forEach {
                it.choose = it.type == clickData.type
            }
            mAdapter.notifyDataSetChanged()
            reason = clickData.type
            clickType()
        }

        tv_submit.setOnClickListener {
            submitReport()
        }
        iv_close_report.setOnClickListener { dismiss() }
    }

    private fun submitReport(){
        // The values 0 and -1 mean "nothing resolved", and the request is sent only if a known
        // kind set both.
        var id = 0L
        var reportType = -1

        // Each kind maps to a fixed code, so a bottle with id 42 ends up calling report(8, 42,
        // reason); a null target for the active kind throws at the !!.
        when(type){
            "dynamic" -> {
                id = dynamic?.id!!
                reportType = 0
            }
            "comment" ->{
                id = comment?.id!!
                reportType = 1
            }
            "topic" ->{
                id = topic?.id!!
                reportType=3
            }
            "bottle" ->{
                id = bottle?.id!!
                reportType=8
            }
            "say_het" ->{
                id = sayHeyEntity?.id!!
                reportType = 9
            }
        }
        if (reportType != -1 && id != 0L){
            mModel.report(reportType,id,reason)
        }

        // Each submit tap registers this observer, which shows the success toast and closes the
        // sheet once reportResult emits.
        mModel.reportResult.observe(this@ReportFragment, Observer {
            ToastUtil.successToast(getString(R.string.report_success))
            dismiss()
        })
    }

    private fun clickType(){
        tv_submit.isEnabled = true
        // Besides enabling submit, clickType darkens its text so it looks active.
        tv_submit.setTextColor(resources.getColor(R.color.text_color_3a3a3a))
    }

    override fun onStart() {
        super.onStart()
        //方式1：通过post获取
        val view = view!!
        // post defers the work until the view is attached, so parent is the sheet's container,
        // whose background is made transparent.
        view.post {
            //设置背景颜色
            (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getLayoutRes(): Int = R.layout.report_frgament_layout

    // These fields are static, so a later getInstance call replaces the target seen by every
    // ReportFragment instance.
    companion object{
        var dynamic : DynamicEntity? = null
        var comment : Comment? = null
        var topic : Topic? = null
        var bottle : DriftBottleEntity? = null
        var sayHeyEntity : SayHeyEntity? =null
        lateinit var type : String
        /**
         * Checks whether the lateinit type has been assigned yet.
         */
        private fun hasType(): Boolean = ::type.isInitialized
        /**
         * The arguments go into the companion fields rather than a Bundle, and bottle and
         * sayHeyEntity default to null for the other kinds.
         */
        fun getInstance(type: String, dynamic: DynamicEntity?, comment : Comment?, topic: Topic?, bottle : DriftBottleEntity? = null , sayHeyEntity: SayHeyEntity? = null) : ReportFragment{
            this.dynamic = dynamic
            this.comment = comment
            this.type = type
            this.topic = topic
            this.bottle = bottle
            this.sayHeyEntity = sayHeyEntity
            return ReportFragment()
        }
    }

}
