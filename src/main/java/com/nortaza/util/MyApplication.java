/*
 * Application subclass that only prints a line when the process creates it.
 */
package com.nortaza.util;

import android.app.Application;

public class MyApplication extends Application{
	
	@Override
	public void onCreate(){
		super.onCreate();
		System.out.println("开启Application");
	}
}
