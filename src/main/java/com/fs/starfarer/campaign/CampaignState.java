/*
 * Drives the campaign screen as an application state. init decides whether this entry is a return
 * from battle, a load or a new game; traverse then runs the frame loop until the player leaves or
 * a fight hands control to the combat state. Each frame feeds input to the focused panels,
 * advances the engine (paused while a dialog, fleet screen or character tab is open), checks for
 * arrivals and interceptions, and renders the map around the player's fleet at the current zoom.
 * The dialog, panel and screen fields are shared state: non-null means that thing is open, and
 * dialogDismissed clears them. battleEnemy and battleMembers carry a fight's participants from
 * startBattle to applyBattleResults on the next init.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.text.TextLabel;
import com.fs.graphics.util.Screen;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.audio.MusicManager;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.save.NewGameData;
import com.fs.starfarer.campaign.save.NewGamePanel;
import com.fs.starfarer.campaign.save.SaveGameManager;
import com.fs.starfarer.campaign.save.SoundFilter;
import com.fs.starfarer.campaign.ui.TooltipPopup;
import com.fs.starfarer.campaign.ui.fleet.FleetScreen;
import com.fs.starfarer.campaign.ui.marketinfo.MarketScreen;
import com.fs.starfarer.campaign.util.UIIndicator;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.combat.StarField;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.coreui.CharacterPanel;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.Object.MissionDefinition;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.DialogPanel;
import com.fs.starfarer.ui.FocusManager;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.impl.FleetSensorTooltipFactory;
import com.fs.starfarer.ui.impl.JumpPointTooltipFactory;
import com.fs.starfarer.ui.impl.LogisticsTooltipFactory;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;
import com.fs.starfarer.ui.impl.StarSystemTooltipFactory;
import com.fs.starfarer.ui.newui.PanelConstants;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.starfarer.util.input.InputPoller;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The campaign screen: the current star system drawn around the player's fleet and advanced each
 * frame, with the fleet's status, the date and the latest messages over it. A left click sends the
 * fleet toward the point, or toward the planet or fleet under the cursor; reaching it (or being
 * caught by a hostile fleet) pings it and opens its rule-driven interaction dialog
 * (InteractionDialogPanel), whose options are chosen with the mouse or the number keys. The campaign
 * does not advance while a dialog is open. Space pauses, the mouse wheel zooms, F5 saves to the
 * quick save, F opens the fleet screen and C the character tab (CharacterPanel, where skill points
 * are spent; the status line tells of points waiting until it is opened), both pausing the campaign,
 * Escape leaves the game. The screen's panels take the input through FocusManager, an open dialog
 * first.
 * <p>
 * A dialog's fight option hands a battle of the two fleets' ships to the combat screen, which comes
 * back here; the ships lost there are removed from their fleets, the survivors keep their hull
 * damage, and the player gains XP_PER_FLEET_POINT experience per fleet point destroyed.
 * <p>
 * Entered with NEW_GAME_PROPERTY set it shows the new-game panel (NewGamePanel) for the player's
 * character, and starts a new campaign when its start button is pressed; with LOAD_PROPERTY naming a
 * save it loads that save.
 */
public class CampaignState implements AppState, UIComponent, UIComponent.Parent, DialogPanel.Listener {

	public static final String STATE_ID = CampaignState.class.getName();
	/** Set (to anything) to start a new campaign on entry. */
	public static final String NEW_GAME_PROPERTY = "campaign.newGame";
	/** The name of the save to load on entry. */
	public static final String LOAD_PROPERTY = "campaign.load";
	public static final String QUICKSAVE_NAME = "quicksave";
	/**
	 * Experience for each fleet point of enemy ships destroyed: a 10-point ship gives 1000 XP.
	 */
	public static final float XP_PER_FLEET_POINT = 100f;
	/** The CR a ship spends by fighting a battle. */
	public static final float BATTLE_CR_COST = 0.1f;
	/** How long a fleet that fought the player leaves it alone afterwards, in days. */
	public static final float IGNORE_AFTER_BATTLE_DAYS = 3f;

	public static final String FONT = "graphics/fonts/insignia15LTaa.fnt";
	public static final String FONT_SMALL = "graphics/fonts/victor10.fnt";

	/**
	 * The zoom is world units per screen pixel, so 8 is the widest view and 1 the closest.
	 */
	private static final float MIN_ZOOM = 1f, MAX_ZOOM = 8f;
	/**
	 * The message area shows at most this many of the newest lines.
	 */
	private static final int MESSAGE_LINES = 8;

	private static Logger log = Logger.getLogger(CampaignState.class);

