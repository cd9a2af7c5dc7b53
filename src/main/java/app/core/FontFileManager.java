/*
 * Manages the app's private fonts folder, "fonts" under getFilesDir(): it copies fonts in from a
 * picked Uri or from the bundled assets/fonts folder, lists and checks what is there, and deletes
 * files. copyFontFromUri takes its file name from queryDisplayName and writes through getFontDir,
 * which creates the folder on demand. The other methods build the same path themselves, and
 * listFontFiles and hasFontFiles never create it. Copy, delete and list failures are logged and
 * reported as null, false or an empty list; getFontDir instead throws IOException when it cannot
 * create the folder.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.ByteStreamsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 字体文件管理器，负责从外部复制字体文件并管理内部存储。
 */
public final class FontFileManager {

    /**
     * Single shared instance; the manager holds no state of its own, so every method works only
     * from the Context and arguments passed in.
     */
    public static final FontFileManager instance = new FontFileManager();
    /**
     * 从Uri复制字体文件到内部存储
     *
     * @param context  应用上下文
     * @param fontUri  字体文件Uri（content:// 或 file://）
     * @return 复制成功的文件，失败返回null
     */
    public final File copyFontFromUri(Context context, Uri fontUri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fontUri, "fontUri");

        try {
            // 获取文件名
            ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
            // The name is the provider's display name or, failing that, the last Uri path segment;
            // with neither, the IOException below is caught further down and null is returned.
            String fileName = queryDisplayName(contentResolver, fontUri);
            if (fileName == null) {
                throw new IOException("无法获取文件名");
            }
            // 创建目标文件，只取文件名部分，防止写到字体目录之外
            File dir = getFontDir(context);
            // For example, a display name "sub/x.ttf" yields "x.ttf", so the copy lands directly
            // in the fonts folder.
            File targetFile = new File(dir, new File(fileName).getName());
            // An existing file with the same name is removed first so a re-import replaces the old
            // font; a failed delete is only logged, and FileOutputStream truncates the file
            // anyway.
            if (targetFile.exists()) {
                boolean deleted = targetFile.delete();
                if (!deleted) {
                    Log.w("FontFileManager", "无法删除已存在的文件: " + targetFile.getName());
                }
            }
            // 复制文件内容
            try (InputStream inputStream = context.getContentResolver().openInputStream(fontUri)) {
                // openInputStream may return null; then nothing is written and the check below
                // decides the result.
                if (inputStream != null) {
                    try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                        ByteStreamsKt.copyTo(inputStream, outputStream, 8192);
                    }
                }
            }

