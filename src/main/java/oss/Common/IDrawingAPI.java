/*
 * Declares the drawing calls that game and screen code make, in game units with y up. In Graphics,
 * the implementation shown, a colour set by SetColor stays current for later calls that take none,
 * and the calls that take a colour set it first. Textures come from LoadTexture or GenTexture. The
 * matrix calls affect everything drawn until the matching PopMatrix.
 */
package oss.Common;

import java.util.ArrayList;

import oss.bpe.ICircle;
import oss.bpe.IParticle;
import oss.bpe.IPolygon;
import oss.bpe.ITwoDimensional;
import oss.bpe.Rectangle;
import oss.bpe.Vertex;

/**
 * Drawing in game units with y pointing up. Texture positions are bottom-left corners; rotations
 * are in degrees about the texture's centre.
 */
public interface IDrawingAPI
{
	void Draw(ITwoDimensional physical, Color color);

	void Draw(ITwoDimensional physical);

	void DrawCircle(ICircle circle);

	void DrawCircle(ICircle circle, Color color);

	void DrawCircle(float x, float y, float radius, Color color);

	void DrawLine(Vertex start, Vertex end);

	void DrawLine(float startX, float startY, float endX, float endY);

	/**
	 * connectingPoint is the index the line closes back to; a value out of range leaves the line
	 * open.
	 */
	void DrawLines(ArrayList<Vertex> verts, int connectingPoint);

	void DrawParticle(IParticle particle);

	void DrawParticle(IParticle particle, Color particleColor);

	void DrawParticle(float x, float y);

	void DrawPoint(Vertex point, Color color);

	void DrawPoint(Vertex point);

	void DrawPolygon(IPolygon polygon, Color color);

	void DrawPolygon(IPolygon polygon, Color interior, Color border);

	void DrawPolygon(IPolygon polygon, boolean playerStone);

	/** Filled; the colour's alpha is respected. */
	void DrawRectangle(Rectangle rect, Color color);

	void DrawText(int x, int y, String text, int font, Color color);

	void DrawText(int x, int y, String text, int font, Color color, int justify);

	/** At the texture's own size. */
	void DrawTexture(ITexture tex, float x, float y);

	void DrawTexture(ITexture tex, float x, float y, float width, float height);

	void DrawTexture(ITexture tex, float x, float y, float width, float height, float rotation);

	/**
	 * transparency multiplies the current colour's alpha for this draw only.
	 */
	void DrawTexture(ITexture tex, float x, float y, float width, float height, float rotation, float transparency);

	/** Stretched over b.Bounds(), times opacity (0..1). */
	void DrawTexture(ITexture tex, ITwoDimensional b, float opacity);

	void DrawFPS(int x);

	void StartDraw();

	void EndDraw();

	/**
	 * The texture must not be drawn after it is freed.
	 */
	void FreeTexture(ITexture tex);

	ITexture GenTexture(int width, int height);

	Rectangle GetStringWidthAndHeight(String text, int font);

	int LoadFont(String fontName, String dataFile);

	/** filePath is a drawable's resource name. */
	ITexture LoadTexture(String filePath, boolean flip);

	/**
	 * Uploads the cached textures again, as needed after a new GL context.
	 */
	void PreloadAllTextures();

	/**
	 * Each PushMatrix needs a matching PopMatrix.
	 */
	void PushMatrix();

	void PopMatrix();

	void Scale(float uniformScale);

	void Scale(float x, float y, float z);

	void Translate(float x, float y);

	void Rotate(float rot);

	void SetColor(Color color);

	void SetColor(float r, float g, float b, float a);

	void SetLineWidth(float width);
}
