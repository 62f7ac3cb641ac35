/*
 * Draws the figure and the star background onto a 480 by 800 bitmap and checks single pixels at
 * chosen points of their cycles. The animation reads the wall clock, so waitForPhase sleeps until
 * the current millisecond falls inside a window of the cycle, and only then is a frame drawn and
 * sampled.
 */
package com.fendatia.android.hatsunemikuwallpaper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Blink and star turn follow the real clock, so each check waits for its window of the cycle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameRulesTest {
	/**
	 * Package-visible so LiveWallpaperTest can compare its own frame against the same figure,
	 * blink, star and sky colours.
	 */
	static final int MAIN = Color.rgb(0x26, 0xA6, 0x9A), BLINK = Color.rgb(0x00, 0x4D, 0x40);
	static final int STAR = Color.rgb(0xF2, 0xB7, 0x00), SKY = Color.rgb(208, 234, 235);

	private final Context context = RuntimeEnvironment.getApplication();
	private final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(frame);

	/**
	 * Returns once the wall clock modulo period lies in [from, to). Otherwise it sleeps until the
	 * next start of the window and checks again if it wakes past to. For example, period 5000,
	 * phase 4000 and from 50 give floorMod(-3950, 5000) = 1050 ms.
	 */
	private static void waitForPhase(long period, long from, long to) throws InterruptedException {
		long phase;
		while ((phase = System.currentTimeMillis() % period) < from || phase >= to) {
			Thread.sleep(Math.floorMod(from - phase, period));
		}
	}

	/**
	 * Samples (360, 400), a point on the figure, from a frame drawn inside the given window of the
	 * 5 s cycle.
	 */
	private int mikuAfterWaitingFor(long from, long to) throws InterruptedException {
		waitForPhase(5000, from, to);
		HatsuneMiku.getInstance().draw(canvas);
		return frame.getPixel(360, 400);
	}

	@Test
	public void blinksTwiceInEveryFiveSeconds() throws InterruptedException {
		HatsuneMiku.getInstance().init(context);
		HatsuneMiku.getInstance().draw(canvas);
		assertEquals(BLINK, mikuAfterWaitingFor(50, 350));
		assertEquals(MAIN, mikuAfterWaitingFor(420, 580));
		assertEquals(BLINK, mikuAfterWaitingFor(650, 950));
		assertEquals(MAIN, mikuAfterWaitingFor(1100, 4900));
	}

	@Test
	public void starsScrollWithTheOffsetAndTurnInTheFirstHalfOfTheCycle() throws InterruptedException {
		Background background = Background.getInstance();
		background.init(context);
		background.draw(canvas, 0);

		// This window is in the second half of the 4 s cycle, so the star is checked while it is
		// not turning.
		waitForPhase(4000, 2100, 3900);
		background.draw(canvas, 0);
		assertEquals(STAR, frame.getPixel(64, 32));
		assertEquals(SKY, frame.getPixel(32, 32));
		assertEquals("corner of a still star", SKY, frame.getPixel(64 + 14, 32 + 14));
		// An x pixel offset of -16 moves the columns from 0, 64, ... to -16, 48, ...
		background.draw(canvas, -16);
		assertEquals(STAR, frame.getPixel(48, 32));
		assertEquals(SKY, frame.getPixel(80, 32));

		// At 200-300 ms the star has turned by 36 to 54 degrees, so its corner covers that pixel.
		waitForPhase(4000, 200, 300);
		background.draw(canvas, 0);
		assertEquals("corner of a turned star", STAR, frame.getPixel(64 + 14, 32 + 14));
	}
}
