/*
 * Shows one post with its comments as a two-row list: an outer multi-type adapter holds a post row
 * (view type 5) and, once comments exist, one comments row (type 6) that wraps the shared
 * CommentTextAdapter list. requestTask asks DynamicModel for a detail page keyed by lastCommentId
 * and pageIndex, and observeResult merges each reply into the post entity and the comment list.
 * Pull-to-refresh resets both paging values, while load-more advances pageIndex. init registers
 * EventBus, and its subscribers refresh, replace or append comments when other screens act. Taps
 * on post and comment children route to likes, collects, gifts, audio playback, image preview or
 * more-action sheets.
 */
package com.ralvovio.monster.page.dynamic

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.ralvovio.monster.R
import com.ralvovio.monster.base.App
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.config.ToComment
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.event.CommentEvent
import com.ralvovio.monster.entity.event.CommonEvent
import com.ralvovio.monster.entity.event.DynamicEvent
import com.ralvovio.monster.entity.event.PublishCommentEvent
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.entity.multientity.DynamicDetail
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.interfaxx.MediaPlayerStatusListener
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.adapter.dynamic.comment.CommentTextAdapter
import com.ralvovio.monster.page.adapter.index.IndexDetailMultiAdapter
import com.ralvovio.monster.page.gift.GiftFragment
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.dialog.DynamicImageBrowseUtil
import com.ralvovio.monster.util.media.voice.VoiceMediaPlayerController
import com.ralvovio.monster.util.toast.ToastUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.list_layout_toolbar.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 动态详情
 */
class DynamicDetailPage : BaseActivity() {
    /**
     * The post being shown, filled from the "dynamic" launch extra; null when the page opens by id
     * alone ("no_dynamic"), in which case observeResult sets it from the first reply.
     */
    @JvmField
    var dynamicEntity: DynamicEntity? = null

    lateinit var mAdapter: IndexDetailMultiAdapter
    lateinit var mCommentAdapter: CommentTextAdapter

    lateinit var mDynamicModel: DynamicModel

    /**
     * Page counter for comments: 0 means setData replaces the list instead of appending, and
     * observeResult uses it to tell a first load from later pages.
     */
    var pageIndex = 0

    /**
     * Key of the screen that opened this page, from the "type" extra; it decides the request mode,
     * whether init shows the post row at once, and whether DynamicEvent is posted.
     */
    @JvmField
    var type: String = ""

    /**
     * Post id from the "id" extra, sent only for "no_dynamic" requests, where no entity is passed
     * in.
     */
    @JvmField
    var dynamicId: Long = -1

    /**
     * Paging cursor sent with each request: -1 on first load and refresh, then the id of the last
     * comment in the latest reply.
     */
    var lastCommentId: Long = -1

    /**
     * Index in mCommentAdapter of the comment last opened for replies or more actions, so
     * likeCommentEvent knows which entry to replace; -1 means none.
     */
    var clickCommentPosition = -1

    /**
     * Backing list for the outer adapter's rows, holding the post row added in init or
     * observeResult.
     */
    private val multiDynamicEntity: MutableList<MultiDynamicEntity> = mutableListOf()

