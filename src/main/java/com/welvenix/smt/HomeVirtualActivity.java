package com.welvenix.smt;

import android.graphics.Bitmap;
import android.view.View;

/** TODO: skeleton */
public class HomeVirtualActivity {
	public void startVirtualActivity(MainActivity context, View view) {
	}

	public void setImages() {
	}

	public void setImg(String name, Bitmap bitmap, boolean isSuccess) {
	}

	public void separateClick(View v) {
	}
}
