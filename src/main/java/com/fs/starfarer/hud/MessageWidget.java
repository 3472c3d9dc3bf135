package com.fs.starfarer.hud;

/**
 * The area of the combat screen where messages about the battle appear.
 */
public class MessageWidget {
}
