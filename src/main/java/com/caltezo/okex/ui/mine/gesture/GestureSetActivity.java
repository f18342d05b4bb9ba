/*
 * Screen for creating a gesture password by drawing the same pattern twice, optionally after first
 * redrawing the stored one. Pattern events from the lock view arrive through PatternRxBinder.
 * Completed patterns are turned into string keys and sent to onConfirmPassword while stage is 1,
 * or to onSetPassword while it is 0. The password field keeps the first draw between attempts and
 * is emptied by the redraw action. stage is public and must be set before init runs, because init
 * reads it to pick the title and the skip button. Saving, skipping and back all end in
 * onBackPressed, whose effect depends on exitMode.
 */
package com.caltezo.okex.ui.mine.gesture;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.caltezo.biz.common.WebNavigator;
import com.caltezo.components.track.TrackExtensionsKt;
import com.caltezo.core.base.BaseActivity;
import com.caltezo.okex.R;
import com.caltezo.okex.wiget.patternlockview.GesturePasswordDisplay;
import com.caltezo.okex.wiget.patternlockview.PatternLockView;
import com.caltezo.okex.wiget.patternlockview.PatternRxBinder;
import com.caltezo.okex.wiget.patternlockview.events.PatternEvent;
import com.caltezo.okex.wiget.patternlockview.utils.GesturePasswordStore;
import com.caltezo.okex.wiget.patternlockview.utils.PatternHelper;

import io.reactivex.functions.Consumer;

import kotlin.Pair;

public class GestureSetActivity extends BaseActivity {

    private TextView titleView;
    private TextView tipsView;
    private TextView redrawView;
    private TextView skipView;
    private GesturePasswordDisplay passwordDisplay;
    private PatternLockView patternLockView;
    private Animation shakeAnimation;

    private String password = "";

    // 0: setting a new password, 1: confirming the existing password first
    public int stage = 0;
    /**
     * Chooses what onBackPressed does: 0 finishes this screen, and 1 navigates to the main/home
     * route without calling finish. Any other value makes back do nothing.
     */
    public int exitMode = 0;


    @Override
    protected int getContentView() {
        return R.layout.activity_gesture_set;
    }

    @Override
    public void init() {

        titleView = findViewById(R.id.tv_gesture_title);
        tipsView = findViewById(R.id.tv_gesture_tips);
        redrawView = findViewById(R.id.tv_redraw);
        skipView = findViewById(R.id.tv_skip);
        passwordDisplay = findViewById(R.id.display);
        patternLockView = findViewById(R.id.patter_lock_view);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim
                .anim_shake);

        // Subscribed once here; patternSubscriber is a field initializer, so it already exists
        // when init runs.
        PatternRxBinder.observe(patternLockView).subscribe(patternSubscriber);

        if (stage == 0) {
            skipView.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.please_set_gesture_password));
        } else {
            skipView.setVisibility(View.GONE);
            titleView.setText(getString(R.string.please_draw_gesture_password_past));
        }

        redrawView.setOnClickListener(clickListener);
        skipView.setOnClickListener(clickListener);

    }

    Consumer<PatternEvent> patternSubscriber = new Consumer<PatternEvent>() {
        @Override
        public void accept(PatternEvent patternEvent) throws Exception {
            handlePatternEvent(patternEvent);
        }

        public void handlePatternEvent(PatternEvent event) throws Exception {
            // Only COMPLETE events are acted on. In either stage the pattern is cleared afterwards,
            // so the next draw starts fresh.
            if (event.getEventType() == PatternEvent.COMPLETE) {
                // The key is the pattern's string form; the length check in onSetPassword counts
                // its characters.
                final String key = PatternHelper.patternToString(patternLockView, event
                        .getPattern());
                if (stage == 1) {
                    onConfirmPassword(key);
                } else {
                    onSetPassword(key);
                }
                patternLockView.clearPattern();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_redraw:
                    // 重绘
                    passwordDisplay.setGesturePassword(null);
                    // Emptying password makes the next completed pattern count as a first draw
                    // again.
                    password = "";
                    titleView.setText(getString(R.string.please_set_gesture_password));
                    tipsView.setText("");
                    patternLockView.clearPattern();
                    break;
                case R.id.tv_skip:
                    TrackExtensionsKt.onEvent("user_handcode_no");
                    GestureSetActivity.this.onBackPressed();
                    break;
            }
        }
    };

    private void onSetPassword(String pass) {
        if (TextUtils.isEmpty(password)) {
            // 第一次输入
            if (pass.length() > 3) {
                // A key of four or more characters is kept as the first draw and shown on the
                // display. A 3-character key fails the check, and the tip asking for 4 steps
                // shakes.
                password = pass;
                passwordDisplay.setGesturePassword(password);
                titleView.setText(getString(R.string.please_draw_gesture_password_again));
                tipsView.setText("");
            } else {
                tipsView.setText(getString(R.string.gesture_password_need_more_steps,
                        4));
                tipsView.startAnimation(shakeAnimation);
            }
        } else {
            //the second time
            if (password.equals(pass)) {
                // Only a second draw that exactly matches the first is saved, after which
                // onBackPressed leaves according to exitMode.
                GesturePasswordStore.savePassword(pass);
                onBackPressed();
            } else {
                // password is kept on a mismatch, so the next draw is again compared with the
                // first one; the redraw button is shown for starting over instead.
                redrawView.setVisibility(View.VISIBLE);
                tipsView.setText(getString(R.string.gesture_password_redraw_not_same));
                tipsView.startAnimation(shakeAnimation);
            }
        }
    }

    private void onConfirmPassword(String pass) {
        if (GesturePasswordStore.getPassword().equals(pass)) {
            titleView.setText(getString(R.string.please_set_gesture_password));
            tipsView.setText("");
            // Switching to stage 0 sends later patterns to onSetPassword; the skip button stays
            // hidden because only init sets its visibility.
            stage = 0;
        } else {
            // A wrong pattern only shows an error, and this screen sets no limit on attempts.
            tipsView.setText(getString(R.string.please_draw_gesture_password_error));
            tipsView.startAnimation(shakeAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        switch (exitMode) {
            case 0:
                finish();
                break;
            case 1:
                WebNavigator.INSTANCE.navigate(this, "main/home", new Pair[0]);
                break;
        }
    }
}
