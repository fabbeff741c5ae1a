/*
 * Runs the home screen: a grid of puzzle previews drawn from the static lists held in
 * UIApplication, with share and more-apps buttons and an ad banner. Tapping an unlocked preview
 * records it as the selected and latest-played puzzle and opens PuzzleConfigActivity, while
 * tapping a locked one briefly fades in that cell's lock notice. In onCreate the activity
 * registers itself as PuzzleConfigActivity's static state-change listener, so onPuzzleStateChanged
 * rebinds the grid, and onDestroy clears that registration. Grid cells read
 * UIApplication.puzzlePreviews and UIApplication.listOfPuzzleGames with the same index, so the two
 * must stay in the same order.
 */
package com.welvilix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilix.customComponents.CustomFragmentActivity;
import com.welvilix.helpers.AdHelper;
import com.welvilix.helpers.AlarmService;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Implements IPuzzleStateChanged so PuzzleConfigActivity can ask this screen to redraw its grid
 * through the static puzzleStateChanged field.
 */
public class MainActivity extends CustomFragmentActivity implements PuzzleConfigActivity.IPuzzleStateChanged {

    GridView puzzlesGrid;
    RelativeLayout rlRoot;
    /**
     * Kept as a field so onPuzzleStateChanged can refresh the grid; it stays null until onCreate
     * reaches the grid setup.
     */
    CustomPuzzleGridAdapter gridAdapter;
    public RelativeLayout rlShare;
    public RelativeLayout rlMoreApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // AdHelper is fetched per call with this activity, and onResume forwards the resume event
        // to the same helper.
        AdHelper.getInstance(this).addBanner((RelativeLayout) findViewById(R.id.rlAdViewHolder));


        // When energy is already at MAX_ENERGY the full-energy alarm is cancelled and the stored
        // flag fullEnergyNotificationAlreadyStarted is cleared; apply writes the preference
        // asynchronously.
        if(UIApplication.energyCounter == UIApplication.MAX_ENERGY){
            //Cancel the alarm
            new AlarmService(this).stopAlarm("com.action.full.energy");

            UIApplication.editor.putBoolean("fullEnergyNotificationAlreadyStarted", false);
            UIApplication.editor.apply();
        }

        // The field is static, so it keeps a reference to this activity until onDestroy clears it.
        PuzzleConfigActivity.puzzleStateChanged = this;

        rlRoot = (RelativeLayout)findViewById(R.id.rlRoot);

