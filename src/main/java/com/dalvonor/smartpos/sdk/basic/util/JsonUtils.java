package com.dalvonor.smartpos.sdk.basic.util;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;
import com.dalvonor.smartpos.sdk.core.base.model.http.BLResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Reads a server answer into a BLResponse whose data has the given type.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T extends BaseMessage> BLResponse<T> parseResponse(String json, Class<T> dataClass) {
        return GSON.fromJson(json, TypeToken.getParameterized(BLResponse.class, dataClass).getType());
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
