/*
 * Copies SQLite database files out of the APK's assets into the app's database folder and keeps
 * one open SQLiteDatabase per asset name. initManager must run first to create the single shared
 * instance, and getManager returns null until then. getDatabase returns a handle from the map, or
 * copies the asset (once, remembered in SharedPreferences) and opens it. closeDatabase and
 * closeAllDatabase close handles and drop them from the map, so a later getDatabase reopens the
 * copied file without copying it again.
 */
package com.belrezo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库复制类
 */
public class AssetsDBManager {
    private static String tag = "AssetsDatabase";
    // 实例
    private static AssetsDBManager mInstance = null;

    // 数据库访问
    private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
    /**
     * Held for the life of the shared instance; getDatabase does nothing and returns null while it
     * is null.
     */
    private Context context = null;

    private AssetsDBManager(Context context) {
        this.context = context;
    }

    public static void initManager(Context context) {
        if (mInstance == null) {
            // Only the first call's context is kept; later calls are ignored while the instance
            // exists.
            mInstance = new AssetsDBManager(context);
        }
    }

    public static AssetsDBManager getManager() {
        return mInstance;
    }

    /**
     * 得到数据库
     * 
     * @param dbfile 需要打开的数据库，是Assets资源
     * @return
     */
    public SQLiteDatabase getDatabase(String dbfile) {
        // Stays null on every failure path (folder creation, asset copy, SQLiteException), so
        // callers must check the result.
        SQLiteDatabase db = null;

        // 存在
        if (databases.get(dbfile) != null) {
            Log.i(tag, String.format("Return a database copy of invite_meeting", dbfile));
            db = (databases.get(dbfile));
        } else {
            if (context != null) {
                Log.i(tag, String.format("Create database invite_meeting", dbfile));
                String spath = getDatabaseFilepath();
                String sfile = getDatabaseFile(dbfile);

                File file = new File(sfile);

                // The preference file is named after the class's toString() and holds one boolean
                // per asset name, set to true once that asset has been copied in full.
                SharedPreferences dbs = context.getSharedPreferences(
                        AssetsDBManager.class.toString(), Context.MODE_PRIVATE);

                boolean flag = dbs.getBoolean(dbfile, false);
                // A copy runs when the flag is unset or the file is gone, so deleting the file
                // alone triggers a fresh copy; the copy overwrites any existing file.
                if (!flag || !file.exists()) {
                    file = new File(spath);
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            Log.i(tag, "Create \"" + spath + "\" fail!");
                            return db;
                        }
                    }
                    // 导入数据库
                    if (copyAssetsToFilesystem(dbfile, sfile)) {
                        // commit() writes synchronously, and the flag is set only after a full
                        // copy, so a failed copy is retried on the next call.
                        dbs.edit().putBoolean(dbfile, true).commit();
                    } else {
                        Log.i(tag, String.format("Copy invite_meeting to invite_meeting fail!", dbfile,
                                sfile));
                        return db;
                    }
                }
                // 读取原始数据文件
                db = null;
                try {
                    File filetmp = new File(sfile);
                    if (filetmp.exists())
                        System.out.println("File Exist!");

                    // NO_LOCALIZED_COLLATORS opens the file read-write without setting up the
                    // localized collator, so the copied file need not carry Android's locale
                    // metadata table.
                    db = SQLiteDatabase.openDatabase(sfile, null,
                            SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                    if (db != null) {
                        // A handle is cached only when the open succeeds, so the next call tries
                        // to open again, without recopying because the flag is already set.
                        databases.put(dbfile, db);
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }

            }
        }
        return db;
    }

    private String getDatabaseFilepath() {
        // The folder DBOpenHelper opens the database from, so both use the same file.
        return context.getDatabasePath("invite_meeting.db").getParent();
    }

    private String getDatabaseFile(String dbfile) {
        return getDatabaseFilepath() + "/" + dbfile;
    }

    // 把asset 文件夹下assetsSrc文件复制到des;
    private boolean copyAssetsToFilesystem(String assetsSrc, String des) {
        // Returns true only when the whole asset has been streamed to des; on any exception both
        // streams are closed and false is returned, possibly leaving a partial file behind.
        boolean success = false;
        Log.i(tag, "Copy " + assetsSrc + " to " + des);
        InputStream istream = null;
        OutputStream ostream = null;
        try {
            AssetManager am = context.getAssets();
            istream = am.open(assetsSrc);
            ostream = new FileOutputStream(des);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each chunk is at most 1024
            // bytes.
            while ((length = istream.read(buffer)) > 0) {
                ostream.write(buffer, 0, length);
            }
            istream.close();
            ostream.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (istream != null)
                    istream.close();
                if (ostream != null)
                    ostream.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 关闭数据库
     * 
     * @param dbfile
     * @return
     */
    public boolean closeDatabase(String dbfile) {
        boolean closed = false;
        // Returns false when the name has no open handle, for example when it was never opened or
        // is already closed.
        if (databases.get(dbfile) != null) {
            SQLiteDatabase db = databases.get(dbfile);
            db.close();
            databases.remove(dbfile);
            closed = true;
        }
        return closed;
    }

    /**
     * Static, so it needs no instance reference, and it does nothing before initManager; because
     * the map is cleared, each later getDatabase opens a fresh handle.
     */
    public static void closeAllDatabase() {
        Log.i(tag, "closeAllDatabase");
        if (mInstance != null) {
            for (SQLiteDatabase db : mInstance.databases.values()) {
                if (db != null) {
                    db.close();
                }
            }
            mInstance.databases.clear();
        }
    }
}
