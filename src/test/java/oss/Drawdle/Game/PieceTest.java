package oss.Drawdle.Game;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

import oss.bpe.IDynamic;
import oss.bpe.IStatic;
import oss.bpe.PhysicsHelper;
import oss.bpe.Vertex;

/** The body rules the level rests on: stepping, reverting, turning, and the swing's pivot. */
public class PieceTest
{
	@Test
	public void PieceStepsAndRevertsAlongItsVelocityAndTurnsItsShape()
	{
		Balloon piece = new Balloon(100, 100, 20);
		piece.SetVelocity(3, -2);
		piece.SetRotation(0.5f);
		piece.Revert(-1);
		assertEquals(103, piece.Centroid().x, 1e-3);
		assertEquals(98, piece.Centroid().y, 1e-3);
		assertEquals(103 + 20 * Math.cos(0.5), piece.GetPoint(0).x, 1e-3);
		assertEquals(98 + 20 * Math.sin(0.5), piece.GetPoint(0).y, 1e-3);
		piece.Revert(0.25f);
		piece.Revert(0.75f);
		assertEquals(120, piece.GetPoint(0).x, 1e-3);
		assertEquals(100, piece.GetPoint(0).y, 1e-3);
		assertEquals(0, piece.GetAngle(), 1e-6);
	}
	
	
	@Test
	public void SwingTurnsAboutItsPivotAndGravityTurnsItBack()
	{
		Swing swing = new Swing(0, 0, 90);
		swing.SetRotation(0.1f);
		swing.Revert(-1);
		// The plank's middle, 45 below the pivot, turns about the pivot.
		assertEquals(45 * Math.sin(0.1), swing.GetPosition().x, 1e-3);
		assertEquals(-45 * Math.cos(0.1), swing.GetPosition().y, 1e-3);
		swing.SetRotation(0);
		swing.Fall(0.15f);
		assertTrue(swing.GetRotation() < 0);
	}
	
	
	/** The swing's turn after a piece moving right hits the plank at height y. */
	private float Hit(float y)
	{
		PhysicsHelper.Initialize();
		Swing swing = new Swing(0, 0, 90);
		Balloon piece = new Balloon(-8, y, 5);
		piece.SetVelocity(6, 0);
		piece.Revert(-1);
		ArrayList<IDynamic> bodies = new ArrayList<IDynamic>();
		bodies.add(swing);
		bodies.add(piece);
		PhysicsHelper.ResolveCollisions(new ArrayList<IStatic>(), bodies, null);
		PhysicsHelper.Reset();
		return swing.GetRotation();
	}
	
	
	@Test
	public void HitFartherFromThePivotTurnsTheSwingMore()
	{
		float near = Hit(-20);
		assertTrue(near > 0);
		assertTrue(Hit(-80) > near);
	}
}
