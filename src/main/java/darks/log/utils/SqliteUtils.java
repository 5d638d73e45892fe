/*
 * Wraps SQLiteOpenHelper so that a database is created or upgraded by running one caller-supplied
 * SQL statement, and lets callers write rows through insert. build binds the helper to the
 * application from Logger.Android. The helper opens the database on the first getWritableDatabase
 * call, and onCreate or onUpgrade run at that point.
 */
package darks.log.utils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import darks.log.Logger;
import darks.log.kernel.Kernel;

/**
 * Sqlite log utils.
 *
 */
public class SqliteUtils extends SQLiteOpenHelper {

    String createSql;
    String updateSql;

    public static SqliteUtils build(String name, int version, String createSql, String updateSql) {
        return new SqliteUtils(Logger.Android.getApplication(), name, version, createSql, updateSql);
    }

    private SqliteUtils(Context context, String name, int version, String createSql, String updateSql) {
        super(context, name, null, version);
        this.createSql = createSql;
        this.updateSql = updateSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A null or empty createSql skips creation, so the new database gets no tables.
        if (createSql == null || "".equals(createSql)) return;
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The same updateSql runs for every version change, whatever oldVersion and newVersion
        // are.
        if (updateSql == null || "".equals(updateSql)) return;
        db.execSQL(updateSql);
    }


    /**
     * Execute insert sql.
     *
     * @param sql      sql
     * @param bindArgs Arguments
     */
    public boolean insert(String sql, Object[] bindArgs) {
        // A SQLException is logged through Kernel and turned into false instead of thrown, so
        // callers must check the result.
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.execSQL(sql, bindArgs);
            return true;
        } catch (SQLException e) {
            Kernel.logError("Fail to insert message to sqlite. Cause " + e.getMessage());
            return false;
        }
    }

}
