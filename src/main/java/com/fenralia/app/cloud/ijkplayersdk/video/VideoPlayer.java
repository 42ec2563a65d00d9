/*
 * Plays one chosen media object on an Android MediaPlayer, inside a frame that stacks the video
 * surface, poster, top bar, centre button, loading and error views and a bottom bar. A caller adds
 * media objects and picks one with playVideobj. Playback then starts at once with auto play, or
 * later from the centre or play button; start releases any earlier player and plays the first line
 * of the chosen object. Preparation runs asynchronously: onPrepared hides the loading view and
 * poster and starts playback unless pagePause is set, and an error releases the player so the next
 * press builds a fresh one. For live videos, setPlayedTime starts a one-second tick that moves the
 * played-time label and look-back bar, and releasing the bar hands a timestamp to
 * iPlayerProgramLookBack.
 */
package com.fenralia.app.cloud.ijkplayersdk.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenralia.app.controller.live.OnLookBackTimeStampChangedListener;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.VideoPlayObj;
import com.fenralia.app.newsmodule.model.VideoPlayerListenerImpl;
import com.gardavia.view.DanmuView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The video player view: plays the first line of one of its media objects on Android's
 * MediaPlayer, with a poster, a title bar (state, title, hot count, share), a centre play button,
 * loading and error views, the played time, a look-back bar for live videos and full screen.
 */
