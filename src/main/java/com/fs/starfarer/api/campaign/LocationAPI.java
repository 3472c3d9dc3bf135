/*
 * Location contract that finds its entities by class, lists its planets and says whether it is
 * hyperspace.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

/**
 * A place in the sector that holds entities, such as a star system.
 */
public interface LocationAPI {
	String getId();
	String getName();
	/** The entities here that are instances of the class. */
	<T> List<T> getEntities(Class<T> c);
	/** Whether this is hyperspace rather than a star system. */
	boolean isHyperspace();
	List<? extends PlanetAPI> getPlanets();
}
