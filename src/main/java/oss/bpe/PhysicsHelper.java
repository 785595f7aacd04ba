package oss.bpe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Static collision detection and response for the physics loop. All state is static and shared,
 * including the scratch lists and pools below, so calls must run on one thread at a time.
 * Initialize must run before any other method.
 */
public class PhysicsHelper
{
	// Number of collisions per frame Array is initialized at.
	// Should ideally never grow beyond this number.
	private static final int MAX_COLLISIONS_PER_FRAME = 128;
	
	// After this many loops, we've probably gone in an infinite loop.
	// Possibly due to colliders always reporting themselves as intersecting.
	private static final int MAX_LOOPS = 128;

	private static ArrayList<CollisionTime> sAllCollisions;
	private static ArrayList<CollisionTime> sSubCollisionsStaticAndDynamic;
	private static ArrayList<CollisionTime> sSubCollisionsDynamic;

	// In the GetCollisionTime method, this is the maximum allowed relative velocity
	// Otherwise, recursive subdivision will occur
	private static float MAX_INTERSECTION_RELATIVE_VELOCITY = 0.1f;
	/**
	 * MAX_INTERSECTION_RELATIVE_VELOCITY is compared with the squared relative speed, so the
	 * search stops below a speed of about 0.316 at the current rate. The rotation limit is
	 * compared with the absolute rotation, which is halved along with the rate.
	 */
	private static float MAX_INTERSECTION_ROTATION = 0.001f;
	
	private static int MIN_POINTS_FOR_RECTANGLE_OPTIMIZED_INTERSECTION_FOR_POLYGONS = 8;
	
	// number of items allowed in a single quad of the RectTree
	// or if not a tree leaf, the max # of items permitted in a tree before
	// having to calculate pairwise interactions between all items
	private static int MAX_ITEMS_PER_QUAD = 5;
	
	/**
	 * Increased by one at the end of each ResolveCollisions call.
	 */
	public static int TotalFrameCount = 0;

	// listeners that are interested in a given object
	// key = object we're listening to, value = ICollisionListener
	// we listen to 'Object's because we want to listen to both
	// static and dynamic objects
	private static Hashtable <Object, ArrayList<ICollisionListener>> CollisionListeners = new Hashtable<Object, ArrayList<ICollisionListener>>(32);
	private static ArrayList<ICollisionListener> GlobalCollisionListeners = new ArrayList<ICollisionListener>(4);
	/**
	 * NotifyListenersBefore fills these lists, so NotifyListenersAfter reaches exactly the
	 * per-object listeners that got the before call, even if CollisionListeners changes during the
	 * response. A Before call must be followed by its After call before another collision is
	 * handled.
	 */
	private static ArrayList<ICollisionListener> CachedCollisionListenersA = new ArrayList<ICollisionListener>(4);
	private static ArrayList<ICollisionListener> CachedCollisionListenersB = new ArrayList<ICollisionListener>(4);

	/**
	 * Scratch buffers shared by the polygon and circle tests. Their contents are valid only until
	 * the next such test.
	 */
	private static ArrayList<Vertex> sPointsHere = new ArrayList<Vertex>(MAX_COLLISIONS_PER_FRAME);
	private static ArrayList<Vertex> sPointsThere = new ArrayList<Vertex>(MAX_COLLISIONS_PER_FRAME);
	
	/**
	 * Objects whose time-of-impact search ran out of passes. An object can appear more than once,
	 * and the list is cleared by Reset.
	 */
	public static ArrayList<IMass> sErrorItems = new ArrayList<IMass>();
	
	// Initialize our factories
	public static void Initialize()
	{
		// Each factory's Initialize inserts a fresh set of pooled items, so this runs once, before
		// any other method.
		CollisionLocationFactory.Initialize();
		CollisionTimeFactory.Initialize();
		VectorFactory.Initialize();
		VertexFactory.Initialize();
		VertexArrayFactory.Initialize();
		VectorArrayFactory.Initialize();
		IDynamicArrayFactory.Initialize();
		CollisionLocationArrayFactory.Initialize();
		CollisionListenerArrayFactory.Initialize();
		
		// These lists are null until this point, so Reset or ResolveCollisions called before
		// Initialize would fail.
		sAllCollisions = new ArrayList<CollisionTime>(MAX_COLLISIONS_PER_FRAME);
		sSubCollisionsStaticAndDynamic = new ArrayList<CollisionTime>(MAX_COLLISIONS_PER_FRAME);
		sSubCollisionsDynamic = new ArrayList<CollisionTime>(MAX_COLLISIONS_PER_FRAME);
	}
	
	// Recycle all factories.
	public static void Reset()
	{
		// Every pooled Vector, Vertex, CollisionLocation, CollisionTime and pooled array handed
		// out since the last Reset becomes reusable here. None of them may be kept across frames.
		CollisionLocationFactory.Reset();
		CollisionTimeFactory.Reset();
		VectorFactory.Reset();
		VertexFactory.Reset();
		VertexArrayFactory.Reset();
		VectorArrayFactory.Reset();
		IDynamicArrayFactory.Reset();
		// CollisionListenerArrayFactory is not reset here because its arrays stay stored in
		// CollisionListeners across frames. ClearAllListeners is what recycles them.
		CollisionLocationArrayFactory.Reset();
		
		// sAllCollisions may be the same list as sSubCollisionsStaticAndDynamic. Clearing all
		// three empties the collision lists either way.
		sAllCollisions.clear();
		sSubCollisionsStaticAndDynamic.clear();
		sSubCollisionsDynamic.clear();
		
		sErrorItems.clear();
	}
	
	// Clear all cached listeners.
	public static void ClearAllListeners()
	{
		CollisionListeners.clear();
		GlobalCollisionListeners.clear();
		CachedCollisionListenersA.clear();
		CachedCollisionListenersB.clear();
		
		// The pooled listener arrays are recycled only after the table holding them has been
		// emptied.
		CollisionListenerArrayFactory.Reset();
	}
	
	// Add a listener which will be notified of any collisions between any sort of physical objects
	public static void AddCollisionListener(ICollisionListener listener)
	{
		// Global listeners hear about every collision, between any pair of objects.
		GlobalCollisionListeners.add(listener);
	}
	
	// Add a listener interested in the physical object specified 
	public static void AddCollisionListener(ICollisionListener listener, Object object)
	{
		// Hashtable rejects a null key with a NullPointerException. Duplicates are not checked, so
		// adding the same listener twice notifies it twice.
		if (CollisionListeners.containsKey(object))
		{
			ArrayList <ICollisionListener> listeners = CollisionListeners.get(object);
			if (listeners != null)
			{
				listeners.add(listener);
			}
		}
		else
		{
			// Per-object lists come from a pool that survives frame Resets. From the 33rd list
			// onward they are plain allocations.
			ArrayList <ICollisionListener> listeners = CollisionListenerArrayFactory.NewICollisionListenerArray();
			listeners.add(listener);
			CollisionListeners.put(object, listeners);
		}
	}
	
	// Remove a listener
	public static void RemoveCollisionListener(ICollisionListener listener)
	{
		// ArrayList.remove takes out only the first occurrence in each list. Keys whose lists
		// become empty stay in the table until RemoveCollisionListenerObject is called.
		GlobalCollisionListeners.remove(listener);
		for (ArrayList <ICollisionListener> list : CollisionListeners.values())
		{
			list.remove(listener);
		}
	}
	
	// Remove a listener's cached hashtable key. This is so the listener no longer receives
	// any messages added, and so that the memory gets freed up.
	public static void RemoveCollisionListenerObject(Object object)
	{
		// Drops the object's per-object listeners, so later collisions involving it reach only the
		// global listeners.
		CollisionListeners.remove(object);
	}
	
	// This message goes out to listeners before the actual collision response.
	private static void NotifyListenersBefore(Object A, Object B, Vertex point, Vector normal, ArrayList <ITwoDimensional> subItemsA, ArrayList <ITwoDimensional> subItemsB)
	{
		// global listeners
		int i;
		// Global listeners are called first, with A's point of view only, followed by A's
		// listeners and then B's.
		for (i = 0; i < GlobalCollisionListeners.size(); i++)
		{
			GlobalCollisionListeners.get(i).CollisionOccurring(A, B, point, normal, subItemsA, subItemsB);
		}
	
		// listeners for A and B
		CachedCollisionListenersA.clear();
		// These lists are overwritten on every call, which is what pairs this call with the next
		// NotifyListenersAfter.
		CachedCollisionListenersB.clear();
		
		// A
		ArrayList <ICollisionListener> list = CollisionListeners.get(A);
		if (list != null)
		{
			for (i = 0; i < list.size(); i++)
			{
				list.get(i).CollisionOccurring(A, B, point, normal, subItemsA, subItemsB);
				CachedCollisionListenersA.add(list.get(i));
			}
		}
		
		// B
		list = CollisionListeners.get(B);
		// The normal is copied before reversing so that cl.normal, which the response still uses,
		// keeps its direction. Listeners on B get the arguments swapped, so each listener always
		// sees its own object first.
		Vector normalReverse = VectorFactory.NewVector(normal.x, normal.y);
		normalReverse.Reverse();
		if (list != null)
		{
			for (i = 0; i < list.size(); i++)
			{
				list.get(i).CollisionOccurring(B, A, point, normalReverse, subItemsB, subItemsA);
				CachedCollisionListenersB.add(list.get(i));
			}
		}
	}
	
	/**
	 * This uses the cached lists rather than looking the objects up again, so it must follow the
	 * matching NotifyListenersBefore.
	 */
	private static void NotifyListenersAfter(Object A, Object B, Vertex point, Vector normal, float force, ArrayList <ITwoDimensional> subItemsA, ArrayList <ITwoDimensional> subItemsB, ArrayList <Vertex> allCollisionPoints)
	{
		// global listeners
		int i;
		for (i = 0; i < GlobalCollisionListeners.size(); i++)
		{
			GlobalCollisionListeners.get(i).CollisionOccurred(A, B, point, normal, force, subItemsA, subItemsB, allCollisionPoints);
		}
		
		// A
		
		for (i = 0; i < CachedCollisionListenersA.size(); i++)
		{
			CachedCollisionListenersA.get(i).CollisionOccurred(A, B, point, normal, force, subItemsA, subItemsB, allCollisionPoints);
		}
		
		// B
		Vector normalReverse = VectorFactory.NewVector(normal.x, normal.y);
		normalReverse.Reverse();
		for (i = 0; i < CachedCollisionListenersB.size(); i++)
		{
			CachedCollisionListenersB.get(i).CollisionOccurred(B, A, point, normalReverse, force, subItemsB, subItemsA, allCollisionPoints);
		}
	}
	
	// Goes through each object pair and resolves collisions by rolling back to the time of impact.
	// Affected objects are updated.
	public static void ResolveCollisions(ArrayList <IStatic> statics, ArrayList <IDynamic> dynamics, RectTree tree)
	{
		// Dynamic pairs are included.
		ResolveCollisions(statics, dynamics, tree, true);
	}
	
	// If the last argument is false, collisions between dynamics themselves are not
	// looked for; only static/dynamic collisions are resolved.
	public static void ResolveCollisions(ArrayList <IStatic> statics, ArrayList <IDynamic> dynamics, RectTree tree, boolean intersectDynamics)
	{
		// find all collision times
		sAllCollisions = GetCollisionTimes(statics, dynamics, tree);
		// The leaf overloads append to and return the shared sSubCollisionsStaticAndDynamic list,
		// so sAllCollisions can be that same list. The dynamic pairs below are then appended into
		// it.
		if (intersectDynamics)
		{
			ArrayList <CollisionTime> dynamicCollisions = GetCollisionTimes(dynamics, tree);
			int i;
			for (i = 0; i < dynamicCollisions.size(); i++)
			{
				sAllCollisions.add(dynamicCollisions.get(i));
			}
		}
	
		if (sAllCollisions != null && sAllCollisions.size() > 0)
		{
			// sort collisions (lowest to highest)
			BubbleSort(sAllCollisions);
			
			// now go through each one and resolve
			ArrayList <IDynamic> aliveDynamics = (ArrayList <IDynamic>)dynamics.clone();
			// The dynamics list was copied with a shallow clone above, so removals from
			// aliveDynamics leave the caller's list intact. aliveDynamics holds the dynamics that
			// no resolved collision has touched yet.
			int collisionIndex;
			// The size is read again on every pass because the inner loops remove later entries.
			for (collisionIndex = 0; collisionIndex < sAllCollisions.size(); collisionIndex++)
			{
				CollisionTime collision = sAllCollisions.get(collisionIndex);
				
				// correct position, and reposition
				collision.Resolve();
				
				// Now, this is a pending list of all dynamics that HAVE been changed
				// and need to be re-checked against objects whose locations haven't been
				// changed. Since they can potentially be colliding with these objects that
				// seemingly aren't collising with them.
				float revert = collision.rollback + collision.step;
				// This is the total time the resolved pair was moved back, later applied to any
				// other dynamic found overlapping them. For example, rollback 0.75 with step
				// -0.125 gives 0.625.
				ArrayList <IDynamic> pendingDynamics = IDynamicArrayFactory.NewIDynamicArray();
				// A dynamic endpoint leaves aliveDynamics so it is never reverted again this
				// frame, and it is queued for the re-check. Statics never enter the pending list.
				if (collision.A instanceof IDynamic)
				{
					IDynamic A = (IDynamic)collision.A;
					aliveDynamics.remove(A);
					pendingDynamics.add(A);
				}
				if (collision.B instanceof IDynamic)
				{
					IDynamic B = (IDynamic)collision.B;
					aliveDynamics.remove(B);
					pendingDynamics.add(B);
				}
				
				// remove all calculated collisions for this object, and do the same
				// with all objects that are "still in play"
				for (int p = 0; p < pendingDynamics.size(); p++)
				{
					// pendingDynamics grows inside this loop, so every dynamic reverted below is
					// itself checked against what is still alive. The loop ends because each
					// addition removes one item from aliveDynamics.
					IDynamic pendingDynamic = pendingDynamics.get(p);
					int i;
					// Only entries after the current one are searched. Later collision times for
					// an object that has just been moved no longer hold, so those entries are
					// dropped. The i-- keeps the next entry from being skipped after a removal.
					for (i = collisionIndex + 1; i < sAllCollisions.size(); i++)
					{
						if (sAllCollisions.get(i).A == pendingDynamic || sAllCollisions.get(i).B == pendingDynamic)
						{
							sAllCollisions.remove(i);
							i--;
						}
					}
					
					// Removing at i and stepping i back keeps the scan aligned. Objects reverted
					// here are removed from aliveDynamics in the same step, so each one is
					// reverted at most once.
					for (i = 0; i < aliveDynamics.size(); i++)
					{
						if (IsColliding(pendingDynamic, aliveDynamics.get(i)))
						{
							aliveDynamics.get(i).Revert(revert);
							pendingDynamics.add(aliveDynamics.get(i));
							aliveDynamics.remove(i);
							i--;
						}
					}
				}
			}
		}
		
		// This is counted once per call, whether or not any collision was found.
		TotalFrameCount++;
	}

