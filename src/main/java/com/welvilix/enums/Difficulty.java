/*
 * Three levels, each mapped to a piece size, an offset and a lowercase name.
 */
package com.welvilix.enums;

public enum Difficulty {
	EASY,
    MEDIUM,
    HARD;
	
	  public int pieceSize()   {
		  return this == EASY ? 64 : this == MEDIUM ? 48 : 32;
	  }

	  public int getOffset() {
		  return this == EASY ? 10 : this == MEDIUM ? 8 : 5;
	  }
	  
	  @Override
	  public String toString() {
		  return this == EASY ? "easy" : this == MEDIUM ? "medium" : "hard";
	  }
	  

	  public static Difficulty getEnumFromString(String e) {
		  // Any other text, including "hard", yields HARD; a null argument throws.
		  return e.equals("easy") ? EASY :  e.equals("medium") ? MEDIUM : HARD;        
	  }
}
