/*
 * Each frame advanceImpl rebuilds the icon map from the battle through syncIcons, advances the
 * icons and helpers, and refreshes the labels and the hover tooltip. renderImpl draws the fog and
 * then the icons under a translation that puts world point (centerX, centerY) at the panel's
 * centre, scaled by getMapFrac. processInputImpl routes keys, the wheel and clicks. click either
 * changes the selection or calls openMenu, whose buttons call order. show and hide must be paired;
 * they save and restore the engine's pause state and register or remove focus. The battle group,
 * the fleet orders and the command points are all reached through the player's fleet manager.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.text.Font;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.CombatGroup;
import com.fs.starfarer.combat.CombatUI;
import com.fs.starfarer.combat.FleetOrder;
import com.fs.starfarer.combat.deployicons.TaskAssignment.TaskType;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.ui.ButtonListener;
import com.fs.starfarer.ui.FocusManager;
import com.fs.starfarer.ui.GlowSelector;
import com.fs.starfarer.ui.TextButton;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.newui.SpriteButtonRenderer;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The command map: the battle seen from above, with an icon for each planet, ship and wing, waypoint
 * and objective, the enemy hidden where the player's side cannot see (the fog of war). Left-clicking the
 * player's ships selects them (Shift adds to the selection); right-clicking, or left-clicking
 * something else while ships are selected, opens a menu of what the selection can be ordered to do
 * there: move, search and destroy, strike an enemy ship, escort a friendly one, retreat; each order is
 * a fleet order to the selection's battle group and costs a command point. A friendly ship's menu
 * also offers to transfer command to it, by shuttle pod. Hovering an icon shows its tooltip; the wheel zooms. The
 * map's buttons open the deploy dialog and order a full retreat. While the map is shown the battle
 * is paused; Tab or Escape closes it.
 */
public class Warroom extends UIPanel implements FleetIconSource {

	private static Logger log = Logger.getLogger(Warroom.class);

	/** Something on the map that the view can follow. */
	public interface Entity {
	}

	private CombatUI ui;
	/**
	 * A LinkedHashMap, so drawing and picking follow insertion order: planets first, then side 0
	 * and side 1 ships and wings, then waypoints and objectives as each first appears.
	 */
	private Map<Object, FleetIcon> icons = new LinkedHashMap<Object, FleetIcon>();
	private SelectionManager selection;
	private FleetIconManager markers;
	private MapPingManager pings = new MapPingManager();
	private ObjectTooltipPanel tooltip;
	/**
	 * The entity whose tooltip is showing; it is compared each frame so the tooltip is rebuilt
	 * only when the hovered entity changes.
	 */
	private Object tooltipFor;
	private UIPanel menu;
	private TooltipLabel pointsLabel, messageLabel;
	private float messageTime = 0f;
	/**
	 * The world coordinates shown at the panel's centre.
	 */
	private float centerX, centerY;
	/**
	 * Changed only by the wheel, and kept between 0.5 and 4.
	 */
	private float zoom = 1f;
	private boolean shown = false;
	/**
	 * The pause state from before show, which hide puts back.
	 */
	private boolean wasPaused = false;

	public Warroom(CombatUI ui, float width, float height) {
		this.ui = ui;
		setSize(width, height);
		selection = new SelectionManager(this);
		markers = new FleetIconManager(this);
		pointsLabel = new TooltipLabel("", "graphics/fonts/orbitron20aabold.fnt");
		pointsLabel.setColor(ColorScheme.TEXT_COLOR);
		add(pointsLabel).setSize(600f, 30f).inTL(20f, 20f);
		messageLabel = new TooltipLabel("", "graphics/fonts/orbitron20aabold.fnt");
		messageLabel.setColor(ColorScheme.HIGHLIGHT_COLOR);
		add(messageLabel).setSize(600f, 30f).inTL(20f, 50f);
		addButton("Deploy", 0, new Runnable() {
			public void run() {
				ui.showDeployDialog();
			}
		});
		addButton("Full retreat", 1, new Runnable() {
			public void run() {
				CombatEngine.getInstance().getPlayerFleetManager().orderFullRetreat();
				showMessage("Full retreat ordered");
			}
		});
		addButton("Done", 2, new Runnable() {
			public void run() {
				ui.hideWarroom();
			}
		});
		CombatMap map = CombatEngine.getInstance().getCombatMap();
		centerOn((map.getMinX() + map.getMaxX()) / 2f, (map.getMinY() + map.getMaxY()) / 2f);
	}

