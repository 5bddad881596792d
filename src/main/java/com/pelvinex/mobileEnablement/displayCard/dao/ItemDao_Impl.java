package com.pelvinex.mobileEnablement.displayCard.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvinex.mobileEnablement.displayCard.entity.ClientEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation of {@link ItemDao} (the clients table, Room's default names: table
 * {@code ClientEntity}, one column per field), written by hand in the style of the generated code.
 */
public final class ItemDao_Impl implements ItemDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ClientEntity> __insertionAdapterOfClientEntity;

    private final SharedSQLiteStatement __preparedStmtOfRemove;

    public ItemDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfClientEntity = new EntityInsertionAdapter<ClientEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ClientEntity` (`id`,`data`,`dataHashCode`,`size`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ClientEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getData() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getData());
                }
                statement.bindLong(3, entity.getDataHashCode());
                statement.bindLong(4, entity.getSize());
            }
        };
        this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ClientEntity WHERE id = ?";
            }
        };
    }

    @Override
    public Object insertItems(final ClientEntity[] items, final Continuation<? super List<Long>> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                __db.beginTransaction();
                try {
                    List<Long> _result = __insertionAdapterOfClientEntity.insertAndReturnIdsList(items);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object remove(final long id, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
                _stmt.bindLong(1, id);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfRemove.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(final Continuation<? super List<ClientEntity>> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ClientEntity", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ClientEntity>>() {
            @Override
            public List<ClientEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<ClientEntity> _result = new ArrayList<ClientEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(readEntity(_cursor));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /** The client whose data has the given hash code (the key a client is looked up by before it is stored). */
    @Override
    public Object getByIndex(final int index, final Continuation<? super ClientEntity> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ClientEntity WHERE dataHashCode = ? LIMIT 1", 1);
        _statement.bindLong(1, index);
        return querySingle(_statement, continuation);
    }

    @Override
    public Object getById(final long id, final Continuation<? super ClientEntity> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ClientEntity WHERE id = ?", 1);
        _statement.bindLong(1, id);
        return querySingle(_statement, continuation);
    }

    private Object querySingle(final RoomSQLiteQuery _statement, final Continuation<? super ClientEntity> continuation) {
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ClientEntity>() {
            @Override
            public ClientEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? readEntity(_cursor) : null;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    private static ClientEntity readEntity(Cursor _cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
        final int _cursorIndexOfDataHashCode = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHashCode");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final String _tmpData = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
        return new ClientEntity(_cursor.getLong(_cursorIndexOfId), _tmpData,
                _cursor.getInt(_cursorIndexOfDataHashCode), _cursor.getInt(_cursorIndexOfSize));
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
