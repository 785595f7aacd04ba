package oss.Drawdle.Background;

/**
 * The paper the level sits on: a grid over the whole screen.
 */
public class GraphPaper
{
	private int mWidth;
	private int mHeight;
	
	
	public GraphPaper(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}
	
	
	public int GetWidth()
	{
		return mWidth;
	}
	
	
	public int GetHeight()
	{
		return mHeight;
	}
}
