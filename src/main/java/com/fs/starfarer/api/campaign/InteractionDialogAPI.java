/*
 * Dialog contract that rule commands drive: they write to the text panel, offer options, and end
 * the dialog by dismissing, fighting or opening the market.
 */
package com.fs.starfarer.api.campaign;

/**
 * An interaction dialog, which rules and their commands write into.
 */
public interface InteractionDialogAPI {
	/**
	 * Where rule texts and command output appear.
	 */
	public TextPanelAPI getTextPanel();
	/** The entity the player is interacting with. */
	public SectorEntityToken getInteractionTarget();
	/** Offers an option; choosing it fires the option's id. */
	public void addOption(String id, String text);
	/** Closes the dialog once the current rule has run. */
	public void dismiss();
	/** Closes the dialog and starts a battle against the interaction target. */
	public void startBattle();
	/** Opens the market screen of the interaction target's market over the dialog. */
	public void showMarketScreen();
}
