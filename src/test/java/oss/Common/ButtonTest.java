/*
 * Checks that TextureButton slides into place and draws itself, using the button's physical bounds
 * and a recording proxy of IDrawingAPI. The slide eases out: at progress t the top edge is -128 +
 * 128·(1 - (1 - t)²), so t = 0.5 gives -128 + 96 = -32. Draw must load the texture only once. It
 * must also centre the 32 by 16 texture in the 64 by 32 button at 10,20, which gives 10 + 16 = 26
 * and 20 + 8 = 28.
 */
package oss.Common;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;

import oss.bpe.Rectangle;

public class ButtonTest
{
	@Test
	public void SlidesTheCentreWithEaseOut()
	{
		TextureButton b = new TextureButton(0, -128, 512, 128, 0, 0, "copyright", true);
		b.UpdatePosition(0);
		assertBounds(b, 0, -128);
		b.UpdatePosition(0.5f);
		assertBounds(b, 0, -32);
		b.UpdatePosition(1);
		assertBounds(b, 0, 0);
	}

	@Test
	public void TextureButtonLoadsOnceInDrawAndDrawsOpaqueWhiteCentred()
	{
		ArrayList<String> calls = new ArrayList<String>();
		ITexture tex = new ITexture()
		{
			public int GetHeight() { return 16; }
			public int GetId() { return 1; }
			public int GetWidth() { return 32; }
		};
		IDrawingAPI api = (IDrawingAPI)Proxy.newProxyInstance(IDrawingAPI.class.getClassLoader(),
				new Class<?>[] { IDrawingAPI.class }, (p, m, a) ->
				{
					String n = m.getName();
					// SetColor is logged as "a" plus its alpha, DrawTexture as its x,y arguments,
					// and any other call by its name.
					calls.add(n.equals("SetColor") ? "a" + ((Color)a[0]).a : n.equals("DrawTexture") ? a[1] + "," + a[2] : n);
					return n.equals("LoadTexture") ? tex : null;
				});
		TextureButton b = new TextureButton(10, 20, 64, 32, 10, 20, "options", true);
		api.SetColor(new Color(1, 1, 1, 0.15f));
		// Clearing drops the translucent SetColor above, so each a1.0 left in the log must come
		// from Draw itself.
		calls.clear();
		b.Draw(api);
		b.Draw(api);
		assertEquals("[LoadTexture, a1.0, 26.0,28.0, a1.0, 26.0,28.0]", calls.toString());
	}

	private static void assertBounds(Button b, float x, float y)
	{
		Rectangle r = b.Physical().Bounds();
		assertEquals(x, r.x, 1e-3);
		assertEquals(y, r.y, 1e-3);
	}
}
