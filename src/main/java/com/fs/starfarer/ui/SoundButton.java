/*
 * Holds the three sound ids a button can play and plays them through SoundPlayer.playUi with both
 * extra arguments set to 1. Subclasses call the two protected play methods from their input
 * handling.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.audio.SoundPlayer;

/**
 * The sounds of a button: one when the mouse comes over it, one when it is pressed and one when it is pressed while
 * disabled. They start as the interface's usual button sounds; null plays nothing.
 */
public abstract class SoundButton extends BaseUIComponent {

	private String mouseOverSound = "ui_button_mouseover";
	private String buttonPressedSound = "ui_button_pressed";
	private String buttonDisabledPressedSound = "ui_button_disabled_pressed";

	public void setMouseOverSound(String mouseOverSound) {
		this.mouseOverSound = mouseOverSound;
	}

	public void setButtonPressedSound(String buttonPressedSound) {
		this.buttonPressedSound = buttonPressedSound;
	}

	public void setButtonDisabledPressedSound(String buttonDisabledPressedSound) {
		this.buttonDisabledPressedSound = buttonDisabledPressedSound;
	}

	protected void playMouseOverSound() {
		play(mouseOverSound);
	}

	protected void playPressedSound(boolean enabled) {
		// The enabled flag is the button's state at the moment of the press, so a press on a
		// disabled button still gives audible feedback through its own sound.
		play(enabled ? buttonPressedSound : buttonDisabledPressedSound);
	}

	private static void play(String soundId) {
		if (soundId != null) SoundPlayer.playUi(soundId, 1f, 1f);
	}
}
