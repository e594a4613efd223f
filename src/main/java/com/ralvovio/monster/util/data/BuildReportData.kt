/*
 * Builds the fixed option lists used when reporting content and when moderators process reports or
 * reviews, and unpacks server report results into the entities that list screens display. The
 * getReport* methods return labelled ReportEntity choices, while the getProcessReport2* methods
 * and getReviewResult pair each label with a ProcessReportEntity action code. getReportDynamic and
 * getReviewResult read the stored user through SPUtil and append extra entries only when its
 * identity is 21. The convert* methods pull the nested entity out of each ReportResultEntity and
 * stamp it with the report id, and in some cases the reason, keeping the input order.
 */
package com.ralvovio.monster.util.data

import com.ralvovio.monster.entity.bottle.DriftBottleEntity
import com.ralvovio.monster.entity.dto.comment.ProcessReportEntity
import com.ralvovio.monster.entity.dto.comment.ReportEntity
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.index.ReportResultEntity
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.entity.user.SayHeyEntity
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.util.SPUtil

object BuildReportData {

    /**
     * Each call builds a new list with false as the second argument for every entry, so callers
     * can change entries without affecting later calls.
     */
    fun getReportComment(): List<ReportEntity> {
        val list = ArrayList<ReportEntity>()
        list.add(ReportEntity("垃圾营销", false))
        list.add(ReportEntity("涉黄信息", false))
        list.add(ReportEntity("有害信息", false))
        list.add(ReportEntity("违法信息", false))
        list.add(ReportEntity("人身攻击", false))
        list.add(ReportEntity("泄漏隐私", false))
        return list
    }

    /**
     * The order differs from getReportComment even for shared labels, so an index means a
     * different reason in each list.
     */
    fun getReportDynamic(): List<ReportEntity> {
        val list = ArrayList<ReportEntity>()
        list.add(ReportEntity("垃圾营销", false))
        list.add(ReportEntity("涉黄信息", false))
        list.add(ReportEntity("不实信息", false))
        list.add(ReportEntity("人身攻击", false))
        list.add(ReportEntity("有害信息", false))
        list.add(ReportEntity("违法信息", false))
        list.add(ReportEntity("诈骗信息", false))
        list.add(ReportEntity("宣扬仇恨", false))
        list.add(ReportEntity("引流信息", false))

        // The two extra options are appended after the nine common ones, so the indexes 0 to 8 are
        // the same for every user.
        if (SPUtil.getUser().identity == 21) {
            list.add(ReportEntity("直接删除", false))
            list.add(ReportEntity("取消推荐", false))
        }
        return list
    }

    fun getReportTopic(): List<ReportEntity> {
        val list = ArrayList<ReportEntity>()
        list.add(ReportEntity("垃圾营销", false))
        list.add(ReportEntity("涉黄话题", false))
        list.add(ReportEntity("有害话题", false))
        list.add(ReportEntity("违法话题", false))
        return list
    }

    fun getReportBottle(): List<ReportEntity> {
        val list = ArrayList<ReportEntity>()
        list.add(ReportEntity("垃圾瓶子", false))
        list.add(ReportEntity("涉黄瓶子", false))
        list.add(ReportEntity("有害瓶子", false))
        list.add(ReportEntity("违法瓶子", false))
        return list
    }

    fun getReportSayHey(): List<ReportEntity> {
        val list = ArrayList<ReportEntity>()
        list.add(ReportEntity("骚扰信息", false))
        list.add(ReportEntity("引流信息", false))
        list.add(ReportEntity("有害信息", false))
        return list
    }

    /**
     * Each label is paired with its action code, so callers should send the code, not the list
     * position.
     */
    fun getProcessReport2DC(): List<ProcessReportEntity> {
        val list = ArrayList<ProcessReportEntity>()
        list.add(ProcessReportEntity("不成立", ProcessReportEntity.PASS, false))
        list.add(ProcessReportEntity("仅删除", ProcessReportEntity.DELETE_CONTENT, false))
        list.add(ProcessReportEntity("禁言此人", ProcessReportEntity.MUTE_USER, false))
        list.add(ProcessReportEntity("永封此人", ProcessReportEntity.BAN_USER, false))
        return list
    }

    /**
     * Topics offer only two outcomes: reject the report with PASS, or close the topic with
     * CLOSE_TOPIC.
     */
    fun getProcessReport2Topic(): List<ProcessReportEntity> {
        val list = ArrayList<ProcessReportEntity>()
        list.add(ProcessReportEntity("不成立", ProcessReportEntity.PASS, false))
        list.add(ProcessReportEntity("关闭话题", ProcessReportEntity.CLOSE_TOPIC, false))
        return list
    }

    /**
     * The first entry is the passing result; the remaining three name a reason for failing review.
     */
    fun getReviewResult(): List<ProcessReportEntity> {
        val list = ArrayList<ProcessReportEntity>()
        list.add(ProcessReportEntity("审核通过", ProcessReportEntity.REVIEW_PASS, false))
        list.add(ProcessReportEntity("内容不雅", ProcessReportEntity.REVIEW_PORN, false))
        list.add(ProcessReportEntity("内容涉暴", ProcessReportEntity.REVIEW_TERROR, false))
        list.add(ProcessReportEntity("内容涉政", ProcessReportEntity.REVIEW_POLITICS, false))

        // As in getReportDynamic, the delete option is added last and only for identity 21.
        if (SPUtil.getUser().identity == 21) {
            list.add(ProcessReportEntity("直接删除", ProcessReportEntity.REVIEW_DELETE, false))
        }
        return list
    }