    override fun getLayoutRes(): Int {
        return R.layout.list_layout_toolbar
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.detail)
    }

    override fun init() {
        initToolbar()
        registerEventBus()
        mCommentAdapter = CommentTextAdapter(R.layout.comment_text_item)
        mAdapter = IndexDetailMultiAdapter(mCommentAdapter)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
        et_comment_content.isFocusable = true
        et_comment_content.isFocusableInTouchMode = true
        et_comment_content.requestFocus()
        mDynamicModel = ViewModelProviders.of(this).get(DynamicModel::class.java)
        // Comment box gets focus above; processRequest then links the model to the page and the
        // refresh layout.
        processRequest(mDynamicModel, null, swipe_refresh)

        // For these source types the caller already passed the full entity, so the post row shows
        // before any reply arrives; other types, including "no_dynamic", get their post row from
        // observeResult's else branch.
        when (type) {
            "fragment_type_2_topic",
                "fragment_type_2_lost_beauty",
                "dynamic_new",
                "fragment_type_2_miss",
                "fragment_type_2_nmmm",
                "fragment_type_2_user",
                "fragment_type_2_wall",
                "fragment_type_2_topic_record",
                "dynamic_record",
                "dynamic_attention",
                "fragment_type_2_collect",

                //我收到的评论
                "received_comment" -> {
                    multiDynamicEntity.add(
                        MultiDynamicEntity(
                            dynamicEntity,
                            null,
                            null,
                            null,
                            null,
                            5
                        )
                    )
                    mAdapter.setNewData(multiDynamicEntity)
                }
        }
    }


    /**
     * Listed types use the "like_comment" mode with the passed entity's id; "no_dynamic" uses
     * dynamicId because no entity exists yet; all others use "dynamic_like_comment" with the
     * entity id.
     */
    override fun requestTask() {
        when (type) {
            "fragment_type_2_topic",
            "fragment_type_2_lost_beauty",
            "dynamic_new",
            "fragment_type_2_user",
            "fragment_type_2_topic_record",
            "dynamic_record",
            "dynamic_attention",
            "received_comment" -> {
                mDynamicModel.getDynamicDetail(dynamicEntity!!.id, lastCommentId, "like_comment", pageIndex)
            }

            "no_dynamic" -> {
                mDynamicModel.getDynamicDetail(dynamicId, lastCommentId, "dynamic_like_comment", pageIndex)
            }

            else -> {
                mDynamicModel.getDynamicDetail(dynamicEntity!!.id, lastCommentId, "dynamic_like_comment", pageIndex)
            }
        }

    }

    override fun observeResult() {
        mDynamicModel.dynamicDetail.observe(this, Observer {
            // Branch order matters: the first branch wins whenever the post row is already shown
            // or this is a later page, and it only merges gifts. The remaining branches run only
            // for a first "no_dynamic" load with no entity yet. Example: opened by id,
            // dynamicEntity is null and pageIndex is 0, so the reply reaches the delete check;
            // after the else branch stores the entity, a refresh takes the first branch.
            when {
                type != "no_dynamic" ||
                        pageIndex != 0 ||
                        dynamicEntity != null -> {
                    if (it.gifts != null) {
                        dynamicEntity?.gifts = it.gifts
                        dynamicEntity?.giftCount = it.giftCount
                    }
                    mAdapter.notifyDataSetChanged()
                }

                // A deleted post closes the page with an error toast, unless the current user's
                // identity equals 21.
                it.dynamic.visibility == DynamicEntity.VISIBILITY_DELETE && SPUtil.getUser().identity != 21 -> {
                    val string = App.instance.getString(R.string.dynamic_delete)
                    ToastUtil.errorToast(string)
                    this.finish()
                    return@Observer
                }

                // A post with dynamicType 3 is reopened as a "dynamic_new" detail page with the
                // full entity, so it takes the seeded path in init, and this page closes.
                it.dynamic.dynamicType == 3 -> {
                    Navigation.toDynamicDetailPage(
                        "dynamic_new",
                        it.dynamic
                    )
                    this.finish()
                    return@Observer
                }

                else -> {
                    // Adopts the server's entity, copies gifts onto it and adds the post row.
                    dynamicEntity = it.dynamic
                    if (it.gifts != null) {
                        dynamicEntity?.gifts = it.gifts
                        dynamicEntity?.giftCount = it.giftCount
                    }
                    multiDynamicEntity.add(
                        MultiDynamicEntity(
                            dynamicEntity,
                            null,
                            null,
                            null,
                            null,
                            5
                        )
                    )
                    mAdapter.setNewData(multiDynamicEntity)
                }
            }

            // No comments in the reply ends paging: the footer is shown and load-more is switched
            // off; otherwise the cursor moves to the last comment before the list is updated.
            if (it.comments == null) {
                addNotCommentFooter()
                swipe_refresh.setEnableLoadMore(false)
            } else {
                lastCommentId = it.comments!!.last().id
                setData(it)
            }
        })
    }

    /**
     * First page replaces the comments and later pages append them. The outer list gets its
     * comments row only while it holds just the post row; afterwards the row already wraps this
     * same list, so a redraw is enough. Example: first load makes the outer size 1 then 2, a
     * refresh finds size 2 and only redraws.
     */
    private fun setData(dynamicDetail: DynamicDetail) {
        val data = mCommentAdapter.data
        if (pageIndex == 0) {
            data.clear()
            data.addAll(dynamicDetail.comments!!)
        } else data.addAll(dynamicDetail.comments!!)

        if (mAdapter.data.size == 1) {
            mAdapter.addData(
                MultiDynamicEntity(
                    null,
                    null,
                    data,
                    null,
                    null,
                    6
                )
            )
        } else {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Adds the empty-comments footer at most once and reads its text view from the attached
     * footer, falling back to the freshly inflated view.
     */
    private fun addNotCommentFooter() {
        val view = layoutInflater.inflate(R.layout.not_comment_footer, null)
        if (mAdapter.footerLayoutCount <= 0) {
            mAdapter.addFooterView(view)
        }
        val tvFooterText = mAdapter.footerLayout?.findViewById<TextView>(R.id.tv_footer_text)
            ?: view.findViewById(R.id.tv_footer_text)
        // The "no more comments" text is set only when the comments row exists, that is when
        // earlier pages loaded comments; otherwise the layout's own text stays.
        if (mAdapter.data.let { it.size >= 2 }) {
            tvFooterText.text = getString(R.string.no_have_more_comment)
        }
    }

    override fun setUpListener() {
        swipe_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more keeps lastCommentId as the cursor and only moves the page.
                pageIndex++
                requestTask()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Both values must be reset so the reply is treated as a first page and replaces
                // the comments.
                lastCommentId = -1
                pageIndex = 0
                requestTask()
            }
        })
        // Tapping the comment box opens the comment page in mode 0 for the post, with the trimmed
        // text and -1 as the comment id; an anonymous post has its user's name overwritten on the
        // shared entity first.
        et_comment_content.setOnClickListener {
            val string = et_comment_content.text.toString()
            val commentTrim = string.trim()
            val entity: DynamicEntity = dynamicEntity!!
            if (entity.anonymousBoolean) {
                entity.user.name = getString(R.string.anonymout_user)
            }
            Navigation.toCommentPage(
                ToComment(0, entity.id, entity.user, commentTrim, -1),
                null
            )
        }

        // Child views whose clicks reach the listener below; both the post row and the comments
        // row use some of the same ids.
        mAdapter.addChildClickViewIds(2131362008, R.id.post_like_collect_btn, R.id.dynamic_like_img, R.id.like_layout,
            R.id.iv_collect, R.id.post_like_btn, R.id.dynamic_collect_img,
            R.id.iv_photo,
            R.id.iv_item_photo,
            R.id.btn_world_play,
            R.id.btn_like,
            R.id.btn_last_choice,
            R.id.iv_more,
            R.id.btn_ink_show,
            R.id.btn_ink_give,
            R.id.btn_receive,
            R.id.tv_video_web
        )
        // Rows built here carry a dynamic only for the post row; the comments row has null there.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val multiDynamicEntity = adapter.data[position] as MultiDynamicEntity
            val dynamic = multiDynamicEntity.dynamic
            when (view.id) {
                R.id.iv_photo -> {
                    val imageView = view as ImageView
                    val dynamicPhotos = dynamic!!.dynamicPhotos
                    if (dynamicPhotos != null) {
                        // Opens the post's photos in the image browser starting at index 0.
                        DynamicImageBrowseUtil.previewPicture(imageView, this, 0, dynamicPhotos)
                    }
                }

                R.id.iv_collect, R.id.post_like_btn, R.id.dynamic_collect_img -> {
                    mDynamicModel.collectDynamic(dynamic!!.id)
                    // After each collect or like the post is posted as a DynamicEvent with this
                    // page's type.
                    postDynamicEvent(dynamic)
                }

                // like button of the dynamic item
                2131362008, R.id.post_like_collect_btn, R.id.dynamic_like_img, R.id.like_layout -> {
                    mDynamicModel.likeDynamic(dynamic!!.id)
                    postDynamicEvent(dynamic)
                }

                // Both gift buttons open the gift sheet for this post's author, flagged as a
                // dynamic gift with the post id.
                R.id.btn_ink_show, R.id.btn_ink_give -> {
                    Navigation.toGift(
                        dynamic!!.anonymousBoolean,
                        dynamic.user,
                        GiftFragment.getTYPE_DYNAMIC(),
                        dynamic.id,
                        supportFragmentManager
                    )
                }

                R.id.btn_world_play -> {
                    audioPlay(dynamic!!, view)
                }

                R.id.tv_video_web -> {
                    // A post link opens in the in-app HTML page only when the post has URL data.
                    if (dynamic!!.dynamicUrlEntity != null) {
                        val dynamicUrlEntity = dynamic.dynamicUrlEntity!!
                        Navigation.toHtmlPage(
                            dynamicUrlEntity.title,
                            dynamicUrlEntity.url,
                            "load_url"
                        )
                    }
                }

                R.id.btn_receive -> {
                    Navigation.toReceiveGift("gift_dynamic", dynamic!!.id)
                }

                R.id.iv_more -> {
                    Navigation.toMoreActionFragment(
                        "dynamic",
                        dynamic,
                        null,
                        null,
                        supportFragmentManager
                    )
                }

                else -> {
                }
            }
        }

        // Child views inside each comment item; these clicks go to the comment handler, not the
        // outer one.
        mCommentAdapter.addChildClickViewIds(R.id.btn_like,
            R.id.tv_comment_content,
            R.id.btn_world_play,
            R.id.iv_more,
            R.id.iv_show_photo_comment
        )

        mCommentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as Comment
            when (view.id) {
                R.id.btn_like -> {
                    mDynamicModel.likeComment(item.id)
                }

                R.id.tv_comment_content -> {
                    // Remembers the position so a later CommentEvent replaces this exact entry.
                    clickCommentPosition = position
                    ChildCommentFt.getInstance(item, dynamicEntity!!)
                        .show(supportFragmentManager, "")
                }

                R.id.iv_more -> {
                    clickCommentPosition = position
                    Navigation.toMoreActionFragment("comment", null, item, null, supportFragmentManager)
                }

                R.id.btn_world_play -> {
                    play(item, view)
                }

                // The previewer takes a photo list, so the comment's single photo path is wrapped
                // in a one-item list.
                R.id.iv_show_photo_comment -> {
                    val imageView = view as ImageView
                    val dynamicPhoto = DynamicPhoto()
                    dynamicPhoto.path = item.photoPath
                    val dynamicPhotos = mutableListOf<DynamicPhoto>()
                    dynamicPhotos.add(dynamicPhoto)
                    DynamicImageBrowseUtil.previewPicture(imageView, this@DynamicDetailPage, 0, dynamicPhotos)
                }
            }
        }

        // Tapping a comment opens the comment page in mode 1, replying to that comment by its id;
        // an anonymous commenter's name is overwritten on the item first.
        mCommentAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as Comment

            if (item.isAnonymousBoolean) {
                item.commentUser.name = getString(R.string.anonymout_user)
            }
            Navigation.toCommentPage(ToComment(
                1,
                item.dynamicId,
                item.commentUser,
                item.content,
                item.id
            ), item)
        }
    }

    /**
     * Plays a comment's voice clip using views found inside the tapped item: start swaps the icon
     * to an animated drawable and starts it, stop and completion restore the static image and the
     * full clip time, and lastTime shows each value the player reports.
     */
    private fun play(it: Comment, rootView: View) {
        val play = rootView.findViewById<ImageView>(R.id.iv_world_play)
        val audioTime = rootView.findViewById<TextView>(R.id.tv_play_time)
        VoiceMediaPlayerController.play(
            this,
            it.mediaPath,
            it.mediaTime,
            true,
            object : MediaPlayerStatusListener() {
                override fun onStart() {
                    play.setBackgroundResource(R.drawable.comment_audio_play_animation)
                    val background = play.background as AnimationDrawable
                    background.start()
                }

                override fun onStop() {
                    play.setBackgroundResource(R.mipmap.cyinpu_000001)
                    audioTime.text = getString(R.string.time_subscript, it.mediaTime.toString())
                }

                override fun lastTime(lastTime: Int) {
                    audioTime.text = getString(R.string.time_subscript, lastTime.toString())
                }

                override fun onPlayComplete() {
                    play.setBackgroundResource(R.mipmap.cyinpu_000001)
                    audioTime.text = getString(R.string.time_subscript, it.mediaTime.toString())
                }
            })
    }

    /**
     * Other screens are notified of a like or collect under this page's type, except when the page
     * was opened from received comments.
     */
    private fun postDynamicEvent(dynamicEntity: DynamicEntity) {
        if (type != "received_comment") {
            EventBus.getDefault().post(DynamicEvent(type, dynamicEntity))
        }
    }

    @Subscribe
    fun refresh(common: CommonEvent) {
        // Re-requests from the first page, so the result replaces the comment list.
        lastCommentId = -1
        pageIndex = 0
        requestTask()
    }

    /**
     * Puts the content from a ToComment event into the comment box and updates the send button to
     * match.
     */
    @Subscribe
    fun commentEvent(toComment: ToComment) {
        et_comment_content.setText(toComment.content)
        sendController()
    }

    /**
     * Swaps in the updated comment at the remembered position; events arriving before any comment
     * was opened are ignored.
     */
    @Subscribe
    fun likeCommentEvent(commentEvent: CommentEvent) {
        if (clickCommentPosition != -1) {
            mCommentAdapter.data[clickCommentPosition] = commentEvent.comment
            mCommentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Case order matters: an empty list is checked first, so the first comment always creates the
     * comments row, because none exists yet. Later type 0 results are top-level comments, appended
     * and scrolled to; any other type is a reply, whose parent comment is found by equality and
     * replaced, and if it is missing the list is only redrawn.
     */
    @Subscribe
    fun publishSuccess(publishCommentEvent: PublishCommentEvent) {
        val commentList = mCommentAdapter.data
        when {
            commentList.size == 0 -> {
                val comment = publishCommentEvent.publishCommentResult.comment
                commentList.add(comment)
                mAdapter.addData(
                    MultiDynamicEntity(
                        null,
                        null,
                        commentList,
                        null,
                        null,
                        6
                    )
                )
                mAdapter.notifyDataSetChanged()
            }
            publishCommentEvent.type == 0 -> {
                val comment = publishCommentEvent.publishCommentResult.comment
                commentList.add(comment)
                mAdapter.notifyDataSetChanged()
                recycler_view.smoothScrollToPosition(mAdapter.itemCount)
            }
            else -> {
                val indexOf = commentList.indexOf(publishCommentEvent.publishCommentResult.replayComment)
                if (indexOf != -1) {
                    commentList[indexOf] =
                            publishCommentEvent.publishCommentResult.replayComment!!
                }
                mAdapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * Disables send and uses the muted color when the box is blank after trimming, e.g. "   "
     * counts as empty.
     */
    private fun sendController() {
        val string = et_comment_content.text.toString()
        if (TextUtils.isEmpty(string.trim())) {
            tv_send.setTextColor(resources.getColor(R.color.white_red))
            tv_send.isEnabled = false
        } else {
            tv_send.setTextColor(resources.getColor(R.color.colorAccent))
            tv_send.isEnabled = true
        }
    }

    /**
     * Plays the post's voice clip the same way as comment playback, using the post's media info
     * and its own animation and idle images.
     */
    private fun audioPlay(dynamicEntity: DynamicEntity, rootView: View) {
        val play = rootView.findViewById<ImageView>(R.id.iv_world_play)
        val audioTime = rootView.findViewById<TextView>(R.id.tv_play_time)
        VoiceMediaPlayerController.play(
            this,
            dynamicEntity.mediaInfo!!.media_path,
            dynamicEntity.mediaInfo!!.mediaTime,
            true,
            object : MediaPlayerStatusListener() {
                override fun onStart() {
                    play.setBackgroundResource(R.drawable.audio_play_animation)
                    val background = play.background as AnimationDrawable
                    background.start()
                }

                override fun onStop() {
                    play.setBackgroundResource(R.mipmap.yinpu_00000)
                    audioTime.text = getString(
                        R.string.time_subscript,
                        dynamicEntity.mediaInfo!!.mediaTime.toString()
                    )
                }

                override fun lastTime(lastTime: Int) {
                    audioTime.text = getString(R.string.time_subscript, lastTime.toString())
                }

                override fun onPlayComplete() {
                    play.setBackgroundResource(R.mipmap.yinpu_00000)
                    audioTime.text = getString(
                        R.string.time_subscript,
                        dynamicEntity.mediaInfo!!.mediaTime.toString()
                    )
                }
            })
    }
}
