package oss.Drawdle.System;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Named game data (levels, episodes, background layers), save files and preferences.
 */
public interface IResourceManager
{
	InputStream GetLevel(String path);

	InputStream GetEpisode(String path);

	/** A missing save file is first created holding one zero byte. */
	InputStream GetSaveGame(String path);

	/** Replaces the file's contents. */
	OutputStream GetSaveGameOutputStream(String path);

	InputStream GetBackgroundLayer(String backgroundName);

	String GetPreference(String key, String defaultValue);

	void SetPreference(String key, String value);

	/** A value stored as "NONE" counts as absent. */
	boolean HasPreference(String key);
}