public class VideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * The playable objects in the order they were added; current indexes into this list.
     */
    private final List<VideoPlayObj> mediaObjs = new ArrayList<>();
    /** Set while the page is paused: a video that gets ready then does not start. */
    public boolean pagePause;
    public OnLookBackTimeStampChangedListener iPlayerProgramLookBack;
    /**
     * Null when nothing is loaded, after stop and after an error; start, resume and the button
     * handlers treat null as nothing loaded.
     */
    private MediaPlayer player;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; start hands it to a new player only
     * when it is present.
     */
    private SurfaceHolder holder;
    /**
     * -1 until a media object is chosen; centerBigPlayClick moves it to 0 when the list has items.
     */
    private int current = -1;
    /**
     * Only stored and returned by setData and getData; no playback step reads it.
     */
    private int sourceIndex;
    private boolean autoPlay, fullScreen, fullScreenEnable, showHour, begin, lookBack;
    /**
     * Type 0 together with lookBack shows the look-back bar and lets lookBackTo report; lookBackTo
     * ignores the bar for any other type.
     */
    private int controllerType = 1;
    /**
     * Epoch milliseconds that the played time counts from; it stays 0 until setPlayedTime, and
     * showPlayedTime draws nothing while it is not positive.
     */
    private long timelineStart;
    private VideoPlayerListenerImpl listener;
    private Activity activity;
    private OnClickListener shareListener;
    private BroadcastReceiver noisyReceiver;
    private final ImageView poster, back, center;
    private final TextView stateLabel, title, hot, timeLabel, quality, error, playButton;
    private final LinearLayout top;
    private final ProgressBar loading;
    private final SeekBar lookBackBar;
    /**
     * The runnable posts itself again after each run, so once posted it refreshes the played time
     * every second on the UI thread. setPlayedTime and onUnregisterReceiver remove it with
     * removeCallbacks.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showPlayedTime();
            postDelayed(this, 1000);
        }
    };

    /**
     * Children are added back to front. The surface lies lowest, and the poster covers it until
     * onPrepared hides it. The bars, centre button, loading and error views are drawn above both,
     * in the order they are added.
     */
    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        // Registering this view as the callback lets surfaceCreated hand the holder to a player
        // that may already exist.
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        poster = new ImageView(context);
        addView(poster, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x66000000);
        back = new ImageView(context);
        back.setImageResource(R.drawable.public_top_black_back);
        // In full screen the back button leaves full screen. Otherwise it closes the activity
        // given to setSmallBacBtnActivity, and does nothing when none was set.
        back.setOnClickListener(v -> {
            if (fullScreen) toggleFullScreen();
            else if (activity != null) activity.finish();
        });
        top.addView(back, new LinearLayout.LayoutParams(dp(36), dp(36)));
        // The title gets weight 1, so it takes the width left between the state tag, the hot count
        // and the share label.
        stateLabel = label(top, 0);
        title = label(top, 1);
        hot = label(top, 0);
        TextView share = label(top, 0);
        share.setText("分享");
        share.setOnClickListener(v -> {
            if (shareListener != null) shareListener.onClick(v);
        });
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        center = new ImageView(context);
        center.setImageResource(R.drawable.micro_play);
        center.setOnClickListener(v -> centerBigPlayClick());
        addView(center, new LayoutParams(dp(56), dp(56), Gravity.CENTER));
        loading = new ProgressBar(context);
        loading.setBackgroundColor(0x80000000);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        error = new TextView(context);
        error.setText("播放失败，请稍后重试");
        error.setTextColor(Color.WHITE);
        error.setVisibility(GONE);
        addView(error, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        playButton = label(bottom, 0);
        playButton.setText("播放");
        // Decides by the player's actual state rather than by the label text; with no player,
        // resume falls through to start.
        playButton.setOnClickListener(v -> {
            if (player != null && player.isPlaying()) pause();
            else resume();
        });
        timeLabel = label(bottom, 0);
        lookBackBar = new SeekBar(context);
        lookBackBar.setVisibility(GONE);
        lookBackBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar s) {
            }

            // Reports only when the drag ends, so one drag across the bar produces a single
            // look-back instead of one per step.
            public void onStopTrackingTouch(SeekBar s) {
                lookBackTo(s.getProgress());
            }
        });
        bottom.addView(lookBackBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        quality = label(bottom, 0);
        TextView full = label(bottom, 0);
        full.setText("全屏");
        full.setOnClickListener(v -> toggleFullScreen());
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * A weight above 0 gives zero width, so the row's spare width is shared out by weight; 0 keeps
     * the text's own width.
     */
    private TextView label(LinearLayout parent, float weight) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setPadding(dp(6), dp(4), dp(6), dp(4));
        text.setMaxLines(1);
        parent.addView(text, new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return text;
    }

    /**
     * Converts dp to pixels by screen density and truncates: at density 3, dp(36) is 108 px, and
     * at density 1.5, dp(6) is 9 px.
     */
    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public List<VideoPlayObj> getMediaObjs() {
        return mediaObjs;
    }

    public void addMediaObjs(VideoPlayObj obj) {
        mediaObjs.add(obj);
    }

    /** The index of the source chosen on the screen. */
    public int getData() {
        return sourceIndex;
    }

    public void setData(int data) {
        this.sourceIndex = data;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setOnPlayerListener(VideoPlayerListenerImpl listener) {
        this.listener = listener;
    }

    public void setOnShareClickListener(OnClickListener listener) {
        shareListener = listener;
    }

    /** The activity that the small-screen back button closes. */
    public void setSmallBacBtnActivity(Activity activity) {
        this.activity = activity;
    }

    public void hideButtonBack() {
        back.setVisibility(GONE);
    }

    /** 0 shows the player in its frame; any other mode starts it in full screen. */
    public void setSmallView(int mode) {
        // toggleFullScreen returns at once unless toggleFullScreenEnable(true) was called first,
        // so a non-zero mode alone does not enter full screen.
        if (mode != 0 && !fullScreen) toggleFullScreen();
    }

    public void setTimeLabelShowHour(boolean showHour) {
        this.showHour = showHour;
    }

    public void setHot(String hotNumber) {
        hot.setText("热度 " + hotNumber);
    }

    /** The state tag before the title: 0 preview, 1 live, 3 relay, else playback. */
    public void setTitleLeftIcon(int state) {
        // Any value other than 0, 1 or 3, such as 2, shows the playback tag.
        stateLabel.setText(state == 0 ? "预告" : state == 1 ? "直播" : state == 3 ? "转播" : "回放");
    }

    public void showVideoTitleInfo(String text) {
        title.setText(text);
    }

    public void showVideoTitle() {
        title.setVisibility(VISIBLE);
    }

    public void setTopControlViewVisible(int visibility) {
        top.setVisibility(visibility);
    }

    public void setErrorViewVisible(int visibility) {
        error.setVisibility(visibility);
    }

    public void setvideoQualityTitleViseble(int visibility) {
        quality.setVisibility(visibility);
    }

    public void showPlayCenterButton(boolean show) {
        center.setVisibility(show ? VISIBLE : GONE);
    }

    public void showLoadingView() {
        loading.setVisibility(VISIBLE);
    }

    public void setLoadingViewBgTransparent() {
        loading.setBackgroundColor(Color.TRANSPARENT);
    }

    /** Bullet comments over the video; turning them off clears those on screen. */
    public void setDanmuView(DanmuView view, boolean on) {
        if (!on) view.clear();
    }

    public void setPoster(String url, Drawable placeholder, int imgCut) {
        // imgCut 1 crops the image to fill the frame; any other value fits the whole image inside
        // the frame.
        poster.setScaleType(imgCut == 1 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        // The placeholder shows while the image loads and stays if the load fails.
        Glide.with(this).load(url).placeholder(placeholder).error(placeholder).into(poster);
        poster.setVisibility(VISIBLE);
    }

    /** 1: a live video (no bar); 0: a video with a played-time bar, for a live one a look-back bar. */
    public void setPlayControllerType(int type) {
        setPlayControllerType(type, false);
    }

    public void setPlayControllerType(int type, boolean lookBack) {
        controllerType = type;
        this.lookBack = lookBack;
        // Both values are kept for lookBackTo, but the bar appears only for type 0 with lookBack
        // set.
        lookBackBar.setVisibility(type == 0 && lookBack ? VISIBLE : GONE);
    }

    /** The live's start: the played time counts from it, at most limitMinutes back (0: no limit). */
    public void setPlayedTime(long start, int limitMinutes) {
        long now = System.currentTimeMillis();
        // With limitMinutes 30 and a start two hours ago, timelineStart becomes now minus
        // 1,800,000 ms, so the bar spans 1800 seconds. A start within the last 30 minutes is kept
        // as it is.
        timelineStart = limitMinutes > 0 ? Math.max(start, now - limitMinutes * 60_000L) : start;
        lookBackBar.setMax((int) Math.max(0, (now - timelineStart) / 1000));
        lookBackBar.setProgress(lookBackBar.getMax());
        // Removing the tick before posting it keeps a single tick chain when setPlayedTime is
        // called again.
        removeCallbacks(tick);
        post(tick);
    }

    private void showPlayedTime() {
        if (timelineStart <= 0) return;
        long seconds = Math.max(0, (System.currentTimeMillis() - timelineStart) / 1000);
        // Read before max grows: a thumb at the live edge follows the growing max, while a thumb
        // dragged back keeps its second.
        boolean atLive = lookBackBar.getProgress() >= lookBackBar.getMax();
        lookBackBar.setMax((int) seconds);
        if (atLive) lookBackBar.setProgress((int) seconds);
        // 3725 seconds shows as 01:02:05 with hours and 62:05 without, because the minutes are not
        // wrapped at 60.
        timeLabel.setText(showHour ? String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    /** The bar's second: the live edge goes back to live (-1), any other time is looked back to. */
    private void lookBackTo(int second) {
        // Reports nothing without a listener, or unless the bar was enabled by
        // setPlayControllerType(0, true).
        if (iPlayerProgramLookBack == null || controllerType != 0 || !lookBack) return;
        // Releasing at second 600 of an 1800-second bar reports timelineStart plus 600,000 ms;
        // releasing at 1800 reports -1 for the live stream.
        iPlayerProgramLookBack.onLookBackTimeStampChanged(second >= lookBackBar.getMax() ? -1 : timelineStart + second * 1000L);
    }

    /** The look-back answer: true is back at the live stream, false plays the looked-back time. */
    public void onLookBackResult(boolean live) {
        stateLabel.setText(live ? "直播" : "回看");
    }

    /** With begin set, the look-back bar returns to the live edge when the next video is ready. */
    public void setBegin(boolean begin) {
        this.begin = begin;
    }

    /** Loads media object i; it starts at once with auto play, else on the centre button. */
    public void playVideobj(int index) {
        // Without auto play, only the index is stored; the object loads when the centre button
        // calls start.
        current = index;
        if (autoPlay) start();
    }

    public void centerBigPlayClick() {
        // Pressing play before any choice falls back to the first media object.
        if (current < 0 && !mediaObjs.isEmpty()) current = 0;
        // An existing player, even a paused one, is resumed rather than rebuilt.
        if (player == null) start();
        else resume();
    }

    /** Shows the play button in its playing state. */
    public void resume_button_playstatus() {
        playButton.setText("暂停");
    }

    private void start() {
        // Releasing the earlier player first keeps a single MediaPlayer and resets the loading
        // view and play label.
        stop();
        // An out-of-range index or an object without lines leaves nothing loaded, because stop has
        // already cleared the old player.
        if (current < 0 || current >= mediaObjs.size() || mediaObjs.get(current).mediaItem.isEmpty()) return;
        // Only the first line is played, and its quality text fills the quality label.
        VideoPlayObj.VideoLineItem line = mediaObjs.get(current).mediaItem.get(0);
        quality.setText(line.quality);
        center.setVisibility(GONE);
        error.setVisibility(GONE);
        showLoadingView();
        try {
            player = new MediaPlayer();
            player.setDataSource(line.address);
            // Without a holder yet, surfaceCreated attaches the display later.
            if (holder != null) player.setDisplay(holder);
            player.setOnPreparedListener(mp -> onPrepared());
            player.setOnCompletionListener(mp -> {
                playButton.setText("播放");
                if (listener != null) listener.oncomplete(current);
            });
            // Returning true marks the error as handled, so MediaPlayer does not follow it with
            // the completion callback.
            player.setOnErrorListener((mp, what, extra) -> {
                showError();
                return true;
            });
            player.prepareAsync();
            // Registered on the first start only; later starts find the receiver already set.
            registerNoisy();
        } catch (Exception e) {
            // A failure while setting up, such as in setDataSource, shows the error view and drops
            // the player, the same as a playback error.
            showError();
        }
    }

    private void onPrepared() {
        loading.setVisibility(GONE);
        poster.setVisibility(GONE);
        // begin applies to one prepared video: the bar jumps to the live edge and the flag clears.
        if (begin) {
            lookBackBar.setProgress(lookBackBar.getMax());
            begin = false;
        }
        // While the page is paused, the video stays prepared but does not start; resume starts it
        // later.
        if (!pagePause) {
            player.start();
            resume_button_playstatus();
        }
        // The listener hears onPrepared whether or not playback started.
        if (listener != null) listener.onPrepared(current);
    }

    private void showError() {
        loading.setVisibility(GONE);
        error.setVisibility(VISIBLE);
        // Releasing the player and setting it to null sends the next play press through start,
        // which builds a fresh player.
        if (player != null) player.release();
        player = null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        // A paused or empty player is left alone, so the listener hears onpause only on a real
        // pause.
        if (!isPlaying()) return;
        player.pause();
        playButton.setText("播放");
        if (listener != null) listener.onpause(current);
    }

    private void resume() {
        // With nothing loaded, resume loads the current object instead.
        if (player == null) {
            start();
            return;
        }
        player.start();
        resume_button_playstatus();
        if (listener != null) listener.onResume(current);
    }

    public void stop() {
        if (player != null) {
            player.release();
            // A released MediaPlayer cannot be used again, so the field is cleared.
            player = null;
        }
        loading.setVisibility(GONE);
        playButton.setText("播放");
    }

    /** The playing video's length in ms, 0 when nothing is loaded. */
    public long getDuration() {
        try {
            // Outside the states where MediaPlayer can report a length, the IllegalStateException
            // it may throw is also read as 0.
            return player == null ? 0 : player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void toggleFullScreenEnable(boolean enable) {
        fullScreenEnable = enable;
    }

    public void toggleFullScreen() {
        if (!fullScreenEnable) return;
        fullScreen = !fullScreen;
        // Uses the activity given for the back button, or else the view's context when that is an
        // activity; with neither, only the flag and the listener change.
        Activity host = activity != null ? activity : getContext() instanceof Activity ? (Activity) getContext() : null;
        if (host != null) {
            // Full screen is entered by turning the activity to landscape and left by forcing
            // portrait.
            host.setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (listener != null) listener.ontoggleFullScreen(current, fullScreen);
    }

    /** Pauses when the sound would switch to the loudspeaker (headphones pulled out). */
    private void registerNoisy() {
        if (noisyReceiver != null) return;
        noisyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pause();
            }
        };
        // The receiver stays registered until onUnregisterReceiver, which the owner calls when the
        // player goes away.
        getContext().registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    public void onUnregisterReceiver() {
        if (noisyReceiver != null) getContext().unregisterReceiver(noisyReceiver);
        // Clearing the field lets a later start register the receiver again.
        noisyReceiver = null;
        // Also stops the played-time tick.
        removeCallbacks(tick);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        // A player created before the surface gets its display here.
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        // Detaches the display so the player stops drawing into the surface that is going away.
        if (player != null) player.setDisplay(null);
    }
}
