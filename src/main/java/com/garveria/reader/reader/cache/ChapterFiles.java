/*
 * Maps a book's chapter list and each chapter's text onto files under the cache book directory,
 * and reads them back. The chapter list is one Java-serialized list of ChapterObj in chapters.obj
 * inside a per-book folder, and each chapter's text is a separate chapterId.txt file in the same
 * folder. saveContent passes the incoming text through GzipUtil.decompress before writing it.
 * isContentCached treats an empty file as not cached and removes it. IO failures are printed and
 * swallowed, so callers get an empty list, an empty string or a silent no-op instead of an
 * exception.
 */
package com.garveria.reader.reader.cache;

import android.text.TextUtils;

import com.garveria.reader.base.util.CacheUtil;
import com.garveria.reader.base.util.LogUtil;
import com.garveria.reader.helper.GzipUtil;
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.bean.ChapterObj;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ChapterFiles {

    /**
     * Builds bookDir + separator + chapterId + ".txt"; getBookDir also creates the book folder, so
     * building the path has a side effect.
     */
    public static String getContentPath(String bookId, String chapterId) {
        String bookCacheDir = getBookDir(bookId);
        return bookCacheDir + separator + chapterId + ".txt";
    }

    public static String getResourceZipPath() {
        return CacheUtil.getBookDir() + separator + "resource.zip";
    }

    /**
     * Only a non-empty chapters.obj counts, so an existing zero-length file returns false.
     */
    public static boolean hasChapters(String bookId) {
        String filePath = getChaptersFilePath(bookId);
        File file = new File(filePath);
        return file.exists() && file.length() > 0;
    }

    /**
     * Calling this also creates the book folder when bookId is non-empty, because it goes through
     * getBookDir.
     */
    public static String getChaptersFilePath(String bookId) {
        String bookCacheDir = getBookDir(bookId);
        File file = new File(bookCacheDir, "chapters.obj");
        return file.getAbsolutePath();
    }

    private static final String separator = File.separator;

    /**
     * 获取书籍缓存所在的文件夹
     */
    private static String getBookDir(String bookId) {
        String bookCacheDir;
        // An empty or null bookId gives an empty string and creates no folder, so callers' paths
        // begin directly with the separator.
        if (TextUtils.isEmpty(bookId)) {
            bookCacheDir = "";
        } else {
            bookCacheDir = CacheUtil.getBookDir() + separator + bookId;
            // Creates the folder before any file in it is opened, which lets the save methods
            // write without checking for the directory.
            CacheUtil.createDir(bookCacheDir);
        }
        return bookCacheDir;
    }

    /**
     * 获取章节内容文件夹
     */
    public static String getCacheDir() {
        // Returns the shared cache root with a trailing separator, not a per-book folder.
        return CacheUtil.getBookDir() + separator;
    }


    /**
     * 读取章节目录文件
     */
    public static List<Chapter> loadChapters(String bookId) {
        // Starts empty, so a missing or unreadable file returns an empty list instead of null.
        List<Chapter> chapters = new ArrayList<>();
        File chapterFile = new File(getChaptersFilePath(bookId));
        if (chapterFile.exists()) {
            try (FileInputStream fis = new FileInputStream(chapterFile);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                // Unchecked cast: the file must hold what saveChapters wrote. If a different type
                // fails partway through the loop, the exception is swallowed and the chapters
                // added so far are returned.
                List<ChapterObj> list = (List<ChapterObj>) ois.readObject();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        ChapterObj obj = list.get(i);
                        Chapter chapter = new Chapter();
                        // Each entry stores only the id, title and volumeId; bookId comes from the
                        // argument, and idx, lock, price and content keep their defaults.
                        chapter.setBookId(bookId);
                        chapter.setChapterId(obj.getChapterId());
                        chapter.setTitle(obj.getTitle());
                        chapter.setVolumeId(obj.getVolumeId());
                        chapters.add(chapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chapters;
    }

    public static String readContent(String bookId, String chapterId) {
        String content;
        String chapterFileName = getContentPath(bookId, chapterId);
        try {
            File file = new File(chapterFileName);
            FileReader fileReader = new FileReader(file);
            BufferedReader br = new BufferedReader(fileReader);
            StringBuilder result = new StringBuilder();
            String line;
            // readLine strips line endings and each line gets "\n" back, so CRLF becomes LF and a
            // non-empty result always ends with a newline; for example "a\r\nb" reads back as
            // "a\nb\n".
            while ((line = br.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
            br.close();
            content = result.toString();
        } catch (IOException ex) {
            // A missing file ends up here too, because FileNotFoundException is an IOException, so
            // callers cannot tell a missing chapter from an empty one.
            content = "";
            ex.printStackTrace();
        }
        return content;
    }

    /**
     * 保存章节目录文件
     */
    public static void saveChapters(String bookId, List<Chapter> chapters) {
        File chapterFile = new File(getChaptersFilePath(bookId));
        LogUtil.debug(chapterFile.getAbsolutePath());
        // The old list file is removed first, so a failed write loses the previous copy rather
        // than keeping it.
        if (chapterFile.exists()) {
            chapterFile.delete();
        }
        try {
            chapterFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try (FileOutputStream fos = new FileOutputStream(chapterFile);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            List<ChapterObj> list = new ArrayList<>();
            // A null chapters still writes an empty list instead of leaving the file without
            // content.
            if (chapters != null) {
                for (int i = 0; i < chapters.size(); i++) {
                    Chapter target = chapters.get(i);
                    ChapterObj obj = new ChapterObj();
                    obj.setVolumeId(target.getVolumeId());
                    obj.setTitle(target.getTitle());
                    obj.setChapterId(target.getChapterId());
                    list.add(obj);
                }
            }
            oos.writeObject(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isContentCached(String bookId, String chapterId) {
        String cachedFilePath = ChapterFiles.getContentPath(bookId, chapterId);
        File cacheFile = new File(cachedFilePath);
        // A zero-length file is renamed and then deleted, so an empty leftover never counts as
        // cached; missing files and empty files both return false.
        if (cacheFile.exists() && cacheFile.length() == 0) {
            File delFile = new File(cacheFile.getAbsolutePath() + "del");
            cacheFile.renameTo(delFile);
            delFile.delete();
        } else if (cacheFile.exists() && cacheFile.length() > 0) {
            return true;            //当前章节已缓存
        }
        return false;
    }

    public static void saveContent(String bookId, String chapterId, String content) {
        try {
            String filePath = getContentPath(bookId, chapterId);
            // The text that reaches disk is the result of GzipUtil.decompress, not the argument
            // itself.
            String decompressed = GzipUtil.decompress(content);
            File file = new File(filePath);
            // This stream is opened outside try-with-resources and is closed when the
            // BufferedWriter wrapping it closes.
            FileOutputStream fos = new FileOutputStream(file);
            try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"))) {
                bw.write(decompressed);
            } catch (IOException e) {
                // A part-written file would later count as cached, so it is removed.
                file.delete();
                throw e;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
