package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The product instance's settings: named string parameters. Read from the server and from the
 * optional developer.json asset, e.g. {"Parameters": {"AllowScreenshots": "true"}}.
 */
public class MobileProductInstanceBundle {
    @SerializedName("Parameters")
    public Map<String, String> parameters;
    public ColorsBundle colorsBundle;
    public FeatureFlagBundle featureFlagBundle;

    public static MobileProductInstanceBundle fromSerializedString(String serialized) {
        return new Gson().fromJson(serialized, MobileProductInstanceBundle.class);
    }

    public String getParameter(String key) {
        return parameters == null ? null : parameters.get(key);
    }
}
