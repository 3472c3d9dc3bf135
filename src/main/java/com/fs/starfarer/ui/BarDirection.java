/*
 * The two directions a bar can fill in.
 */
package com.fs.starfarer.ui;

/**
 * The way a bar fills.
 */
public enum BarDirection {
	LEFT_TO_RIGHT, RIGHT_TO_LEFT
}
