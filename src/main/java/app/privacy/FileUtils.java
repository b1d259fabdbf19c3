/*
 * Wraps Android file access: deleteFile, readFile and writeFile work by name on the app's private
 * internal files through the Context, and getStorageDir picks a base directory path from the
 * external storage state and the API level. The methods share no state. readFile and writeFile
 * catch IOException, print it, and report failure through their return values instead of throwing.
 */
package app.privacy;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * 删除指定的文件
     * @return 删除成功返回true,否则返回false
     */
    public static boolean deleteFile(Context context,String fileName){
        if(context==null){
            return false;
        }
        if(fileName==null){
            return false;
        }
        // Context.deleteFile returns false when no file of that name exists, so a missing file and
        // a failed delete look the same.
        return context.deleteFile(fileName);
    }

    /**
     * 读取指定的文件
     * @param fileName 文件名称，不是文件绝对路径
     * @return 文件名为null时返回null，读取失败时返回已读取的内容，否则返回文件内容
     */
    public static String readFile(Context context, String fileName) {
        if(fileName == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try{
            // A missing file makes openFileInput throw FileNotFoundException, which is an
            // IOException, so that case returns an empty string rather than null.
            fis = context.openFileInput(fileName);
            isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            br = new BufferedReader(isr);
            String text = null;
            while( (text = br.readLine())!=null){
                // readLine strips line terminators and nothing adds them back, so a file holding
                // "a\nb" is returned as "ab".
                sb.append(text);
            }
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            try {
                if(fis!=null){
                    fis.close();
                }
                if(isr!=null){
                    isr.close();
                }
                if(br!=null){
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }


    /**
     * 写内容到指定文件
     */
    public static boolean writeFile(Context context,String filename,String content){
        boolean result = false;
        if(filename==null || content==null){
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try {
            // MODE_PRIVATE truncates any existing file of that name, so each call replaces the
            // whole content rather than appending to it.
            fileOutputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);

            // getBytes() with no argument encodes with the platform default charset, while
            // readFile decodes as UTF-8.
            fileOutputStream.write(content.getBytes());
            fileOutputStream.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 获取保存目录
     */
    public static String getStorageDir(Context context) {
        String state = Environment.getExternalStorageState();
        boolean hasSD = false;
        if(Environment.MEDIA_MOUNTED.equals(state)){
            hasSD = true;
        }
        String baseDir = null;
        if(hasSD){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 ) {
                // On API 10 and above this is the app-specific Downloads folder on external
                // storage, and the path has no trailing separator.
                baseDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() ;
            }else{
                baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() ;
            }
        }else{
            // Unlike the external branches, this internal fallback ends with File.separator, so
            // callers joining names must handle both forms.
            baseDir = context.getFilesDir() + File.separator;
        }
        return baseDir;
    }


}
