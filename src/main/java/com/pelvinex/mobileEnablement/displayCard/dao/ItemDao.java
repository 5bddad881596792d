package com.pelvinex.mobileEnablement.displayCard.dao;

import com.pelvinex.mobileEnablement.displayCard.entity.ClientEntity;

/**
 * The interface Item dao.
 */
public interface ItemDao {

    Object getAll(@org.jetbrains.annotations.NotNull()
                   kotlin.coroutines.Continuation<? super java.util.List<ClientEntity>> continuation);

    Object insertItems(@org.jetbrains.annotations.NotNull()
                       ClientEntity[] items, @org.jetbrains.annotations.NotNull()
                       kotlin.coroutines.Continuation<? super java.util.List<java.lang.Long>> continuation);

    Object remove(long id, @org.jetbrains.annotations.NotNull()
                   kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    Object getByIndex(int index, @org.jetbrains.annotations.NotNull()
                       kotlin.coroutines.Continuation<? super ClientEntity> continuation);

    Object getById(long id, @org.jetbrains.annotations.NotNull()
                   kotlin.coroutines.Continuation<? super ClientEntity> continuation);
}
