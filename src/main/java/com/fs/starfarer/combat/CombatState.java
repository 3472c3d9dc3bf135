/*
 * Builds a battle from a mission definition and then runs it frame by frame until it ends. The
 * definition either arrives ready-made in the entry properties or is filled in by the mission's
 * plugin. Each frame, the focused component takes input first (this screen's processInput, or an
 * open dialog), then the debug input plugins take what is left. After that the engine, HUD and
 * camera advance and the world and screen layers are drawn. The frame loop ends on Exit, on window
 * close, or three seconds after the combat is over. Only mission runs store a score. init must run
 * before traverse, and the player's side must field at least one ship, because the loop reads the
 * flagship's location every frame.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.text.Font;
import com.fs.graphics.util.Screen;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.audio.MusicManager;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.fleet.RepairTracker;
import com.fs.starfarer.combat.ai.admiral.AdmiralAI;
import com.fs.starfarer.combat.deployicons.DeployDialog;
import com.fs.starfarer.combat.deployicons.Warroom;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.combat.input.DebugSpawnHandler;
import com.fs.starfarer.combat.input.InputHandler;
import com.fs.starfarer.combat.input.PlanetDebugPlugin;
import com.fs.starfarer.combat.input.ShipSpawnerPlugin;
import com.fs.starfarer.combat.input.WrapAroundPlugin;
import com.fs.starfarer.cursors.SoftwareCursor;
import com.fs.starfarer.hud.CombatHud;
import com.fs.starfarer.hud.MessageWidget;
import com.fs.starfarer.loading.ShipSpecRegistry;
import com.fs.starfarer.renderers.damage.ArmorQuadRenderer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.Object.MissionData;
import com.fs.starfarer.title.Object.MissionDefinition;
import com.fs.starfarer.title.Object.scores.MissionScores;
import com.fs.starfarer.title.controls.WeaponGroupPolicy;
import com.fs.starfarer.title.controls.WeaponGroupPolicy.Action;
import com.fs.starfarer.title.controls.WeaponGroupPolicy.ButtonState;
import com.fs.starfarer.tutorial.TutorialOverlay;
import com.fs.starfarer.tutorial.TutorialStep;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.ButtonListener;
import com.fs.starfarer.ui.DialogPanel;
import com.fs.starfarer.ui.FocusManager;
import com.fs.starfarer.ui.GlowSelector;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.TextButton;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.newui.BackgroundPanel;
import com.fs.starfarer.ui.newui.SpriteButtonRenderer;
import com.fs.starfarer.util.ZoomController;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.starfarer.util.input.InputPoller;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

/**
 * The combat screen: builds the battle a mission defines, then each frame reads the player's controls for the
 * flagship, runs the combat engine and draws the battle. The run ends when one side has no ships left (after a
 * few seconds to watch the last explosion), on Escape, or when the window is closed; the mission's score, the
 * share of the enemy fleet destroyed, is stored.
 */
public class CombatState implements AppState, CombatUI {

	/**
	 * The state id is the class's fully qualified name.
	 */
	public static final String STATE_ID = CombatState.class.getName();
	/** The property under which the loading stage hands over the mission to fight. */
	public static final String MISSION_PROPERTY = "mission";
	/** A battle defined elsewhere (the campaign's), fought instead of the mission's; taken on entry. */
	public static final String DEFINITION_PROPERTY = "missionDefinition";
	/** The state to go back to when the battle ends, instead of ending the run; taken on entry. */
	public static final String RETURN_STATE_PROPERTY = "returnState";
	/** Seconds the battle goes on after it is decided. */
	public static final float END_DELAY = 3f;

	private static Logger log = Logger.getLogger(CombatState.class);

	/** The dialogs the combat screen can show over the battle. */
	public static enum DialogType {
		DEPLOYMENT, INFO, CODEX, EXIT
	}

