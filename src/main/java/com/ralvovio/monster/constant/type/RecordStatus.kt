/*
 * Holds string states for recording and playback; RecordInit's value is plain init, without the
 * record_ prefix.
 */
package com.ralvovio.monster.constant.type

class RecordStatus {

    companion object{
        const val RecordEnd = "record_end"  // 录制结束

        const val RecordIng = "record_ing"

        const val RecordPlay = "record_play"

        const val RecordPlayStop = "record_play_stop"

        const val RecordInit = "init"
    }

}