	// Get all collisions between two sets of objects
	private static ArrayList<CollisionTime> GetCollisionTimes(ArrayList <IStatic> setA, ArrayList <IDynamic> setB, RectTree tree)
	{
		// The tree is split only while there are more than MAX_ITEMS_PER_QUAD items and the node
		// has children. For example, 3 statics and 3 dynamics (6) split, while 2 and 3 (5) are
		// tested pairwise.
		if (setA.size() + setB.size() > MAX_ITEMS_PER_QUAD && !tree.IsLeaf())
		{
			ArrayList <CollisionTime> collisions = new ArrayList<CollisionTime>();
			ArrayList <IStatic> setA1 = new ArrayList<IStatic>(), setA2 = new ArrayList<IStatic>();
			ArrayList <IDynamic> setB1 = new ArrayList<IDynamic>(), setB2 = new ArrayList<IDynamic>();
			RectTree child1 = tree.Children()[0];
			RectTree child2 = tree.Children()[1];
			
			// add only Statics that are in each child quad to each list
			int i;
			for (i = 0; i < setA.size(); i++)
			{
				Rectangle boundBox = setA.get(i).Bounds();
				// An item whose bounds meet both children goes into both lists. An item meeting
				// neither child is dropped from the search.
				if (child1.intersects(boundBox))
				{
					setA1.add(setA.get(i));
				}
				if (child2.intersects(boundBox))
				{
					setA2.add(setA.get(i));
				}
			}
			
			// add only Dynamics that are in each child quad to each list
			for (i = 0; i < setB.size(); i++)
			{
				Rectangle boundBox = setB.get(i).Bounds();
				if (child1.intersects(boundBox))
				{
					setB1.add(setB.get(i));
				}
				if (child2.intersects(boundBox))
				{
					setB2.add(setB.get(i));
				}
			}

			// now call CollisionTime for each quad
			collisions.addAll(GetCollisionTimes(setA1, setB1, child1));
			collisions.addAll(GetCollisionTimes(setA2, setB2, child2));
			
			return collisions;
		}
		else
		{
			// This is the leaf case: every static is tested against every dynamic.
			return GetCollisionTimes(setA, setB);
		}
	}
	
	// Get all collisions between objects in set A
	private static ArrayList<CollisionTime> GetCollisionTimes(ArrayList <IDynamic> setA, RectTree tree)
	{
		// The same split rule as above, counting only the dynamics.
		if (setA.size() > MAX_ITEMS_PER_QUAD && !tree.IsLeaf())
		{
			ArrayList <CollisionTime> collisions = new ArrayList<CollisionTime>();
			ArrayList <IDynamic> set1 = new ArrayList<IDynamic>(), set2 = new ArrayList<IDynamic>();
			RectTree child1 = tree.Children()[0];
			RectTree child2 = tree.Children()[1];
			
			// add only IDynamic items in each child quad tree to each set
			for (int i = 0; i < setA.size(); i++)
			{
				Rectangle boundBox = setA.get(i).Bounds();
				if (child1.intersects(boundBox))
				{
					set1.add(setA.get(i));
				}
				if (child2.intersects(boundBox))
				{
					set2.add(setA.get(i));
				}
			}
	
			// now call CollisionTime for each quad tree set
			collisions.addAll(GetCollisionTimes(set1, child1));
			collisions.addAll(GetCollisionTimes(set2, child2));

			return collisions;
		}
		else
		{
			return GetCollisionTimes(setA);
		}
	}
	
	// Get all collisions between two sets of items
	private static ArrayList<CollisionTime> GetCollisionTimes(ArrayList <IStatic> setA, ArrayList <IDynamic> setB)
	{
		// Null sets add nothing and return the shared list unchanged.
		if (setA == null || setB == null)
		{
			return sSubCollisionsStaticAndDynamic;
		}
		
		// Results are appended to a static list that only Reset clears, so every leaf call in a
		// frame adds to the same list.
		for (int i = 0; i < setA.size(); i++)
		{
			IStatic A = setA.get(i);
			for (int j = 0; j < setB.size(); j++)
			{
				IDynamic B = setB.get(j);
				
				// find the collision time
				CollisionTime cd = GetCollisionTime(A, B);
				if (cd != null)
				{
					sSubCollisionsStaticAndDynamic.add(cd);
				}
			}
		}
		
		return sSubCollisionsStaticAndDynamic;
	}
	
	// Get all collisions between items in set A
	private static ArrayList<CollisionTime> GetCollisionTimes(ArrayList <IDynamic> dynamics)
	{
		if (dynamics == null)
		{
			return sSubCollisionsDynamic;
		}
		
		// Each unordered pair is tested once, so n items cost n(n-1)/2 tests; 5 items cost 10.
		int dynamicCount = dynamics.size();
		for (int i = 0; i < dynamicCount; i++)
		{
			for (int j = i + 1; j < dynamicCount; j++)
			{
				IDynamic A = dynamics.get(i);
				IDynamic B = dynamics.get(j);
				
				// find the collision time
				CollisionTime cd = GetCollisionTime(A, B);
				if (cd != null)
				{
					sSubCollisionsDynamic.add(cd);
				}
			}
		}
		
		return sSubCollisionsDynamic;
	}
	
	/**
	 * Combines restitution, notifies listeners before the response, applies the response for the
	 * pair of types, then notifies listeners after it with the resulting force.
	 */
	public static void HandleCollision(Object A, Object B, CollisionLocation cl)
	{
		// figure out combined coefficient of restitution
		float cor = 1;
		// Restitution is the product of every IMass elasticity on both sides. For example, 0.5 and
		// 0.8 give 0.4, and with no IMass present it stays 1, which is fully elastic.
		int i;
		for (i = 0; i < cl.subItemsA.size(); i++)
		{
			if (cl.subItemsA.get(i) instanceof IMass)
			{
				cor *= ((IMass)cl.subItemsA.get(i)).GetElasticity();
			}
		}
		for (i = 0; i < cl.subItemsB.size(); i++)
		{
			if (cl.subItemsB.get(i) instanceof IMass)
			{
				cor *= ((IMass)cl.subItemsB.get(i)).GetElasticity();
			}
		}
		
		NotifyListenersBefore(A, B, cl.point, cl.normal, cl.subItemsA, cl.subItemsB);
		
		// IMoveable is tested before IStatic, so an object implementing both is handled as
		// moveable. A moveable A against a static B matches no branch and gets no response, so
		// force stays 0.
		float force = 0;
		if (A instanceof IMoveable)
		{
			if (B instanceof IMoveable)
			{
				force = HandleCollisionInternal((IMoveable)A, (IMoveable)B, cl.point, cl.normal, cor);
			}
			else if (B instanceof ISwingable)
			{
				force = HandleCollisionInternal((IMoveable)A, (ISwingable)B, cl.point, cl.normal, cor);
			}
		}
		else if (A instanceof IStatic)
		{
			if (B instanceof IMoveable)
			{
				force = HandleCollisionInternal((IStatic)A, (IMoveable)B, cl.point, cl.normal, cor);
			}
			else if (B instanceof ISwingable)
			{
				force = HandleCollisionInternal((IStatic)A, (ISwingable)B, cl.point, cl.normal, cor);
			}
		}
		else if (A instanceof ISwingable)
		{
			if (B instanceof IMoveable)
			{
				force = HandleCollisionInternal((IMoveable)B, (ISwingable)A, cl.point, cl.normal, cor);
			}
			else if (B instanceof ISwingable)
			{
				force = HandleCollisionInternal((ISwingable)A, (ISwingable)B, cl.point, cl.normal, cor);
			}
		}
		
		NotifyListenersAfter(A, B, cl.point, cl.normal, force, cl.subItemsA, cl.subItemsB, cl.allCollisionPoints);
	}

	// Implementations of collision handling using physics equations
	private static float HandleCollisionInternal(IMoveable A, IMoveable B, Vertex point, Vector normal, float coefOfRestitution)
	{
		// This computes the impulse j = -(1+e)(vAB·n) / (n·n(1/mA+1/mB) + (rA⊥·n)²/IA +
		// (rB⊥·n)²/IB), where the velocities are the full velocities at the contact point.
		Vector velAP = VectorFactory.NewVector(A.GetVelocity());
		velAP.Add(A.GetRotationalVelocity(point));
		Vector velBP = VectorFactory.NewVector(B.GetVelocity());
		velBP.Add(B.GetRotationalVelocity(point));
		Vector velAB = VectorFactory.NewVector(velAP.x - velBP.x, velAP.y - velBP.y);
		
		// force of impact (common to both objects)
		float j = 0f;
		
		// If A's point velocity runs against the normal and B's runs along it, the pair is already
		// separating and j stays 0. If either velocity is degenerate, the impulse is always
		// computed.
		if (!(velAP.IsDegenerate() || velBP.IsDegenerate()) && velAP.Dot(normal) < -1e-5f && velBP.Dot(normal) > 1e-5f)
		{
			// then objects are already moving AWAY from each other, so do nothing
		}
		else
		{
			// top
			float q = 1 + coefOfRestitution;
			// With the normal pointing from A toward B, as GetCollisionLocation builds it for two
			// circles, an approaching pair has vAB·n > 0. j then comes out negative, pushing A
			// along -n and B along +n.
			q *= -1;
			float scaledX = q * velAB.x;
			float scaledY = q * velAB.y;
			Vector vect = VectorFactory.NewVector(scaledX, scaledY);
			float numerator = vect.Dot(normal);

			// bottom, part 1
			float invMass = ((1f / A.Mass()) + (1f / B.Mass()));
			// normal·nMass equals |n|²(1/mA+1/mB), which is just the summed inverse masses for a
			// unit normal. Mass and MomentOfInertia are float divisors, so a zero gives Infinity
			// or NaN rather than an exception.
			float f = normal.x * invMass;
			invMass *= normal.y;
			Vector nMass = VectorFactory.NewVector(f, invMass);

			// bottom, part 2 (now there are two sections here, for A and B respectively)
			// First, A
			Vector rAPPerp = VectorFactory.NewVector((point.y - A.Centroid().y) * -1, point.x - A.Centroid().x);
			// r⊥ is the centroid-to-point offset rotated by +90°. Its dot with n is the lever arm
			// that turns an impulse into spin.
			float denomA = rAPPerp.Dot(normal);
			denomA *= denomA;
			denomA /= A.MomentOfInertia();

			// Now, B
			Vector rBPPerp = VectorFactory.NewVector((point.y - B.Centroid().y) * -1, point.x - B.Centroid().x);
			float denomB = rBPPerp.Dot(normal);
			denomB *= denomB;
			denomB /= B.MomentOfInertia();

			// Finish off denominator
			denomA += normal.Dot(nMass);
			// Worked case: both masses 1, contact on the line through both centroids (lever terms
			// 0), e = 1 and vAB·n = 2. The numerator is -4 and the denominator is 2, so j = -2 and
			// the two velocities along n are exchanged.
			float denominator = denomB + denomA;

			// Calculate 'j'
			j = numerator / denominator;
			
			// Calculate changes in velocity
			float joverMa = j / A.Mass();
			float f1 = normal.x * joverMa;
			joverMa *= normal.y;
			Vector deltaAVelocity = VectorFactory.NewVector(f1, joverMa);
			// B receives the equal and opposite change.
			float joverMb = (j / B.Mass()) * -1;
			f1 = normal.x * joverMb;
			joverMb *= normal.y;
			Vector deltaBVelocity = VectorFactory.NewVector(f1, joverMb);
 
			// Multiply j by normal
			Vector jn = VectorFactory.NewVector(normal.x, normal.y);
			jn.setX(jn.x * j);
			jn.setY(jn.y * j);
 
			// Calculate change in rotation (omega)
			float deltaARotation = rAPPerp.Dot(jn) / A.MomentOfInertia();
			float deltaBRotation = (rBPPerp.Dot(jn) / B.MomentOfInertia()) * -1;
 
			// Apply changes
			A.SetVelocity(A.GetVelocity().x + deltaAVelocity.x, A.GetVelocity().y + deltaAVelocity.y);
			deltaARotation += A.GetRotation();
			A.SetRotation(deltaARotation);
			
			B.SetVelocity(B.GetVelocity().x + deltaBVelocity.x, B.GetVelocity().y + deltaBVelocity.y);
			B.SetRotation(B.GetRotation() + deltaBRotation); 
		}
		
		// The raw impulse is returned and passed to listeners as the force. It is 0 when the pair
		// is separating.
		return j;
	}
	
