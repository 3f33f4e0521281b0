/*
 * Helpers for moving data between the network, streams, bitmaps and app storage. There are two
 * download paths. downloadAudio goes through enqueueRequest on the shared OkHttp client and
 * streams the body itself while reporting progress. downloadFile goes through a Retrofit service
 * and hands the body to writeResponseToFile, which delegates to saveResponseBody. Drawable
 * conversion chains drawableToBitmap into bitmapToStream, and the remaining methods create, delete
 * or write local files or pick a storage directory, several of them printing I/O errors or
 * reporting them through a return value instead of throwing.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.api.FileDownloadApi;
import app.clinic.net.ApiClient;
import app.clinic.net.RetrofitFactory;

import com.dalveren.hxhapp.interf.DownloadListener;
import com.dalveren.hxhapp.interf.OnDownloadListener1;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public final class FileUtil {
    /**
     * Built once by the static block below with 10-second connect, read and write timeouts;
     * enqueueRequest derives each call's client from it.
     */
    public static OkHttpClient httpClient;
    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        httpClient = builder.build();
    }
    /**
     * Encodes the whole bitmap into memory as JPEG at quality 100 and returns a stream over those
     * bytes, so any transparency is dropped and memory use grows with the encoded size.
     */
    public static InputStream bitmapToStream(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return new ByteArrayInputStream(bos.toByteArray());
    }
    /**
     * Saves under the app's external music directory in a subfolder named Download, keeping only
     * the last path segment as the name; for example "audio/2/song.mp3" is stored as
     * Download/song.mp3. Listener callbacks run on OkHttp's background thread, not on the caller's
     * thread.
     */
    public static void downloadAudio(Context context,String filePath, OnDownloadListener1 listener) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Download");
        String fileName = filePath.split("/")[filePath.split("/").length-1];

        // filePath is appended to ApiClient.fileUrl as is, so callers must pass a path relative to
        // that base rather than a full URL.
        enqueueRequest(ApiClient.fileUrl+filePath, new Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
                listener.onDownloadFailed("音频文件下载失败");
            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                long total = 0;
                try {
                    is = response.body().byteStream();
                    // Turning a non-2xx status into an exception routes it to the same catch, so
                    // the listener gets the same failure message as for a broken transfer.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long totalSize = response.body().contentLength();
                    File fFile = new File(file, fileName);
                    fos = new FileOutputStream(fFile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        // Percentage of bytes received so far; after 512 of 2048 bytes this is
                        // 0.25 * 100 = 25. It fires once per chunk of up to 2048 bytes, so the
                        // same value can be reported more than once.
                        int progress = (int) ((total * 1.0f / totalSize) * 100);
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    listener.onDownloadSuccess(fFile.getAbsolutePath());
                } catch (Exception e) {
                    listener.onDownloadFailed("音频文件下载失败");
                } finally {
                    // Close failures are ignored so they cannot turn an already reported success
                    // into a failure.
                    try {
                        if (is != null){
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null){
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });

    }
    public static InputStream drawableToStream(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        return bitmapToStream(bitmap);
    }
    /**
     * Copies the stream into the file in 64-byte chunks and closes both streams. Returns null only
     * when an argument is null; otherwise the file is returned even when the copy hit an
     * IOException, which is only printed.
     */
    public static File writeStreamToFile(InputStream in, File file) {
        if (in == null || file == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[64];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
    /**
     * Used by downloadFile; true only when the body was fully written and both streams closed
     * without error.
     */
    public static boolean writeResponseToFile(ResponseBody responseBody, File file){
        return saveResponseBody(responseBody, file);
    }
    /**
     * Creates missing parent directories and an empty file, leaving an existing file untouched.
     * The File is returned even if creation failed, so callers that need the file must check
     * exists().
     */
    public static File createFile(@NonNull String filepath) {
        File file = null;
        try {
            file = new File(filepath);
            // 判断上层目录是否存在，不存在则创建
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            // 判断文件是否存在，不存在则创建
            if (!file.exists()) {
                // 创建文件
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
    /**
     * Deletes only regular files; a directory is left in place without a log, and a missing path
     * is only logged.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
        } else {
            Log.e("FileUtil", "该文件不存在:" + file.getAbsolutePath());
        }
    }
    public static void downloadFile(String fileURL, final String savePath, DownloadListener listener) {
        if(!TextUtils.isEmpty(fileURL)){
            if(!fileURL.startsWith("http")){
                fileURL = ApiClient.fileUrl + fileURL;
            }
        }
        Log.d("downLoadFile",fileURL);
        FileDownloadApi downloadService = RetrofitFactory.createService(FileDownloadApi.class);
        Call<ResponseBody> call = downloadService.downloadFile(fileURL);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    Log.d("downLoadFile", "server contacted and has file");
                    // onFinish fires only when the write succeeded. If the write fails, the
                    // listener receives onFail.
                    boolean writtenToDisk = writeResponseToFile(response.body(), new File(savePath));
                    if (writtenToDisk){
                        listener.onFinish(savePath);
                    } else {
                        listener.onFail("file write failed");
                    }
                    Log.d("downLoadFile", "file download was a success? " + writtenToDisk + savePath);


                } else {
                    // A non-2xx status and a network failure both report the same text to the
                    // listener; only the log tells them apart.
                    listener.onFail("server contact failed");
                    Log.d("downLoadFile", "server contact failed"+response.message()+"\n"+"call"+call.request().url());
                }
            }
            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                listener.onFail("server contact failed");
                Log.e("downLoadFile", "error");
            }
        });
    }
    /**
     * newBuilder().build() yields a client that shares httpClient's connection pool, dispatcher
     * and timeouts; the request is a plain GET and the callback runs on the dispatcher's thread.
     */
    public static void enqueueRequest(String url, Callback callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        httpClient.newBuilder().build().newCall(request).enqueue(callback);
    }
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // ARGB_8888 keeps alpha for any drawable not reporting itself opaque; opaque ones use the
        // smaller RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the intrinsic size because draw paints only within the drawable's
        // bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    /**
     * Returns the app-specific external files directory, not a cache directory, when external
     * storage is mounted or built in, and falls back to internal files storage when that directory
     * is unavailable or removable storage is unmounted.
     */
    public static String getCacheDirPath(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalFilesDir(null);
            if (externalCacheDir != null) {
                cachePath = externalCacheDir.getPath();
            } else {
                cachePath = context.getFilesDir().getPath();
            }
        } else {
            cachePath = context.getFilesDir().getPath();
        }
        return cachePath;
    }
    /**
     * Creates the parent directory and an empty file when the destination is missing, then copies
     * in 4096-byte chunks. Returns false on any IOException, including one thrown while closing
     * streams in the finally block, which replaces the earlier return true.
     */
    public static boolean saveResponseBody(ResponseBody body, File destinationFile) {
        try {
            if (destinationFile != null && !destinationFile.exists()) {
                if (!destinationFile.getParentFile().exists())
                    destinationFile.getParentFile().mkdir();
                try {
                    destinationFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            InputStream is = null;
            OutputStream os = null;

            try {
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 here when the length is unknown; the value is used only in the
                // log line.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                is = body.byteStream();
                os = new FileOutputStream(destinationFile);

                int read;

                while ((read = is.read(fileReader)) != -1) {
                    os.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("downLoadFile", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                os.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the text in the platform default charset, appending when append is true and replacing
     * the contents otherwise; parent directories are made for a new file, and any exception is
     * printed rather than thrown.
     */
    public static void writeTextToFile(String path, String text, boolean append) {
        File aFile = new File(path);
        try {
            if (!aFile.exists()) {
                aFile.getParentFile().mkdirs();
                try {
                    aFile.createNewFile();
                    System.out.println("文件已创建");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream fileOutputStream = new FileOutputStream(path, append);
            try {
                fileOutputStream.write(text.getBytes());
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
