/*
 * Extends the common campaign entity with a list of jump destinations, anchor flags and an entity
 * that shows where the jump leads. It animates only a phase counter, which drives how it is drawn.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A jump point in a star system, drawn as a pulsing ring: a fleet that reaches it may jump to its destinations, the
 * jump points of other systems.
 */
public class JumpPoint extends BaseCampaignEntity implements JumpPointAPI {

	private static final Color COLOR = new Color(120, 200, 255, 200);

	private List<JumpDestination> destinations = new ArrayList<JumpDestination>();
	private boolean starAnchor = false;
	private boolean gasGiantAnchor = false;
	/**
	 * SectorBuilder sets this to the star of the first destination system it links.
	 */
	private SectorEntityToken destinationVisualEntity;
	private float phase = 0f;

	public JumpPoint(String id, String name, float radius) {
		super(id, name, radius);
	}

	public List<JumpDestination> getDestinations() {
		return destinations;
	}

	public void addDestination(JumpDestination destination) {
		destinations.add(destination);
	}

	public boolean isStarAnchor() {
		return starAnchor;
	}

	public void setStarAnchor(boolean starAnchor) {
		this.starAnchor = starAnchor;
	}

	public boolean isGasGiantAnchor() {
		return gasGiantAnchor;
	}

	public SectorEntityToken getDestinationVisualEntity() {
		return destinationVisualEntity;
	}

	public void setDestinationVisualEntity(SectorEntityToken destinationVisualEntity) {
		this.destinationVisualEntity = destinationVisualEntity;
	}

	public void advance(float amount, float days) {
		// Advances by the frame's amount, not by campaign days, so the pulse speed does not follow
		// the game's time scale.
		phase += amount;
	}

	public void render(float alphaMult) {
		// The pulse swings between 0.5 and 1.0. It completes one cycle every π units of
		// accumulated amount.
		float pulse = 0.75f + 0.25f * (float) Math.sin(phase * 2f);
		renderCircleOutline(location.x, location.y, radius, COLOR, alphaMult);
		// The inner ring's radius therefore ranges from 0.35 to 0.7 of the outer radius, at 60
		// percent of the outer ring's alpha.
		renderCircleOutline(location.x, location.y, radius * 0.7f * pulse, COLOR, alphaMult * 0.6f);
		// The core is a fixed disc three tenths of the radius wide, more transparent than the
		// rings.
		renderDisc(location.x, location.y, radius * 0.3f, new Color(120, 200, 255, 90), alphaMult);
	}
}
