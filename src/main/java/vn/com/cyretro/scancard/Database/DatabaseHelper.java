package vn.com.cyretro.scancard.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Quản lý file database danh bạ ContactDB.db, được chép từ thư mục assets.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    protected static String TABLE_NAME = "CONTACT_TABLE";
    protected static String COLUMN_MISA_ID = "misaID";
    protected static String COLUMN_BIZCARD_ID = "bizcardID";
    protected static String COLUMN_ADDRESS = "address";
    protected static String COLUMN_COMPANY = "company";
    protected static String COLUMN_EMAIL = "email";
    protected static String COLUMN_NAME = "name";
    protected static String COLUMN_MOBILE = "mobile";
    protected static String COLUMN_FAX = "fax";
    protected static String COLUMN_TEL = "tel";
    protected static String COLUMN_POSITION = "position";
    protected static String COLUMN_WEBSITE = "website";
    protected static String COLUMN_IMAGE_CARD = "imageCard";
    protected static String COLUMN_NODE = "node";
    protected static String COLUMN_FNAME = "fname";
    protected static String COLUMN_LNAME = "lname";
    SQLiteDatabase database;
    private Context appContext;
    private String databasePath = "//data//data//%s//databases//";
    private static String DATABASE_NAME = "ContactDB.db";

    /**
     * Tao contructor cho ta co the truyen vao context va sau do tu khoi tao databasehelper
     *
     * @param context context của ứng dụng
     */
    public DatabaseHelper(Context context) {
        // Schema version 1. onCreate and onUpgrade are empty, so the schema comes only from the
        // copied asset file.
        super(context, DATABASE_NAME, null, 1);
        // The path is built from the package name, so the file is looked up under that package's
        // databases directory.
        databasePath = String.format("//data//data//%s//databases//", context.getPackageName());
        this.appContext = context;
    }

    /**
     * Kiểm tra file database đã tồn tại chưa; nếu có lỗi thì coi như đã có.
     */
    private boolean databaseExists() {
        boolean dbExists;
        try {
            File dbFile = new File(databasePath + DATABASE_NAME);
            dbExists = dbFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
            // Any error counts as the file being present, so createDatabaseIfNeeded will not
            // overwrite it.
            dbExists = true;
        }
        return dbExists;
    }

    /**
     * Chép database từ thư mục assets vào thư mục databases của ứng dụng.
     */
    private void copyDatabaseFromAssets() {
        try (InputStream assetsDB = appContext.getAssets().open(DATABASE_NAME);
             OutputStream dbOut = new FileOutputStream(databasePath + DATABASE_NAME)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = assetsDB.read(buffer)) > 0) {
                dbOut.write(buffer, 0, length);
            }
            dbOut.flush();
        } catch (IOException e) {
            // A partial copy is removed, so that the next start sees no database and copies again.
            new File(databasePath + DATABASE_NAME).delete();
            e.printStackTrace();
        }
    }

    /**
     * Nếu chưa có file database thì mở database rồi chép bản trong assets đè lên.
     */
    public void createDatabaseIfNeeded() {
        if (!databaseExists()) {
            // Opening the database first creates the databases directory, so the FileOutputStream
            // in the copy can succeed. The asset file then overwrites the empty database that was
            // just created and closed.
            getReadableDatabase().close();
            copyDatabaseFromAssets();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // With write-ahead logging off, changes are written to the main database file itself
        // rather than to a separate log file.
        db.disableWriteAheadLogging();
    }

    @Override
    public void close() {
        database.close();
        super.close();
    }

    /**
     * Mở database ở chế độ đọc ghi; dùng xong cần gọi close().
     */
    public void openDatabase() {
        database = SQLiteDatabase.openDatabase(databasePath + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