	/**
	 * The static side has infinite mass, so only B's terms appear. There is no separating test
	 * here, and an impulse is computed on every call.
	 */
	private static float HandleCollisionInternal(IStatic A, IMoveable B, Vertex point, Vector normal, float coefOfRestitution)
	{
		Vector velBP = VectorFactory.NewVector(B.GetVelocity());
		velBP.Add(B.GetRotationalVelocity(point));
		
		// multiply by -1; B colliding with static is exactly like
		// two objects traveling at the opposite velocities, with one being still
 		velBP.Reverse();
		
		// top
		float q = 1 + coefOfRestitution;
		q *= -1;
		float scaledX = q * velBP.x;
		float scaledY = q * velBP.y;
		Vector vect = VectorFactory.NewVector(scaledX, scaledY);
		float numerator = vect.Dot(normal);

		// bottom, part 1
		float invMass = (1f / B.Mass());
		float f = normal.x * invMass;
		invMass = normal.y * invMass;
		Vector nMass = VectorFactory.NewVector(f, invMass);

		// bottom, part 2 (only B can respond)
		Vector rBPPerp = VectorFactory.NewVector((point.y - B.Centroid().y) * -1, point.x - B.Centroid().x);
		float denomB = rBPPerp.Dot(normal);
		denomB *= denomB;
		denomB /= B.MomentOfInertia();

		// Finish off denominator
		float denominator = denomB + normal.Dot(nMass);

		// Calculate 'j'
		float j = numerator / denominator;

		// Calculate changes in velocity
		float joverMb = (j / B.Mass()) * -1;
		f = normal.x * joverMb;
		joverMb *= normal.y;
		Vector deltaBVelocity = VectorFactory.NewVector(f, joverMb);
 
		// Multiply j by normal
		Vector jn = VectorFactory.NewVector(normal.x, normal.y);
		jn.setX(jn.x * j);
		// j is reused here as scratch for the y component. deltaBVelocity was already computed
		// from the unscaled j.
		j *= jn.y;
		jn.setY(j);
 
		// Calculate change in rotation (omega)
		float deltaBRotation = (rBPPerp.Dot(jn) / B.MomentOfInertia()) * -1;
 
		// Apply changes
		B.SetVelocity(B.GetVelocity().x + deltaBVelocity.x, B.GetVelocity().y + deltaBVelocity.y);
		B.SetRotation(B.GetRotation() + deltaBRotation);
		
		// The value returned is |Δv|·m + |Δω|·I, not j, so listeners get a different measure from
		// the one the moveable pair returns.
		float linearVelocityEnergy = deltaBVelocity.Length()* B.Mass();
		float angularVelocityEnergy = Math.abs(deltaBRotation) * B.MomentOfInertia();
		
		return linearVelocityEnergy + angularVelocityEnergy;
	}
	
	/**
	 * For example, a rotation of 0.2 with a restitution of 0.5 becomes -0.1, and the value
	 * returned is 0.1·I.
	 */
	private static float HandleCollisionInternal(IStatic A, ISwingable B, Vertex point, Vector normal, float coefOfRestitution)
	{
		// A is static; cannot respond.
		
		// For B, just reverse the direction of rotation
 		B.SetRotation(B.GetRotation() * -1 * coefOfRestitution);
		return Math.abs(B.GetRotation() * B.MomentOfInertia());
	}
	
	private static float HandleCollisionInternal(IMoveable A, ISwingable B, Vertex point, Vector normal, float coefOfRestitution)
	{
		// B a swingable
		// A can only respond (albeit, with other, unmovable objects)
		Vector velAP = VectorFactory.NewVector(A.GetVelocity());
		velAP.Add(A.GetRotationalVelocity(point));
		// The swingable's contact velocity comes only from its rotation. Its denominator term has
		// inertia but no inverse mass, because it does not translate.
		Vector velBP = VectorFactory.NewVector(B.GetRotationalVelocity(point));
		Vector velAB = VectorFactory.NewVector(velAP.x - velBP.x, velAP.y - velBP.y);
		
		// top
		float q = (1f + coefOfRestitution) * -1;
		float scaledX = q * velAB.x;
		float scaledY = q * velAB.y;
		Vector vect = VectorFactory.NewVector(scaledX, scaledY);
		float numerator = vect.Dot(normal);

		// bottom, part 1
		float invMass = (1f / A.Mass());
		float f = normal.x * invMass;
		invMass = normal.y * invMass;
		Vector nMass = VectorFactory.NewVector(f, invMass);

		// bottom, part 2 (now there are two sections here, for A and B respectively)
		// First, A
		Vector rAPPerp = VectorFactory.NewVector(point.x - A.Centroid().x, point.y - A.Centroid().y).Normal();
		float denomA = rAPPerp.Dot(normal);
		denomA *= denomA;
		denomA /= A.MomentOfInertia();

		// Now, B
		Vector rBPPerp = VectorFactory.NewVector(point.x - B.Centroid().x, point.y - B.Centroid().y).Normal();
		float denomB = rBPPerp.Dot(normal);
		denomB *= denomB;
		denomB /= B.MomentOfInertia();

		// Finish off denominator
		denomA += normal.Dot(nMass);
		float denominator = denomB + denomA;

		// Calculate 'j'
		float j = numerator / denominator;
		
		// Calculate changes in velocity
		float joverMa = j / A.Mass();
		float f1 = normal.x * joverMa;
		joverMa = normal.y * joverMa;
		Vector deltaAVelocity = VectorFactory.NewVector(f1, joverMa);
 
		// Multiply j by normal
		Vector jn = VectorFactory.NewVector(normal.x, normal.y);
		jn.setX(jn.x * j);
		// The same scratch reuse of j applies: deltaAVelocity was already taken from the unscaled
		// value.
		j *= jn.y;
		jn.setY(j);
	 
		// Calculate change in rotation (omega)
		float deltaARotation = rAPPerp.Dot(jn) / A.MomentOfInertia();
		float deltaBRotation = (rBPPerp.Dot(jn) / B.MomentOfInertia()) * -1;
 
		// Apply changes
		A.SetVelocity(A.GetVelocity().x + deltaAVelocity.x, A.GetVelocity().y + deltaAVelocity.y);
		A.SetRotation(A.GetRotation() + deltaARotation);
		deltaBRotation += B.GetRotation();
		B.SetRotation(deltaBRotation);
		
		float linearVelocityEnergy = deltaAVelocity.Length() * A.Mass();
		float angularVelocityEnergy = Math.abs(deltaARotation) * A.MomentOfInertia();
		
		return linearVelocityEnergy + angularVelocityEnergy;
	}
	
	/**
	 * This treats force as the velocity of a body hitting the moveable, with a mass equal to
	 * |force| and full restitution (q = -2). For force (3,4), the normal is (-0.6,-0.8) and the
	 * extra inverse-mass term is 1/5.
	 */
	public static void Impulse(IMoveable moveable, Vertex point, Vector force)
	{
		// A zero force would leave nothing to normalize below, so the call does nothing.
		if (force.IsDegenerate())
		{
			return;
		}
		
		Vector velAP = VectorFactory.NewVector(moveable.GetVelocity());
		velAP.Add(moveable.GetRotationalVelocity(point));
		Vector velAB = VectorFactory.NewVector(velAP.x - force.x, velAP.y - force.y);
	
		Vector normal = VectorFactory.NewVector(force.x, force.y);
		normal.Reverse();
		normal.Normalize();
	
		// top
		float q = -2;
		float scaledX = q * velAB.x;
		float scaledY = q * velAB.y;
		Vector vect = VectorFactory.NewVector(scaledX, scaledY);
		float numerator = vect.Dot(normal);
	
		// bottom, part 1
		float f = 1f / moveable.Mass();
		float invMass = (1f / force.Length()) + f;
		f = normal.x * invMass;
		invMass = normal.y * invMass;
		Vector nMass = VectorFactory.NewVector(f, invMass);
	
		// bottom, part 2 (only the moveable responds)
		Vector rAPPerp = VectorFactory.NewVector((point.y - moveable.Centroid().y) * -1, point.x - moveable.Centroid().x);
		float denomB = rAPPerp.Dot(normal);
		denomB *= denomB;
		denomB /= moveable.MomentOfInertia();
	
		// Finish off denominator
		float denominator = denomB + normal.Dot(nMass);
	
		// Calculate 'j'
		float j = numerator / denominator;
	
		// Calculate changes in velocity
		float joverMa = j / moveable.Mass();
		float f2 = normal.x * joverMa;
		joverMa = normal.y * joverMa;
		Vector deltaAVelocity = VectorFactory.NewVector(f2, joverMa);
	
		// Multiply j by normal
		Vector jn = VectorFactory.NewVector(normal.x, normal.y);
		jn.setX(jn.x * j);
		j *= jn.y;
		jn.setY(j);
	
		// Calculate change in rotation (omega)
		float deltaARotation = rAPPerp.Dot(jn) / moveable.MomentOfInertia();
	
		// Apply changes
		moveable.SetVelocity(moveable.GetVelocity().x + deltaAVelocity.x, moveable.GetVelocity().y + deltaAVelocity.y);
		deltaARotation += moveable.GetRotation();
		moveable.SetRotation(deltaARotation);
	}

	private static float HandleCollisionInternal(ISwingable A, ISwingable B, Vertex point, Vector normal, float coefOfRestitution)
	{
		throw new UnsupportedOperationException("Not implemented yet");
	}

	// Roll both objects back; if they are in contact there, step them and respond to the collision.
	public static void ResolveIntersection(IDynamic A, IDynamic B, float rollback, float step)
	{
		// Both objects are first moved back by rollback. Only if they touch there are they moved
		// by step as well and given a response; otherwise they stay at the rolled-back position.
		A.Revert(rollback);
		B.Revert(rollback);
		CollisionLocation cl = GetCollisionLocation(A, B);
		if (cl != null)
		{
			A.Revert(step);
			B.Revert(step);
			HandleCollision(A, B, cl);
		}
	}
	
	// Roll the dynamic object back; if it is in contact there, step it and respond to the collision.
	public static void ResolveIntersection(IStatic A, IDynamic B, float rollback, float step)
	{
		// Only the dynamic side is reverted.
		B.Revert(rollback);
		CollisionLocation cl = GetCollisionLocation(A, B);
		if (cl != null)
		{
			B.Revert(step);
			HandleCollision(A, B, cl);
		}
	}

	// Dispatch to the collision time calculation for the concrete dynamic types
	private static CollisionTime GetCollisionTime(IDynamic A, IDynamic B)
	{
		// For a swingable A and a moveable B the arguments are swapped, so the returned
		// CollisionTime has the moveable as cd.A. Any other combination of types returns null.
		if (A instanceof IMoveable)
		{
			if (B instanceof IMoveable)
			{
				return GetCollisionTime((IMoveable)A, (IMoveable)B);
			}
			if (B instanceof ISwingable)
			{
				return GetCollisionTime((IMoveable)A, (ISwingable)B);
			}
		}
		if (A instanceof ISwingable)
		{
			if (B instanceof IMoveable)
			{
				return GetCollisionTime((IMoveable)B, (ISwingable)A);
			}
			if (B instanceof ISwingable)
			{
				return GetCollisionTime((ISwingable)A, (ISwingable)B);
			}
		}
		return null;
	}
	
	private static CollisionTime GetCollisionTime(IStatic A, IDynamic B)
	{
		if (B instanceof IMoveable)
		{
			return GetCollisionTime(A, (IMoveable)B);
		}
		else if (B instanceof ISwingable)
		{
			return GetCollisionTime(A, (ISwingable)B);
		}
		return null;
	}

