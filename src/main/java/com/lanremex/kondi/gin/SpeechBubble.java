/*
 * Builds an EditText-based chat bubble for either the local player or the opponent, chosen by the
 * myself flag. The local bubble is editable and, when the keyboard's Done action fires, TextDone
 * hides the keyboard and hands the text to GameActivity.sendChatMessage. The opponent's bubble is
 * read-only and hides itself when tapped. showMessage cancels any running SpeechBubbleTimer and
 * starts a new one. The timer writes the text, shows the view at full opacity, fades it out during
 * the last quarter of its run and hides it when it finishes.
 */
package com.lanremex.kondi.gin;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SpeechBubble {
    private static final String TAG = "SpeechBubble";
    public TextView mView;
    RelativeLayout.LayoutParams mViewParams;
    boolean user;
    GameActivity mActivity;
    SpeechBubbleTimer timer;
    private static final float LEFT_PADDING = 10;
    /**
     * The timer runs for 24 s and ticks every 150 ms, so fading starts once less than 6000 ms (a
     * quarter) remain.
     */
    private static final long TOTAL_TIME = 24000;
    private static final long INTERVAL = 150;

    /**
     * The view starts GONE and only becomes visible when showMessage starts a timer, unless the
     * caller shows it some other way.
     */
    public SpeechBubble(Context context, boolean myself, GameActivity ref) {
        mActivity = ref;
        user = myself;

        mView = new EditText(context);
        mViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mView.setVisibility(View.GONE);

        mView.setLayoutParams(mViewParams);
        // Only the left padding is set, converted from 10 dp to pixels; at a density of 2.0 that
        // is 20 px.
        mView.setPadding((int) dipToPixels(context, LEFT_PADDING), 0, 0, 0);

        mView.setBackgroundResource(myself ? R.drawable.bubble_green : R.drawable.bubble_yellow);
        mView.setTextColor(
                context.getApplicationContext().getResources().getColor(android.R.color.primary_text_light));
        if (myself) {
            mView.setOnEditorActionListener(new TextDone());
            mView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
            mView.setLines(2);
            // setMaxWidth takes pixels, so these limits do not scale with screen density as the
            // padding does.
            mView.setMaxWidth(200);
        } else {
            mView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });

            mView.setGravity(Gravity.RIGHT);
            mView.setMaxWidth(250);
            // Removing the key listener stops the EditText from taking typed input, which leaves
            // the opponent's bubble display-only.
            mView.setKeyListener(null);
        }
    }

    public void setText(String text) {
        mView.setText(text);
    }

    public class SpeechBubbleTimer extends CountDownTimer {

        long total;

        /**
         * Because this constructor sets the text, visibility and alpha, the bubble is shown as
         * soon as the timer is created, before start() is called.
         */
        public SpeechBubbleTimer(long millisInFuture, long countDownInterval, String text) {
            super(millisInFuture, countDownInterval);
            setText(text);
            mView.setVisibility(View.VISIBLE);
            mView.setAlpha(1);
            total = millisInFuture;
        }

        @Override
        public void onFinish() {
            mView.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick in the last quarter takes 10/255 off the current alpha, clamped at 0.
            // Starting from 1, about 26 ticks (roughly 3.9 s at 150 ms) make it fully transparent,
            // before the view is hidden in onFinish.
            if (millisUntilFinished < total / 4)
                mView.setAlpha(Math.max(0, mView.getAlpha() - 10 / 255f));
        }

    }

    public class TextDone implements TextView.OnEditorActionListener {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Log.v(TAG, "done sending chat message");
            boolean handled = false;
            // Returning false for any other action lets the platform apply its default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Log.v(TAG, "  sending chat message action is indeed done");
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                mActivity.sendChatMessage(v.getText().toString());
                handled = true;
                Log.v(TAG, "done sending chat message dfsdfsdfsdffsd");

            }
            return handled;
        }

    }

    public void showMessage(String message) {
        Log.v(TAG, "speech bubble displays " + (user ? "my " : "his ") + "message");
        // Cancelling first keeps an older timer's fade or onFinish from acting on the new message.
        if (timer != null) {
            timer.cancel();
        }
        timer = new SpeechBubbleTimer(TOTAL_TIME, INTERVAL, message);
        timer.start();
    }

    public static float dipToPixels(Context context, float dp) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public TextView getTextView() {
        return mView;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

}