	private void addButton(String label, int index, final Runnable action) {
		TextButton button = new TextButton(new GlowSelector(label, Font.getFont("graphics/fonts/orbitron20aabold.fnt")));
		button.setRenderer(new SpriteButtonRenderer("graphics/ui/button.png", "graphics/ui/button_glow.png"));
		button.setListener(new ButtonListener() {
			public void actionPerformed(Object data, Object source) {
				action.run();
			}
		});
		add(button).setSize(180f, 36f).inBR(20f + index * 195f, 20f);
	}

	public boolean isShown() {
		return shown;
	}

	/** Shows the map over the battle and pauses it; the map takes the input. */
	public void show(UIPanel parent) {
		// The guard stops a second show from adding the panel twice or saving the already forced
		// pause as the earlier state.
		if (shown) return;
		shown = true;
		parent.add(this).inBL(0, 0);
		FocusManager.register(this);
		// Saved before pausing, so a battle the player had already paused stays paused after hide.
		wasPaused = CombatEngine.getInstance().isPaused();
		CombatEngine.getInstance().setPaused(true);
	}

	/** Closes the map; the battle goes on unless it was paused before. */
	public void hide(UIPanel parent) {
		// The guard stops a second hide from resetting the pause to a stale saved value.
		if (!shown) return;
		shown = false;
		// The menu is closed first, so it is not still open the next time the map is shown.
		closeMenu();
		parent.remove(this);
		FocusManager.forceRemove(this);
		CombatEngine.getInstance().setPaused(wasPaused);
	}

	/** Centres the map on a point of the battlefield. */
	public void centerOn(float x, float y) {
		centerX = x;
		centerY = y;
	}

	/** Pixels per world unit: the whole map fits the screen at zoom 1. */
	public float getMapFrac() {
		CombatMap map = CombatEngine.getInstance().getCombatMap();
		// 100 and 140 pixels are kept as margins. With a 1920×1080 panel and a 20000×16000 map,
		// min(1820/20000, 940/16000) = min(0.091, 0.05875) = 0.05875 pixels per unit; at zoom 2
		// that becomes 0.1175.
		float fit = Math.min((getWidth() - 100f) / map.getWidth(), (getHeight() - 140f) / map.getHeight());
		return fit * zoom;
	}

	private float toWorldX(float screenX) {
		// The inverse of the projection used in findIconAt and renderImpl: a click at the panel's
		// centre maps to centerX.
		return centerX + (screenX - getPosition().getCenterX()) / getMapFrac();
	}

	private float toWorldY(float screenY) {
		return centerY + (screenY - getPosition().getCenterY()) / getMapFrac();
	}

	public SelectionManager getSelection() {
		return selection;
	}

	public MapPingManager getPings() {
		return pings;
	}

	public FleetIcon getIconFor(Object entity) {
		return icons.get(entity);
	}

	public Map<Object, FleetIcon> getIcons() {
		return icons;
	}

	public FleetIcon getIconForFleetMember(DeployedMember member) {
		if (member == null) return null;
		// Uses the same key syncIcons does: the wing for fighters, otherwise the ship.
		return icons.get(member.getWing() != null ? member.getWing() : member.getShip());
	}

