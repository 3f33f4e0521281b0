/*
 * Turns image data into Bitmaps, byte arrays and displayed images. Bitmaps come either from Base64
 * text or from a ZXing BitMatrix that the barcode and QR methods copy pixel by pixel; byte arrays
 * come from Bitmap.compress. Every Glide loader except loadResImage starts from
 * defaultRequestOptions, which sets placeholder, error and fallback images and turns off disk
 * caching, then adds a circle crop or rounded corners. Calls share no state, and fullUrl is the
 * only helper tied to the server, through ApiClient.fileUrl.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.dalveren.hxhapp.R;
import app.clinic.net.ApiClient;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for images: decoding Base64, compressing, generating barcodes and QR codes, and loading
 * images through Glide with shared RequestOptions.
 */
public class BarcodeUtils {
    /**
     * Base64字符串转Bitmap，可带","分隔的前缀
     */
    public static Bitmap base64ToBitmap(String base64ToBitmap) {
        if (TextUtils.isEmpty(base64ToBitmap)) {
            return null;
        }
        // A header such as "data:image/png;base64," is dropped by taking the part after the comma;
        // with no comma, or with more than one, the whole string is decoded as is.
        String[] pureBase64Encode = base64ToBitmap.split(",");
        byte[] bytes;
        if (pureBase64Encode.length == 2) {
            // Base64.decode throws IllegalArgumentException on malformed input, and
            // decodeByteArray returns null when the bytes are not an image.
            bytes = Base64.decode(pureBase64Encode[1], Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            bytes = Base64.decode(base64ToBitmap, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    /**
     * 压缩图片到maxSize字节以内
     */
    public static byte[] compressBitmapToSize(Bitmap bitmap, int maxSize) {
        byte[] bytes = null;
        //压缩图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first try is lossless PNG, which ignores the quality argument; if it already fits in
        // maxSize, those PNG bytes are returned and no JPEG is made.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        //压缩后大小还是大于maxSize， 清空baos，循环压缩
        while (baos.toByteArray().length > maxSize && options != 10) {
            // 清空baos
            baos.reset();
            //循环压缩，每次减少10%
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // JPEG quality goes 100, 90, down to 20; the loop ends once options reaches 10, so at
            // most nine JPEG attempts run and the result can still exceed maxSize.
            options -= 10;
        }
        // Holds PNG or JPEG bytes depending on which attempt ended the loop.
        bytes = baos.toByteArray();
        return bytes;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean inputRecycle) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling comes after compress has written every byte, so the returned array stays
        // valid, but when inputRecycle is true the caller must not draw or reuse the bitmap
        // afterwards.
        if (inputRecycle) {
            bitmap.recycle();
        }
        bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 获取文件完整路径
     */
    public static String fullUrl(String urlPath) {
        // Any path not starting with "http", which includes "https", is treated as server-relative
        // and prefixed with ApiClient.fileUrl; an empty path yields the base alone.
        if (TextUtils.isEmpty(urlPath) || !urlPath.startsWith("http")) {
            urlPath = ApiClient.fileUrl + urlPath;
        }
        return urlPath;
    }

    /**
     * 生成条形码
     */
    public static Bitmap createBarcode(String content, int barcodeWidth, int barcodeHeight) {
        // Black bars on a white background.
        return createBarcodeColored(content, barcodeWidth, barcodeHeight, Color.BLACK, Color.WHITE);

    }

    public static Bitmap createBarcodeColored(String content, int barcodeWidth, int barcodeHeight, int blackColor, int whiteColor) {
        Bitmap ob = null;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // Width and height are then read from the matrix rather than from the arguments, so
            // the pixel array always matches what the writer produced.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.CODE_128, barcodeWidth, barcodeHeight);

            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // Row-major layout: pixel (x, y) lands at y * width + x, e.g. (2, 1) in a matrix 3
                // wide is index 5; set modules get blackColor and the rest whiteColor.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? blackColor : whiteColor;
                }
            }

            // ARGB_8888 keeps any alpha carried by the two colors.
            ob = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ob.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return ob;
    }

    /**
     * 生成二维码
     */
    public static Bitmap createQrCode(String content, int qrCodeWidth) {
        return createQrCodeColored(content, qrCodeWidth, Color.BLACK, Color.WHITE);

    }

    public static Bitmap createQrCodeColored(String content, int qrCodeWidth, int blackColor, int whiteColor) {
        Bitmap ob = null;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content be encoded. Level H is the highest QR error correction, so
        // more of the code can be covered or damaged and still scan, at the cost of a denser code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The code is square, with qrCodeWidth used for both sides.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeWidth, hints);

            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? blackColor : whiteColor;
                }
            }

            ob = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ob.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return ob;
    }

    /**
     * 加载资源图片 无占位符
     */
    public static void loadResImage(Context context, int resId, ImageView targetView) {
        RequestManager requestManager = Glide.with(context);
        // The view's tag is cleared before loading. No RequestOptions are applied here, so there
        // is no placeholder or error image and Glide's default caching is used.
        targetView.setTag(null);
        requestManager.load(resId).into(targetView);
    }

    /**
     * 加载资源图片 带默认占位符
     */
    public static void loadResImageWithPlaceholder(Context context, int resId, ImageView targetView) {
        RequestManager requestManager = Glide.with(context);
        // 0 selects the default placeholder set, and the image is circle-cropped as well.
        RequestOptions options = defaultRequestOptions(0);
        requestManager.load(resId).apply(options).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(targetView);
    }

