/*
 * Tests texture loading in Graphics and DrawdleGraphics against a proxy GL10, so no GPU is needed.
 * Textures are cached by name, and one with no image has zero size and is never drawn.
 * PreloadAllTextures uploads again but keeps the same objects. HD mode uploads a larger image
 * while the texture still reports the drawable's size.
 */
package oss.AndroidDrawdleFramework.OpenGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oss.AndroidDrawdleFramework.R;
import oss.Common.ITexture;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest
{
	/** A GL10 that does nothing, counting its calls by name and keeping the last arguments. */
	public static GL10 Gl(HashMap<String, Integer> calls, HashMap<String, Object[]> args)
	{
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) ->
		{
			// Counts every GL call by method name; args keeps only the last call's arguments for
			// each name.
			calls.merge(m.getName(), 1, Integer::sum);
			args.put(m.getName(), a);
			// Returns zero or false for int and boolean methods, because unboxing a null result
			// there would throw; other methods get null.
			return m.getReturnType() == int.class ? (Object)0 : m.getReturnType() == boolean.class ? (Object)false : null;
		});
	}

	@Test
	public void TexturesLoadByNameAndUploadAgain()
	{
		HashMap<String, Integer> calls = new HashMap<String, Integer>();
		Context context = RuntimeEnvironment.getApplication();
		Graphics graphics = new Graphics(context);
		graphics.Initialize(Gl(calls, new HashMap<String, Object[]>()));
		ITexture box = graphics.LoadTexture("save_game_box", true);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.save_game_box);
		assertEquals(bitmap.getWidth(), box.GetWidth());
		assertEquals(bitmap.getHeight(), box.GetHeight());
		assertSame(box, graphics.LoadTexture("save_game_box", true));

		ITexture missing = graphics.LoadTexture("get_full_game_small", true);
		assertEquals(0, missing.GetWidth());
		graphics.DrawTexture(missing, 0, 0);
		assertNull(calls.get("glDrawArrays"));
		// Only the box generated a GL texture; the image-less one did not.
		assertEquals(1, (int)calls.get("glGenTextures"));

		graphics.PreloadAllTextures();
		assertEquals(2, (int)calls.get("glGenTextures"));
		assertSame(box, graphics.LoadTexture("save_game_box", true));
	}

	@Test
	public void HdPrefersTheTwinAndKeepsTheDrawableSize()
	{
		HashMap<String, Object[]> args = new HashMap<String, Object[]>();
		DrawdleGraphics graphics = new DrawdleGraphics(RuntimeEnvironment.getApplication());
		graphics.Initialize(Gl(new HashMap<String, Integer>(), args));
		graphics.SetUseHD(true);
		assertEquals(64, graphics.LoadTexture("balloon", true).GetWidth());
		// Index 3 of glTexImage2D is the width: the HD image is 128 pixels wide though the texture
		// reports 64.
		assertEquals(128, args.get("glTexImage2D")[3]);
		graphics.LoadTexture("peg", true);
		// The argument map holds only the latest call, so this width is peg's.
		assertEquals(16, args.get("glTexImage2D")[3]);
	}
}
