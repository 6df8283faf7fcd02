/*
 * Wraps the legacy android.hardware.Camera so its preview is rendered through GPUImage.
 * switchCamera opens a camera, picks 4:3 preview and picture sizes and the flash mode, hands the
 * camera to GPUImage, and schedules autofocus and face detection one second later. takePicture may
 * focus first, guarded by a 2-second watchdog; _takePicture then rotates the JPEG (and mirrors it
 * for the front camera), applies the filter group, writes it to a file and posts a
 * TakePictureEvent on EventBus. The methods share mCamera, mParameters, isFrontCamera and the
 * static CameraActivity.FlashMode. initCamera must run before switchCamera or onResume, because
 * size selection reads mWidth and mHeight.
 */
package com.braleto.app.meshot.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braleto.app.meshot.Constant;
import com.braleto.app.meshot.R;
import com.braleto.app.meshot.ShotApplication;
import com.braleto.app.meshot.activities.CameraActivity;
import com.braleto.app.meshot.utils.Events;
import com.braleto.app.meshot.utils.Setting;
import com.braleto.app.meshot.utils.ToastUtil;
import com.braleto.app.meshot.utils.Utils;
import com.braleto.app.meshot.widgets.FaceOverlayView;
import com.vellefen.core.utils.BitmapUtil;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.lightroom.GpuEvents;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Camera helper class
 * 
 */
public class GPUCameraHelper {

	/* ================================================================== */
	/* ===========================CONSTANTS============================== */
	/* ================================================================== */
	private static final int CAMERA_FACING_BACK = 0;
	/**
	 * Passed straight to Camera.open as camera ids, so the back camera is taken to be id 0 and the
	 * front camera id 1.
	 */
	private static final int CAMERA_FACING_FRONT = 1;
	/**
	 * These values are matched against CameraActivity.FlashMode in setFlashMode and takePicture.
	 */
	public static final int MY_FLASH_MODE_AUTO = 0;
	public static final int MY_FLASH_MODE_ON = 1;
	public static final int MY_FLASH_MODE_OFF = 2;

	/* ================================================================== */
	/* =======================VARIABLE DECLARATION======================= */
	/* ================================================================== */
	private Context mContext;

	/** is currently front facing camera */
	private boolean isFrontCamera = false;
	/**
	 * True while a tap-to-focus frame is animating; autoFocus ignores taps until the last UI
	 * runnable resets it.
	 */
	private boolean isShowFrame;
	/**
	 * One-shot flag shared by the focus callback and the watchdog: whichever wins
	 * compareAndSet(true, false) acts, and the other does nothing. Each focused shot gets a fresh
	 * instance.
	 */
	private AtomicBoolean doAutoFocus;

	/** set the face overlay view */
	public void setFaceView(FaceOverlayView faceView) {
		this.faceView = faceView;
	}

	private FaceOverlayView faceView;

	/** is currently front facing camera */
	public boolean isFrontCamera() {
		return isFrontCamera;
	}

	private GPUImage mGPUImage;
	private Camera mCamera;
	private Camera.Parameters mParameters;
	/** 拍照声音 */
	private MediaPlayer mCurrentMediaPlayer;

	/**
	 * Set by initCamera and passed to the size pickers as (mHeight, mWidth), so the view height is
	 * compared against each size's width.
	 */
	private int mWidth, mHeight;

	/**
	 * Defaults to the front camera when at least two cameras exist; no camera is opened here.
	 */
	public GPUCameraHelper(Context context, GPUImage mGPUImage) {
		this.mContext = context;
		this.mGPUImage = mGPUImage;
		if (getNumberOfCameras() >= 2) {
			isFrontCamera = true;
		}
	}

	/**
	 * Only stores the size. If it is never called, both values stay 0, so every width passes the
	 * check and the narrowest 4:3 size is chosen.
	 */
	public void initCamera(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
	}

