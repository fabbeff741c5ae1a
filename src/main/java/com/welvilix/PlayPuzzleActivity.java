/*
 * Hosts one puzzle game: a loading overlay with four corner pieces covers the screen, and a 300 ms
 * countdown then either starts a new puzzle or reloads one saved to a file. When Puzzle reports
 * through onPuzzleLoaded, the PuzzleView is added, the chronometer starts and the pieces fly off.
 * The activity registers itself in static listener fields of Puzzle, Piece and
 * PausedPuzzleGameActivity, and onDestroy clears each one only if it still points here. Every snap
 * checks completion, and a solved puzzle plays the piece animation in reverse before opening the
 * solved screen. onPause writes the puzzle to the file that a restored instance (mode 101) reads
 * back.
 */
package com.welvilix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilix.customComponents.CustomActivity;
import com.welvilix.customComponents.Piece;
import com.welvilix.customComponents.Puzzle;
import com.welvilix.customComponents.PuzzleView;
import com.welvilix.enums.Difficulty;
import com.welvilix.helpers.ScalingPhotos;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PlayPuzzleActivity extends CustomActivity implements Puzzle.PuzzleLoaded, Piece.PieceSnaped,
		PausedPuzzleGameActivity.IBackgroundChanged {
	
	TextView txtLoading;
	
	RelativeLayout rlRoot;
	
	RelativeLayout rlLoading;
	
	/**
	 * 100 starts a fresh puzzle at zero moves and zero time; 101 resumes from the saved file if it
	 * exists and otherwise starts fresh; heavyWork loads nothing for any other value.
	 */
	private int puzzleGameMode = 100;
	
	
	/**
	 * Side length of the square grid, shown as "NxN"; it defaults to 3 when the intent has no such
	 * extra.
	 */
	int puzzleDimension = 3;
	
	
	
	 private AlertDialog alert;
     private AlertDialog.Builder builder;       
     private ImageView imgBanerShadow;
	
	
	// game timer
	public static Chronometer chronometer ;
    
	// ad mob views holder
	public static RelativeLayout rlAdViewHolder;
	// hold objects
	RelativeLayout rlPuzzleViewHolder;
	
	
	
    @Override
    public void onStart() {
        super.onStart();
        
        // While loading is unfinished the overlay is forced back to full opacity, so a return to
        // the screen never shows a half-faded overlay over an empty holder.
        if (!puzzleIsLoaded) {
        	rlLoading.setVisibility(View.VISIBLE);
        	ViewHelper.setAlpha(rlLoading, 1);
        }
        
    }
	

	
	// puzzle view
	public PuzzleView pv;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.solve);
		
		rlAdViewHolder = (RelativeLayout) findViewById(R.id.rlAdViewHolder);
		
		rlPuzzleViewHolder = (RelativeLayout) findViewById(R.id.rlPuzzleViewHolder);


	
		
		//////////////////////////////////

    
		PausedPuzzleGameActivity.backgroundChangedListener = this;
	    piece1=(ImageView)findViewById(R.id.piece1); 
	    piece2=(ImageView)findViewById(R.id.piece2); 
	    piece3=(ImageView)findViewById(R.id.piece3);
	    piece4=(ImageView)findViewById(R.id.piece4);
	    
	    
	    // Integer math with the cast before the *6/10. On a 720 px wide screen dim = 588*6/10 =
	    // 352 and offset = 70*6/10 = 42; on 1080 px, dim = 882*6/10 = 529 and offset = 105*6/10 =
	    // 63.
	    dim= (int)(588*UIApplication.screenWidth/(720.0))*6/10;
	    offset=(int)(70*UIApplication.screenWidth/(720.0))*6/10;
	    
	    
	    
	    
	    
	    // Each corner image is decoded at dim by dim, so the margins below can place the pieces by
	    // that size.
	    piece1.setImageBitmap(ScalingPhotos.readImage(getApplicationContext(),R.drawable.piece_1,dim,dim));
	    piece2.setImageBitmap(ScalingPhotos.readImage(getApplicationContext(),R.drawable.piece_2,dim,dim));
	    piece3.setImageBitmap(ScalingPhotos.readImage(getApplicationContext(),R.drawable.piece_3,dim,dim));
	    piece4.setImageBitmap(ScalingPhotos.readImage(getApplicationContext(),R.drawable.piece_4,dim,dim));
	    
	    

		RelativeLayout.LayoutParams rllp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);

		 
		// The four pieces form a 2x2 block around the screen centre and overlap by 2*offset. At
		// 720 px, piece1 starts at x = 360-352+42 = 50 and piece2 at 360-42 = 318. puzzleSolved
		// animates back to these same coordinates.
		rllp1.setMargins(UIApplication.screenWidth/2-dim+offset, UIApplication.screenHeight/2-dim+offset, 0, 0); 
		
		  piece1.setLayoutParams(rllp1);
		///////////////
	    
		RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		  
			rllp2.setMargins(UIApplication.screenWidth/2-offset, UIApplication.screenHeight/2-dim+offset, 0, 0); 
			
			  piece2.setLayoutParams(rllp2);
		////////////////////////
		
		
		RelativeLayout.LayoutParams rllp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		  
			rllp3.setMargins(UIApplication.screenWidth/2-dim+offset, UIApplication.screenHeight/2-offset, 0, 0); 
			
			  piece3.setLayoutParams(rllp3);
		/////////////////////////////
			
			
			RelativeLayout.LayoutParams rllp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			  
				rllp4.setMargins(UIApplication.screenWidth/2-offset, UIApplication.screenHeight/2-offset, 0, 0); 
				
				  piece4.setLayoutParams(rllp4);
			////////////////////////////
		
		
		//////////////////////////////
		
		

		txtLoading = (TextView) findViewById(R.id.txtLoading);
	
		btnPause = (ImageView) findViewById(R.id.btnPause);

		if (btnPause != null) {
			btnPause.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The lock stops repeated taps from opening several pause screens; onResume
					// releases it.
					if (!pausePressedLock) {
						pausePressedLock = true;
						((UIApplication) getApplicationContext()).playSound(112);

						final Intent intent = new Intent(getApplicationContext(), PausedPuzzleGameActivity.class);
						// The pause screen gets the elapsed time as the chronometer's current
						// text.
						intent.putExtra("elapsedChrono", chronometer.getText().toString());

						new Handler().postDelayed(new Runnable() {
							public void run() {
								// Request code 10 is the one onActivityResult matches to detect a
								// quit from the pause screen.
								startActivityForResult(intent, 10);
								overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							}
						}, 500);

					}
				}
			});
		}

		this.builder = new AlertDialog.Builder(this);

		// Preview of the whole picture, closed by tapping it and opened from the menu's first
		// item.
		preview_view = (ImageView) getLayoutInflater().inflate(R.layout.preview_puzzle, null);
		preview_view.setImageBitmap(((UIApplication) getApplicationContext()).getPuzzlePreviewBitmap());
		preview_dialog = new Dialog(this);
		// requestFeature must precede setContentView on the dialog's window, or Android throws.
		preview_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		preview_dialog.setContentView(preview_view);

		preview_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				preview_dialog.dismiss();
			}
		});

		   Button menu = (Button) findViewById(R.id.menu);
		      final CharSequence[] items = {getString(R.string.show_cover),getString(R.string.solve)  ,getString(R.string.reset)}; 

		       
		       // Item indices follow the items array: 0 shows the preview, 1 solves the puzzle and
		       // 2 shuffles it. pv exists from onCreate onward, but it holds a puzzle only after
		       // loading.
		       builder.setItems(items, new DialogInterface.OnClickListener() { 
		     public void onClick(DialogInterface dialog, int item) {
		        switch(item){
		        case 0:
		        	preview_dialog.show();
		        break;
		        case 1:
		        	 pv.solve();
			        break;
		        case 2:
		        	 pv.shuffle();
			        break;
		        }
		    
		     }

		       });
		       alert = builder.create();
		       
		menu.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                       alert.show();
                   }
		});

		rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
		rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);

		// set start time
		UIApplication.startTime = System.currentTimeMillis();

		/**** list events ***/
		Puzzle.puzzleLoadedEvent = this;
		// These static fields hold one listener each, so the most recently created screen receives
		// the events.
		Piece.pieceSnapedEvent = this;
		PausedPuzzleGameActivity.backgroundChangedListener = this;

		// get data
		Intent intent = getIntent();

		// recive data
		puzzleDimension = intent.getIntExtra("puzzleDimension",3);
		// The id and dimension together name the save file used by heavyWork and onPause.
		currentSelectedPuzzleID = intent.getIntExtra("puzzleID", 0);
		
		
		puzzleGameMode = intent.getIntExtra("puzzleGameMode", 100);
        ((TextView)findViewById(R.id.txtPuzzleDimension)).setText(""+puzzleDimension+"x"+puzzleDimension);
     
        
        
		
		// A new game always uses EASY here; only onRestoreInstanceState replaces it, from the
		// saved bundle.
		difficulty = Difficulty.EASY;

		chronometer = (Chronometer) findViewById(R.id.chronometer);

		// initialise puzzle view
		pv = new PuzzleView(getApplicationContext());

		

		// start timer for loading puzzle
		loadingTimer = new CountDownTimer(300, 100) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				heavyWork();
			}
		};
		loadingTimer.start();

	}

	/**
	 * Called by the pause screen through its static listener, so this screen's tiled background
	 * matches a background chosen there.
	 */
	public void onBackgroundChanged() {
		if (rlRoot != null) {

			((UIApplication) getApplicationContext()).loadTiledBackground(rlRoot, false);

		}

	}
    
	/**
	 * do heavy work: load the saved puzzle if there is one, otherwise create a new puzzle
	 */
	void heavyWork() {

		// The same id and dimension give the same path that onPause saves to.
		File testExistance = new File(((UIApplication) getApplicationContext()).path(currentSelectedPuzzleID,
				puzzleDimension));

		if (puzzleGameMode == 100) {

			// reset numberOfMovesAndElispedTime varibales
			UIApplication.gameElispedTime = 0;
			UIApplication.numOfMoves = 0;

			// load a new puzzle
			pv.loadPuzzle(puzzleDimension, difficulty, currentSelectedPuzzleID);

		} else if (puzzleGameMode == 101) {
			if (testExistance != null && testExistance.exists()) {
				// if it's been saved, load it.
				pv.loadPuzzle(((UIApplication) getApplicationContext()).path(currentSelectedPuzzleID, puzzleDimension));
			} else {
				// otherwise load a new puzzle, from 0 moves and 00:00
				UIApplication.gameElispedTime = 0;
				UIApplication.numOfMoves = 0;
				pv.loadPuzzle(puzzleDimension, difficulty, currentSelectedPuzzleID);
			}

		}

	}

	/**
	 * Whatever stopped in onPause or blocked the screen is released on return.
	 */
	public void onResume() {
		super.onResume();

		// release the locks
		lockForPuzzleSolvedAnimation = false;
		pausePressedLock = false;

		if (rlRoot != null) {
			((UIApplication) getApplicationContext()).loadTiledBackground(rlRoot, false);
		}
		// Rebasing resumes the count from the stored elapsed time. With gameElispedTime 65000 the
		// base is now minus 65 s, so the display shows 01:05. The running flag keeps a chronometer
		// already started by onPuzzleLoaded from being rebased.
		if (chronometer != null && !isChronometerRunnig) {
			chronometer.setBase(SystemClock.elapsedRealtime() - UIApplication.gameElispedTime);
			chronometer.start();
			isChronometerRunnig = true;
		}

		
	}

	@Override
	public void onPause() {
		super.onPause();
		// A thumbnail is taken only once the puzzle has fully loaded.
		if (puzzleIsLoaded)
			UIApplication.lastPlayedPuzzleScreenShootBitmap = takeScreenShot();

		// Saved on every pause, so heavyWork in mode 101 can rebuild the board after a restart.
		pv.savePuzzle(((UIApplication) getApplicationContext()).path(currentSelectedPuzzleID, puzzleDimension));
		chronometer.stop();
		isChronometerRunnig = false;
		pausingActivity = true;

		
		
	}

	@Override
	public void onStop() {
		super.onStop();
		// Puzzle resources are freed only when the screen is really ending, not on a plain stop.
		if (isFinishing() && pv != null) {
			pv.freePuzzleResources();
		}
	}

	Bitmap takeScreenShot() {

		// The view hierarchy's drawing cache is copied with createBitmap and scaled to a 256 dp
		// square. The cache is then disabled.
		View rootView = pv.getRootView();
		rootView.setDrawingCacheEnabled(true);
		rootView.layout(0, 0, rootView.getWidth(), rootView.getHeight());
		rootView.buildDrawingCache();
		int dim = UIApplication.convertDipToPixels(256, getApplicationContext());
		Bitmap bm = ScalingPhotos.scaleBitmapToDimension(getApplicationContext(), Bitmap.createBitmap(rootView.getDrawingCache()), dim, dim);

		// clean up

		rootView.setDrawingCacheEnabled(false);

		return bm;

	}

	public void onBackPressed() {

		// Back is ignored while loading and while the solved animation runs.
		if (puzzleIsLoaded && !lockForPuzzleSolvedAnimation)
			super.onBackPressed();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A screen destroyed while loading (e.g. turned) neither loads nor finishes loading into its
		// successor, and what this screen left in the statics is let go unless a newer one set it.
		loadingTimer.cancel();
		if (Puzzle.puzzleLoadedEvent == this)
			Puzzle.puzzleLoadedEvent = null;
		if (Piece.pieceSnapedEvent == this)
			Piece.pieceSnapedEvent = null;
		if (PausedPuzzleGameActivity.backgroundChangedListener == this)
			PausedPuzzleGameActivity.backgroundChangedListener = null;
		// Only this screen's own chronometer view is dropped, along with the ad holder; a newer
		// screen's statics stay in place.
		if (chronometer == findViewById(R.id.chronometer)) {
			chronometer = null;
			rlAdViewHolder = null;
		}
	}

	

	int currentSelectedPuzzleID;
	/** The pending step of loading: heavyWork, then the end of loading once the puzzle is shown. */
	CountDownTimer loadingTimer;
