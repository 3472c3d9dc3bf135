/*
 * Moves a fleet across its containing location each tick and decides what other fleets can see of
 * it. advance first lets non-player fleets choose a target through updateBehaviour. It then steps
 * toward the interaction target's current position or the move destination, at burn level times
 * SPEED_PER_BURN, and stops at edge contact with a target. Visibility compares the edge-to-edge
 * distance with the observer's modified sensor range; both the pursuit check and render use it.
 * addShip adds ships and resizes the fleet's map radius.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.FleetDetectionRing;
import com.fs.starfarer.campaign.util.UIIndicatorV2;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.loading.ShipSpecRegistry;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.Person;

import java.awt.Color;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A fleet on the campaign map: its ships, its cargo, its commander, where it is heading and, for
 * the fleets the player meets, its behaviour. It travels at its burn level, its slowest ship's. A
 * hostile fleet goes after the player's fleet once its sensors pick that up, and otherwise patrols
 * around where it started. Each fleet shows an indicator ring, and the others their sensor range
 * as it faces the player (FleetDetectionRing).
 */
public class CampaignFleet extends BaseCampaignEntity implements CampaignFleetAPI {

	/** Map units per second for each burn level. */
	public static final float SPEED_PER_BURN = 20f;
	/** The range at which a fleet's sensors pick up another, before modifiers, unless set otherwise. */
	public static final float BASE_SENSOR_RANGE = 1200f;
	/** How far from its home a patrolling fleet goes. */
	public static final float PATROL_RANGE = 700f;

	/**
	 * Indicator colors; a fleet that is neither the player's nor hostile gets a third, fixed color
	 * in getIndicator.
	 */
	public static final Color PLAYER_COLOR = new Color(110, 230, 140, 255);
	public static final Color HOSTILE_COLOR = new Color(255, 90, 80, 255);

	private boolean playerFleet;
	private boolean hostile;
	private String factionId;
	private Person commander;
	private FleetData fleetData = new FleetData(this);
	private CargoData cargo = new CargoData(false);
	private MutableFleetStats stats = new MutableFleetStats();
	/**
	 * The setters keep only one of moveDestination and interactionTarget set; advance prefers the
	 * target if both are present.
	 */
	private Vector2f moveDestination;
	private BaseCampaignEntity interactionTarget;
	/**
	 * Patrol center. It starts at the origin, and getHome returns this same vector, so callers
	 * move it in place.
	 */
	private Vector2f home = new Vector2f();
	/**
	 * Heading in degrees, as passed to glRotatef; it changes only while the fleet travels a full
	 * step.
	 */
	private float facing = 90f;
	/**
	 * Base range, before the stats' sensor modifier is applied.
	 */
	private float sensorRange = BASE_SENSOR_RANGE;

	/**
	 * Made on first use and not saved.
	 */
	private transient UIIndicatorV2 indicator;
	private transient FleetDetectionRing detectionRing;

	public CampaignFleet(String id, String name, String factionId, boolean playerFleet) {
		// The radius starts at 20 until a ship is added and updateRadius runs.
		super(id, name, 20f);
		this.factionId = factionId;
		this.playerFleet = playerFleet;
		// Links the cargo to this fleet's data.
		cargo.setFleetData(fleetData);
		// Faction and the fleet flag are stored in memory so they can be read from there.
		memory.set("$faction", factionId);
		memory.set("$isFleet", true);
	}

	/** Adds a ship of a variant, named from the ship name lists with the prefix. */
	public FleetMember addShip(String variantId, String prefix) {
		HullVariantSpec variant = ShipSpecRegistry.getVariant(variantId);
		// Passes 0 for the player's fleet and 1 for any other.
		FleetMember member = new FleetMember(playerFleet ? 0 : 1, variant, FleetMemberType.SHIP);
		member.setShipName(ShipNameStore.generateMemberName(member, prefix));
		// Uses the current commander; setCommander later updates every member.
		member.setFleetCommander(commander);
		fleetData.addFleetMember(member);
		// The radius follows fleet points after each added ship.
		updateRadius();
		return member;
	}

	/** The fleet's size on the map grows with its fleet points. */
	public void updateRadius() {
		// Grows with the square root: 100 fleet points give 15 + 4 × 10 = 55, and 400 give 95.
		radius = 15f + 4f * (float) Math.sqrt(fleetData.getFleetPointsUsedTotal());
	}

	public boolean isPlayerFleet() {
		return playerFleet;
	}

	public boolean isHostile() {
		return hostile;
	}

	public void setHostile(boolean hostile) {
		this.hostile = hostile;
		// Mirrored into memory as $hostile; updateBehaviour chases only while hostile is true.
		memory.set("$hostile", hostile);
	}

