/*
 * Exercises PhysicsHelper's collision step on unit-mass boxes against immovable walls. It also
 * covers collision listeners, impulses, segment queries, polygon subtraction and contact points.
 * Body is a box that has already moved by its velocity: ResolveCollisions must move it back out of
 * overlap and change its velocity. Resolve calls Reset after each step, the @After method calls
 * Reset and ClearAllListeners after each test, and Initialize runs once for the class. The last
 * test runs one scene with two RectTree settings and requires equal velocities.
 */
package oss.bpe;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class PhysicsHelperTest
{
	// The library's caller: a box that has just moved by its velocity.
	static class Body extends StaticPolygon implements IMoveable
	{
		/**
		 * mRotation is the angular velocity; elasticity defaults to 1, and the bounce test lowers
		 * it.
		 */
		float mVx, mVy, mRotation, mElasticity = 1;
		
		Body(float x, float y, float w, float h, float vx, float vy)
		{
			Box(this, x, y, w, h);
			mVx = vx;
			mVy = vy;
		}
		
		public Vector GetVelocity()
		{
			return new Vector(mVx, mVy);
		}
		
		public void SetVelocity(float x, float y)
		{
			mVx = x;
			mVy = y;
		}
		
		public float GetRotation()
		{
			return mRotation;
		}
		
		public void SetRotation(float rotation)
		{
			mRotation = rotation;
		}
		
		public Vector GetRotationalVelocity(Vertex p)
		{
			// The velocity of p from spinning at mRotation about the centroid, (-w·dy, w·dx). With
			// w = 1 and p one unit right of the centre, this gives (0, 1), so a positive value
			// turns the box counter-clockwise.
			return new Vector(-mRotation * (p.y - Centroid().y), mRotation * (p.x - Centroid().x));
		}
		
		public float GetElasticity()
		{
			return mElasticity;
		}
		
		public float Mass()
		{
			// Mass and moment of inertia are both 1, so two bodies of equal size meeting head on
			// can swap velocities.
			return 1;
		}
		
		public float MomentOfInertia()
		{
			return 1;
		}
		
		public void Revert(float t)
		{
			// Moves the box back by t times its velocity and turn rate; a negative t moves it
			// forward.
			Translate(-t * mVx, -t * mVy);
			Rotate(-t * mRotation);
		}
	}
	
	static class Wall extends StaticPolygon implements IStatic, IMass
	{
		float mElasticity;
		
		Wall(float x, float y, float w, float h, float elasticity)
		{
			Box(this, x, y, w, h);
			mElasticity = elasticity;
		}
		
		public float GetElasticity()
		{
			return mElasticity;
		}
		
		public float Mass()
		{
			// Walls have zero mass and zero moment of inertia.
			return 0;
		}
		
		public float MomentOfInertia()
		{
			return 0;
		}
	}
	
	// Clockwise on purpose: Set must turn it round.
	static <T extends StaticPolygon> T Box(T p, float x, float y, float w, float h)
	{
		p.AddVertex(x, y);
		p.AddVertex(x, y + h);
		p.AddVertex(x + w, y + h);
		p.AddVertex(x + w, y);
		// Set is called only after all four vertices are added.
		p.Set();
		return p;
	}
	
	// One physics step.
	static void Resolve(ArrayList<IStatic> statics, IDynamic... dynamics)
	{
		ArrayList<IDynamic> list = new ArrayList<IDynamic>();
		for (IDynamic d : dynamics)
		{
			list.add(d);
		}
		// Passes null for the tree, the search the last test compares a tree against.
		PhysicsHelper.ResolveCollisions(statics, list, null);
		PhysicsHelper.Reset();
	}
	
	static ArrayList<IStatic> Statics(IStatic... statics)
	{
		ArrayList<IStatic> list = new ArrayList<IStatic>();
		for (IStatic s : statics)
		{
			list.add(s);
		}
		return list;
	}
	
	@BeforeClass
	public static void Initialize()
	{
		PhysicsHelper.Initialize();
	}
	
	@After
	public void Reset()
	{
		PhysicsHelper.Reset();
		PhysicsHelper.ClearAllListeners();
	}
	
	@Test
	public void FallingBodyBouncesOffStaticWithBothElasticities()
	{
		Wall floor = new Wall(0, -1, 10, 1, 0.5f);
		// The box spans 4 to 5 across and -0.3 to 0.7 up, 0.3 into the floor's top at 0, and it
		// falls at 0.9.
		Body body = new Body(4, -0.3f, 1, 1, 0, -0.9f);
		body.mElasticity = 0.8f;
		Resolve(Statics(floor), body);
		assertEquals(0, body.mVx, 1e-4f);
		// The bounce speed is 0.9 × 0.5 × 0.8 = 0.36, the incoming speed times both elasticities.
		assertEquals(0.36f, body.mVy, 1e-4f);
		assertEquals(0, body.mRotation, 1e-4f);
		// moved back to just before the contact, as near as the search goes (0.32)
		assertFalse(PhysicsHelper.IsColliding(floor, body));
		assertEquals(0, body.Bounds().y, 0.32f);
		
		// landing with only its right side on a ledge turns it counter-clockwise
		Wall ledge = new Wall(4.8f, -1, 5, 1, 1);
		body = new Body(4, -0.3f, 1, 1, 0, -0.9f);
		Resolve(Statics(ledge), body);
		assertTrue(body.mRotation > 0);
		assertTrue(body.mVy > 0);
	}
	
	@Test
	public void EarliestImpactIsResolvedFirst()
	{
		// into a corner: the wall is met well before the floor, so only the wall answers this step
		Wall floor = new Wall(0, -1, 10, 1, 1);
		Wall wall = new Wall(5, 0, 1, 10, 1);
		// The box is 0.4 into the wall and 0.1 into the floor at speed 0.9 each way, so the wall
		// was met 0.4 / 0.9 ≈ 0.44 of a step back and the floor only 0.11.
		Body body = new Body(4.4f, -0.1f, 1, 1, 0.9f, -0.9f);
		Resolve(Statics(floor, wall), body);
		assertTrue(body.mVx < 0);
		// The vertical speed is untouched because the floor did not answer this step.
		assertEquals(-0.9f, body.mVy, 1e-4f);
		assertFalse(PhysicsHelper.IsColliding(floor, body) || PhysicsHelper.IsColliding(wall, body));
	}
	
	@Test
	public void EqualBodiesMeetingHeadOnSwapVelocities()
	{
		Body a = new Body(0, 0, 1, 1, 1, 0);
		// b is half as tall and centred on a's middle line, overlapping it by 0.2. The hit passes
		// through both centroids, so neither body turns.
		Body b = new Body(0.8f, 0.25f, 1, 0.5f, -1, 0);
		Resolve(Statics(), a, b);
		assertEquals(-1, a.mVx, 1e-4f);
		assertEquals(1, b.mVx, 1e-4f);
		assertEquals(0, Math.abs(a.mRotation) + Math.abs(b.mRotation), 1e-4f);
		assertFalse(PhysicsHelper.IsColliding(a, b));
	}
	
	@Test
	public void ListenersOfEachObjectHearBeforeAndAfterFromTheirSide()
	{
		final ArrayList<String> heard = new ArrayList<String>();
		class Recorder implements ICollisionListener
		{
			public void CollisionOccurring(Object A, Object B, Vertex point, Vector normal, ArrayList<ITwoDimensional> subItemsA, ArrayList<ITwoDimensional> subItemsB)
			{
				// Logs which side heard, the normal's y rounded, and whether the listener's own
				// object is in its sub-items.
				heard.add("before " + A.getClass().getSimpleName() + " " + Math.round(normal.y) + " " + subItemsA.contains(A));
			}
			
			public void CollisionOccurred(Object A, Object B, Vertex point, Vector normal, float force, ArrayList<ITwoDimensional> subItemsA, ArrayList<ITwoDimensional> subItemsB, ArrayList<Vertex> allCollisionPoints)
			{
				heard.add("after " + A.getClass().getSimpleName() + " " + Math.round(normal.y) + " " + (force > 0));
			}
		}
		Wall floor = new Wall(0, -1, 10, 1, 1);
		Body body = new Body(4, -0.3f, 1, 1, 0, -0.9f);
		PhysicsHelper.AddCollisionListener(new Recorder(), floor);
		PhysicsHelper.AddCollisionListener(new Recorder(), body);
		Resolve(Statics(floor), body);
		// Each listener hears with its own object as A: normal y is 1 for the floor and -1 for the
		// body. Both Occurring calls come before either Occurred.
		assertEquals("[before Wall 1 true, before Body -1 true, after Wall 1 true, after Body -1 true]", heard.toString());
	}
	
	@Test
	public void ImpulsePushesAlongTheForceUnlessZero()
	{
		Body body = new Body(0, 0, 1, 1, 0, 0);
		// A zero force must leave the body still.
		PhysicsHelper.Impulse(body, body.Centroid(), new Vector());
		assertEquals(0, body.GetVelocity().Length(), 0);
		
		PhysicsHelper.Impulse(body, body.Centroid(), new Vector(3, 4));
		assertTrue(body.mVx > 0);
		// vx · 4 = vy · 3 means the push points along (3, 4). Applied at the centroid, it adds no
		// spin.
		assertEquals(body.mVx * 4, body.mVy * 3, 1e-4f);
		assertEquals(0, body.mRotation, 1e-6f);
	}
	
	@Test
	public void SegmentQueries()
	{
		StaticPolygon box = Box(new StaticPolygon(), 0, 0, 2, 2);
		Vertex start = new Vertex(-1, 1), end = new Vertex(3, 1);
		assertTrue(PhysicsHelper.IsIntersecting(box, start, end));
		// The line y = 1 from x -1 to 3 crosses the 2 by 2 box at x 0 and x 2.
		assertEquals(2, PhysicsHelper.GetIntersections(box, start, end).size());
		CollisionLocation hit = PhysicsHelper.GetCollisionLocation(box, start, end);
		assertEquals(0, hit.point.x, 1e-5f);
		assertEquals(1, hit.point.y, 1e-5f);
		// the normal points into the shape hit
		assertEquals(1, hit.normal.x, 1e-5f);
		
		// through two corners: each corner counts once
		assertEquals(2, PhysicsHelper.GetIntersections(box, new Vertex(-1, -1), new Vertex(3, 3)).size());
		
		// y = 3 passes above the box top at 2, so every query reports nothing.
		start = new Vertex(-1, 3);
		end = new Vertex(3, 3);
		assertFalse(PhysicsHelper.IsIntersecting(box, start, end));
		assertEquals(0, PhysicsHelper.GetIntersections(box, start, end).size());
		assertNull(PhysicsHelper.GetCollisionLocation(box, start, end));
	}
	
	@Test
	public void SubtractCutsANotchOutOfABox()
	{
		StaticPolygon box = Box(new StaticPolygon(), 0, 0, 2, 2);
		ArrayList<ArrayList<Vertex>> difference = new ArrayList<ArrayList<Vertex>>();
		ArrayList<ArrayList<Vertex>> intersection = new ArrayList<ArrayList<Vertex>>();
		// The circle of radius 0.5 centred at 1,2.1 dips 0.4 into the box's top edge.
		assertTrue(PhysicsHelper.Subtract(box, new StaticCircle(1, 2.1f, 0.5f), difference, intersection));
		assertEquals(1, difference.size());
		StaticPolygon rest = Polygon(difference.get(0));
		// the circle's part below y = 2 is about 0.29
		assertEquals(3.71f, Area(difference.get(0)), 0.02f);
		// 1,1.8 is 0.3 from the circle's centre, inside the notch. 1,1.5 is 0.6 away, and 0.2,1.9
		// lies well clear of it.
		assertFalse(rest.Contains(1, 1.8f));
		assertTrue(rest.Contains(1, 1.5f));
		assertTrue(rest.Contains(0.2f, 1.9f));
		assertEquals(1, intersection.size());
		StaticPolygon notch = Polygon(intersection.get(0));
		assertEquals(0.29f, Area(intersection.get(0)), 0.02f);
		assertTrue(notch.Contains(1, 1.8f));
	}
	
	@Test
	public void ContactPointsLieWhereTheBodiesOverlap()
	{
		CollisionLocation circles = PhysicsHelper.GetCollisionLocation(new StaticCircle(0, 0, 1), new StaticCircle(1.5f, 0, 1));
		// The circles overlap between x 0.5 and 1, so the contact must lie in that range.
		assertTrue(circles.point.x >= 0.5f && circles.point.x <= 1f);
		// A zero-radius particle at 0.9 inside the unit circle gets its contact on the circle's
		// edge at x 1.
		assertEquals(1, PhysicsHelper.GetCollisionLocation(new StaticCircle(0, 0, 1), new Dot(0.9f, 0)).point.x, 1e-5f);
		StaticPolygon inner = Box(new StaticPolygon(), 1, 1, 1, 1);
		// The inner box lies wholly inside the 4 by 4 box, and the contact point must fall inside
		// it.
		assertTrue(inner.Contains(PhysicsHelper.GetCollisionLocation(inner, Box(new StaticPolygon(), 0, 0, 4, 4)).point));
	}
	
	static class Dot extends StaticCircle implements IParticle
	{
		Dot(float x, float y)
		{
			super(x, y, 0);
		}
	}
	
	static float Area(ArrayList<Vertex> points)
	{
		float area = 0;
		for (int i = 0; i < points.size(); i++)
		{
			Vertex a = points.get(i), b = points.get((i + 1) % points.size());
			// Shoelace formula: the absolute value lets either winding count, so a 2 by 2 box
			// gives 4.
			area += (a.x * b.y - b.x * a.y) / 2;
		}
		return Math.abs(area);
	}
	
	static StaticPolygon Polygon(ArrayList<Vertex> points)
	{
		StaticPolygon polygon = new StaticPolygon();
		for (Vertex point : points)
		{
			polygon.AddVertex(point);
		}
		// Set runs after all the points are added, as in Box.
		polygon.Set();
		return polygon;
	}
	
	@Test
	public void TreeSearchFindsWhatTheFlatSearchFinds()
	{
		float[][] velocities = new float[2][];
		for (int run = 0; run < 2; run++)
		{
			// A floor from x 0 to 20, a ledge at 9 to 11 across and 5 to 6 up, and a wall at x -1
			// to 0 on the left.
			ArrayList<IStatic> statics = Statics(new Wall(0, -1, 20, 1, 1), new Wall(9, 5, 2, 1, 1), new Wall(-1, 0, 1, 20, 1));
			// Two bodies 0.3 into the floor, one 0.3 into the ledge and one 0.1 into the floor,
			// all falling at 0.9. One at 13,3 touches nothing. One is 0.3 into the left wall,
			// moving left.
			Body[] bodies = {
				new Body(1, -0.3f, 1, 1, 0, -0.9f), new Body(3.75f, -0.3f, 1, 1, 0, -0.9f),
				new Body(9.5f, 5.7f, 1, 1, 0, -0.9f), new Body(13, 3, 1, 1, 0, -0.9f),
				new Body(16, -0.1f, 1, 1, 0, -0.9f), new Body(-0.3f, 10, 1, 1, -0.9f, 0) };
			ArrayList<IDynamic> dynamics = new ArrayList<IDynamic>();
			for (Body b : bodies)
			{
				dynamics.add(b);
			}
			// Run 0 passes 0 as the tree's last argument and run 1 passes 4; everything else is
			// identical.
			PhysicsHelper.ResolveCollisions(statics, dynamics, new RectTree(-1, -1, 21, 21, run * 4));
			PhysicsHelper.Reset();
			velocities[run] = new float[2 * bodies.length];
			for (int i = 0; i < bodies.length; i++)
			{
				velocities[run][2 * i] = bodies[i].mVx;
				velocities[run][2 * i + 1] = bodies[i].mVy;
			}
		}
		assertArrayEquals(velocities[0], velocities[1], 1e-5f);
		// With elasticity 1 on both sides, each body touching something has its speed into that
		// surface reversed at 0.9, and the free body at 13,3 keeps -0.9.
		assertArrayEquals(new float[] {0, 0.9f, 0, 0.9f, 0, 0.9f, 0, -0.9f, 0, 0.9f, 0.9f, 0}, velocities[1], 1e-4f);
	}
}
