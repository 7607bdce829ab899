/*
 * Retrofit converter factory for calls typed as NoBodyModel: the body is closed unread and
 * replaced by an empty model, so such calls cannot fail while parsing the body. For every other
 * type it returns null, leaving the type to the factories registered after it.
 */
package com.bralaria.cyl.findnurse.http.converter;

import com.bralaria.cyl.findnurse.model.NoBodyModel;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 不关心返回内容的接口：响应体直接丢弃，转换为NoBodyModel
 */
public class NobodyConverterFactory extends Converter.Factory {

    public static NobodyConverterFactory create() {
        return new NobodyConverterFactory();
    }

    private NobodyConverterFactory() {
    }

    /**
     * Handles only NoBodyModel; every other type is left to the next factory.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This is an exact Type identity check, so a subclass or a parameterized type is not
        // claimed here.
        if (type != NoBodyModel.class) {
            return null;
        }
        return new Converter<ResponseBody, NoBodyModel>() {
            @Override
            public NoBodyModel convert(ResponseBody value) {
                // Closing without reading discards the content and releases the underlying
                // response resources; each call returns a new NoBodyModel.
                value.close();
                return new NoBodyModel();
            }
        };
    }
}
