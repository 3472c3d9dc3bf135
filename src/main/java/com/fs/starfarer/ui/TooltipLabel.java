/*
 * Wraps a TextLabel as a component with no update or input behaviour. Setters pass straight
 * through to the label, and autoSize copies the label's measured size into the bounds. Each render
 * places the label from the edges or centre of the bounds, as chosen by the alignment, and draws
 * it with the frame's alpha. Placement uses the label's own size, so text larger than its bounds
 * spills past the side the alignment leaves free.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

/**
 * A text component: a TextLabel (its renderer) drawn inside its bounds where its alignment says (top-left unless
 * set). autoSize fits the bounds to the text.
 */
public class TooltipLabel extends BaseUIComponent {

	private TextLabel renderer;
	private Alignment alignment = Alignment.TL;

	public TooltipLabel(String text, String font) {
		renderer = new TextLabel(text, font);
	}

	/**
	 * With textWrap the text breaks between words to stay within the width it is auto-sized to.
	 */
	public TooltipLabel(String text, String font, Color color, boolean textWrap, Alignment alignment) {
		this(text, font);
		renderer.setColor(color);
		renderer.setTextWrap(textWrap);
		this.alignment = alignment;
	}

	public TextLabel getRenderer() {
		return renderer;
	}

	public void setText(String text) {
		renderer.setText(text);
	}

	public String getText() {
		return renderer.getText();
	}

	public void setColor(Color color) {
		renderer.setColor(color);
	}

	public void setAdditiveColor(Color color) {
		renderer.setAdditiveColor(color);
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	/**
	 * Each occurrence of these strings is drawn in the highlight colour.
	 */
	public void setHighlight(String... highlights) {
		renderer.setHighlightStrings(highlights);
	}

	public void setHighlightColor(Color color) {
		renderer.setHighlightColors(new Color[] {color});
	}

	/**
	 * Fits the bounds to the text.
	 */
	public void autoSize() {
		setSize(renderer.getWidth(), renderer.getHeight());
	}

	/**
	 * Wraps the text at this width and fits the bounds to it.
	 */
	public void autoSizeToWidth(float width) {
		renderer.setMaxWidth(width);
		// Wrapping is switched on here even when the constructor left it off.
		renderer.setTextWrap(true);
		autoSize();
	}

	@Override
	protected void advanceImpl(float amount) {
	}

	@Override
	protected void processInputImpl(InputEventList events) {
	}

	@Override
	protected void renderImpl(float alphaMult) {
		Bounds b = getPosition();
		float w = renderer.getWidth();
		float h = renderer.getHeight();
		float x, y;
		// Horizontal pass: left-column alignments start at the left edge, and right-column ones
		// end at the right edge. The middle column (TMID, MID, BMID) falls to the default and is
		// centred.
		switch (alignment) {
		case TL: case LMID: case BL:
			x = b.getX();
			break;
		case TR: case RMID: case BR:
			x = b.getX() + b.getWidth() - w;
			break;
		default:
			x = b.getCenterX() - w / 2f;
		}
		switch (alignment) {
		case TL: case TMID: case TR:
			// Top alignments use the top edge minus the text height, so bounds at y 100 with
			// height 50 and text height 20 give 130; bottom alignments use the bounds' own y.
			y = b.getY() + b.getHeight() - h;
			break;
		case BL: case BMID: case BR:
			y = b.getY();
			break;
		default:
			y = b.getCenterY() - h / 2f;
		}
		boolean midColumn = alignment == Alignment.TMID || alignment == Alignment.MID || alignment == Alignment.BMID;
		renderer.setCentered(midColumn);
		// A centred TextLabel is positioned by its centre, so the corner computed above is shifted
		// back by half the text size.
		if (midColumn) {
			renderer.setPosition(x + w / 2f, y + h / 2f);
		} else {
			renderer.setPosition(x, y);
		}
		renderer.setAlpha(alphaMult);
		renderer.render();
	}
}
