/*
 * Caps the requested quantity by the stockpile and by the units the player can afford, then rounds
 * down to whole units. It then adds the goods, charges the credits, records the trade with the
 * market and reports the purchase with its numbers highlighted.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.econ.CommodityOnMarket;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CargoData;

import java.util.List;
import java.util.Map;

/**
 * "BuyCommodity id quantity": the player buys up to that many units of a commodity from the
 * market of the entity the dialog is with, at its base price, as far as the market's stockpile and
 * the player's credits go. The cargo takes them whether or not they fit. False when nothing was
 * bought.
 */
public class BuyCommodity extends BaseCommandPlugin {

	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		String id = getString(params.get(0), memoryMap);
		float quantity = getFloat(params.get(1), memoryMap);
		Market market = (Market) dialog.getInteractionTarget().getMarket();
		CommodityOnMarket com = market.getCommodityData(id);
		CargoData cargo = CampaignEngine.getInstance().getPlayerFleet().getCargo();
		float price = com.getCommodity().getBasePrice();
		quantity = Math.min(quantity, com.getStockpile());
		// With 1000 credits at price 30, at most floor(33.3) = 33 units are affordable. A price of
		// 0 or less skips this cap.
		if (price > 0) quantity = Math.min(quantity, (float) Math.floor(cargo.getCredits() / price));
		// Rounding after both caps means a request for 10.7 units with ample stock buys 10.
		quantity = (float) Math.floor(quantity);
		// Stops before changing anything when the stockpile is empty, credits cannot buy one unit,
		// or the request is zero or negative.
		if (quantity <= 0) return false;
		cargo.addItems(CargoAPI.CargoItemType.RESOURCES, id, quantity);
		cargo.setCredits(cargo.getCredits() - quantity * price);
		com.addTradeByPlayer(-quantity);
		String units = Misc.getWithDGS((long) quantity);
		// The total cost is cut to a whole number only for display.
		String credits = Misc.getWithDGS((long) (quantity * price));
		dialog.getTextPanel().addParagraph("Bought " + units + " " + com.getCommodity().getName().toLowerCase() + " for " + credits + " credits.", ColorScheme.TEXT_COLOR);
		dialog.getTextPanel().highlightInLastPara(units, credits);
		return true;
	}
}
