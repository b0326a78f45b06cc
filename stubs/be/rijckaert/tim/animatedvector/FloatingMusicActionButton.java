/*
 * Stand-in for FloatingMusicActionButton (be.rijckaert.tim.animatedvector), which is not served.
 * A floating button that switches between the framework's play and pause icons; a click plays that
 * switch and then calls the listener.
 */
package be.rijckaert.tim.animatedvector;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class FloatingMusicActionButton extends FloatingActionButton {
    private boolean paused;
    private OnMusicFabClickListener onMusicFabClickListener;

    public enum Mode {
        PLAY_TO_PAUSE
    }

    public interface OnMusicFabClickListener {
        void onClick(View view);
    }

    public FloatingMusicActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            playAnimation();
            if (onMusicFabClickListener != null) {
                onMusicFabClickListener.onClick(view);
            }
        });
    }

    public void changeMode(Mode mode) {
        paused = false;
        setImageResource(android.R.drawable.ic_media_play);
    }

    public void playAnimation() {
        paused = !paused;
        setImageResource(paused ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setOnMusicFabClickListener(OnMusicFabClickListener onMusicFabClickListener) {
        this.onMusicFabClickListener = onMusicFabClickListener;
    }
}
