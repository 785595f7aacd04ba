/*
 * Extends the generic drawing interface with calls that draw this game's objects, prerequisite
 * lines, signature glyphs, victory balloons and an aim arrow. Screens that need them cast their
 * IDrawingAPI to this type, so the platform's drawing object must implement it.
 */
package oss.Drawdle.System;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import oss.Common.IDrawingAPI;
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

/**
 * The game's own drawing calls: each game object is drawn from its own shape and state.
 */
public interface IDrawdleDrawingApi extends IDrawingAPI
{
	void DrawEssence(Essence essence);
	void DrawFlatGoal(FlatGoal flatGoal);
	void DrawGold(Gold gold);
	void DrawKillWall(KillWall killWall);
	void DrawRock(Rock rock);
	void DrawRubberBand(RubberBand rubberBand);
	void DrawSwing(Swing swing);
	void DrawTrinket(Trinket trinket);
	void DrawGraphPaper(GraphPaper graphPaper);
	/**
	 * EnterNameScreen calls this with the matrix already translated and scaled, so glyph points
	 * arrive in 192x64 box units.
	 */
	void DrawGlyph(Glyph glyph);
	void DrawGamePieceShard(GamePieceShard gamePieceShard);
	void DrawBalloon(Balloon balloon);
	void DrawDoodleGoal(DoodleGoal doodleGoal);
	void DrawLevelPrereqLine(float startX, float startY, float endX, float endY, float opacity, int imageid, boolean blink);
	/** lineBuffer holds sketchSize points as x, y pairs. */
	void DrawSketchOutline(FloatBuffer lineBuffer, int sketchSize);
	void AddLevelPrereqLine(float startX, float startY, float endX, float endY, float opacity, int imageid, boolean blink);
	void DrawAllPrereqLines();
	void ResetPrereqLines();
	/**
	 * WinScreen passes its live balloon list every frame, with positions already advanced by its
	 * Update.
	 */
	void DrawVictoryBalloons(ArrayList<WinScreen.VictoryBalloon> balloons);
	void DrawAimArrow(float startX, float startY, float endX, float endY);
}
