/*
 * Draws each game piece and background element with the primitives of Graphics. Solid pieces are
 * filled in a colour chosen per type and outlined in INK. Shapes the player drew are outlined
 * only. Round pieces and pictures are textures centred on the piece. Colour and line width persist
 * from one call to the next, so each method sets the ones it needs before drawing; most textures
 * are drawn in white so the bitmap shows untinted. Prerequisite lines are queued by
 * AddLevelPrereqLine, drawn together by DrawAllPrereqLines and dropped by ResetPrereqLines.
 */
package oss.AndroidDrawdleFramework.OpenGL;

import android.content.Context;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import oss.Common.Color;
import oss.Common.ITexture;
import oss.Drawdle.Background.GraphPaper;
import oss.Drawdle.Background.Trinket;
import oss.Drawdle.Game.Balloon;
import oss.Drawdle.Game.DoodleGoal;
import oss.Drawdle.Game.Essence;
import oss.Drawdle.Game.FlatGoal;
import oss.Drawdle.Game.GamePieceShard;
import oss.Drawdle.Game.Gold;
import oss.Drawdle.Game.KillWall;
import oss.Drawdle.Game.Rock;
import oss.Drawdle.Game.RubberBand;
import oss.Drawdle.Game.Swing;
import oss.Drawdle.System.Glyph;
import oss.Drawdle.System.IDrawdleDrawingApi;
import oss.Drawdle.System.WinScreen;
import oss.bpe.IPolygon;
import oss.bpe.Vertex;

/**
 * Draws the game's pieces from their own shape and state: polygons filled and outlined in ink,
 * round pieces and pictures from their drawables.
 */
public class DrawdleGraphics extends Graphics implements IDrawdleDrawingApi
{
	/**
	 * Ink is the colour of outlines, sketches and prerequisite lines; the other colours fill the
	 * piece types that DrawInk is given them for.
	 */
	private static final Color INK = new Color(0.1f, 0.1f, 0.2f);
	private static final Color ROCK = new Color(0.6f, 0.6f, 0.6f);
	private static final Color SPIKES = new Color(0.85f, 0.2f, 0.15f);
	private static final Color GOAL = new Color(0.4f, 0.8f, 0.3f);
	private static final Color WOOD = new Color(0.7f, 0.5f, 0.3f);
	private static final Color BAND = new Color(0.8f, 0.3f, 0.3f);
	private static final Color PAPER = new Color(1, 1, 0.96f);
	private static final Color GRID = new Color(0.7f, 0.85f, 1);
	/**
	 * Spacing of the grid lines in game units.
	 */
	private static final int GRID_SIZE = 24;
	private static final float INK_WIDTH = 3;

	/** Start x, y, end x, y, opacity and blink (1 or 0) of each line added since the reset. */
	private final ArrayList<float[]> mPrereqLines = new ArrayList<float[]>();

	public DrawdleGraphics(Context context)
	{
		super(context);
	}

	public void SetUseHD(boolean useHD)
	{
		// Only textures loaded after this call follow the new setting, because LoadTexture caches
		// each name with the HD choice in force when it was first loaded.
		mUseHD = useHD;
	}

	private void DrawInk(IPolygon polygon, Color fill)
	{
		// The width is set here because the three-argument DrawPolygon sets both colours but not
		// the line width.
		SetLineWidth(INK_WIDTH);
		DrawPolygon(polygon, fill, INK);
	}

	/** Sketched shapes may be concave, so they are outlined only. */
	private void DrawOutline(IPolygon polygon)
	{
		SetLineWidth(INK_WIDTH);
		SetColor(INK);
		// GL_LINE_LOOP joins the last point back to the first, so the outline closes without
		// repeating a point.
		DrawArray(GL10.GL_LINE_LOOP, Points(polygon));
	}

	/** The texture centred on x, y at size x size, turned by rotation degrees. */
	private void DrawCentred(String name, float x, float y, float size, float rotation)
	{
		// DrawTexture takes the bottom-left corner, so half the size is taken off each axis: size
		// 16 at (100, 50) puts the corner at (92, 42). Rotation is about the centre, so the
		// texture stays centred at any angle.
		DrawTexture(LoadTexture(name, true), x - size / 2, y - size / 2, size, size, rotation);
	}

	@Override
	public void DrawEssence(Essence essence)
	{
		DrawOutline(essence);
	}

	@Override
	public void DrawGamePieceShard(GamePieceShard gamePieceShard)
	{
		DrawOutline(gamePieceShard);
	}

