package com.pelvodex.paymentpay;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    @Test
    public void drawsTheWechatCodeUrlAsAReadableQrCode() throws Exception {
        String codeUrl = "weixin://wxpay/bizpayurl?pr=8Jq3xYz";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrCodeActivity.class).putExtra("weChatPay", codeUrl);
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
        Bitmap qr = ((BitmapDrawable) activity.qrImage.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(codeUrl, new QRCodeReader().decode(image).getText());
    }
}
