/*
 * Stores voice recording records in one SQLite table and serves them through two URI shapes: the
 * whole collection, or a single row chosen by its numeric id. The static UriMatcher turns each URI
 * into a code, and query, update, delete and getType switch on that code, throwing
 * IllegalArgumentException when nothing matches. insert takes only the collection URI. It fills
 * defaults for missing columns, deriving the MIME type and stored path from the original path,
 * then writes through the nested helper's InsertHelper. A successful insert, and every update and
 * delete, notifies observers of the URI and then calls VRUtil.backupDataBase.
 */
package com.almero.app.safebox.view.voicerec;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.almero.app.safebox.view.voicerec.util.VRUtil;

import java.util.HashMap;

public class SafeboxVRProvider extends ContentProvider {

    private static void log(String msg) {
        String TAG = "SafeboxVoiceRecorder : SafeboxVRProvider";
        Log.i(TAG, msg);
    }
    
    public static final String AUTHORITY = "com.almero.app.safebox.view.voicerec";
    private static final String SCHEME = "content://";
    
    private static final String DATABASE_ITEMS_PATH = "safeboxvoicerec";
    private static final String DATABASE_ITEM_ID_PATH = "safeboxvoicerec/";

    public static final String BACKUP_TABLE_NAME = "RecordList_TABLE_Backup";
    
    private static final String PATH_SAFEBOX_VR = "/safeboxvoicerec";
    private static final String PATH_SAFEBOX_VR_ID = "/safeboxvoicerec/";
    	