	@Override
	public void DrawFlatGoal(FlatGoal flatGoal)
	{
		DrawInk(flatGoal, GOAL);
	}

	@Override
	public void DrawKillWall(KillWall killWall)
	{
		DrawInk(killWall, SPIKES);
	}

	@Override
	public void DrawRock(Rock rock)
	{
		DrawInk(rock, ROCK);
	}

	@Override
	public void DrawSwing(Swing swing)
	{
		DrawInk(swing, WOOD);
		// DrawInk leaves the border ink as the current colour, and textures are tinted by it, so
		// white is set first to keep the peg's own colours.
		SetColor(Color.white);
		DrawCentred("peg", swing.Centroid().x, swing.Centroid().y, 16, 0);
	}

	@Override
	public void DrawRubberBand(RubberBand rubberBand)
	{
		Vertex peg1 = rubberBand.GetPeg1(), peg2 = rubberBand.GetPeg2();
		SetLineWidth(INK_WIDTH);
		SetColor(BAND);
		// The band is drawn before the pegs so the pegs cover its ends.
		DrawLine(peg1, peg2);
		SetColor(Color.white);
		DrawCentred("peg", peg1.x, peg1.y, 16, 0);
		DrawCentred("peg", peg2.x, peg2.y, 16, 0);
	}

	@Override
	public void DrawGold(Gold gold)
	{
		// A collected piece of gold draws nothing at all.
		if (gold.IsCollected())
			return;
		SetColor(Color.white);
		// The radius is doubled so the texture's width matches the circle's diameter.
		DrawCentred("star_small", gold.GetXPos(), gold.GetYPos(), gold.GetRadius() * 2, 0);
	}

	@Override
	public void DrawBalloon(Balloon balloon)
	{
		Vertex centre = balloon.Centroid();
		SetColor(Color.white);
		DrawCentred("balloon", centre.x, centre.y, balloon.GetRadius() * 2, 0);
		// The reflection is drawn second, at the same place and size, so it lies over the balloon.
		DrawCentred("balloon_reflection", centre.x, centre.y, balloon.GetRadius() * 2, 0);
	}

	/** Its outline until painted; a doodle with no outline of its own shows its picture. */
	@Override
	public void DrawDoodleGoal(DoodleGoal doodleGoal)
	{
		String name = doodleGoal.GetTextureName();
		// For a name R lacks, LoadTexture gives an empty texture of width 0, so a doodle with no
		// outline drawable falls back to its plain picture. That empty texture is cached under the
		// outline name, so the lookup happens once.
		if (!doodleGoal.IsPainted() && LoadTexture(name + "_outline", true).GetWidth() > 0)
			name += "_outline";
		Vertex centre = doodleGoal.Centroid();
		SetColor(Color.white);
		// GetAngle is in radians and DrawTexture takes degrees.
		DrawCentred(name, centre.x, centre.y, doodleGoal.GetRadius() * 2, (float)Math.toDegrees(doodleGoal.GetAngle()));
	}

	@Override
	public void DrawTrinket(Trinket trinket)
	{
		ITexture texture = LoadTexture(trinket.GetTextureName(), true);
		SetColor(Color.white);
		// The texture is drawn at its own non-HD size, so an HD twin covers the same area;
		// dividing by 2f keeps half units for odd sizes.
		DrawTexture(texture, trinket.GetX() - texture.GetWidth() / 2f, trinket.GetY() - texture.GetHeight() / 2f,
			texture.GetWidth(), texture.GetHeight(), trinket.GetRotation());
	}

	@Override
	public void DrawGraphPaper(GraphPaper graphPaper)
	{
		int width = graphPaper.GetWidth(), height = graphPaper.GetHeight();
		// The +1 includes the line at 0. Width 480 gives 21 vertical lines at x = 0..480. Width
		// 500 also gives 21, with the last at 480.
		int columns = width / GRID_SIZE + 1, rows = height / GRID_SIZE + 1;
		SetColor(PAPER);
		// The paper is filled first so the grid is drawn over it.
		DrawArray(GL10.GL_TRIANGLE_FAN, 0, 0, width, 0, width, height, 0, height);
		// Each line takes four floats, its two endpoints. The vertical lines come first and the
		// horizontal ones after, so all of them go to GL in one GL_LINES call.
		float[] lines = new float[(columns + rows) * 4];
		for (int i = 0; i < columns; i++)
		{
			// A vertical line has the same x at both ends and runs from y 0, the array's default,
			// to the height.
			lines[i * 4] = lines[i * 4 + 2] = i * GRID_SIZE;
			lines[i * 4 + 3] = height;
		}
		for (int i = 0; i < rows; i++)
		{
			// Horizontal lines start after the 4 × columns floats used by the vertical lines, and
			// run from x 0 to the width.
			int j = (columns + i) * 4;
			lines[j + 1] = lines[j + 3] = i * GRID_SIZE;
			lines[j + 2] = width;
		}
		// The width is set to 1 because an earlier draw may have left it at INK_WIDTH.
		SetLineWidth(1);
		SetColor(GRID);
		DrawArray(GL10.GL_LINES, lines);
	}

