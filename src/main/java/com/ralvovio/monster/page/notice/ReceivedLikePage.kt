/*
 * Shows the paged likes the user has received, each on either a dynamic or a comment, and routes
 * taps to the dynamic detail, a photo preview, voice playback or the liker's home page. Paging
 * works as on the hey page: the refresh listeners set pageIndex, requestTask calls getLikes, and
 * the receivedLikes observer replaces rows on page 0 or appends them. That observer also turns
 * load-more off when a page comes back shorter than PlutoConstant.PAGE_LOADING_SIZE. play hands
 * the clip to VoiceMediaPlayerController and uses its listener callbacks to animate the row's icon
 * and update its time label.
 */
package com.ralvovio.monster.page.notice

import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.dto.comment.ReceiveCommentDTO
import com.ralvovio.monster.entity.dynamic.UserLike
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.interfaxx.MediaPlayerStatusListener
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.dynamic.receive.ReceivedLikeIV
import com.ralvovio.monster.util.dialog.DynamicImageBrowseUtil
import com.ralvovio.monster.util.media.voice.VoiceMediaPlayerController
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.view.ToolbarUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ReceivedLikePage : BaseActivity() {
    /**
     * Zero-based page for getLikes; the observer compares it to 0 to decide between replacing and
     * appending, so the listeners change it before calling requestTask.
     */
    private var pageIndex = 0
    lateinit var userModel: Model
    lateinit var mAdapter: ReceivedLikeIV

    override fun getLayoutRes(): Int {
        return R.layout.common_list_toolbar_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.likes_received)
    }

    override fun init() {
        initToolbar()
        ToolbarUtil.padding(findViewById(R.id.toolbar), this@ReceivedLikePage)
        userModel = ViewModelProvider(this)[Model::class.java]
        processRequest(
            userModel, findViewById(R.id.multiStateView), findViewById(
                R.id.smart_refresh
            )
        )
        mAdapter = ReceivedLikeIV(R.layout.received_comment_item)

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            SpacesItemDecoration(
                this@ReceivedLikePage,
                8F
            )
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun setUpListener() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request so the result is appended as the next page.
                pageIndex++
                Log.i("pageIndex", pageIndex.toString())
                requestTask()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Page 0 makes the observer replace all rows; it can also re-enable load-more if
                // the refreshed page is full.
                pageIndex = 0
                requestTask()
            }
        })

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val userLike: UserLike = adapter.data[position] as UserLike
            // A LIKE_DYNAMIC row opens likeDynamic; every other type opens the dynamic inside
            // receiveCommentDTO, and the !! throws if that chain is null.
            if (userLike.likeType == UserLike.LIKE_DYNAMIC) {
                Navigation.toDynamicDetailPage(
                    "received_comment",
                    userLike.likeDynamic!!
                )
            } else {
                Navigation.toDynamicDetailPage(
                    "received_comment",
                    userLike.receiveCommentDTO!!.dynamic!!
                )
            }
        }

        // Only clicks on these ids reach the child listener below; the numeric ids are matched
        // there by the same literal values.
        mAdapter.addChildClickViewIds(
            2131363102,
            2131362494,
            R.id.tv_passive_dynamic,
            2131362538
        )
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val userLike: UserLike = adapter.data[position] as UserLike
            when (view.id) {
                // voice playback
                2131363102 -> {
                    // The clicked view itself becomes the root in which play looks up the icon and
                    // time label.
                    val receiveCommentDTO = userLike.receiveCommentDTO!!
                    play(receiveCommentDTO, view)
                }

                // photo preview
                2131362494 -> {
                    val imageView = view as ImageView
                    // The single photoPath is wrapped in a one-item list, so the preview opens at
                    // index 0 of exactly one picture.
                    val dynamicPhoto = DynamicPhoto()
                    dynamicPhoto.path = userLike.receiveCommentDTO!!.photoPath
                    val dynamicPhotos = ArrayList<DynamicPhoto>()
                    dynamicPhotos.add(dynamicPhoto)
                    DynamicImageBrowseUtil.previewPicture(imageView, this@ReceivedLikePage, 0, dynamicPhotos)
                }

                // Same target as a row tap on a comment like, reached from the linked dynamic
                // text.
                R.id.tv_passive_dynamic -> {
                    Navigation.toDynamicDetailPage(
                        "received_comment",
                        userLike.receiveCommentDTO!!.dynamic!!
                    )
                }

                // liker's avatar
                2131362538 -> {
                    // This is true only for likeType 2 when the liker owns the dynamic and the
                    // dynamic is anonymous. In every other case, and for any other likeType, it
                    // is false.
                    val isAnonymous = userLike.likeType == UserLike.LIKE_COMMENT &&
                            (userLike.likeUser!!.id ==
                                    userLike.receiveCommentDTO!!.dynamic!!.user!!.id) &&
                            userLike.receiveCommentDTO!!.dynamic!!.anonymousBoolean == true
                    // For a LIKE_DYNAMIC row the && chain stops at the type check, so
                    // receiveCommentDTO is never dereferenced and no null there can throw.
                    Navigation.toOtherHomePage(userLike.likeUser!!, isAnonymous)
                }
            }
        }
    }

    private fun play(comment: ReceiveCommentDTO, rootView: View) {
        // Both views are looked up once and captured by the listener, so every callback updates
        // the row that was tapped.
        val ivPlay = rootView.findViewById<ImageView>(2131362459)
        val tvTime = rootView.findViewById<TextView>(R.id.tv_time)
        VoiceMediaPlayerController.play(
            this@ReceivedLikePage,
            comment.mediaPath,
            comment.mediaTime,
            true,
            object : MediaPlayerStatusListener() {
                override fun onStart() {
                    // The new background is cast to AnimationDrawable and started; the cast fails
                    // if that resource is not an animation list.
                    ivPlay.setBackgroundResource(R.drawable.comment_audio_play_animation)
                    val animationDrawable: AnimationDrawable =
                        ivPlay.background as AnimationDrawable
                    animationDrawable.start()
                }

                override fun onStop() {
                    // Stopping restores the static icon and resets the label to the full length,
                    // e.g. "12" for a 12-second clip, formatted by time_subscript.
                    ivPlay.setBackgroundResource(R.mipmap.cyinpu_000001)
                    tvTime.setText(
                        getString(
                            R.string.time_subscript, comment.mediaTime.toString()
                        )
                    )
                }

                override fun lastTime(lastTime: Int) {
                    // Each callback overwrites the label with the remaining count passed in, so it
                    // counts down while playback runs.
                    tvTime.setText(
                        getString(
                            R.string.time_subscript, lastTime.toString()
                        )
                    )
                }

                override fun onPlayComplete() {
                    // Completion resets the icon and label the same way as stop, so a finished row
                    // looks like one that was never played.
                    ivPlay.setBackgroundResource(R.mipmap.cyinpu_000001)
                    tvTime.setText(
                        getString(
                            R.string.time_subscript, comment.mediaTime.toString()
                        )
                    )
                }
            }
        )
    }

    override fun requestTask() {
        // The second argument is true only while the adapter is empty, as on the first load.
        userModel.getLikes(pageIndex, mAdapter.data.size == 0)
    }

    override fun observeResult() {
        userModel.receivedLikes.observe(
            this@ReceivedLikePage
        ) { dynamic ->
            if (pageIndex == 0) {
                // At page 0 the result replaces all rows; later pages are appended, and there a
                // null list throws at dynamic!!.
                mAdapter.setNewData(dynamic?.toMutableList())
            } else {
                mAdapter.addData(dynamic!!)
            }

            // A short page means no more data: with a page size of 10, 7 items disable load-more
            // and 10 keep it on. A null list throws here even on page 0.
            if (dynamic!!.size < PlutoConstant.PAGE_LOADING_SIZE) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
            } else {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(true)
            }
        }
    }
}