    /**
     * Matches the DATABASE_ITEMS code; the id base below ends in a slash so
     * ContentUris.withAppendedId yields ".../safeboxvoicerec/5", which matches DATABASE_ITEM_ID.
     */
    public static final Uri CONTENT_URI        = Uri.parse(SCHEME + AUTHORITY + PATH_SAFEBOX_VR);
    public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_SAFEBOX_VR_ID);
    	
    public static final String _ID = "_id";
    public static final String IS_MUSIC = "is_music";
    public static final String TITLE = "title";
    /**
     * Holds the path the recording came from; insert reads its extension to pick a MIME type and
     * its file name to build CURRENT_PATH.
     */
    public static final String ORIGINAL_PATH = "_data";
    public static final String CURRENT_PATH = "_currentpath";
    public static final String DATE_ADDED = "date_added";
    public static final String DATE_MODIFIED = "date_modified";
    public static final String MIME_TYPE = "mime_type";
    public static final String ARTIST = "artist";
    public static final String ALBUM = "album";
    public static final String DURATION = "duration";
    public static final String SIZE = "_size";
    public static final String DATE_ASC_SORT_ORDER = DATE_MODIFIED + " ASC";
    public static final String DATE_DES_SORT_ORDER = DATE_MODIFIED + " DESC";
    public static final String ID_ASC_SORT_ORDER = _ID + " ASC";
    public static final String ID_DES_SORT_ORDER = _ID + " DESC";
    
    /**
     * Rows with equal titles fall back to newest modification first, so title sorting stays stable
     * across equal names.
     */
    public static final String TITLE_ASC_SORT_ORDER = TITLE + " COLLATE LOCALIZED ASC, " + DATE_DES_SORT_ORDER;
    public static final String TITLE_DES_SORT_ORDER = TITLE + " COLLATE LOCALIZED DESC, " + DATE_DES_SORT_ORDER;

    /**
     * Codes returned by sUriMatcher; any unregistered URI yields UriMatcher.NO_MATCH and reaches
     * the default branches.
     */
    private final static int DATABASE_ITEMS = 1;
    private final static int DATABASE_ITEM_ID = 2;

    public static final String DATABASE_NAME = "safeboxvoicerec.db";
    public static final String TABLE_NAME =  "RecordList_TABLE";
    public static final int RECORDLIST_ID_INDEX =  1;

    
    private static final int DATABASE_VERSION = 1;

    /** Folder where protected recordings are stored. */
    private static final String RECORDING_LOCATION = "/data/safe_contents/Voicerec/";
    
    /**
     * Built once in the static block and shared by every query; each column maps to itself, and a
     * requested column missing from this map is rejected by SQLiteQueryBuilder.
     */
    private static final UriMatcher sUriMatcher;
    private static HashMap<String, String> sRecordListProjectionMap;
      
    private DatabaseHelper mOpenHelper;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, DATABASE_ITEMS_PATH, DATABASE_ITEMS);
        // "#" matches only a numeric segment, so "safeboxvoicerec/abc" gives NO_MATCH; this is
        // what lets the id be pasted straight into WHERE clauses below.
        sUriMatcher.addURI(AUTHORITY, DATABASE_ITEM_ID_PATH + "#", DATABASE_ITEM_ID);

        sRecordListProjectionMap = new HashMap<String, String>();
        sRecordListProjectionMap.put(_ID, _ID);
        sRecordListProjectionMap.put(IS_MUSIC, IS_MUSIC);
        sRecordListProjectionMap.put(TITLE, TITLE);
        sRecordListProjectionMap.put(ORIGINAL_PATH, ORIGINAL_PATH);
        sRecordListProjectionMap.put(CURRENT_PATH, CURRENT_PATH);
        sRecordListProjectionMap.put(DATE_ADDED, DATE_ADDED);
        sRecordListProjectionMap.put(DATE_MODIFIED, DATE_MODIFIED);
        sRecordListProjectionMap.put(MIME_TYPE, MIME_TYPE);
        sRecordListProjectionMap.put(ARTIST, ARTIST);
        sRecordListProjectionMap.put(ALBUM, ALBUM);
        sRecordListProjectionMap.put(DURATION, DURATION);
        sRecordListProjectionMap.put(SIZE, SIZE);
    }
    
    /* (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
    	// Opening the writable database here runs DatabaseHelper.onCreate on first use and onOpen
    	// every time, so the helper's inserter exists before any insert.
    	mOpenHelper = new DatabaseHelper(getContext());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (db == null)
        {
            return false;
        }
        return true;
    }
    /* (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder(); 

        int match = sUriMatcher.match(uri);
        Log.w("SafeboxVoiceRecorder", "match=" + match);
        switch (match) {
            case DATABASE_ITEMS:
                queryBuilder.setTables(TABLE_NAME);
                queryBuilder.setProjectionMap(sRecordListProjectionMap);
                // An empty sort string becomes null, so no ORDER BY is applied and rows come back
                // in whatever order SQLite returns them.
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = null;
                }
                break;
    
            case DATABASE_ITEM_ID:
                queryBuilder.setTables(TABLE_NAME);
                queryBuilder.setProjectionMap(sRecordListProjectionMap);
                // For ".../safeboxvoicerec/7" the segments are ["safeboxvoicerec", "7"], so index
                // 1 is the id; appendWhere ANDs it with the caller's selection.
                queryBuilder.appendWhere(_ID + "="
                        + uri.getPathSegments().get(1));
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = null;
                }
                break;
    
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
           
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        
        Cursor c = queryBuilder.query(
                        db,
                        projection,
                        selection,
                        selectionArgs,
                        null,   //groupBy
                        null,   //having
                        sortOrder
                    ); 
        
        
        return c;
    }
    
    /* (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        /*
         * fill in defaults for missing columns, then insert the row
         */
        long rowId;
        // Only the collection URI is accepted; an item URI or unknown URI skips this block and
        // ends in the SQLException below, not IllegalArgumentException.
        if (sUriMatcher.match(uri) == DATABASE_ITEMS) {
            boolean update_noti = true;
            ContentValues values;
            if (initialValues != null) {
                // Defaults go into a copy, so the caller's ContentValues is left as passed.
                values = new ContentValues(initialValues);
            } else {
                values = new ContentValues();
            }

            if (values.containsKey(IS_MUSIC) == false) {
                values.put(IS_MUSIC, Integer.valueOf(1));
            }

            if (values.containsKey(TITLE) == false) {
                values.put(TITLE, "unknown");
            }

            boolean bContainOriginalPath = true;
            if (values.containsKey(ORIGINAL_PATH) == false) {
                // A missing original path is stored as the literal text "null", and the flag stops
                // the later steps from deriving a type or file name from it.
                values.put(ORIGINAL_PATH, "null");
                bContainOriginalPath = false;
            }

            if (values.containsKey(MIME_TYPE) == false) {
            	String mimeType;
            	if (bContainOriginalPath) {
            		String oldFilePath = values.getAsString(ORIGINAL_PATH);
            		// The extension keeps its leading dot, e.g. "/sdcard/a/rec.amr" gives ".amr",
            		// which is what VRUtil.getContentTypeValue receives; no dot gives "".
            		String extension = oldFilePath.lastIndexOf(".") < 0 ? "" : oldFilePath.substring(oldFilePath.lastIndexOf("."),oldFilePath.length());
            		mimeType = VRUtil.getContentTypeValue(extension);
            	}
            	else {
            		mimeType = "unknown";
            	}
                values.put(MIME_TYPE, mimeType);
            }
            
            if (values.containsKey(CURRENT_PATH) == false) {
            	String currentPath;
            	if (bContainOriginalPath) {
            		String oldFilePath = values.getAsString(ORIGINAL_PATH);
            		// Keeps only the file name after the last slash, e.g. "/sdcard/a/rec.amr"
            		// becomes "/data/safe_contents/Voicerec/rec.amr"; with no slash, lastIndexOf
            		// gives -1 and the whole string is used.
            		currentPath = RECORDING_LOCATION
            			+ oldFilePath.substring(oldFilePath.lastIndexOf("/") + 1,oldFilePath.length());
            	}
            	else {
            		// The MIME step above has already run, so MIME_TYPE is present here and its
            		// matching extension is appended to the title.
            		String mimeType = values.getAsString(MIME_TYPE);
            		currentPath = RECORDING_LOCATION
            			+ values.getAsString(TITLE) +VRUtil.getFileExtension(mimeType);
            	}
                values.put(CURRENT_PATH, currentPath);
            }

            if (values.containsKey(DATE_ADDED) == false) {
                // Dates are epoch milliseconds; the two defaults come from separate clock reads
                // and can differ slightly.
                Long now = Long.valueOf(System.currentTimeMillis());
                values.put(DATE_ADDED, now);
            }

            if (values.containsKey(DATE_MODIFIED) == false) {
                Long now = Long.valueOf(System.currentTimeMillis());
                values.put(DATE_MODIFIED, now);
            }
            
            if (values.containsKey(ARTIST) == false) {
                values.put(ARTIST, "unknown");
            }
            
            if (values.containsKey(ALBUM) == false) {
                values.put(ALBUM, "unknown");
            }
            
            if (values.containsKey(DURATION) == false) {
                values.put(DURATION, 0);
            }
            
            if (values.containsKey(SIZE) == false) {
                values.put(SIZE, 0);
            }

            // InsertHelper returns -1 when the insert fails, which the check below turns into the
            // SQLException at the end.
            rowId = mOpenHelper.setInsert(values);

            if (rowId > 0) {
                // Because _id is INTEGER PRIMARY KEY, the returned row id equals _id, so this URI
                // addresses the new row through DATABASE_ITEM_ID.
                Uri noteUri = ContentUris.withAppendedId(CONTENT_ID_URI_BASE, rowId);
                if (update_noti) {
                    getContext().getContentResolver().notifyChange(noteUri, null);
                    // Backup runs only after a successful insert and after observers are notified.
                    VRUtil.backupDataBase();
                }
                return noteUri;
            }
        }
        throw new SQLException("Failed to insert row into " + uri);
    }
    
    /* (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        boolean update_noti = true;
        switch (sUriMatcher.match(uri)) {
            case DATABASE_ITEMS:
                // A null where updates every row in the table.
                count = db.update(TABLE_NAME, values, where, whereArgs);
                break;

            case DATABASE_ITEM_ID:
                // The id is digits only, guaranteed by the "#" pattern, so this clause always
                // restricts to at most one row.
                String db_id = "_id = " + uri.getPathSegments().get(1);

                // A caller's WHERE is joined with AND in parentheses, keeping the id restriction in
                // force; whereArgs apply only to the caller's clause.
                if (where != null) {
                    db_id = db_id + " AND (" + where + ")";
                }
                count = db.update(TABLE_NAME, values, db_id, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // Notification and backup happen even when zero rows changed.
        if (update_noti) {
            getContext().getContentResolver().notifyChange(uri, null);
            VRUtil.backupDataBase();
        }
        return count;
    }
    
    /* (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;

        switch (sUriMatcher.match(uri)) {
        	case DATABASE_ITEMS:
                // A null where deletes every row in the table.
                count = db.delete(TABLE_NAME, where, whereArgs);
                break;

            case DATABASE_ITEM_ID:
                String itemId = uri.getPathSegments().get(1);
                count = db.delete(TABLE_NAME, _ID + " = " + itemId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As with update, observers are notified and the backup runs whether or not any row was
        // deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        VRUtil.backupDataBase();
        return count;
    }
    /* (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        int match = sUriMatcher.match(uri);
        switch (match) {
	        case DATABASE_ITEMS:
	            // The "dir" type describes the collection URI and the "item" type a single-row
	            // URI, following the Android cursor MIME convention.
	            return "vnd.android.cursor.dir/com.almero.app.safebox.view.voicerec";
	        case DATABASE_ITEM_ID:
	            return "vnd.android.cursor.item/com.almero.app.safebox.view.voicerec";
	        default:
	            throw new IllegalArgumentException("Unknown URL");
        }
    }

    /**
     * Owns the database file and its schema, and keeps an InsertHelper bound to the open database
     * for the provider's inserts.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

    	/**
    	 * Tied to one database instance; onOpen replaces it each time the database is opened.
    	 */
    	private DatabaseUtils.InsertHelper mInserter;
    	
        public long setInsert(ContentValues values) {
                // Built lazily if onOpen has not yet set it; getReadableDatabase normally returns
                // the same writable connection, which the insert needs.
                if (mInserter == null) {
                   SQLiteDatabase db = getReadableDatabase();
                   mInserter = new DatabaseUtils.InsertHelper(db, TABLE_NAME);
                }
                return mInserter.insert(values);
        }

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onOpen(SQLiteDatabase db) {

            Log.w("SafeboxVoiceRecorder", "onOpen");
        	// onOpen runs on every open, so the inserter always targets the current connection
        	// rather than a stale one.
        	mInserter = new DatabaseUtils.InsertHelper(db, TABLE_NAME);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            log("onCreate");

            // Creates the single table that query, insert, update and delete all use; DURATION
            // defaults to 0, and insert also fills it when missing.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
            		+ _ID + " INTEGER PRIMARY KEY,"
                    + IS_MUSIC + " INTEGER,"
                    + TITLE + " TEXT,"
                    + ORIGINAL_PATH + " DATA STREAM,"
                    + CURRENT_PATH + " DATA STREAM,"
                    + DATE_ADDED + " LONG,"
                    + DATE_MODIFIED + " LONG,"
                    + MIME_TYPE + " TEXT,"
                    + ARTIST + " TEXT,"
                    + ALBUM + " TEXT,"
                    + DURATION + " INTEGER DEFAULT 0,"
                    + SIZE + " LONG"
                    		+ ");");
            log("onCreate");
        }
        /**
         * upgrade database which version is changed.
         * @param db database instance.
         * @param oldVersion old version.
         * @param newVersion new version.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            log("Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            // Dropping and recreating deletes every stored record; with DATABASE_VERSION at 1 this
            // runs only once that number is raised.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);            
            onCreate(db);
        }
        private void dropTables(SQLiteDatabase db) {
        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        }       
    }
}
