package com.pelvinex.mobileEnablement.mepAnalytics.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.pelvinex.mobileEnablement.displayCard.dao.ContentDao;
import com.pelvinex.mobileEnablement.displayCard.dao.ItemDao;

/**
 * Room database (version 1) holding the queued events and the clients they belong to
 * (tables of {@code EventEntity} and {@code ClientEntity}); the generated code is {@link MepCrashlyticsDatabase_Impl}.
 */
public abstract class MepCrashlyticsDatabase extends RoomDatabase implements AnalyticsDatabaseSource {
    private static volatile MepCrashlyticsDatabase instance;

    @Override
    public abstract ItemDao itemDao();

    @Override
    public abstract ContentDao contentDao();

    public static MepCrashlyticsDatabase getInstance(Context context) {
        MepCrashlyticsDatabase result = instance;
        if (result != null) {
            return result;
        }
        synchronized (MepCrashlyticsDatabase.class) {
            if (instance == null) {
                instance = Room.databaseBuilder(context.getApplicationContext(), MepCrashlyticsDatabase.class,
                        MepCrashlyticsDatabase.class.getSimpleName()).build();
            }
            return instance;
        }
    }
}
