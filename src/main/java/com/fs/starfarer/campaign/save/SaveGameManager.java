/*
 * Saving builds a header from the current engine, then writes the engine and then the header into
 * the save folder, using one XStream per call. Loading a header or a campaign builds a fresh
 * XStream each time, so every read sees the same allowed types and converters. Only load replaces
 * the current CampaignEngine, and only after the whole file has been parsed. Every file is opened
 * and closed inside the call that uses it.
 */
package com.fs.starfarer.campaign.save;

import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.ModAndPluginData;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.ProgressInputStream;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Writes the campaign to a save and reads it back, with XStream. A save is a folder under the
 * settings' save folder holding campaign.xml (the campaign engine and everything it holds) and
 * descriptor.xml (its SaveGameData header). The compact converters are registered, and the
 * campaign engine converter registers the engine being read as the current one before its fields
 * are read, so that what they hold can find it. Reading reports its progress to a SoundFilter.
 */
public class SaveGameManager {

	private static Logger logger = Logger.getLogger(SaveGameManager.class);

	public static final String CAMPAIGN_FILE = "campaign.xml";
	public static final String DESCRIPTOR_FILE = "descriptor.xml";
	/**
	 * Written into every header made by createDescriptor, whatever the running code reads.
	 */
	public static final String SAVE_FILE_VERSION = "0.1";

	/** An XStream that reads and writes the game's own types, with the save converters. */
	public static XStream createXStream() {
		XStream xs = new XStream();
		// XStream refuses to read any type outside these package patterns, so a save holding other
		// classes fails to load.
		xs.allowTypesByWildcard(new String[] {"com.fs.**", "data.**", "org.lwjgl.util.vector.**"});
		// The very high priority puts this converter ahead of XStream's default reflection
		// converter for the engine.
		xs.registerConverter(new CampaignEngineConverter(xs.getMapper(), xs.getReflectionProvider()), XStream.PRIORITY_VERY_HIGH);
		xs.registerConverter(new CrewCompositionConverter());
		xs.registerConverter(new FloatArrayConverter());
		xs.registerConverter(new Vector2fConverter());
		xs.registerConverter(new SlipstreamSegmentConverter());
		return xs;
	}

	public static File getSaveDir(String saveName) {
		return new File(StarfarerSettings.getSaveDir(), saveName);
	}

	/** The header of the current campaign, as its save would have it now. */
	public static SaveGameData createDescriptor(CampaignEngine engine) {
		SaveGameData data = new SaveGameData();
		data.setCharacterName(engine.getPlayerPerson().getName());
		data.setPortraitName(engine.getPlayerPerson().getPortraitSprite());
		data.setCharacterLevel(engine.getPlayerStats().getLevel());
		data.setSaveFileVersion(SAVE_FILE_VERSION);
		// Fixed values for now: uncompressed, not iron mode and empty mod lists, whatever the
		// engine's state.
		data.setCompressed(false);
		data.setIronMode(false);
		// A clone, so the header's game date does not follow the clock as play goes on.
		data.setGameDate(engine.getClock().clone());
		data.setSaveDate(new Date());
		data.setEnabledMods(new ArrayList<ModAndPluginData.EnabledModData>());
		data.setAllModsEverEnabled(new ArrayList<ModAndPluginData.EnabledModData>());
		return data;
	}

	/** Writes the current campaign to the named save, replacing what was there. */
	public static SaveGameData save(String saveName) throws IOException {
		CampaignEngine engine = CampaignEngine.getInstance();
		File dir = getSaveDir(saveName);
		// Creates the folder and any missing parents. An existing folder is reused and its two
		// files are overwritten.
		dir.mkdirs();
		XStream xs = createXStream();
		SaveGameData descriptor = createDescriptor(engine);
		// The campaign is written before the header. If writing the campaign throws, the header is
		// not written.
		write(xs, engine, new File(dir, CAMPAIGN_FILE));
		write(xs, descriptor, new File(dir, DESCRIPTOR_FILE));
		// The folder is set only on the returned object, after both files are written.
		descriptor.setSaveDir(dir);
		logger.info("Saved [" + saveName + "] to [" + dir.getAbsolutePath() + "]");
		return descriptor;
	}

	private static void write(XStream xs, Object object, File file) throws IOException {
		// UTF-8 through a buffer. The close in finally flushes the buffer, and without it the end
		// of the XML would be lost.
		Writer writer = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)), StandardCharsets.UTF_8);
		try {
			xs.toXML(object, writer);
		} finally {
			writer.close();
		}
	}

	/** The header of the named save. */
	public static SaveGameData loadDescriptor(String saveName) throws IOException {
		File dir = getSaveDir(saveName);
		InputStream in = new FileInputStream(new File(dir, DESCRIPTOR_FILE));
		try {
			SaveGameData data = (SaveGameData) createXStream().fromXML(in);
			// Gives the caller the folder the header was read from, the same field that save()
			// sets.
			data.setSaveDir(dir);
			return data;
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the named save, telling the listener (which may be null) how far it has got; the
	 * campaign read becomes the current one.
	 */
	public static CampaignEngine load(String saveName, SoundFilter listener) throws IOException {
		File file = new File(getSaveDir(saveName), CAMPAIGN_FILE);
		logger.info("Loading [" + file.getAbsolutePath() + "]");
		// The stream reports bytes read to the listener as XStream consumes the file.
		ProgressInputStream in = new ProgressInputStream(file, listener);
		try {
			CampaignEngine engine = (CampaignEngine) createXStream().fromXML(in);
			// Marks the stream done and pushes one more update, so the listener's last report
			// comes after the read has finished.
			in.setComplete();
			in.updateProgress(true);
			// Reached only when fromXML returned without throwing.
			CampaignEngine.setInstance(engine);
			return engine;
		} finally {
			in.close();
		}
	}
}