	/**
	 * Stays null when a definition was handed in, which is what skips score storage at the end.
	 */
	private MissionData mission;
	private CombatEngine engine;
	private StarField starField;
	private CameraOffset cameraOffset = new CameraOffset();
	private ArmorQuadRenderer whiteout = new ArmorQuadRenderer();
	/**
	 * Set while deploying the player's fleet; the camera, sound, controls and HUD all follow this
	 * ship.
	 */
	private Ship playerShip;
	private Ship targetShip;
	/**
	 * Null while no dialog is open; isShowingDialog reads it, and a non-null value shuts out the
	 * input plugins.
	 */
	private DialogType dialogType = null;
	private boolean autopilot = false;
	/**
	 * Set only by the Exit button of the pause dialog; the frame loop checks it once per frame.
	 */
	private boolean exitRequested = false;
	/**
	 * Null means the run ends with the application's exit state.
	 */
	private String returnState;
	/** The screen's interface, drawn over the battle. */
	private ScreenPanel screenPanel;

	public String getID() {
		return STATE_ID;
	}

	public void goToState(String state) {
	}

	/**
	 * Builds the battle: the map, both fleets in two lines facing each other (the player's at the bottom, its
	 * flagship in the middle of the line), the planets and the asteroid fields.
	 */
	public void init(Map properties) {
		// remove rather than get, so these two values apply to this entry only; the mission itself
		// is read with get and stays in the map.
		MissionDefinition def = (MissionDefinition) properties.remove(DEFINITION_PROPERTY);
		returnState = (String) properties.remove(RETURN_STATE_PROPERTY);
		// Fields from an earlier run are reset because the same state object can be entered again;
		// the steps are cleared because startFleetCommand appends to them.
		playerShip = null;
		exitRequested = false;
		tutorialOverlay = null;
		tutorialSteps.clear();
		mission = null;
		// Without a handed-in definition, a fresh one is filled in by the mission's own plugin.
		if (def == null) {
			mission = (MissionData) properties.get(MISSION_PROPERTY);
			def = new MissionDefinition();
			mission.createPlugin().defineMission(def);
			log.info("Starting mission [" + mission.getId() + "]: " + mission.getTitle());
		}

		CombatMap map = new CombatMap(def.getMinX(), def.getMaxX(), def.getMinY(), def.getMaxY());
		engine = new CombatEngine(map);
		engine.setCombatUI(this);

		// Each fleet line sits 15% of the map height from the centre, capped at 600: a 3000-high
		// map gives 450, a 10000-high map gives 600.
		float lineOffset = Math.min(map.getHeight() * 0.15f, 600f);
		float centerY = (map.getMinY() + map.getMaxY()) / 2f;
		// Owner 0 is the player and owner 1 the enemy, the same indexes used by getFleetManager
		// and setAdmiralAI; facings 90 and 270 point the two lines at each other.
		deploy(def, FleetSide.PLAYER, 0, centerY - lineOffset, 90f);
		deploy(def, FleetSide.ENEMY, 1, centerY + lineOffset, 270f);

		for (Planet planet : def.getPlanets()) {
			engine.addObject(planet);
		}
		for (MissionDefinition.AsteroidField field : def.getAsteroidFields()) {
			addAsteroidField(field);
		}
		// Commits the planets and asteroids added above before the view and HUD are set up.
		engine.executeAdds();

		float w = StarfarerSettings.getScreenWidth();
		float h = StarfarerSettings.getScreenHeight();
		// The camera starts on the flagship chosen in deploy.
		Vector2f center = playerShip.getLocation();
		engine.getViewport().setCenter(center.x, center.y, w, h);
		starField = new StarField(engine.getViewport().getLLX(), engine.getViewport().getLLY(), w, h, 1f);
		screenPanel = new ScreenPanel(w, h);
		startHud(map);
		// With the focus here, FocusManager.dispatchInput sends each frame's events to
		// processInput.
		FocusManager.requestFocus(this);
		// Runs after screenPanel exists, because the command map and the tutorial overlay are
		// sized from it.
		startFleetCommand(def);
		MusicManager.playCombat();
	}

