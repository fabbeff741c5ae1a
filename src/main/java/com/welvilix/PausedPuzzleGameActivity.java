/*
 * Shows the pause screen of the puzzle game, with a preview image, the elapsed time passed in the
 * launching intent and the move count read from a static field. Rows toggle sound and reload the
 * tiled background, and buttons quit or resume. onCreate starts a two-second timer, and until it
 * fires, quit, resume and back are refused. When it fires, the preview switches to the blurred
 * bitmap held by UIApplication. Quit finishes with RESULT_OK, while resume fades the screen out
 * and finishes without setting a result.
 */
package com.welvilix;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilix.customComponents.CustomActivity;
import com.welvilix.helpers.AdHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class PausedPuzzleGameActivity extends CustomActivity {

	RelativeLayout rlRoot, rlSound, rlChangeBgd;
	ImageView imgPreview, imgSound, btnQuit, btnResume;
	TextView txtPaused, txtElispedTime, txtNumOfMoves;
	
	/**
	 * Set in blurEffect and cleared only in the timer's onFinish; the quit, resume and back
	 * handlers all check it.
	 */
	boolean lockedForBlur = false;
	/**
	 * Created once by blurEffect from onCreate and cancelled in onDestroy.
	 */
	CountDownTimer blurTimer;
	
	/**
	 * Static, so it is shared by every instance and stays set until other code changes it; it is
	 * notified only after a background reload.
	 */
	public static IBackgroundChanged backgroundChangedListener;
	public static interface IBackgroundChanged {
		void onBackgroundChanged();
	}
	
	// Blocks quit/resume/back until the blurred preview has been shown
	void blurEffect() {
		lockedForBlur = true;
		// The 2000 ms total with 1000 ms ticks means onFinish runs once after about two seconds;
		// onTick is empty, so only the finish matters.
		blurTimer = new CountDownTimer(2000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {}

			@Override
			public void onFinish() {
				// A null or recycled bitmap leaves the original preview in place, but the lock is
				// still released below.
				if (UIApplication.bluredBitmap != null && !UIApplication.bluredBitmap.isRecycled()) {
					((UIApplication) getApplicationContext()).playSound(122);
					imgPreview.setImageBitmap(UIApplication.bluredBitmap);
				}
				lockedForBlur =  false;
			}
		}.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paused_puzzle_game);

		AdHelper.getInstance(PausedPuzzleGameActivity.this).addBanner((RelativeLayout) findViewById(R.id.rlAdViewHolder));
		Bundle extras = getIntent().getExtras();
		// Shown verbatim after the time label and a space.
		String elapsedChrono = extras.getString("elapsedChrono");
		
		imgPreview = (ImageView)findViewById(R.id.imgPreview);
		imgPreview.setImageBitmap(((UIApplication) getApplicationContext()).getPuzzlePreviewBitmap());
		
		// On screens 320 px wide or narrower, the XML layout params are replaced with wrap-content
		// ones that are centered horizontally at the top with a 10 dip margin.
		if (UIApplication.screenWidth <= 320) {
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rllp.topMargin = UIApplication.convertDipToPixels(10f, getApplicationContext());
			imgPreview.setLayoutParams(rllp);
		}
		
		rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
		// Without rlRoot, no background is loaded here, and the change-background row only plays
		// its sound.
		if (rlRoot != null) {
			((UIApplication) getApplicationContext()).loadTiledBackground(rlRoot, false);
		}

		txtPaused = (TextView) findViewById(R.id.txtPaused);
		txtElispedTime = (TextView) findViewById(R.id.txtElispedTime);
		txtElispedTime.setText(this.getString(R.string.txt_time) + " " + elapsedChrono);
		txtNumOfMoves = (TextView) findViewById(R.id.txtMoves);
		txtNumOfMoves.setText(this.getString(R.string.txt_numberOfMoves) + " " + UIApplication.numOfMoves);
		btnQuit = (ImageView) findViewById(R.id.btnClose);
		btnResume = (ImageView) findViewById(R.id.btnResume);

		rlSound = (RelativeLayout) findViewById(R.id.rlSound);
		rlChangeBgd = (RelativeLayout) findViewById(R.id.rlChangeBgd);
		
		imgSound = (ImageView) findViewById(R.id.imgSound);
		((UIApplication) getApplicationContext()).setSoundImage(PausedPuzzleGameActivity.this.imgSound);
		((TextView) findViewById(R.id.txtSound)).setText(UIApplication.soundOn ? R.string.txt_sound_on : R.string.txt_sound_off);
		
		rlSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the global flag first, so the icon and label set next reflect the new
				// state.
				UIApplication.soundOn = !UIApplication.soundOn;
				((UIApplication) getApplicationContext()).setSoundImage(PausedPuzzleGameActivity.this.imgSound);
				((TextView) findViewById(R.id.txtSound)).setText(UIApplication.soundOn ? PausedPuzzleGameActivity.this.getString(R.string.txt_sound_on) : PausedPuzzleGameActivity.this.getString(R.string.txt_sound_off));
				((UIApplication) getApplicationContext()).playSound(121);
			}
		});
		
		rlChangeBgd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((UIApplication) getApplicationContext()).playSound(111);
				if (rlRoot != null) {
					((UIApplication) getApplicationContext()).loadTiledBackground(rlRoot, true);
					// The listener is told only when a reload actually ran.
					if (backgroundChangedListener != null) {
						backgroundChangedListener.onBackgroundChanged();
					}
				}
			}
		});
		
		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!lockedForBlur) {
					((UIApplication) getApplicationContext()).playSound(112);
					// RESULT_OK lets the caller tell quit apart from resume, which finishes with
					// the default result.
					PausedPuzzleGameActivity.this.setResult(Activity.RESULT_OK);
					PausedPuzzleGameActivity.this.finish();
				} else {
					((UIApplication) getApplicationContext()).playSound(114);
				}
			}
		});

		btnResume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!lockedForBlur) {
					((UIApplication) getApplicationContext()).playSound(112);
					// Fades rlRoot to alpha 0 over 500 ms with acceleration, and onAnimationEnd
					// closes the screen after the fade.
					ViewPropertyAnimator.animate(PausedPuzzleGameActivity.this.findViewById(R.id.rlRoot)).setInterpolator(new AccelerateInterpolator()).setDuration(500).alpha(0)
					.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {}
	
						@Override
						public void onAnimationRepeat(Animator animation) {}
	
						@Override
						public void onAnimationEnd(Animator animation) {
							PausedPuzzleGameActivity.this.finish();
						}
	
						@Override
						public void onAnimationCancel(Animator animation) {}
					});
				} else {
					((UIApplication) getApplicationContext()).playSound(114);
				}
			}
		});
		
		blurEffect();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the preview only when puzzleGameImage is null.
		if (UIApplication.puzzleGameImage == null) {
			imgPreview.setImageBitmap(((UIApplication) getApplicationContext()).getPuzzlePreviewBitmap());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A screen closed within the two seconds shows no preview and plays no sound.
		blurTimer.cancel();
	}

	@Override
	public void onBackPressed() {
		// While locked, back is ignored silently, unlike the buttons, which play sound 114.
		if (!lockedForBlur) {
			finish();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
