/*
 * Serves source text to Janino by path, loading it through LoadingUtils.loadText. Any load failure
 * counts as not found and returns null; found text is held in memory and reopened as UTF-8 bytes,
 * with lastModified falling back to 0 when ConfigManager cannot report it.
 */
package com.fs.starfarer.loading;

import com.fs.util.ConfigManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.codehaus.janino.util.resource.Resource;
import org.codehaus.janino.util.resource.ResourceFinder;

public class TextResourceFinder extends ResourceFinder {

	public Resource findResource(final String path) {
		final String text;
		try {
			text = LoadingUtils.loadText(path);
		} catch (Exception ex) {
			return null;
		}
		Resource result = new Resource() {
			public InputStream open() throws IOException {
				return new ByteArrayInputStream(text.getBytes("UTF-8"));
			}
			
			public String getFileName() {
				return path;
			}
			
			public long lastModified() {
				try {
					return ConfigManager.getInstance().getLastModified(path, true);
				} catch (IOException e) {
					return 0;
				}
			}
		};
		return result;
	}

}