    fun getProcessReport2User(): List<ProcessReportEntity> {
        val list = ArrayList<ProcessReportEntity>()
        list.add(ProcessReportEntity("不成立", ProcessReportEntity.PASS, false))
        list.add(ProcessReportEntity("头像违规", ProcessReportEntity.BAN_PORTRAIT, false))
        list.add(ProcessReportEntity("封面违规", ProcessReportEntity.BAN_COVER, false))
        list.add(ProcessReportEntity("昵称违规", ProcessReportEntity.BAN_NAME, false))
        list.add(ProcessReportEntity("签名违规", ProcessReportEntity.BAN_SIGNATURE, false))
        return list
    }

    /**
     * Uses the RESET codes, which no other list here uses.
     */
    fun getProcessReport2UserCard(): List<ProcessReportEntity> {
        val list = ArrayList<ProcessReportEntity>()
        list.add(ProcessReportEntity("重置此卡片", ProcessReportEntity.RESET, false))
        list.add(ProcessReportEntity("重置并禁言", ProcessReportEntity.RESET_BAN, false))
        return list
    }

    /**
     * The bottle list reuses DELETE_CONTENT, MUTE_USER and PASS with its own labels, and puts PASS
     * last instead of first as in getProcessReport2DC.
     */
    fun getProcessReport2Bottle(): List<ProcessReportEntity> {
        val list = ArrayList<ProcessReportEntity>()
        list.add(ProcessReportEntity("删除此瓶子", ProcessReportEntity.DELETE_CONTENT, false))
        list.add(ProcessReportEntity("删除并禁言", ProcessReportEntity.MUTE_USER, false))
        list.add(ProcessReportEntity("不通过", ProcessReportEntity.PASS, false))
        return list
    }

    fun getProcessReport2SayHey(): List<ProcessReportEntity> {
        val list = ArrayList<ProcessReportEntity>()
        list.add(ProcessReportEntity("删除并警告", ProcessReportEntity.DELETE_CONTENT, false))
        list.add(ProcessReportEntity("删除并禁言", ProcessReportEntity.MUTE_USER, false))
        list.add(ProcessReportEntity("永封", ProcessReportEntity.BAN_USER, false))
        list.add(ProcessReportEntity("不通过", ProcessReportEntity.PASS, false))
        return list
    }

    /**
     * Sets the reason and the report id on each entity read from reportDynamic, so the list item
     * can refer back to its report; an empty input gives an empty list.
     */
    fun convertDynamic(listReports: List<ReportResultEntity>): List<MultiDynamicEntity> {
        val list = ArrayList<MultiDynamicEntity>()
        listReports.forEach {
            val reportDynamic = it.reportDynamic
            reportDynamic.reason = it.reason
            reportDynamic.reportId = it.id
            // Each dynamic is wrapped with the other four slots null and a last argument of 5.
            list.add(MultiDynamicEntity(reportDynamic, null, null, null, null, 5))
        }
        return list
    }

    /**
     * Topics are returned as they are, without a wrapper, each carrying its report id and reason.
     */
    fun convertTopic(listReports: List<ReportResultEntity>): List<Topic> {
        val list = ArrayList<Topic>()
        listReports.forEach {
            val reportTopic = it.reportTopic
            reportTopic.reportId = it.id
            reportTopic.reason = it.reason
            list.add(reportTopic)
        }
        return list
    }

    /**
     * Follows the same order of steps as convertTopic, but for the reportComment of each report.
     */
    fun convertComment(listReports: List<ReportResultEntity>): List<Comment> {
        val list = ArrayList<Comment>()
        listReports.forEach {
            val reportComment = it.reportComment
            reportComment.reason = it.reason
            reportComment.reportId = it.id
            list.add(reportComment)
        }
        return list
    }

    /**
     * Uses the user who was reported (passiveReportUser), not the one who filed the report.
     */
    fun convertUser(listReports: List<ReportResultEntity>): List<User> {
        val list = ArrayList<User>()
        listReports.forEach {
            val passiveReportUser = it.passiveReportUser
            passiveReportUser.reportId = it.id
            passiveReportUser.reason = it.reason
            list.add(passiveReportUser)
        }
        return list
    }

    /**
     * Like convertTopic, but only reportId is set on each bottle.
     */
    fun convertBottle(listReports: List<ReportResultEntity>): List<DriftBottleEntity> {
        val list = ArrayList<DriftBottleEntity>()
        listReports.forEach {
            val driftBottleEntity = it.driftBottleEntity
            driftBottleEntity.reportId = it.id
            //todo 这里没实现reason
            list.add(driftBottleEntity)
        }
        return list
    }

    /**
     * Matches convertBottle: each SayHeyEntity gets only the report id, in input order.
     */
    fun convertSayHey(listReports: List<ReportResultEntity>): List<SayHeyEntity> {
        val list = ArrayList<SayHeyEntity>()
        listReports.forEach {
            val sayHeyEntity = it.sayHeyEntity
            sayHeyEntity.reportId = it.id
            //todo 这里没实现reason
            list.add(sayHeyEntity)
        }
        return list
    }

}
