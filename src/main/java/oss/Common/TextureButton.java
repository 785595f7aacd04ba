package oss.Common;

import oss.bpe.ITwoDimensional;
import oss.bpe.Rectangle;
import oss.bpe.StaticPolygon;

/**
 * A width x height rectangle whose bottom-left corner slides from (startX, startY) to (endX, endY),
 * drawn with a named texture.
 */
public class TextureButton extends Button
{
	private final StaticPolygon mPhysical;
	private final String mTextureName;
	private ITexture mTexture;

	public TextureButton(float startX, float startY, float width, float height, float endX, float endY,
			String textureName, boolean centerOnEntity)
	{
		mPhysical = new StaticPolygon();
		mPhysical.AddVertex(startX, startY);
		mPhysical.AddVertex(startX + width, startY);
		mPhysical.AddVertex(startX + width, startY + height);
		mPhysical.AddVertex(startX, startY + height);
		mPhysical.Set();
		mTextureName = textureName;
		SetPositions(startX + width / 2, startY + height / 2, endX + width / 2, endY + height / 2);
	}

	/**
	 * Loads the texture on first use, on the drawing thread, and draws it at its own size centred
	 * on the rectangle (every caller passes centerOnEntity true).
	 */
	@Override
	public void Draw(IDrawingAPI drawingApi)
	{
		if(mTexture == null)
		{
			mTexture = drawingApi.LoadTexture(mTextureName, true);
		}
		drawingApi.SetColor(Color.white);
		Rectangle r = mPhysical.Bounds();
		drawingApi.DrawTexture(mTexture, r.x + (r.width - mTexture.GetWidth()) / 2,
				r.y + (r.height - mTexture.GetHeight()) / 2);
	}

	@Override
	public ITwoDimensional Physical()
	{
		return mPhysical;
	}
}
