/*
 * Bottom sheet that records MP3 audio to one file, plays it back, and posts the recorded length
 * through EventBus. A single status string drives the screen. viewController sets it together with
 * the matching timer, animator and button state. Each tap on the record button moves it from init
 * to record_ing to record_end, then back and forth between record_play and record_play_stop, and
 * starts or stops MP3Recorder and MediaPlayer alongside. CountDownView callbacks capture the
 * recorded seconds and force record_end when the timer runs out. Delete returns to init, and
 * submit posts AudioEvent and closes the sheet.
 */
package com.ralvovio.monster.page.bottomsheet

import android.animation.ObjectAnimator
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.czt.mp3recorder.MP3Recorder
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseBottomFragment
import com.ralvovio.monster.entity.event.AudioEvent
import com.ralvovio.monster.interfaxx.CountdownListener
import com.ralvovio.monster.util.FilePathUtil
import com.ralvovio.monster.weight.view.CountDownView
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import kotlin.math.abs

class RecordVoiceFragment : BaseBottomFragment() {
    /**
     * Set by CountdownFinish while recording and stays -1 until then. It is the length used for
     * playback and sent in AudioEvent.
     */
    private var recordSecond = -1


    lateinit var mObjectAnimator: ObjectAnimator

    lateinit var mp3Record: MP3Recorder

    lateinit var recordStatus: String //init,record_end,record_ing,record_play,record_play_stop


    lateinit var mMediaPlayer: MediaPlayer

    /**
     * mp3Record writes this path and mMediaPlayer reads it, so each new recording replaces the
     * previous take.
     */
    val audioPath: String = FilePathUtil.getMusicPath() + PlutoConstant.AUDIO_PATH


    override fun init(savedInstanceState: Bundle?) {
        // The recorder and player are created once per view and reused for every take.
        // mMediaPlayer is released in onDestroyView.
        mp3Record = MP3Recorder(File(audioPath))
        mMediaPlayer = MediaPlayer()
        requireView().findViewById<TextView>(R.id.tv_record_second).text = getString(R.string.record_secord, "0")
        recordStatus = "init"

        viewController("init")
    }


    override fun setUpListener() {
        requireView().findViewById<ImageView>(R.id.iv_del).setOnClickListener {

            requireView().findViewById<CountDownView>(R.id.count_down_view).resetLayout()
            viewController("init")
        }

        requireView().findViewById<ImageView>(R.id.iv_submit).setOnClickListener {

            // Submit only becomes visible from record_end onward. The event carries the flag and
            // the length, not the file path.
            val audioEvent = AudioEvent(true, recordSecond)
            EventBus.getDefault().post(audioEvent)

            dismiss()
        }


        // Each tap first moves the status through viewController and then drives the recorder or
        // player. record_play and record_play_stop both call mediaController, which chooses start
        // or stop from isPlaying, not from recordStatus.
        requireView().findViewById<ImageView>(R.id.iv_record_status).setOnClickListener {
            when (recordStatus) {
                "init" -> {
                    viewController("record_ing")
                    mp3Record.start()
                }
                "record_ing" -> {
                    viewController("record_end")
                    mp3Record.stop()
                }
                "record_end" -> {
                    viewController("record_play")
                    mediaController()
                }
                "record_play" -> {
                    viewController("record_play_stop")
                    mediaController()
                }
                "record_play_stop" -> {
                    viewController("record_play")
                    mediaController()
                }
            }
        }

        requireView().findViewById<CountDownView>(R.id.count_down_view).setCountdownListener(object : CountdownListener {

            // While recording, recordTime is stored as the take length and shown. In any other
            // state the label shows recordSecond minus recordTime; for example, a 12 s take with
            // recordTime 5 shows 7.
            override fun CountdownFinish(recordTime: Int) {
                if (recordStatus == "record_ing") {
                    recordSecond = recordTime

                    requireView().findViewById<TextView>(R.id.tv_record_second).text =
                        getString(R.string.record_secord, recordTime.toString())
                } else {
                    requireView().findViewById<TextView>(R.id.tv_record_second).text =
                        getString(R.string.record_secord, (recordSecond - recordTime).toString())
                }

            }

            // Fires when the timer runs out, whatever the state. During recording it stops the
            // recorder. After playback it returns the view to record_end, so the next tap plays
            // the take again.
            override fun CountdownEnd() {
                if (recordStatus == "record_ing") {
                    mp3Record.stop()
                }
                viewController("record_end")
            }
        })


    }


