/*
 * Stand-in for GSYVideoPlayer's ExoPlayer engine (tv.danmaku.ijk.media.exo2), which no reachable
 * registry serves. A plain stand-in: it keeps the seek mode it is given and plays nothing.
 */
package tv.danmaku.ijk.media.exo2;

import com.google.android.exoplayer2.SeekParameters;

public class Exo2PlayerManager {

    private SeekParameters seekParameters = SeekParameters.DEFAULT;

    public void setSeekParameter(SeekParameters seekParameters) {
        this.seekParameters = seekParameters;
    }

    public SeekParameters getSeekParameter() {
        return seekParameters;
    }
}
