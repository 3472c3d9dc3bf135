package com.fs.starfarer.api.campaign;

import java.util.List;

/**
 * A star system: a location around a star.
 */
public interface StarSystemAPI extends LocationAPI {
	/** The system's star, or null. */
	PlanetAPI getStar();
}
