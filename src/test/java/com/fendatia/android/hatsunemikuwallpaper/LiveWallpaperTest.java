/*
 * Checks that the package exposes one wallpaper service whose engine draws a full frame, and that
 * its draw loop runs only while visible with a surface. FrameHolder fakes the SurfaceHolder, hands
 * out a canvas over its own bitmap and counts locks and posts. runLooper advances Robolectric's
 * main looper so scheduled draws run in simulated time.
 */
package com.fendatia.android.hatsunemikuwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {
	static final int WIDTH = 480, HEIGHT = 800;

	/** Stands in for the device's surface: lockCanvas draws on a bitmap while it is set. */
	static class FrameHolder {
		Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		boolean hasSurface = true;
		int locks, posts;
		/**
		 * Only lockCanvas and unlockCanvasAndPost are handled. Every other call returns false for
		 * a boolean return type and null otherwise. A null canvas is what the engine sees with no
		 * surface.
		 */
		final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(
				SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						locks++;
						return hasSurface ? new Canvas(frame) : null;
					}
					if (method.getName().equals("unlockCanvasAndPost")) posts++;
					return method.getReturnType() == boolean.class ? false : null;
				});
	}

	private static LiveWallpaper.WallpaperEngine startEngine(FrameHolder frameHolder) {
		LiveWallpaper service = Robolectric.buildService(LiveWallpaper.class).create().get();
		assertTrue(service.onCreateEngine() instanceof LiveWallpaper.WallpaperEngine);
		// The engine from onCreateEngine is only checked for its type. This subclass is used
		// instead, so that getSurfaceHolder returns the fake holder.
		LiveWallpaper.WallpaperEngine engine = service.new WallpaperEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return frameHolder.holder;
			}
		};
		engine.onCreate(frameHolder.holder);
		return engine;
	}

	private static void runLooper(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void hostFindsTheWallpaperAndItDrawsAFrame() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> found = pm.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		assertEquals(LiveWallpaper.class.getName(), found.get(0).serviceInfo.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
		// This constructor parses the service's wallpaper meta-data and throws if it is missing or
		// malformed.
		WallpaperInfo info = new WallpaperInfo(context, found.get(0));
		assertNotNull(info.loadThumbnail(pm));
		assertEquals("Live Wallpaper", pm.getApplicationLabel(context.getApplicationInfo()).toString());
		assertNotNull(pm.getApplicationIcon(context.getApplicationInfo()));

		FrameHolder frameHolder = new FrameHolder();
		LiveWallpaper.WallpaperEngine engine = startEngine(frameHolder);
		engine.onSurfaceChanged(frameHolder.holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		engine.onVisibilityChanged(true);
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -16, 0);
		runLooper(25);
		// Four frames are posted within 25 ms of looper time after the surface, visibility and
		// offset calls.
		assertEquals(4, frameHolder.posts);

		Bitmap frame = frameHolder.frame;
		assertEquals(FrameRulesTest.SKY, frame.getPixel(0, 0));
		// The x pixel offset of -16 shifts the star column at 64 to 48.
		assertEquals("star centred at (48, 32)", FrameRulesTest.STAR, frame.getPixel(48, 32));
		assertEquals(Color.WHITE, frame.getPixel(WIDTH / 4, (int) (HEIGHT * 0.41f)));
		// Blinking follows the wall clock, so the figure may be mid-blink and either colour
		// passes.
		int miku = frame.getPixel(WIDTH * 3 / 4, HEIGHT / 2);
		assertTrue(Integer.toHexString(miku),
				miku == FrameRulesTest.MAIN || miku == FrameRulesTest.BLINK);
		// More than 100 pixels of the clock colour must fall in x 0-240, y 320-480.
		assertTrue("clock colour", countPixels(frame, 0, HEIGHT * 2 / 5, WIDTH / 2, HEIGHT * 3 / 5,
				Color.parseColor("#C1007B")) > 100);
		engine.onVisibilityChanged(false);
	}

	/**
	 * Counts exact matches, with left and top inclusive and right and bottom exclusive.
	 */
	static int countPixels(Bitmap bitmap, int left, int top, int right, int bottom, int color) {
		int n = 0;
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++)
				if (bitmap.getPixel(x, y) == color) n++;
		return n;
	}

	@Test
	public void drawLoopSkipsMissingCanvasAndStopsWhenHiddenOrDestroyed() {
		FrameHolder frameHolder = new FrameHolder();
		frameHolder.hasSurface = false;
		LiveWallpaper.WallpaperEngine engine = startEngine(frameHolder);
		engine.onVisibilityChanged(true);
		runLooper(100);
		// With no canvas, the loop keeps locking but posts nothing. The counts fit one draw on
		// becoming visible plus one every 25 ms: 1 + 4 = 5 by 100 ms.
		assertEquals(5, frameHolder.locks);
		assertEquals(0, frameHolder.posts);

		frameHolder.hasSurface = true;
		runLooper(50);
		assertEquals(2, frameHolder.posts);

		engine.onVisibilityChanged(false);
		runLooper(100);
		// No lock happens after hiding, so the loop stops while the wallpaper is not visible.
		assertEquals(7, frameHolder.locks);

		engine.onVisibilityChanged(true);
		engine.onSurfaceDestroyed(frameHolder.holder);
		runLooper(100);
		// Becoming visible draws once, but losing the surface stops later draws.
		assertEquals(8, frameHolder.locks);

		engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
		engine.onDestroy();
		runLooper(100);
		// There is one more lock across the offset change, destroy and 100 ms, so nothing keeps
		// drawing after onDestroy.
		assertEquals(9, frameHolder.locks);
	}
}
