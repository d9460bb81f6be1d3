/*
 * Scans a QR code from the camera preview, then shows its text and a thumbnail of the frame.
 * Frames are taken one at a time: requestFrame sets a one-shot preview callback, and
 * onPreviewFrame posts the bytes to the decode thread. The decode thread reports success or
 * failure to the main handler, which shows the result or asks for the next frame. The decoded flag
 * stops any further frame request or camera reopen once a code is found. hasSurface lets onResume
 * open the camera only when the preview surface already exists.
 */
package com.brabelio.tv.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.utils.OtherTools;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/*
 * 扫一扫：相机预览帧交给 ZXing 解码，识别到二维码后显示其内容
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private boolean hasSurface = false;
	private boolean decoded = false;
	/**
	 * Used only on the decode thread, and reset after every attempt so that no state from one
	 * frame carries into the next.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	/** 最近一次解码成功的预览帧缩略图 */
	private Bitmap thumbnail;
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	/** 主线程：解码结果 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed frame leads straight to a request for the next one, so scanning goes on
			// frame by frame until a decode succeeds.
			switch (msg.what) {
			case R.id.decode_succeeded:
				handleDecode((Result) msg.obj);
				break;
			case R.id.decode_failed:
				requestFrame();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);

		ImageView scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(3000);
		animation.setRepeatCount(Animation.INFINITE);
		scanLine.startAnimation(animation);

		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);

		// Decoding runs off the main thread so the preview stays smooth; onDestroy quits this
		// thread.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					Result result = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
					// The result is null on failure, and the message code tells the main handler
					// which path to take.
					handler.obtainMessage(result != null ? R.id.decode_succeeded : R.id.decode_failed, result)
							.sendToTarget();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens here only if the surface outlived the pause; otherwise surfaceCreated opens the
		// camera once the surface is made.
		if (hasSurface && !decoded) {
			openCamera(((SurfaceView) findViewById(R.id.capture_preview)).getHolder());
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	private void openCamera(SurfaceHolder holder) {
		// Guards against a second open when both onResume and surfaceCreated reach this method.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Only the on-screen preview is turned 90 degrees; the bytes given to onPreviewFrame
			// are not rotated, which decode does not need.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			Log.e("CaptureActivity", "camera: " + e);
			// Releases a camera that opened but failed at a later step, for example at
			// setPreviewDisplay.
			closeCamera();
			OtherTools.ShowToast(this, "无法打开相机，请检查相机权限");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Drops any pending one-shot callback before the camera is released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void requestFrame() {
		// No frames are requested after a code is found or after the camera is closed, so a
		// failure report that arrives late does nothing.
		if (camera != null && !decoded) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Width and height travel in arg1 and arg2, and the frame bytes travel as the message
		// object.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	/**
	 * 解码一帧 YUV（NV21）预览图像，没有二维码时返回 null。二维码不分方向，帧不必旋转。
	 */
	private Result decode(byte[] data, int width, int height) {
		// The whole frame is the crop area, with no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
				height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// A thumbnail is made only for a frame that decoded. It is written on the decode
			// thread and read on the main thread in handleDecode.
			thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			return result;
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * 扫描成功：停止相机，显示扫描到的内容
	 */
	void handleDecode(Result result) {
		// Set first, so that a late requestFrame or resume cannot restart scanning.
		decoded = true;
		closeCamera();
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
		// Swaps the scanning layout for the result layout, and the preview SurfaceView goes with
		// it.
		setContentView(R.layout.activity_result);
		ImageView result_image = (ImageView) findViewById(R.id.result_image);
		if (thumbnail != null) {
			result_image.setImageBitmap(thumbnail);
		}
		((TextView) findViewById(R.id.result_text)).setText(result.getText());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (!decoded) {
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
