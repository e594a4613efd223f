/*
 * Shows a bottom sheet of actions for a dynamic post, a comment or a user, chosen by a type
 * string. getInstance stores the type and the target objects in companion-object fields and then
 * returns a new fragment, so these values must be set before init runs. init creates a
 * DynamicModel, closes the sheet if no type was ever set, and then shows only the rows that suit
 * that type. Each action row sends one request through the model and observes the matching
 * LiveData. When a result arrives, it shows a toast, posts an EventBus event where needed, and
 * dismisses the sheet.
 */
package com.ralvovio.monster.page.fragment.action

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseBottomFragment
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.event.CommentEvent
import com.ralvovio.monster.entity.event.StringEvent
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.util.toast.ToastUtil

import org.greenrobot.eventbus.EventBus

/**
 * 动态评论操作
 */
class ActionDCFragment : BaseBottomFragment() {

    /**
     * Created in init. Every action method sends its request through this model and observes one
     * of its LiveData results.
     */
    lateinit var mModel: DynamicModel

    override fun init(savedInstanceState: Bundle?) {
        mModel = ViewModelProvider(this).get(DynamicModel::class.java)
        processRequest(mModel, null, null)
        // type is a lateinit companion field that only getInstance sets. If it was never set, the
        // sheet closes here instead of throwing later when type is read.
        if (!hasType()) {
            dismiss()
            return
        }
        initView()
    }

