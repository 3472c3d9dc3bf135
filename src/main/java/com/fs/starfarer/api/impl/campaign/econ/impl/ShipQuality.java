/*
 * A shared singleton builds a fresh QualityData on each call, naming the market as its own
 * producer and starting its quality with a flat BASE_QUALITY bonus.
 */
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.StatBonus;

/**
 * Where a market's ships come from and how good they are: a market builds its own, at the quality of its production
 * (BASE_QUALITY, "Base production quality").
 */
public class ShipQuality {

	public static final float BASE_QUALITY = 0.5f;

	/** The quality a market's ships have from production: the producing market, its output and the modifiers. */
	public static class QualityData {
		public MarketAPI market;
		public float prod;
		public StatBonus quality = new StatBonus();

		public QualityData(MarketAPI market, float prod) {
			this.market = market;
			this.prod = prod;
		}
	}

	private static ShipQuality instance = new ShipQuality();

	public static ShipQuality getInstance() {
		return instance;
	}

	/** The market produces its own ships, one unit for each size step. */
	public QualityData getQualityData(MarketAPI market) {
		// Production equals the market's size, so a size 6 market reports prod 6.
		QualityData data = new QualityData(market, market.getSize());
		// Filed under source production, so computeEffective(0) on this bonus gives 0.5.
		data.quality.modifyFlat("production", BASE_QUALITY, "Base production quality");
		return data;
	}
}
