package oss.Drawdle.Game;

import oss.bpe.Vertex;

/**
 * A piece of a shattered essence: the fan from its centroid over the points first..last. It
 * flies off from the centre and falls, touching nothing.
 */
public class GamePieceShard extends GamePiece
{
	private static final float SPREAD = 0.05f;
	
	
	public GamePieceShard(Essence essence, int first, int last)
	{
		Vertex centre = essence.Centroid();
		AddVertex(centre.x, centre.y);
		for (int i = first; i <= last; i++)
		{
			AddVertex(essence.GetPoint(i % essence.GetPointCount()));
		}
		SetMass(essence.Mass() * (last - first) / essence.GetPointCount(), 1);
		Vertex shardCentre = Centroid();
		SetVelocity(essence.GetVelocity().x + (shardCentre.x - centre.x) * SPREAD, essence.GetVelocity().y + (shardCentre.y - centre.y) * SPREAD);
		SetRotation(essence.GetRotation());
	}
}
