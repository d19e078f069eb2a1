package com.garveria.reader.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stub server's books: the six books SplashActivity seeds, with chapters of the stub's own
 * making. Chapter ids are "<bookId>-<idx>", idx 1..N; the first FREE_CHAPTERS are free. The bundled
 * res/raw/resource.zip was made from this same data.
 */
public class StubBooks {
    public static final int FREE_CHAPTERS = 5;
    /** chargeType 1: chapters are sold one by one (unitPrice 钻 per thousand characters). */
    public static final int CHARGE_CHAPTER = 1;
    /** chargeType 2: the book is sold whole for bookPrice 钻. */
    public static final int CHARGE_BOOK = 2;

    public static class Book {
        public final String id, title;
        public final int chargeType, unitPrice, bookPrice;
        public final List<Chapter> chapters = new ArrayList<>();

        Book(String id, String title, int chargeType, int unitPrice, int bookPrice) {
            this.id = id;
            this.title = title;
            this.chargeType = chargeType;
            this.unitPrice = unitPrice;
            this.bookPrice = bookPrice;
        }

        public Chapter chapter(String chapterId) {
            for (Chapter c : chapters) {
                if (c.id.equals(chapterId)) return c;
            }
            return null;
        }

        /** Appends chapter idx = size + 1 (also what the stub-only addChapter path does). */
        public Chapter addChapter() {
            int idx = chapters.size() + 1;
            Random r = new Random(Long.parseLong(id) * 1000 + idx);
            String title = "第" + idx + "章 " + TITLES[r.nextInt(TITLES.length)];
            StringBuilder text = new StringBuilder();
            int paragraphs = 5 + r.nextInt(4);
            for (int p = 0; p < paragraphs; p++) {
                if (p > 0) text.append('\n');
                text.append("\u3000\u3000");
                int sentences = 2 + r.nextInt(3);
                for (int s = 0; s < sentences; s++) {
                    text.append(SENTENCES[r.nextInt(SENTENCES.length)]);
                }
            }
            String body = text.toString();
            int price = idx <= FREE_CHAPTERS ? 0
                    : chargeType == CHARGE_BOOK ? bookPrice : (body.length() * unitPrice + 999) / 1000;
            Chapter c = new Chapter(id + "-" + idx, idx, title, body, price);
            chapters.add(c);
            return c;
        }
    }

    public static class Chapter {
        public final String id, title, text;
        public final int idx, price;

        Chapter(String id, int idx, String title, String text, int price) {
            this.id = id;
            this.idx = idx;
            this.title = title;
            this.text = text;
            this.price = price;
        }

        public boolean isFree() {
            return idx <= FREE_CHAPTERS;
        }
    }

    /** A fresh set of the six books, keyed by book id, in SplashActivity's order. */
    public static Map<String, Book> create() {
        Map<String, Book> books = new LinkedHashMap<>();
        add(books, new Book("32132", "宁小闲御神录", CHARGE_CHAPTER, 15, 0), 120);
        add(books, new Book("43257", "圣墟", CHARGE_CHAPTER, 15, 0), 60);
        add(books, new Book("26468", "校花的贴身高手", CHARGE_CHAPTER, 12, 0), 30);
        add(books, new Book("28274", "修真聊天群", CHARGE_CHAPTER, 12, 0), 40);
        add(books, new Book("37163", "一念永恒", CHARGE_BOOK, 0, 300), 20);
        add(books, new Book("32747", "异常生物见闻录", CHARGE_CHAPTER, 10, 0), 24);
        return books;
    }

    private static void add(Map<String, Book> books, Book book, int chapterCount) {
        for (int i = 0; i < chapterCount; i++) {
            book.addChapter();
        }
        books.put(book.id, book);
    }

    private static final String[] TITLES = {"初入山门", "雨夜来客", "旧书残页", "月下石光", "街头传闻",
            "远方来信", "深夜敲门", "河边往事", "山顶之风", "火堆夜话", "转机", "不再退让", "梧桐老院",
            "晨雾", "钟声", "归途", "约定", "试炼", "迷雾重重", "拨云见日"};

    private static final String[] SENTENCES = {
            "清晨的雾气还没有散去，山道上已经传来了脚步声。",
            "他停下脚步，回头望了一眼身后的小镇。",
            "风从窗缝里钻进来，吹得桌上的灯火忽明忽暗。",
            "谁也没有想到，事情会在这一天发生转机。",
            "她把手里的信又读了一遍，眉头渐渐皱了起来。",
            "远处的钟声响了三下，街上的行人渐渐少了。",
            "老人笑了笑，没有回答，只是把茶杯往前推了推。",
            "这一次，他决定不再退让。",
            "院子里的梧桐树已经很老了，树皮上满是裂纹。",
            "人群中忽然安静下来，所有人的目光都落在门口。",
            "他深吸一口气，把心里的不安压了下去。",
            "雨越下越大，屋檐下的水连成了一道帘子。",
            "那是一块不起眼的石头，却在月光下泛着淡淡的光。",
            "几个人围坐在火堆旁，谁都没有先开口。",
            "她知道，只要再坚持一会儿，就能等到天亮。",
            "门外传来一阵急促的敲门声。",
            "书页已经发黄，上面的字迹却依然清晰。",
            "他想起了小时候在河边度过的那些夏天。",
            "消息很快传遍了整个城镇。",
            "夜深了，窗外只剩下虫鸣。",
            "少年握紧了拳头，眼神却格外平静。",
            "山顶的风很冷，吹得人睁不开眼睛。",
            "没有人知道他从哪里来，也没有人知道他要去哪里。",
            "她轻声说道：“我们还会再见的。”"};
}
