/*
 * Immutable record of an id, data text, a stored hash value and a size, compared by all four
 * fields.
 */
package com.pelvinex.mobileEnablement.displayCard.entity

data class ClientEntity(val id:Long,
                        val data:String,
                        val dataHashCode: Int,
                        val size: Int)
