/*
 * Hosts the animated wallpaper as a system wallpaper service whose engine runs a redraw loop. When
 * the engine is created it fetches the three shared drawing singletons and initialises them with
 * the application context; each frame locks the surface canvas and draws background, character and
 * clock in that order, so later layers cover earlier ones. Each frame re-posts itself on a handler
 * while the wallpaper is visible, and hiding or destroying the surface removes the pending post,
 * which stops the loop. The home-screen pixel offset is kept in a field and feeds only the
 * background.
 */
package com.fendatia.android.hatsunemikuwallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

public class LiveWallpaper extends WallpaperService {
	private static final String TAG = LiveWallpaper.class.getSimpleName();
	// 設定情報保存ファイル名
	public static final String SHARED_PREFS_NAME = "live_wallpaper_settings";

	public LiveWallpaper() {
	}

	/**
	 * アプリ起動時に呼び出されるメソッド
	 */
	@Override
	public void onCreate() {
		if (BuildConfig.DEBUG) Log.v(TAG, "onCreate()");
		super.onCreate();
	}

	/**
	 * アプリ終了時に呼び出されるメソッド
	 */
	@Override
	public void onDestroy() {
		if (BuildConfig.DEBUG) Log.v(TAG, "onDestroy()");
		super.onDestroy();
	}

	/**
	 * エンジンが生成された時に呼び出されるメソッド
	 */
	@Override
	public Engine onCreateEngine() {
		if (BuildConfig.DEBUG) Log.v(TAG, "onCreateEngine()");
		return new WallpaperEngine();
	}

	/**
	 * エンジン実体
	 */
	class WallpaperEngine extends Engine {
		// 壁紙状態ハンドラ
		private final Handler mHandler = new Handler();

		// 壁紙の表示状態
		// true: 表示中, false: 非表示
		private boolean mVisible = false;

		// 壁紙のOffset
		private int offsetX = 0;

		// 初音ミク
		private HatsuneMiku hatsuneMiku = null;

		// 背景
		private Background background = null;

		// 時計
		private Clock clock = null;

		// 壁紙を描画するRunnable
		private final Runnable mDraw = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		/**
		 * コンストラクタ
		 */
		WallpaperEngine() {
		}

		/**
		 * 壁紙が作成されるイベントハンドラ
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			if (BuildConfig.DEBUG) Log.v(TAG, "WallpaperEngine.onCreate()");
			Context context = getApplicationContext();

			// 初音ミク
			hatsuneMiku = HatsuneMiku.getInstance();
			hatsuneMiku.init(context);
			// 背景
			background = Background.getInstance();
			background.init(context);
			// 時計
			clock = Clock.getInstance();
			clock.init(context);
		}

		/**
		 * 壁紙が破棄されるイベントハンドラ
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (BuildConfig.DEBUG) Log.v(TAG, "WallpaperEngine.onDestroy()");
			mHandler.removeCallbacks(mDraw);
		}

		/**
		 * 壁紙の表示状態が変更されたときに呼び出されるイベントハンドラ
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			if (BuildConfig.DEBUG) Log.v(TAG, "WallpaperEngine.onVisibilityChanged()");
			// Showing starts the loop with an immediate frame; hiding cancels the queued frame, so
			// nothing draws while invisible.
			mVisible = visible;
			if (mVisible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDraw);
			}
		}

		/**
		 * 壁紙のサイズが変更されたときに呼び出されるイベントハンドラ
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			if (BuildConfig.DEBUG) Log.v(TAG, "WallpaperEngine.onSurfaceChanged()");
			drawFrame();
		}

		/**
		 * 壁紙のSurfaceが作られたときに呼び出されるイベントハンドラ
		 */
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);

			if (BuildConfig.DEBUG) Log.v(TAG, "WallpaperEngine.onSurfaceCreated()");
		}

		/**
		 * 壁紙のSurfaceが破棄されたときに呼び出されるイベントハンドラ
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);

			if (BuildConfig.DEBUG) Log.v(TAG, "WallpaperEngine.onSurfaceDestroyed()");
			mHandler.removeCallbacks(mDraw);
		}

		/**
		 * ホーム画面が切り替わったときに呼び出されるイベントハンドラ
		 */
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			if (BuildConfig.DEBUG) Log.v(TAG, "WallpaperEngine.onOffsetsChanged()");
			// Stored for later frames as well as this one, since drawFrame reads the field each
			// time.
			offsetX = xPixelOffset;
			drawFrame();
		}

		/**
		 * 壁紙描画メソッド
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// May return null when no surface is available; then nothing is drawn, but the
				// loop still reschedules.
				c = holder.lockCanvas();
				if (c != null) {
					background.draw(c, offsetX);
					hatsuneMiku.draw(c);
					clock.draw(c);
				}
			} finally {
				// Released in finally so the canvas is unlocked and posted even if a draw call
				// throws.
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
			// Clearing first keeps at most one frame queued, since drawFrame is also called from
			// visibility, size and offset events; 1000/40 = 25 ms gives roughly 40 frames per
			// second.
			mHandler.removeCallbacks(mDraw);
			if (mVisible) {
				// 壁紙を一定時間ごとに表示させる
				mHandler.postDelayed(mDraw, 1000 / 40);
			}
		}
	}
}
