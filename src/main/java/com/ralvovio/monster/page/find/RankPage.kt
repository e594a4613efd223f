/*
 * A ranking screen with four lists: experience, consecutive sign-in, popularity and total sign-in.
 * A radio group picks the type, requestTask asks SignModel for that ranking, and each result
 * delivered through userRanks replaces the list's adapter.
 */
package com.ralvovio.monster.page.find

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.constant.type.FragmentType
import com.ralvovio.monster.model.SignModel
import com.ralvovio.monster.page.adapter.find.UserRankIV
import kotlinx.android.synthetic.main.rank_layout.*

/**
 * 排行榜：经验、连续签到、人气、累计签到四种，选中哪种就按哪种拉取
 */
class RankPage : BaseActivity() {

    lateinit var mModel: SignModel
    // Requests use RANK_EXP until a radio button changes this value.
    var rankType = FragmentType.RANK_EXP

    override fun getLayoutRes(): Int {
        return R.layout.rank_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.rank)
    }

    override fun init() {
        initToolbar()
        mModel = ViewModelProvider(this).get(SignModel::class.java)
        processRequest(mModel, multiStateView, null)
        // No adapter is set here, so the list stays empty until the first userRanks result
        // arrives.
        recycler_view.layoutManager = LinearLayoutManager(this)
    }

    override fun setUpListener() {
        rg_rank_type.setOnCheckedChangeListener { _, checkedId ->
            rankType = when (checkedId) {
                R.id.rb_rank_sign -> FragmentType.RANK_SIGN
                R.id.rb_rank_hot -> FragmentType.RANK_HOT
                R.id.rb_rank_all_sign -> FragmentType.RANK_ALL_SIGN
                else -> FragmentType.RANK_EXP
            }
            requestTask()
        }
    }

    override fun requestTask() {
        mModel.findRank(rankType)
    }

    override fun observeResult() {
        mModel.userRanks.observe(this, Observer {
            // A new adapter is built for each result, using the rankType current when the data
            // arrives, and the previous adapter and its rows are dropped.
            val adapter = UserRankIV(R.layout.user_rank_item, rankType)
            adapter.setNewData(it.toMutableList())
            recycler_view.adapter = adapter
        })
    }
}
