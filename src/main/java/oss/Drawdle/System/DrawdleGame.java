package oss.Drawdle.System;

import java.io.InputStream;
import java.io.OutputStream;

import oss.Common.IGame;

/**
 * The game. Keeps the resource manager and the external in statics for the static calls the
 * screens make.
 */
public class DrawdleGame implements IGame
{
	private static IResourceManager sResourceManager;
	private static IDrawdleExternal sExternal;
	
	
	public DrawdleGame(IResourceManager resourceManager, IDrawdleExternal external)
	{
		sResourceManager = resourceManager;
		sExternal = external;
	}
	
	
	@Override
	public void Draw()
	{}
	
	
	public static boolean IsTrialVersion()
	{
		return sExternal != null && sExternal.IsTrialVersion();
	}
	
	
	public static void GoToPurchasePage()
	{
		if (sExternal != null)
		{
			sExternal.GoToPurchasePage();
		}
	}
	
	
	public static boolean AlwaysDisableTrinkets()
	{
		return sExternal != null && sExternal.AlwaysDisableTrinkets();
	}
	
	
	/** The stored value, or the literal "" (compared by reference) when there is none. */
	public static String GetPreference(String key)
	{
		return sResourceManager.GetPreference(key, "");
	}
	
	
	public static void SetPreference(String key, String value)
	{
		sResourceManager.SetPreference(key, value);
	}
	
	
	public static InputStream GetLevel(String name)
	{
		return sResourceManager.GetLevel(name);
	}
	
	
	public static InputStream GetEpisode(String name)
	{
		return sResourceManager.GetEpisode(name);
	}
	
	
	public static InputStream GetBackgroundLayer(String name)
	{
		return sResourceManager.GetBackgroundLayer(name);
	}
	
	
	public static InputStream GetSaveGame(String name)
	{
		return sResourceManager.GetSaveGame(name);
	}
	
	
	public static OutputStream GetSaveGameOutputStream(String name)
	{
		return sResourceManager.GetSaveGameOutputStream(name);
	}
}
