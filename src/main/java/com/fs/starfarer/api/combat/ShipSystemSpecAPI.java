/*
 * Read-only system data: its id, name, the lengths of its three phases and whether it toggles. It
 * holds nothing that differs from ship to ship.
 */
package com.fs.starfarer.api.combat;

/**
 * The data of a ship system, shared by every ship that has it.
 */
public interface ShipSystemSpecAPI {
	String getId();
	String getName();
	/** Seconds of charge-up, activity and charge-down. */
	float getIn();
	float getActive();
	float getOut();
	/** True when the system stays on until it is switched off again. */
	boolean isToggle();
}
