/*
 * Shows a bottom sheet listing the replies under one comment, paged through DynamicModel, and lets
 * the user reply, like, play voice clips and preview photos. getInstance stores the comment and
 * dynamic in companion fields before the fragment is built. init wires the adapter, then
 * requestTask asks the model for a page. observeResult replaces the list on page 0 and appends on
 * later pages, while the load-more listener raises pageIndex and requests again. EventBus
 * PublishCommentEvents append new replies, and onDestroy posts a CommentEvent if a qualifying like
 * happened.
 */
package com.ralvovio.monster.page.dynamic

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseBottomFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.base.LoadingStatusEntity
import com.ralvovio.monster.entity.config.ToComment
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.event.CommentEvent
import com.ralvovio.monster.entity.event.PublishCommentEvent
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.interfaxx.MediaPlayerStatusListener
import com.ralvovio.monster.listener.CommentLikeListener
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.adapter.dynamic.comment.ChildCommentAdapter
import com.ralvovio.monster.util.dialog.DynamicImageBrowseUtil
import com.ralvovio.monster.util.media.voice.VoiceMediaPlayerController
import com.ralvovio.monster.weight.custom.CustomLoadMoreView
import com.ralvovio.monster.weight.view.PlutoLinearLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *
 * 二级评论页面
 *
 */
class ChildCommentFt : BaseBottomFragment(), CommentLikeListener {

    /**
     * Zero-based page requested next; raised by load-more and lowered again when a later page
     * fails, so a retry asks for the same page.
     */
    var pageIndex = 0

    /**
     * Set only by clicked() for comments whose commentTopId is 0; onDestroy checks isInitialized
     * to decide whether to post.
     */
    lateinit var likeComment: Comment

    lateinit var mDynamicModel: DynamicModel
    lateinit var mAdapter: ChildCommentAdapter

