/*
 * One static map from a spec class to an insertion-ordered id map holds every loaded kind, and
 * specsOf creates a kind's map on first touch. The load methods share the drivers loadCsv and
 * loadJson, which build each spec through a SpecMaker. The driver's class argument, not the spec's
 * runtime class, decides where a spec is stored. Some makers also fill other kinds or lists as
 * they go. Hull mods must load before skills, and sound sets before sounds. Descriptions load on
 * the first getDescription call.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MarketCMD.RaidDangerLevel;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.loading.specs.CampaignEventSpec;
import com.fs.starfarer.loading.specs.ChannelSpec;
import com.fs.starfarer.loading.specs.FactionDoctrine;
import com.fs.starfarer.loading.specs.IndustrySpec;
import com.fs.starfarer.loading.specs.ModEntry;
import com.fs.starfarer.loading.specs.MusicSetSpec;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.loading.specs.SoundFile;
import com.fs.starfarer.loading.specs.SoundSetSpec;
import com.fs.starfarer.loading.specs.TerrainSpec;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loaded specs of every kind, kept by their class and their id, and the loaders that read the
 * campaign, character and sound specs into it.
 */
public class SpecStore {

	private static Logger logger = Logger.getLogger(SpecStore.class);

	/**
	 * Keyed by whatever class the caller passes to put, and getSpec casts back to the class it is
	 * given.
	 */
	private static final Map<Class<?>, Map<String, Object>> specs = new HashMap<Class<?>, Map<String, Object>>();

	private static Map<String, Object> specsOf(Class<?> specClass) {
		// A read also creates the map, so getSpec or hasSpec on an unloaded kind leaves an empty
		// map behind.
		Map<String, Object> map = specs.get(specClass);
		if (map == null) {
			map = new LinkedHashMap<String, Object>();
			specs.put(specClass, map);
		}
		return map;
	}

	public static void put(Class<?> specClass, String id, Object spec) {
		// A repeated id replaces the earlier spec but keeps that spec's original place in
		// iteration order.
		specsOf(specClass).put(id, spec);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getSpec(Class<T> specClass, String id) {
		// Unchecked cast; an unknown id gives null.
		return (T) specsOf(specClass).get(id);
	}

	public static boolean hasSpec(Class<?> specClass, String id) {
		return specsOf(specClass).containsKey(id);
	}

	public static Collection<String> getAllSpecIds(Class<?> specClass) {
		// A live key view of the current map. After clearSpecs it still points at the dropped map,
		// so fetch it again.
		return specsOf(specClass).keySet();
	}

	public static Collection<String> getAllIds(Class<?> specClass) {
		return getAllSpecIds(specClass);
	}

	/** Drops every spec of a kind, so the kind can be loaded again. */
	public static void clearSpecs(Class<?> specClass) {
		// The next access recreates an empty map through specsOf.
		specs.remove(specClass);
	}

	/**
	 * The aptitudes: the item display specs, kept under their sprite names.
	 */
	public static Collection<ItemDisplaySpec> getAptitudeSpecs() {
		// A new list, so callers may change it without touching the store. Values come out in
		// insertion order.
		List<ItemDisplaySpec> result = new ArrayList<ItemDisplaySpec>();
		for (Object spec : specsOf(ItemDisplaySpec.class).values()) {
			result.add((ItemDisplaySpec) spec);
		}
		return result;
	}

	/** Builds one spec from its id and its CSV row or JSON object. */
	private interface SpecMaker {
		Object make(String id, JSONObject json) throws JSONException;
	}

	/**
	 * Puts one spec per row of a CSV file, keyed by its "id" column. Rows with a blank id are skipped.
	 */
	private static void loadCsv(Class<?> specClass, String path, SpecMaker maker) throws IOException, JSONException {
		JSONArray rows = LoadingUtils.loadCsv("id", path);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			String id = row.getString("id");
			// put replaces duplicates, so the last row with an id wins, while the logged count
			// still counts every row.
			put(specClass, id, maker.make(id, row));
		}
		logger.info("Loaded " + rows.length() + " " + specClass.getSimpleName() + " from [" + path + "]");
	}

	/**
	 * Puts one spec per top-level entry of a JSON file, keyed by the entry's name.
	 */
	private static void loadJson(Class<?> specClass, String path, SpecMaker maker) throws IOException, JSONException {
		JSONObject json = LoadingUtils.loadJSON(path);
		// The order follows the JSONObject's key set, which need not match the order in the file.
		for (String id : json.keySet()) {
			// getJSONObject throws when an entry is not an object. That stops the load with the
			// earlier entries already stored.
			put(specClass, id, maker.make(id, json.getJSONObject(id)));
		}
		logger.info("Loaded " + json.length() + " " + specClass.getSimpleName() + " from [" + path + "]");
	}

