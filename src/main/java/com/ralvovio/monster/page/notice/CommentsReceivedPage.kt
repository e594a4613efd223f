/*
 * Shows a paged list of ReceiveCommentDTO items from DynamicModel.getCommentReceived. Taps on a
 * row or its child views lead to a dynamic detail page, a ChildCommentFt sheet, an image preview,
 * the commenter's home page, a reply page, or voice playback. Paging follows the same pattern as
 * the at-notice list: refresh sets pageIndex to 0, load-more increments it, and the commentDTOList
 * observer replaces the data on page 0 and appends otherwise. A child view reports clicks only
 * after its id is registered with addChildClickViewIds. A newly clickable view therefore needs
 * both a registration and a matching when branch.
 */
package com.ralvovio.monster.page.notice

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.config.ToComment
import com.ralvovio.monster.entity.dto.comment.ReceiveCommentDTO
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.interfaxx.MediaPlayerStatusListener
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.adapter.dynamic.receive.ReceivedCommentIV
import com.ralvovio.monster.page.dynamic.ChildCommentFt
import com.ralvovio.monster.util.dialog.DynamicImageBrowseUtil
import com.ralvovio.monster.util.media.voice.VoiceMediaPlayerController
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.view.ToolbarUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import android.graphics.drawable.AnimationDrawable
import kotlinx.android.synthetic.main.common_list_toolbar_layout.*

class CommentsReceivedPage : BaseActivity() {

    lateinit var mDynamicModel: DynamicModel
    lateinit var mAdapter: ReceivedCommentIV

    // Zero-based page index. The observer reads it to choose between replacing and appending.
    var pageIndex = 0

    override fun getLayoutRes(): Int {
        return R.layout.common_list_toolbar_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.comments_received)
    }

    override fun init() {
        initToolbar()
        ToolbarUtil.padding(toolbar, this)
        mDynamicModel = ViewModelProvider(this).get(DynamicModel::class.java)
        processRequest(mDynamicModel, multiStateView, smart_refresh)
        mAdapter = ReceivedCommentIV(R.layout.received_comment_item)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(SpacesItemDecoration(this, 8F))
        recycler_view.adapter = mAdapter
    }

    override fun setUpListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                requestTask()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex++
                Log.i("pageIndex", pageIndex.toString())
                requestTask()
            }
        })
        // A whole-row tap branches on replayType. A value of 0 opens the dynamic's detail page.
        // Any other value opens ChildCommentFt for the thread rooted at commentTopId, using a
        // Comment that carries only that id, the dynamic id and the commenter.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as ReceiveCommentDTO
            if (item.replayType == 0) {
                Navigation.toDynamicDetailPage("received_comment", item.dynamic)
            } else {
                val comment = Comment()
                comment.id = item.commentTopId
                comment.dynamicId = item.dynamic.id
                comment.commentUser = item.commentUser
                ChildCommentFt.getInstance(comment, item.dynamic)
                    .show(supportFragmentManager, "")
            }
        }
        // The first entry is a raw numeric id rather than an R.id constant. The when branch below
        // matches the same number to start playback, so the two must be changed together.
        mAdapter.addChildClickViewIds(
            2131363102,
            R.id.iv_comment_photo,
            R.id.tv_passive_dynamic,
            R.id.iv_comment_user,
            R.id.tv_replay
        )
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ReceiveCommentDTO
            when (view.id) {
                R.id.iv_comment_photo -> {
                    // The preview utility takes a list of DynamicPhoto, so the single photoPath is
                    // wrapped in a one-element list and previewed at index 0.
                    val dynamicPhoto = DynamicPhoto()
                    dynamicPhoto.path = item.photoPath
                    val photoList = ArrayList<DynamicPhoto>()
                    photoList.add(dynamicPhoto)
                    DynamicImageBrowseUtil.previewPicture(
                        view as ImageView,
                        this,
                        0,
                        photoList
                    )
                }
                R.id.iv_comment_user -> {
                    Navigation.toOtherHomePage(item.commentUser, item.isAnonymousBoolean)
                }
                2131363102 -> {
                    play(item, view)
                }
                R.id.tv_passive_dynamic -> {
                    //动态item被点击，前往动态详情页
                    Navigation.toDynamicDetailPage("received_comment", item.dynamic)
                }
                R.id.tv_replay -> {
                    // Builds a Comment that describes the comment being replied to. When the
                    // commenter was anonymous, the name on that user object is replaced with the
                    // localized anonymous label before the reply page opens.
                    val comment = Comment()
                    comment.visibility = item.visibility
                    comment.commentUser = item.commentUser
                    comment.isAnonymousBoolean = item.isAnonymousBoolean
                    if (comment.isAnonymousBoolean) {
                        comment.commentUser!!.name = getString(R.string.anonymout_user)
                    }
                    Navigation.toCommentPage(
                        ToComment(
                            1,
                            item.dynamic.id,
                            item.commentUser,
                            item.content,
                            item.id
                        ), comment
                    )
                }

            }
        }

    }

    // Plays the comment's voice clip through VoiceMediaPlayerController and reflects its progress
    // in the row. findViewById searches only the clicked view and its descendants, so that view
    // must contain both iv_audio and tv_audio_time. Otherwise the lookups yield null and the
    // listener callbacks fail on them.
    private fun play(comment: ReceiveCommentDTO, rootView: View) {
        val audioView = rootView.findViewById<ImageView>(R.id.iv_audio)
        val audioTimeTextView = rootView.findViewById<TextView>(R.id.tv_audio_time)
        VoiceMediaPlayerController.play(
            this,
            comment.mediaPath,
            comment.mediaTime,
            true,
            object : MediaPlayerStatusListener() {
                override fun onStart() {
                    // The background has to be set to the animation resource first. Only then does
                    // the cast below succeed, and the animation does not run until start() is
                    // called.
                    audioView.setBackgroundResource(R.drawable.comment_audio_play_animation)
                    val animationDrawable: AnimationDrawable =
                        audioView.background as AnimationDrawable
                    animationDrawable.start()
                }

                override fun onStop() {
                    audioView.setBackgroundResource(R.mipmap.cyinpu_000001)
                    // Stopping restores the label to the full clip length. For example, a
                    // mediaTime of 15 is formatted through time_subscript with "15".
                    audioTimeTextView.text =
                        getString(
                            R.string.time_subscript,
                            comment.mediaTime.toString()
                        )

                }

                // Writes each lastTime value reported by the controller into the label, using the
                // same format as the full duration.
                override fun lastTime(lastTime: Int) {
                    audioTimeTextView.text = getString(
                        R.string.time_subscript,
                        lastTime.toString()
                    )
                }

                // Completion resets the icon and label exactly as onStop does. The row then looks
                // the same whether playback was stopped or ran to the end.
                override fun onPlayComplete() {
                    audioView.setBackgroundResource(R.mipmap.cyinpu_000001)
                    audioTimeTextView.text = getString(
                        R.string.time_subscript,
                        comment.mediaTime.toString()
                    )
                }
            }
        )
    }

    override fun requestTask() {
        // The second argument is true only while the adapter holds no items, such as on the very
        // first load. It is false for a refresh or a load-more once rows are shown.
        mDynamicModel.getCommentReceived(pageIndex, mAdapter.data.size == 0)
    }

    override fun observeResult() {
        mDynamicModel.commentDTOList.observe(this, {
            // Unlike the at-notice list, this observer never changes load-more according to the
            // size of the result.
            if (pageIndex == 0) {
                mAdapter.setNewData(it)
            } else {
                mAdapter.addData(it)
            }
        })
    }
}
