/*
 * One shared static Random; giving it a seed makes decal angles repeat.
 */
package com.fs.starfarer.renderers.damage;

import java.util.Random;

/**
 * The random numbers the damage effects draw on (which decal a damaged armor cell gets).
 */
public class DamageRandom {

	public static Random random = new Random();
}
