/*
 * Paints the wallpaper's backdrop: a pale cyan fill, a grid of star bitmaps that scrolls sideways
 * with the home-screen offset and spins for part of each cycle, and a white band across the
 * middle. One eagerly created instance keeps the decoded star and its size rectangle, so init must
 * run before draw, which reads that rectangle.
 */
package com.fendatia.android.hatsunemikuwallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

public class Background {
	private static final String TAG = Background.class.getSimpleName();
	
	// シングルトンパターン
	private static Background instance = new Background();

	private Context context;
	
	// 星画像
	private Bitmap starImage = null;
	
	// 星画像の内部領域矩形
	private Rect starRect = null;

    // シングルトンパターン
	private Background() {
		if (BuildConfig.DEBUG) Log.v(TAG, "Background()");
	}
	
	/**
	 * インスタンス取得メソッド
	 */
	public static Background getInstance() {
		return instance;
	}

	/**
	 * 初期化メソッド
	 */
	public void init(Context context) {
		this.context = context;
		Resources res = this.context.getResources();
		
		if (starImage == null) {
			// 星画像
			starImage = BitmapFactory.decodeResource(res, R.drawable.star);
		}
		
		if (starRect == null) {
			// 星画像の内部領域矩形
			starRect = new Rect(0, 0, starImage.getWidth(), starImage.getHeight());
		}
	}
	
	/**
	 * 描画メソッド
	 */
	public void draw(Canvas canvas, int offsetX) {
        // シアン色背景を描画する
        canvas.drawColor(Color.rgb(208, 234, 235));

        // 現在時刻を取得する
        long curTime = System.currentTimeMillis();
        // 星画像を回転させる (4秒周期のうち前半2秒で1回転)
        Bitmap starRotatingImage;
        // Rotates only in the first half of each 4000 ms cycle; the angle uses whole-number math,
        // so 1000 ms into the cycle gives 360*1000/2000 = 180 degrees and 2000 ms a full turn.
        if (curTime % 4000 <= 2000)
        {
        	Matrix mat = new Matrix();
            mat.postRotate(360 * (curTime % 4000) / 2000);
            // 回転した画像を生成
            starRotatingImage = Bitmap.createBitmap(starImage, 0, 0, starRect.right, starRect.bottom, mat, true);
        }
        else
        {
        	starRotatingImage = starImage;
        }

        // 星画像の反復ループ描画を行う
        for (int x = -(-offsetX % starRect.right);
             x <= canvas.getWidth() + starRect.right; x += starRect.right) {
            // Columns start at the offset's remainder within one star width, e.g. offsetX -250
            // with 100-px stars gives x = -50, 50, 150..., so the grid shifts with the page; rows
            // start half a star down.
            for (int y = starRect.bottom / 2; y <= canvas.getHeight(); y += starRect.bottom) {
                // 星画像がある場合のみ描画を行う
                if (starRotatingImage != null) {
                	// Centres each star on its grid point by the drawn bitmap's own size, because
                	// a rotated copy has larger bounds than the original.
                	canvas.drawBitmap(starRotatingImage, x - starRotatingImage.getWidth() / 2, y - starRotatingImage.getHeight() / 2, null);
                }
            }
        }

        // 画面中央に白帯を描画する
        Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        canvas.drawRect(0, canvas.getHeight() * 0.4f, canvas.getWidth(), canvas.getHeight() * 0.6f, whitePaint);
	}
}
