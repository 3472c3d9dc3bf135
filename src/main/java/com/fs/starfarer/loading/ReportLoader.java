/*
 * Reads data/campaign/reports.csv into ReportEntry objects and indexes them in a static map by
 * event type. loadReports makes one entry per channel listed on each row, turns blank optional
 * text and media fields into null, and, when given a loader, queues any image and icon as
 * textures. getReportsForStage then filters a type's entries by exact stage match.
 */
package com.fs.starfarer.loading;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportLoader {
	
	private static Logger logger = Logger.getLogger(ReportLoader.class);
	
	private static Map<String, List<ReportEntry>> reportsByType = new HashMap<String, List<ReportEntry>>();
	
	/**
	 * Asking for an unknown type leaves an empty list registered for it, through
	 * getOrCreateReports; entries with a null stage never match.
	 */
	public static List<ReportEntry> getReportsForStage(String type, String stage) {
		List<ReportEntry> all = getOrCreateReports(type);
		List<ReportEntry> result = new ArrayList<ReportEntry>();
		for (ReportEntry entry : all) {
			if (entry.getEventStage() != null && entry.getEventStage().equals(stage)) {
				result.add(entry);
			}
		}
		return result;
	}
	
	public static List<ReportEntry> getOrCreateReports(String type) {
		List<ReportEntry> reports = reportsByType.get(type);
		if (reports == null) {
			reports = new ArrayList<ReportEntry>();
			reportsByType.put(type, reports);
		}
		return reports;
	}
	
	public static void loadReports(ResourceLoaderState loader) throws IOException, JSONException {
		logger.info("Loading reports.csv");
		List<String> required = new ArrayList<String>();
		required.add("event_type");
		required.add("event_stage");
		required.add("target_rel");
		required.add("channels");
		JSONArray reports = LoadingUtils.loadCsv(required, "data/campaign/reports.csv", true);
		for (int i = 0; i < reports.length(); i++) {
			JSONObject row = reports.getJSONObject(i);
			String channelStr = row.getString("channels");
			// For a channels cell of " a, b" the trimmed string splits into "a" and " b", and the
			// trim below makes the second "b", giving two separate entries that share the row's
			// other values.
			String [] channels = channelStr.trim().split(",");
			// one entry per listed channel
			for (String channel : channels) {
				channel = channel.trim();
				
				ReportEntry entry = new ReportEntry();
				entry.setChannel(channel);
				entry.setEventType(row.getString("event_type"));
				entry.setEventStage(row.getString("event_stage"));
				entry.setSubject(row.getString("subject"));
				// Optional columns default to empty strings so the isEmpty checks below never see
				// null.
				entry.setSummary(row.optString("summary", ""));
				entry.setAssessment(row.optString("assessment", ""));
				entry.setImage(row.optString("image", ""));
				entry.setIcon(row.optString("icon", ""));
				entry.setSound(row.optString("sound_id", ""));
				entry.setProbability((float) row.optDouble("p", 1));
				
				// Blank pieces are skipped, so an empty tags cell or a trailing comma adds no tag.
				String tagStr = row.getString("tags");
				String [] tags = tagStr.split(",");
				for (String tag : tags) {
					if (!tag.trim().isEmpty()) entry.addTag(tag.trim());
				}
				
				// This null conversion has to come before texture queueing, since only non-null
				// image and icon paths are queued.
				if (entry.getIcon().isEmpty()) entry.setIcon(null);
				if (entry.getImage().isEmpty()) entry.setImage(null);
				if (entry.getAssessment().isEmpty()) entry.setAssessment(null);
				if (entry.getSummary().isEmpty()) entry.setSummary(null);
				if (entry.getSound().isEmpty()) entry.setSound(null);
				
				entry.setRelationship(SpecJsonReader.readEnum(row, "target_rel", ReportEntry.Relationship.class, ReportEntry.Relationship.UNSET));
				
				if (loader != null) {
					if (entry.getImage() != null) {
						loader.queueResource(ResourceLoaderState.ResourceType.TEXTURE, entry.getImage(), 1);
					}
					if (entry.getIcon() != null) {
						loader.queueResource(ResourceLoaderState.ResourceType.TEXTURE, entry.getIcon(), 1);
					}
				}
				
				getOrCreateReports(entry.getEventType()).add(entry);
			}
		}
	}
}
