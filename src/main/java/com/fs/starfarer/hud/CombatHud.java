/*
 * Coordinates the HUD parts each frame through four calls. processInput turns key presses into
 * targeting and arc toggling, and advance updates every part and the cursor. renderWorld draws in
 * world coordinates and renderScreen in screen pixels. The player ship and the target ship are the
 * shared state; setPlayerShip and setTargetShip keep the weapon panel, name label, ring, fringe
 * and the ship's own target in step with them. The radar ribbon is cached and rebuilt only when
 * the shown members change.
 */
package com.fs.starfarer.hud;

import com.fs.graphics.TextureLoader;
import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.cursors.SoftwareCursor;
import com.fs.starfarer.overlay.ScanlineOverlay;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.radar.icons.FleetMemberRadarIcon;
import com.fs.starfarer.radar.icons.RadarIcon;
import com.fs.starfarer.radar.icons.TextRadarIcon;
import com.fs.starfarer.radar.render.FrameRenderer;
import com.fs.starfarer.radar.render.RadarRibbonManager;
import com.fs.starfarer.radar.render.RibbonIcon;
import com.fs.starfarer.radar.weapons.WeaponGroupPanel;
import com.fs.starfarer.renderers.BeamRenderer;
import com.fs.starfarer.renderers.HudRenderer;
import com.fs.starfarer.renderers.HullRingRenderer;
import com.fs.starfarer.renderers.WaypointIndicator;
import com.fs.starfarer.renderers.WeaponArcIndicator;
import com.fs.starfarer.renderers.statusbar.ShipStatusBars;
import com.fs.starfarer.title.controls.WeaponGroupPolicy;
import com.fs.starfarer.title.controls.WeaponGroupPolicy.Action;
import com.fs.starfarer.title.controls.WeaponGroupPolicy.ButtonState;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.overlay.StatusOverlay.StatusData;
import com.fs.starfarer.util.ScissorStack;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The combat screen's HUD over the battle. On the screen: the player ship's status (name, hull and flux
 * bars, the ship system's status lines) in the lower left under the weapon panel (the ship's weapons by
 * group, the selected group lit), the radar in the lower right (the battle's ships, fighter wings,
 * objectives and missiles around the player's ship, framed, with both fleets as a ribbon of icons above
 * it) and the small hull and flux bars under damaged ships. In the battle itself: the firing arcs of the
 * selected weapon group (toggled on their key), the player's fighter waypoint, and a ring and a fading
 * fringe on the selected target. The cursor turns red over an enemy ship.
 */
public class CombatHud {

	public static final String FONT = "graphics/fonts/victor14.fnt";
	public static final String SMALL_FONT = "graphics/fonts/victor10.fnt";
	/** The radar's side, in pixels, and how many world units it spans. */
	public static final float RADAR_SIZE = 200f;
	public static final float RADAR_RANGE = 5000f;
	/** How near the cursor an enemy must be to be targeted, beyond its own size. */
	public static final float TARGET_PICK_RANGE = 100f;

	/**
	 * Layout in pixels from the lower left: the status box sits at MARGIN, the weapon panel at
	 * MARGIN*2 + STATUS_HEIGHT = 94, and the system lines at 10 + 74 + 120 + 20 = 224, just above
	 * the 120 px panel.
	 */
	private static final float MARGIN = 10f;
	private static final float STATUS_WIDTH = 220f;
	private static final float STATUS_HEIGHT = 74f;
	private static final float PANEL_WIDTH = 220f;
	private static final float PANEL_HEIGHT = 120f;

	private CombatEngine engine;
	private Ship playerShip;
	private Ship targetShip;
	/**
	 * -1 matches no real group, so the first advance pushes the ship's selected group to the arc
	 * indicator unless the ship itself reports -1.
	 */
	private int selectedGroup = -1;

	private ShipStatusBars statusBars = new ShipStatusBars();
	private RadarRibbonManager radar = new RadarRibbonManager();
	private WeaponArcIndicator arcIndicator;
	private WaypointIndicator waypoint = new WaypointIndicator();
	private FrameRenderer frame = new FrameRenderer();
	private ScanlineOverlay scanlines = new ScanlineOverlay();
	private WeaponGroupPanel weaponPanel = new WeaponGroupPanel();
	/**
	 * Both are null whenever there is no target; setTargetShip makes or drops them together.
	 */
	private HullRingRenderer targetRing = null;
	private BeamFringe targetFringe = null;

	private ProgressBar hullBar;
	private ProgressBar fluxBar;
	private TextLabel nameLabel = new TextLabel("", FONT);
	private TextLabel hullLabel = new TextLabel("HULL", SMALL_FONT);
	private TextLabel fluxLabel = new TextLabel("FLUX", SMALL_FONT);
	private TextLabel statusLabel = new TextLabel("", SMALL_FONT);

