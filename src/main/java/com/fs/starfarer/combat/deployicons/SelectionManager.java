/*
 * Tracks which fleet icons are selected on the combat map and draws corner-bracket frames around
 * them. Selected icons live in activeEntries; deselecting moves an entry to fadingEntries, where
 * it keeps rendering while its fader runs down, and advance drops it once brightness reaches 0.
 * advance also retires any active entry whose key, a ship resolved to its wing, is missing from
 * the icon source's map. The query methods read only activeEntries, return either the single
 * selection or all selections, and narrow them to player-owned fleet members or task targets.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.TextureLoader;
import com.fs.graphics.Texture;
import com.fs.graphics.text.TextLabel;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.renderers.LineRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SelectionManager
{
	private List<SelectionEntry> activeEntries = new LinkedList<SelectionEntry>();
	private List<SelectionEntry> fadingEntries = new LinkedList<SelectionEntry>();
	
	/**
	 * One texture shared by every bracket line drawn by the entries.
	 */
	private Texture iconManager;
	
	private FleetIconSource iconSource;
	
	public SelectionManager(FleetIconSource iconSource)
	{
		this.iconSource = iconSource; 
		iconManager = TextureLoader.getTexture("graphics/hud/line4x4.png");
	}
	
	/**
	 * Compares icons by identity, and only against active entries, not fading ones.
	 */
	public boolean hasEntryFor(FleetIcon icon)
	{
		for (SelectionEntry entry : activeEntries)
			if (entry.icon == icon) return true;
		return false;		
	}
	
	public boolean hasEntryForObject(Object obj)
	{
		for (SelectionEntry entry : activeEntries)
			if (entry.icon.getEntity() == obj) return true;
		return false;		
	}
	
	public void addTask(CombatTask.TaskTarget task, boolean exclusive)
	{
		// Turns a task target into the key the icon source indexes by: a deployed fleet member
		// becomes its ship, a ship in a wing becomes its wing, and any other target is used as is.
		Object entityTarget = task;
		if (task.getAsDFM() != null)
		{
			entityTarget = task.getAsDFM().getShip();
			
			Ship ship = (Ship)entityTarget;
			if (ship.getWing() != null)
				entityTarget = ship.getWing();
		}
		
		FleetIcon icon = iconSource.getIconFor(entityTarget);
		addIcon(icon, exclusive);
	}
	
	// ships that belong to a wing are keyed by their wing
	private Object resolveTarget(FleetIcon icon)
	{
		// Uses the same ship-to-wing mapping as addTask, so advance checks the key under which the
		// icon source stores the icon.
		Object entity = icon.getEntity();
		
		if (entity instanceof Ship)
		{
			Ship ship = (Ship)entity;
			if (ship.getWing() != null)
				entity = ship.getWing();
		}
		return entity;
	}
	
	public void addIcon(FleetIcon icon)
	{
		// The one-argument form is exclusive, so the new icon replaces the whole selection.
		addIcon(icon, true);
	}
	
	public void removeIcon(FleetIcon icon)
	{
		if (icon == null) return;

		for (Iterator<SelectionEntry> iter = activeEntries.iterator(); iter.hasNext(); )
		{
			SelectionEntry entry = iter.next();
			if (entry.icon != icon) continue;
			
			// Removing from the list while iterating is only safe because the loop breaks right
			// after; continuing would make the iterator throw a ConcurrentModificationException.
			activeEntries.remove(entry);
			entry.fader.fadeOut();
			fadingEntries.add(entry);
			
			icon.setSelected(false);
			icon.getFlashFader().forceIn();
			break;
		}
		
	}
	
	public void addIcon(FleetIcon icon, boolean exclusive)
	{
		// Clearing happens before the null check, so addIcon(null, true) works as deselect all.
		if (exclusive) clearAll();
		if (icon == null) return;

		// Adding an icon that is already active does nothing, so no second frame is drawn over it.
		for (Iterator<SelectionEntry> iter = activeEntries.iterator(); iter.hasNext(); )
			if (iter.next().icon == icon) 
			{
				return;
			}
			
		SelectionEntry entry = new SelectionEntry(icon);
			
		// A new entry's fader is created at 0, so the frame grows in over the 0.1 fade time.
		entry.fader.fadeIn();
		activeEntries.add(entry);
	}
	
	public void clearAll()
	{		
		// Deselects every icon the source knows about, not only those with active entries.
		for (FleetIcon icon : iconSource.getIcons().values()) 
			icon.setSelected(false);

		for (Iterator<SelectionEntry> iter = activeEntries.iterator(); iter.hasNext(); )
		{
			SelectionEntry entry = iter.next();
			entry.fader.fadeOut();
			fadingEntries.add(entry);
		}
		// Entries are added to the fading list during the loop and the active list is cleared
		// after it, so it is never changed mid-iteration.
		activeEntries.clear();
	}
	
	public FleetIcon getSingleSelection()
	{
		// Returns null both when nothing is selected and when several icons are.
		if (activeEntries.size() != 1) return null;
		return activeEntries.get(0).icon;
	}
	
	public List<FleetIcon> getSelectedIcons()
	{
		List<FleetIcon> selected = new ArrayList<FleetIcon>();
		for (SelectionEntry selection : activeEntries)
			selected.add(selection.icon);
		
		return selected;
	}
	
	public List<CombatFleetManager.DeployedMember> getSelectedFleetMembers()
	{
		List<FleetIcon> icons = getSelectedIcons();
		List<CombatFleetManager.DeployedMember> members = new ArrayList<CombatFleetManager.DeployedMember>();
		
		for (FleetIcon icon : icons)
		{
			CombatFleetManager.DeployedMember member = FleetIconSource.getFleetMemberForIcon(icon);
			
			// Drops icons with no fleet member and members owned by any side other than the
			// player.
			if (member != null && member.getOwner() == CombatEngine.getInstance().getPlayerId())
				members.add(member);
		}
		
		return members;
	}
	

	public CombatFleetManager.DeployedMember getSelectedFleetMember()
	{
		FleetIcon selected = getSingleSelection();
		if (selected == null) return null;
		
		Object entity = selected.getEntity();
		if (entity instanceof Ship)
		{
			Ship ship = (Ship)entity;
			// Picks the fleet manager by the ship's original owner rather than its current owner.
			int owner = ship.getOriginalOwner();
			CombatFleetManager fleetMgr = CombatEngine.getInstance().getFleetManager(owner);
			if (fleetMgr != null)
				return fleetMgr.getDeployedFleetMember(ship); 
		}

		return null;
	}
	
	public CombatTask.TaskTarget getSelectedTask()
	{
		FleetIcon selected = getSingleSelection();
		if (selected == null) return null;
		
		Object entity = selected.getEntity();
		if (entity instanceof CombatTask.TaskTarget)
			return (CombatTask.TaskTarget)entity;

		// For a ship, the selected fleet member is itself returned as the task target.
		if (entity instanceof Ship)
			return getSelectedFleetMember();
		
		return null;
	}

	public void renderAll(float scale, float zoomLevel)
	{
		for (Iterator<SelectionEntry> iter = activeEntries.iterator(); iter.hasNext(); )
		{
			SelectionEntry entry = iter.next();
			entry.render(scale, zoomLevel, false);
		}

		for (Iterator<SelectionEntry> iter = fadingEntries.iterator(); iter.hasNext(); )
		{
			SelectionEntry entry = iter.next();
			entry.render(scale, zoomLevel, false);
		}
	}
	
	public void advance(float amount)
	{
		// Removals are collected and applied after each loop because the lists cannot be modified
		// while they are being iterated.
		List<SelectionEntry> removed = new LinkedList<SelectionEntry>();
		
		for (Iterator<SelectionEntry> iter = activeEntries.iterator(); iter.hasNext(); )
		{
			SelectionEntry entry = iter.next();
			entry.advance(amount);
			
			// the icon no longer exists
			if (!iconSource.getIcons().containsKey(resolveTarget(entry.icon)))
			{
				entry.fader.fadeOut();
				fadingEntries.add(entry);
				
				// they're still gonna fade out, but detach them from current selections
				removed.add(entry);
			}			
		}
		
		// Retired entries are already in fadingEntries, so the loop below advances them in this
		// same call.
		activeEntries.removeAll(removed);
		removed.clear();
		
		for (Iterator<SelectionEntry> iter = fadingEntries.iterator(); iter.hasNext(); )
		{
			SelectionEntry entry = iter.next();
			entry.advance(amount);
			
			// An entry leaves the fading list only when its brightness reaches exactly 0.
			if (entry.fader.getBrightness() == 0) removed.add(entry);
		}
		fadingEntries.removeAll(removed);		
	}
	
	private class SelectionEntry
	{
		private FleetIcon icon;
		private Fader fader = new Fader(0, 0.1f, 0.1f);
		private TextLabel nameLabel;
		private TextLabel hintLabel;
		private CombatFleetManager.DeployedMember fleetMember = null;
		private float age = 0;
		
		public SelectionEntry(FleetIcon icon)
		{
			this.icon = icon;
			
			nameLabel = new TextLabel("", "graphics/fonts/victor14.fnt");
			nameLabel.setColor(ColorScheme.TEXT_COLOR);
			
			hintLabel = new TextLabel("", "graphics/fonts/victor14.fnt");
			hintLabel.setColor(ColorScheme.TEXT_COLOR);
			hintLabel.setText("free assign");
			
			// Only player-owned icons look up a fleet member, which is what enables the
			// control-group number drawn in render.
			if (icon.getOwner() == CombatEngine.getInstance().getPlayerId())
				fleetMember = FleetIconSource.getFleetMemberForIcon(icon);
		}
		
		public void advance(float amount)
		{
			fader.advance(amount);
			age += amount * 100;
		}
		
		public void render(float mapScale, float zoomLevel, boolean fade)
		{			
			if (icon == null) return;
			// Icons that are not interactable are hidden while the player's fog says their
			// location is not visible.
			if (!icon.isInteractable() && !CombatEngine.getInstance().getPlayerPOVFog().isVisible(icon.getLocation())) return;
			
			float x = icon.getLocation().x * mapScale;
			float y = icon.getLocation().y * mapScale;
			// Snaps the frame center to whole map units.
			x = Math.round(x);
			y = Math.round(y);
			
			// The frame grows with the square root of the fade, so it widens quickly at first:
			// radius 20 gives 20 * 0.5 * 2 + 15 = 35 at brightness 0.25, and 55 at full
			// brightness.
			float selectionWidth = Math.round(icon.getRadius(mapScale)) * (float)Math.sqrt(fader.getBrightness()) * 2 + 15;
			float selectionHeight = Math.round(icon.getRadius(mapScale)) * (float)Math.sqrt(fader.getBrightness()) * 2 + 15;
			
			float mult = fader.getBrightness();
			float edge = 0.25f;
			Color color = ColorScheme.SELECTION_COLOR;
			float thickness = 2;
			
			// Each horizontal arm is a quarter of the frame width, e.g. 13.75 for a 55-wide frame.
			float edgeSize = selectionWidth * edge;			
			
			// Left bracket, made of a top arm, a bottom arm and the full left side; the right
			// bracket below mirrors it.
			LineRenderer.renderLine(iconManager, x - selectionWidth / 2, y + selectionHeight / 2, x - selectionWidth / 2 + edgeSize, y + selectionHeight / 2, thickness, color, mult, mult * 0.5f, 0, false);
			LineRenderer.renderLine(iconManager, x - selectionWidth / 2, y - selectionHeight / 2, x - selectionWidth / 2 + edgeSize, y - selectionHeight / 2, thickness, color, mult, mult * 0.5f, 0, false);
			LineRenderer.renderLine(iconManager, x - selectionWidth / 2, y - selectionHeight / 2, x - selectionWidth / 2, y + selectionHeight / 2, thickness, color, mult, mult, mult, false);
			
			LineRenderer.renderLine(iconManager, x + selectionWidth / 2, y + selectionHeight / 2, x + selectionWidth / 2 - edgeSize, y + selectionHeight / 2, thickness, color, mult, mult * 0.5f, 0, false);
			LineRenderer.renderLine(iconManager, x + selectionWidth / 2, y - selectionHeight / 2, x + selectionWidth / 2 - edgeSize, y - selectionHeight / 2, thickness, color, mult, mult * 0.5f, 0, false);
			LineRenderer.renderLine(iconManager, x + selectionWidth / 2, y - selectionHeight / 2, x + selectionWidth / 2, y + selectionHeight / 2, thickness, color, mult, mult, mult, false);
			
			Color highlight = Color.white;
			// A second, thinner white pass at a quarter of the fade brightness draws the same six
			// lines over the colored ones.
			mult = 0.25f * fader.getBrightness();
			thickness = 1;
			
			LineRenderer.renderLine(iconManager, x - selectionWidth / 2, y + selectionHeight / 2, x - selectionWidth / 2 + edgeSize, y + selectionHeight / 2, thickness, highlight, mult, mult * 0.5f, 0, true);
			LineRenderer.renderLine(iconManager, x - selectionWidth / 2, y - selectionHeight / 2, x - selectionWidth / 2 + edgeSize, y - selectionHeight / 2, thickness, highlight, mult, mult * 0.5f, 0, true);
			LineRenderer.renderLine(iconManager, x - selectionWidth / 2, y - selectionHeight / 2, x - selectionWidth / 2, y + selectionHeight / 2, thickness, highlight, mult, mult, mult, true);
			
			LineRenderer.renderLine(iconManager, x + selectionWidth / 2, y + selectionHeight / 2, x + selectionWidth / 2 - edgeSize, y + selectionHeight / 2, thickness, highlight, mult, mult * 0.5f, 0, true);
			LineRenderer.renderLine(iconManager, x + selectionWidth / 2, y - selectionHeight / 2, x + selectionWidth / 2 - edgeSize, y - selectionHeight / 2, thickness, highlight, mult, mult * 0.5f, 0, true);
			LineRenderer.renderLine(iconManager, x + selectionWidth / 2, y - selectionHeight / 2, x + selectionWidth / 2, y + selectionHeight / 2, thickness, highlight, mult, mult, mult, true);
			
			if (fleetMember != null)
			{
				int idx = CampaignEngine.getInstance().getUIData().getControlGroups().getGroupIndexForFleetMember(fleetMember.getMember());								
				// A negative index skips the label; a found group is shown 1-based, so index 0 is
				// labeled "1".
				if (idx >= 0)
				{
					// The label uses the full frame size, not the fading size, so its position
					// stays fixed while the frame animates.
					selectionWidth = Math.round(icon.getRadius(mapScale)) * 2 + 15;
					selectionHeight = Math.round(icon.getRadius(mapScale)) * 2 + 15;
							
					nameLabel.setAlpha(zoomLevel * fader.getBrightness());
					nameLabel.setText("" + (idx + 1));
					
					nameLabel.setPosition(x - selectionWidth / 2, y + selectionHeight / 2 + 2);
					nameLabel.render();
					
				}			
			}						
		}
		
		public FleetIcon getIcon()
		{
			return icon;
		}
	}
}
