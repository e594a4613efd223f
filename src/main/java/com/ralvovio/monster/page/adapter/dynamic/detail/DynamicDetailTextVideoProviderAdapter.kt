/*
 * Binds the detail view of a post made of text plus one video. It fills in the author, text,
 * location, publish time and topic chips, then picks the landscape or portrait player by comparing
 * the video's width and height. convert drives everything: it calls setVideo to configure the
 * chosen player and orientationFor to tie one OrientationUtils to it, and the player callbacks
 * later reuse that shared orientationUtils/orientationPlayer pair. The like and collect buttons
 * change the DynamicEntity in place and redraw their labels through footerCountController and
 * footerCollectController.
 */
package com.ralvovio.monster.page.adapter.dynamic.detail

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.SeekParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.dto.TopicJson
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.label.TopicDTOAdapter
import com.ralvovio.monster.page.video.view.LandLayoutVideo
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.imageview.RoundImageView
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import com.sackcentury.shinebuttonlib.ShineButton
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import java.util.HashMap

/**
* @description :动态  文本+视频  详情
*/
class DynamicDetailTextVideoProviderAdapter: BaseItemProvider<MultiDynamicEntity>() {
    
    /**
     * Replaced whenever a different player is bound or used; the prepare and fullscreen callbacks
     * switch it to their own player first. Touching it before the first convert
     * throws UninitializedPropertyAccessException.
     */
    lateinit var orientationUtils: OrientationUtils
    /**
     * Set to true by a player's onPrepared callback in setVideo.
     */
    private var isPlay: Boolean = false
    private var isPause: Boolean = false
    /**
     * The player the current orientationUtils was built for. orientationFor compares it by
     * identity to decide whether to rebuild.
     */
    private var orientationPlayer: LandLayoutVideo? = null
    /**
     * The multi-item adapter routes items of this type to this provider and inflates layoutId for
     * them.
     */
    override val itemViewType: Int = ItemType.ITEM_TYPE_2_DYNAMIC_TEXT_VIDEO

    override val layoutId: Int = R.layout.dynamic_detail_text_video_item

