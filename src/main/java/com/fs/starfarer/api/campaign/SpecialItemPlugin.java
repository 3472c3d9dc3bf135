/*
 * Special item behaviour that receives its id and the cargo stack it belongs to.
 */
package com.fs.starfarer.api.campaign;

/**
 * The behaviour of a special item, made from the class its spec names.
 */
public interface SpecialItemPlugin {
	void setId(String id);
	void init(CargoStackAPI stack);
}
