/*
 * Represents one map level as a circular button that draws a new-node icon, doodle layers and
 * stars according to its score. Each node holds prerequisite nodes, and Refresh sets availability
 * from their scores. Update, Draw and LoadPrereqLines do nothing while the node is unavailable.
 * Textures load on first draw, and connecting lines go to a separate drawing API keyed by an id.
 */
package oss.Drawdle.Map;

import java.util.ArrayList;

import oss.Common.Button;
import oss.Common.IDrawingAPI;
import oss.Common.ITexture;
import oss.Drawdle.System.IDrawdleDrawingApi;
import oss.bpe.ICircle;
import oss.bpe.StaticCircle;
import oss.bpe.Vector;
import oss.bpe.Vertex;

public class LevelNode extends Button
{
	private static final float NODE_SIZE = 128;
	private static final float NODE_DOODLE_SIZE = 96;
	private static final float NODE_DOODLE_SIZE_LONG = 128;
	private static final float NODE_DOODLE_SIZE_SHORT = 32;
	private static final float SKINNY_NODE_ROTATION = (float)(Math.PI / 4);
	

	public boolean mAvailable; // Determined automatically based upon completion and prerequisites.


	private int mCurrentScore; // Determined externally
	
	
	private String mLevelFile;


	private String mDoodleTextureName;
	private String mDoodleOutlineName;
	private ITexture mDoodleTexture;
	private ITexture mDoodleOutlineTexture;
	private ITexture mNewTexture;
	private ITexture mHighlightTexture;
	private ITexture mOneStar;
	private ITexture mTwoStars;
	private ITexture mThreeStars;
	
	private int mMusic;
	private boolean mSecret;


	/**
	 * Scale applies to the doodle textures only; the new-node icon is always drawn at NODE_SIZE.
	 */
	private final float mScale;
	private final float mRotation;


	/**
	 * Last progress value received while available, passed along with each prerequisite line.
	 */
	private float mHowFarInOrOut;
	
	
	private ICircle mPhysical;