	// Uses a bisection method to find the contact time of two colliding objects.
	// The objects are reverted by "rate", and whenever the colliding state changes
	// the direction of "rate" is flipped. "rate" is halved until the remaining
	// relative velocity and rotations are small enough, at which point the
	// contact time is considered accurate enough.
	private static CollisionTime GetCollisionTime(IMoveable A, IMoveable B)
	{
		// see if colliding
		if (IsColliding(A, B))
		{
			// get velocity
			Vector deltaA, deltaB;
			// This is bisection on time. For a relative speed of 2 (squared 4), the first three
			// passes halve the rate before each step, giving steps of 0.5, 0.25 and 0.125. The
			// squared speed falls 4 to 1 to 0.25 to 0.0625, and the rollback reaches 0.875.
			deltaA = A.GetVelocity();
			deltaB = B.GetVelocity();
			Vector deltaAB = VectorFactory.NewVector(deltaB.x - deltaA.x, deltaB.y - deltaA.y);
			float relVelSquared = deltaAB.LengthSquared();
			
			// get rotation
			float ARotationDelta = A.GetRotation();
			float BRotationDelta = B.GetRotation();
			
			boolean interpenetrating = true;
			float rollback = 0f, rate = 1f;
			
			// loop until velocity and acceleration parameters are satisfied
			int loopCheck = 0;
			// The loop exits only while the objects still overlap and all of the scaled speeds are
			// under their limits. It therefore always ends at an overlapping position.
			while (!interpenetrating || relVelSquared > MAX_INTERSECTION_RELATIVE_VELOCITY || Math.abs(ARotationDelta) > MAX_INTERSECTION_ROTATION || Math.abs(BRotationDelta) > MAX_INTERSECTION_ROTATION)
			{
				// A pair that never settles within MAX_LOOPS passes gets no CollisionTime, and
				// both objects are recorded in sErrorItems.
				if (++loopCheck >= MAX_LOOPS)
				{
					sErrorItems.add(A);
					sErrorItems.add(B);
					return null;
				}
				
				// test to see if the rate's too big, if so, lower and test again
				// also, if rate's too big from the last run, lower it
				if (relVelSquared > MAX_INTERSECTION_RELATIVE_VELOCITY || Math.abs(ARotationDelta) > MAX_INTERSECTION_ROTATION || Math.abs(BRotationDelta) > MAX_INTERSECTION_ROTATION)
				{
					// Halving both velocities quarters the squared relative speed, which keeps
					// relVelSquared in step with the halved rate.
					deltaA.Halve();
					deltaB.Halve();
					rate /= 2f;
					deltaAB.x = deltaB.x - deltaA.x;
					deltaAB.y = deltaB.y - deltaA.y;
					relVelSquared = deltaAB.LengthSquared();
					
					ARotationDelta /= 2f;
					BRotationDelta /= 2f;
				}
				
				rollback += rate;
				A.Revert(rate);
				B.Revert(rate);
				
				boolean colliding = IsColliding(A, B);
				
				// if the colliding state changed, reverse the rate modifier
				if (colliding != interpenetrating)
				{
					// When the overlap state changes, the search reverses direction. A negative
					// rate moves the objects forward again in time.
					rate *= -1f;
					interpenetrating = colliding;
				}
			}
			
			// bust it all the way back
			// This undoes the accumulated rollback so that finding the time of impact has no net
			// effect on position. It relies on Revert(-x) cancelling Revert(x).
			A.Revert(-1f * rollback);
			B.Revert(-1f * rollback);
			
			// and since we're here...
			CollisionTime cd = CollisionTimeFactory.NewCollisionTime();
			cd.A = A;
			cd.B = B;
			cd.rollback = rollback;
			// step is the rate left over after the last pass, and its sign may have been flipped
			// in that pass.
			cd.step = rate;
			
			return cd;
		}
		
		return null;
	}
	
	private static CollisionTime GetCollisionTime(IMoveable A, ISwingable B)
	{
		// see if colliding
		if (IsColliding(A, B))
		{
			// get velocity
			Vector deltaA;
			deltaA = A.GetVelocity();
			// B's linear motion plays no part here, so the relative velocity is A's velocity
			// reversed. B affects the loop only through its rotation.
			Vector deltaAB = VectorFactory.NewVector(deltaA.x * -1, deltaA.y * -1);
			float relVelSquared = deltaAB.LengthSquared();
			
			// get rotation
			float ARotationDelta = A.GetRotation();
			float BRotationDelta = B.GetRotation();
			
			boolean interpenetrating = true;
			float rollback = 0f, rate = 1f;
			
			// loop until velocity and acceleration parameters are satisfied
			int loopCheck = 0;
			while (!interpenetrating || relVelSquared > MAX_INTERSECTION_RELATIVE_VELOCITY || Math.abs(ARotationDelta) > MAX_INTERSECTION_ROTATION || Math.abs(BRotationDelta) > MAX_INTERSECTION_ROTATION)
			{
				if (++loopCheck >= MAX_LOOPS)
				{
					sErrorItems.add(A);
					sErrorItems.add(B);
					return null;
				}
				
				// test to see if the rate's too big, if so, lower and test again
				// also, if rate's too big from the last run, lower it
				if (relVelSquared > MAX_INTERSECTION_RELATIVE_VELOCITY || Math.abs(ARotationDelta) > MAX_INTERSECTION_ROTATION || Math.abs(BRotationDelta) > MAX_INTERSECTION_ROTATION)
				{
					deltaA.Halve();
					rate /= 2f;
					deltaAB.x = deltaA.x * -1f;
					deltaAB.y = deltaA.y * -1f;
					relVelSquared = deltaAB.LengthSquared();
					
					ARotationDelta /= 2f;
					BRotationDelta /= 2f;
				}

				rollback += rate;
				A.Revert(rate);
				B.Revert(rate);
				boolean colliding = IsColliding(A, B);
				if (colliding != interpenetrating)
				{
					rate *= -1f;
					interpenetrating = colliding;
				}
			}
			
			// bust it all the way back
			A.Revert(-1f * rollback);
			B.Revert(-1f * rollback);
			
			// and since we're here...
			CollisionTime cd = CollisionTimeFactory.NewCollisionTime();
			cd.A = A;
			cd.B = B;
			cd.rollback = rollback;
			cd.step = rate;
			
			return cd;			
		}
		
		return null;
	}
	
	private static CollisionTime GetCollisionTime(ISwingable A, ISwingable B)
	{
		// Only the two rotations bound this search, since neither object has a linear velocity
		// here.
		if (IsColliding(A, B))
		{
			// get rotation
			float ARotationDelta = A.GetRotation();
			float BRotationDelta = B.GetRotation();
			
			boolean interpenetrating = true;
			float rollback = 0f, rate = 1f;
			
			// loop until rotation parameters are satisfied
			while (!interpenetrating || Math.abs(ARotationDelta) > MAX_INTERSECTION_ROTATION || Math.abs(BRotationDelta) > MAX_INTERSECTION_ROTATION)
			{
				if (Math.abs(ARotationDelta) > MAX_INTERSECTION_ROTATION || Math.abs(BRotationDelta) > MAX_INTERSECTION_ROTATION)
				{
					rate /= 2f;
					ARotationDelta /= 2f;
					BRotationDelta /= 2f;
				}

				rollback += rate;
				A.Revert(rate);
				B.Revert(rate);
				boolean colliding = IsColliding(A, B);

				if (colliding != interpenetrating)
				{
					interpenetrating = colliding;
					rate *= -1f;
				}
			}
			
			// bust it all the way back
			A.Revert(-1f * rollback);
			B.Revert(-1f * rollback);
			
			// and since we're here...
			CollisionTime cd = CollisionTimeFactory.NewCollisionTime();
			cd.A = A;
			cd.B = B;
			cd.rollback = rollback;
			cd.step = rate;
			
			return cd;			
		}
		return null;
	}
	
	private static CollisionTime GetCollisionTime(IStatic A, IMoveable B)
	{
		// see if colliding
		if (IsColliding(A, B))
		{
			// get velocity
			Vector deltaB;
			// Only B moves and is reverted; the static A stays where it is.
			deltaB = B.GetVelocity();
			float relVelSquared = deltaB.LengthSquared();
			
			// get rotation
			float BRotationDelta = B.GetRotation();
			
			boolean interpenetrating = true;
			int loopCheck = 0;
			float rollback = 0f, rate = 1f;
			// loop until velocity and acceleration parameters are satisfied
			while (!interpenetrating || relVelSquared > MAX_INTERSECTION_RELATIVE_VELOCITY || Math.abs(BRotationDelta) > MAX_INTERSECTION_ROTATION)
			{
				if (++loopCheck >= MAX_LOOPS)
				{
					sErrorItems.add(B);
					return null;
				}

				// test to see if the rate's too big, if so, lower and test again
				// also, if rate's too big from the last run, lower it
				if (relVelSquared > MAX_INTERSECTION_RELATIVE_VELOCITY || Math.abs(BRotationDelta) > MAX_INTERSECTION_ROTATION)
				{
					deltaB.Halve();
					rate /= 2f;
					relVelSquared = deltaB.LengthSquared();
					BRotationDelta /= 2f;
				}

				rollback += rate;
				B.Revert(rate);
				boolean colliding = IsColliding(A, B);
				if (colliding != interpenetrating)
				{
					interpenetrating = colliding;
					rate *= -1f;
				}
			}
			
			// bust it all the way back
			B.Revert(-1f * rollback);
			
			// and since we're here...
			CollisionTime cd = CollisionTimeFactory.NewCollisionTime();
			cd.A = A;
			cd.B = B;
			cd.rollback = rollback;
			cd.step = rate;
			
			return cd;			
		}
		
		return null;
	}
	
	/**
	 * Only B's rotation bounds this search, and only B is reverted.
	 */
	private static CollisionTime GetCollisionTime(IStatic A, ISwingable B)
	{
		// see if colliding
		if (IsColliding(A, B))
		{
			// get rotation
			float BRotationDelta = B.GetRotation();
			
			boolean interpenetrating = true;
			// loop until rotation parameters are satisfied
			float rollback = 0f, rate = 1f;
			while (!interpenetrating || Math.abs(BRotationDelta) > MAX_INTERSECTION_ROTATION)
			{
				if (Math.abs(BRotationDelta) > MAX_INTERSECTION_ROTATION)
				{
					rate /= 2f;
					BRotationDelta /= 2f;
				}
	
				rollback += rate;
				B.Revert(rate);
				boolean colliding = IsColliding(A, B);
				if (colliding != interpenetrating)
				{
					interpenetrating = colliding;
					rate *= -1f;
				}
			}
			
			// bust it all the way back
			B.Revert(-1f * rollback);
			
			// and since we're here...
			CollisionTime cd = CollisionTimeFactory.NewCollisionTime();
			cd.A = A;
			cd.B = B;
			cd.rollback = rollback;
			cd.step = rate;
			
			return cd;
		}

		return null;
	}
	
	// Get the collision locations. Returns null if collision does not occur.
	public static CollisionLocation GetCollisionLocation(IStatic A, IDynamic B)
	{
		return GetCollisionLocation((ITwoDimensional)A, (ITwoDimensional)B);
	}
	
	private static CollisionLocation GetCollisionLocation(IDynamic A, IDynamic B)
	{
		return GetCollisionLocation((ITwoDimensional)A, (ITwoDimensional)B);
	}
	
	// Get top level collision locations
	public static CollisionLocation GetCollisionLocation(ITwoDimensional A, ITwoDimensional B)
	{
		// An object never collides with itself.
		if (A == null || B == null || A == B)
		{
			return null;
		}
		
		// if either object is a composite, then get its results individually
		if (A.IsComposite() && A.Bounds().intersects(B.Bounds()))
		{
			// A composite's leaf children that collide are combined into one location. A is split
			// first, and a composite B inside is split on the recursive call.
			ArrayList <CollisionLocation> collisions = CollisionLocationArrayFactory.NewCollisionLocationArray();
			for (int i = 0; i < A.Children().size(); i++)
			{
				if (IsColliding(A.Children().get(i), B))
				{
					CollisionLocation cl = GetCollisionLocation(A.Children().get(i), B);
					if (null != cl)
					{
						collisions.add(cl);
					}
				}
			}
			if (collisions.size() > 0)
			{
				return CombineCollisionLocations(collisions);
			}
			else
			{
				return null;
			}
		}
		else if (B.IsComposite() && B.Bounds().intersects(A.Bounds()))
		{
			// A is not composite here, so only B's children are walked.
			ArrayList <CollisionLocation> collisions = CollisionLocationArrayFactory.NewCollisionLocationArray();
			for (int i = 0; i < B.Children().size(); i++)
			{
				if (IsColliding(A, B.Children().get(i)))
				{
					CollisionLocation cl = GetCollisionLocation(A, B.Children().get(i));
					if (null != cl)
					{
						collisions.add(cl);
					}
				}
			}
			if (collisions.size() > 0)
			{
				return CombineCollisionLocations(collisions);
			}
			else
			{
				return null;
			}
		}
		
		// find collision type
		CollisionLocation cd = null;
		// Two particles never collide. Any type pair that matches no branch leaves cd null.
		if (A instanceof IParticle)
		{
			if (B instanceof IParticle)
			{
				return null;
			}
			else if (B instanceof ICircle)
			{
				cd = GetCollisionLocation((IParticle)A, (ICircle)B);
			}
			else if (B instanceof IPolygon)
			{
				cd = GetCollisionLocation((IParticle)A, (IPolygon)B);
			}
		}
		else if (A instanceof ICircle)
		{
			if (B instanceof IParticle)
			{
				// The helpers take the particle or circle first. When the arguments are swapped,
				// the normal is reversed so it stays relative to A and B as passed.
				cd = GetCollisionLocation((IParticle)B, (ICircle)A);
				if (cd != null)
				{
					cd.normal.Reverse();
				}
				else
				{
					return null;
				}
			}
			else if (B instanceof ICircle)
			{
				cd = GetCollisionLocation((ICircle)A, (ICircle)B);
			}
			else if (B instanceof IPolygon)
			{
				cd = GetCollisionLocation((ICircle)A, (IPolygon)B);
			}
		}
		else if (A instanceof IPolygon)
		{
			if (B instanceof IParticle)
			{
				cd = GetCollisionLocation((IParticle)B, (IPolygon)A);
				if (cd != null)
				{
					cd.normal.Reverse();
				}
				else
				{
					return null;
				}
			}
			else if (B instanceof ICircle)
			{
				cd = GetCollisionLocation((ICircle)B, (IPolygon)A);
				if (cd != null)
				{
					cd.normal.Reverse();
				}
				else
				{
					return null;
				}
			}
			else if (B instanceof IPolygon)
			{
				cd = GetCollisionLocation((IPolygon)A, (IPolygon)B);
			}
		}
		
		if (cd != null)
		{
			// Sub-items are recorded only at leaf level. A composite's result lists its colliding
			// children, not the composite itself.
			cd.subItemsA.add(A);
			cd.subItemsB.add(B);
		}
		else
		{
			cd = null;
		}
		
		return cd;
	}
	
