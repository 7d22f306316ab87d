/*
 * Loads images from URLs off the main thread and applies the results through one static Handler.
 * getImgFromHttp uses a five-thread pool, and getImgByNewThread starts one thread per call; both
 * fade the drawable into an ImageView. saveHttpImgByNewThread decodes a Bitmap and saves it
 * through the shared FilesHelp. It then reports to the context, which must implement
 * ImgSaveCallback. drawableToBitmap renders a Drawable into a new Bitmap.
 */
package com.nortaza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.view.animation.AlphaAnimation;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageHelp {
	static FilesHelp fh = new FilesHelp();
	/**
	 * handleMessage is empty, so this Handler is used only for post(). Being static, it binds to
	 * the Looper of whichever thread first initializes the class.
	 */
	static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		};
	};
	public static void Callback(ImgSaveCallback ImgSCallback,String imgName,Bitmap bitmap,boolean isSuccess){
		ImgSCallback.ImgSaveDone(imgName,bitmap, isSuccess);
	}
	public interface ImgSaveCallback{
		public void ImgSaveDone(String imgName,Bitmap bitmap,boolean isSuccess);
	}
	/**
	 * At most five pooled downloads run at once; further submissions wait in the pool's queue.
	 */
	private static ExecutorService service = Executors.newFixedThreadPool(5);//Http图片加载异步线程
	public static void getImgFromHttp(Context context, final ImageView iv,final String url) {
		service.submit(new Runnable() {
			@Override
			public void run() {
				Log.e("当前线程：", Thread.currentThread().getName()+"");
				try {
					InputStream is = new URL(url).openStream();
					// createFromStream returns null for undecodable data, and
					// setImageDrawable(null) then clears the view.
					final Drawable drawable = Drawable.createFromStream(is, null);
					is.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(iv!=null){
								iv.setImageDrawable(drawable);
								// Fade from 10% to full opacity over 500 ms.
								AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
								anim.setDuration(500);
								iv.setAnimation(anim);
							}
						}
					});

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	public static void getImgByNewThread(final Context context, final ImageView iv, final String url){
		new Thread(){
			@Override
			public void run() {
				System.out.println("单独线程加载"+Thread.currentThread().getName());
				try {
					
					InputStream is = new URL(url).openStream();
					final Drawable drawable = Drawable.createFromStream(is, null);
					is.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							iv.setImageDrawable(drawable);
							AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
							anim.setDuration(500);
							iv.setAnimation(anim);
						}
					});

				} catch (MalformedURLException e) {
					Log.e("url错误", "图片的URL错误");
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Thread.currentThread().interrupt();
					System.out.println("线程结束，关闭线程");
				}
			}
		}.start();
	}
	public static void saveHttpImgByNewThread(final Context context,final String imgName, final String url){
		new Thread(){
			@Override
			public void run() {
				System.out.println("单独线程加载"+Thread.currentThread().getName());
				// Failure callbacks are posted through mHandler too, like the save and its callback.
				final Runnable failed = new Runnable() {
					@Override
					public void run() {
						// Casts context to ImgSaveCallback, so a context that does not implement
						// the interface throws ClassCastException here.
						Callback((ImgSaveCallback)context,imgName,null,false);
					}
				};
				try {
					
					InputStream is = new URL(url).openStream();
					// decodeStream returns null for undecodable data. saveImgFile then throws on
					// the null bitmap, and the generic catch reports a failure.
					final Bitmap bitmap =BitmapFactory.decodeStream(is,null,null);
					is.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// The save runs on the Handler's thread rather than the worker,
								// and the success callback follows only after the file is written.
								fh.saveImgFile(context, bitmap, imgName);
								Callback((ImgSaveCallback)context,imgName,bitmap,true);
							} catch (IOException e) {
								Callback((ImgSaveCallback)context,imgName,null,false);
								e.printStackTrace();
							}catch(Exception e){
								Callback((ImgSaveCallback)context,imgName,null,false);
							}
						}
					});

				} catch (MalformedURLException e) {
					Log.e("url错误", "图片的URL错误");
					mHandler.post(failed);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.post(failed);
					e.printStackTrace();
				} finally {
					Thread.currentThread().interrupt();
					System.out.println("线程结束，关闭线程");
				}
			}
		}.start();
	}
	//Drawable转换成Bitmap
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Non-opaque drawables get ARGB_8888 and opaque ones get RGB_565. A 100x50 opaque drawable
		// takes 5000 pixels x 2 bytes = 10000 bytes, against 20000 with alpha. Drawables without
		// an intrinsic size report -1, and createBitmap rejects that.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable
				.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
