/*
 * Composites a logo onto a background by scaling it to three quarters of the background's size and
 * drawing it centred over a full-size ARGB copy.
 */
package com.brabelio.tv.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;

public class LogoConfig {
	public Bitmap modifyLogo(Bitmap bgBitmap,Bitmap logoBitmap){
		int bgWidth = bgBitmap.getWidth();
		int bgHeight = bgBitmap.getHeight();
		// OPTIONS_RECYCLE_INPUT recycles logoBitmap, so the caller must not reuse it; for a
		// 400x200 background the logo becomes 300x150 and is drawn at offset (50, 25).
		Bitmap bitmap = ThumbnailUtils.extractThumbnail(logoBitmap, bgWidth*3/4, bgHeight*3/4, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		Bitmap cvBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cvBitmap);
		canvas.drawBitmap(bgBitmap, 0f, 0f, null);
		canvas.drawBitmap(bitmap, (bgWidth-bitmap.getWidth())/2, (bgHeight-bitmap.getHeight())/2, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		if(cvBitmap.isRecycled()){
			cvBitmap.recycle();
		}
		return cvBitmap;
		
	}

}
