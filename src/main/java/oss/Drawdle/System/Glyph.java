package oss.Drawdle.System;

import java.util.ArrayList;

import oss.bpe.Vertex;

/**
 * One stroke of a drawn signature, in the 192x64 save-box space; DrawGlyph draws it.
 */
public class Glyph
{
	public ArrayList<Vertex> mPoints = new ArrayList<Vertex>();
}
