package com.fs.starfarer.combat.input;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipFactory;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.List;

public class ShipSpawnerPlugin implements InputHandler {
	private HullVariantSpec variant;
	private float minX;
	private float minY;
	private float spanX, spanY;
	private float spawnInterval = 5f;
	private List<Ship> spawnedShips = new ArrayList<Ship>();
	private float timer = 3f;
	
	public ShipSpawnerPlugin(HullVariantSpec variant, float minX, float minY, float spanX, float spanY) {
		this.variant = variant;
		this.minX = minX;
		this.minY = minY;
		this.spanX = spanX;
		this.spanY = spanY;
	}
	
	/**
	 * The timer starts at 3, so the first check comes about 2 seconds in. While any spawned ship
	 * is alive the method returns early and the timer keeps running. The timer resets only when
	 * all spawned ships have expired or left the battle, or when none exist, and a new wave is
	 * spawned then.
	 */
	public void processEvents(float partialSeconds, InputEventList inputEventList) {
		timer += partialSeconds;
		if (timer > spawnInterval) {
			for (Ship ship : spawnedShips) {
				if (!ship.isExpired() && !ship.wasRemoved()) return;
			}
			
			timer = 0;
			spawnWave();
		}		
	}
	
	/**
	 * Replaces the tracked list with four owner-1 ships facing -90. Each is placed at random in
	 * [minX, minX+spanX) by [minY, minY+spanY).
	 */
	public void spawnWave() {
		spawnedShips.clear();
		
		int count = 4;
		for (int i = 0; i < count; i++) {
			float x = (float) Math.random() * spanX + minX;
			float y = (float) Math.random() * spanY + minY;
			
			Ship ship = ShipFactory.createShip(variant, null, null, null);
			ship.setOwner(1);
			ship.getLocation().set(x, y);
			ship.setFacing(-90f);
			
			CombatEngine.getInstance().addObject(ship);
			
			// The AI is assigned after the ship has been added to the engine.
			ship.setShipAI(ModManager.getInstance().pickShipAIPlugin(null, ship));
			
			spawnedShips.add(ship);
		}
	}

	public void onBatchStart(CombatMap map) {
	}

}