    companion object {

        /**
         * Shared by every instance. It must be set through getInstance before init runs, or
         * reading it throws. Loading page 0 replaces it with result[0].
         */
        lateinit var comment: Comment

        lateinit var dynamic: DynamicEntity

        /**
         * Passes data through static fields rather than a Bundle, so a second call overwrites what
         * any live instance reads.
         */
        fun getInstance(comment: Comment, dynamic: DynamicEntity): ChildCommentFt {
            this.comment = comment
            this.dynamic = dynamic
            return ChildCommentFt()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.child_comment_layout
    }

    override fun init(savedInstanceState: Bundle?) {

        registerEventBus()

        // 适配弹出键盘时的 UI
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The dialog has its own window, so its soft input mode is set separately from the
        // activity's.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        mDynamicModel = ViewModelProvider(this).get(DynamicModel::class.java)
        processRequest(mDynamicModel, view?.findViewById(R.id.multiStateView), null)

        mAdapter = ChildCommentAdapter(R.layout.child_comment_item, requireActivity(), this, dynamic)
        mAdapter.loadMoreModule!!.loadMoreView = CustomLoadMoreView()
        view?.findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager =
            PlutoLinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = mAdapter

        // The first call shows the replayCount of the comment passed in. The observer calls it
        // again once page 0 supplies a fresh result[0].
        setCount()
        initLoadMore()
    }

    private fun setCount() {
        view?.findViewById<TextView>(R.id.tv_replay_count)!!.text =
            getString(R.string.all_replay_count, comment.replayCount.toString())
    }

    override fun requestTask() {
        // The third argument is true only while the adapter holds no items, that is, before any
        // page has been shown.
        mDynamicModel.getChildComments(comment.id, pageIndex, mAdapter.data.size <= 0)
    }

    override fun observeResult() {

        mDynamicModel.childComments.observe(this, Observer { result ->

            if (result == null || result.isEmpty()) {
                // A null or empty page ends load-more. On page 0 the list is left as it was.
                mAdapter.loadMoreModule!!.loadMoreEnd()
                return@Observer
            }

            // On page 0 the first returned item is taken as the parent comment. For example, 11
            // items fill the list, comment becomes result[0], and the header shows its
            // replayCount.
            if (pageIndex == 0) {
                mAdapter.setNewData(result)
                comment = result[0]
                setCount()
            } else {
                mAdapter.addData(result)
                mAdapter.loadMoreModule!!.loadMoreComplete()
            }

        })

        mDynamicModel.loadingStatus.observe(this, Observer {

            // 4098: 加载失败
            if (it.status == LoadingStatusEntity.LOAD_ERROR && pageIndex > 0) {
                pageIndex--
                mAdapter.loadMoreModule!!.loadMoreFail()
            }
        })
    }

    /**
     * Appends the published reply at the end. When replayComment is present, it overwrites item 0,
     * matching page 0's rule that item 0 is the parent. The whole list is redrawn and scrolled to
     * the new last item.
     */
    @Subscribe
    fun publishSuccess(publishCommentEvent: PublishCommentEvent) {
        mAdapter.data.add(publishCommentEvent.publishCommentResult.comment!!)
        if (publishCommentEvent.publishCommentResult.replayComment != null) {
            mAdapter.data[0] = publishCommentEvent.publishCommentResult.replayComment!!
        }
        mAdapter.notifyDataSetChanged()
        view?.findViewById<RecyclerView>(R.id.recycler_view)!!
            .scrollToPosition(mAdapter.data.size - 1)
    }

    private fun initLoadMore() {
        mAdapter.loadMoreModule!!.setOnLoadMoreListener {
            pageIndex++
            requestTask()
        }
        // Load-more fires by itself when the list is scrolled to its end, with no tap needed.
        mAdapter.loadMoreModule!!.isAutoLoadMore = true
    }

    override fun setUpListener() {

        view?.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener {
            dismiss()
        }

        view?.findViewById<EditText>(R.id.et_comment_content)!!.setOnClickListener {

            // Renames the user on the comment object itself, so the anonymous name also stays in
            // that shared object afterwards.
            if (comment.isAnonymousBoolean) {
                comment.commentUser.name = getString(R.string.anonymout_user)
            }

            // The input box replies to the parent comment and passes null as the item. A row click
            // below replies to that row and passes the row's comment.
            Navigation.toCommentPage(
                ToComment(
                    type = 1,
                    dynamicId = comment.dynamicId,
                    replayUser = comment.commentUser,
                    content = "",
                    replayCommentId = comment.id
                ), null
            )
        }

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val commentItem = adapter.data[position] as Comment

            if (commentItem.isAnonymousBoolean) {
                commentItem.commentUser.name = getString(R.string.anonymout_user)
            }

            Navigation.toCommentPage(
                ToComment(
                    type = 1,
                    dynamicId = commentItem.dynamicId,
                    replayUser = commentItem.commentUser,
                    content = "",
                    replayCommentId = commentItem.id
                ), commentItem
            )
        }

        // Child views only reach setOnItemChildClickListener once their ids are registered here.
        mAdapter.addChildClickViewIds(R.id.ll_audio, R.id.iv_more, R.id.iv_photo, R.id.tv_delete)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->

            val commentItem = adapter.data[position] as Comment

            when (view.id) {

                R.id.ll_audio -> {
                    play(commentItem, view)
                }

                R.id.iv_more -> {
                    Navigation.toMoreActionFragment(
                        "comment",
                        null,
                        commentItem,
                        null,
                        childFragmentManager
                    )
                }

                R.id.tv_delete -> {

                }

                R.id.iv_photo -> {
                    val thumbImageView = view as ImageView

                    // The single photoPath is wrapped in a one-item list, so the preview opens at
                    // index 0.
                    val dynamicPhoto = DynamicPhoto()
                    dynamicPhoto.path = commentItem.photoPath
                    val photos = ArrayList<DynamicPhoto>()
                    photos.add(dynamicPhoto)

                    DynamicImageBrowseUtil.previewPicture(
                        thumbImageView, requireActivity(), 0, photos
                    )
                }
            }
        }
    }

    /**
     * The views are looked up inside the clicked ll_audio row, so only that row's icon and time
     * change. onStop and onPlayComplete both restore the static icon and the full mediaTime.
     * lastTime shows whatever count the player reports.
     */
    private fun play(commentItem: Comment, rootView: View) {
        val ivAnim = rootView.findViewById<ImageView>(R.id.iv_audio_anim)
        val tvAudioTime = rootView.findViewById<TextView>(R.id.tv_audio_time)

        VoiceMediaPlayerController.play(
            context,
            commentItem.mediaPath,
            commentItem.mediaTime,
            true,
            object : MediaPlayerStatusListener() {

                override fun onStart() {
                    ivAnim.setBackgroundResource(R.drawable.comment_audio_play_animation)
                    val drawable = ivAnim.background as AnimationDrawable
                    drawable.start()
                }

                override fun onStop() {
                    ivAnim.setBackgroundResource(R.mipmap.cyinpu_000001)
                    tvAudioTime.text = getString(R.string.time_subscript, commentItem.mediaTime.toString())
                }

                override fun lastTime(lastTime: Int) {
                    tvAudioTime.text = getString(R.string.time_subscript, lastTime.toString())
                }

                override fun onPlayComplete() {
                    ivAnim.setBackgroundResource(R.mipmap.cyinpu_000001)
                    tvAudioTime.text = getString(R.string.time_subscript, commentItem.mediaTime.toString())
                }
            })
    }

    override fun clicked(comment: Comment) {
        // Only comments whose commentTopId is 0 are kept; a later qualifying like replaces an
        // earlier one. Every click still sends a like request.
        if (comment.commentTopId == 0L) {
            likeComment = comment
        }
        mDynamicModel.likeComment(comment.id)
    }

    override fun onStart() {
        super.onStart()
        round()
    }

    override fun onDestroy() {
        // The isInitialized check avoids the exception a lateinit read throws when no qualifying
        // like was made. The event is posted before super.onDestroy.
        if (this::likeComment.isInitialized) {
            EventBus.getDefault().post(CommentEvent(comment = likeComment, isSuccess = true))
        }
        super.onDestroy()
    }
}
