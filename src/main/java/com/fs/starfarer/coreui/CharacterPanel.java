/*
 * Builds the character screen from CharacterData and edits the person's CharacterStats in place.
 * The constructor makes one button per skill spec id, with the id as its custom data. sizeChanged
 * lays everything out from scratch and calls refresh to write the summary text. A skill press
 * changes the stats, replaces that one button with a fresh one carrying the new label, then
 * re-runs sizeChanged so the layout and summary follow.
 */
package com.fs.starfarer.coreui;

import com.fs.graphics.text.Font;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignUI;
import com.fs.starfarer.campaign.CharacterData;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.loading.ItemDisplaySpec;
import com.fs.starfarer.loading.SkillSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.ButtonListener;
import com.fs.starfarer.ui.GlowSelector;
import com.fs.starfarer.ui.TextButton;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.newui.SpriteButtonRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The character screen: the character's name, level, experience and points, the aptitudes with
 * their levels, and a button per skill from the skill specs that learns it (for a skill point) or
 * unlearns it (giving the point back). Its start button, which the new-game screen listens to,
 * starts the game; as a campaign tab it has none, and opening it marks the character tab as seen
 * since the last level-up.
 */
public class CharacterPanel extends UIPanel implements ButtonListener {

	public static final String FONT = "graphics/fonts/insignia15LTaa.fnt";
	public static final String TITLE_FONT = "graphics/fonts/orbitron20aabold.fnt";

	private CharacterData data;
	private CampaignUI ui;
	private Button startButton;
	private TooltipLabel summary;
	private List<TextButton> skillButtons = new ArrayList<TextButton>();
	/**
	 * Parallel to skillButtons: index i holds the id of button i, which lets actionPerformed find
	 * the button to replace.
	 */
	private List<String> skillIds = new ArrayList<String>();

	/**
	 * @param ui the campaign's UI when the panel is a campaign tab; null on the new-game screen
	 * @param listener told when the start button is pressed
	 */
	public CharacterPanel(CharacterData data, CampaignUI ui, ButtonListener listener) {
		this.data = data;
		this.ui = ui;
		// Only a campaign tab marks the tab as seen; the new-game screen leaves the flag alone.
		if (ui != null) CampaignEngine.getInstance().getUIData().setOpenedCharacterTabSinceLevelUp(true);
		TooltipLabel start = new TooltipLabel("Start", TITLE_FONT, Color.WHITE, false, Alignment.MID);
		start.setSize(160f, 36f);
		// Built in both cases, but sizeChanged only adds it when ui is null.
		startButton = new Button(start, listener);
		startButton.setRenderer(new SpriteButtonRenderer("graphics/ui/button.png", "graphics/ui/button_glow.png"));
		summary = new TooltipLabel("", FONT, ColorScheme.TEXT_COLOR, true, Alignment.TL);
		for (String id : SpecStore.getAllSpecIds(SkillSpec.class)) {
			skillIds.add(id);
			TextButton button = new TextButton(new GlowSelector(skillLabel(id), Font.getFont(FONT)));
			button.setRenderer(new SpriteButtonRenderer("graphics/ui/button.png", "graphics/ui/button_glow.png"));
			button.setCustomData(id);
			button.setListener(this);
			skillButtons.add(button);
		}
	}

	@Override
	public void sizeChanged(float width, float height) {
		// All children are dropped and re-added on each call, which is how a replaced skill button
		// gets into the panel.
		clearChildren();
		TooltipLabel title = new TooltipLabel("Your character", TITLE_FONT, Color.WHITE, false, Alignment.TL);
		title.autoSize();
		add(title).inTL(20f, 20f);
		summary.setSize(width - 40f, 200f);
		add(summary).inTL(20f, 60f);
		float y = 230f;
		for (TextButton button : skillButtons) {
			// Each button is 32 px tall on a 40 px step, so the first sits at y 230 and the third
			// at y 310.
			add(button).setSize(260f, 32f).inTL(20f, y);
			y += 40f;
		}
		if (ui == null) add(startButton).setSize(160f, 36f).inBR(20f, 20f);
		refresh();
	}

	public Button getStartGameButton() {
		return startButton;
	}

	private String skillLabel(String id) {
		SkillSpec skill = SpecStore.getSpec(SkillSpec.class, id);
		// The label is fixed when the button is built, which is why actionPerformed builds a new
		// button after a change.
		boolean has = data.getPerson().getStats().getSkillLevel(id) > 0;
		return (has ? "Unlearn " : "Learn ") + skill.getName();
	}

	/** Shows the character's figures as they are now. */
	public void refresh() {
		Person person = data.getPerson();
		CharacterStats stats = person.getStats();
		StringBuilder text = new StringBuilder();
		text.append(person.getName() == null ? "Captain" : person.getName());
		text.append("\nLevel ").append(stats.getLevel()).append("   Experience ").append(stats.getXP());
		text.append("\nSkill points ").append(stats.getPoints()).append("   Story points ").append(stats.getStoryPoints());
		for (ItemDisplaySpec aptitude : SpecStore.getAptitudeSpecs()) {
			// The aptitude's sprite name serves as its id for the level lookup; the float level is
			// rounded for display.
			text.append("\nAptitude ").append(aptitude.getSpriteName()).append(": ").append(Math.round(stats.getAptitudeLevel(aptitude.getSpriteName())));
		}
		for (String id : skillIds) {
			SkillSpec skill = SpecStore.getSpec(SkillSpec.class, id);
			text.append("\n").append(skill.getName()).append(": ").append(stats.getSkillLevel(id) > 0 ? "learned" : "not learned");
		}
		summary.setText(text.toString());
	}

	/** A skill button: learns the skill for a point, or unlearns it for the point back. */
	public void actionPerformed(Object data, Object source) {
		// Here data is the button's custom data, the skill id; the CharacterData field is reached
		// through this.data.
		String id = (String) data;
		CharacterStats stats = this.data.getPerson().getStats();
		// Unlearning always refunds a point. Learning needs a point in hand; with none the stats
		// stay as they are, though the button is still rebuilt below.
		if (stats.getSkillLevel(id) > 0) {
			stats.decreaseSkill(id);
			stats.addPoints(1);
		} else if (stats.getPoints() > 0) {
			stats.increaseSkill(id);
			stats.addPoints(-1);
		}
		int index = skillIds.indexOf(id);
		TextButton button = new TextButton(new GlowSelector(skillLabel(id), Font.getFont(FONT)));
		button.setRenderer(new SpriteButtonRenderer("graphics/ui/button.png", "graphics/ui/button_glow.png"));
		button.setCustomData(id);
		button.setListener(this);
		skillButtons.set(index, button);
		// Re-lays the whole panel at its current size, which also calls refresh.
		sizeChanged(getWidth(), getHeight());
	}
}