	public String getFactionId() {
		return factionId;
	}

	public Person getCommander() {
		return commander;
	}

	public void setCommander(Person commander) {
		this.commander = commander;
		for (FleetMember member : fleetData.getMembers()) member.setFleetCommander(commander);
	}

	public FleetData getFleetData() {
		return fleetData;
	}

	public CargoData getCargo() {
		return cargo;
	}

	/** The fleet's travel figures. */
	public FleetLogistics getLogistics() {
		// Returns a new FleetLogistics on each call.
		return new FleetLogistics(this);
	}

	/** The fleet's members (those of its fleet data). */
	public List<FleetMember> getMembers() {
		return fleetData.getMembers();
	}

	public MutableFleetStats getStats() {
		return stats;
	}

	public boolean isInHyperspaceTransition() {
		return false;
	}

	public Vector2f getHome() {
		return home;
	}

	public float getFacing() {
		return facing;
	}

	/** The fleet's travel speed in map units per second. */
	public float getTravelSpeed() {
		// Burn 9 gives 180 map units per second.
		return fleetData.getBurnLevel() * SPEED_PER_BURN;
	}

	/** Heads for a point, dropping any entity it was heading for. */
	public void setMoveDestination(float x, float y) {
		moveDestination = new Vector2f(x, y);
		interactionTarget = null;
	}

	public Vector2f getMoveDestination() {
		return moveDestination;
	}

	/** Heads for an entity, following it as it moves. */
	public void setInteractionTarget(BaseCampaignEntity target) {
		interactionTarget = target;
		moveDestination = null;
	}

	public BaseCampaignEntity getInteractionTarget() {
		return interactionTarget;
	}

	public void clearMovement() {
		interactionTarget = null;
		moveDestination = null;
		// Also zeroes velocity, so the fleet reads as stopped before the next advance.
		velocity.set(0, 0);
	}

	/** The fleet's sensor range before modifiers. */
	public void setSensorRange(float sensorRange) {
		this.sensorRange = sensorRange;
	}

	/** The range out to which this fleet's sensors pick up the other fleet. */
	public float getMaxSensorRangeToDetect(CampaignFleet other) {
		// The base range passed through the fleet's sensor range modifier.
		return stats.getSensorRangeMod().computeEffective(sensorRange);
	}

	/**
	 * How much of this fleet the other one can make out: nothing beyond the other's sensor range
	 * (measured edge to edge), its composition within half of it, a contact in between.
	 */
	public VisibilityLevel getVisibilityLevelTo(CampaignFleet other) {
		// Null or the fleet itself sees everything.
		if (other == null || other == this) return VisibilityLevel.COMPOSITION_DETAILS;
		// Fleets in different locations never see each other.
		if (other.getContainingLocation() != getContainingLocation()) return VisibilityLevel.NONE;
		// Measured edge to edge: centers 1000 apart with radii 20 and 30 give 950.
		float dist = Utils.getDistance(location, other.getLocation()) - radius - other.getRadius();
		float range = other.getMaxSensorRangeToDetect(this);
		if (dist > range) return VisibilityLevel.NONE;
		// With a range of 1200, 950 is past half (600), so it is a contact; 500 would show the
		// composition.
		if (dist > range * 0.5f) return VisibilityLevel.SENSOR_CONTACT;
		return VisibilityLevel.COMPOSITION_DETAILS;
	}

	/** Whether this fleet's sensors pick up the other fleet. */
	public boolean canSee(CampaignFleet other) {
		// Asks how visible the other fleet is to this one, which uses this fleet's sensor range.
		return other.getVisibilityLevelTo(this) != VisibilityLevel.NONE;
	}

	public UIIndicatorV2 getIndicator() {
		if (indicator == null) {
			indicator = new UIIndicatorV2(this);
			// The color is fixed from playerFleet and hostile as they stand when the indicator is
			// first made.
			indicator.setStyle(playerFleet ? PLAYER_COLOR : (hostile ? HOSTILE_COLOR : new Color(200, 200, 120, 255)), null, 0);
		}
		return indicator;
	}

	public FleetDetectionRing getDetectionRing() {
		if (detectionRing == null) detectionRing = new FleetDetectionRing(this);
		return detectionRing;
	}

