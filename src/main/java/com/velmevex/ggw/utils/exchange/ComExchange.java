/*
 * Holds the database helper and context given at construction; the shown code only stores them.
 */
package com.velmevex.ggw.utils.exchange;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class ComExchange {
    private SQLiteOpenHelper dbHelper;
    private Context context;

    public ComExchange(SQLiteOpenHelper dbHelper, Context context) {
        this.dbHelper = dbHelper;
        this.context = context;
    }
}