	/** In the current colour, which the caller sets. */
	@Override
	public void DrawGlyph(Glyph glyph)
	{
		SetLineWidth(INK_WIDTH);
		// Passing -1 as connectingPoint leaves the stroke open.
		DrawLines(glyph.mPoints, -1);
	}

	@Override
	public void DrawSketchOutline(FloatBuffer lineBuffer, int sketchSize)
	{
		SetLineWidth(INK_WIDTH);
		SetColor(INK);
		// The caller's buffer is drawn directly, bypassing the shared vertex buffer. sketchSize
		// counts points, each an x, y pair in lineBuffer.
		mGL.glVertexPointer(2, GL10.GL_FLOAT, 0, lineBuffer);
		mGL.glDrawArrays(GL10.GL_LINE_STRIP, 0, sketchSize);
	}

	/** The arrow stretched from the press to the pointer. */
	@Override
	public void DrawAimArrow(float startX, float startY, float endX, float endY)
	{
		ITexture arrow = LoadTexture("aiming_arrow", true);
		// The arrow's width is stretched to the press-to-pointer distance. Its corner is placed so
		// the centre sits at the midpoint, and it is rotated to the line's angle. For (0, 0) to
		// (30, 40): length 50, corner x = (30 − 50) / 2 = −10, centre (15, 20), angle ≈ 53.13°.
		float length = (float)Math.hypot(endX - startX, endY - startY);
		SetColor(Color.white);
		DrawTexture(arrow, (startX + endX - length) / 2, (startY + endY - arrow.GetHeight()) / 2, length, arrow.GetHeight(),
			(float)Math.toDegrees(Math.atan2(endY - startY, endX - startX)));
	}

	/** A secret level's line blinks. imageid names the line; nothing is cached for it here. */
	@Override
	public void DrawLevelPrereqLine(float startX, float startY, float endX, float endY, float opacity, int imageid, boolean blink)
	{
		if (blink)
			opacity *= 0.5f + 0.5f * (float)Math.sin(System.currentTimeMillis() / 200.0);
		SetLineWidth(INK_WIDTH);
		// The faded ink stays as the current colour for later draws that set none.
		SetColor(INK.r, INK.g, INK.b, opacity);
		DrawLine(startX, startY, endX, endY);
	}

	@Override
	public void AddLevelPrereqLine(float startX, float startY, float endX, float endY, float opacity, int imageid, boolean blink)
	{
		// Blink is stored as 1 or 0 to fit the float array. imageid is not kept, and
		// DrawAllPrereqLines passes 0 for it.
		mPrereqLines.add(new float[] {startX, startY, endX, endY, opacity, blink ? 1 : 0});
	}

	@Override
	public void DrawAllPrereqLines()
	{
		// Lines are drawn in the order they were added. A line added twice is drawn twice until
		// ResetPrereqLines.
		for (float[] l : mPrereqLines)
			DrawLevelPrereqLine(l[0], l[1], l[2], l[3], l[4], 0, l[5] != 0);
	}

	@Override
	public void ResetPrereqLines()
	{
		mPrereqLines.clear();
	}

	/** Each balloon in its own colour. */
	@Override
	public void DrawVictoryBalloons(ArrayList<WinScreen.VictoryBalloon> balloons)
	{
		for (WinScreen.VictoryBalloon balloon : balloons)
		{
			// The balloon texture is tinted by the balloon's colour; the reflection is drawn in
			// white so it stays untinted.
			SetColor(balloon.mColor);
			DrawCentred("balloon", balloon.mX, balloon.mY, balloon.mRadius * 2, 0);
			SetColor(Color.white);
			DrawCentred("balloon_reflection", balloon.mX, balloon.mY, balloon.mRadius * 2, 0);
		}
	}
}
