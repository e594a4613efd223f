/*
 * Lets the user pick one theme mode: follow_system, light_mode or night_mode. Each choice is saved
 * to SPUtil as soon as a switch changes. init reads the stored mode into defaultMode and sets the
 * switches to match. The listeners keep the light and night switches mutually exclusive. The
 * complete action compares the stored mode with defaultMode and either closes the page or offers
 * to relaunch MainPage in a fresh task.
 */
package com.ralvovio.monster.page.main.setting

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.lxj.xpopup.XPopup
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.util.SPUtil

import kotlinx.android.synthetic.main.day_night_layout.*

class DayNightModePage : BaseActivity() {

    // Holds the mode that was stored when the page opened, so the complete action can tell whether
    // anything changed.
    var defaultMode: String = ""

    override fun getLayoutRes(): Int = R.layout.day_night_layout

    override fun getTitleName(): CharSequence = getString(R.string.night_mode)


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_complete, menu)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_complete) {
            // The switches have already saved any new mode, so an equal value means there is
            // nothing to apply.
            if (defaultMode == SPUtil.getThemeMode()) {
                finish()
            } else {
                changeHint()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun init() {
        initToolbar()
        defaultMode = SPUtil.getThemeMode()
        // A stored value that matches none of the three strings leaves the switches as the layout
        // defines them.
        when (defaultMode) {
            "follow_system" -> {
                sw_follow_system.isChecked = true
                followSystemChange(true)
            }
            "light_mode" -> {
                sw_follow_system.isChecked = false
                followSystemChange(false)
                sw_common_mode.isChecked = true
                sw_night_mode.isChecked = false
            }
            "night_mode" -> {
                sw_follow_system.isChecked = false
                followSystemChange(false)
                sw_common_mode.isChecked = false
                sw_night_mode.isChecked = true
            }
        }
    }

    override fun setUpListener() {
        sw_follow_system.setOnCheckedChangeListener { _, isChecked ->
            followSystemChange(isChecked)
            if (!isChecked) {
                SPUtil.saveThemeMode("light_mode")
            }
        }
        sw_common_mode.setOnCheckedChangeListener { _, isChecked ->
            sw_night_mode.isChecked = !isChecked
            if (isChecked) {
                SPUtil.saveThemeMode("light_mode")
            }
        }
        sw_night_mode.setOnCheckedChangeListener { _, isChecked ->
            sw_common_mode.isChecked = !isChecked
            if (isChecked) {
                SPUtil.saveThemeMode("night_mode")
            }
        }
    }

    private fun followSystemChange(isChecked: Boolean) {
        if (isChecked) {
            tv_choose.visibility = View.GONE
            ll_mode.visibility = View.GONE
            SPUtil.saveThemeMode("follow_system")
        } else {
            tv_choose.visibility = View.VISIBLE
            ll_mode.visibility = View.VISIBLE
            // Turning follow-system off defaults to light mode. Once listeners are attached,
            // light_mode is saved.
            sw_common_mode.isChecked = true
            sw_night_mode.isChecked = false
        }
    }

    private fun changeHint() {
        val changeThemeMode = getString(R.string.change_theme_mode_hint)
        // Confirming relaunches MainPage. Cancelling keeps the mode that was already saved and
        // stays on this page.
        XPopup.Builder(this)
            .asConfirm(getString(R.string.hint), changeThemeMode) {
                val intent = Intent(this, MainPage::class.java)
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task,
                // including this one, before MainPage starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.think_again))
            .show()
    }
}
