/*
 * Builds the tooltip for a jump point: a centred title, the star system it leads to, a description
 * picked by anchor type, and a section on what lies near the arrival point. For a single
 * destination outside hyperspace, it gathers the primary entities of visible markets and the
 * location's planets, filtered by distance or by findClosestJumpPoint. These are sorted by a
 * comparator built from the arrival point and shown as a grid of names and distances. The grid
 * widens the rows and the tooltip when its widest row does not fit, and is then offset to recentre
 * it.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.loading.StarfarerStrings;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.TooltipHelper;
import com.fs.starfarer.ui.UIComponent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

class JumpPointTooltip extends StandardTooltipV2Expandable {
	private final JumpPoint point;
	
	/**
	 * The expandable and resizable flags pass to the base tooltip; the jump point is the only
	 * state kept.
	 */
	JumpPointTooltip(float width, boolean expandable, boolean resizable, JumpPoint jumpPoint) {
		super(width, expandable, resizable);
		this.point = jumpPoint;
	}
	
	@Override
	public void createImpl(boolean expanded) {
		// Star anchor wins over gas giant; anything else uses the normal description.
		java.lang.String stringId = "jumpPointNormal";
		if (point.isStarAnchor()) stringId = "jumpPointStar";
		else if (point.isGasGiantAnchor()) stringId = "jumpPointGasGiant";
		// Only the body of this text is used; the title shown is the point's own name.
		StarfarerStrings.TitledText description = StarfarerStrings.getTitledText("misc", stringId);
		Color gray = Misc.getGrayColor();
		Color highlight = Misc.getHighlightColor();
		float pad = 10.0F;
		float smallPad = 5.0F;
		java.lang.String systemName = null;
		// Subtitle comes from the first destination that lies in a star system. If none does, for
		// example all lead to hyperspace, no subtitle is shown.
		java.util.Iterator iterator = point.getDestinations().iterator();
		while (iterator.hasNext()) {
			JumpPointAPI.JumpDestination destination = (JumpPointAPI.JumpDestination)iterator.next();
			if (destination.getDestination() != null && destination.getDestination().getContainingLocation() instanceof StarSystemAPI) {
				systemName = ((StarSystemAPI)destination.getDestination().getContainingLocation()).getName();
				break;
			}
		}
		java.lang.String title = point.getName();
		setTitleFont("graphics/fonts/orbitron20aabold.fnt");
		addTitle(title).setAlignment(Alignment.MID);
		if (systemName != null) {
			setParaFont("graphics/fonts/orbitron12condensed.fnt");
			setParaFontColor(ColorScheme.SUBHEADER);
			addPara(systemName, 0.0F).setAlignment(Alignment.MID);
			// The paragraph colour is set back to TEXT right after the subtitle, so later
			// paragraphs do not take the subheader colour.
			setParaFontColor(ColorScheme.TEXT);
		}
		setParaSmallInsignia();
		addPara(description.body, pad);
		addSectionHeading("Nearby objects", Alignment.MID, pad);
		// The count comes from the same destination list whose first entry the single-destination
		// branch reads.
		int destinationCount = point.getDestinations().size();
		// Nearby objects are listed only for exactly one destination. Zero or several destinations
		// get a fixed message instead.
		if (destinationCount <= 0) addPara("This jump-point is anomalous and has no reachable destinations.", pad);
		else if (destinationCount > 1) addPara("This jump-point has multiple possible destinations, and the gravimetric readings can not be interpreted to provide any useful data.", pad);
		else {
			JumpPointAPI.JumpDestination destination = (JumpPointAPI.JumpDestination)point.getDestinations().get(0);
			// The containing location of the destination entity decides what is scanned, and its
			// position is the arrival point every distance below is measured from.
			LocationAPI location = destination.getDestination().getContainingLocation();
			Vector2f destinationLoc = destination.getDestination().getLocation();
			// The range is a game setting, read again on every build.
			float maxRange = StarfarerSettings.getFloat("campaignMaxObjectRangeAroundJumpPoint");
			List list = new ArrayList();
			// The destination's visual entity is always listed, whatever its distance.
			if (point.getDestinationVisualEntity() != null) list.add(point.getDestinationVisualEntity());
			// In hyperspace nothing but the visual entity is collected.
			if (!location.isHyperspace()) {
				// Markets are scanned before planets. A planet that is a market's primary entity
				// and passed here is skipped by contains() in the planet pass.
				Iterator entityIterator = Misc.getMarketsInLocation(location).iterator();
				while (entityIterator.hasNext()) {
					MarketAPI market = (MarketAPI)entityIterator.next();
					// Hidden markets are left out of this pass, but their planet can still be
					// added by the planet pass below.
					if (!market.isHidden()) {
						SectorEntityToken entity = market.getPrimaryEntity();
						// An entity is kept if it is within maxRange of the arrival point. Beyond
						// that range it is kept only when this jump point is the nearby one
						// arriving closest to it. contains() stops duplicates.
						if (!list.contains(entity) && !(Misc.getDistance(destinationLoc, entity.getLocation()) > maxRange && findClosestJumpPoint(entity) != point)) list.add(entity);
					}
				}
				entityIterator = location.getPlanets().iterator();
				while (entityIterator.hasNext()) {
					SectorEntityToken entity = (SectorEntityToken)entityIterator.next();
					if (!list.contains(entity) && !(Misc.getDistance(destinationLoc, entity.getLocation()) > maxRange && findClosestJumpPoint(entity) != point)) list.add(entity);
				}
				// jump points at the destination are visited but not listed
				entityIterator = location.getEntities(JumpPointAPI.class).iterator();
				while (entityIterator.hasNext()) {
					JumpPointAPI jumpPoint = (JumpPointAPI)entityIterator.next();
				}
			}
			// An empty list means there is no visual entity, and nothing lies in range or has this
			// point as its closest arrival.
			if (!list.isEmpty()) {
				addPara("Gravimetric readings and nav data projections indicate significant objects near this jump-point's destination.", pad);
				// Rows are added in the order this sort leaves the list.
				Collections.sort(list, new NearestToArrivalComparator(destinationLoc));
				// Width before any resize. The grid is later offset by half the difference between
				// the current width and this.
				float originalWidth = width;
				// One column; each addToGrid call below uses column 0 and the next row, with row 0
				// as the header.
				beginGrid(width, 1);
				int row = 0;
				setGridLabelColor(ColorScheme.HEADER);
				setGridValueColor(ColorScheme.HEADER);
				addToGrid(0, row++, "Object", "Distance", ColorScheme.HEADER);
				boolean surveyed = false;
				// Only star systems with a minimum survey level above NONE count as surveyed.
				// Other locations leave ordinary planets unnamed.
				if (location instanceof StarSystemAPI) if (Misc.getMinSystemSurveyLevel((StarSystemAPI)location) != MarketAPI.SurveyLevel.NONE) surveyed = true;
				// Market ids already given a faction row. A second entity of the same market falls
				// through to the plain planet or jump-point row.
				Set set = new HashSet();
				float maxRowWidth = 0.0F;
				Iterator entityIterator = list.iterator();
				while (entityIterator.hasNext()) {
					SectorEntityToken entity = (SectorEntityToken)entityIterator.next();
					// The distance is measured from the arrival point again, so it matches the
					// value the range filter used.
					float distance = Misc.getDistance(destinationLoc, entity.getLocation());
					java.lang.String distanceText = "" + (int)Misc.getRounded(distance);
					// Anything closer than 100 units shows as "0".
					if (distance < 100.0F) distanceText = "0";
					TooltipHelper.GridRow gridRow = null;
					// Entities with no market, a condition-only market, or a market already shown
					// get a plain row. Otherwise the market's faction row is used.
					if (entity.getMarket() == null || entity.getMarket().isPlanetConditionMarketOnly() || set.contains(entity.getMarket().getId())) {
						if (entity instanceof PlanetAPI) {
							PlanetAPI planet = (PlanetAPI)entity;
							// A planet "Ara" with spec "Barren" reads "Ara, barren world"; a star
							// or gas giant drops " world".
							java.lang.String planetName = planet.getName() + ",";
							java.lang.String planetType = planet.getSpec().getName().toLowerCase() + " world";
							if (planet.isStar() || planet.isGasGiant()) planetType = planet.getSpec().getName().toLowerCase();
							// Stars and gas giants are always named. Other planets read
							// "Unidentified planet" until surveyed.
							if (!surveyed && !planet.isStar() && !planet.isGasGiant()) {
								planetName = "Unidentified";
								planetType = "planet";
							}
							setGridLabelColor(ColorScheme.TEXT);
							// addToGrid returns the new row, so its labels can be restyled and
							// measured.
							gridRow = addToGrid(0, row++, planetName + " " + planetType, distanceText);
							gridRow.nameLabel.getRenderer().setHighlightColors(new Color[] { ColorScheme.TEXT });
							gridRow.nameLabel.getRenderer().setHighlightStrings(new java.lang.String[] { planetType });
							float rowWidth = gridRow.nameLabel.getWidth() + gridRow.valueLabel.getWidth() + 10.0F;
							if (rowWidth > maxRowWidth) maxRowWidth = rowWidth;
						} else if (entity instanceof JumpPointAPI) {
							JumpPointAPI jumpPoint = (JumpPointAPI)entity;
							setGridLabelColor(ColorScheme.TEXT);
							java.lang.String jumpPointName = jumpPoint.getName();
							// Case-insensitive removal, e.g. "Alpha Jump Point" becomes "Alpha "
							// before " - jump point" is appended.
							jumpPointName = jumpPointName.replaceAll("(?is)Jump Point", "");
							jumpPointName = jumpPointName.replaceAll("(?is)Jumppoint", "");
							// Jump-point rows get no highlight, so the whole name stays in the
							// TEXT colour set above.
							gridRow = addToGrid(0, row++, jumpPointName + " - jump point", distanceText);
						}
					} else {
						set.add(entity.getMarket().getId());
						MarketAPI market = entity.getMarket();
						FactionAPI faction = market.getFaction();
						// A market whose primary entity is null or not a CampaignPlanet is
						// described as an orbital station.
						java.lang.String worldType = "orbital station";
						if (market.getPrimaryEntity() != null) if (market.getPrimaryEntity() instanceof CampaignPlanet) {
							CampaignPlanet planet = (CampaignPlanet)market.getPrimaryEntity();
							worldType = planet.getSpec().getName().toLowerCase() + " world";
						}
						java.lang.String militaryTag = "";
						// The military tag comes from the market's $military memory flag.
						if (market.getMemoryWithoutUpdate().getBoolean("$military")) militaryTag = " (military)";
						// The row name takes the faction's UI colour, while the world type inside
						// it is highlighted back to TEXT. A row reads like "Port - Faction
						// (military), orbital station".
						setGridLabelColor(faction.getBaseUIColor());
						gridRow = addToGrid(0, row++, market.getName() + " - " + faction.getDisplayName() + militaryTag + ", " + worldType, distanceText);
						gridRow.nameLabel.getRenderer().setHighlightColors(new Color[] { ColorScheme.TEXT });
						gridRow.nameLabel.getRenderer().setHighlightStrings(new java.lang.String[] { worldType });
					}
					// Entities that are neither planet nor jump point and have no new market
					// produce no row, so they add no width.
					if (gridRow != null) {
						float rowWidth = gridRow.nameLabel.getWidth() + gridRow.valueLabel.getWidth() + 10.0F;
						if (rowWidth > maxRowWidth) maxRowWidth = rowWidth;
					}
				}
				// If the widest row (name + value + 10) exceeds the tooltip width, every row is
				// stretched to it and the tooltip gets a 25 margin.
				if (maxRowWidth > width) {
					// Only the GridRow children of the open grid are widened; any other children
					// keep their size.
					Iterator childIterator = currGrid.getChildrenCopy().iterator();
					while (childIterator.hasNext()) {
						UIComponent child = (UIComponent)childIterator.next();
						if (child instanceof TooltipHelper.GridRow) {
							TooltipHelper.GridRow gridRow = (TooltipHelper.GridRow)child;
							gridRow.setSize(maxRowWidth, gridRow.getHeight());
						}
					}
					// A tooltip 300 wide with a widest row of 340 makes every row 340 wide and the
					// tooltip 365.
					setSize(maxRowWidth + 25.0F, getHeight());
				}
				// Reference kept before addGrid so the placed grid can still be repositioned.
				UIComponent grid = currGrid;
				addGrid(pad);
				// The offset is half the difference between the current width and originalWidth,
				// and zero when width has not changed.
				grid.getPosition().setXAlignOffset((width - originalWidth) / 2.0F);
			} else addPara("Gravimetric readings and nav data projections indicate there are no significant objects near this jump-point's destination.", pad);
		}
	}
	
	// Nearby non-star jump point whose destination lies closest to the given entity.
	private SectorEntityToken findClosestJumpPoint(SectorEntityToken entity) {
		// Returns null when no qualifying jump point has a destination in the entity's location.
		float minDistance = Float.MAX_VALUE;
		JumpPointAPI closest = null;
		// Candidates are every jump point in this point's own location, which can include this
		// point itself; this is why the caller compares the result with point.
		Iterator iterator = point.getContainingLocation().getEntities(JumpPointAPI.class).iterator();
		while (iterator.hasNext()) {
			JumpPointAPI candidate = (JumpPointAPI)iterator.next();
			// Only non-star-anchor jump points within 3000 units of this one are considered.
			if (Misc.getDistance(point.getLocation(), candidate.getLocation()) <= 3000.0F && !candidate.isStarAnchor()) {
				Iterator destinationIterator = candidate.getDestinations().iterator();
				while (destinationIterator.hasNext()) {
					JumpPointAPI.JumpDestination destination = (JumpPointAPI.JumpDestination)destinationIterator.next();
					// Destinations with no target are skipped.
					if (destination.getDestination() != null && destination.getDestination().getContainingLocation() == entity.getContainingLocation()) {
						float distance = Misc.getDistance(entity.getLocation(), destination.getDestination().getLocation());
						// A candidate must be more than 10 units closer to replace the current
						// best, so near-ties keep the earlier one.
						if (distance < minDistance - 10.0F) {
							minDistance = distance;
							closest = candidate;
						}
					}
				}
			}
		}
		return closest;
	}
}
