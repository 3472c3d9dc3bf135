/*
 * Hands out one mutable Mod per float key, storing a no-effect figure on the first ask so that
 * later calls with that key share and change the same object.
 */
package com.fs.starfarer.combat.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * Figures about a ship kept by numeric key for what has no stat of its own, such as a reduction of
 * the flux its weapons cost. A key nothing has set gives a figure with no effect.
 */
public class ShipStatistics {

	/** One keyed figure. */
	public static class Mod {
		/** The share by which weapon flux costs are reduced. */
		public float fluxReduction = 0f;
	}

	/** The figures by key. */
	public static class Dynamic {
		/**
		 * Keys are boxed Floats compared with equals, so 0f and -0f are separate keys.
		 */
		private Map<Float, Mod> mods = new HashMap<Float, Mod>();

		/** The figure under the key; a new one, with no effect, for a key not set before. */
		public Mod getMod(float key) {
			Mod mod = mods.get(key);
			if (mod == null) {
				mod = new Mod();
				mods.put(key, mod);
			}
			return mod;
		}
	}

	private Dynamic dynamic = new Dynamic();

	public Dynamic getDynamic() {
		return dynamic;
	}
}