	/** Brings the icons in line with the battle: planets, deployed ships and wings, waypoints, objectives. */
	private void syncIcons() {
		CombatEngine engine = CombatEngine.getInstance();
		// Everything still in the battle this frame; any key not in it is dropped at the end.
		List<Object> present = new ArrayList<Object>();
		for (Planet p : engine.getObjects().getList(Planet.class)) {
			present.add(p);
			// An icon is made only once and then kept, so its selection and fader state survive
			// across frames.
			if (!icons.containsKey(p)) icons.put(p, new PlanetIcon(p));
		}
		// Only sides 0 and 1 are walked.
		for (int owner = 0; owner < 2; owner++) {
			for (DeployedMember dm : engine.getFleetManager(owner).getDeployed()) {
				Object key = dm.getWing() != null ? dm.getWing() : dm.getShip();
				present.add(key);
				if (!icons.containsKey(key)) icons.put(key, new EntityIcon(dm));
			}
		}
		for (BattlefieldWaypoint w : engine.getObjects().getList(BattlefieldWaypoint.class)) {
			// Only the player's own waypoints get icons.
			if (w.getOwner() != engine.getPlayerId()) continue;
			present.add(w);
			if (!icons.containsKey(w)) icons.put(w, new TargetIcon(w));
		}
		for (BattleObjective o : engine.getObjects().getList(BattleObjective.class)) {
			present.add(o);
			if (!icons.containsKey(o)) icons.put(o, new TargetIcon(o));
		}
		// Removes the icons of ships, wings and markers that have left; this also drops them from
		// hover and picking.
		icons.keySet().retainAll(present);
	}

	@Override
	protected void advanceImpl(float amount) {
		// Syncing comes first, so new icons are advanced in the same frame they appear.
		syncIcons();
		for (FleetIcon icon : icons.values()) icon.advance(amount);
		selection.advance(amount);
		markers.advance(amount);
		pings.advance(amount);
		messageTime -= amount;
		// Once the timer runs out the line is cleared again every frame until a new message resets
		// it.
		if (messageTime <= 0) messageLabel.setText("");
		CombatFleetManager fm = CombatEngine.getInstance().getPlayerFleetManager();
		// The order manager's flash count is what the line shows as command points.
		pointsLabel.setText("Command points: " + fm.getOrderManager().getFlashCount() + "      Deployment points: "
				+ fm.getCurrStrength() + " / " + fm.getMaxStrength());
		// The tooltip updates after the icons have been synced, so it never points at an icon that
		// was just removed.
		updateTooltip();
		super.advanceImpl(amount);
	}

	/** Shows a short line on the map, such as an order refused. */
	public void showMessage(String text) {
		messageLabel.setText(text);
		messageTime = 3f;
	}

	/**
	 * Returns the nearest interactable icon whose radius plus 6 pixels takes in the point; on
	 * equal distances the earlier icon in the map wins. With radius 14, a click 18 pixels away
	 * hits and one 21 pixels away misses.
	 */
	private FleetIcon findIconAt(float screenX, float screenY) {
		float frac = getMapFrac();
		FleetIcon best = null;
		float bestDist = Float.MAX_VALUE;
		for (FleetIcon icon : icons.values()) {
			if (!icon.isInteractable()) continue;
			float px = getPosition().getCenterX() + (icon.getLocation().x - centerX) * frac;
			float py = getPosition().getCenterY() + (icon.getLocation().y - centerY) * frac;
			float dist = (float) Math.hypot(px - screenX, py - screenY);
			if (dist <= icon.getRadius(frac) + 6f && dist < bestDist) {
				best = icon;
				bestDist = dist;
			}
		}
		return best;
	}

