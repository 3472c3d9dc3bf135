/*
 * Holds the endpoints and energy costs of one ship's beam and draws it as a bundle of jittered
 * textured lines. Ship sets from and to while firing, charges energyCost per unit of elapsed time,
 * and subtracts stopCost once when the beam ends.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.particle.TexturedLine;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Beam{

	public static final float DEFAULT_LENGTH = 300f;

	private Vector2f from=new Vector2f();
	private Vector2f to=new Vector2f();
	private Ship ship;
	private float length = DEFAULT_LENGTH;private float maxLength = 100;
	private float energyCost = 200f;
	private float stopCost = 20f;

	TexturedLine line;

	public Beam(Ship ship){
		this.ship = ship;
		line = new TexturedLine();
		// Colour fades from alpha 20 at the start point to alpha 100 at the end point.
		line.setColorFrom(new Color(255, 70, 70, 20));
		line.setColorTo(new Color(255, 70, 70, 100));
		line.setWidth(7);
	}

	public void renderBeam() {
		float fx=from.x;
		float fy=from.y;
		float tx=to.x;
		float ty=to.y;


		Vector2f dir = Utils.getUnitVector(Utils.getAngle(Vector2f.sub(new Vector2f(tx, ty),
				new Vector2f(fx, fy), new Vector2f())));

		line.preBatch();
		// 24 strokes, each with its own random jitter of up to 1.5 units per axis, overlap to give
		// the beam a flickering thickness.
		for (int i=0; i<24; i++)
		{
			float x1 = (float)Math.random() - .5f;
			float y1 = (float)Math.random() - .5f;

			float offsetAmount = 3.0f;
			float ax = x1 * offsetAmount;
			float ay = y1 * offsetAmount;

			// add a little bit of thickness to the beam via a jitter
			float baseOffsetFrom = 2.0f * (i + 3);

			// Starts are pushed along the beam by 2*(i+3), from 6 units to 52, so the strokes thin
			// out near the ship.
			line.setFrom(fx+ax+dir.x*baseOffsetFrom,fy+ay+dir.y*baseOffsetFrom);

			x1 = (float)Math.random() - .5f;
			y1 = (float)Math.random() - .5f;

			offsetAmount = 3;
			ax = x1 * offsetAmount;
			ay = y1 * offsetAmount;
			line.setTo(tx+ax+dir.x*1,ty+ay+dir.y*1);
			line.renderFixed();
		}
		line.postBatch();

	}

	public Vector2f getFrom() {
		return from;
	}
	/**
	 * Keeps the passed vector itself, not a copy.
	 */
	public void setFrom(Vector2f from) {
		this.from = from;
	}

	public Vector2f getTo() {
		return to;
	}
	public void setTo(Vector2f to) {
		this.to = to;
	}

	public Ship getShip() {
		return ship;
	}
	public float getLength() {
		return length;
	}

	public float getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(float maxLength) {
		this.maxLength = maxLength;
	}

	public float getEnergyCost() {
		return energyCost;
	}

	public void setEnergyCost(float energyCost) {
		this.energyCost = energyCost;
	}

	public float getStopCost() {
		return stopCost;
	}

	public void setStopCost(float stopCost) {
		this.stopCost = stopCost;
	}
}
