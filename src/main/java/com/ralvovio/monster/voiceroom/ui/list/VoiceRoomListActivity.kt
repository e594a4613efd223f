/*
 * Lists voice rooms in a RecyclerView. init sets a LinearLayoutManager and the quick adapter.
 * requestTask asks the shared TRTCVoiceRoom instance for room info. If the result code is
 * non-zero, its message is shown as an error toast and the list is left untouched. Otherwise the
 * rooms replace the adapter data, and the empty label shows only when no rooms came back.
 */
package com.ralvovio.monster.voiceroom.ui.list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.voiceroom.model.TRTCVoiceRoom
import com.ralvovio.monster.voiceroom.model.TRTCVoiceRoomCallback
import com.ralvovio.monster.voiceroom.model.TRTCVoiceRoomDef
import com.ralvovio.monster.util.toast.ToastUtil
import kotlinx.android.synthetic.main.voice_room_list_layout.*

/**
 * 语音房列表（管理员入口）
 */
class VoiceRoomListActivity : BaseActivity() {

    private val mAdapter = object :
        BaseQuickAdapter<TRTCVoiceRoomDef.RoomInfo, BaseViewHolder>(R.layout.voice_room_item) {
        override fun convert(holder: BaseViewHolder, item: TRTCVoiceRoomDef.RoomInfo) {
            holder.setText(R.id.tv_room_name, item.roomName)
            // The format string receives the owner name first, then the member count.
            holder.setText(R.id.tv_room_owner, getString(R.string.voice_room_owner, item.ownerName, item.memberCount))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.voice_room_list_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.voice_room)
    }

    override fun init() {
        initToolbar()
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
    }

    override fun requestTask() {
        // Passes an empty id list. Which rooms come back is decided by getRoomInfoList.
        TRTCVoiceRoom.sharedInstance(this).getRoomInfoList(emptyList(),
            TRTCVoiceRoomCallback.RoomInfoCallback { code, msg, list ->
                if (code != 0) {
                    ToastUtil.errorToast(msg)
                    return@RoomInfoCallback
                }
                // setNewData replaces the whole list rather than appending to it.
                mAdapter.setNewData(list.toMutableList())
                tv_empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            })
    }
}
