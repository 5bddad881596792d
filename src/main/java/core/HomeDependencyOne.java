package core;

import android.content.Context;
import android.net.Uri;

import app.protection.CredentialManager;
import app.protection.ServiceType;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ContentType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

/**
 * Tells the home screen where a custom quick link leads: an address of the consumer service is
 * one of the app's own screens, or its page when the link names HTML as what its address serves
 * (UriContentTypes); any other address is a page outside the app.
 */
public class HomeDependencyOne {
    public boolean isAppScreen(Context context, Uri uri) {
        return uri != null && CredentialManager.getServiceTypeForUri(context, uri.toString()) == ServiceType.ConsumerService;
    }

    public boolean isAppPage(Context context, ListItem listItem) {
        if (!isAppScreen(context, listItem.getUri()))
            return false;
        for (ContentType contentType : listItem.uriContentTypes) {
            if (contentType.mediaType != null && contentType.mediaType.startsWith("text/html"))
                return true;
        }
        return false;
    }
}
