/*
 * Shows the gifts a user has, in a four-column grid with pull-to-refresh and no load-more. The
 * user id and a position come from the fragment arguments. requestTask asks PropsModel for that
 * user's gift wall, and the giftWall observer replaces the adapter data. Each refresh gesture
 * reruns the same request.
 */
package com.ralvovio.monster.page.gift

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.model.PropsModel
import com.ralvovio.monster.page.adapter.props.GiftWallIV
import com.ralvovio.monster.util.rvline.PicsItemDecoration

import kotlinx.android.synthetic.main.common_list_layout.*

class GiftWallFragment : BaseFragment() {
    lateinit var mModel: PropsModel
    // This stays 0 when no arguments were given, and the request is then made with 0.
    var userId: Long = 0
    lateinit var mAdapter: GiftWallIV

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            val position = bundle.getInt("fragment_position")
            userId = bundle.getLong("fragment_user_id")
            // The position is stored as the root view's tag.
            rootView.tag = position
        }
        mModel = ViewModelProvider(this).get(PropsModel::class.java)
        processRequest(mModel, multiStateView, smart_refresh)
        smart_refresh.setEnableLoadMore(false)
        mAdapter = GiftWallIV(R.layout.gift_wall_item)
        recycler_view.layoutManager = GridLayoutManager(requireContext(), 4)
        recycler_view.addItemDecoration(PicsItemDecoration(requireContext(), 4, 8))
        recycler_view.adapter = mAdapter
        recycler_view.setBackgroundColor(requireActivity().getResources().getColor(R.color.white));

    }

    override fun requestTask() {
        mModel.giftWall(userId)
    }

    override fun observeResult() {
        mModel.giftWall.observe(this, Observer {
            // The list is copied into a mutable list; a null result is passed to setNewData as
            // null.
            mAdapter.setNewData(it?.toMutableList())
            // Load-more is turned off again after every result.
            smart_refresh.setEnableLoadMore(false)
        })
    }

    override fun setUpListener() {
        smart_refresh.setOnRefreshListener {
            requestTask()
        }
    }

    override fun getLayoutRes() = R.layout.common_list_layout


}
