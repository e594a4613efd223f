/*
 * Binds relationship application records. The creator is shown in the shared user layout, and a
 * message is picked from string resources by two nested keys, relationStatus and relationType. In
 * the refused case, the pick also depends on whether the current user created the request. The
 * chosen message and the formatted creation time are written once, after all branches.
 */
package com.ralvovio.monster.page.adapter.user.relation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.RelationEntity
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

class ApplyRelationIV(layoutRes: Int) : BaseQuickAdapter<RelationEntity, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: RelationEntity) {
        val cmuser = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        // The more button is looked up by id inside the user layout and hidden directly, instead
        // of through setIvMoreVisibility.
        val iv_more = cmuser.findViewById<ImageView>(R.id.btn_more)
        val tv_refuse = helper.getView<TextView>(R.id.tv_refuse)
        val tv_status = helper.getView<TextView>(R.id.tv_status)

        iv_more.visibility=View.GONE
        cmuser.setUser(item!!.createUser, false)

        // message starts empty, so a relationStatus outside 1 to 3, or a relationType outside 1 to
        // 4, clears tv_content rather than leaving a recycled row's text.
        var message = ""

        // relationType: 1 CP, 2 守护, 3 基友, 4 闺蜜
        when(item.relationStatus){
            // The only branch that shows tv_refuse and tv_status. The message comes from the
            // build_*_tip string that matches relationType.
            1->{  // 未处理
                tv_refuse.visibility = View.VISIBLE
                tv_status.visibility = View.VISIBLE

                when(item.relationType){
                    1->{
                        message = context.getString(R.string.build_cp_tip)
                    }
                    2->{
                        message = context.getString(R.string.build_guard_tip)
                    }
                    3->{
                        message = context.getString(R.string.build_gay_tip)
                    }
                    4->{
                        message = context.getString(R.string.build_gf_tip)
                    }
                }
            }
            // Both action views are hidden here and in the next branch, so recycled rows never
            // keep them visible.
            2->{  // 已拒绝

                tv_refuse.visibility = View.GONE
                tv_status.visibility = View.GONE

                // If the user id stored through SPUtil equals createUserId, the viewer sent the
                // request and gets a passive_refuse text. Otherwise the viewer did the refusing
                // and gets an initiative_refuse text.
                if (SPUtil.getUserId() == item.createUserId){

                    when(item.relationType){
                        1->{
                            message = context.getString(R.string.passive_refuse_cp_tip)
                        }
                        2->{
                            message = context.getString(R.string.passive_refuse_guard_tip)
                        }
                        3->{
                            message = context.getString(R.string.passive_refuse_gay_tip)
                        }
                        4->{
                            message = context.getString(R.string.passive_refuse_gf_tip)
                        }
                    }

                }else {    // 主动拒绝
                    when(item.relationType){
                        1->{
                            message = context.getString(R.string.initiative_refuse_cp_tip)
                        }
                        2->{
                            message = context.getString(R.string.initiative_refuse_guard_tip)
                        }
                        3->{
                            message = context.getString(R.string.initiative_refuse_gay_tip)
                        }
                        4->{
                            message = context.getString(R.string.initiative_refuse_gf_tip)
                        }
                    }
                }
            }
            // This branch uses the initiative_cancel text whichever side is viewing.
            3->{  // 已解除

                tv_refuse.visibility = View.GONE
                tv_status.visibility = View.GONE

                when(item.relationType){
                    1->{
                        message = context.getString(R.string.initiative_cancel_cp_tip)
                    }
                    2->{
                        message = context.getString(R.string.initiative_cancel_guard_tip)
                    }
                    3->{
                        message = context.getString(R.string.initiative_cancel_gay_tip)
                    }
                    4->{
                        message = context.getString(R.string.initiative_cancel_gf_tip)
                    }
                }

            }
        }

        helper.setText(R.id.tv_content,message)
        // The creation time is formatted by DateUtils.getTime and inserted into the apply_time
        // format string.
        helper.setText(R.id.tv_time,context.getString(R.string.apply_time,DateUtils.getTime(item.createTime)))
    }
}
