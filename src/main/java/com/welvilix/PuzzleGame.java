package com.welvilix;

/**
 * Mutable state for one puzzle. Callers assign puzzleGameState and lastPlayedDimension directly,
 * on both the selected game and its list entry.
 */
public class PuzzleGame {

	// Each puzzle entity stores data about it's current state
	public enum PuzzleGameState {
		NONE, SOLVED, LOCKED, PAUSED
	}

	/**
	 * Stores the arguments as given; it does not check for unique IDs or a dimension range.
	 */
	public PuzzleGame(int puzzleID, int puzzleResourceID,
			PuzzleGameState puzzleGameState, int lastPlayedDimension,
			boolean alreadySolved) {

		this.puzzleID = puzzleID;
		this.puzzleResourceID = puzzleResourceID;
		this.puzzleGameState = puzzleGameState;
		this.lastPlayedDimension = lastPlayedDimension;
		this.alreadySolved = alreadySolved;
	}

	/**
	 * Any unique id for a puzzle. Make sure it isnt duplicated !
	 */
	int puzzleID;

	public int puzzleResourceID;

	/**
	 * Current state of the puzzle. Can be NONE, SOLVED, LOCKED or PAUSED (the
	 * user has already started to play this puzzle)
	 */
	PuzzleGameState puzzleGameState;

	/**
	 * The last played puzzle dimension. The user can play the same puzzle with
	 * different dimensions (i.e 4x4 or 5x5 or 6x6 pieces)
	 */
	public int lastPlayedDimension;

	public boolean alreadySolved;
}
