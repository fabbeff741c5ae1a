/*
 * Shows the end-of-puzzle summary: the preview image from UIApplication, the elapsed time passed
 * in the launching intent's "elapsedChrono" extra, and the move count from UIApplication's static
 * counter. A banner is added at creation and a half-second timer then shows an interstitial. The
 * continue button plays a sound and finishes the screen. When the screen finishes, onStop recycles
 * and clears the bitmaps that UIApplication holds statically.
 */
package com.welvilix;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilix.customComponents.CustomActivity;
import com.welvilix.helpers.AdHelper;

import java.util.Random;

public class PuzzleSolvedActivity extends CustomActivity {
	TextView txtElispedTime,txtPuzzleSloved,txtNumOfMoves;
	ImageView imgPreview;
	Bitmap imgPreviewBitmap,bitmapToSave;
	/**
	 * Returns a value from min to max inclusive: for min 1 and max 6, nextInt(6) gives 0 to 5 and
	 * adding 1 gives 1 to 6.
	 */
	public static int randInt(int min, int max) {

	    return new Random().nextInt((max - min) + 1) + min;
	}
	
	boolean lockedForAnimation=false,lockedForSavePressed=false;
	CountDownTimer interstitialTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle_solved);
		AdHelper.getInstance(this).addBanner((RelativeLayout)findViewById(R.id.rlAdViewHolder));
		RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
		if (rlRoot != null)
			((UIApplication) getApplicationContext()).loadTiledBackground(rlRoot, false);
		// The elapsed time comes in as a string extra and is appended unchanged after the time
		// label.
		String elapsedChrono=getIntent().getExtras().getString("elapsedChrono");
		imgPreview=(ImageView)findViewById(R.id.imgPreview);
		imgPreview.setImageBitmap(((UIApplication) getApplicationContext()).getPuzzlePreviewBitmap());
		// When the screen width is 320 or less, the preview's layout rules are replaced with
		// wrap-content size, centred horizontally at the top, with a 10 dip margin converted to
		// pixels.
		if (UIApplication.screenWidth <= 320) {
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rllp.topMargin=UIApplication.convertDipToPixels(10, getApplicationContext());
			imgPreview.setLayoutParams(rllp);
		}
		txtPuzzleSloved=(TextView)findViewById(R.id.txtPuzzleSloved);
		txtElispedTime=(TextView)findViewById(R.id.txtElispedTime);
		txtNumOfMoves=(TextView)findViewById(R.id.txtMoves);
		txtNumOfMoves.setText(getString(R.string.txt_numberOfMoves)+" "+UIApplication.numOfMoves);
		txtElispedTime.setText(getString(R.string.txt_time) + " "+ elapsedChrono );
		
		findViewById(R.id.rlContinue).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((UIApplication) getApplicationContext()).playSound(112);
				finish();
			}
		});
		
		// Show the interstitial shortly after the screen appears
		interstitialTimer = new CountDownTimer(500,100){

			@Override
			public void onTick(long millisUntilFinished) {
				
			}

			@Override
			public void onFinish() {
			    AdHelper.getInstance(PuzzleSolvedActivity.this).showInterstitalForActionName("onPuzzleSolved_PuzzleSolvedScreen");
			}
			
		}.start();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		AdHelper.getInstance(this).onResume();
		lockedForSavePressed=false;
		// When the shared puzzle image has been cleared, the preview is reloaded from the
		// application.
		if (UIApplication.puzzleGameImage == null)
			imgPreview.setImageBitmap(
					((UIApplication) getApplicationContext()).getPuzzlePreviewBitmap());
	}
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop(){
		super.onStop();
		
		AdHelper.getInstance(this).onStop();
		// Bitmaps are released only when the activity is finishing, not when another screen merely
		// hides it. The isRecycled checks stop a shared bitmap from being recycled twice, and
		// nulling the statics lets later code see them as gone.
		if (isFinishing()) {
			if (imgPreviewBitmap != null)
				imgPreviewBitmap.recycle();
			imgPreviewBitmap = null;
			if (UIApplication.bluredBitmap != null && !UIApplication.bluredBitmap.isRecycled())
				UIApplication.bluredBitmap.recycle();
			UIApplication.bluredBitmap = null;
			if (UIApplication.puzzleGameImage != null && !UIApplication.puzzleGameImage.isRecycled())
				UIApplication.puzzleGameImage.recycle();
			UIApplication.puzzleGameImage = null;
			System.gc();
		}
	}
	
	/**
	 * Finishes without the default back handling and ignores the key while lockedForAnimation is
	 * set.
	 */
	public void onBackPressed() {
		if (!lockedForAnimation)
		  finish();
	}
	public void onDestroy() {
		super.onDestroy();
		// A screen closed within the half second shows no interstitial.
		interstitialTimer.cancel();
	}
}
