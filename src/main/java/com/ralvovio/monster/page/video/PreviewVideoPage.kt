package com.ralvovio.monster.page.video

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class PreviewVideoPage: BaseActivity(){

    @JvmField
    var videoPath: String? = ""

    override fun getTitleName(): CharSequence {
        return getString(R.string.preview_video)
    }

    override fun init() {
        initToolbar()
        supportActionBar!!.setHomeAsUpIndicator(R.mipmap.ic_back_white)
        findViewById<Toolbar>(R.id.toolbar)
            .setBackgroundColor(resources.getColor(R.color.black))
        findViewById<TextView>(R.id.toolbar_title)
            .setTextColor(resources.getColor(R.color.white))
        setBlackTextStatusBar(false)
        findViewById<StandardGSYVideoPlayer>(R.id.video_player)
            .setUp("file://$videoPath",false,"")
        findViewById<StandardGSYVideoPlayer>(R.id.video_player)
            .startPlayLogic()
        // The player's own back button is hidden because the toolbar's home-as-up indicator set
        // above already handles navigation back.
        findViewById<StandardGSYVideoPlayer>(R.id.video_player)
            .backButton.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        findViewById<StandardGSYVideoPlayer>(R.id.video_player)
            .onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<StandardGSYVideoPlayer>(R.id.video_player)
            .onVideoResume(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // release runs after super.onDestroy and frees the player once the page is gone.
        findViewById<StandardGSYVideoPlayer>(R.id.video_player)
            .release()
    }

    override fun getLayoutRes(): Int {
        return R.layout.preview_video_layout
    }
}
