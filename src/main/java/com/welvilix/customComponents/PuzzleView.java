package com.welvilix.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.welvilix.PlayPuzzleActivity;
import com.welvilix.UIApplication;
import com.welvilix.enums.Difficulty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Draws the board's frame, the pieces in place and the loose pieces over them, and lets a finger
 * drag the loose pieces. A piece dropped within a quarter of a cell of its place snaps there.
 */
public class PuzzleView extends View {

	public static Puzzle puzzle;

	/** Lowest point a piece may be dragged to: the holder's height less the ad banner's. */
	static int maxY;

	Random random = new Random();
	Paint paint = new Paint();
	Piece dragged;
	int dx, dy;

	public PuzzleView(Context context) {
		super(context);
	}

	public static void setScroolLimits(Context context, int holderHeight, int adHeight) {
		maxY = holderHeight - adHeight;
	}

	/** Until the holders are measured, the header and the ad banner are taken as a quarter of the screen. */
	int bottom() {
		return maxY > 0 ? maxY : UIApplication.screenHeight * 3 / 4;
	}

	/** A new game: random tabs, each shared side out on one piece and in on its neighbour. */
	public void loadPuzzle(int dimension, Difficulty difficulty, int puzzleID) {
		puzzle = new Puzzle(dimension, difficulty, puzzleID);
		for (int i = 0; i < dimension * dimension; i++) {
			Piece p = new Piece(i / dimension, i % dimension);
			p.tabs[0] = p.row == 0 ? -1 : 1 - puzzle.pieces.get(i - dimension).tabs[2];
			p.tabs[1] = p.col == dimension - 1 ? -1 : random.nextInt(2);
			p.tabs[2] = p.row == dimension - 1 ? -1 : random.nextInt(2);
			p.tabs[3] = p.col == 0 ? -1 : 1 - puzzle.pieces.get(i - 1).tabs[1];
			puzzle.pieces.add(p);
		}
		puzzle.cut(getContext());
		shuffle();
		Puzzle.puzzleLoadedEvent.onPuzzleLoaded();
	}

	/** Restores a game written by savePuzzle. */
	public void loadPuzzle(String path) {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(path));
			puzzle = new Puzzle(in.readInt(), Difficulty.getEnumFromString(in.readUTF()), in.readInt());
			UIApplication.numOfMoves = in.readInt();
			UIApplication.gameElispedTime = in.readLong();
			for (int i = 0; i < puzzle.dimension * puzzle.dimension; i++) {
				Piece p = new Piece(in.readInt(), in.readInt());
				for (int s = 0; s < 4; s++)
					p.tabs[s] = in.readByte();
				p.x = in.readInt();
				p.y = in.readInt();
				p.inPlace = in.readBoolean();
				puzzle.pieces.add(p);
			}
			in.close();
		} catch (IOException e) {
			Log.e("PUZZLE_LOGIC", "loadPuzzle " + path, e);
			return;
		}
		puzzle.cut(getContext());
		invalidate();
		Puzzle.puzzleLoadedEvent.onPuzzleLoaded();
	}

	/** Writes the game, its moves and its time (taken from the game's chronometer); nothing before a puzzle is loaded. */
	public void savePuzzle(String path) {
		if (puzzle == null)
			return;
		UIApplication.gameElispedTime = SystemClock.elapsedRealtime() - PlayPuzzleActivity.chronometer.getBase();
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(path));
			out.writeInt(puzzle.dimension);
			out.writeUTF(puzzle.difficulty.toString());
			out.writeInt(puzzle.puzzleID);
			out.writeInt(UIApplication.numOfMoves);
			out.writeLong(UIApplication.gameElispedTime);
			for (Piece p : puzzle.pieces) {
				out.writeInt(p.row);
				out.writeInt(p.col);
				for (int t : p.tabs)
					out.writeByte(t);
				out.writeInt(p.x);
				out.writeInt(p.y);
				out.writeBoolean(p.inPlace);
			}
			out.close();
		} catch (IOException e) {
			Log.e("PUZZLE_LOGIC", "savePuzzle " + path, e);
		}
	}

	/** Puts every loose piece in place, one snap event each, so the last one ends the game. */
	public void solve() {
		for (Piece p : puzzle.pieces)
			if (!p.inPlace)
				snap(p);
		invalidate();
	}

	/** Scatters all the pieces, loose, over the view. */
	public void shuffle() {
		for (Piece p : puzzle.pieces) {
			p.inPlace = false;
			p.x = random.nextInt(UIApplication.screenWidth - puzzle.cell + 1);
			p.y = random.nextInt(bottom() - puzzle.cell + 1);
		}
		invalidate();
	}

	public void freePuzzleResources() {
		for (Piece p : puzzle.pieces)
			p.bitmap.recycle();
		puzzle = null;
	}

	void snap(Piece p) {
		p.x = p.targetX;
		p.y = p.targetY;
		p.inPlace = true;
		Piece.pieceSnapedEvent.onPieceSnaped();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (puzzle == null)
			return;
		int side = puzzle.cell * puzzle.dimension;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x40000000);
		canvas.drawRect(puzzle.left, puzzle.top, puzzle.left + side, puzzle.top + side, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0xC0FFFFFF);
		canvas.drawRect(puzzle.left, puzzle.top, puzzle.left + side, puzzle.top + side, paint);
		for (int pass = 0; pass < 2; pass++)
			for (Piece p : puzzle.pieces)
				if (p.inPlace == (pass == 0))
					canvas.drawBitmap(p.bitmap, p.x - puzzle.off, p.y - puzzle.off, null);
	}

	/** Down picks the topmost loose piece under the finger, move drags it, up drops it: one move. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int ex = (int) event.getX(), ey = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragged = null;
			for (int i = puzzle.pieces.size() - 1; i >= 0 && dragged == null; i--) {
				Piece p = puzzle.pieces.get(i);
				if (!p.inPlace && ex >= p.x && ex < p.x + puzzle.cell && ey >= p.y && ey < p.y + puzzle.cell)
					dragged = p;
			}
			if (dragged != null) {
				puzzle.pieces.remove(dragged);
				puzzle.pieces.add(dragged);
				dx = ex - dragged.x;
				dy = ey - dragged.y;
			}
		} else if (dragged != null && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP)) {
			dragged.x = Math.max(0, Math.min(ex - dx, UIApplication.screenWidth - puzzle.cell));
			dragged.y = Math.max(0, Math.min(ey - dy, bottom() - puzzle.cell));
			if (event.getAction() == MotionEvent.ACTION_UP) {
				UIApplication.numOfMoves++;
				if (Math.abs(dragged.x - dragged.targetX) <= puzzle.cell / 4 && Math.abs(dragged.y - dragged.targetY) <= puzzle.cell / 4)
					snap(dragged);
				dragged = null;
			}
		}
		invalidate();
		return true;
	}
}
