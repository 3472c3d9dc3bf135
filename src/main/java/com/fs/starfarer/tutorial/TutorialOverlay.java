/*
 * A panel that drives a list of TutorialSteps and shows the running step's message. advanceImpl
 * starts step 0 on its first call. Each frame after that, it advances the running step, and once
 * that step reports complete it calls onEnd and starts the next one. startNext gives each step
 * this overlay as context, shows its message and then calls onStart. showMessage strips the
 * highlight tags for the TooltipLabel and resizes the box around the wrapped text, keeping its top
 * edge where setTopLeft put it.
 */
package com.fs.starfarer.tutorial;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIPanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs a tutorial's steps in order over the battle and shows the running step's message in a box at
 * the top of the screen (with the parts marked &lt;highlight&gt; in the highlight colour). When the
 * last step completes, its last message stays.
 */
public class TutorialOverlay extends UIPanel {

	private static Logger log = Logger.getLogger(TutorialOverlay.class);

	public static final float WIDTH = 400f;

	private List<TutorialStep> steps = new ArrayList<TutorialStep>();
	/**
	 * -1 means not started. Values from 0 to steps.size() - 1 mean that step is running, and
	 * steps.size() means all are done.
	 */
	private int current = -1;
	private TooltipLabel label;
	private String message = "";
	private float left, top;

	public TutorialOverlay(List<TutorialStep> steps) {
		// The steps are copied into this overlay's own list, so later changes to the caller's list
		// don't affect the run.
		this.steps.addAll(steps);
		label = new TooltipLabel("", "graphics/fonts/victor14.fnt");
		label.setColor(ColorScheme.TEXT_COLOR);
		label.setHighlightColor(ColorScheme.HIGHLIGHT_COLOR);
		// The label is inset 15 on each side, which is why its width is WIDTH - 30. showMessage
		// keeps the same margins.
		add(label).setSize(WIDTH - 30f, 10f).inTL(15f, 15f);
	}

	/** The battle the tutorial runs in. */
	public CombatEngine getBattle() {
		return CombatEngine.getInstance();
	}

	/** The running step, or null before the first starts and after the last ends. */
	public TutorialStep getCurrentStep() {
		return current >= 0 && current < steps.size() ? steps.get(current) : null;
	}

	public boolean isFinished() {
		// With an empty step list, this becomes true on the first advance, because startNext moves
		// current from -1 to 0.
		return current >= steps.size();
	}

	/** Shows a message in the box in place of the step's. */
	public void showMessage(String text) {
		message = text;
		List<String> highlights = new ArrayList<String>();
		StringBuilder plain = new StringBuilder();
		String rest = text;
		while (true) {
			int a = rest.indexOf("<highlight>");
			int b = rest.indexOf("</highlight>");
			// The loop stops at the first opening tag that has no closing tag after it. That tag
			// and everything after it are appended as plain text, tags included.
			if (a < 0 || b < a) break;
			plain.append(rest, 0, a);
			String h = rest.substring(a + "<highlight>".length(), b);
			highlights.add(h);
			plain.append(h);
			// For example, "Press <highlight>F</highlight> now" gives the label text "Press F now"
			// with highlights {"F"}.
			rest = rest.substring(b + "</highlight>".length());
		}
		plain.append(rest);
		label.setText(plain.toString());
		label.setHighlight(highlights.toArray(new String[0]));
		label.autoSizeToWidth(WIDTH - 30f);
		// The box is the label's wrapped height plus 15 above and 15 below, so longer messages
		// make a taller box.
		setSize(WIDTH, label.getHeight() + 30f);
		label.getPosition().inTL(15f, 15f);
		// setLocation places the lower-left corner, so subtracting the new height keeps the top
		// edge fixed at top while the box grows downward.
		getPosition().setLocation(left, top - getHeight());
	}

	/** Where the box's top-left corner goes on the screen; it grows downward from there. */
	public void setTopLeft(float left, float top) {
		this.left = left;
		this.top = top;
		// Uses the current height, and showMessage repeats this step whenever the height changes.
		getPosition().setLocation(left, top - getHeight());
	}

	public String getMessage() {
		return message;
	}

	/** Starts the first step on the first frame, advances the running one and moves on when it completes. */
	@Override
	protected void advanceImpl(float amount) {
		// This is true only on the first call, since current never goes back below 0.
		if (current < 0) startNext();
		TutorialStep step = getCurrentStep();
		if (step != null) {
			step.advance(amount);
			if (step.isComplete()) {
				step.onEnd();
				log.info("Tutorial step " + (current + 1) + " of " + steps.size() + " complete: " + step.getClass().getSimpleName());
				// When the completed step was the last one, startNext moves current to
				// steps.size() and shows nothing new, so the last message stays.
				startNext();
			}
		}
		super.advanceImpl(amount);
	}

	private void startNext() {
		current++;
		TutorialStep step = getCurrentStep();
		if (step == null) return;
		// The context is set before showMessage and onStart. A step can therefore use getContext
		// in onStart, and a message it shows there replaces its own.
		step.setContext(this);
		showMessage(step.getMessage());
		step.onStart();
	}

	@Override
	protected void renderImpl(float alphaMult) {
		// The background and outline are drawn before super.renderImpl, so the label's text is
		// drawn on top of them.
		QuadRenderer.drawQuad(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), new Color(0, 15, 30), 0.85f * alphaMult);
		QuadRenderer.renderOutline(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), 1f, true, true, true, true,
				ColorScheme.HIGHLIGHT_COLOR, 0.7f * alphaMult);
		super.renderImpl(alphaMult);
	}
}