	private Map properties;
	private CampaignEngine engine;
	private InteractionDialog dialog;
	private InteractionDialogPanel dialogPanel;
	private NewGameData newGameData;
	private NewGamePanel newGamePanel;
	private ScreenPanel screenPanel;
	private MarketScreen marketScreen;
	private FleetScreen fleetScreen;
	private DialogPanel characterTab;
	/**
	 * Non-null only between startBattle and the next init; this is how init knows it is returning
	 * from combat.
	 */
	private CampaignFleet battleEnemy;
	/**
	 * Maps each ship's unique battle name to its fleet member; battleName fills it, and
	 * applyBattleResults matches it against the surviving ships' names.
	 */
	private Map<String, FleetMember> battleMembers = new HashMap<String, FleetMember>();
	private StarField starField;
	/** Marks where the player's fleet is heading: a diamond for a point, a circle for an entity. */
	private UIIndicator destinationIndicator;
	private UIIndicator.IndicatorType destinationType;
	/**
	 * Starts at 3 world units per screen pixel, between MIN_ZOOM and MAX_ZOOM.
	 */
	private float zoom = 3f;
	private boolean exitRequested = false;
	private boolean gameOver = false;
	/**
	 * The memory report runs once for the life of this state object, not once per entry.
	 */
	private boolean memoryChecked = false;

	public String getID() {
		return STATE_ID;
	}

	public void goToState(String state) {
	}

	/**
	 * Enters the campaign: back from a battle it applies the battle's outcome; otherwise it loads
	 * the save LOAD_PROPERTY names (a save that does not exist ends the run), or starts a new
	 * campaign. The memory report runs on the first entry.
	 */
	public void init(Map properties) {
		this.properties = properties;
		// Cleared so that an earlier exit request does not end the loop at once on re-entry.
		exitRequested = false;
		// Checked first, so a return from battle applies its results even when other properties
		// are set.
		if (battleEnemy != null) {
			applyBattleResults();
		} else if (properties.get(LOAD_PROPERTY) != null) {
			// Removed from the map so that a later entry does not load the same save again.
			String saveName = (String) properties.remove(LOAD_PROPERTY);
			try {
				// The progress callback draws the loading bar straight to the display while the
				// save is read.
				engine = SaveGameManager.load(saveName, new SoundFilter() {
					public void setProgress(String text, float progress) {
						renderProgress(text, progress);
					}
				});
				addMessage("Loaded " + saveName + ": " + engine.getClock().getDateString());
			} catch (FileNotFoundException e) {
				log.error("Save [" + saveName + "] not found");
				// A missing save ends the run quietly; any other read error is rethrown as
				// unchecked.
				exitRequested = true;
				return;
			} catch (IOException e) {
				throw new RuntimeException("Failed to load save [" + saveName + "]", e);
			}
		} else if (engine == null || properties.remove(NEW_GAME_PROPERTY) != null) {
			// This branch runs when there is no engine yet or NEW_GAME_PROPERTY is present;
			// because of the ||, the property is removed from the map only when an engine already
			// existed. The engine is cleared so traverse shows the new-game panel instead of the
			// old campaign.
			engine = null;
			newGameData = new NewGameData();
			newGamePanel = new NewGamePanel(getScreenPanel(), newGameData, this);
			newGamePanel.show();
		}
		// The new-game panel is registered with FocusManager so it receives input while it is
		// shown.
		FocusManager.requestFocus(this);
		if (newGamePanel != null) FocusManager.register(newGamePanel);
		// Runs for a load or a return from battle; a new game reaches startedCampaign later, from
		// dialogDismissed.
		if (engine != null) startedCampaign();
	}

	/** The campaign is running (new, loaded or back from a battle): music, and the memory report once. */
	private void startedCampaign() {
		// The field is re-read from CampaignEngine.getInstance(), however the campaign was
		// started.
		engine = CampaignEngine.getInstance();
		if (!memoryChecked) {
			MemoryDiagnostics.logMemoryInfo(this, false);
			memoryChecked = true;
		}
		// The campaign track is registered only once, then played on every entry.
		if (!MusicManager.hasTrack(MusicPlayerPluginImpl.CAMPAIGN_SYSTEM)) {
			MusicManager.addCampaignTrack(MusicPlayerPluginImpl.CAMPAIGN_SYSTEM, "music_campaign");
		}
		MusicManager.playCampaignSystem();
	}

	public CampaignEngine getEngine() {
		return engine;
	}

	private ScreenPanel getScreenPanel() {
		// Created on first use at screen size and then reused; every panel and screen in this
		// state is placed on it.
		if (screenPanel == null) screenPanel = new ScreenPanel(StarfarerSettings.getScreenWidth(), StarfarerSettings.getScreenHeight());
		return screenPanel;
	}

	/**
	 * A panel closed: the new-game panel starts the campaign with the character made on it (or, left
	 * with Escape, ends the run); the interaction dialog's panel leaves the dialog to be finished by
	 * the frame loop.
	 */
	public void dialogDismissed(DialogPanel panel, int option) {
		if (panel == newGamePanel) {
			newGamePanel = null;
			// A negative option means the panel was left without starting, and the run ends.
			if (option < 0) {
				exitRequested = true;
				return;
			}
			try {
				// A failure in SectorBuilder aborts with an unchecked exception rather than
				// returning to the panel.
				engine = SectorBuilder.createNewGame(newGameData);
			} catch (Exception e) {
				throw new RuntimeException("Failed to start a new campaign", e);
			}
			addMessage("Welcome, " + engine.getPlayerPerson().getName() + ". Click to move your fleet; visit a market, or meet the raiders.");
			startedCampaign();
		} else if (panel == dialogPanel) {
			// Only the panel is cleared here; traverse then sees a dismissed dialog with no panel
			// and finishes it, which may start a battle.
			dialogPanel = null;
		} else if (panel == marketScreen) {
			marketScreen = null;
		} else if (panel == fleetScreen) {
			fleetScreen = null;
		} else if (panel == characterTab) {
			characterTab = null;
		}
	}