    private fun initView() {
        // A type other than these three changes no visibility, so the layout's defaults stay. In
        // the dynamic branch, ll_collect is never touched and keeps its layout visibility.
        when (type) {
            //动态
            "dynamic" -> {
                requireView().findViewById<LinearLayout>(R.id.ll_shield).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_report).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_report_user).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_delete_dynamic).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_set_top).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_delete_type).text = getString(R.string.delete_dynamic)
                //收藏
                if (dynamic!!.collectBoolean) {
                    requireView().findViewById<ImageView>(R.id.iv_collect_state).setImageResource(R.mipmap.ic_mblog_menus_cancel_favorite)
                    requireView().findViewById<TextView>(R.id.tv_collect_status).text = getString(R.string.cancel_collect)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_collect_state).setImageResource(R.mipmap.ic_mblog_menus_favorite)
                    requireView().findViewById<TextView>(R.id.tv_collect_status).text = getString(R.string.collect)
                }
                //是否在置顶
                if (dynamic!!.visibility == DynamicEntity.VISIBILITY_TOP) {
                    requireView().findViewById<ImageView>(R.id.iv_top_state).setImageResource(R.mipmap.ic_mblog_menus_not_sticking)
                    requireView().findViewById<TextView>(R.id.tv_top_state).text = getString(R.string.cancel_top)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_top_state).setImageResource(R.mipmap.ic_mblog_menus_sticking)
                    requireView().findViewById<TextView>(R.id.tv_top_state).text = getString(R.string.set_top_dynamic)
                }

            }
            //评论
            "comment" -> {
                requireView().findViewById<LinearLayout>(R.id.ll_shield).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_report).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_delete_dynamic).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_set_top).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_collect).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_report_user).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_delete_type).text = getString(R.string.delete_comment)
            }
            //用户
            "user" -> {
                requireView().findViewById<LinearLayout>(R.id.ll_shield).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_report_user).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_report).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_delete_dynamic).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_set_top).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_collect).visibility = View.GONE
            }
        }

    }

    override fun setUpListener() {
        requireView().findViewById<LinearLayout>(R.id.ll_shield).setOnClickListener {
            addBlackList()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_report_user).setOnClickListener {
            reportUser()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener {
            collect()
        }

        // The same row deletes either a comment or a dynamic, depending on type. The user branch
        // hides this row.
        requireView().findViewById<LinearLayout>(R.id.ll_delete_dynamic).setOnClickListener {
            if (type == "comment") {
                deleteComment()
            } else if (type == "dynamic") {
                deleteDynamic()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_set_top).setOnClickListener {
            topDynamic()
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

    }

    /**
     * 添加黑名单
     */
    private fun addBlackList() {
        // Requires a non-null user. The observer is registered right after the request and
        // dismisses the sheet once stringResult emits.
        mModel.addBlackList(user?.id!!)
        mModel.stringResult.observe(this, Observer {
            ToastUtil.successToast(getString(R.string.add_blacklist_success))
            dismiss()
        })
    }

    /**
     * 举报用户
     */
    private fun reportUser() {
        // Sends the fixed value 2, the user's id and the localized report_user text as the report
        // reason.
        mModel.report(2, user!!.id, getString(R.string.report_user))
        mModel.reportResult.observe(this, Observer {
            ToastUtil.successToast(getString(R.string.report_success))
            dismiss()
        })
    }

    /**
     * 删除评论
     */
    private fun deleteComment() {
        mModel.deleteComment(comment!!.id)
        mModel.deleteCommentResult.observe(this, Observer {
            // Marks the shared comment object as deleted before posting it. Subscribers that
            // receive this same object then see the deleted state.
            comment!!.visibility = Comment.Visibility_DEL
            EventBus.getDefault().post(CommentEvent(true, comment!!))
            ToastUtil.successToast(getString(R.string.delete_success))
            dismiss()
        })
    }

    /**
     * 删除动态
     */
    private fun deleteDynamic() {
        mModel.deleteDynamic(dynamic!!.id)
        mModel.deleteResult.observe(this, Observer {
            // Broadcasts StringEvent("all") so that other subscribers can react to the deletion.
            EventBus.getDefault().post(StringEvent("all"))
            ToastUtil.successToast(getString(R.string.delete_success))
            dismiss()
        })
    }

    /**
     * 动态置顶
     */
    private fun topDynamic() {
        mModel.topDynamic(dynamic!!.id)
        mModel.topResult.observe(this, Observer {
            // Pinning reports success by posting the string event "fragment_type_2_user" and then
            // telling the user that a refresh follows.
            EventBus.getDefault().post(StringEvent("fragment_type_2_user"))
            ToastUtil.successToast(getString(R.string.action_success_and_refresh))
            dismiss()
        })
    }

    /**
     * 收藏
     */
    private fun collect() {
        mModel.collectDynamic(dynamic!!.id)
        mModel.commonStringResult.observe(this, Observer {
            // The same collectDynamic request is sent both to collect and to uncollect. The local
            // flag decides which one happened: for example, true flips to false and the
            // cancel_collect toast appears.
            if (dynamic!!.collectBoolean) {
                dynamic!!.collectBoolean = false
                ToastUtil.successToast(getString(R.string.cancel_collect))
            } else {
                dynamic!!.collectBoolean = true
                ToastUtil.successToast(getString(R.string.collect_success))
            }
            dismiss()
        })

    }

    companion object {
        /**
         * These fields are shared by every instance of the fragment. Each getInstance call
         * overwrites them, so the most recent call decides what any open sheet acts on.
         */
        lateinit var type: String
        var dynamic: DynamicEntity? = null
        var comment: Comment? = null
        var user: User? = null

        /**
         * Checks the lateinit state through the property reference, so reading the flag never
         * throws.
         */
        private fun hasType(): Boolean = ::type.isInitialized

        /**
         * 获取实例
         */
        fun getInstance(type: String, dynamic: DynamicEntity?, comment: Comment?, user: User?): ActionDCFragment {
            // All four targets are assigned before the fragment is created, and null targets
            // replace any earlier ones.
            this.dynamic = dynamic
            this.type = type
            this.comment = comment
            this.user = user
            return ActionDCFragment()
        }
    }

    /**
     * 透明背景
     */
    override fun onStart() {
        super.onStart()
        val view = requireView()
        // Deferred with post so that the view has a parent when this runs. The parent's background
        // is then made transparent.
        view.post {
            val parent = view.parent as View
            parent.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * The single layout holds the rows for all three types, and initView hides those that do not
     * apply.
     */
    override fun getLayoutRes(): Int {
        return R.layout.action_my_dynamic_layout
    }
}
