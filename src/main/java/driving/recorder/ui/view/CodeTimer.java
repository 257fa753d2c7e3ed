/*
 * A verification-code button whose label counts down once per second for 60 seconds after
 * startCountdown, then returns to its idle text and becomes enabled again. startCountdown paints
 * the grey countdown state, disables the view and calls scheduleCountdown. That method's
 * java.util.Timer ticks on a background thread and posts each label change through the handler.
 * The timer thread and the reset path share remainingMillis. onDetachedFromWindow stops the timer
 * and drops any label updates already posted.
 */
package driving.recorder.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gaib.driving.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetTextI18n")
public class CodeTimer extends LinearLayout {
    private TextView codeLabel;
    /**
     * Milliseconds left. It starts at 60000 and is set back to 60000 when a countdown ends, so
     * every run lasts 60 ticks.
     */
    private long remainingMillis = 60000L;
    private final Handler handler;
    private Timer timer;

    public CodeTimer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bound to the looper of the constructing thread; the timer thread posts its label updates
        // here instead of touching the TextView itself.
        this.handler = new Handler(Looper.myLooper());
        initView();
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        this.codeLabel = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.codeLabel.setLayoutParams(params);
        this.codeLabel.setGravity(Gravity.RIGHT);
        this.codeLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        this.codeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        addView(this.codeLabel, params);
        this.codeLabel.setText("获取验证码");
    }

    /**
     * Cancels any previous timer before creating a new one, so only one tick sequence runs; the
     * first tick fires one second after scheduling.
     */
    private void scheduleCountdown() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            private void showCountdown() {
                CodeTimer.this.codeLabel.setText((CodeTimer.this.remainingMillis / 1000) + "s后重新获取");
            }

            private void resetLabel() {
                CodeTimer.this.codeLabel.setText("获取验证码");
                CodeTimer.this.codeLabel.setTextColor(Color.parseColor("#ff1068e9"));
                CodeTimer.this.setEnabled(true);
            }

            // Ticks once per second; when the countdown ends the label is restored on the handler's thread.
            @Override
            public void run() {
                // Example: 60000 becomes 59000 on the first tick and the label shows 59s. The
                // sixtieth tick reaches exactly 0 and takes the reset branch.
                CodeTimer.this.remainingMillis -= 1000L;
                if (CodeTimer.this.remainingMillis == 0) {
                    // Cancelling from inside run is allowed and stops further ticks. The counter
                    // is restored before the reset is posted, so the next start begins at 60
                    // seconds again.
                    CodeTimer.this.timer.cancel();
                    CodeTimer.this.remainingMillis = 60000L;
                    CodeTimer.this.handler.post(this::resetLabel);
                    return;
                }
                CodeTimer.this.handler.post(this::showCountdown);
            }
        }, 1000L, 1000L);
    }

    public void startCountdown() {
        // Calls made while disabled, including during a running countdown, skip scheduling, so a
        // second tap cannot restart the timer; only resetLabel enables the view again.
        if (isEnabled()) {
            this.codeLabel.setText("60s后重新获取");
            this.codeLabel.setTextColor(Color.parseColor("#ff959ba3"));
            scheduleCountdown();
        }
        setEnabled(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.timer != null) {
            this.timer.cancel();
            // Passing null removes every queued countdown or reset update, so none runs after
            // detachment.
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