    override fun convert(helper: BaseViewHolder, data: MultiDynamicEntity) {
        val item: DynamicEntity? = data!!.dynamic
        var userLayout: PlutoCommonUserLayout = helper.getView(R.id.pluto_user) // 用户信息
        var contentView: PlutoTextView = helper.getView(R.id.tv_content)
        var rl_landscape: RelativeLayout = helper.getView(R.id.rl_landscape)
        var rl_portrait: RelativeLayout = helper.getView(R.id.rl_portrait)
        var portrait_video_cover: RoundImageView = helper.getView(R.id.portrait_video_cover)
        var video_cover: RoundImageView = helper.getView(R.id.video_cover)
        var tv_time_portrait: TextView = helper.getView(R.id.tv_time_portrait)
        var tv_time_landscape: TextView = helper.getView(R.id.tv_time_landscape)
        var tv_topic_list: RecyclerView = helper.getView(R.id.tv_topic_list)
        var tv_collection_count= helper.getView<TextView>(R.id.tv_collection_count)
        var iv_collect = helper.getView<ShineButton>(R.id.iv_collect)
        var portrait_detail_player = helper.getView<LandLayoutVideo>(R.id.portrait_detail_player)
        var detail_player = helper.getView<LandLayoutVideo>(R.id.detail_player)
        var iv_like_shine_item: ShineButton = helper.getView(R.id.iv_like_shine_item)
        var ll_location: LinearLayout = helper.getView(R.id.ll_location)
        var tv_location_content: TextView = helper.getView(R.id.tv_location_content)
        // 检查是否存在定位信息
        if (!StringUtils.isEmpty(item?.city)) {
            ll_location.visibility = View.VISIBLE
            tv_location_content.text = item?.city
        } else {
            ll_location.visibility = View.GONE
        }

        // 用户信息汇总
        userLayout.setUser(item!!.user, item.anonymousBoolean)
        contentView.setText(item.content, item.atPeopleJson)
        helper.setText(R.id.tv_publish_time, context.getString(R.string.publish_time_to, DateUtils.getTime(item.createTime)))
        val mediaInfo = item.mediaInfo
        val time = mediaInfo.mediaTime
        // Pads a one-character mediaTime with a leading zero: 5 becomes "05", while 12 and 100
        // stay "12" and "100".
        var mediaTime = if (time.toString().length == 1) {
            "0$time"
        } else {
            time.toString()
        }
        // 判断是横屏还是竖屏
        if (mediaInfo.width > mediaInfo.height) {
            rl_landscape.visibility = View.VISIBLE
            tv_time_landscape.visibility = View.VISIBLE
            tv_time_portrait.visibility = View.GONE
            portrait_detail_player.visibility = View.GONE
            detail_player.visibility = View.VISIBLE
            rl_portrait.visibility = View.GONE
            GlideUtil.loadImg(video_cover, mediaInfo.coverPath, false)
            tv_time_landscape.text = context.getString(R.string.video_time_prefix, mediaTime)
            setVideo(detail_player, video_cover, mediaInfo.media_path)
            // Runs after setVideo, so orientationUtils now belongs to the player shown for this
            // item, and the previous player's listener is released.
            orientationFor(detail_player)
        } else {
            rl_landscape.visibility = View.GONE
            rl_portrait.visibility = View.VISIBLE
            tv_time_landscape.visibility = View.GONE
            tv_time_portrait.visibility = View.VISIBLE
            portrait_detail_player.visibility = View.VISIBLE
            detail_player.visibility = View.GONE
            GlideUtil.loadImg(portrait_video_cover, mediaInfo.coverPath, false)
            tv_time_portrait.text = context.getString(R.string.video_time_prefix, mediaTime)
            setVideo(portrait_detail_player, portrait_video_cover, mediaInfo.media_path)
            orientationFor(portrait_detail_player)
        }
        // 点赞状态
        iv_like_shine_item.isChecked = item.likeBoolean
        footerCountController(helper, item)
        // Adjusts likeCount by one per toggle and redraws: with likeCount 0, checking makes it 1
        // and the label shows "1" instead of the like word.
        iv_like_shine_item.setOnCheckStateChangeListener { view: View?, checked: Boolean ->
            if (checked) {
                item.likeCount = item.likeCount + 1
            } else {
                item.likeCount = item.likeCount - 1
            }
            footerCountController(helper, item)
        }

        // 话题标签列表
        if (!TextUtils.isEmpty(item.topics)) {
            topicList(tv_topic_list, item.topics)
            tv_topic_list.visibility = View.VISIBLE
        } else {
            tv_topic_list.visibility = View.GONE
        }

        // 收藏
        if (item.collectBoolean) {
            footerCollectController(tv_collection_count, true)
        } else {
            footerCollectController(tv_collection_count, false)
        }
        // 用户取消收藏的时候显示效果
        iv_collect.isChecked = item.collectBoolean
        // Authors cannot collect their own post: the button is disabled when the post's user id
        // equals the stored current user id.
        iv_collect.isEnabled = item.user.id!=SPUtil.getUserId()

        // Stores the new state on the entity and swaps the label and colour; collectCount is left
        // unchanged here.
        iv_collect.setOnCheckStateChangeListener{view: View?, checked: Boolean ->
            item.collectBoolean = checked
            footerCollectController(tv_collection_count, checked)

        }
        // Runs after the collect-state label above, so this count text replaces that label. A
        // collectCount of 0 hides the view entirely.
        tv_collection_count.text = context.getString(R.string.collected_count, item.collectCount.toString())
        if (item.collectCount == 0) {
            tv_collection_count.visibility = View.GONE
        } else {
            tv_collection_count.visibility = View.VISIBLE
        }

    }


