/*
 * Certificate-of-origin screen: the header's magnifier slot is reused as a visible add icon, which
 * opens ChandiCertificateDetailActivity carrying on this screen's own "orderId" extra.
 */
package com.welvenix.smt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 产地证：右上角的添加按钮以所给的 orderId 打开产地证新增页
 */
public class ChanDiCertificateListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chan_di_certificate_list);
		initInsureOnlineHead("", "产地证");
		ImageView add = (ImageView) findViewById(R.id.head_magnifier);
		add.setImageResource(android.R.drawable.ic_input_add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChanDiCertificateListActivity.this, ChandiCertificateDetailActivity.class);
				// Read at click time from the starting intent; null when no orderId was passed.
				intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
				startActivity(intent);
			}
		});
	}
}