	private void deploy(MissionDefinition def, FleetSide side, int owner, float y, float facing) {
		List<MissionDefinition.ShipEntry> ships = def.getShips(side);
		float spacing = 250f;
		// Centres the line on x = 0: three ships at spacing 250 stand at -250, 0 and 250.
		float x = -(ships.size() - 1) * spacing / 2f;
		String prefix = def.getFleetPrefix(side);
		for (MissionDefinition.ShipEntry entry : ships) {
			CombatFleetManager.DeployedMember dm = engine.getFleetManager(owner).spawnShipOrWing(entry.getVariantId(),
					new Vector2f(x, y), facing, 0f);
			if (entry.getShipName() != null) {
				Ship ship = dm.getShip();
				// The fleet prefix is joined with a space; a null or empty prefix leaves the
				// entry's name as it is.
				ship.setName(prefix == null || prefix.isEmpty() ? entry.getShipName() : prefix + " " + entry.getShipName());
				// Keeps the fleet member's name equal to the ship's name.
				dm.getMember().setShipName(ship.getName());
			}
			// A negative CR keeps the default. Otherwise the CR is set on the repair tracker,
			// crew-based stats are recomputed and the CR is applied to the ship; 0.7 logs as 70%.
			if (entry.getCR() >= 0) {
				dm.getMember().getRepairTracker().setCR(entry.getCR());
				dm.getMember().updateStatsBasedOnCrew(dm.getShip().getStats());
				RepairTracker.applyCRToShip(entry.getCR(), dm.getShip());
				log.info("[" + dm.getShip().getName() + "] enters at CR " + Math.round(entry.getCR() * 100f) + "%");
			}
			// Only a player-side flagship entry takes control; if several are flagged, the last
			// one wins.
			if (entry.isFlagship() && side == FleetSide.PLAYER) {
				setPlayerShip(dm.getShip());
			}
			x += spacing;
		}
		// With no flagship flagged, the player flies the first ship of the deployed list.
		if (side == FleetSide.PLAYER && playerShip == null && !ships.isEmpty()) {
			setPlayerShip(engine.getPlayerFleetManager().getDeployed().get(0).getShip());
		}
	}

	/**
	 * Scatters a field's asteroids across a band through its centre, drifting along the band.
	 */
	private void addAsteroidField(MissionDefinition.AsteroidField field) {
		// Unit vector along the field's angle; across is that vector turned 90 degrees.
		Vector2f along = new Vector2f((float) Math.cos(Math.toRadians(field.getAngle())), (float) Math.sin(Math.toRadians(field.getAngle())));
		Vector2f across = new Vector2f(-along.y, along.x);
		// a ranges over [-length/2, length/2) along the band and b over [-width/2, width/2) across
		// it, so the band is the larger map dimension long.
		float length = Math.max(engine.getCombatMap().getWidth(), engine.getCombatMap().getHeight());
		for (int i = 0; i < field.getQuantity(); i++) {
			float a = ((float) Math.random() - 0.5f) * length;
			float b = ((float) Math.random() - 0.5f) * field.getWidth();
			// Speed is uniform in [min, max), and the velocity points along the band, so asteroids
			// drift lengthwise.
			float speed = field.getMinSpeed() + (float) Math.random() * (field.getMaxSpeed() - field.getMinSpeed());
			// Radius falls in [8, 24); the fourth constructor argument is drawn from [-20, 20).
			float radius = 8f + (float) Math.random() * 16f;
			Asteroid asteroid = new Asteroid("graphics/asteroids/asteroid.png", radius * 10f, radius,
					(float) Math.random() * 40f - 20f, along.x * speed, along.y * speed);
			// Position is the field centre plus a steps along the band and b steps across it.
			asteroid.getLocation().set(field.getX() + along.x * a + across.x * b, field.getY() + along.y * a + across.y * b);
			engine.addObject(asteroid);
		}
	}

