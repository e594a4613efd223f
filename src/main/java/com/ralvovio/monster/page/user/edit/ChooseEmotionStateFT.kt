/*
 * Shows a bottom sheet listing emotion states that Model loads, marks the one equal to the value
 * handed to getInstance as selected, and sends the user's choice out as a StringEvent on the
 * default EventBus before closing. The current value lives in the companion object, so getInstance
 * must run before the list is observed for the preselection to apply. Tapping the delete row posts
 * an empty string instead of a state, so receivers must treat an empty string as a cleared state.
 */
package com.ralvovio.monster.page.user.edit

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseBottomFragment
import com.ralvovio.monster.entity.event.StringEvent
import com.ralvovio.monster.entity.user.EmotionStateEntity
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.user.EmotionIV
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import kotlinx.android.synthetic.main.choose_emotion_state_layout.*
import org.greenrobot.eventbus.EventBus

/**
 * 选择情感状态
 */
class ChooseEmotionStateFT : BaseBottomFragment(), UploadSortListener {

    lateinit var model: Model
    lateinit var mAdapter: EmotionIV

    override fun getTitleName(): CharSequence {
        return getString(R.string.choose_emotion_state)
    }

    companion object {

        /**
         * Kept in the companion, so every instance shares it and the latest getInstance call
         * decides which item gets preselected.
         */
        var currentState = ""

        fun getInstance(emotionState: String) : ChooseEmotionStateFT {
            currentState = emotionState
            return ChooseEmotionStateFT()
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        model = ViewModelProvider(this).get(Model::class.java)
        processRequest(model, multiStateView, null)
        mAdapter = EmotionIV(R.layout.emotion_item)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.addItemDecoration(SpacesItemDecoration(context, 1f))
        recycler_view.adapter = mAdapter
    }

    override fun requestTask() {
        model.getEmotionList()
    }

    override fun observeResult() {
        model.emotionStateList.observe(this, Observer { list ->
            if (!StringUtils.isEmpty(currentState)) {
                for (bean: EmotionStateEntity in list) {
                    if (bean.emotionState == currentState) {
                        bean.isSelect = true
                        // Only the first match is flagged; for a list holding two entries equal to
                        // currentState, the second stays unselected.
                        break
                    }
                }
            }
            // The adapter gets a mutable copy of the list rather than the list itself.
            mAdapter.setNewData(list?.toMutableList())
        })
    }

    override fun setUpListener() {
        iv_close.setOnClickListener { dismiss() }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean: EmotionStateEntity = adapter.data[position] as EmotionStateEntity
            // Receivers get the tapped item's emotionState, even when it equals currentState.
            EventBus.getDefault().post(StringEvent(bean.emotionState))
            dismiss()
        }
        rl_delete_state.setOnClickListener {
            // The empty string tells receivers that the state was cleared.
            EventBus.getDefault().post(StringEvent(""))
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        setFullScreen()
    }

    override fun filed() {

    }

    override fun getLayoutRes() = R.layout.choose_emotion_state_layout

    override fun success(result: Any, type: String) {

    }
}
