/*
 * Maps StatisticsBean objects to rows of one SQLite table using bound arguments. attach must be
 * called first, because every instance method uses the database it stores; createTable is static
 * and needs none.
 */
package com.weltaria.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The STATISTICS table: one row per StatisticsBean, keyed by uuid.
 */
public class StatisticsDao {

    public static final String TABLENAME = "STATISTICS";

    private static final String COLUMNS = "UUID, EVENT, LABEL, TIMES, DU, DATE, TSTAMP, STATUS";

    private SQLiteDatabase db;

    public void attach(SQLiteDatabase db) {
        this.db = db;
    }

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeat calls harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " (UUID TEXT PRIMARY KEY NOT NULL, EVENT TEXT, "
                + "LABEL TEXT, TIMES INTEGER, DU INTEGER, DATE TEXT, TSTAMP INTEGER, STATUS INTEGER)");
    }

    public void insertOrReplace(StatisticsBean bean) {
        // UUID is the primary key, so a bean whose uuid is already stored replaces that row; the
        // values follow the order of COLUMNS.
        db.execSQL("INSERT OR REPLACE INTO " + TABLENAME + " (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{bean.getUuid(), bean.getEvent(), bean.getLabel(), bean.getTimes(), bean.getDu(),
                        bean.getDate(), bean.getTstamp(), bean.getStatus()});
    }

    public List<StatisticsBean> queryByStatus(int status, int limit) {
        List<StatisticsBean> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM " + TABLENAME + " WHERE STATUS = ? LIMIT ?",
                new String[]{String.valueOf(status), String.valueOf(limit)});
        try {
            while (c.moveToNext()) {
                // Null numeric columns become null rather than 0, so the bean's boxed values can
                // be null.
                list.add(new StatisticsBean(c.getString(0), c.getString(1), c.getString(2),
                        c.isNull(3) ? null : c.getInt(3), c.isNull(4) ? null : c.getLong(4), c.getString(5),
                        c.isNull(6) ? null : c.getLong(6), c.isNull(7) ? null : c.getInt(7)));
            }
        } finally {
            // Closed even when reading a row throws.
            c.close();
        }
        return list;
    }

    public void delete(StatisticsBean bean) {
        db.execSQL("DELETE FROM " + TABLENAME + " WHERE UUID = ?", new Object[]{bean.getUuid()});
    }
}