	public Bounds getPosition() {
		return getScreenPanel().getPosition();
	}

	public void advance(float amount) {
	}

	public void render(float alphaMult) {
	}

	public void focusLost() {
	}

	public InteractionDialog getDialog() {
		return dialog;
	}

	/** Adds a line to the campaign's message area. */
	public void addMessage(String text) {
		// Goes through the CampaignEngine singleton rather than the engine field.
		CampaignEngine.getInstance().getCampaignUI().getMessageDisplay().addMessage(text, null, null);
	}

	/** Adds a line to the campaign's message area, all of it in the color. */
	public void addMessage(String text, Color color) {
		// The whole text is passed as its own highlight, which renderMessages then draws in the
		// given color.
		CampaignEngine.getInstance().getCampaignUI().getMessageDisplay().addMessage(text, text, color);
	}

	/**
	 * Runs the campaign until the player leaves or a battle starts.
	 */
	public String traverse() throws IOException {
		float w = StarfarerSettings.getScreenWidth();
		float h = StarfarerSettings.getScreenHeight();
		// The star field is made once and kept across entries.
		if (starField == null) starField = new StarField(0, 0, w, h, 1f);
		long last = System.nanoTime();
		while (!exitRequested && !Display.isCloseRequested()) {
			long now = System.nanoTime();
			// Frame time is capped at 1/30 s, so a one-second stall advances the campaign by only
			// about 33 ms.
			float amount = Math.min((now - last) / 1e9f, 1f / 30f);
			last = now;

			InputEventList events = InputPoller.poll();
			// Input is dispatched before anything advances, so keys and clicks act on this frame's
			// state.
			FocusManager.dispatchInput(events);
			getScreenPanel().advance(amount);
			// Before a campaign exists, only the new-game panel is drawn and the rest of the loop
			// is skipped.
			if (engine == null) {
				renderNewGame(w, h);
				Display.update();
				Display.sync(60);
				continue;
			}
			// The campaign moves, and arrivals are checked, only when no dialog, fleet screen or
			// character tab is open and the game is not over.
			if (dialog == null && fleetScreen == null && characterTab == null && !gameOver) {
				engine.advance(amount);
				checkInteractions();
			} else {
				engine.setPaused(true);
				engine.advance(amount);
				engine.setPaused(false);
			}
			if (destinationIndicator != null) destinationIndicator.advance(amount);
			CampaignFleet player = engine.getPlayerFleet();
			// Sounds are positioned relative to the player's fleet as the listener.
			SoundPlayer.advance(amount, player.getLocation().x, player.getLocation().y, 0, 0, SoundPlayer.maxDistance);
			render(w, h);
			Display.update();
			Display.sync(60);

			// A dialog's request for the market screen is honoured only when the target's market
			// is a Market instance.
			if (dialog != null && dialog.pollMarketScreenRequest() && dialog.getInteractionTarget().getMarket() instanceof Market) {
				marketScreen = new MarketScreen(getScreenPanel(),
						(Market) dialog.getInteractionTarget().getMarket(), this);
				marketScreen.show();
			}
			// The dialog is finished only once it reports itself dismissed and dialogDismissed has
			// cleared its panel.
			if (dialog != null && dialog.isDismissed() && dialogPanel == null) {
				boolean battle = dialog.isBattleRequested();
				BaseCampaignEntity target = dialog.getInteractionTarget();
				dialog = null;
				MusicManager.playCampaignSystem();
				// A requested fight starts only against a fleet; returning here leaves the loop
				// and hands over the combat state's id.
				if (battle && target instanceof CampaignFleet) {
					return startBattle((CampaignFleet) target);
				}
			}
		}
		// Reached on Escape, including after game over, or when the window is closed.
		MusicManager.stopMusic();
		return AppDriver.EXIT_STATE;
	}

	/**
	 * Draws only the star field and the screen panel, which holds the new-game panel.
	 */
	private void renderNewGame(float w, float h) {
		Screen.clear();
		Screen.setScreenProjection(w, h, 1000);
		starField.render2(0, 0);
		getScreenPanel().render(1f);
	}

	/** The point on the map under a point on the screen. */
	private float toWorldX(float screenX, float w) {
		// Screen pixels scale by zoom around the player's fleet at screen centre; at zoom 3, a
		// click 100 px right of centre lands 300 units right of the fleet.
		return engine.getPlayerFleet().getLocation().x + (screenX - w / 2f) * zoom;
	}

	private float toWorldY(float screenY, float h) {
		return engine.getPlayerFleet().getLocation().y + (screenY - h / 2f) * zoom;
	}

