/*
 * Wraps one SQLite database, opened or created by name in private mode. createTable declares every
 * column as TEXT and leaves existing tables alone. getValues reads one cell by opening a
 * full-table cursor, moving to the row and closing the cursor again.
 */
package com.sec.includes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//Обертка над базой SQLite приложения
public class DataBaseManager
{
    private SQLiteDatabase db;

    public DataBaseManager(String db, Context context)
    {
        this.db = context.openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
    }

    //таблица с текстовыми столбцами в заданном порядке
    public void createTable(String table, String... columns)
    {
        // Example: ("notes", "title", "body") builds CREATE TABLE IF NOT EXISTS notes (title TEXT,
        // body TEXT), with the names inserted as given.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        for (int i = 0; i < columns.length; i++)
        {
            if (i > 0)
                sql.append(", ");
            sql.append(columns[i]).append(" TEXT");
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    //все строки таблицы
    public Cursor getCursor(String table)
    {
        return db.rawQuery("SELECT * FROM " + table, null);
    }

    //значение ячейки; "" - если пусто
    public String getValues(String table, int row, int column)
    {
        Cursor cursor = getCursor(table);
        cursor.moveToPosition(row);
        String value = cursor.getString(column);
        cursor.close();
        // A NULL cell is returned as "" rather than null.
        return value == null ? "" : value;
    }

    public SQLiteDatabase getDataBaseObject()
    {
        return db;
    }
}
