/*
 * Stand-in for dkplayer's player-ijk IjkPlayerFactory: player-ijk is not served and ijkplayer is a
 * native renderer. It hands on to dkplayer's Android MediaPlayer player, so the host's media
 * player (Robolectric's ShadowMediaPlayer) plays the URLs.
 */
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
