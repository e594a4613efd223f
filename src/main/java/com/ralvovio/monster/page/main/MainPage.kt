package com.ralvovio.monster.page.main

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.heytap.mcssdk.PushManager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.entity.dto.UnReadCountEvent
import com.ralvovio.monster.interfaxx.OppoPushCallback
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.cardmatch.CardMatchFragment
import com.ralvovio.monster.page.find.FindFragment
import com.ralvovio.monster.page.fragment.MessageFragment
import com.ralvovio.monster.page.main.fragment.MainFragment
import com.ralvovio.monster.page.main.fragment.MineFragment
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.dialog.UpdateUtil
import com.ralvovio.monster.weight.view.PlutoViewPager
import com.umeng.message.PushAgent
import kotlinx.android.synthetic.main.main_layout.*
import org.greenrobot.eventbus.Subscribe

class MainPage : BaseActivity() {
    lateinit var mFragmentAdapter: FragmentPagerItemAdapter
    lateinit var mModel: Model
    var firstClickTime: Long = 0L
    var userId = SPUtil.getUserId()

    override fun getLayoutRes(): Int {
        return R.layout.main_layout
    }

    override fun init() {
        // Needed before any event is posted, or unReadEvent never receives UnReadCountEvent.
        registerEventBus()
        mModel = ViewModelProvider(this).get(Model::class.java)
        Log.d("URI_INTENT_SCHEME", intent.toUri(Intent.URI_INTENT_SCHEME))
        val mPushAgent = PushAgent.getInstance(this)

        // Binds this user id as the push alias of type "userId"; the result is only logged.
        mPushAgent.setAlias(SPUtil.getUserId().toString(), "userId") { isSuccess, message ->
            Log.i("init", "别名绑定结果" + isSuccess + "--" + message)
        }

        val inflater = LayoutInflater.from(this)
        val pages = FragmentPagerItems.with(this)
            .add(R.string.love, CardMatchFragment::class.java)
            .add(R.string.dynamic, MainFragment::class.java)
            .add(R.string.find, FindFragment::class.java)
            .add(R.string.message, MessageFragment::class.java)
            .add(R.string.mine, MineFragment::class.java).create()
        mFragmentAdapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        viewPager.toggleLock() //禁止滑动
        // Keeps all five fragments alive, so getPage in the tab listener can find the first two
        // tabs.
        viewPager.offscreenPageLimit = pages.size //至少保留子view的个数的界面
        viewPager.adapter = mFragmentAdapter
        val tabIcons = intArrayOf(
            R.drawable.main_tab_sel_love,
            R.drawable.main_tab_sel_dynamic,
            R.drawable.main_tab_sel_find,
            R.drawable.main_tab_sel_msg,
            R.drawable.main_tab_sel_mine
        )
        val texts = intArrayOf(
            R.string.CP,
            R.string.dynamic,
            R.string.find,
            R.string.message,
            R.string.mine
        )

        main_viewpager_tab.setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(
                container: ViewGroup?,
                position: Int,
                adapter: PagerAdapter?
            ): View {
                val itemView = inflater.inflate(R.layout.view_custom_tab, container, false)
                val icon = itemView.findViewById<ImageView>(R.id.iv_arrow)
                val textView = itemView.findViewById<TextView>(R.id.tv_text)
                // Both arrays hold five entries in the same order as pages; the modulo keeps the
                // index in range.
                icon.setBackgroundResource(tabIcons.get(position % tabIcons.size))
                textView.setText(texts.get(position % tabIcons.size))
                return itemView
            }

        })
        main_viewpager_tab.setViewPager(viewPager)
        checkVersion()
        PushManager.getInstance().register(
            this,
            "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", object : OppoPushCallback {
                override fun onRegister(p0: Int, p1: String?) {
                    // The registration id is saved only when non-empty.
                    if (!StringUtils.isEmpty(p1)) {
                        SPUtil.saveCerId(17370L) //oppo厂商编号
                        SPUtil.saveMiPushRegId(p1)
                    }
                }
            });
    }

    override fun setUpListener() {
        main_viewpager_tab.setOnTabClickListener({ position ->
            if (position == 0) {
                // A second tap within 1000 ms on the same tab counts as a double tap and refreshes
                // that tab.
                if (System.currentTimeMillis() - firstClickTime < 1000) {
                    val page = mFragmentAdapter.getPage(position) as CardMatchFragment
                    page.refresh()
                }
                firstClickTime = System.currentTimeMillis()
            }
            if (position == 1) {
                if (System.currentTimeMillis() - firstClickTime < 1000) {
                    val page = mFragmentAdapter.getPage(position) as MainFragment
                    page.refresh()
                }
                firstClickTime = System.currentTimeMillis()
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Switching pages resets the timestamp, so a quick tap on another tab is not taken
                // as a double tap.
                firstClickTime = 0L
            }

        })
    }

    override fun onStart() {
        super.onStart()
    }

    private fun checkVersion() {
        mModel.checkVersion()
    }

    override fun observeResult() {
        mModel.checkVersion.observe(this, Observer {
            // The update dialog shows only when the server versionCode is greater, e.g. 1065
            // against 1064.
            val localVersionCode = 1064
            if (localVersionCode < it.versionCode)
                UpdateUtil.showUpdate(it, this)
        })
    }

    @Subscribe
    fun unReadEvent(event: UnReadCountEvent?) {
        // Index 3 is the message tab, the fourth entry in pages.
        val tabAt = main_viewpager_tab.getTabAt(3)
        val tvCount = tabAt.findViewById<TextView>(R.id.tv_count)
        val viewPoint = tabAt.findViewById<View>(R.id.view_point)
        // The badge is rebuilt from the stored counts on every event; the event's own fields are
        // not read.
        val count = SPUtil.getATMsgCount() + SPUtil.getCommentMsgCount() +
                SPUtil.getLikeMsgCount() + SPUtil.getRelationMsgCount() +
                SPUtil.getSystemMsgCount() + SPUtil.getBottleMsgCount() +
                SPUtil.getGiftMsgCount() + SPUtil.getHayMsgCount() +
                SPUtil.getPMCount()
        if (count != 0) {
            // The dot is hidden in both branches; only the number is ever shown.
            viewPoint.visibility = View.GONE
            // Counts above 99 are capped, e.g. 120 shows "99+".
            val text = if (count > 99) "99+" else count.toString()
            tvCount.visibility = View.VISIBLE
            tvCount.text = text
        } else {
            viewPoint.visibility = View.GONE
            tvCount.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
