/*
 * Lets a ship register and drop its firing beams; CombatEngine2 implements it.
 */
package com.fs.starfarer.prototype;

import com.fs.starfarer.prototype.entities.Beam;

/**
 * What a ship needs from the engine it flies in: firing beams are registered with it while they
 * last.
 */
public interface Engine {

	void addBeam(Beam beam);

	void removeBeam(Beam beam);
}
