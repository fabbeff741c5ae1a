package com.welvilix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;

import com.welvilix.UIApplication;
import com.welvilix.enums.Difficulty;

import java.util.ArrayList;

/**
 * One game: the board's place on the view and the pieces cut from UIApplication.puzzleGameImage.
 */
public class Puzzle {

	public interface PuzzleLoaded {
		void onPuzzleLoaded();
	}

	public static PuzzleLoaded puzzleLoadedEvent;

	public int dimension, puzzleID;
	public Difficulty difficulty;
	/** Board's top-left corner and the side of one cell; off is the room for the tabs around a cell. */
	public int left, top, cell, off;
	/** Drawing order: the last piece lies on top. */
	public ArrayList<Piece> pieces = new ArrayList<Piece>();

	/** The board is 90% of the screen width, at most 45% of its height, centred at the top. */
	Puzzle(int dimension, Difficulty difficulty, int puzzleID) {
		this.dimension = dimension;
		this.difficulty = difficulty;
		this.puzzleID = puzzleID;
		cell = Math.min(UIApplication.screenWidth, UIApplication.screenHeight / 2) * 9 / 10 / dimension;
		off = cell * difficulty.getOffset() / difficulty.pieceSize();
		left = (UIApplication.screenWidth - cell * dimension) / 2;
		top = 2 * off;
	}

	void cut(Context c) {
		Bitmap image = Bitmap.createScaledBitmap(UIApplication.puzzleGameImage, cell * dimension, cell * dimension, true);
		for (Piece p : pieces)
			p.cut(c, image, this);
		if (image != UIApplication.puzzleGameImage)
			image.recycle();
	}

	/** Share of the pieces in place: exactly 1 when all are. */
	public float percent_complete() {
		int n = 0;
		for (Piece p : pieces)
			if (p.inPlace)
				n++;
		return n / (float) pieces.size();
	}
}
