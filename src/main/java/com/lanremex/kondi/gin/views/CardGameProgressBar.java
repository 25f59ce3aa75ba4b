/*
 * Shows one player's score as a horizontal progress bar with a "progress / max" label. Each bar
 * registers itself with the ScoreBoard singleton when it is built and is told about every score
 * change. It reacts only when the change is for its own player. It then animates from that
 * player's old score to the new one, or jumps straight to the new score on older platforms.
 */
package com.lanremex.kondi.gin.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.R;
import com.lanremex.kondi.gin.ScoreBoard;
import com.lanremex.kondi.gin.event.ScoreBoardEventListener;

import java.util.EventObject;

public class CardGameProgressBar extends ProgressBar implements
		ScoreBoardEventListener {

	/**
	 * The paint is static, so every bar shares it, and each constructor applies the same colour,
	 * alignment and size to that one object.
	 */
	private static final Paint textPaint = new Paint();
	int mPlayer;

	public CardGameProgressBar(Context context, int player) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		// Registration happens in the constructor, so a bar starts getting updates as soon as it
		// exists.
		ScoreBoard.getInstance().register(this);
		mPlayer = player;
		textPaint.setColor(getContext().getResources().getInteger(
				android.R.color.white));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(30);
	}

	@Override
	public void onScoreBoardUpdated(EventObject e, int player, int increment) {
		// GameActivity.ME reads the mMy* score fields; any other player reads the mHis* fields.
		if (mPlayer == player) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The "progress" property is animated from the stored old score to the current
				// score, for example from 30 to 45, over the point_increment_duration resource
				// with easing that slows near the end.
				ObjectAnimator myAnimation = ObjectAnimator
						.ofInt(
								this,
								"progress",
								mPlayer == GameActivity.ME ? ScoreBoard
										.getInstance().mMyOldScore
										: ScoreBoard.getInstance().mHisOldScore,
								mPlayer == GameActivity.ME ? ScoreBoard
										.getInstance().mMyScore : ScoreBoard
										.getInstance().mHisScore);
				myAnimation.setDuration(getResources().getInteger(
						R.integer.point_increment_duration));
				myAnimation.setInterpolator(new DecelerateInterpolator());
				myAnimation.start();
			} else {
				// Below Honeycomb there is no ObjectAnimator, so the bar jumps straight to the
				// current score.
				setProgress(getScore());
			}
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = getProgress() + " / " + getMax();
		// The text is centred horizontally, and its baseline sits at the view's bottom edge. With
		// progress 45 and max 100, the label reads "45 / 100".
		canvas.drawText(text, canvas.getWidth() / 2, getHeight(), textPaint);
	}

	/**
	 * Sets the bar to the current score without animation, for example to resync after it has been
	 * created.
	 */
	public void update() {
		setProgress(getScore());
	}

	private int getScore() {
		return mPlayer == GameActivity.ME ? ScoreBoard.getInstance().mMyScore
				: ScoreBoard.getInstance().mHisScore;
	}

}