        rlShare = (RelativeLayout)findViewById(R.id.rlShare);
        // Shares a plain-text store link built from this package's name; createChooser gets a null
        // title, and any exception from the launch shows the share_error toast instead.
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UIApplication) getApplicationContext()).playSound(112);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
                try {
                    startActivity(Intent.createChooser(sendIntent, null));
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getString(R.string.share_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        rlMoreApps = (RelativeLayout)findViewById(R.id.rlMoreApps);
        // The anonymous listener keeps its own intent field, and each click replaces it before
        // use.
        rlMoreApps.setOnClickListener(new View.OnClickListener() {

            Intent intent = null;

            @Override
            public void onClick(View view) {
                ((UIApplication) getApplicationContext()).playSound(112);
                intent = new Intent(Intent.ACTION_VIEW);
                // The publisher name for the search comes from the morePuzzlesDevelopersName
                // string resource; if nothing handles the market scheme, startActivity throws and
                // the catch below runs.
                intent.setData(Uri.parse("market://search?q=pub:" + MainActivity.this.getString(R.string.morePuzzlesDevelopersName)));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // Fall back to the web store when no market app is available
                    try {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + MainActivity.this.getString(R.string.morePuzzlesDevelopersName)));
                        startActivity(intent);
                    }
                    catch(Exception er){
                        // Reached only when both the market intent and the web intent fail to
                        // start.
                        Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        puzzlesGrid = (GridView) findViewById(R.id.puzzlePreviewsGrid);
        gridAdapter = new CustomPuzzleGridAdapter(getApplicationContext());
        puzzlesGrid.setAdapter(gridAdapter);
        // clickedItemIndex is the adapter position, which getView also uses directly as the index
        // into listOfPuzzleGames, so the grid cell and the game entry always match.
        puzzlesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int clickedItemIndex, long l) {
                //Launch the PuzzleConfigActivity
                if(UIApplication.listOfPuzzleGames.get(clickedItemIndex).puzzleGameState != PuzzleGame.PuzzleGameState.LOCKED) {
                    Intent puzzleConfigActivityIntent = new Intent(MainActivity.this, PuzzleConfigActivity.class);
                    // Both the puzzle ID and its resource ID are passed as extras under the keys
                    // puzzleID and puzzleGameResourceID.
                    puzzleConfigActivityIntent.putExtra("puzzleID", UIApplication.listOfPuzzleGames.get(clickedItemIndex).puzzleID);
                    puzzleConfigActivityIntent.putExtra("puzzleGameResourceID", UIApplication.listOfPuzzleGames.get(clickedItemIndex).puzzleResourceID);

                    // The resource ID is stored under latestPlayedPuzzleResourceID; apply returns
                    // at once and writes in the background.
                    UIApplication.editor.putInt("latestPlayedPuzzleResourceID", UIApplication.listOfPuzzleGames.get(clickedItemIndex).puzzleResourceID);
                    UIApplication.editor.apply();

                    // Assigned before startActivity, so the shared selection already holds this
                    // puzzle when the launch is issued.
                    UIApplication.selectedPuzzleGame = UIApplication.listOfPuzzleGames.get(clickedItemIndex);

                    startActivity(puzzleConfigActivityIntent);
                    // Replaces the default transition with a fade.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else{
                    // The lock notice is looked up inside the tapped cell, so only that cell
                    // animates.
                    RelativeLayout rlLockedPuzzleInfoHolder = (RelativeLayout)view.findViewById(R.id.rlLockedPuzzleInfoHolder);
                    if (rlLockedPuzzleInfoHolder != null) {

                        if (rlLockedPuzzleInfoHolder instanceof android.widget.RelativeLayout) {
                            // Timeline: fade-in runs from 0 to 500 ms, fade-out waits 1500 ms and
                            // then runs 500 ms, so the notice is fully shown from 500 to 1500 ms
                            // and gone at 2000 ms.
                            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(rlLockedPuzzleInfoHolder, "alpha", 0f, 1f);
                            fadeIn.setDuration(500);
                            fadeIn.start();

                            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rlLockedPuzzleInfoHolder, "alpha", 1f, 0f);

                            fadeOut.setStartDelay(1500);
                            fadeOut.setDuration(500);
                            fadeOut.start();
                            fadeOut.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPuzzleStateChanged() {
        // notifyDataSetChanged makes the grid call getView again for every visible cell, which
        // reapplies each game's status.
        if(gridAdapter != null)
            gridAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one cell per preview; position i picks both the image path in puzzlePreviews and the
     * game in listOfPuzzleGames.
     */
    private class CustomPuzzleGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private DisplayImageOptions options;

        CustomPuzzleGridAdapter(Context context){
            inflater = LayoutInflater.from(context);
            // Failed loads show the launcher icon, and loaded bitmaps are cached in memory and
            // rotated by their EXIF data. RGB_565 uses 2 bytes per pixel instead of the 4 used by
            // ARGB_8888.
            options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public int getCount() {
            // The count comes from the preview array, so listOfPuzzleGames needs at least as many
            // entries or get(i) in getView throws IndexOutOfBoundsException.
            return UIApplication.puzzlePreviews.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the row ID.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // A new cell is inflated only when no recycled view is supplied; its child lookups are
            // cached in a ViewHolder stored as the tag, and recycled views reuse that holder.
            if (view == null) {
                view = inflater.inflate(R.layout.puzzle_grid_item, viewGroup, false);
                vh = new ViewHolder();
                assert view != null;
                vh.puzzlePreview = (ImageView) view.findViewById(R.id.puzzlePreview);
                vh.puzzleStatus = (ImageView) view.findViewById(R.id.puzzleStatus);
                vh.puzzleStatusShadow = (ImageView) view.findViewById(R.id.puzzleStatusShadow);
                vh.txtLastPlayedDimension = (TextView) view.findViewById(R.id.txtLastPlayedDimension);
                vh.rlPuzzleStatusHolder = (RelativeLayout) view.findViewById(R.id.puzzleStatusHolder);

                vh.lockedPuzzleInfoShadow = (ImageView) view.findViewById(R.id.lockedPuzzleInfoShadow);
                vh.txtLockedPuzzleInfo = (TextView) view.findViewById(R.id.txtLockedPuzzleInfo);
                vh.rlLockedPuzzleInfoHolder = (RelativeLayout) view.findViewById(R.id.rlLockedPuzzleInfoHolder);
                view.setTag(vh);
            }else {
                vh = (ViewHolder) view.getTag();
            }

            // Recycled cells keep alpha values from earlier animations, so these zero-length
            // animators reset both shadows to 0.6 and hide the lock notice (alpha 0) before the
            // status is applied.
            ObjectAnimator.ofFloat(vh.puzzleStatusShadow, "alpha", 0.6f).setDuration(0).start();
            ObjectAnimator.ofFloat(vh.lockedPuzzleInfoShadow, "alpha", 0.6f).setDuration(0).start();
            ObjectAnimator.ofFloat(vh.rlLockedPuzzleInfoHolder, "alpha", 0f).setDuration(0).start();

            setPuzzlePreviewGameStatus(vh.rlPuzzleStatusHolder,
                                       vh.rlLockedPuzzleInfoHolder,
                                       vh.puzzleStatus,
                                       vh.txtLastPlayedDimension,
                                       i);

            // ImageLoader loads the preview asynchronously into the recycled ImageView.
            ImageLoader.getInstance().displayImage(UIApplication.puzzlePreviews[i], vh.puzzlePreview, options);
            // Each cell is a square one third of the screen width; for example, screenWidth 1080
            // gives 360 by 360 pixels.
            view.setLayoutParams(new AbsListView.LayoutParams(UIApplication.screenWidth / 3, UIApplication.screenWidth / 3));
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AdHelper.getInstance(this).onResume();

        // The tiled background is reloaded on every resume, but only after onCreate has found
        // rlRoot.
        if(rlRoot != null)
            ((UIApplication) getApplicationContext()).loadTiledBackground(rlRoot, false);
    }

    /**
     * Expects a view whose tag is a lock-notice holder; setPuzzlePreviewGameStatus tags a locked
     * holder with itself, so passing that holder works. It resets the alpha to 0 and then runs the
     * same 500 ms fade-in, 1500 ms delay and 500 ms fade-out as the grid click handler.
     */
    void animateLockedPuzzle(View puzzlePreview){
        RelativeLayout rlLockedPuzzleInfoHolder = (RelativeLayout)puzzlePreview.getTag();
        ObjectAnimator.ofFloat(rlLockedPuzzleInfoHolder, "alpha", 0f).setDuration(0).start();

        if(rlLockedPuzzleInfoHolder != null){

            if(rlLockedPuzzleInfoHolder instanceof android.widget.RelativeLayout) {
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(rlLockedPuzzleInfoHolder, "alpha", 0f, 1f);
                fadeIn.setDuration(500);
                fadeIn.start();

                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rlLockedPuzzleInfoHolder, "alpha", 1f, 0f);

                fadeOut.setStartDelay(1500);
                fadeOut.setDuration(500);
                fadeOut.start();
                fadeOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Caches a cell's child views so a recycled cell does not repeat findViewById on each bind.
     */
    static class ViewHolder{
        ImageView puzzlePreview;
        ImageView puzzleStatus;
        ImageView puzzleStatusShadow;
        TextView txtLastPlayedDimension;
        RelativeLayout rlPuzzleStatusHolder;

        ImageView lockedPuzzleInfoShadow;
        TextView txtLockedPuzzleInfo;
        RelativeLayout rlLockedPuzzleInfoHolder;
    }

    @Override
    public void onDestroy(){
        // The log line is written at error level on every destroy.
        super.onDestroy();
        Log.e("PUZZLE_LOGIC", "!!!!onDestroy() called");
        // Unregistered unless a newer home screen has registered itself already.
        if (PuzzleConfigActivity.puzzleStateChanged == this)
            PuzzleConfigActivity.puzzleStateChanged = null;
    }

    /**
     * Sets one cell's status overlay from the game at puzzleIndex. Example: LOCKED with
     * lastPlayedDimension 0 hides the status holder and the dimension text and shows the lock
     * notice. PAUSED with dimension 4 shows "4x4", the paused icon and no lock notice.
     */
    void setPuzzlePreviewGameStatus(RelativeLayout rlPuzzleStatusHolder,
                                    RelativeLayout rlLockedPuzzleInfoHolder,
                                    ImageView puzzleStatus,
                                    TextView txtLastPlayedDimension,
                                    int puzzleIndex){
        PuzzleGame.PuzzleGameState puzzleGameState = UIApplication.listOfPuzzleGames.get(puzzleIndex).puzzleGameState;
        // The status holder is made visible first because recycled cells may still have it GONE;
        // only the LOCKED/NONE branch hides it again.
        rlPuzzleStatusHolder.setVisibility(View.VISIBLE);
        final int lastPlayedDimension = UIApplication.listOfPuzzleGames.get(puzzleIndex).lastPlayedDimension;
        // Any positive dimension is shown as a square size, for example 5 becomes "5x5", and also
        // hides the lock notice; 0 or less hides the text.
        if (lastPlayedDimension > 0) {
            txtLastPlayedDimension.setVisibility(View.VISIBLE);
            txtLastPlayedDimension.setText(lastPlayedDimension + "x" + lastPlayedDimension);

            rlLockedPuzzleInfoHolder.setVisibility(View.GONE);
        } else {
            txtLastPlayedDimension.setVisibility(View.GONE);
        }
        // PAUSED is checked first, so a paused game shows the paused icon even when alreadySolved
        // is true; otherwise alreadySolved alone is enough to show the solved icon whatever the
        // state.
        if(puzzleGameState == PuzzleGame.PuzzleGameState.PAUSED){
            puzzleStatus.setImageResource(R.drawable.puzzlepaused);

            rlLockedPuzzleInfoHolder.setVisibility(View.GONE);
        }else if((puzzleGameState == PuzzleGame.PuzzleGameState.SOLVED) || ((UIApplication.listOfPuzzleGames != null) && (UIApplication.listOfPuzzleGames.get(puzzleIndex) != null) && (UIApplication.listOfPuzzleGames.get(puzzleIndex).alreadySolved))){
            puzzleStatus.setImageResource(R.drawable.puzzlesolved);

            rlLockedPuzzleInfoHolder.setVisibility(View.GONE);
        }else if((puzzleGameState == PuzzleGame.PuzzleGameState.LOCKED) || (puzzleGameState == PuzzleGame.PuzzleGameState.NONE)){
            // Resource ID 0 clears the image before the whole status holder is hidden.
            puzzleStatus.setImageResource(0);
            rlPuzzleStatusHolder.setVisibility(View.GONE);

            if(puzzleGameState == PuzzleGame.PuzzleGameState.LOCKED) {
                rlLockedPuzzleInfoHolder.setVisibility(View.VISIBLE);
                // The holder is tagged with itself so animateLockedPuzzle can get it back from a
                // view's tag.
                rlLockedPuzzleInfoHolder.setTag(rlLockedPuzzleInfoHolder);
            }
            else{
                rlLockedPuzzleInfoHolder.setVisibility(View.GONE);
            }
        }
    }
}