	/**
	 * Runs the battle until it ends, then stores the score and ends the run.
	 */
	public String traverse() throws IOException {
		// The screen size is read once for the whole battle.
		float w = StarfarerSettings.getScreenWidth();
		float h = StarfarerSettings.getScreenHeight();
		float overTime = 0f;
		long last = System.nanoTime();
		while (!exitRequested && !Display.isCloseRequested() && overTime < END_DELAY) {
			long now = System.nanoTime();
			// The frame time is capped at 1/30 s, so a half-second stall advances the battle by
			// only about 0.033 s.
			float amount = Math.min((now - last) / 1e9f, 1f / 30f);
			last = now;

			// Order matters: the focus holder consumes events first, and the plugins receive only
			// what it left.
			InputEventList events = InputPoller.poll();
			FocusManager.dispatchInput(events);
			runInputPlugins(amount, events);
			engine.advance(amount);
			// The end timer runs only once combat is over and any tutorial is finished; at 60
			// frames per second that is about 180 more frames.
			if (engine.isCombatOver() && (tutorialOverlay == null || tutorialOverlay.isFinished())) overTime += amount;
			whiteout.decay(amount);
			advanceHud(amount);
			advance(amount);

			cameraOffset.advance(amount, 1f);
			Vector2f center = playerShip.getLocation();
			// The view centres on the flagship, shifted by the eased mouse offset.
			engine.getViewport().setCenter(center.x + cameraOffset.getOffsetX(), center.y + cameraOffset.getOffsetY(), w, h);
			// Sound is heard from the flagship's position.
			SoundPlayer.advance(amount, center.x, center.y, 0, 0, SoundPlayer.maxDistance);
			render(w, h);

			Display.update();
			// Caps the loop at 60 frames per second.
			Display.sync(60);
		}
		// Only mission runs have a score; a handed-in battle leaves mission null.
		if (mission != null) storeScore();
		MusicManager.stopMusic();
		return returnState != null ? returnState : AppDriver.EXIT_STATE;
	}

	private void render(float w, float h) {
		CombatViewport vp = engine.getViewport();
		Screen.clear();
		// The world layer is drawn in viewport coordinates: stars, engine, the HUD's world marks,
		// then debug lines, which are cleared so they last a single frame.
		Screen.setProjection(vp.getLLX(), vp.getLLX() + vp.getVisibleWidth(), vp.getLLY(), vp.getLLY() + vp.getVisibleHeight(), 1000);
		starField.updateBounds(vp.getLLX(), vp.getLLY(), vp.getVisibleWidth(), vp.getVisibleHeight());
		starField.render2(0, 0);
		engine.render();
		hud.renderWorld(vp);
		DebugDraw.render();
		DebugDraw.clear();
		// The screen layer comes next in pixel coordinates: the white flash, the HUD, then the
		// panel and the tutorial.
		Screen.setScreenProjection(w, h, 1000);
		whiteout.render();
		hud.renderScreen(w, h);
		render(1f);
		SoftwareCursor.updateCursor();
	}

