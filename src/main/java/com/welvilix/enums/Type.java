/*
 * Three constants with no fields or methods: CORNER, EDGE, FULL.
 */
package com.welvilix.enums;

public enum Type {
	CORNER,
    EDGE,
    FULL;
}