	/**
	 * 参数优化
	 * 
	 * @param parameters
	 */
	private void OptimalParameter(Camera.Parameters parameters) {
		// For a 1080x1920 view, the preview target width is 1920, or 960 on "MI 3" models. The
		// picture target width is always 1920.
		List<Camera.Size> arr_size = parameters.getSupportedPreviewSizes();
		Camera.Size size;
		if (Build.MODEL.contains("MI 3"))
			size = getOptimalPreviewSize(arr_size, mHeight / 2, mWidth / 2);
		else
			size = getOptimalPreviewSize(arr_size, mHeight, mWidth);
		// If the supported list is null, the picker returns null and this dereference throws;
		// switchCamera's catch turns that into a GPUCameraError event.
		Log.d("TAG-1", size.width + " - " + size.height);
		parameters.setPreviewSize(size.width, size.height);
		parameters.set("jpeg-quality", 80);
		parameters.setPictureFormat(ImageFormat.JPEG);
		List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
		// This picker throws when no size is both wide enough and close to 4:3, and that also ends
		// in switchCamera's catch.
		Camera.Size maxOutPutSize = getOptimalMaxOutPutSize(supportedPictureSizes, mHeight, mWidth);
		Log.d("TAG-1", maxOutPutSize.width + " " + maxOutPutSize.height);
		parameters.setPictureSize(maxOutPutSize.width, maxOutPutSize.height);

	}