            // Success is judged by the file on disk: it must exist and hold at least one byte, so
            // an empty source counts as a failure.
            if (targetFile.exists() && targetFile.length() > 0) {
                Log.i("FontFileManager", "字体文件已成功复制到: " + targetFile.getAbsolutePath());
                return targetFile;
            } else {
                Log.e("FontFileManager", "字体文件复制失败");
                return null;
            }

        } catch (Exception e) {
            Log.e("FontFileManager", "复制字体文件时出错", e);
            return null;
        }
    }

    /**
     * 复制内置字体文件到内部存储
     * @param context 应用上下文
     * @return 全部复制成功返回 true，否则返回 false
     */
    public final boolean copyFontAssets(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        
        try {
            // Lists only the names directly inside assets/fonts; an empty or missing folder
            // returns false before any folder is created.
            String[] fontFiles = context.getAssets().list("fonts");
            if (fontFiles == null || fontFiles.length == 0) {
                Log.w("FontFileManager", "assets/fonts 目录为空或不存在");
                return false;
            }
            
            // Builds the same folder as getFontDir, but a creation failure returns false instead
            // of throwing.
            File targetDir = new File(context.getFilesDir(), "fonts");
            if (!targetDir.exists()) {
                boolean created = targetDir.mkdirs();
                if (!created) {
                    Log.e("FontFileManager", "无法创建内部存储的 fonts 目录");
                    return false;
                }
            }
            
            // A failed file does not stop the loop, it only clears allSuccess: three assets with
            // one failure copy two files and return false.
            boolean allSuccess = true;
            for (String fileName : fontFiles) {
                File targetFile = new File(targetDir, fileName);
                // Asset paths are relative to the assets root, hence the "fonts/" prefix; the
                // target keeps the bare name and is overwritten if present.
                boolean success = copyAssetFile(context, "fonts/" + fileName, targetFile);
                if (!success) {
                    Log.e("FontFileManager", "复制文件失败: " + fileName);
                    allSuccess = false;
                } else {
                    Log.i("FontFileManager", "成功复制字体文件: " + fileName);
                }
            }
            
            return allSuccess;
        } catch (IOException e) {
            Log.e("FontFileManager", "复制字体文件时发生IO异常", e);
            return false;
        } catch (Exception e) {
            Log.e("FontFileManager", "复制字体文件时发生未知异常", e);
            return false;
        }
    }
    
    /**
     * 复制单个asset文件到目标文件
     * @param context 应用上下文
     * @param assetPath asset文件路径
     * @param targetFile 目标文件
     * @return 是否复制成功
     */
    public final boolean copyAssetFile(Context context, String assetPath, File targetFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        
        try {
            inputStream = context.getAssets().open(assetPath);
            outputStream = new FileOutputStream(targetFile);
            ByteStreamsKt.copyTo(inputStream, outputStream, 8192);
            // true is returned once the copy finishes; the finally block still closes both
            // streams, and a close failure is only logged and does not change this result.
            return true;
        } catch (IOException e) {
            Log.e("FontFileManager", "复制文件时发生IO异常: " + targetFile.getName(), e);
            return false;
        } catch (Exception e) {
            Log.e("FontFileManager", "复制文件时发生未知异常: " + targetFile.getName(), e);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.w("FontFileManager", "关闭输入流时发生异常", e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.w("FontFileManager", "关闭输出流时发生异常", e);
                }
            }
        }
    }

    /**
     * 删除字体文件
     *
     * @param context 应用上下文
     * @param file    要删除的文件
     * @return 是否删除成功
     */
    public final boolean deleteFontFile(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");

        try {
            // A missing file returns false, the same as a failed delete, so callers cannot tell
            // the two apart.
            if (file.exists()) {
                boolean deleted = file.delete();
                return deleted;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("FontFileManager", "删除字体文件时出错: " + file.getName(), e);
            return false;
        }
    }

    /**
     * 获取字体文件目录
     *
     * @param context 应用上下文
     * @return 字体文件目录
     */
    public final File getFontDir(Context context) throws IOException {
        File dir = new File(context.getFilesDir(), "fonts");
        // Creates the folder and any missing parents on first use; an existing folder is returned
        // as it is.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建字体目录: " + dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * 获取所有可用的字体文件
     *
     * @param context 应用上下文
     * @return 字体文件列表
     */
    public final List<File> listFontFiles(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        try {
            File fontDir = new File(context.getFilesDir(), "fonts");
            if (!fontDir.exists() || !fontDir.isDirectory()) {
                return CollectionsKt.emptyList();
            } else {
                // listFiles returns null on an I/O error. Subfolders are skipped below and not
                // searched, and the order is whatever listFiles gives.
                File[] files = fontDir.listFiles();
                if (files == null) {
                    return CollectionsKt.emptyList();
                }
                List<File> fontFiles = new ArrayList<>();
                for (File file : files) {
                    if (file.isFile()) {
                        fontFiles.add(file);
                    }
                }
                return fontFiles;
            }
        } catch (Exception e) {
            Log.e("FontFileManager", "获取字体文件列表时出错", e);
            return CollectionsKt.emptyList();
        }
    }

    /**
     * 查询文件显示名
     *
     * @param contentResolver 内容解析器
     * @param uri             文件Uri
     * @return 文件名
     */
    public final String queryDisplayName(ContentResolver contentResolver, Uri uri) {
        String result = null;
        if (Intrinsics.areEqual(uri.getScheme(), "content")) {
            try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("_display_name");
                    if (index != -1) {
                        result = cursor.getString(index);
                    }
                }
            }
        }
        // Fallback for non-content Uris or an empty name: the text after the last '/', e.g.
        // "/storage/Fonts/a.ttf" gives "a.ttf". A path without '/' is used whole; a null or empty
        // path leaves the result null.
        if (result == null || result.length() == 0) {
            String path = uri.getPath();
            if (path != null && path.length() != 0) {
                int cut = path.lastIndexOf('/');
                result = cut != -1 ? path.substring(cut + 1) : path;
            }
        }
        return result;
    }

    /**
     * Counts any entry, folders included, whereas listFontFiles keeps only regular files; a
     * missing folder gives false and is not created.
     */
    public final boolean hasFontFiles(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File fontDir = new File(context.getFilesDir(), "fonts");
        if (fontDir.exists() && fontDir.isDirectory()) {
            String[] names = fontDir.list();
            return names != null && names.length != 0;
        }
        return false;
    }
}
