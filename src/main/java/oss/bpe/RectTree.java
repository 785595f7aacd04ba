/*
 * Builds a fixed binary tree of boxes over a region. Each level halves the longer side, so depth d
 * yields 2^d equal leaves that exactly tile the root.
 */
package oss.bpe;

/**
 * Space partition for ResolveCollisions: each node splits its longer side in two.
 */
public class RectTree extends Rectangle
{
	private RectTree[] mChildren;
	
	public RectTree(float x, float y, float width, float height, int depth)
	{
		super(x, y, width, height);
		if (depth > 0)
		{
			mChildren = new RectTree[2];
			// A tie splits left and right. For example, a 100 by 50 box at depth 1 gives two 50 by
			// 50 leaves.
			if (width >= height)
			{
				mChildren[0] = new RectTree(x, y, width / 2, height, depth - 1);
				mChildren[1] = new RectTree(x + width / 2, y, width / 2, height, depth - 1);
			}
			else
			{
				mChildren[0] = new RectTree(x, y, width, height / 2, depth - 1);
				mChildren[1] = new RectTree(x, y + height / 2, width, height / 2, depth - 1);
			}
		}
	}
	
	public boolean IsLeaf()
	{
		return mChildren == null;
	}
	
	public RectTree[] Children()
	{
		return mChildren;
	}
}
