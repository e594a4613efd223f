/*
 * Shows and edits who may start a chat with the current user. init reads chatWithState from the
 * cached user and checks the matching radio button. Choosing a button sends the new value to the
 * model. The user that the model then publishes is cached again and announced through an
 * UpdateEvent.
 */
package com.ralvovio.monster.page.main.setting

import androidx.lifecycle.ViewModelProvider

import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.entity.event.UpdateEvent
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.view.ToolbarUtil

import kotlinx.android.synthetic.main.privacy_setting_layout.*

import org.greenrobot.eventbus.EventBus

class PMSettingPage : BaseActivity() {

    lateinit var mModel: Model

    override fun getLayoutRes(): Int = R.layout.privacy_setting_layout

    override fun getTitleName(): CharSequence = getString(R.string.pm_setting)

    override fun init() {
        initToolbar()
        ToolbarUtil.padding(toolbar, this)
        mModel = ViewModelProvider(this)[Model::class.java]
        processRequest(mModel, null, null)
        val chatState = SPUtil.getUser().chatWithState
        // Values 0 to 3 map to the four radio buttons in order, and any other value leaves none of
        // them checked.
        when (chatState) {
            0 -> anyone_chat_me.isChecked = true
            1 -> mutual_concern_chat_me.isChecked = true
            2 -> attention_me_chat.isChecked = true
            3 -> prohibit_chat.isChecked = true
        }

    }


    private fun updateState(state: Int) {
        // The state is sent as a string under the chat_state field, for example 3 becomes "3".
        mModel.editSingleUser("chat_state", state.toString())
    }

    override fun observeResult() {
        mModel.user.observe(
            this,
            { user ->
                SPUtil.saveUser(user)
                // Posted with an empty payload after the cached user has been replaced.
                EventBus.getDefault().post(UpdateEvent(""))

            }
        )
    }

    override fun setUpListener() {
        rg_chat_setting.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.anyone_chat_me -> {
                    updateState(0)
                }
                R.id.mutual_concern_chat_me -> {
                    updateState(1)
                }
                R.id.attention_me_chat -> {
                    updateState(2)
                }
                R.id.prohibit_chat -> {
                    updateState(3)
                }
                else -> {
                }
            }
        }
    }


}
