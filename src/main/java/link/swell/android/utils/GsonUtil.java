/*
 * Converts between JSON text and Java objects through a lazily created shared Gson and JsonParser,
 * except objectToJson, which builds its own null-serializing Gson on each call.
 */
package link.swell.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 类描述：JsonString 和 JavaBean 互转
 */

public class GsonUtil {

    private static Gson gson = null;
    private static JsonParser parser = null;

    public static Gson getGson() {
        if (gson == null){
            gson = new Gson();
        }
        return gson;
    }

    public static JsonParser getParser() {
        if (parser == null){
            parser = new JsonParser();
        }
        return parser;
    }

    public static JsonObject jsonStringToJsonObj(String gsonString) {
        // Throws when the text is not a JSON object, for example an array or a primitive.
        return getParser().parse(gsonString).getAsJsonObject();
    }

    public static <T> String objectToJson(T object) {
        // Null fields are written as "field":null here, whereas MyobjectToJson leaves them out.
        return new GsonBuilder().serializeNulls().create().toJson(object);
    }
    public static <T> String MyobjectToJson(T object) {
        return getGson().toJson(object);
    }

    public static <T> T jsonToObject(Class<T> cls, String json) {
        try {
            // Malformed JSON or a type mismatch yields null instead of an exception; jsonToList
            // does not catch, so its failures reach the caller.
            return getGson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 把JSON字符串转成对象集合
     *
     * @param type      类型
     * @param jsonArray JSON字符串
     */
    public static <T, type> List<T> jsonToList(Type type, String jsonArray) {
        return getGson().fromJson(jsonArray, type);
    }
}
