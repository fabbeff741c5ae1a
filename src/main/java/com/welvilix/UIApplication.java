package com.welvilix;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilix.helpers.AlarmService;
import com.welvilix.helpers.ScalingPhotos;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Application class: state shared by the screens, energy and its refill countdown, sounds,
 * backgrounds and the saved puzzle states.
 */
public class UIApplication extends Application {

    public interface IEnergyChanged {
        void onEnergyChanged(boolean isAdding);
    }

    public static int screenWidth, screenHeight;
    public static double screenInches;
    public static Bitmap puzzleGameImage, bluredBitmap, lastPlayedPuzzleScreenShootBitmap;
    public static int numOfMoves;
    public static long gameElispedTime, startTime, time;
    public static int puzzleDim;
    public static boolean soundOn = true;
    public static PuzzleGame selectedPuzzleGame;
    public static ArrayList<PuzzleGame> listOfPuzzleGames;
    public static String[] puzzlePreviews;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    public static int energyCounter, MAX_ENERGY;
    // One energy point every 10 minutes; reminders a day apart.
    public static long timerCounter, MAX_WAIT_PERIOD = 10 * 60 * 1000, REMINDER_PERIOD = 24 * 60 * 60 * 1000;
    // True until the first screen resumes.
    public boolean isInBackground = true;

