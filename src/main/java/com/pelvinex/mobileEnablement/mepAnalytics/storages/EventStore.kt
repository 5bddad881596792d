package com.pelvinex.mobileEnablement.mepAnalytics.storages

import android.content.Context
import androidx.room.RoomDatabase
import com.pelvinex.mobileEnablement.displayCard.analytics.AnalyticsRequestGroupByClient
import com.pelvinex.mobileEnablement.displayCard.entity.ClientEntity
import com.pelvinex.mobileEnablement.displayCard.entity.EventEntity
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsConfiguration
import com.pelvinex.mobileEnablement.mepAnalytics.database.AnalyticsDatabaseSource
import com.pelvinex.mobileEnablement.mepAnalytics.database.EventStatus
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

/**
 * Event storage on one of the analytics Room databases: a client row holds the properties shared by its events
 * (user and device properties), an event row holds one event, its status and creation time. Batches are read per
 * client as one JSON payload, marked as being sent, then deleted once uploaded or put back to ready; events older
 * than the configuration's expiry are dropped.
 */
internal abstract class EventStore<DB>(
    context: Context,
    private val database: DB,
    private val configuration: MepAnalyticsConfiguration
) : AnalyticsStorage where DB : RoomDatabase, DB : AnalyticsDatabaseSource {

    private val storageId: String = database.javaClass.simpleName

    override fun getStorageId(): String = storageId

    override suspend fun initialize() {
        database.contentDao().count()
    }

    override fun isEmpty(): Boolean = runBlocking { database.contentDao().count() == 0 }

    /** Stores the client properties once (same data, same row) and returns the client id. */
    override suspend fun insertEvent(event: Map<String, Any?>): Long {
        val data = JSONObject(event).toString()
        val existing = database.itemDao().getAll()
            .firstOrNull { it.dataHashCode == data.hashCode() && it.data == data }
        if (existing != null) {
            return existing.id
        }
        val client = ClientEntity(0, data, data.hashCode(), data.length)
        return database.itemDao().insertItems(arrayOf(client)).first()
    }

    /** Stores one event of the client [id], ready to be sent. */
    override suspend fun saveEvent(event: Map<String, Any?>, id: Long) {
        val data = JSONObject(event).toString()
        val entity = EventEntity(0, data, EventStatus.READY.name, System.currentTimeMillis(), data.length, id)
        database.contentDao().insertAll(arrayOf(entity))
    }

    /** The ready events of one client (at most [BATCH_LIMIT]) as one payload; they are marked as being sent. */
    override suspend fun fetchBatch(): AnalyticsRequestGroupByClient? {
        val ready = database.contentDao().findByQuery(EventStatus.READY.name, BATCH_LIMIT)
        if (ready.isEmpty()) {
            return null
        }
        val clientId = ready.first().clientEntityId
        val events = ready.filter { it.clientEntityId == clientId }
        val client = database.itemDao().getById(clientId)
        val list = JSONArray()
        for (event in events) {
            list.put(JSONObject(event.data))
        }
        val payload = JSONObject()
        payload.put(CLIENT, if (client != null) JSONObject(client.data) else JSONObject())
        payload.put(EVENTS, list)
        updateStatus(events.map { it.id }, EventStatus.SENDING)
        return AnalyticsRequestGroupByClient(events.map { it.id }, payload)
    }

    /** Deletes sent events, and the clients left without events. */
    override suspend fun deleteEvents(list: List<Long>) {
        for (id in list) {
            database.contentDao().deleteById(id)
        }
        removeEmptyClients()
    }

    override suspend fun updateStatus(ids: List<Long>, status: EventStatus) {
        for (id in ids) {
            database.contentDao().updateName(id, status.name)
        }
    }

    /** Puts events left in sending state (an upload that never finished) back to ready. */
    override suspend fun resetPendingEvents() {
        for (client in database.itemDao().getAll()) {
            val pending = database.contentDao().findByOwner(client.id)
                .filter { it.status == EventStatus.SENDING.name }
            updateStatus(pending.map { it.id }, EventStatus.READY)
        }
    }

    /** Drops events older than the configured expiry, and the clients left without events. */
    override suspend fun deleteExpiredEvents() {
        val cutoff = System.currentTimeMillis() - configuration.expiryTimeInHours * MILLIS_PER_HOUR
        for (client in database.itemDao().getAll()) {
            val expired = database.contentDao().findByOwner(client.id)
                .filter { it.createdTime < cutoff }
            if (expired.isNotEmpty()) {
                database.contentDao().deleteAll(expired.toTypedArray())
            }
        }
        removeEmptyClients()
    }

    private suspend fun removeEmptyClients() {
        for (client in database.itemDao().getAll()) {
            if (database.contentDao().findByOwner(client.id).isEmpty()) {
                database.itemDao().remove(client.id)
            }
        }
    }

    private companion object {
        const val BATCH_LIMIT = 50
        const val MILLIS_PER_HOUR = 3_600_000L
        const val CLIENT = "client"
        const val EVENTS = "events"
    }
}
