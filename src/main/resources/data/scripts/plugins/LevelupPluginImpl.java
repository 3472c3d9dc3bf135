package data.scripts.plugins;

/**
 * The level-up plugin, compiled and kept by ScriptStore at load time. The campaign looks it up
 * with ScriptStore.getScript(LevelupPlugin.class) once it implements that interface.
 */
public class LevelupPluginImpl {
}
