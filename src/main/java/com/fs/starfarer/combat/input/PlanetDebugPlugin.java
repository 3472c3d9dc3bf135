/*
 * Debug key handler for tuning planets during combat. It polls the keyboard directly rather than
 * reading the event list, so a held key repeats its action on every call. F1 reloads planet specs
 * and the textures of PLANET_TYPE, F2 reloads the specs only, and the bracket keys shrink or grow
 * planets. Each path swaps every Planet in the engine for a new one built from the old one's
 * properties.
 */
package com.fs.starfarer.combat.input;

import com.fs.graphics.TextureLoader;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.util.input.InputEventList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;

public class PlanetDebugPlugin implements InputHandler {
	public static final String PLANET_TYPE = "frozen1";
	private static Logger LOG = Logger.getLogger(PlanetDebugPlugin.class);
	public void processEvents(float partialSeconds, InputEventList inputEventList) {
    		try {
    			// Only one branch runs per call, checked in the order F1, F2, left bracket, right
    			// bracket.
    			if (Keyboard.isKeyDown(Keyboard.KEY_F1)) {
    				LOG.info("Reloading planets and textures");
    				SpecStore.clearSpecs(PlanetSpec.class);
    				SpecStore.loadPlanetSpecs(null);
    				// With PLANET_TYPE set, only that id's icon and main textures are unloaded and
    				// loaded again.
    				for (String id : SpecStore.getAllIds(PlanetSpec.class)) {
    					if (PLANET_TYPE != null && !id.equals(PLANET_TYPE)) continue;
    					PlanetSpec spec = SpecStore.getSpec(PlanetSpec.class, id);
    					TextureLoader.unloadTexture(spec.getIconTexture());
    					TextureLoader.unloadTexture(spec.getTexture());
    					TextureLoader.loadTexture(spec.getIconTexture(), spec.getIconTexture());
    					TextureLoader.loadTexture(spec.getTexture(), spec.getTexture());
    				}
    				// Copied so the loop does not walk the engine's own list while planets are
    				// removed and added.
    				List<Planet> planets = new ArrayList<Planet>(CombatEngine.getInstance().getObjects().getList(Planet.class));
    				for (Planet planet : planets) {
    					CombatEngine.getInstance().removeObject(planet);
    					// The replacement copies type, radius, gravity, location and angle, so it
    					// is built fresh after the spec reload.
    					Planet planet2 = new Planet(planet.getType(), planet.getRadius(), planet.getGravity(), planet.getLocation());
    					planet2.setAngle(planet.getAngle());
    					CombatEngine.getInstance().addObject(planet2);
    				}
				} else if (Keyboard.isKeyDown(Keyboard.KEY_F2)) {
    				LOG.info("Reloading planets stats ONLY, not textures");
    				SpecStore.clearSpecs(PlanetSpec.class);
    				SpecStore.loadPlanetSpecs(null);
    				List<Planet> planets = new ArrayList<Planet>(CombatEngine.getInstance().getObjects().getList(Planet.class));
    				for (Planet planet : planets) {
    					CombatEngine.getInstance().removeObject(planet);
    					Planet planet2 = new Planet(planet.getType(), planet.getRadius(), planet.getGravity(), planet.getLocation());
    					planet2.setAngle(planet.getAngle());
    					CombatEngine.getInstance().addObject(planet2);
    				}
    			} else if (Keyboard.isKeyDown(Keyboard.KEY_LBRACKET)) {
        			// Radius changes by 2 on each call while the key is held; for example, 256
        			// held for 30 calls with the left bracket becomes 196.
        			scalePlanets(-2f);
        		} else if (Keyboard.isKeyDown(Keyboard.KEY_RBRACKET)) {
        			scalePlanets(2f);
        		}
    		} catch (IOException e) {
    		} catch (JSONException e) {
    		}
    	}

    private void reloadPlanets() {
		List<Planet> planets = new ArrayList<Planet>(CombatEngine.getInstance().getObjects().getList(Planet.class));
		for (Planet planet : planets) {
			CombatEngine.getInstance().removeObject(planet);
		}
		// Places four planets per row: x goes -1500, -500, 500, 1500, and the step to 2500 passes
		// 1500, so x resets and y drops by 1000.
		float x = -1500, y = 0;
		for (String id : SpecStore.getAllIds(PlanetSpec.class)) {
			if (PLANET_TYPE != null && !id.equals(PLANET_TYPE)) continue;
			// Radius and gravity are both 256, following the argument order used where planets are
			// copied.
			Planet planet = new Planet(id, 256, 256, new Vector2f(x, y));
			x += 1000;
			if (x > 1500) {
				y -= 1000;
				x = -1500;
			}
			CombatEngine.getInstance().addObject(planet);
		}

	}

	public void onBatchStart(CombatMap map) {
	}

	private void scalePlanets(float scale) {
		List<Planet> planets = new ArrayList<Planet>(CombatEngine.getInstance().getObjects().getList(Planet.class));
		for (Planet o : planets) {
			CombatEngine.getInstance().removeObject(o);
			Planet newPlanet = new Planet(o.getType(), o.getRadius() + scale, o.getGravity(), o.getLocation());
			newPlanet.setAngle(o.getAngle());
			CombatEngine.getInstance().addObject(newPlanet);
		}
	}
}
