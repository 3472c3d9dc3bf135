/*
 * Checks a size 4 market, made fresh before every test with stockpiles of food 100, organics 40
 * and fuel 10, through its MarketDemand for each commodity class. Industries and conditions added
 * to the market set each class's demand value. advanceDay moves the stockpiles by production and
 * demand, and player trade is kept as a trade mod on the commodity. A new engine is made current
 * first, so the market never sees another test's engine.
 */
package com.fs.starfarer.campaign.econ;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignTestData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A market's demand by class, from the shipped commodities (food and organics fill the food class,
 * an organics unit half as much), industries and conditions.
 */
public class MarketDemandTest {

	private Market market;

	@BeforeClass
	public static void load() throws Exception {
		CampaignTestData.load();
	}

	@AfterClass
	public static void unload() throws Exception {
		CampaignTestData.unload();
	}

	@Before
	public void newMarket() {
		CampaignEngine.setInstance(new CampaignEngine());
		market = new Market("test", "Test", 4, "independent");
		market.getCommodityData("food").setStockpile(100);
		market.getCommodityData("organics").setStockpile(40);
		market.getCommodityData("fuel").setStockpile(10);
	}

	@Test
	public void stockpileUtilityCountsTheCommoditiesOfTheClass() {
		MarketDemand food = market.getDemand("food");
		assertEquals("food", food.getBaseCommodity().getId());
		assertEquals(2, market.getCommoditiesWithClass("food").size());
		// Food utility is 100 food plus 40 organics at half weight, which is 120. Fuel is alone in
		// its class, and metals has no stockpile, so its utility is 0.
		assertEquals(100f + 40f * 0.5f, food.getStockpileUtility(false), 0.001f);
		assertEquals(10f, market.getDemand("fuel").getStockpileUtility(), 0.001f);
		assertEquals(0f, market.getDemand("metals").getStockpileUtility(), 0f);
	}

	@Test
	public void industriesAndConditionsSetTheDemand() {
		assertEquals(0f, market.getDemand("food").getDemandValue(), 0f);
		market.addIndustry("population");
		// Population at size 4 gives a food demand of 32 and a fuel demand of 8, four times
		// per-size figures of 8 and 2.
		assertEquals(4 * 8f, market.getDemand("food").getDemandValue(), 0.001f);
		assertEquals(4 * 2f, market.getDemand("fuel").getDemandValue(), 0.001f);
		market.addCondition("habitable");
		// habitable scales food demand by 0.75, so 32 becomes 24. Next, pirate_activity raises
		// supplies demand by half, so 8 becomes 12.
		assertEquals(4 * 8f * 0.75f, market.getDemand("food").getDemandValue(), 0.001f);
		market.addCondition("pirate_activity");
		assertEquals(4 * 2f * 1.5f, market.getDemand("supplies").getDemandValue(), 0.001f);
		// Reapplying conditions and industries must leave food demand at 24, rather than applying
		// their effects a second time.
		market.reapplyConditions();
		market.reapplyIndustries();
		assertEquals(4 * 8f * 0.75f, market.getDemand("food").getDemandValue(), 0.001f);

		// a day: farming adds 4 * 12 / 30 food, the class's demand eats 24 / 30 of it, food first
		market.addIndustry("farming");
		market.advanceDay();
		// Farming at size 4 adds 48 a month, 1.6 food a day. The day's food demand of 24 / 30 is
		// taken from food, leaving 100.8, while organics gains 16 / 30 and loses nothing.
		assertEquals(100f + 48f / 30f - 24f / 30f, market.getCommodityData("food").getStockpile(), 0.001f);
		assertEquals(40f + 16f / 30f, market.getCommodityData("organics").getStockpile(), 0.001f);
	}

	@Test
	public void tradeModsCountInWholeEconUnits() {
		CommodityOnMarket food = market.getCommodityData("food");
		// A trade of -25 lowers the stockpile to 75 at once and is also kept as the combined trade
		// mod.
		food.addTradeByPlayer(-25);
		assertEquals(75f, food.getStockpile(), 0f);
		assertEquals(-25f, food.getCombinedTradeModQuantity(), 0f);
		// -25 is -2 whole units of 10, so 5 is left over
		assertEquals(-5, market.getDemand("food").getEModExtra(food));
		// With the flag set, utility is the stockpiles, 75 food plus 20 from 40 organics, plus the
		// leftover -5, which gives 90.
		assertEquals(75f + 20f - 5f, market.getDemand("food").getStockpileUtility(true), 0.001f);
	}
}
