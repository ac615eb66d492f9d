/*
 * Resolves storage directories, writes strings, streams and bitmaps to files, and formats sizes
 * and path pieces. Each directory getter returns an absolute path ending in the separator, or null
 * when external storage is not mounted or the directory is unavailable. The writers first call
 * createFile to make missing parent folders and the file, then open a stream and close it through
 * the private close helpers, which only log failures. The writeFile overloads log errors and
 * return false rather than throwing.
 */
package link.swell.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtil {

    private static final String TAG = "FileUtil";

    private static final int READ_SIZE = 8192;

    public static boolean hasExternalStorage() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getExternalDirectory() {
        String dir = null;
        if (hasExternalStorage()) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        return dir;
    }

    public static String getExternalPicturesDirectory() {
        String dir = null;
        if (hasExternalStorage()) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
        }
        return dir;
    }

    public static String getAppPackagePath(Context context) {
        String dir = null;
        File external = context.getExternalFilesDir(null);
        // Both checks are needed: getExternalFilesDir can itself return null, and a non-null
        // directory is still rejected while storage is unmounted.
        if (hasExternalStorage() && external != null) {
            dir = external.getAbsolutePath() + File.separator;
        }
        return dir;
    }

    public static String getAppPackagePicturesPath(Context context) {
        String dir = null;
        File external = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (hasExternalStorage() && external != null) {
            dir = external.getAbsolutePath() + File.separator;
        }
        return dir;
    }

    public static String getAppPackageCachePath(Context context) {
        String dir = null;
        File external = context.getExternalCacheDir();
        if (hasExternalStorage() && external != null) {
            dir = external.getAbsolutePath() + File.separator;
        }
        return dir;
    }

    public static boolean deleteFile(String destPath) {
        File file = new File(destPath);
        if (file.exists()) {
            // Returns false both when nothing exists at the path and when deletion fails; a
            // directory is removed only if it is empty.
            return file.delete();
        } else {
            return false;
        }
    }

    public static boolean writeFile(String contents, String destPath) {
        return writeFile(contents, destPath, false);
    }

    public static boolean writeFile(String contents, String destPath, boolean append) {
        // createFile never returns null, so a failure to create the file surfaces as an exception
        // from FileOutputStream and ends as false.
        File file = createFile(destPath);
        OutputStream output = null;
        try {
            output = new FileOutputStream(file, append);
            // Encoded as UTF-8 regardless of the platform default; a null contents throws here and
            // also ends as false.
            output.write(contents.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return false;
        } finally {
            close(output);
        }
    }

    public static boolean writeFile(InputStream input, String destPath) {
        return writeFile(input, destPath, false);
    }


    public static boolean writeFile(InputStream input, String destPath, boolean append) {
        if (input == null) {
            return false;
        }
        File file = createFile(destPath);
        BufferedInputStream reader = null;
        BufferedOutputStream writer = null;
        try {
            reader = new BufferedInputStream(input);
            writer = new BufferedOutputStream(new FileOutputStream(file, append));
            byte[] buffer = new byte[READ_SIZE];
            int length = 0;
            long curTime = System.currentTimeMillis();
            // Copies in 8192-byte chunks until read returns -1 at end of stream; the elapsed
            // milliseconds are logged after flushing.
            while ((length = input.read(buffer)) > 0) {
                writer.write(buffer, 0, length);
            }
            writer.flush();
            long time = System.currentTimeMillis() - curTime;
            Log.i(TAG, "FileUtil.destPath=" + destPath + ", time=" + time);
            return true;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return false;
        } finally {
            close(writer);
            // Closing reader also closes the caller's input stream, so for any non-null input the
            // stream cannot be reused after this call, success or not.
            close(reader);
        }
    }

    public static File createFile(String path) {
        File file = new File(path);
        try {
            // A path with no parent component makes getParentFile return null; the resulting
            // exception is only logged and the File is still returned.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
                // Results of mkdirs and createNewFile are ignored; callers learn of a failure only
                // when they open the file.
                file.createNewFile();
            } else if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return file;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e1) {
                Log.d(TAG, e1.toString());
            }
        }
    }

    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    public static void saveBitmap(String filePath, Bitmap mBitmap) {
        File file = FileUtil.createFile(filePath);
        FileOutputStream fos = null;
        try {
            // If the file cannot be opened the bitmap is not written and nothing is reported to
            // the caller.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Written as PNG; flush and close are attempted separately so a flush failure still lets
        // close run.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String formatFileSize(long size) {
        // Two fixed decimals with binary thresholds: 1536 gives "1.50KB" and 512 gives "512.00B";
        // zero is special-cased as "0B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 根据 path 获取文件名(带文件类型)
     *
     * @param filePath
     * @return
     */
    public static String getFileName(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        // No slash gives index 0, so the whole string is the name; a trailing slash makes index
        // equal the length, so "dir/" yields null while "dir/a.txt" yields "a.txt".
        int index = filePath.lastIndexOf("/") + 1;
        if (index == filePath.length()) {
            return null;
        }
        return filePath.substring(index);
    }

    /**
     * 获取文件的路径
     *
     * @param fileName
     * @return
     */
    public static String getFileDir(String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return null;
        }
        // Keeps the trailing slash: "dir/a.txt" gives "dir/"; a path with no slash yields null.
        int index = fileName.lastIndexOf("/") + 1;
        if (index == 0) {
            return null;
        }
        return fileName.substring(0, index);
    }
}
