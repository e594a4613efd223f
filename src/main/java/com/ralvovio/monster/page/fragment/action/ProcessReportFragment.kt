/*
 * Shows a bottom sheet where the user picks one handling option for a reported item from a
 * three-column grid, then sends that choice through Model. The companion's static reportType and
 * reportId must be set through getInstance before the fragment initialises. init uses reportType
 * to choose the heading and the option list. Tapping an option marks it as chosen and enables
 * submit. Submitting sends either a review call or a process call, keyed on the option's type, and
 * closes the sheet once Model reports a result, after posting the reportType as a StringEvent.
 */
package com.ralvovio.monster.page.fragment.action

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseBottomFragment
import com.ralvovio.monster.entity.dto.comment.ProcessReportEntity
import com.ralvovio.monster.entity.event.StringEvent
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.action.ProcessReportTypeIV
import com.ralvovio.monster.util.data.BuildReportData
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import kotlinx.android.synthetic.main.report_frgament_layout.*
import org.greenrobot.eventbus.EventBus

class ProcessReportFragment:BaseBottomFragment() {
    override fun init(savedInstanceState: Bundle?) {
        mModel = ViewModelProvider(this)[Model::class.java]
        processRequest(mModel, null, null)
        tv_report_content.visibility = View.GONE
        mAdapter = ProcessReportTypeIV(R.layout.report_type_item)
        recycler_view.layoutManager = GridLayoutManager(context, 3)
        recycler_view.addItemDecoration(PicsItemDecoration(context, 3, 8))
        recycler_view.adapter = mAdapter
        // Submit stays disabled until an option is tapped, because currentProcessReportEntity is
        // lateinit and is only assigned in the item click handler.
        tv_submit.isEnabled = false
        // Case 1 keeps the layout's default heading text. Values 4, 5 and any unmatched value
        // leave processType as the empty list, so the grid shows nothing and submit can never be
        // enabled.
        when (reportType) {
            // 动态举报
            0 -> {
                tv_report_type.text = getString(R.string.choose_process_type)
                processType = BuildReportData.getProcessReport2DC()
            }
            // 动态举报
            1 ->
                processType = BuildReportData.getProcessReport2DC()
            // 个人资料举报
            2 -> {
                tv_report_type.text = getString(R.string.choose_violation_type)
                processType = BuildReportData.getProcessReport2User()
            }
            // 话题举报
            3 -> {
                tv_report_type.text = getString(R.string.choose_process_type)
                processType = BuildReportData.getProcessReport2Topic()
            }
            // 审核结果
            6 -> {
                tv_report_type.text = getString(R.string.choose_review_result)
                processType = BuildReportData.getReviewResult()
            }
            // 个人卡片举报
            7 ->  {
                tv_report_type.text = getString(R.string.choose_process_type)
                processType = BuildReportData.getProcessReport2UserCard()
            }
            // 漂流瓶举报
            8 -> {
                tv_report_type.text = getString(R.string.choose_process_type)
                processType = BuildReportData.getProcessReport2Bottle()
            }
            // 举报打招呼
            9 -> {
                tv_report_type.text = getString(R.string.choose_process_type)
                processType = BuildReportData.getProcessReport2SayHey()
            }
        }

        mAdapter.setNewData(processType as MutableList<ProcessReportEntity>?)
    }

    override fun setUpListener() {
        mAdapter.setOnItemClickListener { adapter, _, position ->
            @Suppress("UNCHECKED_CAST")
            val table = adapter.data as List<ProcessReportEntity>
            // Selection is matched by type rather than by position, so every entry that shares the
            // tapped type is marked chosen and all others are cleared; the full refresh then
            // redraws the grid.
            currentProcessReportEntity = table[position]
            for (data in table) {
                if (data.type == currentProcessReportEntity.type) {
                    data.choose = true
                } else {
                    data.choose = false
                }
            }
            mAdapter.notifyDataSetChanged()
            clickType()
        }
        tv_submit.setOnClickListener {
            // 举报提交
            submitReport()
        }
        iv_close_report.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 举报处理的提交
     */
    private fun submitReport() {
        // Option types 9 through 13 inclusive go to reviewDynamic; any other type goes to
        // processReport. For example, type 11 takes the review path and type 8 takes the process
        // path.
        if (currentProcessReportEntity.type >= 9 && currentProcessReportEntity.type <= 13) {
            review()
        } else {
            mModel.processReport(reportId, currentProcessReportEntity.type)
        }
        // Both LiveData results are observed, because the sheet does not track which request it
        // sent; whichever result arrives first posts the event and dismisses the sheet.
        mModel.stringResult.observe(this, { stringEntity->
            EventBus.getDefault().post(StringEvent("${reportType}"))
            dismiss()
        })
        mModel.reviewResult.observe(this, { review->
            EventBus.getDefault().post(StringEvent("${reportType}"))
            dismiss()
        })
    }

    /**
     * 动态审核
     */
    private fun review() {
        mModel.reviewDynamic(reportId, currentProcessReportEntity.type)
    }

    override fun getLayoutRes() = R.layout.report_frgament_layout


    private fun clickType() {
        tv_submit.isEnabled = true
        tv_submit.setTextColor(resources.getColor(R.color.text_color_3a3a3a))
    }
    /**
     * 设置父 view 的背景透明
     */
    override fun onStart() {
        super.onStart()
        val view = getView()!!
        // The parent container is only reachable after the view is attached, so the background
        // change is posted to run after the current layout pass.
        view.post {
            val parent = view.parent as View
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    companion object  {
        /**
         * These fields live in the companion, so every instance shares them, and each getInstance
         * call overwrites the values that existing fragments will read.
         */
        var reportType = -1  //默认为-1
        var reportId: Long = -1
        fun getInstance(reportType: Int, reportId: Long): ProcessReportFragment {
            this.reportType = reportType
            this.reportId = reportId
            return ProcessReportFragment()
        }
    }

    private lateinit var mModel: Model
    lateinit var mAdapter: ProcessReportTypeIV
    lateinit var currentProcessReportEntity: ProcessReportEntity
    var reason = ""
    /**
     * This starts as an empty list, so a reportType with no matching case leaves the adapter empty
     * rather than null.
     */
    var processType: List<ProcessReportEntity> = ArrayList()

}