	/**
	 * The point is the mean of the points and the normal is the normalized sum of the normals. For
	 * example, points (0,0) and (2,0) give (1,0), and normals (1,0) and (0,1) give about
	 * (0.707,0.707). Callers pass a non-empty list.
	 */
	private static CollisionLocation CombineCollisionLocations(ArrayList <CollisionLocation> collisions)
	{
		CollisionLocation answer = CollisionLocationFactory.NewCollisionLocation();
		answer.normal = VectorFactory.NewVector();
		answer.point = VertexFactory.NewVertex();
		CollisionLocation col;
		for (int i = 0; i < collisions.size(); i++)
		{
			col = collisions.get(i);
			answer.normal.x += col.normal.x;
			answer.normal.y += col.normal.y;
			answer.point.x += col.point.x;
			answer.point.y += col.point.y;
			int j;
			for (j = 0; j < col.subItemsA.size(); j++)
			{
				// Sub-items are deduplicated, because two children can report the same item.
				if (!answer.subItemsA.contains(col.subItemsA.get(j)))
				{
					answer.subItemsA.add(col.subItemsA.get(j));
				}
			}
			for (j = 0; j < col.subItemsB.size(); j++)
			{
				if (!answer.subItemsB.contains(col.subItemsB.get(j)))
				{
					answer.subItemsB.add(col.subItemsB.get(j));
				}
			}
		}
		answer.point.x /= (float)collisions.size();
		answer.point.y /= (float)collisions.size();
		answer.normal.Normalize();
		
		// always calculate point array now
		for (int i = 0; i < collisions.size(); i++)
		{
			// Only each child's single point is collected here, not the child's own point list.
			answer.allCollisionPoints.add(collisions.get(i).point);
		}

		return answer;
	}
	
	private static CollisionLocation GetCollisionLocation(IParticle P, ICircle C)
	{
		Vector vect = VectorFactory.NewVector(C.GetPosition(), P.GetPosition());
		CollisionLocation cl;
		// A particle exactly on the rim counts as colliding. The normal runs from the particle
		// toward the circle centre.
		if (C.GetRadius() * C.GetRadius() < vect.LengthSquared())
		{
			cl = null;
		}
		else
		{
			cl = CollisionLocationFactory.NewCollisionLocation();
			vect.Normalize();
			cl.normal = vect;
			// The point is on the rim facing the particle.
			cl.point = VertexFactory.NewVertex(C.GetXPos() - (vect.x * C.GetRadius()), C.GetYPos() - vect.y * C.GetRadius());
		}
		
		return cl;
	}
	
	private static CollisionLocation GetCollisionLocation(IParticle P, IPolygon G)
	{
		// point inside polygon? if so, which line segment is closest
		if (G.Contains(P.GetXPos(), P.GetYPos()))
		{
			// find closest line segment
			float minDistance = MathHelper.PointLineSegDistanceSquared(G.GetPoint(0), G.GetPoint(1), P.GetPosition());
			// The first edge, 0 to 1, seeds the search. The loop then covers the remaining edges,
			// including the closing edge back to 0, so at least two points are needed.
			int minStart = 0, minEnd = 1;
			for (int i = 1; i < G.GetPointCount(); i++)
			{
				int start = i;
				int end = i + 1;
				if (end == G.GetPointCount())
				{
					end = 0;
				}
				float dist = MathHelper.PointLineSegDistanceSquared(G.GetPoint(start), G.GetPoint(end), P.GetPosition());
				if (dist < minDistance)
				{
					minDistance = dist;
					minStart = start;
					minEnd = end;
				}
			}
			
			// results
			CollisionLocation cl = CollisionLocationFactory.NewCollisionLocation();
			cl.point = P.GetPosition();
			// The contact edge runs from minStart to minEnd, and the normal is that edge turned by
			// RotateToNormal.
			cl.normal = VectorFactory.NewVector(G.GetPoint(minEnd), G.GetPoint(minStart));
			cl.normal.RotateToNormal();
			cl.normal.Normalize();
			return cl;
		}
		else
		{
			return null;
		}
	}
	
	private static CollisionLocation GetCollisionLocation(ICircle A, ICircle B)
	{
		// The normal is B minus A, so it points from A toward B. Touching circles (distance
		// exactly rA+rB) do not collide.
		Vector normal = VectorFactory.NewVector(B.GetPosition(), A.GetPosition());
		CollisionLocation cd;
		if (normal.LengthSquared() < Math.pow(A.GetRadius() + B.GetRadius(), 2))
		{
			normal.Normalize();
			cd = CollisionLocationFactory.NewCollisionLocation();
			// The point is on B's rim facing A.
			cd.point = VertexFactory.NewVertex(B.GetXPos() - normal.x * B.GetRadius(), B.GetYPos() - normal.y * B.GetRadius());
			cd.normal = normal;
		}
		else
		{
			cd = null;
		}

		return cd;
	}
	
	private static CollisionLocation GetCollisionLocation(ICircle C, IPolygon P)
	{
		// is the polygon inside the circle?
		// maybe should return multiple points of contact, but for now it's just one.
		sPointsHere.clear();
		int i, start;
		// This finds the first vertex lying outside the circle.
		for (start = 0; start < P.GetPointCount(); start++)
		{
			if (!C.Contains(P.GetPoint(start)))
			{
				break;
			}
		}
		
		// some quick math to cover the case that they're fully enclosed.
		if (start == P.GetPointCount())
		{
			// Every vertex lies inside the circle, so the line between the two positions is used
			// as the normal.
			System.out.println("Error: Polygon fully enclosed by Circle!");
			CollisionLocation cl = CollisionLocationFactory.NewCollisionLocation();
			cl.point = P.GetPosition();
			cl.normal = VectorFactory.NewVector(P.GetPosition(), C.GetPosition());
			cl.normal.Normalize();
			return cl;
		}
					
		// get all points starting from first point outside circle and then going around
		for (i = start; i < P.GetPointCount(); i++)
		{
			sPointsHere.add(P.GetPoint(i));
		}
		for (i = 0; i < start; i++)
		{
			sPointsHere.add(P.GetPoint(i));
		}
		// The ring starts and ends at a vertex outside the circle, so n vertices give n edges. The
		// boundary then enters and leaves the circle in pairs.
		sPointsHere.add(P.GetPoint(start));

		// from the initial point which is outside of the circle, go around
		// the polygon collecting the intersection points of each line segment
		// with the circle. Every pair of contact points contributes a normal.
		// Use the average of the contact points and of their normals to
		// resolve the collision.
		ArrayList<Vector> collisionNormals = VectorArrayFactory.NewVectorArray();
		ArrayList<Vertex> collisionPoints = VertexArrayFactory.NewVertexArray();
		ArrayList<Vertex> intersectionPoints = VertexArrayFactory.NewVertexArray();
		// between each point and the next of the polygon
		int index, j;
		for (index = 1; index < sPointsHere.size(); index++)
		{
			intersectionPoints.clear();		
			// find the intersection points
			GetLineSegCircleIntersectionPoints(sPointsHere.get(index - 1), sPointsHere.get(index), C.GetPosition(), C.GetRadius(), intersectionPoints);
			// if there's an intersection for the line segment
			for (j = 0; j < intersectionPoints.size(); j++)
			{
				// A tangent edge yields the same point twice, which still makes up a full pair.
				collisionPoints.add(intersectionPoints.get(j));
				// if even number, the last two points form a contact
				if (collisionPoints.size() % 2 == 0)
				{
					// right here, add the normal as well
					Vertex a = collisionPoints.get(collisionPoints.size() -  2);
					Vertex b = collisionPoints.get(collisionPoints.size() - 1);
					Vertex combinedPoint = VertexFactory.NewVertex((a.x + b.x)/2f, (a.y + b.y)/2f);
					// The normal runs from the circle centre toward the midpoint of the chord.
					Vector normal = VectorFactory.NewVector(combinedPoint, C.GetPosition());
					normal.Normalize();
					collisionNormals.add(normal);
				}
			}
		}
		
		// have to do lots of error checks
		if (collisionPoints.size() == collisionNormals.size() * 2)
		{
			// A count of zero means no edge actually crosses the circle.
			if (collisionPoints.size() > 0)
			{
				CollisionLocation cl = CollisionLocationFactory.NewCollisionLocation();
				cl.point = VertexFactory.NewVertex();
				cl.normal = VectorFactory.NewVector();
				for (index = 0; index < collisionPoints.size(); index++)
				{
					Vertex point = collisionPoints.get(index);
					cl.point.x += point.x;
					cl.point.y += point.y;
				}
				for (index = 0; index < collisionNormals.size(); index++)
				{
					Vector norm = collisionNormals.get(index);
					cl.normal.x += norm.x;
					cl.normal.y += norm.y;
				}
				if (Math.abs(cl.normal.x) < 1e-5f && Math.abs(cl.normal.y) < 1e-5f)
				{
					// then normals cancelled each other, so fallback is use the line from
					// the center of mass of the polygon to the center of mass of the circle.
					cl.normal.x = C.GetPosition().x - P.Centroid().x;
					cl.normal.y = C.GetPosition().y - P.Centroid().y;
				}
				cl.point.x /= (float)collisionPoints.size();
				cl.point.y /= (float)collisionPoints.size();
				cl.normal.Normalize();
				
				return cl;
			}
			else
			{
				return null;
			}
		}
		else
		{
			System.out.println("Error: collision point count is not twice collision normal count!");
			
			// just grasp at any straw
			CollisionLocation cl = CollisionLocationFactory.NewCollisionLocation();
			cl.point = VertexFactory.NewVertex();
			cl.normal = VectorFactory.NewVector();
			for (index = 0; index < collisionPoints.size(); index++)
			{
				Vertex point = collisionPoints.get(index);
				cl.point.x += point.x;
				cl.point.y += point.y;
			}
			cl.normal.x = C.GetPosition().x - P.Centroid().x;
			cl.normal.y = C.GetPosition().y - P.Centroid().y;
			cl.point.x /= (float)collisionPoints.size();
			cl.point.y /= (float)collisionPoints.size();
			cl.normal.Normalize();
			return cl;
		}
	}
	
