/*
 * File helpers for the app's internal files directory, plus one directory check on external
 * storage. Text files are written and read by name. Files can be checked or deleted by name or by
 * absolute path. Images are saved and decoded, and a file's age is compared with a duration. Some
 * methods join paths with new File(dir, name), which inserts a separator. ifFileExpiredForImg,
 * getImg and saveImgFile instead concatenate getFilesDir() with the name, so those names must
 * start with a separator to land inside the directory.
 */
package com.nortaza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class FilesHelp {
	/**
	 * Root of external storage, always ending with a separator; only isDirExist reads it.
	 */
	String SDCardRoot;
	//构造
	public FilesHelp(){
		// Evaluated in every constructor call, including the static instance created in ImageHelp.
		SDCardRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath()+File.separator;
	}
	//保存txt文本文件
	public boolean saveTextInfo(String filename,String Text,Context c){
		try{
			File file = new File(c.getFilesDir(), filename);
			try (FileOutputStream fos = new FileOutputStream(file)) {
				// Overwrites any existing file with the text encoded in the platform default
				// charset.
				fos.write(Text.getBytes());
			}
			return true;
		}catch(Exception e){
			// Every failure becomes a RuntimeException with no message or cause, so the method
			// either returns true or throws.
			throw new RuntimeException();
		}
	}
	//获取txt文本文件
	public String getTxtFileInfo(String filename,Context c){
		String value="";
		try{
			File file = new File(c.getFilesDir(), filename);
			FileInputStream fis = new FileInputStream(file);
			try (BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
				// Only the first line is returned, and readLine gives null for an empty file. A
				// missing file lands in the catch and yields "".
				value = br.readLine();
			}
		}catch(Exception e){
			e.printStackTrace();
			value="";
		}
		return value;
	}
	//判断文本文件是否存在
	public boolean fileIsExists(String filename,Context c){
		boolean is = false;
		try{
			// Any exception is swallowed, and the method then reports false.
			File file = new File(c.getFilesDir().toString(), filename);
			if(file.exists())
				is = true;
		}catch(Exception e){
			
		}
		return is;
	}
	//判断文件是否存在
		public boolean fileIsExists(String path){
			boolean is = false;
			try{
				File file = new File(path);
				if(file.exists())
					is = true;
			}catch(Exception e){
				
			}
			return is;
		}
	//删除文本文件
	public void deleteFile(String filename,Context c){
		File file = new File(c.getFilesDir(), filename);
		// The delete result is ignored, so deleting a missing file does nothing.
		file.delete();
	}
	//删除文本文件
	public void deleteFile(String filepath){
		File file = new File(filepath);
		file.delete();
	}
	
	/**
	 * 判断文件是否已过期，适用于图片，根据手机机身内存/手机内存判断
	 * @param filename文件
	 * @param Criteria判断标准：周week，天day，小时hour，分钟minutes，秒seconds
	 * @param Duration间隔，例如：2
	 * @return true为已过期或不存在
	 */
	public boolean ifFileExpiredForImg(String filename,String Criteria,int Duration,Context c)
	{
		boolean IsExpired=true;//是否过期，true为图片已过期或不存在，false为图片未过期
		try{
			File file = new File(c.getFilesDir()+ filename);
			// lastModified gives 0 for a missing file, but that age is never used because
			// existence is checked next.
			Date t1=new Date(file.lastModified());//最后一次修改时间
			Date t2 = new Date();//现在的时间
			
			// Age in milliseconds. The integer divisions below truncate: with "day" and Duration
			// 2, an age of 2 days 23 hours gives t=2, which is not greater than 2. The file counts
			// as expired only from 3 full days.
			long t=t2.getTime()- t1.getTime();
			if(!file.exists())
			{
				IsExpired=true;//文件不存在
			}
			else
			{
				if("week".equals(Criteria))//周
				{
					t=t/1000/60/60/24/7;
					if(t>Duration)
					{
						IsExpired=true;//时间大于间隔时为已过期
					}
					else
					{
						IsExpired=false;
					}
				}
				else if("day".equals(Criteria))//天
				{
					t=t/1000/60/60/24;
					if(t>Duration)
					{
						IsExpired=true;//时间大于间隔时为已过期
					}
					else
					{
						IsExpired=false;
					}
				}
				else if("hour".equals(Criteria))//小时
				{
					t=t/1000/60/60;
					if(t>Duration)
					{
						IsExpired=true;//时间大于间隔时为已过期
					}
					else
					{
						IsExpired=false;
					}
				}
				else if("minutes".equals(Criteria))//分钟
				{
					t=t/1000/60;
					if(t>Duration)
					{
						IsExpired=true;//时间大于间隔时为已过期
					}
					else
					{
						IsExpired=false;
					}
				}
				else if("seconds".equals(Criteria))//秒
				{
					t=t/1000;
					if(t>Duration)
					{
						IsExpired=true;//时间大于间隔时为已过期
					}
					else
					{
						IsExpired=false;
					}
				}
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// An unknown Criteria, or an exception, leaves the initial true in place.
		return IsExpired;//非以上标准皆为已失效
	}
	
	//判断imgfile是否存在
		public boolean imgIsExists(String filename, Context c) {
			boolean is = false;
			try{
				// Reads a classpath resource under /assets/ named by filename and uses its bytes,
				// as a string, as a directory. It then looks in that directory for a file of the
				// same name. A missing resource throws inside the try, which yields false.
				InputStream abpath = this.getClass().getResourceAsStream("/assets/" + filename);
				byte[] b = InputStreamToByte(abpath);
				abpath.close();
				String path = new String(b);
				
				File file = new File(path, filename);
				if(file.exists())
					is = true;
			}catch(Exception e){
				
			}
			return is;
		}
		
		/**
		 * Copies one byte at a time until end of stream. The caller must close the input stream.
		 */
		private byte[] InputStreamToByte(InputStream is) throws IOException {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				bytestream.write(ch);
			}
			byte imgdata[] = bytestream.toByteArray();
			bytestream.close();
			return imgdata;
		}
	
	//获取内部存储中的图片
	public Bitmap getImg(Context context,String fileName)
	{
		// decodeFile returns null when the file is missing or cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(context.getFilesDir().toString()+fileName);
		return bitmap;
	}
	
	//保存图片到内部存储
	public void saveImgFile(Context context,Bitmap bm,String fileName) throws IOException
	{
		
		String filePath = context.getFilesDir().toString();
		File dirFile = new File(filePath);
		if(!dirFile.exists()){
			dirFile.mkdir();
		}
		final File myCaptureFile = new File(filePath+fileName);
	    // FileOutputStream creates or truncates the file before compression, so a failed compress
	    // leaves an empty or partial file.
	    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
	    try {
	    	// ".jpg" anywhere in the name selects JPEG; any other name is written as PNG, for
	    	// which the quality 100 has no effect.
	    	if(fileName.contains(".jpg")){
	    		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	    	}else{
	    		bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
	    	}
	    
	    	bos.flush();
	    } finally {
	    	bos.close();
	    }
	}
	public void isDirExist(String dir){
		File file = new File(SDCardRoot+dir+File.separator);
		if(!file.exists()){
			// mkdir creates only the last path level, so the parent directories must already
			// exist.
			file.mkdir();
		}
	}
}
