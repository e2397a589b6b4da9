/*
 * Downloads a URL into a named file at the external storage root, reports free internal and
 * external storage in whole megabytes, and decodes a classpath resource into a Bitmap.
 * downFileToSD first asks isCanUseSD whether storage is mounted. If it is not, or if any step
 * fails, it returns null. A file that already exists under the name counts as downloaded and is
 * returned without a network request. downFileToSD, getBitmapFormSrc and isCanUseSD catch their
 * own exceptions, so callers see failure only as null or false.
 */
package com.zenranex.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件工具类 实现文件下载、剩余空间查询、读取图片等方法
 *
 */
public class FileUtils {
    /**
     * Log标志
     */
    private static String TAG = "AbFileUtil";

    /**
     * 1MB的字节数
     */
    private static int MB = 1048576;

    /**
     * 下载文件到SD卡根目录，文件已存在时直接返回其路径.
     */
    public static String downFileToSD(String strURL,String fileName) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        File file = null;
        String fileCacheName = null;
        try {
            if (isCanUseSD()) {
                File sdFile = Environment.getExternalStorageDirectory();
                File path = new File(sdFile.getAbsolutePath());
                if(!path.exists()){
                    path.mkdirs() ;
                }
                file = new File(path,fileName);
                // An existing file of any size returns at once. The finally block still runs on
                // this return and deletes the file if its length is 0.
                if(file.exists()){
                    return file.getPath();
                }else{
                    // The file is created before connecting, so a later failure leaves it on disk
                    // for the catch or finally block to delete.
                    file.createNewFile();
                }
                fileCacheName = file.getPath();
                java.net.URL url = new java.net.URL(strURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                input = connection.getInputStream();

                output = new FileOutputStream(file);
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int len = 0;

                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file would count as downloaded on the next call.
            if (file != null) {
                file.delete();
            }
            // The finally block still runs before this null is returned.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 文件为空时删除
            try {
                if (file.length() == 0) {
                    Log.d(TAG, "下载出错了，文件大小为0");
                    file.delete();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // 下载成功返回文件路径
        return fileCacheName;
    }


    /**
     * 获取手机内部剩余存储空间.
     */
    public static int freeSpaceOnRom() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The product is taken in double so it cannot overflow int. For example, 2,000,000 blocks
        // × 4096 bytes = 8,192,000,000 bytes, which divided by 1,048,576 is 7812.5 and is
        // truncated to 7812.
        double availableBlocks = stat.getAvailableBlocks();
        return (int) (availableBlocks * stat.getBlockSize() / MB);
    }

    /**
     * 获取SD卡的剩余空间.
     */
    public static int freeSpaceOnSD() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());

        // Uses the same arithmetic as freeSpaceOnRom. Any fraction of a megabyte is dropped by the
        // int cast.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    /**
     * 获取图片.
     */
    public static Bitmap getBitmapFormSrc(String src) {
        Bitmap bitmap = null;
        try {
            // A src without a leading '/' is resolved relative to this class's package. When
            // lookup or decoding fails, the method returns null.
            InputStream is = FileUtils.class.getResourceAsStream(src);
            bitmap = BitmapFactory.decodeStream(is);
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            Log.d(TAG,"获取图片异常："+e.getMessage());
        }
        return bitmap;
    }


    /**
     * SD卡是否可用.
     */
    public static boolean isCanUseSD() {
        try {
            // Only MEDIA_MOUNTED counts as usable, so a card mounted read-only is reported as
            // unavailable.
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
