package com.pelvinex.mobileEnablement.displayCard.dao;

/**
 * The interface Content dao.
 */
public interface ContentDao {

    Object insertAll(@org.jetbrains.annotations.NotNull()
                           com.pelvinex.mobileEnablement.displayCard.entity.EventEntity[] events, @org.jetbrains.annotations.NotNull()
                           kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    Object deleteAll(@org.jetbrains.annotations.NotNull()
                           com.pelvinex.mobileEnablement.displayCard.entity.EventEntity[] events, @org.jetbrains.annotations.NotNull()
                           kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    Object findByQuery(@org.jetbrains.annotations.NotNull()
                           java.lang.String query, int limit, @org.jetbrains.annotations.NotNull()
                           kotlin.coroutines.Continuation<? super java.util.List<com.pelvinex.mobileEnablement.displayCard.entity.EventEntity>> continuation);

    Object findByOwner(long ownerId, @org.jetbrains.annotations.NotNull()
                           kotlin.coroutines.Continuation<? super java.util.List<com.pelvinex.mobileEnablement.displayCard.entity.EventEntity>> continuation);

    Object count(@org.jetbrains.annotations.NotNull()
                           kotlin.coroutines.Continuation<? super java.lang.Integer> continuation);

    Object countSince(long since, @org.jetbrains.annotations.NotNull()
                           kotlin.coroutines.Continuation<? super java.lang.Integer> continuation);

    Object updateName(long id, @org.jetbrains.annotations.NotNull()
                           java.lang.String name, @org.jetbrains.annotations.NotNull()
                           kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    Object deleteById(long id, @org.jetbrains.annotations.NotNull()
                           kotlin.coroutines.Continuation<? super java.lang.Integer> continuation);
}
