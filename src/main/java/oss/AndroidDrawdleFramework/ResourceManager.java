/*
 * Gives the game its data on Android. Levels, episodes and background layers come from raw
 * resources looked up by field name. Save games are private app files. Preferences are string
 * values in the activity's private SharedPreferences, fetched anew from the Activity on every
 * call.
 */
package oss.AndroidDrawdleFramework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import oss.Drawdle.System.IResourceManager;

public class ResourceManager implements IResourceManager
{
	private final Resources mResources;
	private final Activity mContext;
	
	public ResourceManager(Resources resources, Activity activity)
	{
		mResources = resources;
		mContext = activity;
	}

	public InputStream GetLevel(String path)
	{
		return GetResource(path);
	}

	public InputStream GetEpisode(String path)
	{
		return GetResource(path);
	}

	public InputStream GetSaveGame(String path)
	{
		InputStream inputStream = null;
		
		// A missing save file is first created holding one zero byte, so the read below opens an
		// existing file; a failed write returns null.
		if(!FileExists(path))
		{
			// The stream is closed on a failed write too.
			try (OutputStream outputStream = mContext.openFileOutput(path, Context.MODE_PRIVATE))
			{
				outputStream.write((byte)0);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		
		try
		{
			// If opening fails, the error is printed and null is returned.
			inputStream = mContext.openFileInput(path);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return inputStream;
	}

	public OutputStream GetSaveGameOutputStream(String path)
	{
		OutputStream outputStream = null;
		try
		{
			outputStream = mContext.openFileOutput(path, Context.MODE_PRIVATE);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		
		return outputStream;
	}
	
	private boolean FileExists(String path)
	{
		// Linear search of the app's private file names for an exact, case-sensitive match.
		String[] files = mContext.fileList();
		
		for(String file : files)
		{
			if(path.equals(file))
			{
				return true;
			}
		}
		return false;
	}
	
	private InputStream GetResource(String resource)
	{
		int id = 0;
		try
		{
			// Resolves the name to an id through R.raw by reflection; an unknown name or any
			// reflection failure becomes Resources.NotFoundException carrying the name.
			Field field = R.raw.class.getDeclaredField(resource);
			id = field.getInt(null);
		}
		catch(Exception e)
		{
			throw new Resources.NotFoundException(resource);
		}
		
		return mResources.openRawResource(id);
	}

	public InputStream GetBackgroundLayer(String backgroundName)
	{
		return GetResource(backgroundName);
	}

	public String GetPreference(String key, String defaultValue)
	{
		SharedPreferences sp = mContext.getPreferences(Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	public void SetPreference(String key, String value)
	{
		SharedPreferences sp = mContext.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit writes synchronously before returning.
		edit.commit();
	}

	public boolean HasPreference(String key)
	{
		SharedPreferences sp = mContext.getPreferences(Context.MODE_PRIVATE);
		// A stored "NONE" counts as absent, the same as a missing key.
		return sp.getString(key, "NONE").compareTo("NONE") != 0;
	}
}
