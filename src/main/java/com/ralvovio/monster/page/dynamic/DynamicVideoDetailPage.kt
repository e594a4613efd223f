/*
 * Shows one video post in full: a player at the top, the author, the text and topic tags, collect
 * and like toggles with their counts, a strip of gift senders and a paged comment list with voice
 * and image comments. init builds the adapters, the player and the DynamicModel. requestTask asks
 * the model for the detail page, and observeResult applies the reply by filling gifts and
 * replacing or appending comments. The shared counters pageIndex and lastCommentId act as the
 * paging cursor, so every refresh path resets both before calling requestTask. EventBus handlers
 * patch the list after a comment is published or liked. Every collect or like change is
 * rebroadcast as a DynamicEvent.
 */
package com.ralvovio.monster.page.dynamic

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.exoplayer2.SeekParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvovio.monster.R
import com.ralvovio.monster.base.App
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.config.ToComment
import com.ralvovio.monster.entity.dto.DynamicGiftDTO
import com.ralvovio.monster.entity.dto.TopicJson
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.event.CommentEvent
import com.ralvovio.monster.entity.event.CommonEvent
import com.ralvovio.monster.entity.event.DynamicEvent
import com.ralvovio.monster.entity.event.PublishCommentEvent
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.media.DynamicMediaInfo
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.interfaxx.MediaPlayerStatusListener
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.adapter.dynamic.comment.CommentTextAdapter
import com.ralvovio.monster.page.adapter.label.TopicDTOAdapter
import com.ralvovio.monster.page.adapter.props.DynamicGiftIV
import com.ralvovio.monster.page.gift.GiftFragment
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.DeviceUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.StatusBarUtils
import com.ralvovio.monster.util.dialog.DynamicImageBrowseUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.media.voice.VoiceMediaPlayerController
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.weight.view.PlutoLinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import kotlinx.android.synthetic.main.video_detail_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import java.lang.reflect.Type
import java.util.HashMap

@Route(path = "/dynamic/detailvideopage")
class DynamicVideoDetailPage : BaseActivity() {

    /**
     * Comes from the "dynamic" extra. For type "no_dynamic" the observer also assigns it from the
     * first page of the detail reply when it is still null.
     */
    @JvmField
    @Autowired
    var dynamicEntity: DynamicEntity? = null

    /**
     * Chooses which id and query tag requestTask sends, and whether postDynamicEvent broadcasts.
     * It is injected with getStringExtra, so the "" default is replaced by null when the extra is
     * absent.
     */
    @JvmField
    @Autowired
    var type: String? ="" // 不是动态在详情展示就穿元类型

    /**
     * Keeps -1 when the "id" extra is absent, because the injector passes the current value as the
     * default.
     */
    @JvmField
    @Autowired
    var dynamicId: Long = -1 // 不是动态在详情展示就穿ID

    /**
     * Starts disabled and is enabled only once the video is prepared, so the screen cannot rotate
     * before playback begins.
     */
    private var orientationUtils: OrientationUtils? = null
    /**
     * Set true in onPrepared. It gates the player release in onDestroy and the rotation handling
     * in onConfigurationChanged.
     */
    private var isPlay = false
    private var isPause = false
    /**
     * Page 0 makes the observer replace the comment list; any higher page appends to it.
     */
    var pageIndex: Int = 0
    /**
     * Cursor sent with each request. It holds the id of the last comment in the latest non-null
     * page, and -1 means start from the beginning.
     */
    var lastCommentId: Long = -1L
    /**
     * Adapter position of the comment whose reply or more menu was opened last; likeCommentEvent
     * writes into this slot. -1 means none has been chosen yet.
     */
    var clickCommentPosition = -1

    lateinit var mCommentAdapter: CommentTextAdapter
    lateinit var mGiftAdapter: DynamicGiftIV
    lateinit var mDynamicModel: DynamicModel


