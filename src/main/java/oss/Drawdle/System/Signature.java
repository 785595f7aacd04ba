package oss.Drawdle.System;

import java.util.ArrayList;

/**
 * A player's drawn name: one Glyph per stroke, in the 192x64 save-box space.
 */
public class Signature
{
	public ArrayList<Glyph> mGlyphs = new ArrayList<Glyph>();
}
