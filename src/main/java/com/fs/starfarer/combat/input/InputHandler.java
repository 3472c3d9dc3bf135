/*
 * Contract for handlers notified at batch start and given input events.
 */
package com.fs.starfarer.combat.input;

import com.fs.starfarer.util.input.InputEventList;

public interface InputHandler {
	void onBatchStart(CombatMap map);
	void processEvents(float amount, InputEventList events);
}
