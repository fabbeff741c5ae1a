package com.welvilix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.welvilix.enums.Type;

/**
 * One piece of the puzzle. Sides are numbered top 0, right 1, bottom 2, left 3; a tab is 1 when it
 * sticks out, 0 when it is cut in and -1 on the board's border (flat).
 * The masks (res/raw/mask_64_*) are drawn in one orientation, then turned clockwise at load time:
 * corner: the top-left corner, digits for the right and bottom sides; edge: a piece of the top
 * border, digits for right, bottom, left; full: digits for top, right, bottom, left.
 * Each mask is 64 + 2 * 10 pixels: the body with Difficulty.EASY.getOffset() of room for the tabs.
 */
public class Piece {

	public interface PieceSnaped {
		void onPieceSnaped();
	}

	public static PieceSnaped pieceSnapedEvent;

	/** Place in the grid. */
	public int row, col;
	public int[] tabs = new int[4];
	public Type type;
	public String maskName;
	/** Top-left corner of the piece's cell (tabs excluded), now and in place, in view pixels. */
	public int x, y, targetX, targetY;
	public boolean inPlace;
	public Bitmap bitmap;

	Piece(int row, int col) {
		this.row = row;
		this.col = col;
	}

	/** Cuts the piece from the image scaled to the board, with puzzle.off of room around its cell. */
	void cut(Context c, Bitmap image, Puzzle puzzle) {
		int flat = 0, turns = 0, size = puzzle.cell + 2 * puzzle.off;
		for (int t : tabs)
			if (t < 0)
				flat++;
		type = flat == 2 ? Type.CORNER : flat == 1 ? Type.EDGE : Type.FULL;
		// quarter turns that bring the mask's flat top (and left, for a corner) to the board's border
		if (flat > 0)
			while (tabs[turns] >= 0 || type == Type.CORNER && tabs[(turns + 3) % 4] >= 0)
				turns++;
		maskName = "mask_" + puzzle.difficulty.pieceSize() + "_" + type.name().toLowerCase();
		for (int s = type == Type.FULL ? 0 : 1; s <= (type == Type.CORNER ? 2 : 3); s++)
			maskName += "_" + tabs[(s + turns) % 4];
		targetX = puzzle.left + col * puzzle.cell;
		targetY = puzzle.top + row * puzzle.cell;

		bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(image, puzzle.off - col * puzzle.cell, puzzle.off - row * puzzle.cell, null);
		Bitmap mask = BitmapFactory.decodeResource(c.getResources(),
				c.getResources().getIdentifier(maskName, "raw", c.getPackageName()));
		Matrix m = new Matrix();
		m.setRotate(90 * turns, mask.getWidth() / 2f, mask.getHeight() / 2f);
		m.postScale(size / (float) mask.getWidth(), size / (float) mask.getHeight());
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, m, p);
		mask.recycle();
	}
}