	private static CollisionLocation GetCollisionLocation(IPolygon A, IPolygon B)
	{
		if (A.Bounds().intersects(B.Bounds()))
		{
			CollisionLocation cd;

			// setting up lines for each polygon
			sPointsHere.clear();
			sPointsThere.clear();
			int i;
			// Edges are stored as consecutive start/end pairs, so n vertices give 2n entries,
			// including the closing edge.
			for (i = 1; i < A.GetPointCount(); i++)
			{
				sPointsHere.add(A.GetPoint(i-1));
				sPointsHere.add(A.GetPoint(i));
			}
			sPointsHere.add(A.GetPoint(A.GetPointCount() - 1));
			sPointsHere.add(A.GetPoint(0));
			for (i = 1; i < B.GetPointCount(); i++)
			{
				sPointsThere.add(B.GetPoint(i-1));
				sPointsThere.add(B.GetPoint(i));
			}
			sPointsThere.add(B.GetPoint(B.GetPointCount() - 1));
			sPointsThere.add(B.GetPoint(0));
			
			// now, for each, since they're all colliding, wrap around edges until points
			// outside the other polygon are found
			boolean useDefaultNormal = false;
			// iterations starts at -1, so the break comes only after every edge start has been
			// tested once against the other polygon.
			int iterations = -1;
			while (B.Contains(sPointsHere.get(0)))
			{
				iterations++;
				if (iterations > sPointsHere.size()/2)
				{
					// we've wrapped around completely within B, so
					// use a generic normal
					useDefaultNormal = true;
					break;
				}
				
				Vertex vert1 = sPointsHere.get(0);
				Vertex vert2 = sPointsHere.get(1);
				sPointsHere.remove(0);
				sPointsHere.remove(0);
				sPointsHere.add(vert1);
				sPointsHere.add(vert2);
			}
			
			iterations = -1;
			while (A.Contains(sPointsThere.get(0)))
			{
				iterations++;
				if (iterations > sPointsThere.size()/2)
				{
					// we've wrapped around completely within A, so
					// use a generic normal
					useDefaultNormal = true;
					break;
				}
				
				Vertex vert1 = sPointsThere.get(0);
				Vertex vert2 = sPointsThere.get(1);
				sPointsThere.remove(0);
				sPointsThere.remove(0);
				sPointsThere.add(vert1);
				sPointsThere.add(vert2);
			}
			
			// now actually find the shared points
			ArrayList<Vector>collisionNormals = VectorArrayFactory.NewVectorArray();
			ArrayList<Vertex>collisionPoints = VertexArrayFactory.NewVertexArray();
			int lastALineSeg = -1, lastThereLineSeg = -1;
			Vertex lastIntersectionPoint = null;
			// only find shared point if we're not using diagonal normal
			if (!useDefaultNormal)
			{
				for (int index = 0; index < sPointsHere.size(); index+=2)
				{
					Vertex w = sPointsHere.get(index);
					Vertex x = sPointsHere.get(index + 1);
					for (int j = 0; j < sPointsThere.size(); j+=2)
					{
						Vertex y = sPointsThere.get(j);
						Vertex z = sPointsThere.get(j + 1);
						// A vertex is taken before each edge test and handed back below when there
						// is no hit. VertexFactory is private to this class, so nothing else can
						// take a vertex in between, and stepping its index back reuses exactly
						// this one.
						Vertex vertex = VertexFactory.NewVertex();
						if (MathHelper.GetIntersection(w, x, y, z, vertex))
						{
							collisionPoints.add(vertex);
							
							// if neither segment has an end point inside the other polygon,
							// then something's wrong, just use a diagonal normal
							if (!(A.Contains(z) || A.Contains(y)) && !(B.Contains(w) || B.Contains(x)))
							{
								useDefaultNormal = true;
							}
							// calculate start or end point of shared line segment.
							if (collisionPoints.size() % 2 == 1)
							{
								// Hits alternate: odd-numbered hits open a shared stretch and
								// even-numbered hits close it with one normal.
								lastALineSeg = index;
								lastThereLineSeg = j;
								lastIntersectionPoint = vertex;
							}
							else
							{
								// if both points lie on the same segment, use that segment's normal
								Vector normal;
								// The edge vertices are taken in the reverse order on B's side, so
								// B's edge normal faces the same way as A's.
								if (lastALineSeg == index)
								{
									Vertex vert2 = sPointsHere.get(index + 1);
									Vertex vert1 = sPointsHere.get(index);
									normal = VectorFactory.NewVector(vert1, vert2);
									normal.RotateToNormal();
								}
								else if (lastThereLineSeg == j)
								{
									Vertex vert2 = sPointsThere.get(j);
									Vertex vert1 = sPointsThere.get(j+1);
									normal = VectorFactory.NewVector(vert1, vert2);
									normal.RotateToNormal();
								}
								else
								{
									// construct diagonal line
									normal = VectorFactory.NewVector(lastIntersectionPoint, vertex);
									normal.RotateToNormal();
								}
								normal.Normalize();
								collisionNormals.add(normal);
							}
						}
						else
						{
							// return this vertex to the factory
							VertexFactory.ReturnVertex(vertex);
						}
					}
				}
			}
			
			// ...If there's an odd number of shared points, it's bogus, and we just use a diagonal normal between the two objects
			// have to do lots of error checks
			if (useDefaultNormal || collisionPoints.size() != collisionNormals.size() * 2)
			{
				// The fallback normal runs from B's centroid toward A's.
				System.out.println("Error: collision point count is not twice collision normal count!");
				
				// just grasp at any straw
				cd = CollisionLocationFactory.NewCollisionLocation();
				cd.point = VertexFactory.NewVertex();
				cd.normal = VectorFactory.NewVector();
				// With one polygon wholly inside the other no edges cross, so a centroid inside
				// both stands in for the contact.
				if (collisionPoints.isEmpty())
				{
					collisionPoints.add(VertexFactory.NewVertex(B.Contains(A.Centroid()) ? A.Centroid() : B.Centroid()));
				}
				for (int index = 0; index < collisionPoints.size(); index++)
				{
					Vertex point = collisionPoints.get(index);
					cd.point.x += point.x;
					cd.point.y += point.y;
					cd.allCollisionPoints.add(point);
				}
				cd.normal.x = A.Centroid().x - B.Centroid().x;
				cd.normal.y = A.Centroid().y - B.Centroid().y;
				cd.point.x /= (float)collisionPoints.size();
				cd.point.y /= (float)collisionPoints.size();
				cd.normal.Normalize();
			}
			else if (collisionPoints.size() > 0)
			{
				cd = CollisionLocationFactory.NewCollisionLocation();
				cd.point = VertexFactory.NewVertex();
				cd.normal = VectorFactory.NewVector();
				for (int index = 0; index < collisionPoints.size(); index++)
				{
					Vertex point = collisionPoints.get(index);
					cd.point.x += point.x;
					cd.point.y += point.y;
					cd.allCollisionPoints.add(point);
				}
				for (int index = 0; index < collisionNormals.size(); index++)
				{
					Vector norm = collisionNormals.get(index);
					cd.normal.x += norm.x;
					cd.normal.y += norm.y;
				}
				if (Math.abs(cd.normal.x) < 1e-5f && Math.abs(cd.normal.y) < 1e-5f)
				{
					// then normals cancelled each other, so fallback is use the line from
					// the center of mass of B to the center of mass of A.
					cd.normal.x = A.Centroid().x - B.Centroid().x;
					cd.normal.y = A.Centroid().y - B.Centroid().y;
				}
				cd.point.x /= (float)collisionPoints.size();
				cd.point.y /= (float)collisionPoints.size();
				cd.normal.Normalize();
			}
			else
			{
				return null;
			}
			
			return cd;
		}
		else
		{
			return null;
		}
	}
	
	// =========================================================
	// GetPhysicalIntersection
	public static boolean IsColliding(IStatic A, IDynamic B)
	{
		return IsColliding((ITwoDimensional)A, ((ITwoDimensional)B));
	}
	
	public static boolean IsColliding(IDynamic A, IDynamic B)
	{
		return IsColliding((ITwoDimensional)A, ((ITwoDimensional)B));
	}
	
	public static boolean IsColliding(ITwoDimensional A, ITwoDimensional B)
	{
		// The null, identity, NoClip and NoClipList checks all come before any geometry. A listing
		// in either object's NoClipList is enough to skip the pair.
		if (A == null || B == null || A == B)
		{
			return false;
		}
		else if (A.NoClip() || B.NoClip())
		{
			// if A or B specifies no clipping, return false
			return false;
		}
		else if (A.NoClipList().contains(B) || B.NoClipList().contains(A))
		{
			// if the objects explicitly have the ability to not clip with the other,
			// then return false.
			return false;
		}

		// IsIntersecting ignores NoClip at the top level. Composite children are still routed back
		// through IsColliding, so their own flags apply.
		return IsIntersecting(A, B);
	}
	
	public static boolean IsIntersecting(ITwoDimensional A, ITwoDimensional B)
	{
		// just do a quick rect test to save some time
		if (!A.Bounds().intersects(B.Bounds()))
		{
			return false;
		}
		
		// call this method recursively for sub-objects if
		// either is a composite object
		if (A.IsComposite())
		{
			// A single colliding child is enough; children are tested against the whole of B.
			for (int i = 0; i < A.Children().size(); i++)
			{
				if (IsColliding(A.Children().get(i), B))
				{
					return true;
				}
			}
			return false;
		}
		else if (B.IsComposite())
		{
			for (int i = 0; i < B.Children().size(); i++)
			{
				if (IsColliding(A, B.Children().get(i)))
				{
					return true;
				}
			}
			return false;
		}
		
		// find object types
		if (A instanceof IParticle)
		{
			if (B instanceof IParticle)
			{
				// force false.
				return false;
			}
			else if (B instanceof ICircle)
			{
				return IsIntersecting((IParticle)A, B);
			}
			else if (B instanceof IPolygon)
			{
				return IsIntersecting((IParticle)A, B);
			}
		}
		if (A instanceof ICircle)
		{
			if (B instanceof IParticle)
			{
				return IsIntersecting((IParticle)B, A);
			}
			else if (B instanceof ICircle)
			{
				return IsIntersecting((ICircle)A, (ICircle)B);
			}
			else if (B instanceof IPolygon)
			{
				return IsIntersecting((ICircle)A, ((IPolygon)B));
			}
		}
		if (A instanceof IPolygon)
		{
			if (B instanceof IParticle)
			{
				return IsIntersecting((IParticle)B, A);
			}
			else if (B instanceof ICircle)
			{
				return IsIntersecting((ICircle)B, (IPolygon)A);
			}
			else if (B instanceof IPolygon)
			{
				return IsIntersecting((IPolygon)A, (IPolygon)B);
			}
		}
		
		return false;
	}
	
	private static boolean IsIntersecting(IParticle A, ITwoDimensional B)
	{
		return B.Contains(A.GetXPos(), A.GetYPos());
	}

	private static boolean IsIntersecting(ICircle A, ICircle B)
	{
		// find difference, and ensure that it is less than the
		// combined absolute radii		
		float distSquared = VectorFactory.NewVector(A.GetPosition(), B.GetPosition()).LengthSquared();
		float radSquared = A.GetRadius() + B.GetRadius();
		radSquared *= radSquared;
		// The comparison is strict, so touching circles do not intersect. Radii 1 and 2 at a
		// distance of 3 give 9 < 9, which is false.
		return distSquared < radSquared;
	}
	
	private static boolean IsIntersecting(ICircle C, IPolygon P)
	{
		if (!C.Bounds().intersects(P.Bounds()))
		{
			return false;
		}
		
		// if the polygon does not enclose the circle's center, then some line segment of the
		// polygon must be closer to the center than the radius for there to be a collision
		if (!P.Contains(C.GetXPos(), C.GetYPos()))
		{
			// go through all line segments, if ANY are closer than the radius, they intersect
			for (int i = 0; i < P.GetPointCount(); i++)
			{
				int start = i;
				int end = i + 1;
				if (end == P.GetPointCount())
				{
					end = 0;
				}
				if (MathHelper.PointLineSegDistanceSquared(P.GetPoint(start), P.GetPoint(end), C.GetPosition()) < C.GetRadius() * C.GetRadius())
				{
					// the line segment is closer than the radius
					return true;
				}
			}
			return false;
		}
		else
		{
			// easiest case for it to be colliding
			return true;
		}
	}
	
	private static boolean IsIntersecting(IPolygon A, IPolygon B)
	{
		if (!A.Bounds().intersects(B.Bounds()))
		{
			return false;
		}
		
		// if A contains B's first vertex, B contains A's first vertex, or A and B have intersecting
		// edges, then the two polygons are intersecting
		if (A.Contains(B.GetPoint(0)) || B.Contains(A.GetPoint(0)))
		{
			// Vertex containment catches one polygon lying wholly inside the other, which has no
			// edge crossings. The edge test below covers partial overlap.
			return true;
		}
		
		// These are shared scratch lists, which GetCollisionLocation for two polygons also uses.
		sPointsHere.clear();
		sPointsThere.clear();
		
		// setting up lines for each polygon
		int i;
		for (i = 1; i < A.GetPointCount(); i++)
		{
			sPointsHere.add(A.GetPoint(i-1));
			sPointsHere.add(A.GetPoint(i));
		}
		sPointsHere.add(A.GetPoint(A.GetPointCount() - 1));
		sPointsHere.add(A.GetPoint(0));
		for (i = 1; i < B.GetPointCount(); i++)
		{
			sPointsThere.add(B.GetPoint(i-1));
			sPointsThere.add(B.GetPoint(i));
		}
		sPointsThere.add(B.GetPoint(B.GetPointCount() - 1));
		sPointsThere.add(B.GetPoint(0));
		
		// if any of the line segments ever match up
		for (i = 0; i < sPointsHere.size(); i+=2)
		{
			Vertex w = sPointsHere.get(i);
			Vertex x = sPointsHere.get(i + 1);
			for (int j = 0; j < sPointsThere.size(); j+=2)
			{
				Vertex y = sPointsThere.get(j);
				Vertex z = sPointsThere.get(j + 1);
				if (MathHelper.Intersects(w, x, y, z))
				{
					return true;
				}
			}
		}
		return false;
	}