	/**
	 * The screen's input while no dialog has the focus: the keys, the wheel and clicks on the map.
	 */
	public void processInput(InputEventList events) {
		// The screen panel sees the events first, and anything it consumes is skipped below.
		getScreenPanel().processInput(events);
		if (engine == null) return;
		float w = StarfarerSettings.getScreenWidth();
		float h = StarfarerSettings.getScreenHeight();
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isKeyDownEvent()) {
				int key = event.getEventValue();
				if (key == Keyboard.KEY_ESCAPE) {
					exitRequested = true;
				} else if (key == Keyboard.KEY_SPACE) {
					engine.setPaused(!engine.isPaused());
				} else if (key == Keyboard.KEY_F5 && !gameOver) {
					quickSave();
				} else if (key == Keyboard.KEY_F && dialog == null && fleetScreen == null && !gameOver) {
					fleetScreen = new FleetScreen(getScreenPanel(), engine.getPlayerFleet(), this);
					fleetScreen.show();
				} else if (key == Keyboard.KEY_C && dialog == null && fleetScreen == null && !gameOver) {
					openCharacterTab();
				}
				// Every key press is consumed, whether or not it was handled.
				event.consume();
			} else if (event.isMouseScrollEvent()) {
				// Wheel up multiplies zoom by 0.8 (closer) and wheel down by 1.25; from 3, two
				// steps up give 1.92, and the clamp stops at 1 and 8.
				zoom *= event.getEventValue() > 0 ? 0.8f : 1.25f;
				zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
				event.consume();
			} else if (event.isLMBDownEvent()) {
				// Clicks are still consumed after game over, when they do nothing.
				if (!gameOver) clickMap(toWorldX(event.getX(), w), toWorldY(event.getY(), h));
				event.consume();
			}
		}
		events.removeConsumed();
		// The tooltip target follows the mouse on every call, even when there are no events.
		updateTooltipTarget(toWorldX(InputEvent.getMouseX(), w), toWorldY(InputEvent.getMouseY(), h));
	}

	/** Opens the player's character panel as a campaign tab in a holo frame; Escape closes it. */
	private void openCharacterTab() {
		com.fs.starfarer.ui.impl.SoundPlayer tab = new com.fs.starfarer.ui.impl.SoundPlayer(getScreenPanel(), this);
		tab.setBackgroundDimAmount(0.6f);
		float border = tab.getHolo().getBorderThickness();
		// The frame is sized to the character panel plus its holo border on each side.
		tab.setSize(PanelConstants.CHAR_PANEL_WIDTH + border * 2, PanelConstants.CHAR_PANEL_HEIGHT + border * 2);
		CharacterPanel panel = new CharacterPanel(engine.getCharacterData(), engine.getCampaignUI(), null);
		tab.getInnerPanel().add(panel).setSize(PanelConstants.CHAR_PANEL_WIDTH, PanelConstants.CHAR_PANEL_HEIGHT).inBL(0, 0);
		tab.show();
		// Setting characterTab pauses the campaign in traverse until dialogDismissed clears it.
		characterTab = tab;
	}

	/** The planet or fleet at a point on the map (within a little of its edge), or null. */
	private BaseCampaignEntity getEntityAt(float x, float y) {
		// Keeps the nearest match, so overlapping entities resolve to the one whose centre is
		// closest to the point.
		BaseCampaignEntity best = null;
		float bestDist = Float.MAX_VALUE;
		for (BaseCampaignEntity entity : engine.getCurrentLocation().getAllEntities()) {
			if (entity == engine.getPlayerFleet()) continue;
			// Fleets the player cannot see cannot be picked, so they neither take clicks nor show
			// tooltips.
			if (entity instanceof CampaignFleet && ((CampaignFleet) entity).getVisibilityLevelTo(engine.getPlayerFleet()) == BaseCampaignEntity.VisibilityLevel.NONE) continue;
			float dx = entity.getLocation().x - x, dy = entity.getLocation().y - y;
			float dist = (float) Math.sqrt(dx * dx + dy * dy);
			// The hit margin is 10 screen pixels at any zoom, which is 10 * zoom world units; at
			// zoom 3 that is 30 units.
			if (dist <= entity.getRadius() + 10f * zoom && dist < bestDist) {
				best = entity;
				bestDist = dist;
			}
		}
		return best;
	}

	private void clickMap(float x, float y) {
		BaseCampaignEntity entity = getEntityAt(x, y);
		if (entity != null) {
			// Clicking an entity heads for it; clicking empty space sets a plain destination.
			engine.getPlayerFleet().setInteractionTarget(entity);
		} else {
			engine.getPlayerFleet().setMoveDestination(x, y);
		}
		UIIndicator.IndicatorType type = entity != null ? UIIndicator.IndicatorType.CIRCLE : UIIndicator.IndicatorType.DIAMOND;
		// The indicator is created once; switching between point and entity changes its shape, and
		// a repeat click of the same kind replays its fan-out.
		if (destinationIndicator == null) {
			destinationIndicator = new UIIndicator(type, CampaignFleet.PLAYER_COLOR, 10f, 3f);
		} else if (type != destinationType) {
			destinationIndicator.setNext(type, CampaignFleet.PLAYER_COLOR);
		} else {
			destinationIndicator.reFanOut();
		}
		destinationType = type;
	}

	private void updateTooltipTarget(float x, float y) {
		// While a dialog is open, nothing on the map gets a tooltip.
		engine.getTooltipManager().setTarget(dialog == null ? getEntityAt(x, y) : null);
	}

	/**
	 * Opens a dialog when the player's fleet has reached the entity it was heading for, or when a
	 * hostile fleet that is not leaving it alone has caught it.
	 */
	private void checkInteractions() {
		CampaignFleet player = engine.getPlayerFleet();
		// Arrival is checked before interception, so reaching the target wins when both happen in
		// the same frame. Contact means the centres are within the two radii plus one unit; with
		// radii 100 and 20, the dialog opens at 121 units.
		BaseCampaignEntity target = player.getInteractionTarget();
		if (target != null && target.getContainingLocation() == player.getContainingLocation()
				&& distance(player, target) <= target.getRadius() + player.getRadius() + 1f) {
			player.clearMovement();
			openDialog(target, "arrival");
			return;
		}
		for (CampaignFleet fleet : engine.getCurrentLocation().getFleets()) {
			// A fleet with $ignorePlayer set, as applyBattleResults sets for
			// IGNORE_AFTER_BATTLE_DAYS after a fight, does not intercept.
			if (fleet == player || !fleet.isHostile() || fleet.getMemory().getBoolean("$ignorePlayer")) continue;
			if (distance(player, fleet) <= fleet.getRadius() + player.getRadius() + 1f) {
				player.clearMovement();
				fleet.clearMovement();
				openDialog(fleet, "danger");
				// Only the first hostile fleet in contact opens a dialog this frame.
				return;
			}
		}
	}

	private static float distance(BaseCampaignEntity a, BaseCampaignEntity b) {
		float dx = a.getLocation().x - b.getLocation().x, dy = a.getLocation().y - b.getLocation().y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** Pings the entity and opens its dialog. */
	public void openDialog(BaseCampaignEntity target, String pingType) {
		// The ping type comes from the caller: "arrival" for a reached target, "danger" for an
		// interception.
		engine.addScript(new PingScript(target, pingType));
		dialog = new InteractionDialog(target);
		if (target instanceof CampaignFleet) {
			MusicManager.playEncounter(target);
		} else if (target.getMarket() != null) {
			MusicManager.playMarket(target);
		}
		dialog.open();
		// If the rules left no options and did not close the dialog, a Leave option keeps the
		// player from being stuck.
		if (dialog.getOptions().isEmpty() && !dialog.isDismissed()) dialog.addOption("leave", "Leave");
		dialogPanel = new InteractionDialogPanel(getScreenPanel(), dialog, this);
		dialogPanel.show();
	}

	/**
	 * Hands the combat screen a battle of the two fleets: the player's ships (the flagship flown by
	 * the player) against the other fleet's, each named so the outcome can be matched back and
	 * entering at its member's CR.
	 */
	private String startBattle(CampaignFleet enemy) {
		MissionDefinition def = new MissionDefinition();
		def.initFleet(FleetSide.PLAYER, "", FleetGoal.ATTACK);
		def.initFleet(FleetSide.ENEMY, "", FleetGoal.ATTACK);
		// Cleared first so that names from an earlier battle cannot collide with this one.
		battleMembers.clear();
		CampaignFleet player = engine.getPlayerFleet();
		FleetMember flagship = player.getFleetData().getFlagship();
		for (FleetMember member : player.getFleetData().getMembers()) {
			// Mothballed ships stay out of the fight and out of battleMembers, so the results
			// never touch them.
			if (member.isMothballed()) continue;
			def.addToFleet(FleetSide.PLAYER, member.getVariant().getHullVariantId(), battleName(member), member == flagship, member.getCR());
		}
		for (FleetMember member : enemy.getFleetData().getMembers()) {
			def.addToFleet(FleetSide.ENEMY, member.getVariant().getHullVariantId(), battleName(member), false, member.getCR());
		}
		// The battle map is a 5000 by 5000 square centred on the origin.
		def.initMap(-2500f, 2500f, -2500f, 2500f);
		// Kept for applyBattleResults, which runs when the combat state returns here through
		// RETURN_STATE_PROPERTY.
		battleEnemy = enemy;
		properties.put(CombatState.DEFINITION_PROPERTY, def);
		properties.put(CombatState.RETURN_STATE_PROPERTY, STATE_ID);
		// battleMembers now holds both sides, so the count covers the ships of both fleets.
		log.info("Battle against [" + enemy.getName() + "]: " + battleMembers.size() + " ships");
		MusicManager.stopMusic();
		return CombatState.STATE_ID;
	}

	/** The member's ship name, made unique in the battle. */
	private String battleName(FleetMember member) {
		String name = member.getShortName();
		String unique = name;
		// Repeated names get a counter starting at 2: three ships named Alpha become Alpha, Alpha
		// (2) and Alpha (3).
		for (int i = 2; battleMembers.containsKey(unique); i++) unique = name + " (" + i + ")";
		battleMembers.put(unique, member);
		return unique;
	}

	/**
	 * The outcome of the battle just fought: each ship that was not still able to fight when it
	 * ended is lost from its fleet, the survivors keep their hull damage and spend some CR, the
	 * player gains experience for the fleet points destroyed, and a beaten fleet leaves the map.
	 */
	private void applyBattleResults() {
		// Cleared up front so a later init does not apply the same results again.
		CampaignFleet enemy = battleEnemy;
		battleEnemy = null;
		CampaignFleet player = engine.getPlayerFleet();
		CombatEngine combat = CombatEngine.getInstance();
		Map<String, Ship> survivors = new HashMap<String, Ship>();
		// Live ships are gathered from both fleet managers, owners 0 and 1, keyed by the unique
		// battle names they were given.
		for (int owner = 0; owner < 2; owner++) {
			for (Ship ship : combat.getFleetManager(owner).getLiveShips()) survivors.put(ship.getName(), ship);
		}
		float fpDestroyed = 0;
		int playerLost = 0;
		for (Map.Entry<String, FleetMember> e : battleMembers.entrySet()) {
			FleetMember member = e.getValue();
			Ship ship = survivors.get(e.getKey());
			// A member whose name is not among the live ships counts as lost.
			if (ship == null) {
				// Membership in the enemy's fleet data tells the sides apart: enemy losses add
				// fleet points, and player losses add to the count. An enemy loss is shown in the
				// player's color, a player loss in the hostile color.
				if (member.getFleetData() == enemy.getFleetData()) {
					fpDestroyed += member.getFleetPointCost();
				} else {
					playerLost++;
				}
				addMessage("Lost: " + member.getShortName() + (member.getFleetData() == enemy.getFleetData() ? " (" + enemy.getName() + ")" : ""),
						member.getFleetData() == enemy.getFleetData() ? CampaignFleet.PLAYER_COLOR : CampaignFleet.HOSTILE_COLOR);
				// The member is removed from whichever fleet it belonged to.
				member.getFleetData().removeFleetMemberAndCollapseSlot(member);
			} else {
				// Hull becomes the fraction of hitpoints left: 600 of 1000 hitpoints leaves 0.6.
				member.getStatus().setHullFraction(ship.getHitpoints() / ship.getMaxHitpoints());
				// Each surviving ship spends BATTLE_CR_COST, 0.1 CR.
				member.getRepairTracker().applyCREvent(-BATTLE_CR_COST, "combat");
			}
		}
		battleMembers.clear();
		// Radii are recomputed because either fleet may have lost ships.
		player.updateRadius();
		enemy.updateRadius();
		// Example: destroyed ships worth 8 and 12 fleet points give 2000 XP.
		long xp = (long) (fpDestroyed * XP_PER_FLEET_POINT);
		if (xp > 0) engine.getPlayerStats().addXP(xp);
		// A fleet with no members left is removed from its location; a surviving fleet is told to
		// leave the player alone, with the flag expiring after IGNORE_AFTER_BATTLE_DAYS.
		if (enemy.getFleetData().getMembers().isEmpty()) {
			enemy.getContainingLocation().removeEntity(enemy);
			addMessage("The " + enemy.getName() + " have been destroyed.", CampaignFleet.PLAYER_COLOR);
		} else {
			enemy.getMemory().set("$ignorePlayer", true);
			enemy.getMemory().expire("$ignorePlayer", IGNORE_AFTER_BATTLE_DAYS);
		}
		if (player.getFleetData().getMembers().isEmpty()) {
			// gameOver stops the campaign from advancing and blocks saving, the fleet and
			// character screens and map clicks; only Escape still acts.
			gameOver = true;
			addMessage("Your fleet has been destroyed. Press Escape to leave.", CampaignFleet.HOSTILE_COLOR);
		}
		log.info("Battle over: " + fpDestroyed + " enemy fleet points destroyed, " + playerLost + " of the player's ships lost");
	}

	/** Writes the campaign to the quick save. */
	public void quickSave() {
		try {
			// Any failure is logged and shown in the message area, and play goes on.
			SaveGameManager.save(QUICKSAVE_NAME);
			addMessage("Game saved (" + engine.getClock().getDateString() + ")", CampaignFleet.PLAYER_COLOR);
		} catch (Exception e) {
			log.error("Save failed", e);
			addMessage("Save failed: " + e.getMessage(), CampaignFleet.HOSTILE_COLOR);
		}
	}

	private void render(float w, float h) {
		Screen.clear();
		Screen.setScreenProjection(w, h, 1000);
		starField.render2(0, 0);

		CampaignFleet player = engine.getPlayerFleet();
		float cx = player.getLocation().x, cy = player.getLocation().y;
		// The projection covers the screen times zoom in world units around the fleet, so the map
		// draws in world coordinates.
		Screen.setProjection(cx - w / 2f * zoom, cx + w / 2f * zoom, cy - h / 2f * zoom, cy + h / 2f * zoom, 1000);
		renderDestination(player);
		engine.getCurrentLocation().render(1f);
		for (CampaignPing ping : engine.getPings()) ping.render(1f);

		// Switches back to screen pixels for text and panels.
		Screen.setScreenProjection(w, h, 1000);
		renderLabels(w, h, cx, cy);
		renderStatus(w, h);
		renderMessages();
		getScreenPanel().render(1f);
		// Drawn last so the tooltip sits above everything else.
		renderMapTooltip(w, h);
	}

	/**
	 * The tooltip is rebuilt only when its target changes, or when the Shift state changes over
	 * the player's fleet; otherwise the cached tooltip is redrawn.
	 */
	private Object mapTooltipTarget;
	private boolean mapTooltipShift;
	private StandardTooltipV2 mapTooltip;

	/**
	 * The tooltip of what the mouse is over on the map, beside the mouse: a star shows its system's tooltip, another
	 * fleet its sensor profile, a jump point what lies beyond it, the player's fleet its burn level (with Shift held, its sensor strength).
	 */
	private void renderMapTooltip(float w, float h) {
		// No tooltip is shown while a dialog, fleet screen or character tab is open.
		Object target = dialog == null && fleetScreen == null && characterTab == null ? engine.getTooltipManager().getTarget() : null;
		CampaignFleet player = engine.getPlayerFleet();
		if (target == null && dialog == null && fleetScreen == null && characterTab == null) {
			float dx = toWorldX(InputEvent.getMouseX(), w) - player.getLocation().x, dy = toWorldY(InputEvent.getMouseY(), h) - player.getLocation().y;
			// getEntityAt skips the player's fleet, so it is hit-tested here with the same
			// 10-pixel margin.
			if (Math.sqrt(dx * dx + dy * dy) <= player.getRadius() + 10f * zoom) target = player;
		}
		boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
		if (target != mapTooltipTarget || (target == player && shift != mapTooltipShift)) {
			mapTooltipTarget = target;
			mapTooltipShift = shift;
			mapTooltip = null;
			if (target instanceof CampaignPlanet && ((CampaignPlanet) target).isStar()) {
				mapTooltip = StarSystemTooltipFactory.createStarSystemTooltip(((CampaignPlanet) target).getContainingLocation());
			} else if (target instanceof JumpPoint) {
				mapTooltip = JumpPointTooltipFactory.createJumpPointTooltip((JumpPoint) target);
			} else if (target == player && !shift) {
				mapTooltip = LogisticsTooltipFactory.createBurnLevelTooltip(player);
			} else if (target == player) {
				mapTooltip = FleetSensorTooltipFactory.createSensorStrengthTooltip(player);
			} else if (target instanceof CampaignFleet) {
				mapTooltip = FleetSensorTooltipFactory.createSensorProfileTooltip((CampaignFleet) target);
			}
			if (mapTooltip instanceof StandardTooltipV2Expandable) {
				((StandardTooltipV2Expandable) mapTooltip).create(true);
			}
		}
		if (mapTooltip != null) {
			TooltipPopup.render(mapTooltip, InputEvent.getMouseX(), InputEvent.getMouseY(), w, h);
		}
	}

	/** A line from the player's fleet to where it is heading, and the marker there. */
	private void renderDestination(CampaignFleet player) {
		// An entity target takes precedence over a point destination; with neither, nothing is
		// drawn.
		Vector2f dest = player.getInteractionTarget() != null ? player.getInteractionTarget().getLocation() : player.getMoveDestination();
		if (dest == null) return;
		if (destinationIndicator != null) {
			// The marker circles just outside an entity, or 8 screen pixels around a point; radius
			// and width scale with zoom to keep a constant size on screen.
			float r = player.getInteractionTarget() != null ? player.getInteractionTarget().getRadius() + 8f * zoom : 8f * zoom;
			destinationIndicator.setRadius(r);
			destinationIndicator.setWidth(2f * zoom);
			destinationIndicator.render(dest.x, dest.y, 3f);
		}
		// Texturing off and alpha blending on, for a translucent plain line.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4f(0.4f, 0.9f, 0.55f, 0.35f);
		GL11.glBegin(GL11.GL_LINES);
		GL11.glVertex2f(player.getLocation().x, player.getLocation().y);
		GL11.glVertex2f(dest.x, dest.y);
		GL11.glEnd();
	}

	/** Names under the planets and the fleets the player sees. */
	private void renderLabels(float w, float h, float cx, float cy) {
		for (BaseCampaignEntity entity : engine.getCurrentLocation().getAllEntities()) {
			if (entity instanceof CampaignFleet && entity != engine.getPlayerFleet()
					&& ((CampaignFleet) entity).getVisibilityLevelTo(engine.getPlayerFleet()) == BaseCampaignEntity.VisibilityLevel.NONE) continue;
			// The inverse of toWorldX: 300 units right of the fleet at zoom 3 is 100 px right of
			// centre.
			float sx = w / 2f + (entity.getLocation().x - cx) / zoom;
			// The label sits below the entity's edge, then 14 px lower again.
			float sy = h / 2f + (entity.getLocation().y - cy - entity.getRadius()) / zoom - 14f;
			// Labels well off screen are skipped, with some slack so names near the edges still
			// show.
			if (sx < -100 || sx > w + 100 || sy < -20 || sy > h + 20) continue;
			Color c = entity instanceof CampaignFleet ? ((CampaignFleet) entity).getIndicator().getColor() : new Color(200, 210, 230);
			// The hovered entity's label turns white and adds its ship count or market size.
			boolean hovered = engine.getTooltipManager().getTarget() == entity;
			String text = entity.getName();
			if (hovered && entity instanceof CampaignFleet) text += " (" + ((CampaignFleet) entity).getFleetData().getMembers().size() + " ships)";
			if (hovered && entity.getMarket() != null) text += " - size " + entity.getMarket().getSize() + " market";
			drawText(text, sx, sy, hovered ? Color.WHITE : c, FONT_SMALL, true);
		}
	}

	/** The date and the fleet's logistics, top left. */
	private void renderStatus(float w, float h) {
		CampaignFleet player = engine.getPlayerFleet();
		CargoData cargo = player.getCargo();
		CharacterStats stats = engine.getPlayerStats();
		float y = h - 24f;
		drawText(engine.getClock().getDateString() + (engine.isPaused() ? "   PAUSED" : "") + "   " + engine.getCurrentLocation().getName(),
				10, y, Color.WHITE, FONT, false);
		y -= 20f;
		Color text = new Color(170, 222, 255);
		Color warn = new Color(255, 120, 100);
		// This line turns red whenever the count of days without supplies is above zero.
		drawText(String.format("Supplies %.1f   Fuel %.0f/%.0f   Credits %,d", cargo.getSupplies(), cargo.getFuel(), cargo.getMaxFuel(), (long) cargo.getCredits()),
				10, y, engine.getDaysWithoutSupplies() > 0 ? warn : text, FONT, false);
		y -= 18f;
		// Turns red when the cargo carried exceeds capacity.
		drawText(String.format("Cargo %.0f/%.0f   Crew %d + %d marines / %.0f", cargo.getSpaceUsed(), cargo.getMaxCapacity(), cargo.getCrew(),
				cargo.getMarines(), cargo.getMaxPersonnel()), 10, y, cargo.getSpaceUsed() > cargo.getMaxCapacity() ? warn : text, FONT, false);
		y -= 18f;
		// The C hint shows until the character tab has been opened since the last level-up.
		boolean pointsWaiting = !engine.getUIData().isOpenedCharacterTabSinceLevelUp();
		drawText("Level " + stats.getLevel() + "   XP " + stats.getXP() + "   Skill points " + stats.getPoints() + (pointsWaiting ? "   (C to spend them)" : ""),
				10, y, pointsWaiting ? ColorScheme.HIGHLIGHT_COLOR : text, FONT, false);
		// One line per member, mothballed or not, each 16 px below the last.
		for (FleetMember member : player.getFleetData().getMembers()) {
			y -= 16f;
			drawText(String.format("%s (%s)   hull %d%%   CR %d%%", member.getShortName(), member.getVariant().getHullSpec().getHullName(),
					Math.round(member.getStatus().getHullFraction() * 100), Math.round(member.getCR() * 100)), 20, y, new Color(150, 190, 220), FONT_SMALL, false);
		}
	}

	/** The latest lines of the message area, bottom left. */
	private void renderMessages() {
		List<MessageDisplay.Message> messages = engine.getCampaignUI().getMessageDisplay().getMessages();
		float y = 10f;
		// Walks from the newest message backwards and stacks labels upward from the bottom, so the
		// newest sits lowest; at most MESSAGE_LINES are drawn.
		for (int i = messages.size() - 1; i >= 0 && i >= messages.size() - MESSAGE_LINES; i--) {
			MessageDisplay.Message m = messages.get(i);
			TextLabel label = new TextLabel(m.text, FONT);
			label.setColor(new Color(200, 215, 230));
			// Only the highlight string is colored; addMessage with a color makes the whole text
			// the highlight.
			if (m.highlight != null && m.highlightColor != null) {
				label.setHighlightStrings(new String[] {m.highlight});
				label.setHighlightColors(new Color[] {m.highlightColor});
			}
			label.setShadowed(true);
			label.setTextWrap(true);
			label.setMaxWidth(700f);
			label.setPosition(10, y);
			label.render();
			// Each label's height moves the next one up, so wrapped messages take as many lines as
			// they need.
			y += label.getHeight() + 2f;
		}
	}

	private void renderProgress(String text, float progress) {
		float w = StarfarerSettings.getScreenWidth(), h = StarfarerSettings.getScreenHeight();
		Screen.clear();
		Screen.setScreenProjection(w, h, 1000);
		fillRect(w / 2f - 200, h / 2f - 10, 400, 20, new Color(30, 50, 70, 255));
		// Progress runs from 0 to 100: a value of 50 fills 200 of the 400 px bar.
		fillRect(w / 2f - 200, h / 2f - 10, 4f * progress, 20, new Color(90, 160, 220, 255));
		drawText(text + " " + Math.round(progress) + "%", w / 2f, h / 2f + 30, Color.WHITE, FONT, true);
		// The display is updated here because this runs inside init, before the frame loop starts.
		Display.update();
	}

	private static void drawText(String text, float x, float y, Color color, String font, boolean centered) {
		TextLabel label = new TextLabel(text, font);
		label.setColor(color);
		label.setShadowed(true);
		label.setCentered(centered);
		label.setPosition(x, y);
		label.render();
	}

	private static void fillRect(float x, float y, float w, float h, Color c) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// glColor4ub takes bytes; in Java, values above 127 wrap to negative bytes with the same
		// bits, which GL reads as unsigned 0 to 255.
		GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) c.getAlpha());
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + w, y);
		GL11.glVertex2f(x + w, y + h);
		GL11.glVertex2f(x, y + h);
		GL11.glEnd();
	}
}
