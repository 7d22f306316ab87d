/*
 * Countdown that shows the remaining seconds on a button and restores its label and clickability
 * at the end.
 */
package com.nortaza.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

public class TimeCount extends CountDownTimer{
	Button btn;
	public TimeCount(long millisInFuture, long countDownInterval,View v){
		super(millisInFuture,countDownInterval);
		btn = (Button)v;
	}
	@Override
	public void onFinish() {// 计时完毕时触发
		btn.setText("获取校验码");
		btn.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished){// 计时过程显示
		// Integer division: 59400 ms left shows 59.
		btn.setText((millisUntilFinished / 1000)+"秒后重新获取");
	}

}