	// Return true of the specified line segment intersects the specified ITwoDimensional physical
	public static boolean IsIntersecting(ITwoDimensional A, Vertex p1, Vertex p2)
	{
		// Particles, composites and other types always give false.
		if (A instanceof ICircle)
		{
			ICircle C = (ICircle)A;
			if (MathHelper.PointLineSegDistanceSquared(p1, p2, C.GetPosition()) < (C.GetRadius() * C.GetRadius()))
			{
				return true;
			}
		}
		else if (A instanceof IPolygon)
		{
			IPolygon P = (IPolygon)A;
			for (int i = 0; i < P.GetPointCount() - 1; i++)
			{
				if (MathHelper.Intersects(p1, p2, P.GetPoint(i), P.GetPoint(i+1)))
				{
					return true;
				}
			}
			if (MathHelper.Intersects(p1, p2, P.GetPoint(P.GetPointCount() - 1), P.GetPoint(0)))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public static ArrayList <Vertex> GetIntersections(IPolygon A, Vertex p1, Vertex p2)
	{
		// The list comes from a pool and is valid only until Reset.
		ArrayList<Vertex> intersections = VertexArrayFactory.NewVertexArray();
		for (int i = 0; i < A.GetPointCount() - 1; i++)
		{
			Vertex vert = MathHelper.GetIntersection(p1, p2, A.GetPoint(i), A.GetPoint(i+1));
			if (vert != null)
			{
				intersections.add(vert);
			}
		}
		Vertex vert = MathHelper.GetIntersection(p1, p2, A.GetPoint(A.GetPointCount() - 1), A.GetPoint(0));
		if (vert != null)
		{
			intersections.add(vert);
		}
	
		return intersections;
	}
	
	// temp vectors for GetLineSegCircleIntersectionPoints
	private static Vector mtD = new Vector();
	/**
	 * These static temporaries make GetLineSegCircleIntersectionPoints non-reentrant.
	 */
	private static Vector mtF = new Vector();
	
	// Solves the quadratic for the line segment's parameter t where it meets the circle
	public static void GetLineSegCircleIntersectionPoints(Vertex start, Vertex end, Vertex circleCenter, float radius, ArrayList <Vertex> result)
	{
		float a, b, c, t1, t2, discriminant;

		// direction of the line segment
		mtD.x = end.x - start.x;
		mtD.y = end.y - start.y;

		// subtract the circle's center point from the line's start point
		mtF.x = start.x - circleCenter.x;
		mtF.y = start.y - circleCenter.y;	
		
		// getting a,b,c
		a = mtD.Dot(mtD);
		// This solves |F + tD|² = r² for t. For example, segment (-2,0) to (2,0) with unit circle
		// at the origin gives a=16, b=-16, c=3, then a discriminant of 64 and t = 0.75 and 0.25,
		// which are the points (1,0) and (-1,0).
		b = 2f * mtF.Dot(mtD);
		c = mtF.Dot(mtF) - (radius * radius);	

		// c is scaled by 4a so that the discriminant is b² - 4ac. For a zero-length segment both a
		// and b are 0, so t is NaN and no point is added.
		c *= (4.0f * a);
		discriminant = (b * b) - c;
		if (discriminant < 0.0f)
		{
			// no real solutions, and therefore no intersection
			return;
		}
		
		// ray intersects the circle in two places. Are they located in the line segment?
		discriminant = (float)Math.sqrt(discriminant);
		// Only t in [0,1] lies on the segment. Points are appended, and result is not cleared
		// first.
		t1 = (-b + discriminant) / (2.0f * a);
		t2 = (-b - discriminant) / (2.0f * a);

		// if t1 is a valid intersection on the line segment add it
		if (t1 >= 0.0f && t1 <= 1.0f)
		{
			Vertex intersection = VertexFactory.NewVertex();
			intersection.x = start.x + t1 * mtD.x;
			intersection.y = start.y + t1 * mtD.y;
			result.add(intersection);
		}
		if (t2 >= 0.0f && t2 <= 1.0f)
		{
			Vertex intersection = VertexFactory.NewVertex();
			intersection.x = start.x + t2 * mtD.x;
			intersection.y = start.y + t2 * mtD.y;
			result.add(intersection);
		}	
	}
	
	// boolean for whether there was intersection is returned, also arrays constructed
	// of all possible subtracted shapes
	public static boolean Subtract(IPolygon subject, ICircle brush, ArrayList <ArrayList <Vertex>> differencePolygons, ArrayList <ArrayList <Vertex>> intersectionPolygons)
	{
		// a true circle can't be used by the polygon subtraction, so the circle
		// is approximated with a built polygon.
		
		StaticPolygon polyCircle = new StaticPolygon();
		
		// i runs from 0 to steps inclusive, giving 21 vertices. The last one repeats the first.
		int steps = 20;
		for (int i = 0; i <= steps; i++)
		{
			float angle = ((float)i / (float)steps) * (float)Math.PI * 2f;
			// sin is used for x and cos for y, so the first vertex is at the top of the circle.
			float pointX = (float)(brush.GetXPos() + Math.sin(angle) * brush.GetRadius());
			float pointY = (float)(brush.GetYPos() + Math.cos(angle) * brush.GetRadius());
			polyCircle.AddVertex(VertexFactory.NewVertex(pointX, pointY));
		}
		
		polyCircle.Set();
		
		return Subtract(subject, polyCircle, differencePolygons, intersectionPolygons);
	}
	
	// boolean for whether there was intersection is returned, also arrays constructed
	// of all possible subtracted shapes
	public static boolean Subtract(IPolygon subject, IPolygon brush, ArrayList <ArrayList <Vertex>> differencePolygons, ArrayList <ArrayList <Vertex>> intersectionPolygons)
	{
		// copy the points; the brush points are taken in reverse order.
		ArrayList <Vertex> subjectPoints = VertexArrayFactory.NewVertexArray();
		ArrayList <Vertex> brushPoints = VertexArrayFactory.NewVertexArray();

		int index, j;
		
		// copy up vertices
		for (index = 0; index < subject.GetPointCount(); index++)
		{
			subjectPoints.add(subject.GetPoint(index));
		}
		for (index = brush.GetPointCount() - 1; index >= 0; index--)
		{
			brushPoints.add(brush.GetPoint(index));
		}
		
		// make sure the top starting point
		// is outside of the brush
		int iterations = -1;
		Vertex vert;
		// The subject is rotated until its first point lies outside the brush. The walk then
		// starts outside, and crossings alternate entering, exiting, entering.
		while (brush.Contains(subjectPoints.get(0)))
		{
			iterations++;
			if (iterations > subjectPoints.size())
			{
				// subject lies fully inside the brush, so it is all intersection
				intersectionPolygons.add(subjectPoints);
				return false;
			}
			vert = subjectPoints.get(0);
			subjectPoints.remove(0);
			subjectPoints.add(vert);
		}
		
		iterations = -1;
		while (subject.Contains(brushPoints.get(0)))
		{
			iterations++;
			if (iterations > brushPoints.size())
			{
				// just set difference to what was passed in, and return
				differencePolygons.add(subjectPoints);
				return false;
			}
			vert = brushPoints.get(0);
			brushPoints.remove(0);
			brushPoints.add(vert);
		}
		
		// find all places where there's an intersection
		ArrayList <Vertex> enteringPoints = VertexArrayFactory.NewVertexArray();
		ArrayList <Vertex> exitingPoints = VertexArrayFactory.NewVertexArray();
		
		boolean inside = false;
		
		for (index = 0; index < subjectPoints.size(); index++)
		{
			int next = index + 1;
			if (next >= subjectPoints.size())
			{
				next = 0;
			}
			Vertex w = subjectPoints.get(index);
			Vertex x = subjectPoints.get(next);
			for (j = 0; j < brushPoints.size(); j++)
			{
				int next2 = j + 1;
				if (next2 >= brushPoints.size())
				{
					next2 = 0;
				}
				Vertex y = brushPoints.get(j);
				Vertex z = brushPoints.get(next2);
				// find intersection point
				Vertex intersectionPoint = MathHelper.GetIntersection(w, x, y, z);
				
				// add intersection point
				if (intersectionPoint != null)
				{
					// regardless, this point must be added to both lists
					if (!inside)
					{
						enteringPoints.add(intersectionPoint);
					}
					else
					{
						exitingPoints.add(intersectionPoint);
					}
					
					// flip the boolean saying we're entering or exiting
					if (inside)
					{
						inside = false;
					}
					else
					{
						inside = true;
					}
		
					// add intersect point to both lists (at current marker in iterators)
					subjectPoints.add(next, intersectionPoint);
					// The crossing is inserted after the current point in both lists, and both
					// indices skip it. w moves to the crossing, so later brush edges are tested
					// against the rest of the split edge.
					index++;
					next++;
					w = intersectionPoint;

					// add to brush clone list at current marker in iterators
					brushPoints.add(next2, intersectionPoint);
					j++;
				}
			}
		}
		
		// now see if the amount of exiting and entering collisions is the same
		if (exitingPoints.size() != enteringPoints.size())
		{
			// just set difference to what was passed in, and return
			differencePolygons.add(subjectPoints);
			// Unequal entry and exit counts leave the subject unchanged in differencePolygons.
			return false;
		}
		
		// working lists for the intersecting portions below, copied before the difference walk
		// uses up the originals
		ArrayList<Vertex> intersectEnteringPoints = VertexArrayFactory.NewVertexArray();
		intersectEnteringPoints.addAll(enteringPoints);
		ArrayList<Vertex> intersectExitingPoints = VertexArrayFactory.NewVertexArray();
		intersectExitingPoints.addAll(exitingPoints);
		
		// there could be no intersecting points whatsoever, in which case there's no difference
		Vertex exitVert, enterVert, v;
		
		// Walk through each entering point with an exit point and construct
		// the composite object.
		while (exitingPoints.size() > 0)
		{
			// Each piece starts at an exit crossing and follows the subject. At an entering
			// crossing it switches to the brush until the next exit. The piece closes on returning
			// to its start.
			ArrayList<Vertex> newPoly = VertexArrayFactory.NewVertexArray();
			
			// get the current exit vertex
			exitVert = exitingPoints.get(0);
			exitingPoints.remove(0);
			
			// get the array list and index from which it should start working
			index = subjectPoints.indexOf(exitVert);
			boolean insidePoint = false;
			v = subjectPoints.get(index);
			do
			{
				// just add this to the list
				newPoly.add(VertexFactory.NewVertex(v));
				if (insidePoint)
				{
					// see if any are an exit vertex in either list, in that case,
					// follow the main polygon's edge
					if (exitingPoints.contains(v))
					{
						exitingPoints.remove(v);
						insidePoint = false;
						index = subjectPoints.indexOf(v);
						index++;
						if (index >= subjectPoints.size())
						{
							index = 0;
						}
						v = subjectPoints.get(index);
					}
					else
					{
						index++;
						if (index >= brushPoints.size())
						{
							index = 0;
						}
						v = brushPoints.get(index);
					}
				}
				else
				{
					if (enteringPoints.contains(v))
					{
						enteringPoints.remove(v);
						insidePoint = true;
						index = brushPoints.indexOf(v);
						index++;
						if (index >= brushPoints.size())
						{
							index = 0;
						}
						v = brushPoints.get(index);
					}
					else
					{
						index++;
						if (index >= subjectPoints.size())
						{
							index = 0;
						}
						v = subjectPoints.get(index);
					}
				}
			} while (v != exitVert);
			
			differencePolygons.add(newPoly);
		}
		
		// reverse the brush before getting the intersecting polygons
		ArrayList<Vertex> bPointsReverse = brushPoints;
		Collections.reverse(bPointsReverse);
		
		// now the polys for the intersecting portions
		while (intersectEnteringPoints.size() > 0)
		{
			ArrayList<Vertex> newPoly = VertexArrayFactory.NewVertexArray();
			
			// get the current start vertex
			enterVert = intersectEnteringPoints.get(0);
			intersectEnteringPoints.remove(0);
			
			// get the array list and index from which it should start working
			index = subjectPoints.indexOf(enterVert);
			boolean insidePoint = false;
			v = subjectPoints.get(index);
			do
			{
				// just add this to the list
				newPoly.add(VertexFactory.NewVertex(v));
				if (insidePoint)
				{
					// see if any are an entering vertex, in that case,
					// follow the main polygon's edge
					if (intersectEnteringPoints.contains(v))
					{
						intersectEnteringPoints.remove(v);
						insidePoint = false;
						index = subjectPoints.indexOf(v);
						index++;
						if (index >= subjectPoints.size())
						{
							index = 0;
						}
						v = subjectPoints.get(index);
					}
					else
					{
						index++;
						if (index >= bPointsReverse.size())
						{
							index = 0;
						}
						v = bPointsReverse.get(index);
					}
				}
				else
				{
					if (intersectExitingPoints.contains(v))
					{
						intersectExitingPoints.remove(v);
						insidePoint = true;
						index = bPointsReverse.indexOf(v);
						index++;
						if (index >= bPointsReverse.size())
						{
							index = 0;
						}
						v = bPointsReverse.get(index);
					}
					else
					{
						index++;
						if (index >= subjectPoints.size())
						{
							index = 0;
						}
						v = subjectPoints.get(index);
					}
				}
			} while (v != enterVert);
			
			intersectionPolygons.add(newPoly);
		}
		
		return true;
	}
	
	// Get the exact collision location, within [start, end], the line segement specified
	// If there's more than one, then return the one closest to start.
	public static CollisionLocation GetCollisionLocation(ITwoDimensional physical, Vertex start, Vertex end)
	{
		// find closest intersection point to start.
		// if none found within range, then return null
		// otherwise return the closest to start
		
		if (physical instanceof IParticle || physical.NoClip())
		{
			// Particles and no-clip objects are never hit by a segment.
			return null;
		}
		
		// For a composite, the child hit nearest to start wins.
		if (physical.IsComposite())
		{
			CollisionLocation closestCol = null;
			for (int i = 0; i < physical.Children().size(); i++)
			{
				CollisionLocation loc = GetCollisionLocation(physical.Children().get(i), start, end);
				
				// each method ensures that the point is within range. So we just have to find the closest
				// one to start.
				if (loc != null)
				{
					// if there's not a closest value yet, then it's definitely it
					if (closestCol == null)
					{
						closestCol = loc;
					}
					else if (start.distanceSquared(loc.point) < start.distanceSquared(closestCol.point))
					{
						closestCol = loc;
					}
				}
			}
			
			return closestCol;
		}
	
		// find object types
		CollisionLocation cd = null;
		if (physical instanceof ICircle)
		{
			// first, get the points for the circle. There should be at most two.
			ArrayList <Vertex> points = VertexArrayFactory.NewVertexArray();
			
			GetLineSegCircleIntersectionPoints(start, end, ((ICircle)physical).GetPosition(), ((ICircle)physical).GetRadius(), points);
			
			assert (points.size() < 3);
			
			// Only return the closest location
			if (points != null && !points.isEmpty())
			{
				CollisionLocation loc = CollisionLocationFactory.NewCollisionLocation();
				if (points.size() == 1)
				{
					loc.point = points.get(0);
				}
				else if (start.distanceSquared(points.get(0)) < start.distanceSquared(points.get(1)))
				{
					loc.point = points.get(0);
				}
				else
				{
					loc.point = points.get(1);
				}
				
				// The normal runs from the hit point toward the circle centre.
				Vector normal = VectorFactory.NewVector(((ICircle)physical).GetPosition(), loc.point);
				normal.Normalize();
				loc.normal = normal;
				
				cd = loc;
			}
			else
			{
				cd = null;
			}
		}
		else if (physical instanceof IPolygon)
		{
			IPolygon polygon = (IPolygon) physical;

			CollisionLocation loc = null;
			// Every edge is tested, including the closing edge. Each nearer hit replaces loc with
			// a new pooled location.
			for (int i = 0; i < polygon.GetPointCount(); i++)
			{
				int first = i;
				int second = i + 1;
				if (second >= polygon.GetPointCount())
				{
					second = 0;
				}
				Vertex v1 = polygon.GetPoint(first);
				Vertex v2 = polygon.GetPoint(second);
				
				Vertex intersection = MathHelper.GetIntersection(start, end, v1, v2);
				
				if (intersection != null)
				{
					if (loc == null)
					{
						// first intersection found
						loc = CollisionLocationFactory.NewCollisionLocation();
						loc.point = intersection;
						
						// The normal is the edge from v1 to v2 turned by RotateToNormal.
						Vector normal = VectorFactory.NewVector(v2, v1);
						normal.RotateToNormal();
						normal.Normalize();
						loc.normal = normal;
					}
					else if (start.distanceSquared(intersection) < start.distanceSquared(loc.point))
					{
						// calculate the normal
						loc = CollisionLocationFactory.NewCollisionLocation();
						loc.point = intersection;
						
						Vector normal = VectorFactory.NewVector(v2, v1);
						normal.RotateToNormal();
						normal.Normalize();
						loc.normal = normal;
					}
				}
			}
			
			cd = loc;
		}
		
		return cd;
	}
	
	// Bubble sort implementation.
	private static void BubbleSort(ArrayList <CollisionTime> list)
	{
		// This sorts in place by CollisionTime.compareTo. Only strictly greater entries are
		// swapped, so equal times keep their order of detection.
		boolean sorted = false;
		CollisionTime object;
		while (!sorted)
		{
			sorted = true;
			for (int i = 0; i < list.size() - 1; i++)
			{
				if (list.get(i).compareTo(list.get(i + 1)) > 0)
				{
					object = list.get(i);
					list.set(i, list.get(i + 1));
					list.set(i + 1, object);
					sorted = false;
				}
			}
		}
	}

	// =========================================================
	// Factory Classes
	private static class CollisionLocationArrayFactory
	{
		/**
		 * Pooled arrays for combining composite collisions. The pool never grows: requests after
		 * the first INITIAL_NUMBER get fresh lists that Reset ignores.
		 */
		private static int INITIAL_NUMBER = 32;
		private static ArrayList <ArrayList<CollisionLocation>> sArrays = new ArrayList <ArrayList <CollisionLocation>>(INITIAL_NUMBER);
		private static int sNextIndex = 0;
		
		static void Initialize()
		{
			ArrayList <CollisionLocation> v;
			for (int i = 0; i < INITIAL_NUMBER; i++)
			{
				v = new ArrayList<CollisionLocation>(MAX_COLLISIONS_PER_FRAME);
				sArrays.add(i, v);
			}
		}
		
		static void Reset()
		{
			for (int i = 0; i < sNextIndex; i++)
			{
				sArrays.get(i).clear();
			}
			sNextIndex = 0;
		}
	
		static ArrayList<CollisionLocation> NewCollisionLocationArray()
		{
			ArrayList<CollisionLocation> v;
	
			// Handing out a list clears it, so a recycled list never carries over earlier entries.
			if (sNextIndex >= INITIAL_NUMBER)
			{
				v = new ArrayList<CollisionLocation>(MAX_COLLISIONS_PER_FRAME);
			}
			else
			{
				v = sArrays.get(sNextIndex);
				sNextIndex++;
				v.clear();
			}
	
			return v;
		}
	}
	
	/**
	 * Pooled collision locations, recycled together by Reset. Those allocated past the pool are
	 * not tracked.
	 */
	private static class CollisionLocationFactory
	{
		private static int INITIAL_NUMBER = 64;
		private static ArrayList<CollisionLocation> sCollisionLocations = new ArrayList<CollisionLocation>(INITIAL_NUMBER);
		private static int sNextIndex = 0;
	
		static void Initialize()
		{
			CollisionLocation loc;
			for (int i = 0; i < INITIAL_NUMBER; i++)
			{
				loc = new CollisionLocation();
				sCollisionLocations.add(i, loc);
			}
		}
	
		static void Reset()
		{
			for (int i = 0; i < sNextIndex; i++)
			{
				CollisionLocation l = sCollisionLocations.get(i);
				l.subItemsA.clear();
				l.subItemsB.clear();
			}
			
			sNextIndex = 0;
		}
	
		static CollisionLocation NewCollisionLocation()
		{
			CollisionLocation loc;
	
			if (sNextIndex >= INITIAL_NUMBER)
			{
				loc = new CollisionLocation();
			}
			else
			{
				loc = sCollisionLocations.get(sNextIndex);
				sNextIndex++;
			}
			
			// Every field is cleared on hand-out, including the point list, so a reused location
			// starts empty.
			loc.normal = null;
			loc.point = null;
			loc.subItemsA.clear();
			loc.subItemsB.clear();
			loc.allCollisionPoints.clear();
			
			return loc;
		}
	}
	
	/**
	 * Pooled collision times, recycled together by Reset.
	 */
	private static class CollisionTimeFactory
	{
		private static int INITIAL_NUMBER = 64;
		private static ArrayList<CollisionTime> sCollisionTimes = new ArrayList<CollisionTime>(INITIAL_NUMBER);
		private static int sNextIndex = 0;
	
		static void Initialize()
		{
			CollisionTime v;
			for (int i = 0; i < INITIAL_NUMBER; i++)
			{
				v = new CollisionTime();
				sCollisionTimes.add(i, v);
			}
		}
	
		/**
		 * The object references are dropped so recycled entries hold no objects.
		 */
		static void Reset()
		{
			for (int i = 0; i < sNextIndex; i++)
			{
				CollisionTime t = sCollisionTimes.get(i);
				t.A = null;
				t.B = null;
			}
			
			sNextIndex = 0;
		}
	
		static CollisionTime NewCollisionTime()
		{
			CollisionTime v;
	
			if (sNextIndex >= INITIAL_NUMBER)
			{
				v = new CollisionTime();
			}
			else
			{
				v = sCollisionTimes.get(sNextIndex);
				sNextIndex++;
			}
			
			v.A = null;
			v.B = null;
			v.rollback = 0f;
			v.step = 0f;
			
			return v;
		}
	}
	
	/**
	 * Pooled lists for the pending dynamics in ResolveCollisions.
	 */
	private static class IDynamicArrayFactory
	{
		private static int INITIAL_NUMBER = 32;
		private static ArrayList <ArrayList<IDynamic>> sArrays = new ArrayList <ArrayList <IDynamic>>(INITIAL_NUMBER);
		private static int sNextIndex = 0;
		
		static void Initialize()
		{
			ArrayList<IDynamic> v;
			for (int i = 0; i < INITIAL_NUMBER; i++)
			{
				v = new ArrayList<IDynamic>(MAX_COLLISIONS_PER_FRAME);
				sArrays.add(i, v);
			}
		}
		
		static void Reset()
		{
			for (int i = 0; i < sNextIndex; i++)
			{
				sArrays.get(i).clear();
			}
			sNextIndex = 0;
		}
	
		static ArrayList<IDynamic> NewIDynamicArray()
		{
			ArrayList<IDynamic> v;
	
			if (sNextIndex >= INITIAL_NUMBER)
			{
				v = new ArrayList<IDynamic>(MAX_COLLISIONS_PER_FRAME);
			}
			else
			{
				v = sArrays.get(sNextIndex);
				sNextIndex++;
				v.clear();
			}
	
			return v;
		}
	}
	
	/**
	 * Pooled lists of normals for the contact tests.
	 */
	private static class VectorArrayFactory
	{
		private static int INITIAL_NUMBER = 32;
		private static ArrayList <ArrayList<Vector>> sArrays = new ArrayList <ArrayList <Vector>>(INITIAL_NUMBER);
		private static int sNextIndex = 0;

		static void Initialize()
		{
			ArrayList<Vector> v;

			for (int i = 0; i < INITIAL_NUMBER; i++)
			{
				v = new ArrayList<Vector>(MAX_COLLISIONS_PER_FRAME);
				sArrays.add(i, v);
			}
		}

		static void Reset()
		{
			for (int i = 0; i < sNextIndex; i++)
			{
				sArrays.get(i).clear();
			}
			sNextIndex = 0;
		}

		static ArrayList<Vector> NewVectorArray()
		{
			ArrayList<Vector> v;

			if (sNextIndex >= INITIAL_NUMBER)
			{
				v = new ArrayList<Vector>(MAX_COLLISIONS_PER_FRAME);
			}
			else
			{
				v = sArrays.get(sNextIndex);
				sNextIndex++;
				v.clear();
			}

			return v;
		}
	}
	
	/**
	 * Pooled vectors. Past the first 512 in a frame, new vectors are allocated.
	 */
	private static class VectorFactory
	{
		private static int INITIAL_NUMBER = 512;
		private static ArrayList<Vector> sVectors = new ArrayList<Vector>(INITIAL_NUMBER);
		private static int sNextIndex = 0;

		static void Initialize()
		{
			Vector v;
			for (int i = 0; i < INITIAL_NUMBER; i++)
			{
				v = new Vector();
				sVectors.add(i, v);
			}
		}

		/**
		 * Recycles every pooled vector at once. Any Vector obtained from this factory and still
		 * held after Reset will be handed out again and overwritten.
		 */
		static void Reset()
		{
			sNextIndex = 0;
		}

		static Vector NewVector()
		{
			Vector v;

			// Pooled vectors are zeroed on hand-out, since Reset leaves their old values.
			if (sNextIndex >= INITIAL_NUMBER)
			{
				v = new Vector();
			}
			else
			{
				v = sVectors.get(sNextIndex);
				sNextIndex++;

				v.x = 0f;
				v.y = 0f;
			}

			return v;
		}
		
		static Vector NewVector(Vertex from, Vertex to)
		{
			Vector v = NewVector();
			// The result is from minus to, so it points from "to" toward "from". For example, from
			// (3,1) and to (1,1) gives (2,0). Every NewVector(a, b) in this class is read with
			// this convention.
			v.x = from.x - to.x;
			v.y = from.y - to.y;
			
			return v;
		}
		
		public static Vector NewVector(Vector other)
		{
			Vector v = NewVector();
			v.x = other.x;
			v.y = other.y;
			
			return v;
		}

		static Vector NewVector(float x, float y)
		{
			Vector v = NewVector();
			v.x = x;
			v.y = y;

			return v;
		}
	}
	
	/**
	 * Pooled vertex lists. Reset only rewinds the index, and NewVertexArray clears a list when it
	 * hands it out.
	 */
	private static class VertexArrayFactory
	{
		private static int INITIAL_NUMBER = 32;
		private static ArrayList <ArrayList<Vertex>> sArrays = new ArrayList <ArrayList <Vertex>>(INITIAL_NUMBER);
		private static int sNextIndex = 0;

		static void Initialize()
		{
			ArrayList<Vertex> v;
			for (int i = 0; i < INITIAL_NUMBER; i++)
			{
				v = new ArrayList<Vertex>(MAX_COLLISIONS_PER_FRAME);
				sArrays.add(i, v);
			}
		}

		static void Reset()
		{
			sNextIndex = 0;
		}

		static ArrayList<Vertex> NewVertexArray()
		{
			ArrayList<Vertex> v;

			if (sNextIndex >= INITIAL_NUMBER)
			{
				v = new ArrayList<Vertex>(MAX_COLLISIONS_PER_FRAME);
			}
			else
			{
				v = sArrays.get(sNextIndex);
				sNextIndex++;
				v.clear();
			}

			return v;
		}
	}
	
	/**
	 * Pooled vertices, valid until the next Reset.
	 */
	private static class VertexFactory
	{
		private static int INITIAL_NUMBER = 512;
		private static ArrayList<Vertex> sVertexes = new ArrayList<Vertex>(INITIAL_NUMBER);
		private static int sNextIndex = 0;

		static void Initialize()
		{
			Vertex v;
			for (int i = 0; i < INITIAL_NUMBER; i++)
			{
				v = new Vertex();
				sVertexes.add(i, v);
			}
		}

		public static void ReturnVertex(Vertex intersectionPoint)
		{
			// The argument is ignored and the index simply steps back one. This is only correct
			// when the vertex passed is the last one NewVertex handed out, with no NewVertex call
			// in between.
			sNextIndex--;
		}

		static void Reset()
		{
			sNextIndex = 0;
		}

		static Vertex NewVertex()
		{
			Vertex v;

			if (sNextIndex >= INITIAL_NUMBER)
			{
				v = new Vertex(0, 0);
			}
			else
			{
				v = sVertexes.get(sNextIndex);
				sNextIndex++;

				v.x = 0f;
				v.y = 0f;
			}

			return v;
		}

		static Vertex NewVertex(float x, float y)
		{
			Vertex v = NewVertex();
			v.x = x;
			v.y = y;

			return v;
		}
		
		public static Vertex NewVertex(Vertex other)
		{
			Vertex v = NewVertex();
			v.x = other.x;
			v.y = other.y;
			
			return v;
		}
	}

	/**
	 * Pooled listener arrays. They are kept across frames and recycled only by ClearAllListeners.
	 */
	private static class CollisionListenerArrayFactory
	{
		private static int INITIAL_NUMBER = 32;
		private static ArrayList <ArrayList<ICollisionListener>> sArrays = new ArrayList <ArrayList <ICollisionListener>>(INITIAL_NUMBER);
		private static int sNextIndex = 0;

		static void Initialize()
		{
			ArrayList <ICollisionListener> v;
			for (int i = 0; i < INITIAL_NUMBER; i++)
			{
				v = new ArrayList<ICollisionListener>(MAX_COLLISIONS_PER_FRAME);
				sArrays.add(i, v);
			}
		}

		static void Reset()
		{
			for (int i = 0; i < sNextIndex; i++)
			{
				sArrays.get(i).clear();
			}
			sNextIndex = 0;
		}

		static ArrayList<ICollisionListener> NewICollisionListenerArray()
		{
			ArrayList<ICollisionListener> v;

			if (sNextIndex >= INITIAL_NUMBER)
			{
				v = new ArrayList<ICollisionListener>(MAX_COLLISIONS_PER_FRAME);
			}
			else
			{
				v = sArrays.get(sNextIndex);
				sNextIndex++;
				v.clear();
			}

			return v;
		}
	}
}
