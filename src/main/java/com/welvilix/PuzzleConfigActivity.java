/*
 * Shows the setup screen for one puzzle: a scaled preview image with a grid overlay for the chosen
 * piece count, a slider to pick the dimension, and Play, Restart, Resume and Invite buttons.
 * onCreate reads the puzzle IDs from the launching intent, loads bitmaps into static UIApplication
 * fields and wires the listeners. Starting or resuming a game costs one energy point and opens
 * PlayPuzzleActivity with request code 11; onActivityResult then marks the puzzle solved or just
 * closes. When energy is zero, an invite dialog offers a refill through the invitation flow. The
 * static preview and blur bitmaps are recycled on stop, back press and destroy, and rebuilt in
 * onResume if they were cleared.
 */
package com.welvilix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.welvilix.customComponents.CustomFragmentActivity;
import com.welvilix.helpers.AdHelper;
import com.welvilix.helpers.AlarmService;
import com.welvilix.helpers.ScalingPhotos;
import com.welvilix.helpers.ScalingUtilities;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;

public class PuzzleConfigActivity extends CustomFragmentActivity {

    ImageView btnClose, imgPreview, imgSchema;
    /**
     * Static listener set from outside this class; it is told about every state change made here,
     * either after the PAUSED or SOLVED state is saved or when Resume updates the last dimension.
     */
    public static IPuzzleStateChanged puzzleStateChanged;
    TextView txtPuzzleDimension;
    RelativeLayout rlPlay;
    RelativeLayout rlRestart;
    RelativeLayout rlResume;
    RelativeLayout rlRoot;
    RelativeLayout rlInviteFriends, rlInviteFriendsDialog;
    /**
     * Drawable ID of the puzzle picture, taken from the intent; the same ID is used for the sharp
     * preview and the blurred copy.
     */
    int puzzleGameResourceID = 0;
    /**
     * Side in pixels of the square preview and grid overlay, chosen in onCreate from the screen
     * size.
     */
    int previewImageDim;
    SeekBar seekBar;
    Bitmap bmpSchema;
    /**
     * Index into UIApplication.listOfPuzzleGames, or -1 when the intent carries no "puzzleID"
     * extra.
     */
    int currentSelectedPuzzleID;
    /**
     * Pieces per side, from 3 upward; the slider's progress is always this value minus 3.
     */
    int lastPuzzleDimensionPlayed;
    /**
     * Kept different from the play request code 11 so that onActivityResult can tell the two
     * results apart.
     */
    private static final int REQUEST_INVITE = 0;

    /**
     * Notified when the state of a puzzle changes.
     */
    public interface IPuzzleStateChanged {
        public void onPuzzleStateChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_config);

        AdHelper.getInstance(this).addBanner((RelativeLayout) findViewById(R.id.rlAdViewHolder));

        puzzleGameResourceID = getIntent().getIntExtra("puzzleGameResourceID", -1);
        currentSelectedPuzzleID = getIntent().getIntExtra("puzzleID", -1);
        // Resumes with the dimension last used for this puzzle when one is stored and positive;
        // otherwise it starts at 4x4.
        if (UIApplication.listOfPuzzleGames != null && UIApplication.listOfPuzzleGames.size() > 0
                && UIApplication.listOfPuzzleGames.get(currentSelectedPuzzleID) != null
                && UIApplication.listOfPuzzleGames
                .get(currentSelectedPuzzleID).lastPlayedDimension > 0)
            lastPuzzleDimensionPlayed = UIApplication.listOfPuzzleGames.get(
                    currentSelectedPuzzleID).lastPlayedDimension;
        else
            lastPuzzleDimensionPlayed = 4;

