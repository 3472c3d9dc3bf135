/*
 * Contract for a ship part bound to a Ship and a weapon slot: it advances with a time multiplier,
 * switches between additive and normal blending, takes a tint and a render order, and is drawn per
 * layer and viewport or through renderUnder.
 */
package com.fs.starfarer.combat.entities.ship.launch;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipParts.Part;
import com.fs.starfarer.loading.specs.WeaponSlot;

import java.awt.Color;

public interface ShipRenderable extends Part {
	void advance(boolean partialUse, Object groupKey, float timeMult);
	void setShip(Ship ship);
	void setAdditiveBlend();
	void setNormalBlend();
	WeaponSlot getSlot();
	float getRenderOrder();
	void render(CombatEngineLayers layer, CombatViewport viewport, float alphaMult);
	void setColor(Color color);
	void renderUnder(float alphaMult);
}