	public static void loadIndustries() throws IOException, JSONException {
		loadCsv(IndustrySpec.class, "data/campaign/industries.csv", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				// The id argument is not passed on; only the row reaches IndustrySpec.
				return new IndustrySpec(json);
			}
		});
	}

	public static void loadMarketConditions() throws IOException, JSONException {
		loadCsv(MarketConditionSpec.class, "data/campaign/market_conditions.csv", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				return new MarketConditionSpec(json);
			}
		});
	}

	public static void loadSpecialItems() throws IOException, JSONException {
		loadCsv(SpecialItemSpec.class, "data/campaign/special_items.csv", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				// Built field by field in readSpecialItem rather than by a constructor taking the
				// row.
				return readSpecialItem(id, json);
			}
		});
	}

	/**
	 * The hull mods; the skills sort their entries by hull mod name, so this comes before loadSkills.
	 */
	public static void loadHullMods() throws IOException, JSONException {
		loadCsv(ModEntry.class, "data/hullmods/hull_mods.csv", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				return new ModEntry(json);
			}
		});
	}

	public static void loadSkills() throws IOException, JSONException {
		loadJson(SkillSpec.class, "data/characters/skills/skills.json", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				return new SkillSpec(id, json);
			}
		});
	}

	/**
	 * The aptitudes, kept under their sprite name.
	 */
	public static void loadAptitudes() throws IOException, JSONException {
		loadJson(ItemDisplaySpec.class, "data/characters/skills/aptitudes.json", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				// Stored under ItemDisplaySpec, which getAptitudeSpecs reads back.
				return readAptitude(id, json);
			}
		});
	}

	public static void loadTerrain() throws IOException, JSONException {
		loadJson(TerrainSpec.class, "data/campaign/terrain.json", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				return new TerrainSpec(id, json);
			}
		});
	}

	public static void loadCampaignEvents() throws IOException, JSONException {
		loadJson(CampaignEventSpec.class, "data/campaign/events.json", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				return new CampaignEventSpec(id, json);
			}
		});
	}

	/**
	 * The news channels; their ids and names are also listed in ChannelSpec.ids and names.
	 */
	public static void loadChannels() throws IOException, JSONException {
		loadJson(ChannelSpec.class, "data/campaign/channels.json", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				ChannelSpec spec = new ChannelSpec(id, json);
				// The entries are appended, not replaced, so a second load adds every id and name
				// again.
				ChannelSpec.ids.add(id);
				ChannelSpec.names.add(spec.getName());
				return spec;
			}
		});
	}

	/**
	 * Each entry is a music spec, and also the music set of that one spec, under the same id.
	 */
	public static void loadMusic() throws IOException, JSONException {
		loadJson(MusicSpec.class, "data/config/music.json", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				MusicSpec music = new MusicSpec(json);
				MusicSetSpec set = new MusicSetSpec(id);
				set.add(music);
				// Stored directly under MusicSetSpec, while the returned music spec goes under
				// MusicSpec, both with the same id.
				put(MusicSetSpec.class, id, set);
				return music;
			}
		});
	}

	public static void loadSoundSets() throws IOException, JSONException {
		loadJson(SoundSetSpec.class, "data/config/sounds.json", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				return new SoundSetSpec(json);
			}
		});
	}

	/**
	 * Loads the data of every file that the loaded sound sets name, for playing; after
	 * loadSoundSets, with OpenAL created. Does nothing when sound is disabled.
	 */
	public static void loadSounds() throws IOException {
		// Checked first, so no sound data loads at all when sound is off, even if sound sets are
		// loaded.
		if (!StarfarerSettings.isSoundEnabled()) return;
		for (Object spec : specsOf(SoundSetSpec.class).values()) {
			for (SoundFile file : ((SoundSetSpec) spec).getSounds()) {
				// An IOException from any file stops both loops, and the files after it stay
				// unloaded.
				file.load();
			}
		}
		logger.info("Loaded the sound files of " + specsOf(SoundSetSpec.class).size() + " sound sets");
	}

	/**
	 * The looks of the planets and stars in battle; with a loader, their textures and icons are
	 * queued on it.
	 */
	public static void loadPlanetSpecs(final ResourceLoaderState loader) throws IOException, JSONException {
		loadJson(PlanetSpec.class, "data/config/planets.json", new SpecMaker() {
			public Object make(String id, JSONObject json) throws JSONException {
				PlanetSpec spec = new PlanetSpec(json);
				// A null loader stores the specs without queueing any textures.
				if (loader != null) {
					// Each planet queues two textures, its main texture and its icon.
					loader.queueResource(ResourceLoaderState.ResourceType.TEXTURE, spec.getTexture(), 1);
					loader.queueResource(ResourceLoaderState.ResourceType.TEXTURE, spec.getIconTexture(), 1);
				}
				return spec;
			}
		});
	}

	/**
	 * The doctrine of each faction in data/world/factions/*.faction, kept under the faction's id.
	 */
	public static void loadFactionDoctrines() throws IOException, JSONException {
		String[] files = LoadingUtils.listFiles("data/world/factions", "faction");
		for (String file : files) {
			JSONObject json = LoadingUtils.loadJSON(file);
			// The faction file's "id" keys both the doctrine and the faction. A missing "doctrine"
			// object throws and stops the loop.
			put(FactionDoctrine.class, json.getString("id"), new FactionDoctrine(json.getJSONObject("doctrine")));
			// The faction receives the whole file JSON, while the doctrine receives only its
			// sub-object.
			put(Faction.class, json.getString("id"), new Faction(json.getString("id"), json));
		}
		logger.info("Loaded " + files.length + " faction doctrines");
	}

	/**
	 * A special item from its CSV row. Tags are comma-separated; blank cells give the defaults.
	 */
	private static SpecialItemSpec readSpecialItem(String id, JSONObject row) throws JSONException {
		SpecialItemSpec spec = new SpecialItemSpec();
		spec.setId(id);
		spec.setName(row.getString("name"));
		spec.setPluginClass(row.getString("plugin"));
		// Defaults are cargo space 1 and stack size 1, with price, order and rarity 0.
		spec.setCargoSpace((float) row.optDouble("cargo space", 1));
		spec.setBasePrice((float) row.optDouble("base price", 0));
		spec.setOrder((float) row.optDouble("order", 0));
		spec.setRarity((float) row.optDouble("rarity", 0));
		spec.setStackSize(row.optInt("stack size", 1));
		spec.setIconName(row.optString("icon", null));
		spec.setSoundId(row.optString("sound id", null));
		spec.setSoundIdDrop(row.optString("sound id drop", null));
		spec.setDesc(row.optString("desc", null));
		spec.setManufacturer(row.optString("tech/manufacturer", null));
		spec.setParams(row.optString("params", null));
		// A blank or missing cell gives MEDIUM, and a name that is not a RaidDangerLevel constant
		// throws from readEnum.
		spec.setBaseDanger(SpecJsonReader.readEnum(row, "base danger", RaidDangerLevel.class, RaidDangerLevel.MEDIUM));
		// Example: "a, b,,c" adds a, b and c. An absent column splits "" into one blank part,
		// which adds nothing.
		for (String tag : row.optString("tags", "").split(",")) {
			if (!tag.trim().isEmpty()) spec.addTag(tag.trim());
		}
		return spec;
	}

	/**
	 * An aptitude's display fields, under the keys named like its fields.
	 */
	private static ItemDisplaySpec readAptitude(String id, JSONObject json) throws JSONException {
		ItemDisplaySpec spec = new ItemDisplaySpec();
		// The JSON entry's key becomes the sprite name, which is also the id the aptitude is
		// stored under.
		spec.setSpriteName(id);
		spec.setSkillId(json.optString("skillId", null));
		spec.setRank(json.optInt("rank", 0));
		// White when "color" is absent.
		spec.setColor(SpecJsonReader.readColorOrDefault(json, "color", Color.white));
		spec.setCategory(json.optString("category", null));
		spec.setSubcategory(json.optString("subcategory", null));
		spec.setLabel(json.optString("label", null));
		spec.setTooltip(json.optString("tooltip", null));
		spec.setTooltipText(json.optString("tooltipText", null));
		spec.setShortDesc(json.optString("shortDesc", null));
		spec.setFlavor(json.optString("flavor", null));
		spec.setAltName(json.optString("altName", null));
		spec.setSortKey(json.optString("sortKey", null));
		spec.setGroup(json.optString("group", null));
		spec.setIconPath(json.optString("iconPath", null));
		return spec;
	}

	private static Map<String, Description> descriptions;

	/**
	 * The description of an id of a kind, from data/strings/descriptions.csv (id, type, text1,
	 * text2, text3; read on the first call); a placeholder naming the id when there is none.
	 */
	public static Description getDescription(String id, Description.Type type) {
		// The map is assigned before reading, so a failed read is not retried and every later
		// lookup falls back to a placeholder.
		if (descriptions == null) {
			descriptions = new HashMap<String, Description>();
			try {
				JSONArray rows = LoadingUtils.loadCsv("id", "data/strings/descriptions.csv");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					// An unknown type name throws IllegalArgumentException, caught below. The read
					// ends at that row and the earlier rows are kept.
					Description.Type t = Description.Type.valueOf(row.getString("type"));
					// The key is type, colon, id, so one id can hold a separate description of
					// each type.
					descriptions.put(t + ":" + row.getString("id"), new Description(row.getString("id"), t,
							row.optString("text1"), row.optString("text2"), row.optString("text3")));
				}
			} catch (Exception e) {
				Logger.getLogger(SpecStore.class).warn("Could not load the descriptions", e);
			}
		}
		Description d = descriptions.get(type + ":" + id);
		// A placeholder is built on each miss and not stored. Its second text is the id and its
		// third is the fixed message.
		if (d == null) d = new Description(id, type, "", id, "No description.");
		return d;
	}
}
