package oss.Drawdle.Game;

/**
 * The level's goal doodle, shown as its outline until it is painted on the win.
 */
public class DoodleGoal extends GamePiece
{
	private static final float MASS = 0.5f;
	private static final float ELASTICITY = 0.3f;
	
	private String mName;
	private float mRadius;
	private boolean mPainted;
	
	
	public DoodleGoal(String name, float x, float y, float radius)
	{
		mName = name;
		mRadius = radius;
		AddRegularPolygon(x, y, radius);
		SetMass(MASS, ELASTICITY);
	}
	
	
	/** goal_NAME; its outline is that name with "_outline". */
	public String GetTextureName()
	{
		return "goal_" + mName;
	}
	
	
	public float GetRadius()
	{
		return mRadius;
	}
	
	
	public boolean IsPainted()
	{
		return mPainted;
	}
	
	
	void Paint()
	{
		mPainted = true;
	}
}
