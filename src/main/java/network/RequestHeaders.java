package network;

import android.content.Context;

import com.belsavik.mobilebenefits.ppdbp.R;

import java.util.LinkedHashMap;

/**
 * The HTTP headers of a call to the benefits services, by name. ServiceClient sends each entry.
 */
public class RequestHeaders extends LinkedHashMap<String, String> {

    /** The headers every call carries; their values come from the app's settings. */
    public static RequestHeaders getDefaultHeaders(Context context) {
        RequestHeaders headers = new RequestHeaders();
        headers.put("Accept", "application/json");
        headers.put("lh1-accept", context.getString(R.string.CommunicationLh1AcceptHeaderScreen));
        headers.put("product-instance-id", context.getString(R.string.ProductInstanceId));
        return headers;
    }

    public static String getAuthorizationHeader(String token) {
        return "Bearer " + token;
    }
}
