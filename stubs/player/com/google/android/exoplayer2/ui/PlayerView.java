// Stand-in for the bundled player library: its child views are the controller
// (G = isControllerVisible, F = hideController, S = showController); exo_play and exo_pause start
// and pause the player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPause();
        }
    };
    private Player player;
    private PlaybackPreparer playbackPreparer;
    private PlayerControlView.VisibilityListener visibilityListener;
    private View playButton;
    private View pauseButton;
    private boolean controllerVisible = true;
    private int resizeMode; // for a video surface the stand-in does not have

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playButton = findViewById(controlId("exo_play"));
        pauseButton = findViewById(controlId("exo_pause"));
        if (playButton != null) {
            // An ended player is not sought back to the start here, unlike the library's play
            // button, so pressing play after the end does not restart.
            playButton.setOnClickListener(v -> {
                if (player == null) return;
                if (player.getPlaybackState() == Player.STATE_IDLE && playbackPreparer != null) {
                    playbackPreparer.preparePlayback();
                }
                player.setPlayWhenReady(true);
            });
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(v -> {
                if (player != null) player.setPlayWhenReady(false);
            });
        }
        updatePlayPause();
    }

    private int controlId(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        if (this.player != null) this.player.removeListener(playerListener);
        this.player = player;
        if (player != null) player.addListener(playerListener);
        updatePlayPause();
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public boolean isControllerVisible() {
        return controllerVisible;
    }

    /**
     * Stays shown until hidden; the library's controller hides itself after a timeout.
     */
    public void showController() {
        setControllerVisible(true);
    }

    public void hideController() {
        setControllerVisible(false);
    }

    public boolean G() {
        return isControllerVisible();
    }

    public void F() {
        hideController();
    }

    public void S() {
        showController();
    }

    // Children the app has set GONE stay GONE.
    private void setControllerVisible(boolean visible) {
        if (visible == controllerVisible) return;
        controllerVisible = visible;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) child.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        updatePlayPause();
        // Children become INVISIBLE yet GONE is reported; the library's controller view itself is
        // set GONE.
        if (visibilityListener != null) visibilityListener.onVisibilityChange(visible ? VISIBLE : GONE);
    }

    // Pause shows while the player is playing or about to, play otherwise.
    private void updatePlayPause() {
        int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        boolean playing = player != null && player.getPlayWhenReady()
                && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
        int shown = controllerVisible ? VISIBLE : INVISIBLE;
        if (playButton != null) playButton.setVisibility(playing ? GONE : shown);
        if (pauseButton != null) pauseButton.setVisibility(playing ? shown : GONE);
    }
}
