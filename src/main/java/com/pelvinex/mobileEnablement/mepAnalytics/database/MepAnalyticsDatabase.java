package com.pelvinex.mobileEnablement.mepAnalytics.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.pelvinex.mobileEnablement.displayCard.dao.ContentDao;
import com.pelvinex.mobileEnablement.displayCard.dao.ItemDao;

/**
 * Room database (version 1) holding the queued events and the clients they belong to
 * (tables of {@code EventEntity} and {@code ClientEntity}); the generated code is {@link MepAnalyticsDatabase_Impl}.
 */
public abstract class MepAnalyticsDatabase extends RoomDatabase implements AnalyticsDatabaseSource {
    private static volatile MepAnalyticsDatabase instance;

    @Override
    public abstract ItemDao itemDao();

    @Override
    public abstract ContentDao contentDao();

    public static MepAnalyticsDatabase getInstance(Context context) {
        MepAnalyticsDatabase result = instance;
        if (result != null) {
            return result;
        }
        synchronized (MepAnalyticsDatabase.class) {
            if (instance == null) {
                instance = Room.databaseBuilder(context.getApplicationContext(), MepAnalyticsDatabase.class,
                        MepAnalyticsDatabase.class.getSimpleName()).build();
            }
            return instance;
        }
    }
}
