/*
 * An Activity that reads a QR code from a gallery image and returns its text to the caller. The
 * pick button opens the gallery through PhotoUtils.openPic, the chosen URI comes back in
 * onActivityResult, and decodePicture decodes it on a new thread while the inherited dialog is
 * shown. The worker loads a downsampled Bitmap, copies its pixels and runs ZXing's QR reader. Back
 * on the UI thread, success sets RESULT_OK with SCAN_RESULT and finishes the activity; failure
 * shows a toast and keeps the screen open.
 */
package com.norridor.douprehos.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduBaseManager.CommonAdapter.OnMultiClickListener;
import com.norridor.douprehos.EduUtils.PhotoUtils;
import com.norridor.douprehos.EduUtils.ToastUtils;
import com.norridor.douprehos.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码：从相册选一张含二维码的图片，识别出的文字以 RESULT_OK 返回给调用方
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity {

    /**
     * 返回 Intent 中二维码文字的 key
     */
    public static final String SCAN_RESULT = "ScanningCode";

    /**
     * Used only between this activity and its own gallery request.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;

    /**
     * 识别前把图片缩到长边不超过这个像素，避免大图占满内存
     */
    private static final int MAX_DECODE_SIDE = 1600;

    @ViewInject(R.id.tvCapture_pick)
    private TextView tvCapture_pick;

    @Override
    public void initView(String title) {
        // The title argument is ignored; this screen always uses its own title.
        super.initView("扫一扫");
        tvCapture_pick.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                PhotoUtils.openPic(mActivity, CODE_GALLERY_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, is ignored silently.
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            decodePicture(data.getData());
        }
    }

    /**
     * 在子线程里识别，结果回到主线程
     */
    private void decodePicture(final Uri uri) {
        // The dialog is shown here and dismissed in the UI callback, so every decode, whether or
        // not it finds a code, closes it unless the activity is finishing.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                final String text = decodeQrCode(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may leave while decoding; a finishing activity gets neither a
                        // result nor a toast.
                        if (isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.showAnimErrorToast("未识别到二维码");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra(SCAN_RESULT, text);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 识别失败（读不到图片、图中没有二维码）时返回 null
     */
    private String decodeQrCode(Uri uri) {
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1600x1200 bitmap needs 1,920,000 ints, about 7.7 MB, which is why
        // loadBitmap caps the long side first.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Recycled right after the copy, since decoding needs only the pixel array.
        bitmap.recycle();

        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time searching the image, and CHARACTER_SET tells the reader to
        // decode the payload bytes as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // Only QR codes are read. ReaderException covers finding no code as well as checksum
            // and format errors, and all of them give null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, without allocating pixels. The stream must then
            // be reopened, because the first one has been consumed.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Data that isn't an image leaves the size at -1 or 0, so this returns null.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int longSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            // Doubles the sample size until the long side fits: a 4000 px side gives 4000 > 1600,
            // then 2000 > 1600, then 1000, so sampleSize is 4 and the decoded image is about 1000
            // px long.
            while (longSide / sampleSize > MAX_DECODE_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any exception, such as a missing URI or a denied read, returns null, which ends in
            // the "未识别到二维码" toast.
            return null;
        }
    }
}