	private List<RadarIcon> ribbon = new ArrayList<RadarIcon>();
	/**
	 * The members the ribbon was last built for; null at first, so the first render builds it.
	 */
	private List<CombatFleetManager.DeployedMember> ribbonMembers;

	public CombatHud(CombatEngine engine, ScreenPanel screenPanel, Ship playerShip) {
		this.engine = engine;
		// the textures that the HUD's and the effects' parts look up by path, loaded before they are built
		for (String path : new String[] {"graphics/hud/line4x4.png", "graphics/hud/spotlight_small.png",
				"graphics/hud/grid_small.png", BeamRenderer.BeamStyle.ROUGH.getFringePath(),
				playerShip.getHullStyle().getDamageTexture(), playerShip.getHullStyle().getDamageGlowTexture()}) {
			TextureLoader.loadTexture(path);
		}
		HudRenderer.loadTextures();
		arcIndicator = new WeaponArcIndicator();
		hullBar = new ProgressBar(null, null, null, 6f, STATUS_WIDTH - 60f, ProgressBar.Orientation.HORIZONTAL);
		hullBar.setFillColor(ColorScheme.HULL_COLOR);
		fluxBar = new ProgressBar(null, null, null, 6f, STATUS_WIDTH - 60f, ProgressBar.Orientation.HORIZONTAL);
		fluxBar.setFillColor(ColorScheme.FLUX_COLOR);
		for (TextLabel l : new TextLabel[] {nameLabel, hullLabel, fluxLabel, statusLabel}) {
			l.setColor(ColorScheme.TEXT_COLOR);
			l.setShadowed(true);
		}
		screenPanel.add(weaponPanel).setSize(PANEL_WIDTH, PANEL_HEIGHT).inBL(MARGIN, MARGIN * 2 + STATUS_HEIGHT);
		setPlayerShip(playerShip);
		// Gives the scissor stack the screen size that the radar's clipping rectangle is measured
		// against.
		ScissorStack.setViewport((int) screenPanel.getWidth(), (int) screenPanel.getHeight());
	}

	public void setPlayerShip(Ship ship) {
		playerShip = ship;
		// A null ship only clears the field; the weapon panel and name label keep the previous
		// ship's.
		if (ship == null) return;
		weaponPanel.setShip(ship);
		nameLabel.setText(ship.getName() == null ? ship.getHullSpec().getHullName() : ship.getName());
		// Reset so the next advance re-sends the new ship's selected group to the arc indicator.
		selectedGroup = -1;
	}

	/**
	 * The ship the player has picked: it gets a ring and, briefly, a fringe; the player's ship aims its
	 * warnings at it.
	 */
	public void setTargetShip(Ship ship) {
		// Re-picking the current target returns here, so its ring and fringe are not rebuilt.
		if (ship == targetShip) return;
		targetShip = ship;
		if (playerShip != null) playerShip.setShipTarget(ship);
		if (ship == null) {
			targetRing = null;
			targetFringe = null;
			return;
		}
		targetRing = new HullRingRenderer(ship);
		float size = ship.getCollisionRadius() * 2f;
		// The fringe is square, one collision diameter a side: radius 50 gives 100 by 100, tinted
		// by the owner's colour.
		targetFringe = new BeamFringe(size, size, Utils.getOwnerColor(ship.getOwner()));
	}

	public Ship getTargetShip() {
		return targetShip;
	}

	/**
	 * The HUD's keys: the target key picks the enemy ship under the cursor (or clears the target), the arc
	 * key shows or hides the weapon arcs.
	 */
	public void processInput(InputEventList events, Vector2f mouse) {
		for (InputEvent event : events) {
			// Events another handler consumed are skipped; each key press acts once and is
			// consumed so later handlers ignore it.
			if (event.isConsumed()) continue;
			if (WeaponGroupPolicy.isControlEvent(event, ButtonState.BUTTON_DOWN, Action.TARGET)) {
				// A press with no enemy in reach passes null, which clears the target.
				setTargetShip(findEnemyAt(mouse, TARGET_PICK_RANGE));
				event.consume();
			} else if (WeaponGroupPolicy.isControlEvent(event, ButtonState.BUTTON_DOWN, Action.TOGGLE_WEAPON_ARCS)) {
				arcIndicator.toggleEnabled();
				event.consume();
			}
		}
	}