	/**
	 * @return the number of cameras
	 */
	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	/**
	 * 默认开启自动对焦
	 */
	public void autoFocusOnStart() {
		// The Handler is bound to the calling thread's Looper. mCamera is checked when the
		// runnable runs, because the camera may have been released during the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCamera != null) {
					try {
						mCamera.autoFocus(new Camera.AutoFocusCallback() {
							@Override
							public void onAutoFocus(boolean success, Camera camera) {

							}
						});
					} catch (Throwable e) {
						LogUtil.d("自动对焦失败");
					}
				}
			}
		}, 1000);
	}

	/**
	 * The focus frame is centred on the touch point and shrinks to half size over 300 ms. It then
	 * shows frame2, switches to frame3 400 ms later, and hides 200 ms after that.
	 */
	public void autoFocus(final RelativeLayout rlFoucsPoint, final MotionEvent event) {
		// 点击对焦
		if (!isShowFrame) {
			if (mCamera != null) {
				try {
					mCamera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {

						}
					});
				} catch (Throwable throwable) {
				}
				final ImageView imageView = new ImageView(mContext);
				final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.mipmap.lcamera_focus_frame1);
				imageView.setImageBitmap(bitmap);

				final RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(bitmap.getWidth(),
						bitmap.getHeight());
				Log.e("tag", "bitmap.getWidth:" + bitmap.getWidth());

				// Example: with a 120-pixel-wide bitmap and a touch at x=300, leftMargin is 300 -
				// 60 = 240.
				parms.leftMargin = (int) (event.getX() - bitmap.getWidth() / 2);
				parms.topMargin = (int) (event.getY() - bitmap.getHeight() / 2);
				rlFoucsPoint.addView(imageView, parms);
				imageView.setVisibility(View.VISIBLE);

				Animation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(300);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						imageView.setImageResource(R.mipmap.lcamera_focus_frame2);
						// The sleeps run on a background thread so the UI is not blocked. View
						// changes go back through runOnUiThread, which requires mContext to be an
						// Activity.
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(400);
									((Activity) mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											imageView.setImageResource(R.mipmap.lcamera_focus_frame3);
										}
									});
									Thread.sleep(200);
									((Activity) mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											imageView.clearAnimation();
											imageView.setVisibility(View.GONE);
											isShowFrame = false;
										}
									});

								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				});
				imageView.startAnimation(animation);
				// Set after the animation starts and cleared only by the final runnable, so taps
				// inside that window are dropped.
				isShowFrame = true;
			}
		}
	}

	/**
	 * take picture
	 */
	public void takePicture(final GPUImageFilterGroup allFilters) {
		// Without an open camera nothing happens, and no event is posted.
		if (mCamera != null) {
			Camera.ShutterCallback shutterCallback = null;
			// When key_camera_quiet is set, no shutter callback is passed to takePicture.
			boolean beQuiet = Setting.getInstance().loadBoolean("key_camera_quiet");
			if (!beQuiet) {
				shutterCallback = new Camera.ShutterCallback() {
					@Override
					public void onShutter() {
					}
				};
			}
			// Focus first only on the back camera with the flash not off. A watchdog timeout from
			// an earlier shot stores the unsupported flag, which skips focusing from then on.
			boolean focusBeforeShot = !isFrontCamera && MY_FLASH_MODE_OFF != CameraActivity.FlashMode;
			boolean isUnSupportAutoFocus = Setting.getInstance().loadBoolean("key_camera_autofocus_unsupport");
			if (isUnSupportAutoFocus)
				focusBeforeShot = false;
			if (focusBeforeShot) {// 对焦
				final Camera.ShutterCallback finalShutterCallback = shutterCallback;
				doAutoFocus = new AtomicBoolean(true);
				// If the focus callback has not arrived within 2000 ms, the shot is abandoned: a
				// failure event is posted, and autofocus is recorded as unsupported for later
				// shots.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtil.d("自动对焦回调保护处理");
						if (doAutoFocus.get() && doAutoFocus.compareAndSet(true, false)) {
							Events.TakePictureEvent event = new Events.TakePictureEvent(CameraActivity.MESSAGE_SVAE_FAILURE);
							event.failMsg = mContext.getString(R.string.error_occur);
							EventBus.getDefault().post(event);
							Setting.getInstance().saveBoolean("key_camera_autofocus_unsupport", true);
						}
					}
				}, 2000);

				try {
					mCamera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							// The success flag is ignored, so the picture is taken whether or not
							// focus locked, but only if the watchdog has not fired yet.
							if (doAutoFocus.get() && doAutoFocus.compareAndSet(true, false)) {
								_takePicture(finalShutterCallback, allFilters);
							}

						}
					});
				} catch (Throwable e) {
					// A focus that cannot start is skipped: the shot is taken at once.
					if (doAutoFocus.compareAndSet(true, false)) {
						_takePicture(finalShutterCallback, allFilters);
					}
				}
			} else {
				_takePicture(shutterCallback, allFilters);
			}
		}
	}

	/**
	 * 正式拍照
	 * 
	 * @param shutterCallback
	 * @param allFilters
	 */
	private void _takePicture(Camera.ShutterCallback shutterCallback, final GPUImageFilterGroup allFilters) {
		// Only the JPEG callback is given; the raw callback is null.
		mCamera.takePicture(shutterCallback, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] arg0, Camera arg1) {
				mCamera.stopPreview();
				FileOutputStream out = null;
				try {
					// Rotation is 270 degrees for the front camera and 90 for the back, matching
					// startGpuPreview. Each intermediate bitmap is recycled as soon as it is
					// replaced.
					Bitmap toEffectBitmap = BitmapFactory.decodeByteArray(arg0, 0, arg0.length);
					// 旋转图片
					Bitmap tmp = BitmapUtil.RotateBitmap(toEffectBitmap, isFrontCamera ? 270.0f : 90.0f);
					toEffectBitmap.recycle();
					toEffectBitmap = tmp;

					// The name is generated once. An unfiltered .tmp copy is stored beside it,
					// before filtering.
					File mCurrentPhotoFile = new File(Constant.IMAGE_OUTPUT_FOLDER, FileUtil.generateFileName());
					if (isFrontCamera) {
						// 前置摄像头翻转图片
						tmp = BitmapUtil.TurnOverBitmap(toEffectBitmap, 0);
						toEffectBitmap.recycle();
						toEffectBitmap = tmp;
					}
					BitmapUtil.storeImage(toEffectBitmap, new File(mCurrentPhotoFile.getPath() + ".tmp"));
					mGPUImage.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
					// Filters run on the full-resolution bitmap through GPUImage, after the render
					// mode is switched to when-dirty.
					toEffectBitmap = GPUImage.getBitmapForMultipleFilters(toEffectBitmap, allFilters);

					FileUtil.checkFile(Constant.IMAGE_OUTPUT_FOLDER);
					String fileName = mCurrentPhotoFile.getPath();
					out = new FileOutputStream(fileName);
					// Written at quality 100, although the camera's own JPEG quality was set to
					// 80.
					boolean success = toEffectBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					// On success the camera is released and not restarted, so the caller must
					// reopen it through onResume or switchCamera. On failure the preview resumes
					// on the same camera.
					if (success) {
						// 释放相机
						cameraRelease();
						Events.TakePictureEvent event = new Events.TakePictureEvent(CameraActivity.MESSAGE_SVAE_SUCCESS);
						event.path = mCurrentPhotoFile.getPath();
						EventBus.getDefault().post(event);
					} else {
						Events.TakePictureEvent event = new Events.TakePictureEvent(CameraActivity.MESSAGE_SVAE_FAILURE);
						EventBus.getDefault().post(event);
						startGpuPreview(mCamera);
					}
				}  catch (OutOfMemoryError oom) {
					oom.printStackTrace();
					Events.TakePictureEvent event = new Events.TakePictureEvent(CameraActivity.MESSAGE_SVAE_FAILURE);
					event.failMsg = Constant.MEMORY_LEAK;
					EventBus.getDefault().post(event);
					startGpuPreview(mCamera);

				} catch (Throwable e) {
					e.printStackTrace();
					Events.TakePictureEvent event = new Events.TakePictureEvent(CameraActivity.MESSAGE_SVAE_FAILURE);
					event.failMsg = e.getMessage();
					EventBus.getDefault().post(event);
					startGpuPreview(mCamera);
				} finally {
					// Flash is reset to auto after every shot, both in mParameters and in the
					// shared static. The Parameters object takes effect only at its next
					// setParameters call.
					mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					CameraActivity.FlashMode = MY_FLASH_MODE_AUTO;
					FileUtil.StreamUtil.close(out);
				}
			}
		});
	}

	/**
	 * Switch camera
	 * 
	 * @param isFrontCamera
	 */
	public void switchCamera(boolean isFrontCamera) {
		// 该机型不打开后置摄像头，只做提示
		String huaWei = "HUAWEI G750-T01";
		// On this model a back-camera request shows a toast and returns, leaving the current
		// camera and isFrontCamera unchanged.
		if (Build.MODEL.contains(huaWei) && !isFrontCamera) {
			ToastUtil.showToastShort("后置摄像头打开失败");
			return;
		}

		// The previous camera is released first, because a camera that is still held cannot be
		// opened again.
		if (mCamera != null)
			cameraRelease();
		int cameraId;
		int orientation = 0;
		try {
			// Assigned before Camera.open, so the field reflects the request even if opening
			// fails.
			this.isFrontCamera = isFrontCamera;
			cameraId = isFrontCamera ? CAMERA_FACING_FRONT : CAMERA_FACING_BACK;
			mCamera = Camera.open(cameraId);
			// Set the camera display orientation
			orientation = Utils.getDisplayOrientation(0, cameraId);
			// This local shadows the field; both refer to the same object.
			final Camera.Parameters mParameters = mCamera.getParameters();
			this.mParameters = mParameters;
			// The stored CameraActivity.FlashMode is applied only when the auto, on and off modes
			// are all supported.
			if (isSupportedFlashMode()) {
				setFlashMode(CameraActivity.FlashMode);
			}
			OptimalParameter(mParameters);
			mCamera.setParameters(mParameters);
			startGpuPreview(mCamera);
			autoFocusOnStart();
		} catch (Throwable e) {
			// Any failure while opening or configuring posts GPUCameraError and skips the face
			// view reset and face detection.
			EventBus.getDefault().post(new GpuEvents.GPUCameraError(e));
			return;
		}

		if (faceView != null) {
			LogUtil.d("switch camera , change orientation " + orientation);
			faceView.setDisplayOrientation(orientation);
			faceView.setIsFrontCamera(isFrontCamera);
			faceView.setFaces(null);
		}

		// Face detection starts one second later. The listener is attached at once, before
		// detection begins.
		final Handler mFaceHandler = new Handler();
		mFaceHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (mCamera != null) {
						mCamera.startFaceDetection();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}, 1000);
		mCamera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
			@Override
			public void onFaceDetection(Camera.Face[] faces, Camera camera) {
				if (faceView != null) {
					faceView.setFaces(faces);
				}
			}
		});
	}

	private void startGpuPreview(Camera camera) {
		if (mGPUImage != null)
			mGPUImage.setUpCamera(camera, isFrontCamera ? 270 : 90, isFrontCamera, false);
	}

	/**
	 * mCamera is nulled in finally even if a step throws, so later calls see no camera.
	 * mParameters is kept.
	 */
	public void cameraRelease() {
		LogUtil.d("release resources");
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.setFaceDetectionListener(null);
				mCamera.release();
			} catch (Throwable ignored) {
			} finally {
				mCamera = null;
			}
		}
	}

	public boolean isSupportedFlashMode() {
		// Always false on "MI 3" models and before a camera is opened. It needs the auto, on and
		// off modes together.
		if (this.mCamera != null && this.mParameters != null && !Build.MODEL.equals("MI 3")) {
			List<String> modes = this.mParameters.getSupportedFlashModes();
			if (modes != null && modes.size() != 0) {
				boolean supportAuto = modes.contains("auto");
				boolean supportOn = modes.contains("on");
				boolean supportOff = modes.contains("off");
				return supportAuto && supportOn && supportOff;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public void setFlashMode(int flashMode) {
		// Has no effect on the front camera. An unknown value leaves the mode as it was, but
		// setParameters is still called; the catch also absorbs calls made after cameraRelease,
		// when mCamera is null.
		if (!isFrontCamera && mParameters != null) {
			switch (flashMode) {
			case MY_FLASH_MODE_AUTO: // 自动模式
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				break;
			case MY_FLASH_MODE_ON: // 打开闪光灯
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				break;
			case MY_FLASH_MODE_OFF: // 关闭闪光灯
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				break;
			}

			try {
				mCamera.setParameters(mParameters);
			} catch (Throwable ignore) {
			}
		}
	}

	/**
	 * 按宽度排序，取第一个宽度不小于 w 且比例约为 4:3 的尺寸
	 * 
	 * @param sizes
	 * @return
	 */
	public Camera.Size getOptimalMaxOutPutSize(List<Camera.Size> sizes, int w, int h) {
		// Sorts the caller's list in place by ascending width, then takes the first size at least
		// w wide whose ratio is within 0.07 of 1.33. Example: from 1280x720 and 1920x1440 with
		// w=1920, it returns 1920x1440. If no size matches, it throws.
		if (sizes != null) {
			int lastIndex = 0;
			Collections.sort(sizes, new CameraSizeComparator());
			for (Camera.Size size : sizes) {
				if (size.width >= w) {
					if (equalRate(size, 1.33f)) {
						break;
					}
				}
				lastIndex++;
			}
			if (lastIndex == sizes.size())
				throw new RuntimeException("相机打开失败");
			return sizes.get(lastIndex);
		} else
			return null;
	}

	/**
	 * Same search as getOptimalMaxOutPutSize, but when no size matches it falls back to the widest
	 * size.
	 */
	public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		if (sizes != null) {
			int lastIndex = 0;
			Collections.sort(sizes, new CameraSizeComparator());
			for (Camera.Size size : sizes) {
				if (size.width >= w) {
					if (equalRate(size, 1.33f)) {
						break;
					}
				}
				lastIndex++;
			}
			if (lastIndex == sizes.size())
				return sizes.get(sizes.size() - 1);
			return sizes.get(lastIndex);
		} else
			return null;
	}

	private boolean equalRate(Camera.Size s, float rate) {
		// 1440/1080 gives 1.333 and passes; 16:9 gives 1.778 and 3:2 gives 1.5, and both fail.
		float r = (float) (s.width) / (float) (s.height);
		if (Math.abs(r - rate) <= 0.07) {
			return true;
		} else {
			return false;
		}
	}

	private static class CameraSizeComparator implements Comparator<Camera.Size> {

		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			// Compares width only. Sizes of equal width keep their input order, because
			// Collections.sort is stable.
			if (lhs.width == rhs.width) {
				return 0;
			} else if (lhs.width > rhs.width) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	public void onResume() {
		// Reopens whichever camera was in use last, or the constructor's default.
		switchCamera(isFrontCamera);
	}

	public void onPause() {
		// Releasing the camera here lets other apps open it while this screen is paused.
		cameraRelease();
		// playSound creates the player again when it is next needed.
		if (mCurrentMediaPlayer != null) {
			mCurrentMediaPlayer.release();
			mCurrentMediaPlayer = null;
		}
	}

	public void playSound() {
		AudioManager ringer = AudioManagerHelper.getAudioManager();
		// The sound plays only in normal ringer mode. The player is created once and reused until
		// onPause releases it.
		if (ringer.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if (mCurrentMediaPlayer == null)
				mCurrentMediaPlayer = MediaPlayer.create(ShotApplication.getContext(), R.raw.take_picture);
			mCurrentMediaPlayer.start();
		}
	}

	/**
	 * 停止预览以提高效率
	 */
	public void stopPreviewForEfficiency() {
		// Only the camera's preview is stopped. startPreviewForEfficiency hands mCamera to
		// GPUImage again, even when mCamera is null.
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (Throwable ignore) {
			}
		}
	}

	/**
	 * 预览效果开启
	 */
	public void startPreviewForEfficiency() {
		startGpuPreview(mCamera);
	}

}
