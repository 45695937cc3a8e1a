package application.handlers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * The app's local SQLite database. Each class given to init gets a table named after the class,
 * with a column per declared non-static field.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "local.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHandler instance = null;

    public static DatabaseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHandler(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the table of each class unless it already exists.
     */
    public void init(List<Class> tables) {
        SQLiteDatabase db = getWritableDatabase();
        for (Class table : tables) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.getSimpleName() + " (");
            String separator = "";
            for (Field field : table.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    sql.append(separator).append(field.getName()).append(" TEXT");
                    separator = ", ";
                }
            }
            db.execSQL(sql.append(")").toString());
        }
    }
}
