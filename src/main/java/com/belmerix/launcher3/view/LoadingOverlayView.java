/*
 * Full-screen overlay shown while the launcher workspace sets up; it animates its logo and texts
 * and then lets a touch dismiss it. startAnimation waits two seconds, shrinks the logo to nothing,
 * swaps in a looping swipe animation while scaling the logo back up with a full turn, and fades
 * the texts out. When that fade ends, the title and instruction text are replaced and faded back
 * in along with the close button, and only then is ready set. Once ready, a touch hides the
 * overlay and either scrolls the workspace left to its custom content or shows the apps view.
 */
package com.belmerix.launcher3.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.launcher3.Launcher;
import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.animator.AnimatorEndListener;
import com.belmerix.launcher3.view.transition.TransitionEndListener;

public class LoadingOverlayView extends ConstraintLayout implements View.OnTouchListener {

    private final HubLauncher launcher;
    private final LottieAnimationView logoView;
    private final TextView textView, titleView;
    private final View closeButton;
    /**
     * Set only when the final fade ends; until then touches are swallowed without effect.
     */
    private boolean ready;

    public LoadingOverlayView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Cast to HubLauncher because onTouch and revealTexts rely on its loading and workspace
        // calls.
        launcher = (HubLauncher) Launcher.getLauncher(context);
        inflate(context, R.layout.workspace_loading, this);
        setOnTouchListener(this);
        closeButton = findViewById(R.id.close_button);
        titleView = findViewById(R.id.loading_title);
        textView = findViewById(R.id.loading_text);
        logoView = findViewById(R.id.loading_logo);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(ready){
            launcher.setScrollLeftCompleted();
            launcher.hideLoadingContainer();
            if(launcher.getWorkspace().hasCustomContent()){
                launcher.getWorkspace().scrollLeft();
            }
            else{
                launcher.showAppsView(true, true);
            }
            launcher.setLoading(false);
        }
        // Returning true consumes every touch that reaches the overlay, ready or not, so nothing
        // beneath it reacts.
        return true;
    }

    public void startAnimation(){
        // Posted on this view, so playIntroAnimation runs on the UI thread two seconds after the
        // call.
        postDelayed(() -> {
            playIntroAnimation();
        }, 2000);
    }

    private void playIntroAnimation(){
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(logoView, "scaleX", 0f );
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(logoView, "scaleY", 0f );

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDownX, scaleDownY);
        scaleDown.setDuration(1000);

        scaleDown.addListener(new AnimatorEndListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // The logo animation is swapped only after the logo has shrunk to zero, so the
                // change is hidden; the new animation restarts endlessly.
                logoView.setAnimation(R.raw.swipe_right_animation);
                logoView.setRepeatCount(ValueAnimator.INFINITE);
                logoView.setRepeatMode(ValueAnimator.RESTART);
                logoView.playAnimation();

                ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(logoView, "scaleX", 1f );
                ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(logoView, "scaleY", 1f );
                // The rotation runs alongside the scale-up, so the logo spins one full turn while
                // growing back over the same second.
                ObjectAnimator rotation = ObjectAnimator.ofFloat(logoView, "rotation", 0, 360);
                AnimatorSet scaleUp = new AnimatorSet();
                scaleUp.playTogether(scaleUpX, scaleUpY, rotation);
                scaleUp.setDuration(1000);
                scaleUp.start();
                // The texts start fading out at the same moment as the scale-up.
                revealTexts();
            }
        });
        scaleDown.start();
    }

    private void revealTexts() {
        TransitionSet transitionSet = new TransitionSet()
                .setDuration(750)
                .addTransition(new Fade().addTarget(titleView).addTarget(textView))
                .addListener(new TransitionEndListener(){
                    @Override
                    public void onTransitionEnd(@NonNull Transition transition) {
                        titleView.setText(R.string.setup_complete_title);
                        // The instruction matches what a touch will do in onTouch: swipe-right
                        // text when the workspace has custom content, swipe-up text otherwise.
                        textView.setText(launcher.getWorkspace().hasCustomContent() ? R.string.swipe_right_instructions : R.string.swipe_up_instructions);

                        TransitionSet revealSet = new TransitionSet().setDuration(750)
                                .addTransition(new Fade().addTarget(closeButton))
                                .addTransition(new Fade().addTarget(titleView).addTarget(textView))
                                .addListener(new TransitionEndListener() {
                                    @Override
                                    public void onTransitionEnd(Transition transition) {
                                        ready = true;
                                    }
                                });
                        // beginDelayedTransition records the current state first, so the
                        // visibility changes that follow are what the fade animates.
                        TransitionManager.beginDelayedTransition(LoadingOverlayView.this, revealSet);
                        closeButton.setVisibility(VISIBLE);
                        titleView.setVisibility(VISIBLE);
                        textView.setVisibility(VISIBLE);

                    }
                });
        // Same order as below: the transition starts, then the GONE changes are faded out, and its
        // end listener runs the reveal.
        TransitionManager.beginDelayedTransition(this, transitionSet);
        titleView.setVisibility(GONE);
        textView.setVisibility(GONE);
    }
}