        UIApplication.puzzleDim = lastPuzzleDimensionPlayed;

        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        rlPlay = (RelativeLayout) findViewById(R.id.rlPlay);
        rlInviteFriendsDialog = (RelativeLayout) findViewById(R.id.rlInviteFriendsDialog);
        // A duration of 0 sets the invite dialog background to 90% opacity at once, with no
        // visible animation.
        ObjectAnimator.ofFloat(findViewById(R.id.imgInviteFrinedsBgd), "alpha", 0.9f).setDuration(0).start();
        rlInviteFriends = (RelativeLayout) findViewById(R.id.rlInviteFriends);
        rlRestart = (RelativeLayout) findViewById(R.id.rlRestart);
        rlResume = (RelativeLayout) findViewById(R.id.rlResume);
        btnClose = (ImageView) findViewById(R.id.btnClose);
        imgPreview = (ImageView) findViewById(R.id.imgPreview);
        imgSchema = (ImageView) findViewById(R.id.imgSchema);
        txtPuzzleDimension = (TextView) findViewById(R.id.txtPuzzleDimension);
        // For dimension 4 the label reads the dimension text, then "4 x 4 = 16 ", then the pieces
        // text.
        txtPuzzleDimension.setText(getString(R.string.txt_puzzle_dim) + " "
                + String.format("%d x %d = %d " + getString(R.string.txt_puzzle_pieces),
                lastPuzzleDimensionPlayed, lastPuzzleDimensionPlayed, lastPuzzleDimensionPlayed * lastPuzzleDimensionPlayed));

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Maps the dimension onto the slider, so 4 becomes progress 1 and 3 becomes progress 0.
        seekBar.setProgress(lastPuzzleDimensionPlayed - 3);
        // Screens of 6 to 10 inches get a preview 85% of the screen width wide; for example, a
        // width of 600 gives 510.
        if (UIApplication.screenInches >= 6.0 && UIApplication.screenInches < 10.0)
            previewImageDim = UIApplication.screenWidth * 85 / 100;
        else if (UIApplication.screenInches < 6.0 || UIApplication.screenInches >= 10.0)
        {
            // On other sizes a width under 480 gives 72% (400 becomes 288). A width of at least
            // 720 with a height of at least 1280 uses the full width. Anything else gets 92%.
            if (UIApplication.screenWidth < 480)
                previewImageDim = UIApplication.screenWidth * 72 / 100;
            else if (UIApplication.screenWidth >= 720
                    && (UIApplication.screenWidth < 720 || UIApplication.screenHeight >= 1280))
                previewImageDim = UIApplication.screenWidth;
            else
                previewImageDim = UIApplication.screenWidth * 92 / 100;
        }

        // Stores the resource ID and preview size through the shared editor so other code can read
        // them later.
        UIApplication.editor.putInt("puzzleGameResourceID", puzzleGameResourceID);
        UIApplication.editor.putInt("previewImageDim", previewImageDim);
        UIApplication.editor.commit();

        // On narrow screens, place the puzzle preview at the top, centered
        // horizontally
        if (UIApplication.screenWidth <= 320) {
            // Both the preview and the grid overlay get the same layout object, so on narrow
            // screens they stack at the same spot, 10dp below the top.
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rllp.topMargin = UIApplication.convertDipToPixels(10f,
                    getApplicationContext());
            imgPreview.setLayoutParams(rllp);
            imgSchema.setLayoutParams(rllp);
        }

        // Decodes the picture near the preview size and then scales it to exactly previewImageDim
        // square. If any step throws, the catch uses ScalingPhotos.readImage instead. The blurred
        // copy is read on both paths.
        try {
            if (bmpSchema != null && !bmpSchema.isRecycled())
                bmpSchema.recycle();
            bmpSchema = null;
            bmpSchema = getPuzzleSchemeBitmap(lastPuzzleDimensionPlayed, previewImageDim);
            UIApplication.puzzleGameImage = ScalingUtilities
                    .decodeResource(getResources(), puzzleGameResourceID,
                            previewImageDim, previewImageDim,
                            ScalingUtilities.ScalingLogic.FIT);
            UIApplication.puzzleGameImage = ScalingUtilities
                    .createScaledBitmap(UIApplication.puzzleGameImage,
                            previewImageDim, previewImageDim,
                            ScalingUtilities.ScalingLogic.FIT);

            UIApplication.bluredBitmap = ScalingPhotos.readBlurryImageFromResource(this.getApplicationContext(),puzzleGameResourceID,previewImageDim, previewImageDim);
        } catch (Exception e) {
            UIApplication.puzzleGameImage = ScalingPhotos.readImage(
                    getApplicationContext(), puzzleGameResourceID,
                    previewImageDim, previewImageDim);
            UIApplication.bluredBitmap = ScalingPhotos.readBlurryImageFromResource(this.getApplicationContext(),puzzleGameResourceID,previewImageDim, previewImageDim);
        }

