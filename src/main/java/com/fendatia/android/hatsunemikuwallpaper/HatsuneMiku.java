/*
 * Draws the character picture on the right half of the screen, switching briefly to a second
 * bitmap to make it blink. Both bitmaps and the source rectangle are decoded once in init, which
 * must run before draw; draw recomputes the destination rectangle only when the canvas size
 * changes, and picks which bitmap to show from the clock on every call.
 */
package com.fendatia.android.hatsunemikuwallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

public class HatsuneMiku {
	private static final String TAG = HatsuneMiku.class.getSimpleName();

	// シングルトンパターン
	private static HatsuneMiku instance = new HatsuneMiku();

	private Context context;

	// 前回描画時の表示領域幅
	private int displayWidth = 0;
	// 前回描画時の表示領域高さ
	private int displayHeight = 0;

	// 初音ミク
	private Bitmap mikuImage = null;
	/**
	 * Eyes-closed frame; it is drawn through mikuRect, so its source area is taken from the main
	 * picture's size.
	 */
	private Bitmap blinkImage = null;

	// 初音ミク画像の内部領域矩形
	private Rect mikuRect = null;

	// 初音ミク画像の描画領域矩形
	private Rect mikuDrawRect = null;

	// シングルトンパターン
	private HatsuneMiku() {
		if (BuildConfig.DEBUG)
			Log.v(TAG, "HatsuneMiku()");
	}

	/**
	 * インスタンス取得メソッド
	 */
	public static HatsuneMiku getInstance() {
		return instance;
	}

	/**
	 * 初期化メソッド
	 */
	public void init(Context context) {
		this.context = context;
		Resources res = this.context.getResources();
		if (mikuImage == null) {
			mikuImage = BitmapFactory.decodeResource(res, R.drawable.miku_main);
		}
		if (blinkImage == null) {
			blinkImage = BitmapFactory.decodeResource(res, R.drawable.miku_blink);
		}
		if (mikuRect == null) {
			// 初音ミク画像の内部領域矩形
			mikuRect = new Rect(0, 0, mikuImage.getWidth(), mikuImage.getHeight());
		}
	}

	/**
	 * 描画メソッド
	 */
	public void draw(Canvas canvas) {
		boolean updateFlag = false;

		long curTime = System.currentTimeMillis();
		int newDisplayWidth = canvas.getWidth();
		int newDisplayHeight = canvas.getHeight();

		// 表示領域の更新が有った場合は画像矩形の再計算もする
		if (newDisplayWidth != displayWidth
				|| newDisplayHeight != displayHeight) {
			updateFlag = true;
			displayWidth = newDisplayWidth;
			displayHeight = newDisplayHeight;
		}

		// 描画更新フラグが立っている場合のみ
		if (updateFlag) {
			// 可視矩形をとる
			int visibleWidth = canvas.getWidth();
			int visibleHeight = canvas.getHeight();

			int imageWidth = mikuRect.right;
			int imageHeight = mikuRect.bottom;

			int resizeImageWidth =
					visibleWidth < imageWidth? visibleWidth: imageWidth;
			int resizeImageHeight =
					visibleHeight < imageHeight? visibleHeight: imageHeight;
			// Fits the picture inside the whole canvas without enlarging it, keeping aspect by the
			// smaller ratio; the 0.8 factors below shrink it to 80% and centre it at 75% across,
			// 50% down. Example: a 1080x1920 canvas and a 400x600 picture give ratio 1 and a
			// 320x480 rectangle from (650,720) to (970,1200).
			float imageRatio =
					(float)resizeImageWidth / imageWidth < (float)resizeImageHeight / imageHeight ?
					(float)resizeImageWidth / imageWidth: (float)resizeImageHeight / imageHeight;

			mikuDrawRect = new Rect(
					(int)(displayWidth * 0.75f - imageWidth * imageRatio * 0.5f * 0.8f),
					(int)(displayHeight * 0.5f - imageHeight * imageRatio * 0.5f * 0.8f),
					(int)(displayWidth * 0.75f + imageWidth * imageRatio * 0.5f * 0.8f),
					(int)(displayHeight * 0.5f + imageHeight * imageRatio * 0.5f * 0.8f));
		}

        // ミク画像を表示する (5秒周期で2回まばたきする)
        Bitmap mikuDrawImage;
        // Within each 5000 ms cycle the blink frame shows for 0 to 400 ms and 600 to 1000 ms,
        // giving two blinks with a short open-eyed gap between them.
        if (0 <= curTime % 5000 && curTime % 5000 <= 400
        	|| 600 <= curTime % 5000 && curTime % 5000 <= 1000)
        {
        	mikuDrawImage = blinkImage;
        }
        else
        {
        	mikuDrawImage = mikuImage;
        }
		if (mikuDrawImage != null && mikuRect != null && mikuDrawRect != null) {
			canvas.drawBitmap(mikuDrawImage, mikuRect, mikuDrawRect, null);
		}
	}
}
