package com.dalveren.hxhapp.widget.camera.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dalveren.hxhapp.MyApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads a QR code or barcode out of a picture file (a file path or a content:// address).
 */
public final class ImageDecoder {

    /** The QR and barcode formats looked for when the caller names none. */
    static final Set<BarcodeFormat> FORMATS = EnumSet.of(BarcodeFormat.QR_CODE,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODABAR, BarcodeFormat.ITF);

    /** Pictures are scaled down by halves until their longer side is at most this. */
    private static final int MAX_SIDE = 2048;

    /**
     * Has only static methods, so no instances are made.
     */
    private ImageDecoder() {
    }

    /**
     * @return the decoded text, or null when the picture can't be read or holds no code
     */
    public static String decode(String path) {
        Bitmap bitmap = loadBitmap(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied out, so the bitmap's memory is freed before decoding.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, FORMATS);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private static Bitmap loadBitmap(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = open(path);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            // Doubles until the longer side divided by the sample fits: 5000x3000 gives 5000, then
            // 2500, then 1250 at sample 4.
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = open(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            // SecurityException covers content addresses the app has no permission to read.
            return null;
        }
    }

    private static InputStream open(String path) throws IOException {
        if (path.startsWith("content://")) {
            InputStream in = MyApplication.Companion.obtainInstance().getContentResolver()
                    .openInputStream(Uri.parse(path));
            // openInputStream may return null; turning that into an IOException lets loadBitmap
            // handle it with the other read failures.
            if (in == null) {
                throw new IOException("No stream for " + path);
            }
            return in;
        }
        return new FileInputStream(path);
    }
}