    /**
     * 视频的播放控制
     */
    private fun setVideo(detailPlayer: LandLayoutVideo, imageView: ImageView?, url: String) {
        // Extra headers handed to the player together with the URL through setMapHeadData.
        val map: MutableMap<String, String> = HashMap()
        map["ee"] = "33"
        map["allowCrossProtocolRedirects"] = "true"    //允许跨协议重定向
        map["User-Agent"] = "GSY"
        // The options are applied only when build(detailPlayer) runs. The callbacks capture
        // detailPlayer, so each player acts on itself even though orientationUtils is shared.
        GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setRotateWithSystem(true)
            .setLockLand(true)
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(url)
            .setMapHeadData(map)
            .setCacheWithPlay(false)
            .setVideoTitle("测试视频")
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                // Logs the first two callback arguments, then enables rotation. That only happens
                // once playback is prepared, and only because setRotateWithSystem(true) was set
                // above.
                override fun onPrepared(url: String, vararg objects: Any?) {
                    Debuger.printfError("***** onPrepared **** " + objects[0])
                    Debuger.printfError("***** onPrepared **** " + objects[1])
                    super.onPrepared(url, *objects)
                    //开始播放了才能旋转和全屏
                    orientationFor(detailPlayer).isEnable = detailPlayer.isRotateWithSystem
                    isPlay = true
                    // With the ExoPlayer backend, seeks snap to the next sync frame after the
                    // requested position instead of decoding up to the exact point.
                    if (detailPlayer.getGSYVideoManager().getPlayer() is Exo2PlayerManager) {
                        (detailPlayer.getGSYVideoManager().getPlayer() as Exo2PlayerManager).setSeekParameter(
                            SeekParameters.NEXT_SYNC
                        )
                        Debuger.printfError("***** setSeekParameter **** ")
                    }
                }

                override fun onEnterFullscreen(url: String, vararg objects: Any?) {
                    super.onEnterFullscreen(url, *objects)
                    Debuger.printfError("***** onEnterFullscreen **** " + objects[0]) //title
                    Debuger.printfError("***** onEnterFullscreen **** " + objects[1]) //当前全屏player
                }

                override fun onAutoComplete(url: String, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                }

                override fun onClickStartError(url: String, vararg objects: Any?) {
                    super.onClickStartError(url, *objects)
                }

                // Returns the screen to portrait through whichever OrientationUtils is current,
                // which may belong to a player bound later than this one.
                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[0]) //title
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[1]) //当前非全屏player
                    if (this@DynamicDetailTextVideoProviderAdapter.orientationUtils != null) {
                        this@DynamicDetailTextVideoProviderAdapter.orientationUtils?.backToProtVideo()
                    }
                }
            }).setLockClickListener(object : LockClickListener {
                // Locking the player stops orientation changes, and unlocking restores them.
                override fun onClick(view: View?, lock: Boolean) {
                    if (orientationUtils != null) {
                        orientationUtils?.isEnable = !lock
                    }
                }
            })
            .setGSYVideoProgressListener(GSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                Debuger.printfLog(" progress $progress secProgress $secProgress currentPosition $currentPosition duration $duration")
            })
            .build(detailPlayer)
        // Rotates to landscape first, then opens window fullscreen. The context must be an
        // AppCompatActivity, or the cast throws ClassCastException.
        detailPlayer.fullscreenButton.setOnClickListener { //直接横屏
            orientationFor(detailPlayer).resolveByClick()

            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            detailPlayer.startWindowFullscreen(context as AppCompatActivity, true, true)
        }
    }

    /**
     * Reuses the existing OrientationUtils while the same player object is passed. For a different
     * player it releases the old listener, if one was ever created, and builds a new one. For
     * example, binding landscape player A and then portrait player B leaves only B's utils active.
     * The context must be an Activity.
     */
    private fun orientationFor(player: LandLayoutVideo): OrientationUtils {
        if (orientationPlayer !== player) {
            if (this::orientationUtils.isInitialized) orientationUtils.releaseListener()
            orientationUtils = OrientationUtils(context as Activity, player)
            orientationPlayer = player
        }
        return orientationUtils
    }

    /**
     * topic数据初始化
     */
    private fun topicList(recyclerView: RecyclerView, topicJson: String?) {
        // Each call builds a fresh adapter and horizontal layout manager, replacing whatever the
        // RecyclerView held from an earlier bind.
        var adapter = TopicDTOAdapter(R.layout.dynamic_topic_item) // 标签
        var linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        // Malformed JSON makes Gson throw, which aborts the rest of convert.
        var topicList: List<TopicJson> = Gson().fromJson(
            topicJson,
            object : TypeToken<MutableList<TopicJson?>?>() {
            }.type
        )
        // Hands the adapter a mutable copy of the parsed list, then redraws it.
        adapter.setNewData(topicList?.toMutableList())
        adapter.notifyDataSetChanged()
        // 监听点击Item
        adapter.setOnItemClickListener { adapter, view, position ->
            val topic = adapter.data[position] as TopicJson
            Navigation.toTopicDynamicPage(topic.topicId)
        }
    }

    /**
     * Shows only the collect state, as a "collected" or "collect" word plus a colour. It never
     * shows a number.
     */
    private fun footerCollectController(tv_collection_count: TextView, isCollect: Boolean) {
        // UI统一处理
        if (isCollect) {
            tv_collection_count.text = context.getString(R.string.collected)
            tv_collection_count.setTextColor(context.resources.getColor(R.color.collect_yellow))
        } else {
            tv_collection_count.text = context.getString(R.string.collect)
            tv_collection_count.setTextColor(context.resources.getColor(R.color.gray_BB))
        }

    }

    /**
     * Zero counts show a word label instead of "0": a commentCount of 0 shows the comment word,
     * while 3 shows "3". The view holder's cached views are updated directly.
     */
    private fun footerCountController(helper: BaseViewHolder, data: DynamicEntity) {
        helper.setText(
            R.id.tv_comment_count_detail,
            if (data.commentCount == 0) context.getString(R.string.comment) else data.commentCount.toString() + ""
        )
        helper.setText(
            R.id.tv_like_count,
            if (data.likeCount == 0) context.getString(R.string.action_like) else data.likeCount.toString() + ""
        )
    }


}