	private ArrayList<LevelNode> mPreReqs;
	
	
	// Reused scratch vector; this makes the class not thread-safe.
	private Vector mLineDrawingVect;
	
	
	/**
	 * The hit circle has radius NODE_SIZE / 2, or 64, and sits at the start position; the outline
	 * texture name is the doodle name plus "_outline".
	 */
	public LevelNode(String levelName,
			String doodleName,
			Vertex startPos,
			Vertex endPos,
			int musicToUse,
			boolean secret,
			float scale, float rotation)
	{
		mLevelFile = levelName;
		
		mDoodleTextureName = doodleName;
		mDoodleOutlineName = doodleName + "_outline";
		
		mMusic = musicToUse;
		mSecret = secret;
		
		mScale = scale;
		mRotation = rotation;

		SetPositions(startPos.x, startPos.y, endPos.x, endPos.y);
		
		mHowFarInOrOut = 0;
		
		mPhysical = new StaticCircle(startPos.x, startPos.y, NODE_SIZE / 2);
		
		mPreReqs = new ArrayList<LevelNode>();
		
		mLineDrawingVect = new Vector();
	}
	
	
	public ArrayList<LevelNode> GetPrereqs()
	{
		return mPreReqs;
	}
	
	
	public void Update(float howFarOut)
	{
		if (mAvailable)
		{
			super.UpdatePosition(howFarOut);
			mHowFarInOrOut = howFarOut;
		}
	}
	
	
	@Override
	public void Draw(IDrawingAPI drawingApi)
	{
		Draw(drawingApi, 1, 0, 0);
	}
	
	
	/**
	 * Layers by score: 0 shows only the new-node icon, 1 or 2 the outline with one or two stars, 3
	 * or more adds the filled doodle beneath and three stars, and exactly 3 adds the rotated
	 * highlight when highlightOpacity is above a tiny threshold.
	 */
	public void Draw(IDrawingAPI drawingApi, float opacity, float highlightOpacity, float highlightRotation)
	{
		if (mAvailable)
		{
			if (mHighlightTexture == null)
			{
				mHighlightTexture = drawingApi.LoadTexture("node_highlight", false);
				mNewTexture = drawingApi.LoadTexture("new_node", true);
			}
			
			if (mOneStar == null)
			{
				mOneStar = drawingApi.LoadTexture("stars_one", true);
				mTwoStars = drawingApi.LoadTexture("stars_two", true);
				mThreeStars = drawingApi.LoadTexture("stars_three", true);
			}
			
			if (mDoodleTexture == null)
			{
				mDoodleTexture = drawingApi.LoadTexture(mDoodleTextureName, true);
			}
			
			if (mDoodleOutlineTexture == null)
			{
				mDoodleOutlineTexture = drawingApi.LoadTexture(mDoodleOutlineName, true);
			}
			
			ITexture theTexture;
			
			if (mCurrentScore >= 1)
			{
				theTexture = mDoodleTexture;
			}
			else
			{
				theTexture = mNewTexture;
			}
			
			// Doodles are centred on the circle at texture size times mScale; a 128-pixel texture
			// at scale 0.5 becomes 64 pixels wide, starting 32 left of centre.
			float toBeWidth = theTexture.GetWidth() * mScale;
			float toBeHeight = theTexture.GetHeight() * mScale;
			
			float xPos = mPhysical.GetXPos() - toBeWidth / 2;
			float yPos = mPhysical.GetYPos() - toBeHeight / 2;
			
			// Draw level again but with color over it.
			if (mCurrentScore >= 3)
			{
				drawingApi.SetColor(1, 1, 1, opacity);
				
				drawingApi.DrawTexture(mDoodleTexture, xPos, yPos, toBeWidth, toBeHeight, mRotation);
			}
			
			// Draw line art.
			if (mCurrentScore >= 1)
			{
				drawingApi.SetColor(1, 1, 1, opacity);
				drawingApi.DrawTexture(mDoodleOutlineTexture, xPos, yPos, toBeWidth, toBeHeight, mRotation);
			}
			else
			{
				drawingApi.SetColor(1, 1, 1, opacity);
				drawingApi.DrawTexture(mNewTexture,
						(mPhysical.GetXPos() - (NODE_SIZE / 2)),
						(mPhysical.GetYPos() - (NODE_SIZE / 2)),
						NODE_SIZE,
						NODE_SIZE);
			}
			
			// Draw stars/highlight.
			if (mCurrentScore >= 1)
			{
				ITexture toUse = null;
				
				if (mCurrentScore >= 3)
				{
					toUse = mThreeStars;
				}
				else if (mCurrentScore >= 2)
				{
					toUse = mTwoStars;
				}
				else
				{
					toUse = mOneStar;
				}
				
				// Stars are centred over a 96-pixel doodle area and sit just above its top edge; a
				// 64-wide star gives x = centre - 48 + 16 = centre - 32.
				xPos = mPhysical.GetXPos() - (NODE_DOODLE_SIZE / 2) + ((NODE_DOODLE_SIZE - toUse.GetWidth()) / 2);
				yPos = mPhysical.GetYPos() - (NODE_DOODLE_SIZE / 2) - toUse.GetHeight();
				
				drawingApi.SetColor(1, 1, 1, opacity);
				drawingApi.DrawTexture(toUse, xPos, yPos);
			}
			
			if (mCurrentScore == 3 && highlightOpacity > 0.00001f)
			{
				drawingApi.SetColor(1, 1, 1, highlightOpacity);
				
				xPos = mPhysical.GetXPos() - mHighlightTexture.GetWidth() / 2;
				yPos = mPhysical.GetYPos() - mHighlightTexture.GetHeight() / 2;
				drawingApi.DrawTexture(mHighlightTexture, xPos - 10, yPos + 10, mHighlightTexture.GetWidth(), mHighlightTexture.GetHeight(), highlightRotation);
			}
		}
	}
	
	
	/**
	 * Each line runs between the two rims, 5 beyond each radius: this node at (0,0) and a
	 * prerequisite at (300,0), both of radius 64, give a line from (69,0) to (231,0); hashCode() +
	 * x gives each prerequisite its own id.
	 */
	public void LoadPrereqLines(IDrawdleDrawingApi drawingApi)
	{
		if (mAvailable && mPreReqs != null)
		{
			for (int x = 0; x < mPreReqs.size(); x++)
			{
				Vertex startPoint = mPhysical.GetPosition();
				Vertex endPoint = mPreReqs.get(x).Physical().GetPosition();
				
				mLineDrawingVect.x = endPoint.x - startPoint.x;
				mLineDrawingVect.y = endPoint.y - startPoint.y;
				
				mLineDrawingVect.Normalize();
				
				float startXPos = startPoint.x + mLineDrawingVect.x * (mPhysical.GetRadius() + 5);
				float startYPos = startPoint.y + mLineDrawingVect.y * (mPhysical.GetRadius() + 5);
				
				// Reversing points the unit vector from the prerequisite back toward this node for
				// the end inset.
				mLineDrawingVect.Reverse();
				float endXPos = endPoint.x + mLineDrawingVect.x * (mPreReqs.get(x).Physical().GetRadius() + 5);
				float endYPos = endPoint.y + mLineDrawingVect.y * (mPreReqs.get(x).Physical().GetRadius() + 5);
				
				drawingApi.AddLevelPrereqLine(startXPos, startYPos, endXPos, endYPos, mHowFarInOrOut, hashCode() + x, mSecret);
			}
		}
	}
	
	
	@Override
	public ICircle Physical()
	{
		return mPhysical;
	}
	
	
	public String GetLevelFile()
	{
		return mLevelFile;
	}
	
	
	public void SetCurrentScore(int score)
	{
		mCurrentScore = score;
	}
	
	
	public int GetCurrentScore()
	{
		return mCurrentScore;
	}
	
	
	/**
	 * Any nonzero score counts as completed.
	 */
	public boolean IsCompleted()
	{
		return (mCurrentScore != 0);
	}
	
	
	public boolean IsAvailable()
	{
		return mAvailable;
	}
	
	
	public void Refresh(float newX, float newY)
	{
		SetHome(newX, newY);
		Refresh();
	}
	
	
	/**
	 * With no prerequisites the node is available; otherwise each must be completed, and a secret
	 * node also needs every prerequisite scored 3 or more, with the first failure ending the scan.
	 */
	public void Refresh()
	{
		if (mPreReqs != null)
		{
			for (int x = 0; x < mPreReqs.size(); x++)
			{
				LevelNode theNode = mPreReqs.get(x);
				
				if (!theNode.IsCompleted() ||
					(mSecret && (theNode.GetCurrentScore() < 3)))
				{
					mAvailable = false;
					return;
				}
			}
		}
		
		mAvailable = true;
	}
	
	
	/**
	 * Changes only mStartX and mStartY, not the fields that XLocation and YLocation return.
	 */
	public void SetHome(float x, float y)
	{
		mStartX = x;
		mStartY = y;
	}
	
	
	public void AddPrereq(LevelNode node)
	{
		mPreReqs.add(node);
	}
	
	
	public float XLocation()
	{
		return mEndX;
	}
	
	
	public float YLocation()
	{
		return mEndY;
	}
	
	
	public int GetMusic()
	{
		return mMusic;
	}
	
	
	public boolean IsSecret()
	{
		return mSecret;
	}
}
