/*
 * Scales the member's hull texture to fit the panel without changing its aspect ratio, draws it at
 * the centre, then draws the panel's children over it. shownFor counts seconds of advancing. Once
 * it reaches the tooltip delay, the tooltip is placed from the anchor (or from the icon itself)
 * and drawn last, above everything else. The tooltip is advanced only when one has been set.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

/**
 * A deployed member's picture (its hull's sprite, fitted into the icon's bounds) with a tooltip that
 * shows, once the icon has been on screen for the tooltip's delay, at an offset from an anchor.
 */
public class DeployIcon extends UIPanel {

	private Sprite sprite;
	private StandardTooltipV2 tooltip;
	private float tooltipDelay;
	/**
	 * Only ever increased, so the delay counts from the icon's first frame and not from when the
	 * pointer reaches it.
	 */
	private float shownFor = 0f;
	private float tooltipX, tooltipY;
	private UIComponent anchor;

	public DeployIcon(CombatFleetManager.DeployedMember member) {
		sprite = new Sprite(member.getMember().getHullSpec().getSpriteSpec().getTexture());
	}

	/** The tooltip, shown after delay seconds. */
	public void setTooltip(float delay, StandardTooltipV2 tooltip) {
		this.tooltipDelay = delay;
		this.tooltip = tooltip;
	}

	/** Where the tooltip's lower-left corner goes, from the anchor's. */
	public void setTooltipPositionRelativeToAnchor(float x, float y, UIComponent anchor) {
		this.tooltipX = x;
		this.tooltipY = y;
		this.anchor = anchor;
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		shownFor += amount;
		if (tooltip != null) tooltip.advance(amount);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		float w = getWidth();
		float h = getHeight();
		// The smaller ratio makes both sides fit: a 200×100 image in a 50×50 icon gives min(0.25,
		// 0.5) = 0.25, so it is drawn at 50×25. The floor of 1 guards against an image with a size
		// of zero.
		float scale = Math.min(w / Math.max(1f, sprite.getImageWidth()), h / Math.max(1f, sprite.getImageHeight()));
		sprite.setSize(sprite.getImageWidth() * scale, sprite.getImageHeight() * scale);
		sprite.setAngle(0f);
		sprite.setAlphaMult(alphaMult);
		sprite.renderAtCenter(getPosition().getCenterX(), getPosition().getCenterY());
		super.renderImpl(alphaMult);
		if (tooltip != null && shownFor >= tooltipDelay) {
			// Without an anchor, the offsets are measured from the icon's own corner.
			UIComponent a = anchor != null ? anchor : this;
			tooltip.getPosition().setLocation(a.getPosition().getX() + tooltipX, a.getPosition().getY() + tooltipY);
			tooltip.render(alphaMult);
		}
	}
}
