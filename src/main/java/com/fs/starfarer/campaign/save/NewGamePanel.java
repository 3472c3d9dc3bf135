/*
 * Shows a new-game character screen inside a framed holo panel. The frame wraps a CharacterPanel
 * built from the character data of the given NewGameData. The frame is sized to the character
 * panel plus the holo border on each side. Each frame it reads the person's stats from the data,
 * and it dismisses itself when the start game button of the character panel reports an action.
 */
package com.fs.starfarer.campaign.save;

import com.fs.starfarer.coreui.CharacterPanel;
import com.fs.starfarer.ui.impl.SoundPlayer;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.util.input.InputEventList;

public class NewGamePanel extends SoundPlayer {

	private static final float margin = 3;
	private static final float padding = 10;
	
	private NewGameData gameData;
	private CharacterPanel characterPanel;
	
	public NewGamePanel(UIPanel decoratable, NewGameData gameData, UIComponent.Parent parent) {
		super(decoratable, parent);
		this.gameData = gameData;
		
		UIPanel panel = getInnerPanel();
		getHolo().setBackgroundAlpha(200, 225);
		
		
		characterPanel = new CharacterPanel(gameData.getCharacterData(), null, this);
		float w = com.fs.starfarer.ui.newui.PanelConstants.CHAR_PANEL_WIDTH;
		float h = com.fs.starfarer.ui.newui.PanelConstants.CHAR_PANEL_HEIGHT;
		// Adds the border thickness twice to each dimension, once per edge, so the fixed-size
		// character panel fits inside the frame.
		setSize(w + getHolo().getBorderThickness() * 2, h + getHolo().getBorderThickness() * 2);
		
		panel.add(characterPanel).setSize(w, h).inBL(0, 0);
		
		enable(characterPanel.getStartGameButton());
	}
	
	public CharacterPanel getTab() {
		return characterPanel;
	}

	/**
	 * Only swaps the reference that getTab and actionPerformed use; the panel added to the layout
	 * in the constructor stays where it is.
	 */
	public void setTab(CharacterPanel tab) {
		this.characterPanel = tab;
	}

	public NewGameData getGameData() {
		return gameData;
	}


	/**
	 * Replaces the data read by advanceImpl; the character panel keeps whatever it was built from
	 * in the constructor.
	 */
	public void setData(NewGameData data) {
		gameData = data;
	}


	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		gameData.getCharacterData().getPerson().getStats();
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		super.processInputImpl(events);
	}



	@Override
	public void actionPerformed(Object data, Object sender) {
		// Reacts only to the start game button of the current characterPanel; actions from any
		// other sender are ignored.
		if (sender == characterPanel.getStartGameButton()) {
			getHolo().setNoiseAlpha(0f);
			dismiss(0);
		}
	}

}
