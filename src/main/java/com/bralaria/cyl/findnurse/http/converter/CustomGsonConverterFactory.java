/*
 * Retrofit converter factory that claims only responses typed as BaseModel or BasesModel. It
 * parses the whole body into a JSON tree and binds it with Gson only when the top level is an
 * object with a "resultcode" key. Any other reply becomes an ApiException built from its
 * code/status and msg/message fields. Returning null for other types lets Retrofit ask the next
 * registered factory, so this one must come before any factory that accepts every type.
 */
package com.bralaria.cyl.findnurse.http.converter;

import com.bralaria.cyl.findnurse.http.ApiException;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 解析统一返回格式(resultcode/msg/result)的Gson转换器
 * <p>
 * 只处理BaseModel和BasesModel；返回内容不是这种格式时（例如网关的错误应答）抛出ApiException，
 * 由LoadingSubscriber.onError提示。其余类型交给后面的转换器。
 */
public class CustomGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * Uses a default-configured Gson, so fields bind by their Java names.
     */
    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new Gson());
    }

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // getRawType drops the generic arguments, so BaseModel<Foo> and BasesModel<Bar> both match
        // here.
        Class<?> rawType = TypeToken.get(type).getRawType();
        if (rawType != BaseModel.class && rawType != BasesModel.class) {
            return null;
        }
        // The adapter is built from the full generic type, so the nested result binds to the
        // declared type argument rather than a raw map.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseConverter<>(adapter);
    }

    private static class ResponseConverter<T> implements Converter<ResponseBody, T> {
        private final TypeAdapter<T> adapter;

        ResponseConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                // value.string() reads the entire body into memory; malformed JSON makes
                // parseString throw Gson's JsonSyntaxException, which propagates from convert.
                JsonElement json = JsonParser.parseString(value.string());
                // Example: a reply {"status":502,"message":"Bad Gateway"} has no resultcode and
                // becomes ApiException("502", "Bad Gateway"); a top-level array is rejected the
                // same way.
                if (!json.isJsonObject() || !json.getAsJsonObject().has("resultcode")) {
                    throw toApiException(json);
                }
                return adapter.fromJsonTree(json);
            } finally {
                // finally closes the body on both the success path and the throwing path.
                value.close();
            }
        }

        /**
         * The error reply's code and message, read from "code"/"status" and "msg"/"message".
         */
        private ApiException toApiException(JsonElement json) {
            // Defaults are an empty code and the raw JSON text as the message, which is all that a
            // non-object reply such as an array or bare string gets.
            String code = "";
            String msg = json.toString();
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                // Nested fallbacks give "code" priority over "status", and an empty string when
                // neither key is present.
                code = string(object, "code", string(object, "status", ""));
                // "msg" wins over "message"; if neither key is present, the message stays the raw
                // JSON text.
                msg = string(object, "msg", string(object, "message", msg));
            }
            return new ApiException(code, msg);
        }

        private static String string(JsonObject object, String name, String fallback) {
            JsonElement element = object.get(name);
            // Missing keys, JSON null, objects and arrays all yield the fallback; numbers and
            // booleans come back as their text, e.g. 502 becomes "502".
            if (element == null || !element.isJsonPrimitive()) {
                return fallback;
            }
            return element.getAsString();
        }
    }
}