	private void updateTooltip() {
		// No hover while the menu is open, so the tooltip goes away when a menu appears.
		FleetIcon icon = menu == null ? findIconAt(InputEvent.getMouseX(), InputEvent.getMouseY()) : null;
		Object over = icon == null ? null : icon.getEntity();
		if (over == tooltipFor) return;
		tooltipFor = over;
		if (tooltip != null) remove(tooltip);
		tooltip = null;
		if (over == null) return;
		tooltip = new ObjectTooltipPanel();
		if (icon instanceof EntityIcon) {
			tooltip.syncWith(((EntityIcon) icon).getMember());
		} else if (over instanceof BattleObjective) {
			tooltip.syncWith((BattleObjective) over);
		} else if (over instanceof BattlefieldWaypoint) {
			tooltip.syncWith((BattlefieldWaypoint) over);
		} else {
			// Planets and any other entity get no tooltip, and tooltipFor still records them so
			// this is not retried each frame.
			tooltip = null;
			return;
		}
		tooltip.setSize(200f, 200f);
		// Kept 480 pixels from the right edge, 220 above the pointer, and never below 0 on either
		// axis.
		float x = Math.min(InputEvent.getMouseX() + 20f, getWidth() - 480f);
		add(tooltip).setLocation(Math.max(0f, x), Math.max(0f, InputEvent.getMouseY() - 220f));
	}