    private fun initAnim(second: Int) {
        mObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<CountDownView>(R.id.count_down_view), "sweepAnglePercent", 0f, 100f)
        // The duration is the absolute number of seconds in milliseconds: 300 gives 300000 ms, and
        // a recordSecond of -1 gives 1000 ms. Each call replaces mObjectAnimator, so start and
        // cancel always act on the last one built.
        mObjectAnimator.duration = abs(second.times(1000)).toLong()

    }

    /**
     * Toggles playback. A playing player is reset, which stops it. Otherwise the player is reset,
     * loaded from audioPath, prepared synchronously and started. Only IOException is caught; other
     * exceptions from these calls propagate.
     */
    fun mediaController() {


        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.reset()

        } else {
            try {
                mMediaPlayer.reset()
                mMediaPlayer.setDataSource(audioPath)
                mMediaPlayer.prepare()
                mMediaPlayer.setOnCompletionListener {
                    mMediaPlayer.reset()
                }
                // Returning false makes MediaPlayer also call the completion listener after an
                // error, which resets the player again.
                mMediaPlayer.setOnErrorListener { _, _, _ ->
                    mMediaPlayer.reset()
                    false
                }
                mMediaPlayer.start()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }


    }

    private fun viewController(status: String) {
        when (status) {
            "init" -> {
                requireView().findViewById<CountDownView>(R.id.count_down_view).stopCountDown()

                recordStatus = "init"

                val recordTime = 300 //5分钟
                // The init state rebuilds the animator and timer for the 300-second cap and hides
                // delete and submit until a take exists.
                initAnim(recordTime)
                requireView().findViewById<TextView>(R.id.tv_record_second).text = getString(R.string.record_secord, "0")
                requireView().findViewById<CountDownView>(R.id.count_down_view).setCountdownTime(recordTime)

                requireView().findViewById<ImageView>(R.id.iv_record_status).setImageResource(R.mipmap.ic_audio_record_start)
                requireView().findViewById<ImageView>(R.id.iv_del).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_submit).visibility = View.GONE

                requireView().findViewById<TextView>(R.id.tv_record_tip).text = getString(R.string.click_start_record)


            }
            "record_ing" -> {
                requireView().findViewById<CountDownView>(R.id.count_down_view).startCountDown()

                mObjectAnimator.start()

                recordStatus = "record_ing"

                requireView().findViewById<ImageView>(R.id.iv_record_status).setImageResource(R.mipmap.ic_audio_record_start)
                requireView().findViewById<TextView>(R.id.tv_record_tip).text = getString(R.string.click_stop_record)


            }
            "record_end" -> {
                requireView().findViewById<CountDownView>(R.id.count_down_view).stopCountDown()

                mObjectAnimator.cancel()

                recordStatus = "record_end"

                requireView().findViewById<ImageView>(R.id.iv_record_status).setImageResource(R.mipmap.ic_audio_record_play)
                requireView().findViewById<ImageView>(R.id.iv_del).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_submit).visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.tv_record_tip).text = getString(R.string.click_start_play)
            }
            "record_play" -> {


                //根据录制时间设置倒计时
                initAnim(recordSecond)
                // Playback reuses the countdown with the take length, so the sweep and label
                // follow the recorded duration and not the 300-second cap.
                requireView().findViewById<CountDownView>(R.id.count_down_view).setCountdownTime(recordSecond)
                requireView().findViewById<CountDownView>(R.id.count_down_view).startCountDown()

                mObjectAnimator.start()

                recordStatus = "record_play"

                requireView().findViewById<TextView>(R.id.tv_record_tip).text = getString(R.string.click_stop_play)


            }
            "record_play_stop" -> {

                requireView().findViewById<TextView>(R.id.tv_record_tip).text = getString(R.string.click_start_play)

                mObjectAnimator.cancel()

                recordStatus = "record_play_stop"

                requireView().findViewById<CountDownView>(R.id.count_down_view).stopCountDown()
                // Loads the full take length again, the same value record_play sets before it
                // starts the timer.
                requireView().findViewById<CountDownView>(R.id.count_down_view).setCountdownTime(recordSecond)


            }
        }

    }

    override fun onPause() {
        super.onPause()


        // Leaving the screen stops an active take as if the user had tapped stop, and stops
        // playback. The view ends up in record_end or record_play_stop.
        if (recordStatus == "record_ing") {
            mp3Record.stop()
            viewController("record_end")
        }
        if (recordStatus == "record_play") {

            mMediaPlayer.reset()
            viewController("record_play_stop")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (view?.findViewById<CountDownView>(R.id.count_down_view) != null) {
            requireView().findViewById<CountDownView>(R.id.count_down_view).release()
        }
        // A released player cannot be used again. Only init creates a new one.
        mMediaPlayer.release()


    }

    companion object {
        fun getInstance(): RecordVoiceFragment {
            return RecordVoiceFragment()
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.record_voice_fragment
    }
}
