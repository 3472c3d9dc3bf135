package com.fs.starfarer.combat.ai;

/**
 * A ship AI that carries out the fleet's orders (tasks from the fleet's task manager) rather than
 * only fighting on its own.
 */
public interface Orderable {
}
