package oss.Drawdle.System;

/**
 * The best score (stars 1..3) a save game holds for one level.
 */
public class LevelRecord
{
	private int mScore;
	
	
	public LevelRecord(int score)
	{
		mScore = score;
	}
	
	
	public int GetScore()
	{
		return mScore;
	}
}