        // The grid overlay is shown only when the preview image loaded.
        if (UIApplication.puzzleGameImage != null) {
            imgPreview.setImageBitmap(UIApplication.puzzleGameImage);
            imgSchema.setImageBitmap(bmpSchema);
        }

        resolveButtonsState(currentSelectedPuzzleID, lastPuzzleDimensionPlayed);

        // The invite button starts the invitation flow and hides the dialog at once; the result
        // arrives in onActivityResult under REQUEST_INVITE.
        if (rlInviteFriends != null)
            rlInviteFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onInviteClicked();
                    rlInviteFriendsDialog.setVisibility(View.GONE);

                }
            });

        // Play and Restart do the same thing. resolveButtonsState decides whether Play is visible,
        // depending on whether a save exists for this dimension.
        rlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playPuzzleFirstTime();
            }
        });

        rlRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playPuzzleFirstTime();
            }
        });

        rlResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resume, mode 101, uses one energy point. The point is taken only if the preview
                // image exists and the game is actually launched.
                if (UIApplication.energyCounter > 0) {
                    Intent intent = new Intent(PuzzleConfigActivity.this,
                            PlayPuzzleActivity.class);
                    if (UIApplication.puzzleGameImage != null) {
                        intent.putExtra("puzzleDimension", lastPuzzleDimensionPlayed);
                        intent.putExtra("puzzleID", currentSelectedPuzzleID);
                        intent.putExtra("puzzleGameMode", 101);

                        // The chained assignment writes the dimension to both the selected game
                        // and its entry in the shared list, so the two stay the same.
                        UIApplication.selectedPuzzleGame.lastPlayedDimension = UIApplication.listOfPuzzleGames
                                .get(currentSelectedPuzzleID).lastPlayedDimension = lastPuzzleDimensionPlayed;

                        if (puzzleStateChanged != null) {
                            puzzleStateChanged.onPuzzleStateChanged();
                        }

                        startActivityForResult(intent, 11);
                        overridePendingTransition(R.anim.fade_in,
                                R.anim.fade_out);
                        ((UIApplication) getApplicationContext())
                                .decrementEnergy();
                    }
                } else {
                    // With no energy left, API level 14 and above shows the invite dialog; older
                    // versions only show a toast asking the user to wait.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        rlInviteFriendsDialog.setVisibility(View.VISIBLE);
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.wait_to_refill_energy), Toast.LENGTH_SHORT).show();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                ((UIApplication) getApplicationContext()).playSound(111);

                int step = 1;
                progress = Math.round(progress / step) * step;
                seekBar.setProgress(progress);

                // Turns slider progress into pieces per side: progress 0 gives 3x3, and progress 2
                // gives 5x5, which is 25 pieces.
                lastPuzzleDimensionPlayed = progress + 3;

                // Recycles the old grid bitmap before loading the one for the new dimension, so
                // only one overlay bitmap is held at a time.
                if (bmpSchema != null && !bmpSchema.isRecycled())
                    bmpSchema.recycle();
                bmpSchema = null;

                bmpSchema = getPuzzleSchemeBitmap(lastPuzzleDimensionPlayed,
                        previewImageDim);
                imgSchema.setImageBitmap(bmpSchema);

                // Shares the new dimension through the static field and saves it under
                // "lastPuzzleDimensionPlayed" so the choice is kept.
                UIApplication.puzzleDim = lastPuzzleDimensionPlayed;
                UIApplication.editor.putInt("lastPuzzleDimensionPlayed",
                        lastPuzzleDimensionPlayed);
                UIApplication.editor.commit();
                UIApplication.editor.apply();

                txtPuzzleDimension.setText(getString(R.string.txt_puzzle_dim) + " "
                        + String.format("%d x %d = %d "+getString(R.string.txt_puzzle_pieces),
                        lastPuzzleDimensionPlayed, lastPuzzleDimensionPlayed,
                        lastPuzzleDimensionPlayed * lastPuzzleDimensionPlayed));

                // The Play button's visibility follows the newly selected dimension, because saves
                // are stored per puzzle and per dimension.
                resolveButtonsState(currentSelectedPuzzleID, lastPuzzleDimensionPlayed);
            }
        });
    }

    /**
     * Finds the grid drawable by name, for example "schema_5x5" for dimension 5, and reads it at
     * the preview size.
     */
    Bitmap getPuzzleSchemeBitmap(int puzzleDim, int previewImageDim) {

        String drawableName = "schema_" + puzzleDim + "x" + puzzleDim;
        int resId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
        return ScalingPhotos.readImage(getApplicationContext(), resId, previewImageDim, previewImageDim);
    }

    void onInviteClicked() {

        // Builds the invite intent from the title, message and deep-link string resources.
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                .setMessage(getString(R.string.invitation_message))
                .setDeepLink(Uri.parse(getString(R.string.invitation_deep_link)))
                .build();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        startActivityForResult(intent, REQUEST_INVITE);
    }

    /**
     * Starts a new game, mode 100. First it marks the selected puzzle PAUSED in both the selected
     * game and the shared list, saves that state through path("0") and notifies the listener. Then
     * it launches the play screen and takes one energy point, but only if the preview image
     * exists. With no energy it offers the invite dialog or a toast, just as Resume does.
     */
    void playPuzzleFirstTime() {

        if (UIApplication.energyCounter > 0) {
            if (UIApplication.selectedPuzzleGame != null) {
                UIApplication.selectedPuzzleGame.puzzleGameState = UIApplication.listOfPuzzleGames
                        .get(currentSelectedPuzzleID).puzzleGameState = PuzzleGame.PuzzleGameState.PAUSED;

                UIApplication.selectedPuzzleGame.lastPlayedDimension = UIApplication.listOfPuzzleGames
                        .get(currentSelectedPuzzleID).lastPlayedDimension = lastPuzzleDimensionPlayed;

                ((UIApplication) getApplicationContext()).savePuzzleGameState(
                        this,
                        ((UIApplication) getApplicationContext()).path("0"),
                        UIApplication.selectedPuzzleGame.puzzleID,
                        PuzzleGame.PuzzleGameState.PAUSED,
                        UIApplication.selectedPuzzleGame.lastPlayedDimension,
                        false);

                if (puzzleStateChanged != null)
                    puzzleStateChanged.onPuzzleStateChanged();
            }

            // The launch happens even when no puzzle is selected; in that case the state-saving
            // step above is skipped.
            Intent intent = new Intent(PuzzleConfigActivity.this,
                    PlayPuzzleActivity.class);
            if (UIApplication.puzzleGameImage != null) {
                intent.putExtra("puzzleDimension", lastPuzzleDimensionPlayed);
                intent.putExtra("puzzleID", currentSelectedPuzzleID);
                intent.putExtra("puzzleGameMode", 100);
                startActivityForResult(intent, 11);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                ((UIApplication) getApplicationContext()).decrementEnergy();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                rlInviteFriendsDialog.setVisibility(View.VISIBLE);
            } else
                Toast.makeText(getApplicationContext(), getString(R.string.wait_to_refill_energy), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Hides Play when a save file exists at path(puzzleID, puzzleDimension), so that only Restart
     * and Resume remain. Otherwise it shows Play with its footer background. Restart and Resume
     * are never hidden here.
     */
    void resolveButtonsState(int puzzleID, int puzzleDimension) {
        File testExistance = new File(
                ((UIApplication) getApplicationContext()).path(puzzleID,
                        puzzleDimension));

        if (testExistance != null && testExistance.exists()) {
            rlPlay.setVisibility(View.GONE);
        } else {
            rlPlay.setVisibility(View.VISIBLE);
            rlPlay.setBackgroundResource(R.drawable.footer_selector);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For the play screen, RESULT_OK with no data means the puzzle was solved. The SOLVED
        // state is saved only once, passing true. Next the listener is notified, and any save for
        // this puzzle and dimension is deleted so that Play appears again. Finally this screen
        // closes. RESULT_OK with the action "quit_from_pause" just closes this screen.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK && data == null) {
                // in case of Solved puzzle
                if (UIApplication.selectedPuzzleGame != null) {
                    if (UIApplication.selectedPuzzleGame.puzzleGameState != PuzzleGame.PuzzleGameState.SOLVED) {
                        UIApplication.selectedPuzzleGame.puzzleGameState = UIApplication.listOfPuzzleGames
                                .get(currentSelectedPuzzleID).puzzleGameState = PuzzleGame.PuzzleGameState.SOLVED;
                        ((UIApplication) getApplicationContext())
                                .savePuzzleGameState(
                                        this,
                                        ((UIApplication) getApplicationContext())
                                                .path("0"),
                                        UIApplication.selectedPuzzleGame.puzzleID,
                                        PuzzleGame.PuzzleGameState.SOLVED,
                                        UIApplication.selectedPuzzleGame.lastPlayedDimension,
                                        true);
                    }
                    if (puzzleStateChanged != null) {
                        puzzleStateChanged.onPuzzleStateChanged();
                    }
                    File testExistance = new File(
                            ((UIApplication) getApplicationContext()).path(
                                    currentSelectedPuzzleID,
                                    lastPuzzleDimensionPlayed));
                    if (testExistance != null && testExistance.exists())
                        deleteRecursive(testExistance);
                }
                finish();
            } else if (resultCode == RESULT_OK && data != null
                    && data.getAction() != null
                    && data.getAction().equalsIgnoreCase("quit_from_pause")) {
                finish();
            }
        } else if (requestCode == REQUEST_INVITE) {
            // A sent invitation fills energy up to MAX_ENERGY, resets the wait timer and cancels
            // the reminder and full-energy alarms, since no refill is pending any more.
            if (resultCode == RESULT_OK) { //Invitation sent
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(
                        resultCode, data);
                Log.d("PUZZLE_LOGIC", String.format("Sent %d invitations", ids.length));

                UIApplication.energyCounter = UIApplication.MAX_ENERGY;
                UIApplication.timerCounter = UIApplication.MAX_WAIT_PERIOD;
                AlarmService alarmService = new AlarmService(this);
                alarmService.stopAlarm("com.action.reminder");
                alarmService.stopAlarm("com.action.full.energy");
            } else {
                // Sending failed or it was canceled, show failure message to the user
                Toast.makeText(getApplicationContext(), getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes children before their directory, because File.delete cannot remove a directory that
     * still has contents.
     */
    void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    @Override
    public void onResume() {

        // Checks the buttons again on return, because the play screen may have created or removed
        // the save file for this dimension.
        if (currentSelectedPuzzleID > -1)
            resolveButtonsState(currentSelectedPuzzleID, lastPuzzleDimensionPlayed);

        if (rlRoot != null)
            ((UIApplication) getApplicationContext()).loadTiledBackground(rlRoot, false);

        // If onStop recycled the preview image, a fallback preview from UIApplication is shown
        // instead.
        if (UIApplication.puzzleGameImage == null)
            imgPreview.setImageBitmap(((UIApplication) getApplicationContext()).getPuzzlePreviewBitmap());

        // Rebuilds the blurred bitmap if onBackPressed or onDestroy cleared it.
        if (UIApplication.bluredBitmap == null)
            UIApplication.bluredBitmap = ScalingPhotos.readBlurryImageFromResource(this.getApplicationContext(), puzzleGameResourceID, previewImageDim, previewImageDim);

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The static preview image is recycled only when this screen is finishing; a plain stop,
        // such as going behind the play screen, keeps it for reuse.
        if (isFinishing()) {
            if (UIApplication.puzzleGameImage != null
                    && !UIApplication.puzzleGameImage.isRecycled())
                UIApplication.puzzleGameImage.recycle();
            UIApplication.puzzleGameImage = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The blurred bitmap is recycled before the check below. Back first closes an open invite
        // dialog; only when no dialog is showing does it leave the screen.
        if (UIApplication.bluredBitmap != null &&
                !UIApplication.bluredBitmap.isRecycled())
            UIApplication.bluredBitmap.recycle();
        UIApplication.bluredBitmap = null;

        if (rlInviteFriendsDialog != null &&
                rlInviteFriendsDialog.getVisibility() == View.VISIBLE)
            rlInviteFriendsDialog.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling after super.onDestroy frees the shared blurred bitmap, and nulling the field
        // lets onResume of a later instance rebuild it.
        if (UIApplication.bluredBitmap != null &&
                !UIApplication.bluredBitmap.isRecycled())
            UIApplication.bluredBitmap.recycle();
        UIApplication.bluredBitmap = null;
    }
}
