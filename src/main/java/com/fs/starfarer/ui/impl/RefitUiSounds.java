/*
 * Assigns sound ids to refit-screen buttons and builds the sound id for filling or clearing a
 * weapon slot. Each setter overload loops over its varargs buttons and gives every one the
 * standard mouse-over and press sounds; only the three SoundButton variants also set a
 * disabled-press sound. setWeaponButtonSounds takes its press sound from getSlotFilledSound, which
 * combines the weapon's type and size, and getSlotClearedSound picks a sound from the slot size
 * alone.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.ui.IconButton;
import com.fs.starfarer.ui.SoundButton;
import com.fs.starfarer.ui.TextButton;

public class RefitUiSounds {

	public static void setButtonSounds(TextButton... buttons) {
		for (TextButton button : buttons) {
			button.setMouseOverSound("ui_button_mouseover");
			button.setButtonPressedSound("ui_button_pressed");
		}
	}
	
	public static void setButtonSounds(IconButton... buttons) {
		for (IconButton button : buttons) {
			button.setMouseOverSound("ui_button_mouseover");
			button.setButtonPressedSound("ui_button_pressed");
		}
	}
	
	public static void setButtonSounds(SoundButton... buttons) {
		for (SoundButton button : buttons) {
			button.setMouseOverSound("ui_button_mouseover");
			button.setButtonPressedSound("ui_button_pressed");
			button.setButtonDisabledPressedSound("ui_button_disabled_pressed");
		}
	}
	
	public static void setWeaponButtonSounds(BaseWeaponSpec s, SoundButton... buttons) {
		for (SoundButton button : buttons) {
			button.setMouseOverSound("ui_button_mouseover");
			// getSlotFilledSound runs again for each button, but with the same spec it yields the
			// same id for all of them.
			button.setButtonPressedSound(getSlotFilledSound(s));
			button.setButtonDisabledPressedSound("ui_button_disabled_pressed");
		}
	}
	
	public static void setWeaponSlotButtonSounds(WeaponSlot s, SoundButton... buttons) {
		for (SoundButton button : buttons) {
			button.setMouseOverSound("ui_button_mouseover");
			button.setButtonPressedSound("ui_button_pressed");
			button.setButtonDisabledPressedSound("ui_button_disabled_pressed");
		}
	}

	/**
	 * For example, an ENERGY weapon of MEDIUM size yields "ui_refit_slot_filled_energy_medium".
	 */
	public static String getSlotFilledSound(BaseWeaponSpec s) {
		//The first "switch" appends the weapon type to the base sound name (ballistic for any other type)
		//The second "switch" appends the weapon size needed for the sound
		String slotSound = "ui_refit_slot_filled";
		switch (s.getType()) {
		case BALLISTIC:
			slotSound += "_ballistic";
			break;
		case ENERGY:
			slotSound += "_energy";
			break;
		case MISSILE:
			slotSound += "_missile";
			break;
		default:
			slotSound += "_ballistic";
			break;
		}
		
		switch (s.getSize()) {
		case SMALL:
			slotSound += "_small";
			break;
		case MEDIUM:
			slotSound += "_medium";
			break;
		case LARGE:
			slotSound += "_large";
			break;
		// A size other than the three listed adds no suffix, giving for example
		// "ui_refit_slot_filled_missile".
		default:
			break;
		}
		
		return slotSound;
	}
	
	public static String getSlotClearedSound(WeaponSlot s) {
		switch (s.getSlotSize()) {
		case SMALL:
			return "ui_refit_slot_cleared_small";
		case MEDIUM:
			return "ui_refit_slot_cleared_medium";
		case LARGE:
			return "ui_refit_slot_cleared_large";
		// Callers get null for any other slot size and must handle it before playing the sound.
		default:
			return null;
		}
	}
}