    /**
     * 从bitmap中加载图片 带占位符
     */
    public static void loadBitmapImage(Context context, Bitmap input, int resId, ImageView targetView) {
        RequestManager requestManager = Glide.with(context);
        // resId serves as placeholder, error and fallback image; 0 selects the defaults.
        RequestOptions options = defaultRequestOptions(resId);
        requestManager.load(input).apply(options).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(targetView);
    }

    /**
     * 带占位符加载网络图片
     */
    public static void loadUrlImage(Context context, String imageUrl, int resId, ImageView targetView) {
        RequestManager requestManager = Glide.with(context);
        RequestOptions options = defaultRequestOptions(resId);
        // A null imageUrl shows the fallback drawable instead of starting a request.
        requestManager.load(imageUrl).apply(options).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(targetView);
    }

    /**
     * 带默认图片加载网络图片
     */
    public static void loadUrlImageDefault(Context context, String imageUrl, ImageView targetView) {
        RequestManager requestManager = Glide.with(context);
        RequestOptions options = defaultRequestOptions(0);
        requestManager.load(imageUrl).apply(options).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(targetView);
    }

    /**
     * 加载资源图片 默认占位符 需要倒角
     */
    public static void loadResImageTransformed(Context context, int resId, ImageView targetView, int radius) {
        RequestManager requestManager = Glide.with(context);
        RequestOptions options = defaultRequestOptions(0);
        // radius is passed unchanged to RoundedCorners.
        requestManager.load(resId).apply(options).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(targetView);
    }

    /**
     * 从bitmap中加载图片 带占位符 倒角
     */
    public static void loadBitmapImageTransformed(Context context, Bitmap input, int resId, ImageView targetView, int radius) {
        RequestManager requestManager = Glide.with(context);
        RequestOptions options = defaultRequestOptions(resId);
        requestManager.load(input).apply(options).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(targetView);
    }

    /**
     * 带占位符加载网络图片 倒角
     */
    public static void loadUrlImageTransformed(Context context, String imageUrl, int resId, ImageView targetView, int radius) {
        RequestManager requestManager = Glide.with(context);
        RequestOptions options = defaultRequestOptions(resId);
        // radius is in pixels, so dp values must be converted first, for example with
        // AppHelper.dpToPx.
        requestManager.load(imageUrl).apply(options).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(targetView);
    }

    /**
     * 带默认图片加载网络图片 带倒角
     *
     * @param radius     倒角弧度
     */
    public static void loadUrlImageWithTransform(Context context, String imageUrl, ImageView targetView, int radius) {
        RequestManager requestManager = Glide.with(context);
        RequestOptions options = defaultRequestOptions(0);
        requestManager.load(imageUrl).apply(options).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(targetView);
    }

    /**
     * 固定大图占位的网络图片加载方法  图片圆角 带倒角
     */
    public static void loadUrlImageFixedPlaceholder(Context context, String imageUrl, ImageView targetView, int radius) {
        RequestManager requestManager = Glide.with(context);
        // The grey shape drawable fills placeholder, error and fallback alike, because any nonzero
        // id is used for all three.
        RequestOptions options = defaultRequestOptions(R.drawable.shape_bg_grey_f5);
        requestManager.load(imageUrl).apply(options).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(targetView);
    }

    /**
     * 普通加载图片用 默认带placeHolder
     *
     * @param placeHolder 占位图片，为0时使用默认图片
     */
    public static RequestOptions defaultRequestOptions(int placeHolder) {
        // 0 means no placeholder was given. In that case fallback and error get R.drawable.image_error
        // and placeholder gets the fixed int, while any nonzero id is used for all three.
        RequestOptions options = new RequestOptions()
                .fallback(placeHolder == 0 ? R.drawable.image_error : placeHolder)
                .placeholder(placeHolder == 0 ? R.mipmap.ic_image_placeholder : placeHolder)
                .error(placeHolder == 0 ? R.drawable.image_error : placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                ;
        // A new RequestOptions is built on each call, so a caller changing it affects no other
        // load. With DiskCacheStrategy.NONE nothing is written to or read from Glide's disk cache,
        // so an image is fetched again once the memory cache no longer holds it.
        return options;
    }

    /**
     * 根据ImageView的ScaleType选择合适的图片请求配置
     */
    @SuppressLint("CheckResult")
    public static RequestOptions requestOptionsWithScale(int placeHolder, ImageView.ScaleType scaleType) {
        // fitCenter() and centerCrop() below change these options in place and their return values
        // are dropped, which is what the CheckResult suppression covers.
        RequestOptions options = new RequestOptions()
                .fallback(placeHolder == 0 ? R.drawable.image_error : placeHolder)
                .placeholder(placeHolder == 0 ? R.mipmap.ic_image_placeholder : placeHolder)
                .error(placeHolder == 0 ? R.drawable.image_error : placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                ;
        // Only CENTER_CROP calls centerCrop(). FIT_CENTER and every other scale type, including null,
        // call fitCenter().
        if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            options.fitCenter();
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            options.centerCrop();
        } else {
            options.fitCenter();
        }
        return options;
    }
}
