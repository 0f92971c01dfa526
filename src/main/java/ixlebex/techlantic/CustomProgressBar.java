package ixlebex.techlantic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that moves to a new progress by animation instead of jumping. When an
 * animation brings the bar to its maximum, the OnMaxReachedListener is told, so a caller can wait
 * for the bar to fill before it shows the finished state.
 */
public class CustomProgressBar extends ProgressBar {

    private static final long ANIMATION_DURATION = 300;

    /**
     * Told once the bar has been animated to its maximum.
     */
    public interface OnMaxReachedListener {
        void onMaxReached(View view);
    }

    private OnMaxReachedListener onMaxReachedListener;
    private Animator progressAnimator;
    // False while the ProgressBar constructor runs (it sets the progress itself).
    private boolean isInitialised;

    public CustomProgressBar(Context context) {
        super(context);
        isInitialised = true;
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        isInitialised = true;
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isInitialised = true;
    }

    public void setOnMaxReachedListener(OnMaxReachedListener onMaxReachedListener) {
        this.onMaxReachedListener = onMaxReachedListener;
    }

    /**
     * A higher progress is reached by a short animation; a lower or equal one is set at once.
     */
    @Override
    public synchronized void setProgress(int progress) {
        if (!isInitialised) {
            super.setProgress(progress);
            return;
        }
        cancelProgressAnimation();
        if (progress > getProgress()) {
            startProgressAnimation(createProgressAnimator(getProgress(), progress, ANIMATION_DURATION));
        } else {
            super.setProgress(progress);
        }
    }

    /**
     * Shows currentProgress (at once when the row view is being reused, so it does not animate
     * again from the previous row's value, otherwise by animation), then moves on steadily towards
     * nextProgress taking progressIncreaseInterval milliseconds per unit. A negative interval
     * means the time of the next step is unknown, so the bar stays at currentProgress.
     */
    public void setProgressByAnimationAndMoveToNextProgress(int currentProgress, boolean isRowRecycled, int nextProgress, long progressIncreaseInterval) {
        cancelProgressAnimation();
        AnimatorSet animatorSet = new AnimatorSet();
        Animator toCurrent = null;
        if (isRowRecycled || currentProgress <= getProgress()) {
            super.setProgress(currentProgress);
        } else {
            toCurrent = createProgressAnimator(getProgress(), currentProgress, ANIMATION_DURATION);
        }
        Animator toNext = null;
        if (progressIncreaseInterval > 0 && nextProgress > currentProgress) {
            toNext = createProgressAnimator(currentProgress, nextProgress, (nextProgress - currentProgress) * progressIncreaseInterval);
        }
        if (toCurrent != null && toNext != null) {
            animatorSet.playSequentially(toCurrent, toNext);
        } else if (toCurrent != null) {
            animatorSet.play(toCurrent);
        } else if (toNext != null) {
            animatorSet.play(toNext);
        } else {
            return;
        }
        startProgressAnimation(animatorSet);
    }

    private ValueAnimator createProgressAnimator(int from, int to, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CustomProgressBar.super.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    private void startProgressAnimation(Animator animator) {
        progressAnimator = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean isCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (progressAnimator == animation) {
                    progressAnimator = null;
                }
                if (!isCancelled && getProgress() >= getMax() && onMaxReachedListener != null) {
                    onMaxReachedListener.onMaxReached(CustomProgressBar.this);
                }
            }
        });
        animator.start();
    }

    private void cancelProgressAnimation() {
        if (progressAnimator != null) {
            Animator animator = progressAnimator;
            progressAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelProgressAnimation();
        super.onDetachedFromWindow();
    }
}
