/*
 * Event record whose mutable status takes part in equals and hashCode, so changing it changes the
 * hash.
 */
package com.pelvinex.mobileEnablement.displayCard.entity

data class EventEntity(val id:Long,
                       val data: String,
                       var status: String,
                       val createdTime:Long,
                       val size: Int,
                       val clientEntityId: Long)
