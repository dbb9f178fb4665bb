/*
 * Maps LoginAccount objects to one SQLite table for greenDAO's AbstractDao, which calls these
 * methods on insert, update, load and refresh. createTable and dropTable manage the schema,
 * bindValues copies fields into a statement, and readKey and readEntity copy a cursor row back.
 * All of them share one column order: id, userId, hobbyList, myTypeList, otherTypeList. Each bind
 * index is the Property ordinal plus one.
 */
package com.caldatia.funny.caldatia.module.sqlites.beans;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "LOGIN_ACCOUNT".
 */
public class LoginAccountDao extends AbstractDao<LoginAccount, Long> {

    public static final String TABLENAME = "LOGIN_ACCOUNT";

    /**
     * Properties of entity LoginAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column "_id"; the true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive int, so it never reads as null; createTable also makes it UNIQUE, so
         * inserting a second row with the same userId fails the constraint.
         */
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property HobbyList = new Property(2, String.class, "hobbyList", false, "HOBBY_LIST");
        public final static Property MyTypeList = new Property(3, String.class, "myTypeList", false, "MY_TYPE_LIST");
        public final static Property OtherTypeList = new Property(4, String.class, "otherTypeList", false, "OTHER_TYPE_LIST");
    }


    public LoginAccountDao(DaoConfig config) {
        super(config);
    }
    
    public LoginAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, and AUTOINCREMENT keeps ids of deleted
        // rows from being given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL UNIQUE ," + // 1: userId
                "\"HOBBY_LIST\" TEXT," + // 2: hobbyList
                "\"MY_TYPE_LIST\" TEXT," + // 3: myTypeList
                "\"OTHER_TYPE_LIST\" TEXT);"); // 4: otherTypeList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginAccount entity) {
        // The statement can be reused from a previous entity, and a null field below is skipped
        // rather than bound, so without clearing, the old value at that index would be written
        // again.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 as NULL, so SQLite picks the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String hobbyList = entity.getHobbyList();
        if (hobbyList != null) {
            stmt.bindString(3, hobbyList);
        }
 
        String myTypeList = entity.getMyTypeList();
        if (myTypeList != null) {
            stmt.bindString(4, myTypeList);
        }
 
        String otherTypeList = entity.getOtherTypeList();
        if (otherTypeList != null) {
            stmt.bindString(5, otherTypeList);
        }
    }

    /**
     * Same bindings for the framework statement type; the two overloads have to stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginAccount entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String hobbyList = entity.getHobbyList();
        if (hobbyList != null) {
            stmt.bindString(3, hobbyList);
        }
 
        String myTypeList = entity.getMyTypeList();
        if (myTypeList != null) {
            stmt.bindString(4, myTypeList);
        }
 
        String otherTypeList = entity.getOtherTypeList();
        if (otherTypeList != null) {
            stmt.bindString(5, otherTypeList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LoginAccount readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, e.g. 0 for a plain query,
        // so userId is read at offset + 1.
        LoginAccount entity = new LoginAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hobbyList
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // myTypeList
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // otherTypeList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LoginAccount entity, int offset) {
        // Overwrites every field of an existing object, which is how a refresh reloads it from its
        // row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setHobbyList(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMyTypeList(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOtherTypeList(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LoginAccount entity, long rowId) {
        // Because _id is the rowid, the rowId of the insert is the new key, and writing it back
        // lets later updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LoginAccount entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginAccount entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
