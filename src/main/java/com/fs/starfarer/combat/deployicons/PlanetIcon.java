/*
 * Map icon for a planet that draws the planet spec's icon texture, tinted with the spec's icon
 * color, as a disc sized to the planet's radius. The constructor forces the selection fader fully
 * in and marks the icon interactable. Only renderBase draws anything; the icon and overlay passes
 * are empty. The owner is fixed at 100, the id that CombatTaskDisplay colors as neutral.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.entities.terrain.Planet;

import org.lwjgl.util.vector.Vector2f;

public class PlanetIcon extends BaseFleetIcon
{

	private Planet planet;
	private Sprite planetSprite;
	
	public PlanetIcon(Planet planet)
	{
		this.planet = planet;
		planetSprite = new Sprite(planet.getPlanetSpec().getIconTexture());
		planetSprite.setColor(planet.getPlanetSpec().getIconColor());
		getSelectionFader().forceIn();
		setInteractable(true);
	}
	
	@Override
	public void advance(float amount)
	{
		super.advance(amount);
	}

	public int getOwner()
	{
		return 100;
	}

	public float getRadius(float zoomLevel)
	{
		// The planet's world radius times the given scale; renderBase passes mapScale here.
		return planet.getRadius() * zoomLevel;
	}

	public Object getEntity()
	{
		return planet;
	}

	public Vector2f getLocation()
	{
		return planet.getLocation();
	}

	public void renderBase(boolean ui, float mapScale, float zoomLevel)
	{
		// Diameter in map units, e.g. radius 200 at mapScale 0.05 gives a 20 x 20 sprite.
		float size = getRadius(mapScale) * 2;
		// Fades with both the zoom level and the selection fader, which the constructor forced
		// fully in.
		planetSprite.setAlphaMult(zoomLevel * getSelectionFader().getBrightness());
		planetSprite.setSize(size, size);
		planetSprite.setAngle(0);
		planetSprite.renderAtCenter(planet.getLocation().x * mapScale, planet.getLocation().y * mapScale);
	}

	public void renderIcon(boolean ui, float mapScale, float zoomLevel)
	{
		
	}

	public void renderOverlay(boolean ui, float mapScale, float zoomLevel)
	{
		
	}

}