    @SuppressLint("SetTextI18n")
    override fun init() {
        this.setBlackTextStatusBar(false)
        registerEventBus()
        StatusBarUtils.setStatusBarColors(this, R.color.black)
        //评论
        mCommentAdapter = CommentTextAdapter(R.layout.comment_text_item)

        //获取高宽尺寸
        val mediaInfo = dynamicEntity!!.mediaInfo
        // Player height follows the video's aspect ratio. A 1920x1080 video is wider than tall and
        // gets 200dp, while 1080x1920 gets 300dp. A square video falls into the else branch, so it
        // also gets 300dp.
        val layoutParams: ViewGroup.LayoutParams = detail_player.layoutParams

        if (mediaInfo.width > mediaInfo.height) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = DeviceUtils.dp2px_2(this, 200.0f)
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = DeviceUtils.dp2px_2(this, 300.0f)
        }

        detail_player.layoutParams = layoutParams

        //礼物
        mGiftAdapter = DynamicGiftIV(R.layout.dynamic_send_gift_user_item)
        // Lays out the gift senders in one horizontal row with 8-unit spacing between items.
        val manager = PlutoLinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL

        tv_gift_user.layoutManager = manager
        tv_gift_user.addItemDecoration(SpacesItemDecoration(this, 8f))
        tv_gift_user.adapter = mGiftAdapter

        //用户
        initUser()

        //视频
        initVideo(mediaInfo)

        // Created after initUser and initVideo. It must exist before requestTask and observeResult
        // run, because both read it without a null check.
        mDynamicModel = ViewModelProvider(this)[DynamicModel::class.java]


