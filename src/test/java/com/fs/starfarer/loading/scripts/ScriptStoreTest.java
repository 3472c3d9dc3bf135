package com.fs.starfarer.loading.scripts;

import static org.junit.Assert.*;

import com.fs.starfarer.loading.ResourceLoaderState;

import java.util.List;

import org.junit.Test;

public class ScriptStoreTest {
	
	@Test
	public void loadingCompilesShippedPluginAndInstantiates() throws Exception {
		new ResourceLoaderState().load();
		
		String name = "data.scripts.plugins.LevelupPluginImpl";
		List<Object> plugins = ScriptStore.getScripts(Object.class);
		assertEquals(1, plugins.size());
		assertEquals(name, plugins.get(0).getClass().getName());
		
		Object fresh = ScriptStore.instantiate(name);
		assertNotSame(plugins.get(0), fresh);
		assertSame(plugins.get(0).getClass(), fresh.getClass());
	}
	
	@Test(expected = RuntimeException.class)
	public void instantiateUnknownClassThrows() {
		ScriptStore.instantiate("data.scripts.plugins.NoSuchPlugin");
	}
}
