/*
 * Runs one level from its file. Initialize builds the collision tree, the sketch buffer and the
 * reset tab, makes this screen the collision listener, then calls Restart, which rebuilds every
 * list from the file. Each frame, Update routes the pointer to sketching or throwing and spends
 * the elapsed time in fixed steps. Step moves everything and resolves collisions, and only after
 * that acts on what CollisionOccurred recorded in mBroken, mGoalLost and mGoalArrived, instead of
 * changing the lists from inside the listener. Once a WinScreen exists, Update drives only that
 * screen until the player retries or finishes.
 */
package oss.Drawdle.Game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import oss.Common.IDrawingAPI;
import oss.Common.IGameScreen;
import oss.Common.IPointerInput;
import oss.Common.ISoundAPI;
import oss.Drawdle.Background.GraphPaper;
import oss.Drawdle.Background.Trinket;
import oss.Drawdle.System.DrawdleGame;
import oss.Drawdle.System.DrawdlePointerInput;
import oss.Drawdle.System.IDrawdleDrawingApi;
import oss.Drawdle.System.IDrawdleSoundAPI;
import oss.Drawdle.System.WinScreen;
import oss.bpe.ICollisionListener;
import oss.bpe.IDynamic;
import oss.bpe.IStatic;
import oss.bpe.ITwoDimensional;
import oss.bpe.PhysicsHelper;
import oss.bpe.RectTree;
import oss.bpe.Rectangle;
import oss.bpe.Vector;
import oss.bpe.Vertex;

/**
 * One level, loaded from its file: the player draws shapes that come alive and throws them to
 * bring the goal onto the flat goal. Finishes with the score (stars, 0 when quit) and whether the
 * next level was asked for.
 */
public class LevelScreen implements IGameScreen, ICollisionListener
{
	/**
	 * Fixed physics step. Update runs whole steps only and carries the leftover time in mTime.
	 */
	private static final float STEP = 1 / 60f;
	// Per step squared, in native units.
	private static final float GRAVITY = 0.15f;
	/**
	 * Added to a balloon's upward velocity each step, in place of subtracting GRAVITY.
	 */
	private static final float BALLOON_LIFT = 0.05f;
	// Turns a drag, in native units, into the Impulse force.
	private static final float THROW_SCALE = 0.05f;
	// Collisions softer than this make no sound.
	private static final float SOUND_FORCE = 0.5f;
	/**
	 * Pointer samples closer than this to the last sketch point, in native units, are dropped.
	 */
	private static final float MIN_POINT_SPACING = 6;
	/**
	 * Capacity of mSketch in points. Each point is two 4-byte floats, hence 8 bytes per point in
	 * the allocation.
	 */
	private static final int MAX_SKETCH_POINTS = 256;
	/**
	 * Most shards an essence breaks into. An essence with fewer points gives one shard per point.
	 */
	private static final int SHARDS = 5;
	/**
	 * Shared empty list. It makes the second collision pass in Step test the dynamics only against
	 * each other.
	 */
	private static final ArrayList<IStatic> NO_STATICS = new ArrayList<IStatic>();
	
	private String mLevelFile;
	private int mWidth;
	private int mHeight;
	private IDrawdleDrawingApi mDrawingApi;
	private IDrawdleSoundAPI mSoundApi;
	private GraphPaper mGraphPaper;
	/**
	 * Spatial tree over the screen, handed to every ResolveCollisions call.
	 */
	private RectTree mTree;
	/**
	 * Dynamics and shards whose bounds leave this area are removed.
	 */
	private Rectangle mPlayArea;
	private ResetTab mTab;
	private WinScreen mWinScreen;
	
	private int mPar;
	private int mDoodles;
	private DoodleGoal mGoal;
	private Gold mGold;
	private ArrayList<Trinket> mTrinkets;
	private ArrayList<IStatic> mStatics;
	private ArrayList<IDynamic> mDynamics;
	private ArrayList<GamePieceShard> mShards;
	/**
	 * One-element list, reused every step so that each dynamic can meet the statics on its own
	 * without a new list being allocated.
	 */
	private ArrayList<IDynamic> mOne = new ArrayList<IDynamic>();
	/**
	 * Time not yet spent in whole steps, capped at four steps' worth.
	 */
	private float mTime;
	
