/*
 * Holds one system's entities in a single list and steps and draws them by kind. addEntity and
 * setStar register an entity and point its containing location here, and removeEntity undoes both.
 * getEntities filters that one list by runtime type, so getPlanets, getFleets and the jump-point
 * loops all read the same entities. advance and render each make three filtered passes, so
 * entities of one kind are handled together, in the order they were added.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.campaign.fleet.CampaignFleet;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A star system: its star, its planets and the fleets in it, and where it lies in hyperspace.
 */
public class StarSystem implements StarSystemAPI {

	private String id;
	private String name;
	private Vector2f hyperspaceLocation;
	private CampaignPlanet star;
	/**
	 * Every entity in the system, the star included, in the order added; getAllEntities hands out
	 * this same list.
	 */
	private List<BaseCampaignEntity> entities = new ArrayList<BaseCampaignEntity>();

	/**
	 * The entity list starts empty and the star stays null until setStar.
	 */
	public StarSystem(String id, String name, Vector2f hyperspaceLocation) {
		this.id = id;
		this.name = name;
		this.hyperspaceLocation = hyperspaceLocation;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Vector2f getHyperspaceLocation() {
		return hyperspaceLocation;
	}

	public CampaignPlanet getStar() {
		return star;
	}

	public void setStar(CampaignPlanet star) {
		this.star = star;
		// The star is also registered as an ordinary entity, so it is advanced and drawn in the
		// planet pass.
		addEntity(star);
	}

	public void addEntity(BaseCampaignEntity entity) {
		// Duplicates are skipped by equals, but the containing location is set every time, so
		// re-adding an entity points it back here without a second list entry.
		if (!entities.contains(entity)) entities.add(entity);
		entity.setContainingLocation(this);
	}

	public void removeEntity(BaseCampaignEntity entity) {
		entities.remove(entity);
		// Clears the location only if it still points here, so removing an entity already added to
		// another system leaves that system's claim alone.
		if (entity.getContainingLocation() == this) entity.setContainingLocation(null);
	}

	public List<BaseCampaignEntity> getAllEntities() {
		// The live list, not a copy: changes made through it bypass the containing-location
		// bookkeeping of addEntity and removeEntity.
		return entities;
	}

	public <T> List<T> getEntities(Class<T> c) {
		// Builds a new list on each call and keeps list order; isInstance also matches subclasses,
		// so asking for BaseCampaignEntity returns every entity.
		List<T> result = new ArrayList<T>();
		for (BaseCampaignEntity entity : entities) {
			if (c.isInstance(entity)) result.add(c.cast(entity));
		}
		return result;
	}

	public List<CampaignFleet> getFleets() {
		return getEntities(CampaignFleet.class);
	}

	public boolean isHyperspace() {
		return false;
	}

	public List<CampaignPlanet> getPlanets() {
		return getEntities(CampaignPlanet.class);
	}

	public BaseCampaignEntity getEntityById(String id) {
		for (BaseCampaignEntity entity : entities) {
			// Linear scan that returns the first entity whose id equals the argument, or null when
			// none does.
			if (entity.getId().equals(id)) return entity;
		}
		return null;
	}

	/** Advances the entities, planets first so fleets follow where they now are. */
	public void advance(float amount, float days) {
		for (CampaignPlanet planet : getPlanets()) planet.advance(amount, days);
		// Jump points move after planets and before fleets, so a fleet targeting one reads its
		// position after this tick's update.
		for (JumpPoint point : getEntities(JumpPoint.class)) point.advance(amount, days);
		for (CampaignFleet fleet : getFleets()) fleet.advance(amount, days);
	}

	/** Draws the planets and jump points, then the fleets above them. */
	public void render(float alphaMult) {
		// Later passes draw on top, so fleets always overlay planets and jump points.
		for (CampaignPlanet planet : getPlanets()) planet.render(alphaMult);
		for (JumpPoint point : getEntities(JumpPoint.class)) point.render(alphaMult);
		for (CampaignFleet fleet : getFleets()) fleet.render(alphaMult);
	}
}
