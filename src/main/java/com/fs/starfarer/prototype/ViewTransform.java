/*
 * Maps between world coordinates and a view region. The view's origin, size and the
 * source-to-target scale ratio are fixed at construction, and centerAt can move the origin. The
 * view Y axis is flipped relative to world Y. intersectsCircle tests whether a circle's bounding
 * box overlaps the current view rectangle.
 */
package com.fs.starfarer.prototype;

import org.lwjgl.util.vector.Vector2f;

public class ViewTransform {

	private Vector2f sourceOrigin = new Vector2f();
	private Vector2f sourceSize = new Vector2f();	
	
	private Vector2f viewOrigin = new Vector2f();
	private Vector2f targetSize = new Vector2f();	
	
	private Vector2f scale = new Vector2f();
	
	public ViewTransform(float sourceX, float sourceY, float sourceWidth, float sourceHeight,
						float viewX, float viewY, float targetWidth, float targetHeight) {
		this.sourceOrigin.x = sourceX;
		this.sourceOrigin.y = sourceY;
		this.sourceSize.x = sourceWidth;
		this.sourceSize.y = sourceHeight;
		
		this.viewOrigin.x = viewX;
		this.viewOrigin.y = viewY;
		this.targetSize.x = targetWidth;
		this.targetSize.y = targetHeight;
		
		// Scale is source size over target size; a source of 100 and a target of 200 give 0.5.
		scale.x = sourceSize.x / targetSize.x;
		scale.y = sourceSize.y / targetSize.y;
		
	}
	
	public float toViewX(float worldX) {
		return (worldX - viewOrigin.x) * scale.x;
	}
	public float toViewY(float worldY) {
		// Flips Y: with that 0.5 scale and origin 0, world y 100 becomes 100 - 50 = 50.
		return sourceSize.y - ((worldY - viewOrigin.y) * scale.y);
	}
	
	public float toWorldX(int viewX) {
		return ((viewX - sourceOrigin.x) * 1f / scale.x) + viewOrigin.x; 
	}
	public float toWorldY(int viewY) {
		// With the same values, a view y of 100 gives 200 - 200 + 0 = 0.
		return targetSize.y - ((viewY - sourceOrigin.y) * 1f / scale.y) + viewOrigin.y; 
	}
	
	public float scaleX(float worldWidth) {
		return worldWidth * scale.x; 
	}
	public float scaleY(float worldHeight) {
		return worldHeight * scale.y; 
	}
	
	public void centerAt(float worldX, float worldY) {
		// Places the origin so the given world point sits at the middle of a targetSize region.
		this.viewOrigin.x = worldX - targetSize.x / 2f;
		this.viewOrigin.y = worldY - targetSize.y / 2f;
	}
	
	public boolean intersectsCircle(float worldX, float worldY, float radius) {
		// Compares the circle's bounding square against the view rectangle, so corner cases near
		// the rectangle's corners count as intersecting.
		if (worldX + radius >= viewOrigin.x &&
			worldX - radius <= viewOrigin.x + targetSize.x &&
			worldY + radius >= viewOrigin.y &&
			worldY - radius <= viewOrigin.y + targetSize.y) {
				return true;
		}
		return false;
	}
	
	public static void main(String[] args) {
		
		// With scale 0.5 this prints 50, 50, 200 and 0.
		ViewTransform tx = new ViewTransform(0, 0, 100, 100, 0, 0, 200, 200);
		
		System.out.println(tx.toViewX(100));
		System.out.println(tx.toViewY(100));
		System.out.println(tx.toWorldX(100));
		System.out.println(tx.toWorldY(100));
	}
}