	@Override
	protected void renderImpl(float alphaMult) {
		QuadRenderer.drawQuad(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), new Color(5, 10, 20), alphaMult);
		float frac = getMapFrac();
		GL11.glPushMatrix();
		// Shifts by the panel's centre minus the scaled centre point, so everything below can draw
		// at world × frac.
		GL11.glTranslatef(getPosition().getCenterX() - centerX * frac, getPosition().getCenterY() - centerY * frac, 0f);
		CombatMap map = CombatEngine.getInstance().getCombatMap();
		QuadRenderer.renderOutline(map.getMinX() * frac, map.getMinY() * frac, map.getWidth() * frac, map.getHeight() * frac, 1f,
				true, true, true, true, ColorScheme.HUD_COLOR, alphaMult * 0.5f);
		// The fog is drawn before the icons, so they sit on top of it.
		CombatEngine.getInstance().getPlayerPOVFog().renderForWarroom(CombatEngine.getInstance().getViewport(), frac, alphaMult);
		// Restores colour writes, texturing and alpha blending, which the fog pass may have
		// changed, before the sprites are drawn.
		GL11.glColorMask(true, true, true, true);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// Three separate passes, so every overlay lands above every icon and no later icon covers
		// an earlier one's labels.
		for (FleetIcon icon : icons.values()) icon.renderBase(icon.isSelected(), frac, alphaMult);
		for (FleetIcon icon : icons.values()) icon.renderIcon(icon == markers.getFocusedIcon(), frac, alphaMult);
		markers.render(frac, alphaMult);
		selection.renderAll(frac, 1f);
		pings.render(frac, 1f, alphaMult);
		for (FleetIcon icon : icons.values()) icon.renderOverlay(icon.isSelected(), frac, alphaMult);
		GL11.glPopMatrix();
		super.renderImpl(alphaMult);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		// Children such as the buttons and the menu see the events first; anything they consume is
		// skipped below.
		super.processInputImpl(events);
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			// Escape or Tab closes an open menu first, and only a second press closes the map.
			if (event.isKeyDownEvent() && (event.getEventValue() == Keyboard.KEY_ESCAPE || event.isTabGroupEvent())) {
				event.consume();
				if (menu != null) {
					closeMenu();
				} else {
					ui.hideWarroom();
				}
				continue;
			}
			if (event.isMouseScrollEvent()) {
				// Each wheel notch multiplies the zoom by 1.25 or by 0.8 within 0.5 to 4: from 1
				// it goes to 1.25, then 1.5625.
				zoom = Math.max(0.5f, Math.min(4f, zoom * (event.getEventValue() > 0 ? 1.25f : 0.8f)));
				event.consume();
				continue;
			}
			if (event.isLMBDownEvent() || event.isRMBDownEvent()) {
				boolean right = event.isRMBDownEvent();
				float sx = event.getX();
				float sy = event.getY();
				boolean shift = event.isShiftDown();
				event.consume();
				// A click while a menu is open only closes it and is not also treated as a map
				// click.
				if (menu != null) {
					closeMenu();
					continue;
				}
				click(sx, sy, right, shift);
			}
		}
		// Consumed events are taken out of the list so nothing after the map acts on them.
		events.removeConsumed();
	}

	private void click(float sx, float sy, boolean right, boolean shift) {
		FleetIcon icon = findIconAt(sx, sy);
		DeployedMember target = icon instanceof EntityIcon ? ((EntityIcon) icon).getMember() : null;
		boolean own = target != null && target.getOwner() == CombatEngine.getInstance().getPlayerId();
		// A left click on one of the player's own ships changes the selection and never opens a
		// menu.
		if (!right && own) {
			// Shift on an already selected icon removes it. Otherwise the icon is added, with
			// !shift passed so that a plain click and a Shift-click differ.
			if (shift && selection.hasEntryFor(icon)) {
				selection.removeIcon(icon);
			} else {
				selection.addIcon(icon, !shift);
				icon.setSelected(true);
			}
			markers.setFocusedIcon(icon);
			// The markers follow the clicked ship's battle group, when it has one.
			CombatGroup group = CombatEngine.getInstance().getBattleGroup(target.getShip());
			if (group != null) markers.syncWithBattleGroup(group);
			return;
		}
		// A left click on anything else with nothing selected clears the selection, the markers
		// and the focus.
		if (!right && selection.getSelectedFleetMembers().isEmpty()) {
			selection.clearAll();
			markers.clearAll();
			markers.setFocusedIcon(null);
			return;
		}
		// Reached by any right click, and by a left click that is not on an own ship while
		// something is selected.
		openMenu(sx, sy, target, icon);
	}

	private void openMenu(float sx, float sy, final DeployedMember target, FleetIcon icon) {
		final List<DeployedMember> selected = selection.getSelectedFleetMembers();
		// The click in world coordinates, used for move, search and destroy, and the ping.
		final Vector2f point = new Vector2f(toWorldX(sx), toWorldY(sy));
		int player = CombatEngine.getInstance().getPlayerId();
		List<String> labels = new ArrayList<String>();
		List<Runnable> actions = new ArrayList<Runnable>();
		if (target != null && target.getOwner() != player) {
			if (!selected.isEmpty()) {
				labels.add("Strike");
				actions.add(orderAction(selected, new TaskAssignment(TaskType.ATTACK_TARGET, target.getShip()), target));
			}
		} else if (target != null) {
			// Escort is left out when the target is part of the selection, so ships are never told
			// to escort themselves.
			if (!selected.isEmpty() && !selected.contains(target)) {
				labels.add("Escort");
				actions.add(orderAction(selected, new TaskAssignment(TaskType.ESCORT_TARGET, target.getShip()), target));
			}
			// Transfer is offered even with nothing selected, and it skips order, so it needs no
			// command point.
			if (!target.isFighterWing() && target.getShip() != CombatEngine.getInstance().getPlayerShip() && !target.getShip().isHulk()) {
				labels.add("Transfer Command");
				actions.add(new Runnable() {
					public void run() {
						CombatEngine.getInstance().getPlayerFleetManager().transferCommand(target.getShip());
						pings.addShipPing(target.getShip());
						showMessage("Shuttle pod launched to " + target.getDisplayName());
					}
				});
			}
		} else if (!selected.isEmpty()) {
			labels.add("Move here");
			actions.add(orderAction(selected, new TaskAssignment(TaskType.MOVE_TO_LOCATION, point), null));
			labels.add("Search & Destroy");
			actions.add(orderAction(selected, new TaskAssignment(TaskType.SEARCH_AND_DESTROY, point), null));
		}
		// Retreat is added in every case that has a selection; for it the point is used only for
		// the ping.
		if (!selected.isEmpty()) {
			labels.add("Retreat");
			actions.add(orderAction(selected, new TaskAssignment(TaskType.RETREAT, point), null));
		}
		// With nothing to offer, no menu is made and the click has no effect.
		if (labels.isEmpty()) return;
		menu = new UIPanel();
		for (int i = 0; i < labels.size(); i++) {
			final Runnable action = actions.get(i);
			TextButton button = new TextButton(new GlowSelector(labels.get(i), Font.getFont("graphics/fonts/orbitron20aabold.fnt")));
			button.setRenderer(new SpriteButtonRenderer("graphics/ui/button.png", "graphics/ui/button_glow.png"));
			button.setListener(new ButtonListener() {
				public void actionPerformed(Object data, Object source) {
					// The menu is closed before the action runs, so the action's message shows
					// over a clear map.
					closeMenu();
					action.run();
				}
			});
			menu.add(button).setSize(220f, 34f).inTL(0f, i * 38f);
		}
		menu.setSize(220f, labels.size() * 38f);
		// x is kept at least 230 from the right edge so the 220-wide menu fits; y is shifted by
		// the menu's height and kept at least 10.
		add(menu).setLocation(Math.min(sx + 10f, getWidth() - 230f), Math.max(10f, sy - labels.size() * 38f));
	}

	private Runnable orderAction(final List<DeployedMember> selected, final TaskAssignment assignment, final DeployedMember target) {
		return new Runnable() {
			public void run() {
				order(selected, assignment, target);
			}
		};
	}

	private void closeMenu() {
		if (menu != null) remove(menu);
		menu = null;
	}

	/**
	 * Orders the selected ships as a battle group: the group is kept if it is just these ships, else
	 * they form a new one; its orders are replaced by the new one, which costs a command point.
	 * Without a command point the order is refused.
	 */
	public boolean order(List<DeployedMember> selected, TaskAssignment assignment, DeployedMember target) {
		CombatFleetManager fm = CombatEngine.getInstance().getPlayerFleetManager();
		// selected must not be empty, since get(0) would fail on an empty list; openMenu only
		// builds order actions when something is selected.
		CombatGroup group = fm.getGroupManager().getGroup(selected.get(0));
		// The same size and containsAll mean the same ships, so the existing group is reused only
		// for exactly this selection.
		if (group.getMembers().size() != selected.size() || !group.getMembers().containsAll(selected)) {
			group = fm.getGroupManager().formGroup(selected);
		}
		FleetOrder order;
		switch (assignment.getType()) {
		case MOVE_TO_LOCATION:
			// The point is copied, so the order does not share the assignment's vector.
			order = new FleetOrder(group, FleetOrder.OrderType.MOVE, new Vector2f((Vector2f) assignment.getObject()));
			break;
		case ATTACK_TARGET:
			order = new FleetOrder(group, FleetOrder.OrderType.ATTACK, target);
			break;
		case ESCORT_TARGET:
		// Both escort kinds become a DEFEND order on the target.
		case CLOSE_ESCORT_TARGET:
			order = new FleetOrder(group, FleetOrder.OrderType.DEFEND, target);
			break;
		case RETREAT:
			order = new FleetOrder(group, FleetOrder.OrderType.RETREAT);
			break;
		default:
			// SEARCH_AND_DESTROY and every other type become ENGAGE, which carries no point.
			order = new FleetOrder(group, FleetOrder.OrderType.ENGAGE);
		}
		// This check runs after any regrouping, so a refused order still leaves the selection
		// formed into a group.
		if (!fm.getOrderManager().hasFlashes()) {
			showMessage("No command points left: order refused");
			return false;
		}
		// Earlier orders are cleared, so the group follows only the new one.
		group.clearOrders();
		group.giveOrder(order);
		// Search and destroy and retreat ping the clicked point in blue; every other order pings
		// the assignment itself.
		if (assignment.getType() == TaskType.SEARCH_AND_DESTROY || assignment.getType() == TaskType.RETREAT) {
			pings.addPing(new Color(50, 150, 255), new Vector2f((Vector2f) assignment.getObject()));
		} else {
			pings.addPing(assignment);
		}
		showMessage(order.getDescription());
		log.info("Player orders " + selected.size() + " ship(s): " + order.getDescription());
		return true;
	}
}
