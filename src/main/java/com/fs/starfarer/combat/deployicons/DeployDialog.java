/*
 * Builds a panel sized to the number of reserves, with one ReserveRow for each reserve the fleet
 * manager lists. Each row holds its own marked flag. getMarkedCost totals the rows, and both click
 * handling and mark() check that total against the available strength at the moment of marking.
 * deploy gathers the marked members into one DeploymentSpec and dismisses with 0, or with -1 when
 * nothing was marked, the same code Cancel passes. advanceImpl rewrites the points line every
 * frame.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.text.Font;
import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.ButtonListener;
import com.fs.starfarer.ui.DialogPanel;
import com.fs.starfarer.ui.GlowSelector;
import com.fs.starfarer.ui.TextButton;
import com.fs.starfarer.ui.TooltipLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.newui.SpriteButtonRenderer;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The deploy dialog: the player's reserves, each marked for deployment by a click while the
 * deployment points left allow it; "Deploy" brings the marked ones into the battle as one wave,
 * "Cancel" (or Escape) closes the dialog.
 */
public class DeployDialog extends DialogPanel {

	/** One reserve: a box, marked or not, and the member's name, hull and cost. */
	private class ReserveRow extends BaseUIComponent {
		private FleetMember member;
		private boolean marked = false;
		private TextLabel label;

		ReserveRow(FleetMember member) {
			this.member = member;
			String name = member.isFighterWing() ? member.getHullSpec().getHullName() + " Wing" :
					(member.getShipName() != null ? member.getShipName() + ", " : "") + member.getHullSpec().getHullName() + "-class";
			label = new TextLabel(name + "  (" + member.getDeploymentPointsCost() + " points)", "graphics/fonts/victor14.fnt");
		}

		protected void advanceImpl(float amount) {
		}

		protected void renderImpl(float alphaMult) {
			float x = getPosition().getX();
			float y = getPosition().getY();
			// An unmarked row that would take the total over the points left is greyed. For
			// example, 12 marked plus a row costing 10 against 20 available gives 22, which is
			// over 20, so the row is grey.
			boolean fits = marked || getMarkedCost() + member.getDeploymentPointsCost() <= fleetManager.getAvailableStrength();
			Color c = marked ? ColorScheme.HIGHLIGHT_COLOR : fits ? ColorScheme.TEXT_COLOR : Color.gray;
			QuadRenderer.renderOutline(x, y + 4, 18, 18, 2, true, true, true, true, c, alphaMult);
			if (marked) QuadRenderer.drawQuad(x + 5, y + 9, 8, 8, c, alphaMult);
			label.setColor(c);
			label.setAlpha(alphaMult);
			label.setPosition(x + 30, y + 13 - label.getHeight() / 2f);
			label.render();
		}

		protected void processInputImpl(InputEventList events) {
			for (InputEvent event : events) {
				// Only unconsumed left-button presses inside this row count. Consuming the press
				// keeps the other rows and the dialog from acting on the same click.
				if (event.isConsumed() || !event.isLMBDownEvent()) continue;
				if (!getPosition().containsEvent(event)) continue;
				event.consume();
				// Unmarking always works. Marking checks the budget with this row's own cost
				// added, since an unmarked row is not yet in the total.
				if (marked) {
					marked = false;
				} else if (getMarkedCost() + member.getDeploymentPointsCost() <= fleetManager.getAvailableStrength()) {
					marked = true;
				}
			}
		}
	}

	private CombatFleetManager fleetManager;
	private List<ReserveRow> rows = new ArrayList<ReserveRow>();
	private TooltipLabel pointsLabel;

