/*
 * Reads a UTF-8 asset file into one string, trimming each line and joining the lines with no
 * separator.
 */
package link.swell.android.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 类描述：解析Assets文件夹下的json文件
 */

public class JsonResolutionUtils {
    public static String getJson(Context context,String fileName){
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName),"utf-8"))) {
            String line;
            while ((line = bf.readLine()) != null){
                builder.append(line.trim());
            }
        } catch (IOException e) {
            // On a read failure whatever was gathered so far is returned, which is empty if the
            // file could not be opened.
            e.printStackTrace();
        }
        return builder.toString();
    }
}
