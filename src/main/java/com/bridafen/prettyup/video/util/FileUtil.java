/*
 * File helpers for time-based names, parent-folder creation, byte copying, deletion, and handing a
 * file to the system share sheet with a MIME type looked up from its extension. copyFile relies on
 * createFile to make the destination's folders. The only shared state is the last timestamp handed
 * out by createFileName.
 */
package com.bridafen.prettyup.video.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * The millisecond last returned by createFileName. The method's class lock guards it.
     */
    private static long lastTime;

    /**
     * 生成文件名（不含扩展名）：按时间生成，同一毫秒内再次调用时顺延一毫秒，所以不会重复
     */
    public static synchronized String createFileName() {
        // Two calls both at clock 1000 give 1000, then 1001. If the clock then steps back to 900,
        // the next call still gets 1002.
        long time = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = time;
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(time));
    }

    /**
     * Creates the parent folders of the path. The file itself is not created, so a writer may
     * still refuse to overwrite it.
     */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /**
     * 复制文件，目标已存在时覆盖
     *
     * @return 是否成功
     */
    public static boolean copyFile(String src, String dst) {
        // The input is opened first, so a missing src leaves dst untouched. An existing dst is
        // truncated before writing.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(createFile(dst))) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, so the loop stops exactly there.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件，path 为空时什么也不做
     */
    public static boolean deleteFile(String path) {
        // Also false when the file does not exist or could not be removed.
        return path != null && new File(path).delete();
    }

    /**
     * 用系统分享面板把文件发给其他应用，类型按扩展名确定
     */
    public static void share(Context context, String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // Lets the receiving app read the stream URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
