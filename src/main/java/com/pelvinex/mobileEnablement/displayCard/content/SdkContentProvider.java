package com.pelvinex.mobileEnablement.displayCard.content;

import com.pelvinex.mobileFoundation.dataProvider.Content;

import java.lang.reflect.Type;

/**
 * Provides content operations for the SDK.
 */
public interface SdkContentProvider {

    /**
     * Gets session key.
     *
     * @return the session key
     */
    ExpiringToken getSession();

    /**
     * Sets session key.
     *
     * @param expiringKey the session key
     */
    void setSession(ExpiringToken expiringKey);

    /**
     * Gets token.
     *
     * @return the token
     */
    String getToken();

    /**
     * Gets timestamp.
     *
     * @return the timestamp
     */
    long getTimestamp();

    /**
     * Build url string.
     *
     * @param baseUrl   the base url
     * @param path1     the path 1
     * @param id        the id
     * @param path2     the path 2
     * @param extraPath the extra path
     * @return the string
     */
    String buildUrl(String baseUrl, String path1, String id, String path2, String extraPath);

    /**
     * Store content.
     *
     * @param obj the obj
     * @return the content
     */
    Content storeContent(Object obj);

    /**
     * Read value from json string.
     *
     * @param <T>       the type parameter
     * @param input     the input string
     * @param valueType the value type
     * @return the value
     */
    <T> T readJson(String input, Type valueType);

    /**
     * Fetch content.
     *
     * @param url the url
     * @return the content
     */
    Content fetchContent(Object url);

    /**
     * Load content.
     *
     * @param objArray the obj array
     * @return the content
     */
    Content loadContent(Object objArray);

    /**
     * Serialize string.
     *
     * @param obj the obj
     * @return the string
     */
    String serialize(Object obj);
}
