/*
 * Draws the dialog in a fixed 640 by 460 frame and rebuilds its whole contents whenever the
 * dialog's paragraph count or option list changes. The layout works in three parts. The title sits
 * at the top. Numbered option buttons stack upward from the bottom. The newest paragraphs that fit
 * fill the space between them. Clicks and keys 1 to 9 are passed to the dialog's optionSelected,
 * which fires rules; the next advance picks up the result.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.text.Font;
import com.fs.starfarer.api.campaign.rules.Option;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.ui.ButtonListener;
import com.fs.starfarer.ui.GlowSelector;
import com.fs.starfarer.ui.TextButton;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.SoundPlayer;
import com.fs.starfarer.ui.newui.SpriteButtonRenderer;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;

/**
 * Shows an interaction dialog in a holo frame: the entity's name, the dialog's latest paragraphs
 * (as many as fit) and a button per option, numbered; a click or the option's number key chooses
 * it. It closes (dismissing with 0) once the dialog is dismissed; Escape does not close it.
 */
public class InteractionDialogPanel extends SoundPlayer {

	public static final float WIDTH = 640f, HEIGHT = 460f;
	public static final String FONT = "graphics/fonts/insignia15LTaa.fnt";
	public static final String SMALL_FONT = "graphics/fonts/victor10.fnt";
	public static final String TITLE_FONT = "graphics/fonts/orbitron20aabold.fnt";

	private InteractionDialog dialog;
	/**
	 * Changed by rebuild, which the constructor already calls. Together with shownOptions, it is
	 * what advanceImpl compares against to detect change.
	 */
	private int shownParagraphs = -1;
	private List<Option> shownOptions = new ArrayList<Option>();

	public InteractionDialogPanel(UIPanel parent, InteractionDialog dialog, UIComponent.Parent owner) {
		super(parent, owner);
		this.dialog = dialog;
		getHolo().setBackgroundAlpha(235, 225);
		setSize(WIDTH, HEIGHT);
		rebuild();
	}

	public InteractionDialog getDialog() {
		return dialog;
	}

	/** Lays the panel out again from the dialog's text and options. */
	private void rebuild() {
		UIPanel panel = getInnerPanel();
		panel.clearChildren();
		float w = panel.getWidth();
		TooltipLabel title = new TooltipLabel(dialog.getInteractionTarget().getName(), TITLE_FONT, Color.WHITE, false, Alignment.TL);
		title.autoSize();
		panel.add(title).inTL(14f, 12f);

		// A snapshot, so the buttons and shownOptions match the list as it was when the layout was
		// built.
		List<Option> options = new ArrayList<Option>(dialog.getOptions());
		// Each option takes a 34-pixel row above a 14-pixel bottom margin. With 3 options,
		// optionsTop is 14 + 3 × 34 = 116.
		float optionsTop = 14f + options.size() * 34f;
		for (int i = 0; i < options.size(); i++) {
			final Option option = options.get(i);
			TextButton button = new TextButton(new GlowSelector((i + 1) + ". " + option.getText(), Font.getFont(FONT)));
			button.setRenderer(new SpriteButtonRenderer("graphics/ui/button.png", "graphics/ui/button_glow.png"));
			button.setListener(new ButtonListener() {
				public void actionPerformed(Object data, Object source) {
					dialog.optionSelected(option);
				}
			});
			// Measured from the bottom, so option 1 sits highest. With 3 options the buttons sit
			// at 88, 54 and 20.
			panel.add(button).setSize(w - 28f, 28f).inBL(14f, optionsTop - (i + 1) * 34f + 6f);
		}

		// Text space is what is left below the 50-pixel title band, above the option rows, minus a
		// 10-pixel gap.
		float room = panel.getHeight() - 50f - optionsTop - 10f;
		List<TooltipLabel> labels = new ArrayList<TooltipLabel>();
		float used = 0;
		List<TextPanel.Paragraph> paragraphs = dialog.getTextPanel().getParagraphs();
		// Walks from the newest paragraph back and stops at the first one that does not fit, so
		// older text is cut off. Adding at index 0 puts the kept paragraphs back in reading order.
		for (int i = paragraphs.size() - 1; i >= 0; i--) {
			TextPanel.Paragraph p = paragraphs.get(i);
			TooltipLabel label = new TooltipLabel(p.text, p.small ? SMALL_FONT : FONT, p.color, true, Alignment.TL);
			if (!p.highlights.isEmpty()) {
				label.getRenderer().setHighlightStrings(p.highlights.toArray(new String[0]));
				label.getRenderer().setHighlightColors(p.highlightColors.toArray(new Color[0]));
			}
			label.autoSizeToWidth(w - 28f);
			if (used + label.getHeight() + 8f > room) break;
			used += label.getHeight() + 8f;
			labels.add(0, label);
		}
		// Paragraphs stack downward from just under the title, 8 pixels apart.
		float y = 50f;
		for (TooltipLabel label : labels) {
			panel.add(label).inTL(14f, y);
			y += label.getHeight() + 8f;
		}
		// Only the count is recorded. A change to a paragraph's contents with the same count does
		// not trigger a rebuild.
		shownParagraphs = paragraphs.size();
		shownOptions = options;
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		// Checked before the rebuild, so a dialog that has ended closes without being laid out
		// again.
		if (dialog.isDismissed()) {
			dismiss(0);
			return;
		}
		// Options are compared as lists through Option equality, and paragraphs only by count.
		if (shownParagraphs != dialog.getTextPanel().getParagraphs().size() || !shownOptions.equals(dialog.getOptions())) {
			rebuild();
		}
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		for (InputEvent event : events) {
			if (event.isConsumed() || !event.isKeyDownEvent()) continue;
			int key = event.getEventValue();
			// LWJGL key codes for 1 through 9 run consecutively, so index is 0 for key 1. Only the
			// first nine options can be chosen by key.
			if (key >= Keyboard.KEY_1 && key <= Keyboard.KEY_9) {
				int index = key - Keyboard.KEY_1;
				if (index < dialog.getOptions().size()) dialog.optionSelected(dialog.getOptions().get(index));
				// The key is consumed even when there is no option at that index, so other
				// handlers do not see it.
				event.consume();
			} else if (key == Keyboard.KEY_ESCAPE) {
				// Escape is swallowed so the panel's parent does not close it.
				event.consume();
			}
		}
		// Consumed events are dropped before the base class handles the rest.
		events.removeConsumed();
		super.processInputImpl(events);
	}
}
