/*
 * The market screen. The constructor lays out a title between fade bars, the IndustryListPanel on
 * the left with this screen as its host, one row per commodity on the right, a fleet-size button
 * and Close. Close and dismissSubPanel both call dismiss(0). Each frame, renderImpl picks one
 * tooltip by mouse position: the industry count first, then the fleet-size button. Values are read
 * once, at construction.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.econ.CommodityOnMarket;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.ui.CampaignPanelHost;
import com.fs.starfarer.campaign.ui.TooltipPopup;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.ButtonListener;
import com.fs.starfarer.ui.DialogPanel;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.MarketInfoTooltipFactory;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.util.input.InputEvent;

import java.awt.Color;

/**
 * The market screen, opened from the market's dialog: the market's name and faction at the top between fade bars,
 * its industries on the left (IndustryListPanel) and its commodities on the right, each with its stockpile and
 * supply (LabelValueButton), its fleet size (ValueImageButton) and a Close button. Escape or Close dismisses it;
 * hovering the industry count shows the "max industries" tooltip, hovering the fleet size the ship-quality one.
 */
public class MarketScreen extends DialogPanel implements CampaignPanelHost {

	public static final float WIDTH = 900f, HEIGHT = 620f;
	private static final Color BACKGROUND = new Color(8, 16, 24, 240);

	private Market market;
	private IndustryListPanel industries;
	private Button fleetSizeButton;
	private StandardTooltipV2 shipQualityTooltip;

	public MarketScreen(UIPanel parent, Market market, DialogPanel.Listener listener) {
		super(parent, listener);
		this.market = market;
		setBackgroundDimAmount(0.6f);
		setSize(WIDTH, HEIGHT);
		// Full-size backdrop, added before every other part.
		add(new UIPanel() {
			@Override
			protected void renderImpl(float alphaMult) {
				Bounds b = getPosition();
				QuadRenderer.drawQuad(b.getX(), b.getY(), b.getWidth(), b.getHeight(), BACKGROUND, alphaMult);
				super.renderImpl(alphaMult);
			}
		}).setSize(WIDTH, HEIGHT).inTL(0, 0);
		Color factionColor = market.getFaction().getBaseUIColor();

		// Two lines: the faction and size, then the market name in highlight colour.
		StackedLabels title = new StackedLabels(market.getFaction().getDisplayName() + " - size " + market.getSize(),
				market.getName(), ColorScheme.labelColor, ColorScheme.HIGHLIGHT_COLOR);
		add(title).setSize(400f, 50f).inTMid(12f);
		FadeBar left = new FadeBar(factionColor, -1f);
		left.setHorizontal(true);
		add(left).setSize(220f, 24f).inTL(20f, 26f);
		// The left and right bars differ only in the sign of the second argument and in the side
		// they are anchored to.
		FadeBar right = new FadeBar(factionColor, 1f);
		right.setHorizontal(true);
		add(right).setSize(220f, 24f).inTR(20f, 26f);
		FadeBar under = new FadeBar(factionColor, -1f);
		add(under).setSize(WIDTH - 40f, 12f).inTL(20f, 66f);

		// Passing this as host lets the panel close the whole screen through dismissSubPanel.
		industries = new IndustryListPanel(this, market, 400f, 460f);
		add(industries).inTL(20f, 90f);

		TooltipLabel heading = new TooltipLabel("Commodities: stockpile and monthly supply", "graphics/fonts/orbitron12condensed.fnt",
				factionColor, true, Alignment.LMID);
		heading.autoSize();
		add(heading).inTL(460f, 90f);
		FadeBar bar = new FadeBar(factionColor, -1f);
		bar.setHorizontal(true);
		add(bar).setSize(420f, 3f).inTL(460f, 108f);

		// Commodity rows start at 116 and are 34 apart, each 32 high.
		float y = 116f;
		for (CommodityOnMarket com : market.getAllCommodities()) {
			Button name = LabelButton.createButton(com.getCommodity().getName(), IndustryListPanel.FONT, ColorScheme.buttonTextColor, null);
			add(name).setSize(180f, 32f).inTL(460f, y);
			LabelValueButton stock = new LabelValueButton("stockpile");
			// Stockpile and supply are truncated to whole numbers.
			stock.setValue((int) com.getStockpile());
			add(LabelValueButton.wrap(stock)).inTL(650f, y);
			LabelValueButton supply = new LabelValueButton("supply");
			supply.setValue((int) com.getSupply().getModifiedValue());
			add(LabelValueButton.wrap(supply)).inTL(760f, y);
			y += 34f;
		}

		// The mod's effective value from base 0, scaled by 100 and rounded. For example, 1.25
		// shows as "Fleet size 125%".
		int fleetSize = Math.round(market.getStats().getDynamic().getMod("combat_fleet_size_mult").computeEffective(0f) * 100f);
		fleetSizeButton = ValueImageButton.createButton("graphics/icons/markets/fleet_size.png", "Fleet size " + fleetSize + "%", ColorScheme.buttonTextColor);
		add(fleetSizeButton).setSize(260f, ValueImageButton.TYPICAL_HEIGHT).inBL(20f, 16f);

		Button close = LabelButton.createButton("Close", "graphics/fonts/orbitron20aabold.fnt", ColorScheme.buttonTextColor,
				new ButtonListener() {
					public void actionPerformed(Object data, Object source) {
						dismiss(0);
					}
				});
		add(close).setSize(120f, 30f).inBR(20f, 16f);
	}

	public Market getMarket() {
		return market;
	}

	public IndustryListPanel getIndustryListPanel() {
		return industries;
	}

	public void dismissSubPanel() {
		dismiss(0);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		super.renderImpl(alphaMult);
		// The industry count is checked first. The fleet-size tooltip is considered only when that
		// returned null.
		StandardTooltipV2 tooltip = industries.getTooltipAt(InputEvent.getMouseX(), InputEvent.getMouseY());
		if (tooltip == null && IndustryListPanel.contains(fleetSizeButton, InputEvent.getMouseX(), InputEvent.getMouseY())) {
			// Built on first hover, then reused.
			if (shipQualityTooltip == null) shipQualityTooltip = MarketInfoTooltipFactory.createShipQualityTooltip(market);
			tooltip = shipQualityTooltip;
		}
		// Drawn only while the screen's alpha is above 0.9, the same rule as the fleet screen.
		if (tooltip != null && alphaMult > 0.9f) {
			TooltipPopup.render(tooltip, InputEvent.getMouseX(), InputEvent.getMouseY(),
					StarfarerSettings.getScreenWidth(), StarfarerSettings.getScreenHeight());
		}
	}
}
