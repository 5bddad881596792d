/*
 * Exposes one accessor for an item DAO and one for a content DAO behind a single source.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.database;

import com.pelvinex.mobileEnablement.displayCard.dao.ContentDao;
import com.pelvinex.mobileEnablement.displayCard.dao.ItemDao;

public interface AnalyticsDatabaseSource {
    ItemDao itemDao();
    ContentDao contentDao();
}
