/*
 * Draws into a real 100 by 100 bitmap through CanvasGraphics with Robolectric's native graphics,
 * then checks pixels. The checks show that drawing y runs upward, so game y lands on bitmap row
 * 100 - y.
 */
package oss.AndroidDrawdleFramework;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import oss.Common.Color;
import oss.bpe.Rectangle;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasGraphicsTest
{
	private static final int WHITE = 0xffffffff, RED = 0xffff0000;

	@Test
	public void DrawsTextureAndRectangleWithYFlipped()
	{
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		CanvasGraphics g = new CanvasGraphics(RuntimeEnvironment.getApplication());
		g.SetCanvas(new Canvas(bitmap));
		g.StartDraw();
		g.DrawTexture(g.LoadTexture("icon", true), 10, 5);
		g.DrawRectangle(new Rectangle(70, 10, 20, 30), new Color(1, 0, 0));

		Bitmap icon = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.icon);
		// With the texture's bottom edge at y 5 and the icon 48 rows tall, its top lands on row
		// 100 - 5 - 48 = 47, so icon row 24 appears at bitmap row 71.
		assertEquals(icon.getPixel(24, 24), bitmap.getPixel(10 + 24, 100 - 5 - 24));
		// The row just above the icon's top is still background, so the icon spans exactly 48
		// rows.
		assertEquals(WHITE, bitmap.getPixel(34, 100 - 5 - 48 - 1));
		// The rectangle covers x 70..90 and rows 60..90 (y 10..40 flipped).
		assertEquals(RED, bitmap.getPixel(70, 60));
		assertEquals(RED, bitmap.getPixel(89, 89));
		assertEquals(WHITE, bitmap.getPixel(80, 59));
		// Both far edges are exclusive: row 90 and column 90 lie just outside the box, which
		// starts at row 60 and column 70.
		assertEquals(WHITE, bitmap.getPixel(80, 90));
		assertEquals(WHITE, bitmap.getPixel(90, 75));
	}
}
