package com.pelvodex.paymentpay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信扫码支付: 把下单返回的 code_url(extra "weChatPay")画成二维码, 点击任意处关闭
 */
public class QrCodeActivity extends Activity {

	public ImageView qrImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.WHITE);
		TextView tip = new TextView(this);
		tip.setText("请使用微信扫一扫完成支付");
		tip.setGravity(Gravity.CENTER);
		root.addView(tip);
		qrImage = new ImageView(this);
		root.addView(qrImage);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(root);

		String codeUrl = getIntent().getStringExtra("weChatPay");
		try {
			qrImage.setImageBitmap(createQrCode(codeUrl, PaymentScreenUtil.dip2Px(this, 240)));
		} catch (Exception e) {
			PaymentLog.getInstance().E("QrCodeActivity", e);
			tip.setText("二维码生成失败，请返回重试");
		}
	}

	/**
	 * 二维码图片, 边长 size 像素
	 */
	public static Bitmap createQrCode(String content, int size) throws Exception {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		return bitmap;
	}
}