	/**
	 * The enemy ship (not a hulk) nearest the point within its collision radius plus the range, or null.
	 */
	public Ship findEnemyAt(Vector2f point, float range) {
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		for (Ship ship : engine.getObjects().getList(Ship.class)) {
			// With no player ship every ship is skipped and the result is null.
			if (ship.isHulk() || playerShip == null || ship.getOwner() == playerShip.getOwner()) continue;
			// Distance is measured from the hull's collision circle and is negative inside it.
			// Example: a ship of radius 50 whose centre is 120 units away scores 70, inside
			// TARGET_PICK_RANGE. The smallest score wins, so a large ship's edge can beat a small
			// ship's centre.
			float dist = Utils.getDistance(point, ship.getLocation()) - ship.getCollisionRadius();
			if (dist <= range && dist < bestDist) {
				best = ship;
				bestDist = dist;
			}
		}
		return best;
	}

	public void advance(float amount, Vector2f mouse) {
		// Dropping a dead or removed target first means the rest of the frame and the rendering
		// never use it.
		if (targetShip != null && (targetShip.isHulk() || !engine.isInPlay(targetShip))) setTargetShip(null);

		for (Ship ship : engine.getObjects().getList(Ship.class)) {
			if (ship.isHulk()) {
				statusBars.fadeOutForShip(ship);
			} else if (ship.getHullLevel() < 1f || ship.getFluxLevel() > 0f) {
				statusBars.displayForShip(ship, ship.getHullLevel());
			}
		}
		statusBars.advance(amount);

		radar.advance(amount);
		radar.advanceIcons(amount);

		if (playerShip != null && playerShip.getSelectedGroup() != selectedGroup) {
			selectedGroup = playerShip.getSelectedGroup();
			WeaponGroup group = playerShip.getWeaponGroup(selectedGroup);
			// A group index with no group leaves the arc indicator on its previous group, though
			// selectedGroup has moved on.
			if (group != null) arcIndicator.setPendingGroup(group);
		}
		arcIndicator.advance(amount);
		if (playerShip != null) waypoint.advance(amount);
		if (targetRing != null) targetRing.advance(amount);
		if (targetFringe != null) targetFringe.advance(amount);

		// Range 0 means the cursor must be inside an enemy's collision circle to turn red.
		SoftwareCursor.applyCursor(findEnemyAt(mouse, 0f) != null ? SoftwareCursor.CursorType.RED : SoftwareCursor.CursorType.STANDARD);
	}

	/**
	 * Draws the HUD's parts that lie in the battle, in world units: the weapon arcs, the fighter
	 * waypoint, and the target's ring and fringe.
	 */
	public void renderWorld(CombatViewport viewport) {
		if (playerShip != null && !playerShip.isHulk()) {
			arcIndicator.update();
			waypoint.render(1f);
		}
		if (targetShip != null && targetRing != null) {
			Vector2f loc = targetShip.getLocation();
			// the ring's band reaches 30 units past the hull, fading in over 15 units inside its edge
			float ringLength = Math.max(60f, targetShip.getCollisionRadius() + 30f);
			targetRing.renderRing(targetShip, loc.x, loc.y, 15f, ringLength, Utils.getOwnerColor(targetShip.getOwner()), 0.75f);
			GL11.glPushMatrix();
			GL11.glTranslatef(loc.x, loc.y, 0);
			// The matrix is moved to the ship and turned by facing minus 90, so at a facing of 90
			// the fringe is drawn unrotated; popping restores the matrix for whatever is drawn
			// next.
			GL11.glRotatef(targetShip.getFacing() - 90f, 0, 0, 1);
			targetFringe.render(1f);
			GL11.glPopMatrix();
		}
	}

	/**
	 * Draws the HUD's screen parts, in screen pixels: the bars under damaged ships, the player ship's
	 * status and the radar.
	 */
	public void renderScreen(float width, float height) {
		// Draw order sets the stacking: the bars under ships first, then the status box, scanlines
		// over the weapon panel at a quarter strength, and the radar last.
		statusBars.renderAll(0f, 0f, null);
		renderStatus();
		scanlines.drawOverComponent(weaponPanel.getPosition(), 0.25f);
		// The radar's left edge is RADAR_SIZE plus MARGIN in from the right edge: on a 1920 px
		// screen, x 1710.
		renderRadar(width - RADAR_SIZE - MARGIN, MARGIN);
	}

