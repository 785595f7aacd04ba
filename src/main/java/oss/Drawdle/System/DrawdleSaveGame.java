package oss.Drawdle.System;

import android.util.Xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import oss.Drawdle.Map.Map;
import oss.bpe.Vertex;

/**
 * One save slot: the signature and the level records, kept as XML in a private file. A file that is
 * missing (read as one zero byte) or does not parse is an open game.
 */
public class DrawdleSaveGame
{
	private String mFileName;
	private Signature mSignature;
	private HashMap<String, LevelRecord> mData = new HashMap<String, LevelRecord>();
	private Map mMap;
	
	
	public DrawdleSaveGame(String fileName)
	{
		mFileName = fileName;
		try (InputStream in = DrawdleGame.GetSaveGame(fileName))
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			Glyph glyph = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (event != XmlPullParser.START_TAG)
				{
					continue;
				}
				String name = parser.getName();
				if (name.equals("glyph"))
				{
					if (mSignature == null)
					{
						mSignature = new Signature();
					}
					glyph = new Glyph();
					mSignature.mGlyphs.add(glyph);
				}
				else if (name.equals("point"))
				{
					glyph.mPoints.add(new Vertex(Float.parseFloat(parser.getAttributeValue(null, "x")),
							Float.parseFloat(parser.getAttributeValue(null, "y"))));
				}
				else if (name.equals("level"))
				{
					mData.put(parser.getAttributeValue(null, "file"),
							new LevelRecord(Integer.parseInt(parser.getAttributeValue(null, "score"))));
				}
			}
		}
		catch (Exception e)
		{
			Erase();
		}
	}
	
	
	public void Save()
	{
		try (OutputStream out = DrawdleGame.GetSaveGameOutputStream(mFileName))
		{
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", null);
			xml.startTag(null, "save");
			if (mSignature != null)
			{
				for (Glyph glyph : mSignature.mGlyphs)
				{
					xml.startTag(null, "glyph");
					for (Vertex point : glyph.mPoints)
					{
						xml.startTag(null, "point");
						xml.attribute(null, "x", Float.toString(point.x));
						xml.attribute(null, "y", Float.toString(point.y));
						xml.endTag(null, "point");
					}
					xml.endTag(null, "glyph");
				}
			}
			for (java.util.Map.Entry<String, LevelRecord> record : mData.entrySet())
			{
				xml.startTag(null, "level");
				xml.attribute(null, "file", record.getKey());
				xml.attribute(null, "score", Integer.toString(record.getValue().GetScore()));
				xml.endTag(null, "level");
			}
			xml.endTag(null, "save");
			xml.endDocument();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void Erase()
	{
		mSignature = null;
		mData.clear();
	}
	
	
	public Signature GetSignature()
	{
		return mSignature;
	}
	
	
	public void SetSignature(Signature signature)
	{
		mSignature = signature;
	}
	
	
	/** Level file name -> its record. */
	public HashMap<String, LevelRecord> GetData()
	{
		return mData;
	}
	
	
	public int GetTotalStars()
	{
		int stars = 0;
		for (LevelRecord record : mData.values())
		{
			stars += record.GetScore();
		}
		return stars;
	}
	
	
	public void SetMap(Map map)
	{
		mMap = map;
	}
	
	
	public Map GetMap()
	{
		return mMap;
	}
}
