/*
 * Opens the statistics database, creating the table on first open, and runs batch writes through a
 * StatisticsDao. init must be called before any other method, since they all use the dao it
 * stores.
 */
package com.weltaria.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.List;

/**
 * Opens the statistics database; each *InTx method runs in one transaction.
 */
public class StatisticSQLiteHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "statistics.db";
    public static final int DB_VERSION = 1;

    private StatisticsDao statisticsDao;

    public StatisticSQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StatisticsDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The dao writes through db, so the transactions below cover those writes only when db is this
     * helper's writable database.
     */
    public void init(SQLiteDatabase db, StatisticsDao dao) {
        dao.attach(db);
        this.statisticsDao = dao;
    }

    public void insertOrReplaceInTx(Collection<StatisticsBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StatisticsBean bean : beans) {
                statisticsDao.insertOrReplace(bean);
            }
            // Reached only when every write succeeded; if one throws, endTransaction rolls the
            // whole batch back, and an empty batch commits nothing.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<StatisticsBean> queryBuilder(int status, int limit) {
        // Returns at most limit rows with that status.
        return statisticsDao.queryByStatus(status, limit);
    }

    public void deleteInTx(List<StatisticsBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StatisticsBean bean : beans) {
                statisticsDao.delete(bean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