	/**
	 * Pointer state in the previous frame, compared with the current one to detect the press and
	 * release edges.
	 */
	private boolean mWasDown;
	/**
	 * True during a press that began outside every essence while the tab was hidden. Set back to
	 * false on release and on Restart.
	 */
	private boolean mSketching;
	/**
	 * Essence under the press point; it is thrown on release.
	 */
	private Essence mAimed;
	private float mPressX;
	private float mPressY;
	private float mPointerX;
	private float mPointerY;
	/**
	 * Direct, native-order float buffer of x, y pairs; only the first mSketchSize points are
	 * valid. It is passed to Essence and to the drawing API.
	 */
	private FloatBuffer mSketch;
	private int mSketchSize;
	
	// What the collisions of a step did, acted on after the step.
	private ArrayList<Object> mBroken = new ArrayList<Object>();
	/**
	 * Set by the collision listener during a step and acted on at the end of Step; both are
	 * cleared by Restart.
	 */
	private boolean mGoalLost;
	private boolean mGoalArrived;
	
	private boolean mFinished;
	/**
	 * Restart leaves this unchanged, so it keeps the best result across retries.
	 */
	private int mScore;
	private boolean mNextLevelRequested;
	
	
	/**
	 * Only stores the file name. Nothing is loaded until Initialize.
	 */
	public LevelScreen(String levelFile)
	{
		mLevelFile = levelFile;
	}
	
	
	@Override
	public void Initialize(int width, int height, IDrawingAPI drawingApi, ISoundAPI soundApi)
	{
		mWidth = width;
		mHeight = height;
		// These casts throw ClassCastException unless the Drawdle drawing and sound APIs are
		// passed.
		mDrawingApi = (IDrawdleDrawingApi)drawingApi;
		mSoundApi = (IDrawdleSoundAPI)soundApi;
		mGraphPaper = new GraphPaper(width, height);
		mTree = new RectTree(0, 0, width, height, 3);
		// Pieces may fly up to two screens high before they are lost.
		mPlayArea = new Rectangle(0, 0, width, 3 * height);
		mSketch = ByteBuffer.allocateDirect(MAX_SKETCH_POINTS * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// The tab must exist before Restart runs, because Restart hides it.
		mTab = new ResetTab(this);
		mTab.Initialize(width, height, drawingApi, soundApi);
		// Clearing first means listeners added by earlier screens stop receiving this level's
		// collisions.
		PhysicsHelper.ClearAllListeners();
		PhysicsHelper.AddCollisionListener(this);
		Restart();
	}
	
	
	/**
	 * Replaces every piece list with a fresh one and clears counters, flags and the win screen,
	 * then re-parses the file. It never touches mScore, mFinished or mNextLevelRequested.
	 */
	void Restart()
	{
		mStatics = new ArrayList<IStatic>();
		mDynamics = new ArrayList<IDynamic>();
		mShards = new ArrayList<GamePieceShard>();
		mTrinkets = new ArrayList<Trinket>();
		mGold = null;
		mDoodles = 0;
		mTime = 0;
		mWinScreen = null;
		mSketching = false;
		mAimed = null;
		mGoalLost = false;
		mGoalArrived = false;
		mTab.Hide();
		// Lines are applied in file order, so a later gold or goal line replaces an earlier one in
		// mGold or mGoal.
		for (String[] line : ReadLines(DrawdleGame.GetLevel(mLevelFile)))
		{
			Parse(line);
		}
		// Swings never meet each other (the physics has no response for that) nor what they
		// hang from.
		for (IDynamic swing : mDynamics)
		{
			if (swing instanceof Swing)
			{
				for (IStatic body : mStatics)
				{
					// Only the statics a swing overlaps at load time, such as the one it hangs
					// from, are excluded from its collisions.
					if (PhysicsHelper.IsIntersecting(swing, body))
					{
						swing.NoClipList().add(body);
					}
				}
				for (IDynamic other : mDynamics)
				{
					if (other instanceof Swing)
					{
						swing.NoClipList().add(other);
					}
				}
			}
		}
		PhysicsHelper.Reset();
	}
	
	
	/**
	 * The first word picks the kind. Apart from par, background and goal, all words after it must
	 * be numbers; an unknown kind has its numbers parsed and is then ignored.
	 */
	private void Parse(String[] line)
	{
		String kind = line[0];
		if (kind.equals("par"))
		{
			mPar = Integer.parseInt(line[1]);
		}
		else if (kind.equals("background"))
		{
			// A missing TrinketsEnabled preference counts as enabled, since only the exact string
			// "false" turns trinkets off. Each background-layer line is a name followed by three
			// numbers.
			if (!DrawdleGame.AlwaysDisableTrinkets() && !"false".equals(DrawdleGame.GetPreference("TrinketsEnabled")))
			{
				for (String[] trinket : ReadLines(DrawdleGame.GetBackgroundLayer(line[1])))
				{
					float[] n = Numbers(trinket, 1);
					mTrinkets.add(new Trinket(trinket[0], n[0], n[1], n[2]));
				}
			}
		}
		else if (kind.equals("goal"))
		{
			float[] n = Numbers(line, 2);
			mGoal = new DoodleGoal(line[1], n[0], n[1], n[2]);
			mDynamics.add(mGoal);
		}
		else
		{
			// For example, "rock 0 0 100 0 100 20" gives n = {0, 0, 100, 0, 100, 20}, read as
			// corner pairs. Gold reads n[0] and n[1]; a rubber band reads two peg points; balloon
			// and swing read three numbers.
			float[] n = Numbers(line, 1);
			if (kind.equals("flatgoal"))
			{
				mStatics.add(new FlatGoal(n));
			}
			else if (kind.equals("gold"))
			{
				mGold = new Gold(n[0], n[1]);
			}
			else if (kind.equals("rock"))
			{
				mStatics.add(new Rock(n));
			}
			else if (kind.equals("killwall"))
			{
				mStatics.add(new KillWall(n));
			}
			else if (kind.equals("balloon"))
			{
				mDynamics.add(new Balloon(n[0], n[1], n[2]));
			}
			else if (kind.equals("rubberband"))
			{
				mStatics.add(new RubberBand(n[0], n[1], n[2], n[3]));
			}
			else if (kind.equals("swing"))
			{
				mDynamics.add(new Swing(n[0], n[1], n[2]));
			}
		}
	}
	
	
	/**
	 * Parses every word from index first to the end. The result is empty when nothing follows, and
	 * any non-numeric word throws NumberFormatException.
	 */
	private static float[] Numbers(String[] line, int first)
	{
		float[] numbers = new float[line.length - first];
		for (int i = 0; i < numbers.length; i++)
		{
			numbers[i] = Float.parseFloat(line[first + i]);
		}
		return numbers;
	}
	
	
	/** The words of each line that has any. */
	private static ArrayList<String[]> ReadLines(InputStream stream)
	{
		ArrayList<String[]> lines = new ArrayList<String[]>();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Whitespace-only lines are skipped. Trimming before the split keeps a leading
				// space from producing an empty first word.
				if (line.trim().length() > 0)
				{
					lines.add(line.trim().split("\\s+"));
				}
			}
			reader.close();
		}
		catch (IOException e)
		{
			// A read failure becomes unchecked and ends loading.
			throw new RuntimeException(e);
		}
		return lines;
	}
	
	
	/**
	 * The step loop in Update stops, and the caller sees IsFinished. The score and next-level flag
	 * keep their current values, so a quit before any win reports 0.
	 */
	void Quit()
	{
		mFinished = true;
	}
	
	
	@Override
	public void Update(IPointerInput pointerInput, float elapsed)
	{
		DrawdlePointerInput input = (DrawdlePointerInput)pointerInput;
		// While the win screen shows, play is frozen: no steps run and the tab gets no input. A
		// retry calls Restart, which sets mWinScreen back to null.
		if (mWinScreen != null)
		{
			mWinScreen.Update(input, elapsed);
			if (mWinScreen.RetryRequested())
			{
				Restart();
			}
			else if (mWinScreen.IsFinished())
			{
				mNextLevelRequested = mWinScreen.NextRequested();
				mFinished = true;
			}
			return;
		}
		// Back toggles the tab. HandlePointer ignores new presses while the tab is showing.
		if (input.BackPressed())
		{
			mTab.Toggle();
		}
		mTab.Update(input, elapsed);
		HandlePointer(input);
		// After a long frame, at most four steps' worth of time is kept and the rest is dropped.
		// The loop also stops once a step creates the win screen or the level is quit.
		mTime = Math.min(mTime + elapsed, 4 * STEP);
		while (mTime >= STEP && mWinScreen == null && !mFinished)
		{
			Step();
			mTime -= STEP;
		}
	}
	
	
	/**
	 * Runs the press, hold and release cycle. The pointer position updates only while the pointer
	 * is down, so a release acts on the last held position.
	 */
	private void HandlePointer(DrawdlePointerInput input)
	{
		boolean down = input.IsDown1();
		if (down)
		{
			mPointerX = input.GetX1();
			mPointerY = input.GetY1();
		}
		// If several essences contain the press point, the last one in mDynamics wins; that is
		// also the one drawn on top.
		if (down && !mWasDown && !mTab.Showing())
		{
			mPressX = mPointerX;
			mPressY = mPointerY;
			mAimed = null;
			for (IDynamic dynamic : mDynamics)
			{
				if (dynamic instanceof Essence && ((Essence)dynamic).Contains(mPressX, mPressY))
				{
					mAimed = (Essence)dynamic;
				}
			}
			mSketching = mAimed == null;
			mSketchSize = 0;
		}
		if (down && mSketching)
		{
			// AddSketchPoint filters by spacing and capacity, so holding still adds nothing.
			AddSketchPoint(mPointerX, mPointerY);
		}
		else if (!down && mWasDown)
		{
			if (mAimed != null)
			{
				// The force is the drag scaled down. For example, a drag of 100 units to the right
				// gives force (5, 0), applied at the essence's centroid.
				Vector force = new Vector((mPointerX - mPressX) * THROW_SCALE, (mPointerY - mPressY) * THROW_SCALE);
				PhysicsHelper.Impulse(mAimed, mAimed.Centroid(), force);
				// The first argument is the drag length in native units, the second the length of
				// the force.
				mSoundApi.PlayEssenceThrowSound(force.Length() / THROW_SCALE, force.Length());
			}
			else if (mSketching && mSketchSize >= 3)
			{
				// A sketch of fewer than three kept points is discarded and does not count as a
				// doodle.
				mDynamics.add(new Essence(mSketch, mSketchSize));
				mDoodles++;
			}
			mAimed = null;
			mSketching = false;
		}
		mWasDown = down;
	}
	
	
	/**
	 * Appends a point by absolute index, so the buffer's position is never moved. A draw sound
	 * plays for each accepted point after the first.
	 */
	private void AddSketchPoint(float x, float y)
	{
		int n = mSketchSize;
		if (n > 0)
		{
			float lastX = mSketch.get(2 * n - 2);
			float lastY = mSketch.get(2 * n - 1);
			// For example, with the last point at (10, 10), a sample at (13, 14) is 5 units away
			// and is dropped. A full buffer also drops the sample.
			if (n == MAX_SKETCH_POINTS || Math.hypot(x - lastX, y - lastY) < MIN_POINT_SPACING)
			{
				return;
			}
			double turn = 0;
			if (n > 1)
			{
				// Angle between the new segment and the previous one, wrapped into [-π, π].
				// Heading right and then straight up gives π/2.
				turn = Math.IEEEremainder(Math.atan2(y - lastY, x - lastX) - Math.atan2(lastY - mSketch.get(2 * n - 3), lastX - mSketch.get(2 * n - 4)), 2 * Math.PI);
			}
			mSoundApi.PlayDoodleDrawSound((float)Math.abs(turn));
		}
		// The point fills floats 2n and 2n+1, matching the offsets read above.
		mSketch.put(2 * n, x);
		mSketch.put(2 * n + 1, y);
		mSketchSize++;
	}
	
	
	/** One 1/60 s step: gravity, move, collisions, then what the collisions did. */
	private void Step()
	{
		// Anything in mDynamics that is not a GamePiece is cast to Swing, so only those two kinds
		// may be added.
		for (IDynamic dynamic : mDynamics)
		{
			if (dynamic instanceof GamePiece)
			{
				GamePiece piece = (GamePiece)dynamic;
				Vector velocity = piece.GetVelocity();
				piece.SetVelocity(velocity.x, velocity.y + (piece instanceof Balloon ? BALLOON_LIFT : -GRAVITY));
				piece.Move();
			}
			else
			{
				((Swing)dynamic).Fall(GRAVITY);
				// Revert(t) turns the swing by -t times its rotation, so t = -1 moves it forward
				// by one step's turn about the pivot.
				dynamic.Revert(-1);
			}
		}
		// A piece resting on a static meets it every step; resolving that would also put back
		// every piece overlapping it and drop the piece's other collisions. So each piece meets
		// the statics alone and goes on with the rest of its step, then the pieces meet.
		for (IDynamic dynamic : mDynamics)
		{
			mOne.clear();
			mOne.add(dynamic);
			PhysicsHelper.ResolveCollisions(mStatics, mOne, mTree, false);
			PhysicsHelper.Reset();
			if (dynamic instanceof GamePiece)
			{
				((GamePiece)dynamic).Resume();
			}
		}
		// Second pass, with the statics already handled: the dynamics meet each other through the
		// tree.
		PhysicsHelper.ResolveCollisions(NO_STATICS, mDynamics, mTree);
		for (IDynamic dynamic : mDynamics)
		{
			if (dynamic instanceof GamePiece)
			{
				((GamePiece)dynamic).Resume();
			}
		}
		for (IDynamic dynamic : mDynamics)
		{
			// Gold is neither a static nor a dynamic, so the physics never pushes it. It is
			// collected by overlap only.
			if (mGold != null && (dynamic instanceof Essence || dynamic == mGoal) && PhysicsHelper.IsIntersecting(mGold, dynamic))
			{
				mGold.Collect();
			}
		}
		PhysicsHelper.Reset();
		
		// Walks backwards so that removing index i does not skip the next shard. Shards only fall
		// and move; they never collide.
		for (int i = mShards.size() - 1; i >= 0; i--)
		{
			GamePieceShard shard = mShards.get(i);
			shard.SetVelocity(shard.GetVelocity().x, shard.GetVelocity().y - GRAVITY);
			shard.Move();
			if (!shard.Bounds().intersects(mPlayArea))
			{
				mShards.remove(i);
			}
		}
		// Walks backwards for the same reason. Losing the goal off the play area restarts the
		// level at the end of the step.
		for (int i = mDynamics.size() - 1; i >= 0; i--)
		{
			if (!mDynamics.get(i).Bounds().intersects(mPlayArea))
			{
				mGoalLost |= mDynamics.get(i) == mGoal;
				mDynamics.remove(i);
			}
		}
		// Duplicate entries, such as two kill-wall contacts in one step, and pieces already
		// removed are harmless: Break acts only when the removal succeeds.
		for (Object broken : mBroken)
		{
			Break(broken);
		}
		mBroken.clear();
		// A lost goal wins over an arrival in the same step.
		if (mGoalLost)
		{
			Restart();
		}
		else if (mGoalArrived)
		{
			mGoal.Paint();
			mSoundApi.PlayDoodlePaintSound();
			// One star for finishing, one if the level has no gold or it was collected, and one
			// for using at most par doodles. For example, with par 2, three doodles and the gold
			// collected, the result is 2 stars.
			int stars = 1 + (mGold == null || mGold.IsCollected() ? 1 : 0) + (mDoodles <= mPar ? 1 : 0);
			// Keeps the best result of this visit across retries.
			mScore = Math.max(mScore, stars);
			mWinScreen = new WinScreen(stars);
			mWinScreen.Initialize(mWidth, mHeight, mDrawingApi, mSoundApi);
		}
	}
	
	
	/**
	 * Each kind breaks only if it is still in its list, so a piece is broken at most once.
	 */
	private void Break(Object piece)
	{
		if (piece instanceof Essence && mDynamics.remove(piece))
		{
			Essence essence = (Essence)piece;
			mSoundApi.PlayEssenceShatterSound(essence.Mass());
			int count = essence.GetPointCount();
			// With 12 points, the boundaries i*count/shards come out as 0, 2, 4, 7, 9, 12.
			// Neighbouring shards share an end point, and index 12 wraps to point 0 inside
			// GamePieceShard.
			int shards = Math.min(SHARDS, count);
			for (int i = 0; i < shards; i++)
			{
				mShards.add(new GamePieceShard(essence, i * count / shards, (i + 1) * count / shards));
			}
		}
		else if (piece instanceof Balloon && mDynamics.remove(piece))
		{
			mSoundApi.PlayBalloonBreakSound(1);
		}
		else if (piece instanceof RubberBand && mStatics.remove(piece))
		{
			mSoundApi.PlayRubberBandSnapSound();
		}
	}
	
	
	@Override
	public void CollisionOccurring(Object A, Object B, Vertex point, Vector normal, ArrayList<ITwoDimensional> subItemsA, ArrayList<ITwoDimensional> subItemsB)
	{}
	
	
	/**
	 * Called with both orders, so each object's own rule sees the other object.
	 */
	@Override
	public void CollisionOccurred(Object A, Object B, Vertex point, Vector normal, float force, ArrayList<ITwoDimensional> subItemsA, ArrayList<ITwoDimensional> subItemsB, ArrayList<Vertex> allCollisionPoints)
	{
		// The measure of force differs between kinds of pair; only its size counts here.
		Collide(A, B, Math.abs(force));
		Collide(B, A, Math.abs(force));
	}
	
	
	/**
	 * piece is the object whose kind decides the effect; other is what it met. Everything except
	 * sounds is recorded here and acted on at the end of Step.
	 */
	private void Collide(Object piece, Object other, float force)
	{
		if (piece instanceof KillWall)
		{
			if (other == mGoal)
			{
				mGoalLost = true;
			}
			else if (other instanceof Essence)
			{
				mBroken.add(other);
			}
		}
		else if (piece instanceof FlatGoal && other == mGoal)
		{
			mGoalArrived = true;
		}
		else if (piece instanceof Balloon)
		{
			// A balloon pops above POP_FORCE. Below that, hits over SOUND_FORCE play a sound whose
			// loudness is the fraction of POP_FORCE.
			if (force > Balloon.POP_FORCE)
			{
				mBroken.add(piece);
			}
			else if (force > SOUND_FORCE)
			{
				mSoundApi.PlayBalloonCollisionSound(force / Balloon.POP_FORCE);
			}
		}
		else if (piece instanceof RubberBand && force > RubberBand.SNAP_FORCE)
		{
			mBroken.add(piece);
		}
		else if (piece instanceof Rock && force > SOUND_FORCE)
		{
			// RubberBand.SNAP_FORCE, which is 5, sets full volume. A force of 2.5 gives 0.5, and
			// any force of 5 or more gives 1.
			float loudness = Math.min(1, force / RubberBand.SNAP_FORCE);
			mSoundApi.PlayHardCollisionSound(loudness, loudness);
		}
	}
	
	
	/**
	 * Paints back to front: paper, trinkets, statics, gold, dynamics, shards, then the sketch or
	 * aim arrow, the tab and the win screen on top.
	 */
	@Override
	public void Draw()
	{
		mDrawingApi.DrawGraphPaper(mGraphPaper);
		for (Trinket trinket : mTrinkets)
		{
			mDrawingApi.DrawTrinket(trinket);
		}
		for (IStatic body : mStatics)
		{
			DrawPiece(body);
		}
		if (mGold != null)
		{
			mDrawingApi.DrawGold(mGold);
		}
		for (IDynamic body : mDynamics)
		{
			DrawPiece(body);
		}
		for (GamePieceShard shard : mShards)
		{
			mDrawingApi.DrawGamePieceShard(shard);
		}
		// The aim arrow runs from the press point to the latest held pointer position.
		if (mSketching)
		{
			mDrawingApi.DrawSketchOutline(mSketch, mSketchSize);
		}
		if (mAimed != null)
		{
			mDrawingApi.DrawAimArrow(mPressX, mPressY, mPointerX, mPointerY);
		}
		mTab.Draw();
		if (mWinScreen != null)
		{
			mWinScreen.Draw();
		}
	}
	
	
	/**
	 * Picks the draw call by type. Anything not matched earlier is cast to Essence, so a new piece
	 * kind needs its own branch here.
	 */
	private void DrawPiece(Object piece)
	{
		if (piece instanceof Rock)
		{
			mDrawingApi.DrawRock((Rock)piece);
		}
		else if (piece instanceof KillWall)
		{
			mDrawingApi.DrawKillWall((KillWall)piece);
		}
		else if (piece instanceof FlatGoal)
		{
			mDrawingApi.DrawFlatGoal((FlatGoal)piece);
		}
		else if (piece instanceof RubberBand)
		{
			mDrawingApi.DrawRubberBand((RubberBand)piece);
		}
		else if (piece instanceof Swing)
		{
			mDrawingApi.DrawSwing((Swing)piece);
		}
		else if (piece instanceof Balloon)
		{
			mDrawingApi.DrawBalloon((Balloon)piece);
		}
		else if (piece instanceof DoodleGoal)
		{
			mDrawingApi.DrawDoodleGoal((DoodleGoal)piece);
		}
		else
		{
			mDrawingApi.DrawEssence((Essence)piece);
		}
	}
	
	
	@Override
	public boolean IsFinished()
	{
		return mFinished;
	}
	
	
	/** The most stars won in this visit, retries included; 0 when none was won. */
	public int GetScore()
	{
		return mScore;
	}
	
	
	/**
	 * True only when the win screen finished with the next level asked for; a quit leaves it
	 * false.
	 */
	public boolean NextLevelRequested()
	{
		return mNextLevelRequested;
	}
	
	
	public String GetLevelFile()
	{
		return mLevelFile;
	}
}