        //评论加载监听
        processRequest(this.mDynamicModel, null, comment_smart_refresh)


    }

    /**
     * 初始化用户
     */
    @SuppressLint("SetTextI18n")
    private fun initUser() {
        // Can run twice: once from init and again when a "no_dynamic" detail reply supplies the
        // entity. Each run rebinds every view and replaces the listeners.
        user_layout.setUser(dynamicEntity!!.user, dynamicEntity!!.anonymousBoolean)
        pluto_tv_content.setText(dynamicEntity!!.content, dynamicEntity!!.atPeopleJson)

        // topics is a JSON array string. When it is empty the tag row is hidden instead of parsed.
        if (!TextUtils.isEmpty(dynamicEntity!!.topics)) {
            topicList(rv_topic, dynamicEntity!!.topics)
            rv_topic.visibility = View.VISIBLE
        } else {
            rv_topic.visibility = View.GONE
        }
        //收藏状态
        btn_collect.isChecked = dynamicEntity!!.collectBoolean
        // The collect toggle is disabled on the user's own post.
        btn_collect.isEnabled = dynamicEntity!!.user.id != SPUtil.getUserId()
        // Besides setting the label, this posts a DynamicEvent, so list screens learn the state as
        // soon as the page opens.
        footerCollectController(tv_collect_status, dynamicEntity!!.collectBoolean)
        // The local flag and label change right away. The request sends only the post id, not the
        // new checked state.
        btn_collect.setOnCheckStateChangeListener { _, checked ->
            //数据
            dynamicEntity!!.collectBoolean = checked
            footerCollectController(tv_collect_status, checked)

            //收藏
            mDynamicModel.collectDynamic(dynamicEntity!!.id)
        }

        //赞与评论
        footerCountController(dynamicEntity!!)
        btn_shine.isChecked = dynamicEntity!!.likeBoolean
        btn_shine.setOnCheckStateChangeListener { _, checked ->
            //数据
            if (checked) {
                // The count changes on the client before the request: a post with 5 likes shows 6
                // when checked and 5 again when unchecked.
                dynamicEntity!!.likeCount = dynamicEntity!!.likeCount + 1
                dynamicEntity!!.likeBoolean = true
            } else {
                dynamicEntity!!.likeCount = dynamicEntity!!.likeCount - 1
                dynamicEntity!!.likeBoolean = false
            }

            // Redraws both counters and posts a DynamicEvent with the changed entity.
            footerCountController(dynamicEntity!!)
            //点赞
            mDynamicModel.likeDynamic(dynamicEntity!!.id)
        }

        //时间
        tv_time.text = getString(
            R.string.publish_time_to, DateUtils.getTime(
                dynamicEntity!!.createTime
            )
        )

        //评论列表
        comment_recycler_view.layoutManager = PlutoLinearLayoutManager(this)
        // The same adapter instance is reattached, so the comments already loaded stay when
        // initUser runs again.
        comment_recycler_view.adapter = mCommentAdapter

    }

    override fun getLayoutRes(): Int {
        return R.layout.video_detail_layout
    }

    /**
     * The listed feed types query by the entity's id with tag "like_comment". "no_dynamic" and
     * every other type query by the injected dynamicId with tag "dynamic_like_comment". Both pass
     * the current cursor and page.
     */
    override fun requestTask() {
        when (type) {
            "no_dynamic" -> {
                //不是动态 实体为空约定ID不为空
                mDynamicModel.getDynamicDetail(dynamicId, lastCommentId, "dynamic_like_comment", pageIndex)
            }
            "fragment_type_2_topic",
            "fragment_type_2_lost_beauty",
            "dynamic_new",
            "fragment_type_2_user",
            "fragment_type_2_topic_record",
            "dynamic_record",
            "dynamic_attention",
            "received_comment" -> {
                //动态
                mDynamicModel.getDynamicDetail(dynamicEntity!!.id, lastCommentId, "like_comment", pageIndex)
            }
            else -> {
                //不是动态 实体为空约定ID不为空
                mDynamicModel.getDynamicDetail(dynamicId, lastCommentId, "dynamic_like_comment", pageIndex)
            }
        }
    }

    /**
     * Swaps the "send a gift" hint for the ranking row, replaces the sender list and shows the
     * total count.
     */
    private fun giftViewController(list: List<DynamicGiftDTO>, count: Int) {
        rl_send_gift_hint.visibility = View.GONE
        rl_gift_rank.visibility = View.VISIBLE

        mGiftAdapter.setNewData(list?.toMutableList())
        tv_gift_count.text = this.getString(R.string.send_gift_count, count.toString())
    }

    @SuppressLint("SetTextI18n")
    override fun observeResult() {
        // Each detail reply may carry the entity, gifts and a comment page; any part that is null
        // leaves its views unchanged.
        mDynamicModel.dynamicDetail.observe(this, Observer {

            //动态删除校验类型是不是动态，不是动态默认正常数据
            if (type == "no_dynamic") {
                // Runs only for the first page when no entity was passed in. A deleted post shows
                // a toast and calls finish, but finish only schedules closing, so the entity is
                // still assigned and bound.
                if (pageIndex == 0 && dynamicEntity == null) {
                    //校验
                    if (it.dynamic.visibility == DynamicEntity.VISIBILITY_DELETE) {
                        ToastUtil.errorToast(App.instance.getString(R.string.dynamic_delete))
                        finish()
                    }
                    dynamicEntity = it.dynamic
                    initUser()
                }
            }

            //礼物
            if (it.gifts != null) {
                // When gifts is null, the hint and ranking views keep their previous visibility.
                giftViewController(it.gifts, it.giftCount)
            }

            //评论
            if (it.comments == null) {
                // A null page means there are no more comments: a footer is shown and load-more is
                // switched off until the layout enables it again.
                addNotCommentFooter()
                comment_smart_refresh.setEnableLoadMore(false)
            } else {
                // Moves the cursor forward: a page with ids 40, 38 and 35 leaves lastCommentId at
                // 35 for the next request.
                lastCommentId = it.comments.last().id
                if (pageIndex == 0) {
                    mCommentAdapter.setNewData(it.comments)
                } else {
                    mCommentAdapter.addData(it.comments)
                }
                // A page with comments clears any "no more comments" footer left by an earlier
                // empty reply.
                mCommentAdapter.removeAllFooterView()
            }
        })
    }

    /**
     * footer没有更多评论
     */
    private fun addNotCommentFooter() {
        // A new footer view is inflated on every call, but it is added only when the adapter has
        // no footer yet.
        val view = layoutInflater.inflate(R.layout.not_comment_footer, null)
        val tvFooterText = view.findViewById<TextView>(R.id.tv_footer_text)
        if (mCommentAdapter.footerLayoutCount <= 0) {
            mCommentAdapter.addFooterView(view)
        }

        // With 2 or more comments loaded, the text changes to "no more comments"; with 0 or 1 the
        // layout's default text stays.
        if (mCommentAdapter.data.size >= 2) {  //有评论显示没有更多评论了
            tvFooterText.text = getString(R.string.no_have_more_comment)
        }
    }

    /**
     * Gives the tag row its own adapter on each call and fills it from the JSON string.
     */
    private fun topicList(recyclerView: RecyclerView, topicJson: String) {
        val mTopicDTOAdapter = TopicDTOAdapter(R.layout.dynamic_topic_item)

        val linearLayoutManager = PlutoLinearLayoutManager(this)

        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mTopicDTOAdapter

        // The TypeToken keeps the generic list type, which is erased at runtime, so Gson can build
        // TopicJson items rather than plain maps.
        val typeToken: Type = object : TypeToken<MutableList<TopicJson?>?>() {}.type
        val topicList: MutableList<TopicJson> = Gson().fromJson(topicJson, typeToken)
        mTopicDTOAdapter.setNewData(topicList)
        mTopicDTOAdapter.notifyDataSetChanged()


        // Tapping a tag opens that topic's post list by its topicId.
        mTopicDTOAdapter.setOnItemClickListener { adapter, view, position ->
            val topicJson = adapter.data[position] as TopicJson
            Navigation.toTopicDynamicPage(topicJson.topicId)
        }
    }

    /**
     * Posts a DynamicEvent with the whole current entity before updating the label text and
     * colour.
     */
    private fun footerCollectController(mTvCollectStatus: TextView, isCollect: Boolean) {

        postDynamicEvent(dynamicEntity!!)
        //收藏
        if (isCollect) {
            mTvCollectStatus.text = getString(R.string.collected)
            mTvCollectStatus.setTextColor(resources.getColor(R.color.collect_yellow))
        } else {
            mTvCollectStatus.text = getString(R.string.collect)
            mTvCollectStatus.setTextColor(resources.getColor(R.color.gray_BB))
        }
    }

    /**
     * A zero count shows the word label instead: likeCount 0 shows the "like" string, while 3
     * shows "3".
     */
    private fun footerCountController(data: DynamicEntity) {

        postDynamicEvent(dynamicEntity!!)

        tv_comment_count.text =
            if (data.commentCount.equals(0)) getString(R.string.comment) else data.commentCount.toString()
        tv_like_count.text =
            if (data.likeCount.equals(0)) getString(R.string.action_like) else data.likeCount.toString()
    }

    /**
     * Sets up the player: a cover image via Glide, custom request headers, lock and fullscreen
     * behaviour, and callbacks that enable rotation only after preparation.
     */
    private fun initVideo(mediaInfo: DynamicMediaInfo) {
        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, detail_player)
        //初始化不打开外部的旋转
        orientationUtils?.setEnable(false)
        val imageView = ImageView(this)
        // 设置封面
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideUtil.loadImg(imageView, mediaInfo.coverPath, false)

        val header: MutableMap<String, String> = HashMap()
        header["ee"] = "33"
        header["allowCrossProtocolRedirects"] = "true"
        header["User-Agent"] = "GSY"
        GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setRotateWithSystem(true)   // 全屏旋转配置
            .setLockLand(true)  // 锁横屏配置
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(dynamicEntity?.mediaInfo!!.media_path)
            .setMapHeadData(header)
            .setCacheWithPlay(false)
            .setVideoTitle("")
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                // Rotation is allowed only from here on, following the player's rotate-with-system
                // setting. This also marks the video as played, so onDestroy releases the player.
                override fun onPrepared(url: String, vararg objects: Any) {
                    Debuger.printfError("***** onPrepared **** " + objects[0])                       //title
                    Debuger.printfError("***** onPrepared **** " + objects[1])                       //当前非全屏player
                    super.onPrepared(url, *objects)
                    //开始播放了才能旋转和全屏
                    orientationUtils?.setEnable(detail_player.isRotateWithSystem)
                    isPlay = true
                    // With the Exo2 backend, NEXT_SYNC makes ExoPlayer resolve a seek to the sync
                    // frame at or after the requested position, so seeks are quicker.
                    if (detail_player.gsyVideoManager.player is Exo2PlayerManager) {
                        val player = detail_player.gsyVideoManager.player

                        (player as Exo2PlayerManager).setSeekParameter(SeekParameters.NEXT_SYNC);

                        Debuger.printfError("***** setSeekParameter **** ")
                    }
                }

                override fun onEnterFullscreen(url: String, vararg objects: Any) {
                    super.onEnterFullscreen(url, *objects)
                    Debuger.printfError("***** onEnterFullscreen **** " + objects[0])//title
                    Debuger.printfError("***** onEnterFullscreen **** " + objects[1])//当前全屏player
                }

                override fun onAutoComplete(url: String, vararg objects: Any) {
                    super.onAutoComplete(url, *objects)
                }

                override fun onClickStartError(url: String, vararg objects: Any) {
                    super.onClickStartError(url, *objects)
                }

                // Leaving fullscreen turns the screen back to portrait through the orientation
                // helper.
                override fun onQuitFullscreen(url: String, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[0])                     //title
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[1])                     //当前非全屏player
                    //列表返回的样式判断
                    orientationUtils?.backToProtVideo()
                }
            }).setLockClickListener { _, lock ->
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils?.setEnable(!lock)
                }
            }
            .setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                Debuger.printfLog(
                    " progress $progress secProgress $secProgress currentPosition $currentPosition duration $duration"
                )
            }
            .build(detail_player)

        //设置全屏按键功能
        detail_player.fullscreenButton.setOnClickListener {
            // Sets the orientation for the click first, then opens the fullscreen player window.
            orientationUtils?.resolveByClick()
            detail_player.startWindowFullscreen(this, true, true)
        }
    }


    /**
     * Opens the gift sheet for this post as a dynamic-type gift, passing the author and the
     * anonymity flag.
     */
    private fun toGift() {
        Navigation.toGift(
            dynamicEntity!!.anonymousBoolean,
            dynamicEntity!!.user,
            GiftFragment.getTYPE_DYNAMIC(),
            dynamicEntity!!.id,
            supportFragmentManager
        )
    }

    @SuppressLint("SetTextI18n")
    override fun setUpListener() {

        //打开礼物排行榜
        tv_gift_count.setOnClickListener {
            // Opens the list of everyone who sent a gift to this post.
            Navigation.toReceiveGift("gift_dynamic", dynamicEntity!!.id)
        }

        iv_rv_gift.setOnClickListener {
            toGift()
        }

        iv_gift.setOnClickListener {
            toGift()
        }

        //弹出框
        btn_more.setOnClickListener {
            Navigation.toMoreActionFragment(
                "dynamic",
                dynamicEntity,
                null,
                null,
                supportFragmentManager
            )
        }

        // Pull-to-refresh resets the cursor and page. Load-more keeps the cursor from the last
        // page and only raises pageIndex, so the observer appends.
        comment_smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh sets the page back to 0 so the observer replaces the list.
                // lastCommentId is reset as well.
                lastCommentId = -1L
                pageIndex = 0
                requestTask()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex += 1
                requestTask()
            }
        })

        detail_player.backButton.setOnClickListener {
            onBackPressed()
        }

        //评论
        et_comment_content.setOnClickListener {
            // The trimmed input becomes the draft for a top-level comment: type 0 with reply id
            // -1.
            val content: String = et_comment_content.text.toString().trim()

            // For an anonymous post, the author's name is overwritten in place on the shared
            // entity before the comment page is opened.
            if (dynamicEntity!!.anonymousBoolean) {
                dynamicEntity!!.user.name = getString(R.string.anonymout_user)
            }
            //评论
            Navigation.toCommentPage(
                ToComment(
                    0,
                    dynamicEntity!!.id,
                    dynamicEntity!!.user,
                    content,
                    -1
                ),
                null
            )
        }

        //添加评论点击事件
        mCommentAdapter.addChildClickViewIds(
            R.id.btn_like,
            R.id.tv_reply,
            R.id.iv_comment_more,
            R.id.pluto_image_one,
            R.id.fl_play
        )

        //评论点击事件的处理
        mCommentAdapter.setOnItemChildClickListener { adapter1, view, position ->
            val commentItem = adapter1.data[position] as Comment

            // Handles taps on the child views registered just above; any other id is ignored.
            when (view.id) {
                R.id.btn_like -> {
                    //点赞评论
                    mDynamicModel.likeComment(commentItem.id)
                }

                //点击回复
                R.id.tv_reply -> {
                    // Remembers the row, so a later CommentEvent can replace this comment in the
                    // list.
                    clickCommentPosition = position
                    ChildCommentFt.getInstance(commentItem, dynamicEntity!!)
                        .show(supportFragmentManager, "")
                }

                //点击更多
                R.id.iv_comment_more -> {
                    clickCommentPosition = position
                    Navigation.toMoreActionFragment(
                        "comment",
                        null,
                        commentItem,
                        null,
                        supportFragmentManager
                    )
                }

                // Only the fl_play view is passed on; play looks up the icon and time views inside
                // it.
                R.id.fl_play -> {
                    play(commentItem, view)

                }

                //点击图片
                R.id.pluto_image_one -> {
                    // Wraps the single comment photo in a one-item list and opens the viewer at
                    // index 0.
                    val imageView = view as ImageView
                    val dynamicPhotoList: MutableList<DynamicPhoto> = ArrayList()
                    val dynamicPhoto = DynamicPhoto()
                    dynamicPhoto.path = commentItem.photoPath
                    dynamicPhotoList.add(dynamicPhoto)

                    DynamicImageBrowseUtil.previewPicture(
                        imageView,
                        this,
                        0,
                        dynamicPhotoList
                    )
                }
                else -> {
                }
            }
        }


        //点击Item
        mCommentAdapter.setOnItemClickListener { adapter, view, position ->
            val comment = adapter.data[position] as Comment
            //评论，匿名
            if (comment.isAnonymousBoolean) {
                comment.commentUser.name = getString(R.string.anonymout_user)
            }
            // Tapping a comment starts a reply: type 1, carrying the comment's id and author, with
            // an anonymous author renamed first.
            Navigation.toCommentPage(
                ToComment(
                    1, comment.dynamicId,
                    comment.commentUser, comment.content, comment.id
                ),
                comment
            )
        }


    }

    /**
     * Drives a voice comment's row: the icon animates while playing, the time counts down, and
     * stop or completion restore the idle icon and the full duration.
     */
    private fun play(commentItem: Comment, rootView: View) {
        val ivPlay = rootView.findViewById<ImageView>(R.id.item_iv)
        val tvTime = rootView.findViewById<TextView>(R.id.tv_audio_time)

        VoiceMediaPlayerController.play(
            this,
            commentItem.mediaPath,
            commentItem.mediaTime,
            true,
            object : MediaPlayerStatusListener() {
                override fun onStart() {
                    ivPlay.setBackgroundResource(R.drawable.comment_audio_play_animation)
                    val animationDrawable = ivPlay.background as AnimationDrawable
                    animationDrawable.start()
                }

                override fun onStop() {
                    ivPlay.setBackgroundResource(R.mipmap.cyinpu_000001)
                    tvTime.text = getString(
                        R.string.time_subscript, commentItem.mediaTime.toString()
                    )
                }

                // Shows the remaining time reported during playback, so the label counts down from
                // mediaTime.
                override fun lastTime(lastTime: Int) {
                    tvTime.text = getString(R.string.time_subscript, lastTime.toString())
                }

                override fun onPlayComplete() {
                    ivPlay.setBackgroundResource(R.mipmap.cyinpu_000001)
                    tvTime.text = getString(
                        R.string.time_subscript, commentItem.mediaTime.toString()
                    )
                }

            })
    }


    /**
     * 刷新数据
     */
    @Subscribe
    fun refresh(common: CommonEvent) {
        // Requests from the first page again, so the result replaces the comment list.
        lastCommentId = -1L
        // Resetting both fields makes requestTask fetch page 0 again.
        pageIndex = 0
        requestTask()
    }

    @Subscribe
    fun commentEvent(toComment: ToComment) {
        // Copies the draft content into the input, then updates the send button to match.
        et_comment_content.setText(toComment.content)
        sendController()
    }

    /**
     * 点赞变化监听
     */
    @Subscribe
    fun likeCommentEvent(commentEvent: CommentEvent) {
        // Replaces whatever comment sits at the stored position and redraws the whole list.
        // Nothing changes while no row has been stored (-1).
        if (clickCommentPosition != -1) {
            mCommentAdapter.data[clickCommentPosition] = commentEvent.comment
            mCommentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Tells other screens about the changed entity, tagged with this page's type. Type
     * "received_comment" is skipped.
     */
    private fun postDynamicEvent(dynamicEntity: DynamicEntity) {
        //消息回复不用发送
        if (type != "received_comment") {
            EventBus.getDefault().post(DynamicEvent(type!!, dynamicEntity))
        }
    }

    /**
     * 发布评论的监听
     */
    @Subscribe
    fun publishSuccess(publishCommentEvent: PublishCommentEvent) {
        // Adds the new comment directly to the adapter's list, with no new request to the server.
        val data = mCommentAdapter.data

        // On an empty list, any published comment is appended, whatever its type.
        if (data.size == 0) {
            val publishComment = publishCommentEvent.publishCommentResult.comment
            data.add(publishComment)
            mCommentAdapter.notifyDataSetChanged()
        } else {
            when (publishCommentEvent.type) {
                // Type 0 is a top-level comment: it is appended, and the list scrolls to
                // itemCount, which counts headers and footers as well.
                0 -> {
                    val publishComment = publishCommentEvent.publishCommentResult.comment
                    data.add(publishComment)
                    mCommentAdapter.notifyDataSetChanged()
                    //滚动到最后一个事件
                    comment_recycler_view.smoothScrollToPosition(mCommentAdapter.itemCount)

                }
                else -> {
                    //评论
                    val indexOf = data.indexOf(publishCommentEvent.publishCommentResult.replayComment)
                    // A reply is matched to its parent through the list's indexOf, which relies on
                    // Comment equality. If no match is found, the list is only redrawn.
                    if (indexOf != -1) {
                        val replayComment = publishCommentEvent.publishCommentResult.replayComment
                        data[indexOf] = replayComment
                    }
                    mCommentAdapter.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * The send button is enabled only when the input has visible text; "   " trims to empty and
     * keeps it disabled.
     */
    private fun sendController() {
        val content = et_comment_content.text.toString()
        if (!TextUtils.isEmpty(content.trim())) {
            tv_send.setTextColor(resources.getColor(R.color.colorAccent))
            tv_send.isEnabled = true
        } else {
            tv_send.setTextColor(resources.getColor(R.color.white_red))
            tv_send.isEnabled = false
        }
    }


    /**
     * Turns the screen back to portrait first. If a fullscreen window was open, back only closes
     * that window and the page stays open.
     */
    override fun onBackPressed() {
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }


    /**
     * getCurPlay pauses the fullscreen player when one is showing, otherwise the inline player.
     */
    override fun onPause() {
        getCurPlay().onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        getCurPlay().onVideoResume(false)
        super.onResume()
        isPause = false
    }

    /**
     * The player is released only when it reached onPrepared. The orientation listener is always
     * released when it exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isPlay) {
            getCurPlay().release()
        }
        if (orientationUtils != null) orientationUtils?.releaseListener()
    }


    /**
     * Rotation changes go to the player only while a prepared video is playing. It can then switch
     * to or from fullscreen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            detail_player.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }

    /**
     * 隐藏标题和返回按钮
     */
    private fun resolveNormalVideoUI() {
        detail_player.titleTextView.visibility = View.GONE
        detail_player.backButton.visibility = View.GONE
    }

    /**
     * Returns the fullscreen window player while fullscreen is open, so lifecycle calls reach the
     * player that is actually showing.
     */
    private fun getCurPlay(): GSYVideoPlayer {
        return if (detail_player.fullWindowPlayer != null) {
            detail_player.fullWindowPlayer
        } else {
            detail_player
        }
    }

}
