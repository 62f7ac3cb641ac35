/*
 * Draws the current time as a text bitmap centred in the left half of the screen. The bitmap and
 * its target rectangle are rebuilt only when the formatted hour:minute text or the canvas size
 * differs from what the fields remember from the previous draw; otherwise the cached ones are
 * reused. init must supply a context before the first draw, which always rebuilds because the
 * remembered text starts null.
 */
package com.fendatia.android.hatsunemikuwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.Log;

import com.fendatia.android.utility.TextImageFactory;

import java.util.Calendar;

public class Clock {
	private static final String TAG = Clock.class.getSimpleName();

	// シングルトンパターン
	private static Clock instance = new Clock();

	private Context context;

	// 前回描画時の表示領域幅
	private int displayWidth = 0;
	// 前回描画時の表示領域高さ
	private int displayHeight = 0;

	// 時計画像
	private Bitmap clockImage = null;

	// 時計画像の内部領域矩形
	private Rect clockRect = null;

	// 時計画像の描画領域矩形
	private Rect clockDrawRect = null;

	// 時刻テキスト
	private String timeText = null;

	// シングルトンパターン
	private Clock() {
		if (BuildConfig.DEBUG)
			Log.v(TAG, "Clock()");
	}

	/**
	 * インスタンス取得メソッド
	 */
	public static Clock getInstance() {
		return instance;
	}

	/**
	 * 初期化メソッド
	 */
	public void init(Context context) {
		this.context = context;
	}

	/**
	 * 描画メソッド
	 */
	public void draw(Canvas canvas) {
		boolean updateFlag = false;

		// 現在時刻を取得する
		Calendar cal = Calendar.getInstance();
		// 現在時刻を設定する
		cal.setTimeInMillis(System.currentTimeMillis());
		// With minute resolution the text changes, and forces a rebuild, about once a minute
		// unless the canvas size also changes.
		String newTimeText = (String) DateFormat.format("kk:mm", cal);
		// 時刻テキストが変わった場合は更新フラグを立てる
		if (timeText == null || !timeText.equals(newTimeText)) {
			updateFlag = true;
			timeText = newTimeText;
		}

		int newDisplayWidth = canvas.getWidth();
		int newDisplayHeight = canvas.getHeight();

		// 表示領域の更新が有った場合は画像矩形の再計算もする
		if (newDisplayWidth != displayWidth
				|| newDisplayHeight != displayHeight) {
			updateFlag = true;
			displayWidth = newDisplayWidth;
			displayHeight = newDisplayHeight;
		}

		// 描画更新フラグが立っている場合は、
		// 時計文字画像の再作成を行う
		if (updateFlag) {
			clockImage = TextImageFactory.createBitmap(context.getApplicationContext(), timeText, 100, "good times rg.ttf", "#C1007B");
			clockRect = new Rect(0, 0, clockImage.getWidth(), clockImage.getHeight());

			// 可視矩形の幅の半分、高さの5分の1をとる
			int visibleWidth = canvas.getWidth() / 2;
			int visibleHeight = canvas.getHeight() / 5;

			int imageWidth = clockRect.right;
			int imageHeight = clockRect.bottom;
			int resizeImageWidth =
					(visibleWidth < imageWidth)? visibleWidth: imageWidth;
			int resizeImageHeight =
					(visibleHeight < imageHeight)? visibleHeight: imageHeight;
			// Taking the smaller ratio keeps the aspect. Example: a 1080x1920 canvas and a 600x150
			// image give limits 540 and 150, ratios 0.9 and 1.0, so 0.9 and a 540x135 rectangle
			// from (0,892) to (540,1027).
			float imageRatio = (float)resizeImageWidth / imageWidth < (float)resizeImageHeight / imageHeight ?
					(float)resizeImageWidth / imageWidth: (float)resizeImageHeight / imageHeight;

			clockDrawRect = new Rect(
					(int)(displayWidth * 0.25f - imageWidth * imageRatio * 0.5f),
					(int)(displayHeight * 0.5f - imageHeight * imageRatio * 0.5f),
					(int)(displayWidth * 0.25f + imageWidth * imageRatio * 0.5f),
					(int)(displayHeight * 0.5f + imageHeight * imageRatio * 0.5f));
		}

		// 時計画像を描画する
		if (clockImage != null && clockRect != null && clockDrawRect != null) {
			canvas.drawBitmap(clockImage, clockRect, clockDrawRect, null);
		}
	}
}