	/**
	 * The screen's input while it has the focus (an open dialog takes it): first its interface's, then the
	 * player's controls for the flagship: the held keys steer it, the fire button fires the selected
	 * weapon group at the cursor, the shield button raises or lowers the shield toward the cursor, the number
	 * keys pick the weapon group, Escape opens the pause dialog.
	 */
	public void processInput(InputEventList events) {
		// The panel and HUD see the events first, so a click they consume never reaches the flight
		// controls.
		screenPanel.processInput(events);
		CombatViewport vp = engine.getViewport();
		// The cursor is converted to world coordinates once and used as the aim point for the
		// shield, system and weapons.
		Vector2f mouse = new Vector2f(vp.convertScreenXToWorldX(InputEvent.getMouseX()), vp.convertScreenYToWorldY(InputEvent.getMouseY()));
		zoom.update(events);
		hud.processInput(events, mouse);
		Action[] groupKeys = {Action.SELECT_GROUP_1, Action.SELECT_GROUP_2, Action.SELECT_GROUP_3, Action.SELECT_GROUP_4,
				Action.SELECT_GROUP_5, Action.SELECT_GROUP_6, Action.SELECT_GROUP_7};
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isTabGroupEvent()) {
				showWarroom();
				event.consume();
				continue;
			}
			if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_ESCAPE) {
				showExitDialog();
				event.consume();
				continue;
			}
			if (WeaponGroupPolicy.isControlEvent(event, ButtonState.BUTTON_DOWN, Action.TOGGLE_SHIELD)) {
				playerShip.giveCommand(new Ship.ShipCommand(Ship.CommandType.TOGGLE_SHIELD, mouse));
				event.consume();
				continue;
			}
			// The seven group actions map to weapon group indexes 0 to 6.
			for (int i = 0; i < groupKeys.length; i++) {
				if (WeaponGroupPolicy.isControlEvent(event, ButtonState.BUTTON_DOWN, groupKeys[i])) {
					playerShip.selectWeaponGroup(i);
					event.consume();
					break;
				}
			}
		}
		// Consumed events are dropped so the input plugins get only the rest.
		events.removeConsumed();

		// Held controls are polled every frame rather than read as events. Within each pair only
		// one command is given, with forward, left and strafe-left taking precedence.
		if (WeaponGroupPolicy.isActivated(Action.ACCELERATE)) {
			playerShip.giveCommand(new Ship.ShipCommand(Ship.CommandType.ACCELERATE, null));
		} else if (WeaponGroupPolicy.isActivated(Action.ACCELERATE_BACKWARDS)) {
			Vector2f facing = new Vector2f((float) Math.cos(Math.toRadians(playerShip.getFacing())), (float) Math.sin(Math.toRadians(playerShip.getFacing())));
			// Reverse first brakes while moving forward faster than 1 unit along the facing: at
			// facing 0 a velocity of (50, 0) gives 50, so DECELERATE; (0.5, 0) gives 0.5, so
			// ACCELERATE_BACKWARDS.
			boolean forward = Vector2f.dot(facing, playerShip.getVelocity()) > 1f;
			playerShip.giveCommand(new Ship.ShipCommand(forward ? Ship.CommandType.DECELERATE : Ship.CommandType.ACCELERATE_BACKWARDS, null));
		}
		if (WeaponGroupPolicy.isActivated(Action.TURN_LEFT)) {
			playerShip.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_LEFT, null));
		} else if (WeaponGroupPolicy.isActivated(Action.TURN_RIGHT)) {
			playerShip.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_RIGHT, null));
		}
		if (WeaponGroupPolicy.isActivated(Action.STRAFE_LEFT)) {
			playerShip.giveCommand(new Ship.ShipCommand(Ship.CommandType.STRAFE_LEFT, null));
		} else if (WeaponGroupPolicy.isActivated(Action.STRAFE_RIGHT)) {
			playerShip.giveCommand(new Ship.ShipCommand(Ship.CommandType.STRAFE_RIGHT, null));
		}
		if (WeaponGroupPolicy.isActivated(Action.USE_SYSTEM)) {
			playerShip.giveCommand(new Ship.ShipCommand(Ship.CommandType.USE_SYSTEM, mouse));
		}
		// HOLD_FIRE is sent on every frame the fire control is up, so firing stops as soon as it
		// is released.
		if (WeaponGroupPolicy.isActivated(Action.FIRE)) {
			playerShip.giveCommand(new Ship.ShipCommand(Ship.CommandType.USE_SELECTED_GROUP, mouse));
		} else {
			playerShip.giveCommand(new Ship.ShipCommand(Ship.CommandType.HOLD_FIRE, mouse));
		}
		// A quarter of the cursor's pixel offset from the window centre becomes the camera target:
		// 400 px right of centre shifts the view 100.
		float sx = InputEvent.getMouseX() - Display.getWidth() / 2f;
		float sy = InputEvent.getMouseY() - Display.getHeight() / 2f;
		cameraOffset.setTarget(sx * 0.25f, sy * 0.25f);
		cameraOffset.wake();
	}

	/**
	 * The score is the share of the enemy ships that came into the battle (reinforcements included) that were
	 * destroyed, in percent; a better score than the stored one replaces it.
	 */
	private void storeScore() {
		CombatFleetManager enemy = engine.getEnemyFleetManager();
		// Ships already lost and ships retreated count toward the total, and so do deployed ships,
		// with their hulks counted as destroyed. For example, 2 lost, 1 retreated and 3 deployed
		// including 1 hulk give 3 of 6, which is 50.
		int destroyed = enemy.getLostCount();
		int total = destroyed + enemy.getRetreated().size();
		for (CombatFleetManager.DeployedMember dm : enemy.getDeployed()) {
			total++;
			if (dm.getShip().isHulk()) destroyed++;
		}
		// No enemy ships at all gives 0 instead of dividing by zero.
		int score = total == 0 ? 0 : Math.round(100f * destroyed / total);
		log.info("Mission [" + mission.getId() + "] ends with score " + score);
		// Only a strictly higher score replaces the stored one.
		if (score > MissionScores.getInstance().getScore(mission.getId())) {
			MissionScores.getInstance().setScore(mission.getId(), score);
		}
	}

	public CombatEngine getEngine() {
		return engine;
	}

	public MessageWidget getMessageWidget() {
		// This screen has no message widget; callers get null.
		return null;
	}

	public Warroom.Entity getEntityToFollow() {
		return null;
	}

	public ScreenPanel getScreenPanel() {
		return screenPanel;
	}

	public Bounds getPosition() {
		return screenPanel.getPosition();
	}

	public void advance(float amount) {
		// Called once per frame from traverse, after the HUD.
		screenPanel.advance(amount);
		if (tutorialOverlay != null) tutorialOverlay.advance(amount);
	}

	public void render(float alphaMult) {
		screenPanel.render(alphaMult);
		if (tutorialOverlay != null) tutorialOverlay.render(alphaMult);
	}

	public void focusLost() {
	}

	/**
	 * Pauses the battle under a dimmed backdrop with two buttons: "Resume" (or Escape) closes it and the battle
	 * goes on, "Exit" ends the run.
	 */
	private void showExitDialog() {
		// The battle is paused before the dialog is shown, and unpaused on any dismissal.
		engine.setPaused(true);
		dialogType = DialogType.EXIT;
		final BackgroundPanel dialog = new BackgroundPanel(screenPanel, new DialogPanel.Listener() {
			public void dialogDismissed(DialogPanel d, int option) {
				dialogType = null;
				engine.setPaused(false);
				// Option 1 is the index of "Exit" in the options array; the loop stops at its next
				// check.
				if (option == 1) exitRequested = true;
			}
		});
		// The buttons sit 55 apart beneath the title, at top + 70 for Resume and top + 125 for
		// Exit.
		float top = screenPanel.getHeight() / 2f - 100f;
		TooltipLabel title = new TooltipLabel("Battle paused", "graphics/fonts/orbitron24aabold.fnt");
		title.setColor(ColorScheme.TEXT_COLOR);
		title.autoSize();
		dialog.add(title).inTMid(top);
		String[] options = {"Resume", "Exit"};
		Font font = Font.getFont("graphics/fonts/orbitron20aabold.fnt");
		for (int i = 0; i < options.length; i++) {
			// A final copy of the index, so each listener dismisses with its own option.
			final int option = i;
			TextButton button = new TextButton(new GlowSelector(options[i], font));
			button.setRenderer(new SpriteButtonRenderer("graphics/ui/button.png", "graphics/ui/button_glow.png"));
			button.setListener(new ButtonListener() {
				public void actionPerformed(Object data, Object source) {
					dialog.dismiss(option);
				}
			});
			dialog.add(button).setSize(200f, 40f).inTMid(top + 70f + i * 55f);
		}
		dialog.show();
	}

	public Warroom getWarroom() {
		return warroom;
	}

	/**
	 * A large explosion near the view flashes the screen white.
	 */
	public void addExplosion(Vector2f point, float size) {
		whiteout.applyImpact(point, size);
	}

	public ArmorQuadRenderer getWhiteout() {
		return whiteout;
	}

	/**
	 * The player's reserves, to deploy within the deployment points left.
	 */
	public void showDeployDialog() {
		// Guards against opening a second deployment dialog over the first.
		if (dialogType == DialogType.DEPLOYMENT) return;
		dialogType = DialogType.DEPLOYMENT;
		new DeployDialog(screenPanel, engine.getPlayerFleetManager(), new DialogPanel.Listener() {
			public void dialogDismissed(DialogPanel d, int option) {
				dialogType = null;
			}
		}).show();
	}

	/** Opens the command map; the battle pauses while it is shown. */
	public void showWarroom() {
		warroom.show(screenPanel);
	}

	public void hideWarroom() {
		warroom.hide(screenPanel);
	}

	public DialogType getDialogType() {
		return dialogType;
	}

	public void showInfoDialog(String text) {
		dialogType = DialogType.INFO;
		log.info(text);
	}

	public boolean isShowingDialog() {
		return dialogType != null;
	}

	public void setShowDefeatDialogOnExit(boolean b) {
	}

	public boolean isAutopilotOn() {
		return autopilot;
	}

	public void setAutopilot(boolean autopilot) {
		this.autopilot = autopilot;
	}

	public void showCodexDialog(Object entry) {
		dialogType = DialogType.CODEX;
	}

	public void setShowDeploymentDialogOnStart(boolean b) {
	}

	public CameraController getViewMouseOffset() {
		return cameraOffset;
	}

	public boolean isViewOnTarget() {
		return false;
	}

	public void enableTutorialOvelay() {
		// The overlay is built at most once, and only when the mission defines steps; it is placed
		// 10 in from the left, at the panel height minus 90.
		if (tutorialOverlay == null && !tutorialSteps.isEmpty()) {
			tutorialOverlay = new TutorialOverlay(tutorialSteps);
			tutorialOverlay.setTopLeft(10f, screenPanel.getHeight() - 90f);
		}
	}

	public TutorialOverlay getTutorialOverlay() {
		return tutorialOverlay;
	}

	/**
	 * The ship the player flies.
	 */
	public void setPlayerShip(Ship ship) {
		playerShip = ship;
		engine.setPlayerShip(ship);
		// During init the HUD does not exist yet while fleets deploy; startHud passes the flagship
		// to the HUD's constructor instead.
		if (hud != null) hud.setPlayerShip(ship);
	}

	public boolean isHideHud() {
		return false;
	}

	public boolean isClaimedVictory() {
		// A win requires the combat to be over with no enemy ship left alive.
		return engine.isCombatOver() && engine.getEnemyFleetManager().getLiveShips().isEmpty();
	}

	public void setTargetShip(Ship ship) {
		targetShip = ship;
		// The target is passed on only when it differs from the HUD's own.
		if (hud != null && hud.getTargetShip() != ship) hud.setTargetShip(ship);
	}

	/** The view's zoom: how many world units a screen pixel spans, eased toward what the wheel asks. */
	private ZoomController zoom = new ZoomController(0.5f, 2.5f);
	private CombatHud hud;
	private List<InputHandler> inputPlugins = new ArrayList<InputHandler>();

	/**
	 * Builds the HUD, loads the mouse cursors and starts the input plugins: with the "devMode" setting on,
	 * the debug keys (spawning ships, clearing missiles and ships; reloading and resizing the planets) and ships
	 * wrapping at the map's edges.
	 */
	private void startHud(CombatMap map) {
		// The HUD is built after deployment, so it starts with the flagship already chosen.
		hud = new CombatHud(engine, screenPanel, playerShip);
		try {
			SoftwareCursor.loadCursors();
		} catch (IOException e) {
			log.error("Could not load the mouse cursors", e);
		}
		if (StarfarerSettings.getBoolean("devMode")) {
			inputPlugins.add(new DebugSpawnHandler());
			inputPlugins.add(new WrapAroundPlugin());
			inputPlugins.add(new PlanetDebugPlugin());
			inputPlugins.add(new ShipSpawnerPlugin(playerShip.getVariant(),
					map.getMinX(), map.getMaxY() - 1000f, map.getWidth(), 500f));
		}
		// Every plugin is given the map before the first frame; without devMode the list is empty.
		for (InputHandler plugin : inputPlugins) {
			plugin.onBatchStart(map);
		}
	}

	/**
	 * The input plugins take the frame's events left after the screen's own controls, unless a dialog is
	 * open.
	 */
	private void runInputPlugins(float amount, InputEventList events) {
		// While any dialog is open, the plugins receive no events.
		if (isShowingDialog()) return;
		for (InputHandler plugin : inputPlugins) {
			plugin.processEvents(amount, events);
		}
		events.removeConsumed();
	}

	/**
	 * Eases the zoom toward its target, applies it to the view, and advances the HUD.
	 */
	private void advanceHud(float amount) {
		// The zoom is applied before the HUD converts the cursor to world coordinates, so the
		// conversion uses this frame's zoom.
		zoom.animate(amount);
		engine.getViewport().setViewMult(zoom.getValue());
		CombatViewport vp = engine.getViewport();
		hud.advance(amount, new Vector2f(vp.convertScreenXToWorldX(InputEvent.getMouseX()), vp.convertScreenYToWorldY(InputEvent.getMouseY())));
	}

	private Warroom warroom;
	private TutorialOverlay tutorialOverlay;
	private List<TutorialStep> tutorialSteps = new ArrayList<TutorialStep>();

	/**
	 * Each side's goal and reserves, the objectives, the command map, the enemy's admiral (it deploys
	 * its first wave now) and, for a tutorial mission, the tutorial.
	 */
	private void startFleetCommand(MissionDefinition def) {
		FleetSide[] sides = {FleetSide.PLAYER, FleetSide.ENEMY};
		// The index of the sides array is the owner: 0 for the player, 1 for the enemy, as in
		// deploy.
		for (int owner = 0; owner < 2; owner++) {
			CombatFleetManager fm = engine.getFleetManager(owner);
			// The fleet keeps its default goal when the definition sets none.
			if (def.getGoal(sides[owner]) != null) fm.setGoal(def.getGoal(sides[owner]));
			String prefix = def.getFleetPrefix(sides[owner]);
			for (MissionDefinition.ShipEntry entry : def.getReserves(sides[owner])) {
				FleetMember member;
				// A variant id unknown to the registry is taken as a wing id; only ship entries
				// get a name.
				if (ShipSpecRegistry.getVariant(entry.getVariantId()) == null) {
					member = FleetMember.createWing(owner, entry.getVariantId());
				} else {
					member = new FleetMember(owner,
							ShipSpecRegistry.getVariant(entry.getVariantId()), FleetMemberType.SHIP);
					if (entry.getShipName() != null) {
						member.setShipName(prefix == null || prefix.isEmpty() ? entry.getShipName() : prefix + " " + entry.getShipName());
					}
				}
				fm.addToReserves(member);
			}
		}
		for (MissionDefinition.ObjectiveEntry o : def.getObjectives()) {
			engine.addObject(new BattleObjective(o.getType(), new Vector2f(o.getX(), o.getY())));
		}
		// Commits the objectives before the command map is built.
		engine.executeAdds();
		warroom = new Warroom(this, screenPanel.getWidth(), screenPanel.getHeight());
		// Only the enemy side, owner 1, gets an admiral.
		AdmiralAI admiral = new AdmiralAI(engine.getEnemyFleetManager(), false);
		engine.setAdmiralAI(1, admiral);
		admiral.preCombat();
		// Appends to the list that init cleared, so steps never carry over from an earlier run.
		tutorialSteps.addAll(def.getTutorialSteps());
		enableTutorialOvelay();
	}
}
