package oss.Drawdle.Background;

/**
 * A small picture on the paper, from a background layer line "drawableName x y rotation".
 */
public class Trinket
{
	private String mTextureName;
	private float mX;
	private float mY;
	private float mRotation;
	
	
	public Trinket(String textureName, float x, float y, float rotation)
	{
		mTextureName = textureName;
		mX = x;
		mY = y;
		mRotation = rotation;
	}
	
	
	public String GetTextureName()
	{
		return mTextureName;
	}
	
	
	/** Centre, native units, y up. */
	public float GetX()
	{
		return mX;
	}
	
	
	public float GetY()
	{
		return mY;
	}
	
	
	/** Degrees, as DrawTexture takes them. */
	public float GetRotation()
	{
		return mRotation;
	}
}
