// Replacement for the MIIP framework's application base, which is not served: it opens the app's database.
package com.drision.miip.app;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MIIPApp extends Application {
    public SQLiteOpenHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new SQLiteOpenHelper(this, "miip.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
