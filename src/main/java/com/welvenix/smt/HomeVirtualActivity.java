/*
 * Drives the first ViewPager page of MainActivity without being an Activity: startVirtualActivity
 * binds it to the page view, then each of four gallery images is shown from internal storage or
 * downloaded again when stale. Downloads run on their own thread and come back through
 * MainActivity, which calls setImg. separateClick routes the page's buttons, sending users who
 * aren't logged in to the login screen first.
 */
package com.welvenix.smt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nortaza.util.AppData;
import com.nortaza.util.FilesHelp;
import com.nortaza.util.ImageHelp;
import com.nortaza.util.UserInfoHelp;

/**
 * 首页：不是Activity，驱动MainActivity中ViewPager的第一页
 */
public class HomeVirtualActivity {
	MainActivity mainActivity;
	View view;
	LinearLayout gallery;
	FilesHelp fh = new FilesHelp();
	// 图片在内部存储中的文件名，以/开头
	String[] imgNames = { "/image1.jpg", "/image2.jpg", "/image3.jpg", "/image4.jpg" };

	public void startVirtualActivity(MainActivity context, View view) {
		this.mainActivity = context;
		this.view = view;
		gallery = (LinearLayout) view.findViewById(R.id.image_wall_gallery);
		setImages();
	}

	/**
	 * 超过一天或不存在的图片重新下载，否则显示已保存的图片
	 */
	public void setImages() {
		for (int i = 0; i < imgNames.length; i++) {
			// Stale or missing files are fetched from serverUrl + "images" + name, e.g.
			// "images/image1.jpg"; that image appears only once setImg is called back.
			if (fh.ifFileExpiredForImg(imgNames[i], "day", 0, mainActivity)) {
				ImageHelp.saveHttpImgByNewThread(mainActivity, imgNames[i], AppData.serverUrl + "images" + imgNames[i]);
			} else {
				setImg(imgNames[i], fh.getImg(mainActivity, imgNames[i]), true);
			}
		}
	}

	/**
	 * 图片保存完成（MainActivity.ImgSaveDone），按图片序号显示到对应的ImageView
	 */
	public void setImg(String name, Bitmap bitmap, boolean isSuccess) {
		if (isSuccess) {
			// The digits in the name pick the gallery child: "/image3.jpg" gives 3 and index 2, so
			// the gallery must hold at least four ImageViews in that order.
			ImageView iv = (ImageView) gallery.getChildAt(Integer.parseInt(name.replaceAll("\\D", "")) - 1);
			iv.setImageBitmap(bitmap);
		}
	}

	public void separateClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.home_businessCenter:
			// The business center switches tabs in place and needs no login.
			mainActivity.mTabPager.setCurrentItem(1);
			break;
		case R.id.home_creditInsuranceService:
			intent = new Intent(mainActivity, CreditInsuranceActivity.class);
			break;
		case R.id.home_financialService:
			intent = new Intent(mainActivity, CapitalTransactionsActivity.class);
			break;
		case R.id.home_logisticsServices:
			intent = new Intent(mainActivity, ShipmentManagementActivity.class);
			break;
		}
		if (intent != null) {
			if (!UserInfoHelp.isLogin) {
				Toast.makeText(mainActivity, "请先登录!", Toast.LENGTH_SHORT).show();
				mainActivity.startActivity(new Intent(mainActivity, UserLoginActivity.class));
			} else {
				// Started for a result with request code 1.
				mainActivity.startActivityForResult(intent, 1);
			}
		}
	}
}