	private void renderStatus() {
		if (playerShip == null) return;
		float x = MARGIN, y = MARGIN;
		HudRenderer.drawFrame(x, y, x + STATUS_WIDTH, y + STATUS_HEIGHT, 8f, 8f, new Color(0, 20, 40, 160), 1f);
		nameLabel.setPosition(x + 14f, y + STATUS_HEIGHT - 20f);
		nameLabel.render();
		hullLabel.setPosition(x + 14f, y + 30f);
		hullLabel.render();
		// Hull level is floored at 0 so the bar never gets a negative fill; flux is passed as it
		// comes.
		hullBar.render(Math.max(0f, playerShip.getHullLevel()), x + 50f, y + 32f, 1f);
		fluxLabel.setPosition(x + 14f, y + 14f);
		fluxLabel.render();
		fluxBar.render(playerShip.getFluxLevel(), x + 50f, y + 16f, 1f);

		// the ship system's status lines, above the status box
		BaseShipSystem system = playerShip.getSystem();
		if (system == null) return;
		float ly = y + STATUS_HEIGHT + PANEL_HEIGHT + MARGIN * 2;
		for (StatusData data : system.getStatusData()) {
			// One label is reused for every line: its text, colour and position are set before
			// each render.
			statusLabel.setText(data.getTitle() + ": " + data.getText());
			statusLabel.setColor(data.isDebuff() ? ColorScheme.warningColor : ColorScheme.TEXT_COLOR);
			statusLabel.setPosition(x + 4f, ly);
			statusLabel.render();
			// Each line goes one label height above the last, starting at 224 px.
			ly += statusLabel.getHeight();
		}
	}

	/**
	 * The radar: a dark square with the player's ship at its centre and every object with a radar icon
	 * placed around it, clipped to the square and framed; above it, the ribbon of both fleets' ships.
	 */
	private void renderRadar(float x, float y) {
		HudRenderer.drawFrame(x, y, x + RADAR_SIZE, y + RADAR_SIZE, 12f, 12f, new Color(0, 10, 20, 180), 1f);
		if (playerShip != null) {
			Vector2f center = playerShip.getLocation();
			// 0.04 px per world unit: an object 1000 units right of the player's ship lands 40 px
			// right of the radar's centre. Anything more than 2500 units off on either axis falls
			// outside the square and is clipped.
			float scale = RADAR_SIZE / RADAR_RANGE;
			ScissorStack.push((int) x, (int) y, (int) RADAR_SIZE, (int) RADAR_SIZE);
			List<Object> objects = new ArrayList<Object>();
			objects.addAll(engine.getObjects().getList(Ship.class));
			objects.addAll(engine.getActiveFighterWings());
			objects.addAll(engine.getObjects().getList(Missile.class));
			for (Object o : objects) {
				RibbonIcon icon = radar.getIcon(o);
				// Objects the radar manager has no icon for are not drawn.
				if (icon == null) continue;
				Vector2f loc = icon.getLocation();
				float ix = x + RADAR_SIZE / 2f + (loc.x - center.x) * scale;
				float iy = y + RADAR_SIZE / 2f + (loc.y - center.y) * scale;
				icon.render(ix, iy, 0.5f, 1f);
			}
			// This pop matches the push above; the frame is drawn after it, so the frame is not
			// clipped.
			ScissorStack.pop();
		}
		frame.drawFrame(x, y, RADAR_SIZE, RADAR_SIZE, 0.8f);
		renderRibbon(x, y + RADAR_SIZE + 6f);
	}

	/**
	 * The player's deployed ships and the enemies they see as a row of icons, the player's side facing
	 * up and the enemy's down.
	 */
	private void renderRibbon(float x, float y) {
		List<CombatFleetManager.DeployedMember> players = engine.getPlayerFleetManager().getDeployed();
		List<CombatFleetManager.DeployedMember> enemies = engine.getPlayerFleetManager().getSeenEnemies();
		List<CombatFleetManager.DeployedMember> shown = new ArrayList<CombatFleetManager.DeployedMember>(players);
		shown.addAll(enemies);
		// List equality compares members in order, so a change in either fleet, or in their order,
		// rebuilds the icons; otherwise the cached icons are reused.
		if (!shown.equals(ribbonMembers)) {
			ribbonMembers = shown;
			ribbon.clear();
			for (CombatFleetManager.DeployedMember dm : players) ribbon.add(new FleetMemberRadarIcon(dm, 20f, 0));
			ribbon.add(new TextRadarIcon(SMALL_FONT, "vs", ColorScheme.TEXT_COLOR));
			for (CombatFleetManager.DeployedMember dm : enemies) ribbon.add(new FleetMemberRadarIcon(dm, 20f, 0));
		}
		float ix = x;
		for (RadarIcon icon : ribbon) {
			icon.render(ix + icon.getWidth() / 2f, y + 10f, 1f);
			// Icons are laid left to right, each centred in its own width with a 4 px gap: two 20
			// px icons centre at x + 10 and x + 34.
			ix += icon.getWidth() + 4f;
		}
	}
}
