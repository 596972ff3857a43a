/*
 * Camera overlay that reacts to a tap on the monitor area in four ways: it spins an indicator,
 * starts a looping alarm, schedules a photo capture two seconds later and sends the target image
 * along a random path. The capture goes out through BaseFrgOverlay.capturePicture, and incoming
 * camera callbacks are ignored. The alarm stops when the overlay pauses, and the path animation is
 * cancelled when the overlay is destroyed.
 */
package com.gartavel.cameraghost.frgs;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.afollestad.materialcamera.BaseFrgOverlay;
import com.gartavel.cameraghost.R;
import com.gartavel.corelib.anims.AnimatorPath;
import com.gartavel.corelib.anims.PathEvaluator;
import com.gartavel.corelib.anims.PathPoint;

import java.util.Random;

public class FrgControl extends BaseFrgOverlay {
    private MediaPlayer player;
    private ImageView image;
    private ObjectAnimator anim;

    @Override
    protected int defineLayout() {
        return R.layout.frg_control;
    }

    @Override
    protected void initView() {
        findViewById(R.id.frm_monitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.iv_indicator)
                        .startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
                playSound();
                startCapture(2000);
                startTargetAnim();
            }
        });

        image = (ImageView) findViewById(R.id.imageView2);
    }

    private void startTargetAnim() {
        Random ran = new Random();


        // First set up a random path for the target image to move along.
        AnimatorPath path = new AnimatorPath();
        // nextInt(5) yields 0 to 4, so the start lies at 0, -150, ..., -600 on each axis and the
        // five following points lie at 0 to 600. For draws of 3 then 1, the path begins at (-450,
        // -150).
        path.moveTo(-ran.nextInt(5) * 150, -ran.nextInt(5) * 150);
        for (int i = 0; i < 5; i++) {
            path.lineTo(ran.nextInt(5) * 150, ran.nextInt(5) * 150);
        }

        // A new tap replaces the running animation rather than adding one.
        if (anim != null) {
            anim.cancel();
        }
        // ObjectAnimator finds setTargetLoc by reflection from the name targetLoc, so renaming
        // either side breaks the animation. Each animated PathPoint value is passed to that
        // setter.
        anim = ObjectAnimator.ofObject(this, "targetLoc", new PathEvaluator(),
                path.getPoints().toArray());
        anim.setDuration(3000);
        // The animation runs back and forth along the path, 3 seconds per pass, until the next tap
        // or until the overlay is destroyed.
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.start();
    }

    /**
     * Moves the target by translation relative to its laid-out position, so (0, 0) is where the
     * layout placed it.
     */
    public void setTargetLoc(PathPoint newLoc) {
        image.setTranslationX(newLoc.mX);
        image.setTranslationY(newLoc.mY);
    }

    private void playSound() {
        if (player == null) {
            // Created once and reused across taps until stopSound releases it.
            player = MediaPlayer.create(getActivity(), R.raw.eerie_science_fiction_alarm);
        }
        // A playing alarm starts again from the beginning.
        if (player.isPlaying()) {
            player.seekTo(0);
        }
        player.setVolume(1.0f, 1.0f);
        // Looping keeps the alarm sounding after each tap until the overlay pauses.
        player.setLooping(true);
        player.start();
    }

    private void startCapture(int time) {
        // A Handler built without a looper uses the calling thread's looper, here the main thread
        // that handled the tap, so capturePicture runs there after the given milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                capturePicture();
            }
        }, time);
    }

    @Override
    protected void handleCameraCallBack(int action, Bundle bundle) {
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSound();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (anim != null) {
            anim.cancel();
        }
    }

    private void stopSound() {
        // After release the player cannot be reused, so it is set to null and playSound creates a
        // fresh one on the next tap. A player that is not playing is left as it is.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