	public DeployDialog(UIPanel parent, CombatFleetManager fleetManager, DialogPanel.Listener listener) {
		super(parent, listener);
		this.fleetManager = fleetManager;
		setBackgroundDimAmount(0.5f);
		// 140 units cover the title, points line and buttons, plus 30 for each row. Space for one
		// row is kept even with no reserves, and three reserves give a height of 230.
		float height = 140f + Math.max(1, fleetManager.getReserves().size()) * 30f;
		setSize(520f, height);
		// A panel-sized background component, added before any other child.
		add(new BaseUIComponent() {
			protected void advanceImpl(float amount) {
			}

			protected void renderImpl(float alphaMult) {
				QuadRenderer.drawQuad(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), new Color(10, 20, 35), 0.95f * alphaMult);
				QuadRenderer.renderOutline(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), 1f, true, true, true, true,
						ColorScheme.TEXT_COLOR, 0.6f * alphaMult);
			}

			protected void processInputImpl(InputEventList events) {
			}
		}).setSize(520f, height).inBL(0f, 0f);
		TooltipLabel title = new TooltipLabel("Deploy reserves", "graphics/fonts/orbitron24aabold.fnt");
		title.setColor(ColorScheme.TEXT_COLOR);
		title.autoSize();
		add(title).inTL(20f, 15f);
		pointsLabel = new TooltipLabel("", "graphics/fonts/victor14.fnt");
		pointsLabel.setColor(ColorScheme.TEXT_COLOR);
		add(pointsLabel).setSize(480f, 20f).inTL(20f, 50f);
		// Rows start 80 below the top and step by 30, leaving 4 units between the 26-unit rows.
		float y = 80f;
		for (FleetMember member : fleetManager.getReserves()) {
			ReserveRow row = new ReserveRow(member);
			rows.add(row);
			add(row).setSize(480f, 26f).inTL(20f, y);
			y += 30f;
		}
		addButton("Deploy", 0, new Runnable() {
			public void run() {
				deploy();
			}
		});
		addButton("Cancel", 1, new Runnable() {
			public void run() {
				dismiss(-1);
			}
		});
	}

	private void addButton(String label, int index, final Runnable action) {
		TextButton button = new TextButton(new GlowSelector(label, Font.getFont("graphics/fonts/orbitron20aabold.fnt")));
		button.setRenderer(new SpriteButtonRenderer("graphics/ui/button.png", "graphics/ui/button_glow.png"));
		button.setListener(new ButtonListener() {
			public void actionPerformed(Object data, Object source) {
				action.run();
			}
		});
		// Offsets are taken from the bottom-right corner. Index 0 (Deploy) sits 20 in, and each
		// later button sits 175 further left: its 160 width plus a 15 gap.
		add(button).setSize(160f, 36f).inBR(20f + index * 175f, 15f);
	}

	/**
	 * Summed afresh on every call from the rows' flags, so it always matches what is currently
	 * marked.
	 */
	private int getMarkedCost() {
		int cost = 0;
		for (ReserveRow row : rows) {
			if (row.marked) cost += row.member.getDeploymentPointsCost();
		}
		return cost;
	}

	/** Marks a reserve for deployment, if the points left allow it; false if not. */
	public boolean mark(FleetMember member) {
		for (ReserveRow row : rows) {
			// Rows are matched by identity, and an already-marked row is skipped. Marking the same
			// member twice returns false unless it has a second row.
			if (row.member != member || row.marked) continue;
			if (getMarkedCost() + member.getDeploymentPointsCost() > fleetManager.getAvailableStrength()) return false;
			row.marked = true;
			return true;
		}
		// Also false when the member has no row in this dialog.
		return false;
	}

	/** Deploys the marked reserves as one wave and closes the dialog. */
	public void deploy() {
		CombatFleetManager.DeploymentSpec spec = new CombatFleetManager.DeploymentSpec();
		for (ReserveRow row : rows) {
			if (row.marked) spec.addMember(row.member);
		}
		// An empty wave is never handed to the fleet manager.
		if (!spec.isEmpty()) fleetManager.deploy(spec);
		// -1 is the same code Cancel passes, so a deploy with nothing marked reads as a cancel.
		dismiss(spec.isEmpty() ? -1 : 0);
	}

	@Override
	protected void advanceImpl(float amount) {
		// Available strength is read live, so the line follows changes made by the battle while
		// the dialog is open.
		pointsLabel.setText("Deployment points: " + getMarkedCost() + " of " + fleetManager.getAvailableStrength() + " available");
		super.advanceImpl(amount);
	}
}
