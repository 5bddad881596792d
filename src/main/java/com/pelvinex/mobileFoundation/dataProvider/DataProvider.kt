package com.pelvinex.mobileFoundation.dataProvider

import java.lang.reflect.Type

/**
 * An interface providing APIs to execute HTTP requests. Implementations may be
 * retrieved with the [DataProviderFactory].
 */
interface DataProvider {

    /**
     * Asynchronous operation to make a request to the specified endpoint via a GET operation.
     *
     * @param endpoint   where to make the request.
     * @param headers    the headers for the request.
     * @param type       the runtime type of the response information.
     *
     * @return the [NetworkResult] from the request
     */
    suspend fun <T> get(endpoint: Endpoint, headers: Headers, type: Type): NetworkResult<T>

    /**
     * Asynchronous operation to make a request to the specified endpoint via a GET operation.
     *
     * @param endpoint   where to make the request.
     * @param headers    the headers for the request.
     * @param queries    the queries for the request. This can be null.
     * @param type       the runtime type of the response information.
     *
     * @return the [NetworkResult] from the request
     */
    suspend fun <T> get(endpoint: Endpoint, headers: Headers, queries: Map<String, Any>? = null, type: Type): NetworkResult<T>

    /**
     * Asynchronous operation to make a request to the specified endpoint via a POST operation.
     *
     * @param endpoint   where to make the request.
     * @param headers    the headers for the request.
     * @param content    the data to transmit with the request.
     * @param type       the runtime type of the response information.
     *
     * @return the [NetworkResult] from the request
     */
    suspend fun <T> post(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T>

    /**
     * Asynchronous operation to make a request to the specified endpoint via a PUT operation.
     *
     * @param endpoint   where to make the request.
     * @param headers    the headers for the request.
     * @param content    the data to transmit with the request.
     * @param type       the runtime type of the response information.
     *
     * @return the [NetworkResult] from the request
     */
    suspend fun <T> put(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T>

    /**
     * Asynchronous operation to make a request to the specified endpoint via a PATCH operation.
     *
     * @param T          the class of the expected response information.
     * @param endpoint   where to make the request.
     * @param headers    the headers for the request.
     * @param content    the data to transmit with the request.
     * @param type       the runtime type of the response information.
     *
     * @return the [NetworkResult] from the request
     */
    suspend fun <T> patch(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T>

    /**
     * Asynchronous operation to make a request to the specified endpoint via a DELETE operation.
     *
     * @param endpoint   where to make the request.
     * @param headers    the headers for the request.
     * @param content    the data to transmit with the request.
     * @param type       the runtime type of the response information.
     *
     * @return the [NetworkResult] from the request
     */
    suspend fun <T> delete(endpoint: Endpoint, headers: Headers, content: Content, type: Type): NetworkResult<T>

    /**
     * Inspect an endpoint resource to obtain the MIME type of its content.
     *
     * @param endpoint the endpoint to check.
     *
     * @return Internet media type as String
     */
    suspend fun getContentType(endpoint: Endpoint): String
}