    SoundPool soundPool;
    SparseIntArray sounds = new SparseIntArray();
    IEnergyChanged energyChangedListener;
    CountDownTimer energyTimer;
    // When the running countdown ends, on the elapsedRealtime clock; 0 while none runs.
    long timerEnd;
    Bitmap background;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable toBackground = new Runnable() {
        @Override
        public void run() {
            isInBackground = true;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("shared_prefs", MODE_PRIVATE);
        editor = prefs.edit();
        MAX_ENERGY = Integer.parseInt(getString(R.string.maxEnergy));
        energyCounter = prefs.getInt("energyCounter", MAX_ENERGY);
        timerCounter = prefs.getLong("timerCounter", MAX_WAIT_PERIOD);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenInches = Math.hypot(screenWidth / dm.xdpi, screenHeight / dm.ydpi);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // An index in the list is the puzzle's ID. A puzzle never saved is LOCKED, except the first.
        Properties states = readStates(path("0"));
        int n = Integer.parseInt(getString(R.string.numOfPuzzles));
        puzzlePreviews = new String[n];
        listOfPuzzleGames = new ArrayList<PuzzleGame>();
        for (int i = 0; i < n; i++) {
            puzzlePreviews[i] = "drawable://" + drawable("prev_" + i);
            String[] s = states.getProperty("" + i, (i == 0 ? "NONE" : "LOCKED") + ",0,false").split(",");
            listOfPuzzleGames.add(new PuzzleGame(i, drawable("img_" + i), PuzzleGame.PuzzleGameState.valueOf(s[0]),
                    Integer.parseInt(s[1]), Boolean.parseBoolean(s[2])));
        }

        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        int[] codes = {111, 112, 114, 115, 117, 119, 121, 122};
        int[] raw = {R.raw.category_clicked, R.raw.button_click, R.raw.locked, R.raw.game_activated,
                R.raw.piece_snapped2, R.raw.puzzle_solved, R.raw.sound_activated, R.raw.blur};
        for (int i = 0; i < codes.length; i++)
            sounds.put(codes[i], soundPool.load(this, raw[i], 1));
    }

    int drawable(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    public static int convertDipToPixels(float dips, Context c) {
        return (int) (dips * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    public String path(String name) {
        return new File(getFilesDir(), name).getPath();
    }

    public String path(int puzzleID, int dimension) {
        return path(puzzleID + "_" + dimension);
    }

    /**
     * States are kept as properties "puzzleID=STATE,lastPlayedDimension,alreadySolved".
     */
    Properties readStates(String path) {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(path)) {
            p.load(in);
        } catch (IOException e) {
            // nothing saved yet
        }
        return p;
    }

    public void savePuzzleGameState(Context context, String path, int puzzleID, PuzzleGame.PuzzleGameState state,
                                    int lastPlayedDimension, boolean alreadySolved) {
        Properties p = readStates(path);
        p.setProperty("" + puzzleID, state + "," + lastPlayedDimension + "," + alreadySolved);
        // Solving a puzzle opens the next one.
        if (state == PuzzleGame.PuzzleGameState.SOLVED && puzzleID + 1 < listOfPuzzleGames.size()
                && listOfPuzzleGames.get(puzzleID + 1).puzzleGameState == PuzzleGame.PuzzleGameState.LOCKED) {
            listOfPuzzleGames.get(puzzleID + 1).puzzleGameState = PuzzleGame.PuzzleGameState.NONE;
            p.setProperty("" + (puzzleID + 1), "NONE,0,false");
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            p.store(out, null);
        } catch (IOException e) {
            Log.e("PUZZLE_LOGIC", "saving puzzle states failed", e);
        }
    }

    public void setEnergyChangedListener(IEnergyChanged listener) {
        energyChangedListener = listener;
    }

    public void decrementEnergy() {
        editor.putInt("energyCounter", --energyCounter).apply();
        // The header starts the countdown first, so the alarm is set from where it is.
        if (energyChangedListener != null)
            energyChangedListener.onEnergyChanged(false);
        startNotifications(this);
    }

    /**
     * Runs the one refill countdown from millis, or on from where it really is while one runs, since
     * timerCounter follows it only on whole-second ticks: each MAX_WAIT_PERIOD adds a point until
     * energy is full.
     */
    public void resetTimer(long millis, final TextView txtTimer, final TextView txtEnergy) {
        if (energyTimer != null)
            energyTimer.cancel();
        if (timerEnd > 0 && energyCounter < MAX_ENERGY)
            millis = timerEnd - SystemClock.elapsedRealtime();
        timerEnd = energyCounter < MAX_ENERGY ? SystemClock.elapsedRealtime() + millis : 0;
        // Energy may have been refilled elsewhere (an invite), so it is shown and stored here too.
        txtEnergy.setText(energyCounter + "/" + MAX_ENERGY);
        editor.putInt("energyCounter", energyCounter).putLong("timerCounter", timerCounter = millis).apply();
        showTime(txtTimer, millis);
        if (energyCounter >= MAX_ENERGY)
            return;
        // Counted to timerEnd, so the time the texts above take is not added to it.
        energyTimer = new CountDownTimer(timerEnd - SystemClock.elapsedRealtime(), 1000) {
            @Override
            public void onTick(long left) {
                editor.putLong("timerCounter", timerCounter = left).apply();
                showTime(txtTimer, left);
            }

            @Override
            public void onFinish() {
                energyCounter = Math.min(energyCounter + 1, MAX_ENERGY);
                // The next point comes one MAX_WAIT_PERIOD after this one.
                timerEnd += MAX_WAIT_PERIOD;
                resetTimer(MAX_WAIT_PERIOD, txtTimer, txtEnergy);
                if (energyChangedListener != null)
                    energyChangedListener.onEnergyChanged(true);
            }
        }.start();
    }

    static void showTime(TextView txtTimer, long millis) {
        long s = (millis + 999) / 1000;
        txtTimer.setText(String.format("%02d:%02d", s / 60, s % 60));
    }

    /**
     * Sets (or moves) the full-energy alarm to the moment energy will be full.
     */
    public static void startNotifications(Context context) {
        if (energyCounter < MAX_ENERGY) {
            new AlarmService(context).startAlarm("com.action.full.energy",
                    (MAX_ENERGY - energyCounter - 1) * MAX_WAIT_PERIOD + timerCounter);
            editor.putBoolean("fullEnergyNotificationAlreadyStarted", true).putInt("reminderNotificationsCounter", 0).apply();
        }
    }

    public void startActivityTransitionTimer() {
        handler.postDelayed(toBackground, 2000);
    }

    public void stopActivityTransitionTimer() {
        handler.removeCallbacks(toBackground);
        isInBackground = false;
    }

    public void playSound(int code) {
        if (soundOn)
            soundPool.play(sounds.get(code), 1, 1, 1, 0, 1);
    }

    public void setSoundImage(ImageView img) {
        img.setImageResource(soundOn ? R.drawable.sound_on : R.drawable.sound_off);
    }

    /**
     * Tiles bg1..bg5 over the root; change moves to the next one and remembers it.
     */
    public void loadTiledBackground(View root, boolean change) {
        int bg = prefs.getInt("background", 1);
        if (change)
            editor.putInt("background", bg = bg % 5 + 1).apply();
        if (background == null || change)
            background = BitmapFactory.decodeResource(getResources(), drawable("bg" + bg));
        BitmapDrawable d = new BitmapDrawable(getResources(), background);
        d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        root.setBackgroundDrawable(d);
    }

    public Bitmap getPuzzlePreviewBitmap() {
        if (puzzleGameImage != null && !puzzleGameImage.isRecycled())
            return puzzleGameImage;
        int dim = prefs.getInt("previewImageDim", screenWidth);
        return ScalingPhotos.readImage(this, prefs.getInt("puzzleGameResourceID", 0), dim, dim);
    }
}
