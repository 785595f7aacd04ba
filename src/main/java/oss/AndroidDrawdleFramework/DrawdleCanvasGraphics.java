/*
 * Adds the game's object-level drawing interface on top of the Canvas renderer. It inherits every
 * primitive from CanvasGraphics: colour, lines, circles, rectangles, textures, the flipped y axis
 * and the save and restore stack. The game-object, prerequisite-line, sketch and aim-arrow methods
 * declared here all have empty bodies, so on this renderer only the inherited primitives put
 * pixels on the canvas. As with the parent, SetCanvas must be called before any drawing.
 */
package oss.AndroidDrawdleFramework;

import android.content.Context;

import java.nio.FloatBuffer;
import java.util.ArrayList;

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

public class DrawdleCanvasGraphics extends CanvasGraphics implements
IDrawdleDrawingApi {

	/**
	 * Only passes the context up. The parent creates the shared white paint and the background
	 * rectangle, and keeps the context for loading textures.
	 */
	public DrawdleCanvasGraphics(Context context) {
		super(context);
	}

	@Override
	public void DrawEssence(Essence essence) {
		// TODO 
	}

	@Override
	public void DrawFlatGoal(FlatGoal flatGoal) {
		// TODO 
	}

	@Override
	public void DrawGold(Gold gold) {
		// TODO 
	}

	@Override
	public void DrawKillWall(KillWall killWall) {
		// TODO 

	}
	@Override
	public void DrawRock(Rock rock) {
		// TODO 

	}

	@Override
	public void DrawRubberBand(RubberBand rubberBand) {
		//TODO:
	}

	@Override
	public void DrawSwing(Swing swing) {
		// TODO 

	}

	@Override
	public void DrawTrinket(Trinket trinket) {
		// TODO 

	}

	@Override
	public void DrawGraphPaper(GraphPaper graphPaper) {
		// TODO 
	}

	@Override
	public void DrawGlyph(Glyph glyph) {
		// TODO 

	}

	@Override
	public void DrawGamePieceShard(GamePieceShard gamePieceShard) {
		//TODO:
	}

	@Override
	public void DrawBalloon(Balloon balloon) {
		// TODO
	}

	@Override
	public void DrawDoodleGoal(DoodleGoal doodleGoal) {
		// TODO 
	}

	@Override
	public void DrawLevelPrereqLine(float startX, float startY, float endX,
			float endY, float opacity, int imageid, boolean blink) {
		//TODO:
	}

	@Override
	public void DrawSketchOutline(FloatBuffer lineBuffer, int sketchSize) {
		//TODO:
	}

	@Override
	public void AddLevelPrereqLine(float startX, float startY, float endX,
			float endY, float opacity, int imageid, boolean blink) {
		//TODO:
	}

	@Override
	public void DrawAllPrereqLines() {
		//TODO:
	}

	@Override
	public void ResetPrereqLines() {
		//TODO:
	}

	@Override
	public void DrawVictoryBalloons(ArrayList<WinScreen.VictoryBalloon> balloons) {
		//TODO:
		
	}

	@Override
	public void DrawAimArrow(float startX, float startY, float endX,
			float endY) {
		//TODO:
	}
}