	public void advance(float amount, float days) {
		// The player's fleet is steered only through its setters; other fleets choose targets
		// before moving.
		if (!playerFleet) updateBehaviour();
		// A target's location is read every tick, so the fleet follows it as it moves.
		Vector2f dest = interactionTarget != null ? interactionTarget.getLocation() : moveDestination;
		// Velocity is reset each tick and set again only when the fleet travels a full step.
		velocity.set(0, 0);
		if (dest != null) {
			float dx = dest.x - location.x, dy = dest.y - location.y;
			float dist = (float) Math.sqrt(dx * dx + dy * dy);
			// Distance for this tick: speed 100 and amount 0.5 give 50.
			float step = getTravelSpeed() * amount;
			// A target counts as reached at edge contact; a point counts as reached at the point
			// itself.
			float stopAt = interactionTarget != null ? interactionTarget.getRadius() + radius : 0f;
			// Arrival: with stopAt 50 and dist 90, the remaining 40 fits in a step of 50, so the
			// fleet moves exactly 40 and stops touching the target.
			if (dist - stopAt <= step) {
				// Already touching, or already on the point: no move, and the dist > 0 check
				// avoids a division by zero.
				if (dist > stopAt && dist > 0) {
					location.x += dx / dist * (dist - stopAt);
					location.y += dy / dist * (dist - stopAt);
				}
				// Clearing only the point leaves any target in place, so the fleet keeps following
				// it.
				moveDestination = null;
			} else {
				location.x += dx / dist * step;
				location.y += dy / dist * step;
				// Skipped when amount is 0, so a paused tick leaves velocity at zero.
				if (amount > 0) velocity.set(dx / dist * getTravelSpeed(), dy / dist * getTravelSpeed());
				facing = Utils.getAngle(new Vector2f(dx, dy));
			}
		}
		// the ring and the indicator load their textures when first drawn
		if (indicator != null) indicator.advance(amount);
		if (detectionRing != null) detectionRing.advance(amount);
	}

	/**
	 * A hostile fleet goes after the player's fleet while it sees it (unless told to leave it alone
	 * for a while, $ignorePlayer); otherwise it patrols around its home.
	 */
	private void updateBehaviour() {
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		// Pursuit needs all of these: hostile set, a player fleet in the same location, sensor
		// contact and no $ignorePlayer flag.
		if (hostile && player != null && player.getContainingLocation() == getContainingLocation()
				&& canSee(player) && !memory.getBoolean("$ignorePlayer")) {
			// Replaces any patrol point, because setInteractionTarget clears moveDestination.
			setInteractionTarget(player);
			return;
		}
		// Losing contact drops the chase, and the fleet goes back to patrolling.
		if (interactionTarget != null) interactionTarget = null;
		// A new patrol point is picked only after the old one has been reached or cleared.
		if (moveDestination == null) {
			double a = Math.random() * Math.PI * 2;
			float r = (float) Math.random() * PATROL_RANGE;
			// Random angle and a radius uniform between 0 and 700 around home.
			moveDestination = new Vector2f(home.x + (float) Math.cos(a) * r, home.y + (float) Math.sin(a) * r);
		}
	}

	/**
	 * The fleet's icon (a chevron along its heading), its indicator ring and, for the others, their
	 * sensor range facing the player. A fleet the player's sensors do not pick up is not drawn.
	 */
	public void render(float alphaMult) {
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		if (!playerFleet) {
			// The ring is drawn even for fleets the player cannot see.
			getDetectionRing().render(alphaMult);
			// Hidden when the player's sensors would give no contact; the player's own fleet
			// always draws.
			if (player != null && getVisibilityLevelTo(player) == VisibilityLevel.NONE) return;
		}
		Color c = getIndicator().getColor();
		// The icon is drawn untextured and alpha-blended.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glPushMatrix();
		GL11.glTranslatef(location.x, location.y, 0);
		GL11.glRotatef(facing, 0, 0, 1);
		// The icon size scales with the radius: a radius of 55 gives 44.
		float s = radius * 0.8f;
		// Alpha comes from alphaMult: 0.5 gives 127.
		GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) (255 * alphaMult));
		GL11.glBegin(GL11.GL_TRIANGLES);
		// Two triangles share the tip and a notch at -0.3 s, forming a chevron along +x that the
		// rotation turns to the fleet's facing.
		GL11.glVertex2f(s, 0);
		GL11.glVertex2f(-s * 0.7f, s * 0.6f);
		GL11.glVertex2f(-s * 0.3f, 0);
		GL11.glVertex2f(s, 0);
		GL11.glVertex2f(-s * 0.3f, 0);
		GL11.glVertex2f(-s * 0.7f, -s * 0.6f);
		GL11.glEnd();
		// Restores the matrix so the indicator draws in map coordinates.
		GL11.glPopMatrix();
		getIndicator().render(location.x, location.y, alphaMult);
	}
}
