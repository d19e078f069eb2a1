/*
 * Holds the SQL that creates the book table: book_id is unique and not null, last_time and
 * local_last_index default to 0, and IF NOT EXISTS lets the statement run again without failing.
 */
package com.garveria.reader.db;

public class BookSchema {

    public static String getCreateTableSql() {
        return "create table IF NOT EXISTS " + "book" + " ("
                + "_id integer primary key autoincrement, "
                + "book_id " + " varchar unique not null, "
                + "book_name " + " varchar, "
                + "book_author" + " varchar, "
                + "book_cover" + " varchar, "
                + "book_dir" + " varchar, "
                + "read_progress" + " varchar, "
                + "last_time" + " long default 0, "
                + "local_last_index" + " int default 0, "
                + "expcolumn1" + " varchar, "
                + "expcolumn2" + " varchar, "
                + "expcolumn3" + " varchar, "
                + "expcolumn4" + " varchar, "
                + "expcolumn5" + " varchar"
                + ");";
    }
}