//level
	private Difficulty difficulty;
	private ImageView btnPause;

	
	boolean pausingActivity = false;
	boolean puzzleIsLoaded = false;
	boolean isChronometerRunnig = false;
	boolean pausePressedLock=false;

	////////
	   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from the pause screen means the player chose to quit. The quit is passed to
		// this screen's caller with the "quit_from_pause" intent, and this screen closes.
		if (requestCode == 10) {

			if (resultCode == RESULT_OK) {

				setResult(RESULT_OK, new Intent("quit_from_pause"));

				finish();
				

			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentSelectedPuzzleID", currentSelectedPuzzleID);
		outState.putInt("puzzleDimension", puzzleDimension);
		// Stored as text and turned back into the enum by Difficulty.getEnumFromString when
		// restored.
		outState.putString("difficulty", difficulty.toString());
		
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		currentSelectedPuzzleID = savedInstanceState.getInt("currentSelectedPuzzleID");
		puzzleDimension = savedInstanceState.getInt("puzzleDimension");

		difficulty = Difficulty.getEnumFromString(savedInstanceState.getString("difficulty"));

		// heavyWork then rebuilds the puzzle from the file saved in onPause rather than starting a new one.
		puzzleGameMode = 101;
		

	}
private ImageView piece1;
private ImageView piece2;
private ImageView piece3;
private ImageView piece4;


int dim,offset;


	public void onPuzzleLoaded() {
		
		
		// Records how long loading took, measured from the start time set in onCreate.
		UIApplication.time = System.currentTimeMillis() - UIApplication.startTime;
		// Add the view to satrt playing puzzle
		if (pv != null) {

			pv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			rlPuzzleViewHolder.addView(pv);
			// start chronometer
			chronometer.setBase(SystemClock.elapsedRealtime() - UIApplication.gameElispedTime);
			chronometer.start();
			isChronometerRunnig = true;
			
			// puzzleIsLoaded becomes true only 200 ms later. That flag gates back navigation, the
			// onPause thumbnail and the overlay reset in onStart.
			loadingTimer = new CountDownTimer(200, 100) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					// scroll limits are set once the holders have been laid out
					PuzzleView.setScroolLimits(getApplicationContext(), rlPuzzleViewHolder.getHeight(),PlayPuzzleActivity.rlAdViewHolder.getHeight());
					puzzleIsLoaded = true;
				}
			};
			loadingTimer.start();

		
			
			///////////////
			
			
			
		}

		// ///////////////

		if (rlLoading != null) {

			// trigger the timer for pieces to escape from loading view
			// The task runs once, 100 ms later, and hands its animations to the UI thread.
			new Timer().schedule(new PiecesEscapeTask(), 100);

		}

	}
	/**
	 * Control the animation of pieces to escape
	 * 
	 *
	 */
	class PiecesEscapeTask extends TimerTask implements Animator.AnimatorListener {

		/**
		 * The sound plays on the Timer's thread; only the view animations need the UI thread.
		 */
		public void run() {
			
			((UIApplication)getApplicationContext()).playSound(115);
			
			// The pieces' animations are set up on the UI thread, not on the Timer's.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Each piece flies to its own corner, dim pixels past the screen edge, as it
					// fades out: piece1 top-left, piece2 top-right, piece3 bottom-left, piece4
					// bottom-right.
					ViewPropertyAnimator.animate(piece1).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(1000).y(-dim).x(- dim);
					ViewPropertyAnimator.animate(piece1).setInterpolator(new AccelerateInterpolator()).setDuration(1000).alpha(0);

					ViewPropertyAnimator.animate(piece2).setInterpolator(new AccelerateInterpolator()).setDuration(1000).y(-dim).x(UIApplication.screenWidth+dim);
					ViewPropertyAnimator.animate(piece2).setInterpolator(new AccelerateInterpolator()).setDuration(1000).alpha(0);
			
			
					ViewPropertyAnimator.animate(piece3).setInterpolator(new AccelerateInterpolator()).setDuration(1000).y(UIApplication.screenHeight+dim).x(- dim);
					ViewPropertyAnimator.animate(piece3).setInterpolator(new AccelerateInterpolator()).setDuration(1000).alpha(0);
			
					ViewPropertyAnimator.animate(piece4).setInterpolator(new AccelerateInterpolator()).setDuration(1000).y(UIApplication.screenHeight+dim).x(UIApplication.screenWidth + dim);
					ViewPropertyAnimator.animate(piece4).setInterpolator(new AccelerateInterpolator()).setDuration(1000).alpha(0);
			
			
					// Only the overlay's fade reports back, so onAnimationEnd runs once, not once
					// per piece.
					ViewPropertyAnimator.animate(rlLoading).setInterpolator(new AccelerateInterpolator()).setDuration(1000).alpha(0)
							.setListener(PiecesEscapeTask.this);
				}

			});

		}

		public void onAnimationStart(Animator animation) {

		}

		/**
		 * The loading text disappears at once, and the whole overlay is set GONE 500 ms later so
		 * it no longer covers the puzzle.
		 */
		public void onAnimationEnd(Animator animation) {
			// after animation ends set a timer to make txtLoading=gone
			if (txtLoading != null) {
				txtLoading.setVisibility(View.GONE);
			}
			if (rlLoading != null) {
			}

			new CountDownTimer(500, 100) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					
					if (txtLoading != null) {
						txtLoading.setVisibility(View.GONE);
					}
					if (rlLoading != null) {
						rlLoading.setVisibility(View.GONE);
					}
				}
			}.start();
		}

		public void onAnimationCancel(Animator animation) {

		}

		public void onAnimationRepeat(Animator animation) {

		}
	}

	public void onPieceSnaped() {

		// when all objects are at the right position finish the puzzle
		if (PuzzleView.puzzle != null) {

			// A completion of 1 means every piece is in place. Any other snap only plays the snap
			// sound.
			if (PuzzleView.puzzle.percent_complete() == 1) {

				puzzleSolved();

			} else {
				((UIApplication)getApplicationContext()).playSound(117);
				
				

			}
		}

	}
	/**
	 * Set when the solved animation starts so that back presses are ignored until the screen
	 * finishes; onResume also clears it.
	 */
	boolean lockForPuzzleSolvedAnimation=false;
	
	/**
	 * Fades the overlay back in, and at the start of that fade flies the four pieces back to their
	 * starting 2x2 block from onCreate. One second after the fade ends, it opens the solved screen
	 * with the chronometer text, sets RESULT_OK and finishes.
	 */
	void puzzleSolved() {
		
		
		
		((UIApplication)getApplicationContext()).playSound(119);
		// The escape animation left the overlay GONE, so it is shown again before it fades in.
		rlLoading.setVisibility(View.VISIBLE);
		

		Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

			public void onAnimationStart(Animator animation) {
				
				lockForPuzzleSolvedAnimation=true;
				
				rlLoading.setVisibility(View.VISIBLE);
				
				piece1.setVisibility(View.VISIBLE);
				
				ViewPropertyAnimator.animate(piece1).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(1000).y(UIApplication.screenHeight/2-dim+offset).x(UIApplication.screenWidth/2- dim+offset);
				ViewPropertyAnimator.animate(piece1).setInterpolator(new AccelerateInterpolator()).setDuration(1000).alpha(1);

				ViewPropertyAnimator.animate(piece2).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(1000).y(UIApplication.screenHeight/2-dim+offset).x(UIApplication.screenWidth/2-offset);
				ViewPropertyAnimator.animate(piece2).setInterpolator(new AccelerateInterpolator()).setDuration(1000).alpha(1);
				
				
				ViewPropertyAnimator.animate(piece3).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(1000).y(UIApplication.screenHeight/2-offset).x(UIApplication.screenWidth/2- dim+offset);
				ViewPropertyAnimator.animate(piece3).setInterpolator(new AccelerateInterpolator()).setDuration(1000).alpha(1);
				
				ViewPropertyAnimator.animate(piece4).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(1000).y(UIApplication.screenHeight/2-offset).x(UIApplication.screenWidth/2-offset);
				ViewPropertyAnimator.animate(piece4).setInterpolator(new AccelerateInterpolator()).setDuration(1000).alpha(1);
				
				
			}

			public void onAnimationRepeat(Animator animation) {

			}

			public void onAnimationEnd(Animator animation) {
				
				// The one-second pause before leaving keeps the reassembled block on screen.
				new CountDownTimer(1000, 100) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						Intent intent = new Intent(PlayPuzzleActivity.this, PuzzleSolvedActivity.class);
						intent.putExtra("elapsedChrono", chronometer.getText().toString());
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				
						setResult(RESULT_OK);
						
						finish();
						
						lockForPuzzleSolvedAnimation=false;
					}
				}.start();
				
			}

			public void onAnimationCancel(Animator animation) {

			}
		};

	
		ViewPropertyAnimator.animate(rlLoading).setInterpolator(new AccelerateInterpolator()).setDuration(1000).alpha(1)
				.setListener(animatorListener);

		
		
	}
	
//////////
	private ImageView preview_view;
	private Dialog preview_dialog;
	
}
