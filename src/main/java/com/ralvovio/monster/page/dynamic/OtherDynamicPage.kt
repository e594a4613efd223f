/*
 * Hosts one DynamicFragment on a toolbar screen, set up by the type and name fields that the
 * intent injection fills in. The name becomes the title. The type is passed to the fragment as its
 * fragment_type argument, with position 0. A type of fragment_type_2_wall also adds a menu whose
 * dynamic_wall item opens a confirm dialog describing the wall rules.
 */
package com.ralvovio.monster.page.dynamic

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.page.main.fragment.DynamicFragment
import com.ralvovio.monster.util.view.ToolbarUtil

class OtherDynamicPage: BaseActivity() {

    /**
     * Stays empty when the intent carries no type extra; then no wall menu is inflated and the
     * fragment receives an empty type.
     */
    @JvmField
    var type: String = ""

    @JvmField
    var name: String = ""

    override fun getLayoutRes(): Int {
        return R.layout.my_collect_layout
    }

    override fun getTitleName(): CharSequence = name

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only this exact type string adds the wall menu, so onOptionsItemSelected can only see
        // dynamic_wall on wall screens.
        if (type == "fragment_type_2_wall"){
            menuInflater.inflate(R.menu.menu_wall_description, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.dynamic_wall){
            //弹出对话框
            wallTip()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun init() {
        initToolbar()
        ToolbarUtil.padding(findViewById<Toolbar>(R.id.toolbar),this)
        val bundle = Bundle()
        bundle.putString("fragment_type",type)
        bundle.putInt("fragment_position",0)
        val fragment = DynamicFragment()
        fragment.arguments = bundle
        // commitNowAllowingStateLoss runs the replace synchronously and does not throw if the
        // activity state was already saved.
        supportFragmentManager.beginTransaction().replace(R.id.fragment,fragment).commitNowAllowingStateLoss()
    }

    private fun wallTip(){
        XPopup.Builder(this)
            .asConfirm(getString(R.string.hint),"CP墙说明：\n1.当动态一次性接收到大于等于520钻石的礼物时该动态会自动上墙，多次接收礼物可以多次上墙\n2.不得发布任何违法信息，包括但不限于涉黄，涉暴等信息\n3.不得发布任何辱骂，引战等信息\n4.不得发布任何引发对立的信息\n5.如果发布以上禁止发布的信息以及未提及的任何违法不雅信息将即刻删除墙动态和封禁账号，所消耗的钻石概不退换。", object : OnConfirmListener {
                // The confirm handler is empty, so the dialog only informs.
                override fun onConfirm() {
                }
            })
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.know))
            .show()
    }
}
