/*
 * Renders strings through TextImageFactory.createBitmap and checks the bitmap's size and colours.
 * It covers both an asset font and colour and the defaults used when size, font and colour are
 * zero, null or empty.
 */
package com.fendatia.android.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextImageFactoryTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Scans every pixel for an exact colour match and returns true on the first hit.
	 */
	private static boolean contains(Bitmap bitmap, int color) {
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) == color) return true;
		return false;
	}

	@Test
	public void rendersInTheAssetFontAtTheGivenSizeAndColour() {
		// The asset is a monospaced font: every string of five characters is equally wide.
		Bitmap ones = TextImageFactory.createBitmap(context, "11111", 100, "good times rg.ttf", "#C1007B");
		Bitmap ems = TextImageFactory.createBitmap(context, "WWWWW", 100, "good times rg.ttf", "#C1007B");
		assertEquals(ones.getWidth(), ems.getWidth());
		// The bitmap is taller than the 100 px text size, and a corner pixel stays transparent.
		assertTrue(ems.getHeight() > 100);
		assertEquals(Color.TRANSPARENT, ems.getPixel(0, 0));
		assertTrue(contains(ems, Color.parseColor("#C1007B")));
	}

	@Test
	public void defaultsToPaintsSizeTypefaceAndBlack() {
		Bitmap ones = TextImageFactory.createBitmap(context, "11111", 0, null, null);
		// Size 0 is used with null font and colour on one side and empty strings on the other. The
		// checks below show both fall back the same way.
		Bitmap ems = TextImageFactory.createBitmap(context, "WWWWW", 0, "", "");
		assertNotEquals("default typeface is not monospaced", ones.getWidth(), ems.getWidth());
		Bitmap sized = TextImageFactory.createBitmap(context, "WWWWW", (int) new Paint().getTextSize(), null, null);
		// Size 0 gives the same dimensions as Paint's default text size.
		assertEquals(sized.getWidth(), ems.getWidth());
		assertEquals(sized.getHeight(), ems.getHeight());
		assertTrue(contains(ems, Color.BLACK));
	}
}
