package com.belsavik.mobilebenefits

/**
 * The state of a value that is being loaded: Loading (with the last data, if any), Success with the
 * data, or Error with the failure. data is null unless a value is held.
 */
sealed class Resource<T>(val data: T? = null, val error: Throwable? = null) {
    class Loading<T>(data: T? = null) : Resource<T>(data)
    class Success<T>(data: T) : Resource<T>(data)
    class Error<T>(error: Throwable, data: T? = null) : Resource<T>(data, error)
}
