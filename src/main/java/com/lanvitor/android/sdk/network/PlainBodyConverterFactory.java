/*
 * Turns request-body parameters whose declared type is String, a Number subclass or a primitive
 * into a text body made from toString. Any other type returns null, so Retrofit moves on to the
 * next factory.
 */
package com.lanvitor.android.sdk.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory sending numbers, strings and primitives as plain request bodies.
 */
public final class PlainBodyConverterFactory extends Converter.Factory {
  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                        Annotation[] parameterAnnotations,
                                                        Annotation[] methodAnnotations,
                                                        Retrofit retrofit) {
    // Parameterized types and other non-Class types are declined.
    if (!(type instanceof Class)) { return null; }
    Class c = (Class) type;
    if (Number.class.isAssignableFrom(c) || c == String.class || c.isPrimitive()) {
      return PlainBodyConverter.INSTANCE;
    }
    return null;
  }
  private final static class PlainBodyConverter implements Converter<Object, RequestBody> {
    static final PlainBodyConverter INSTANCE = new PlainBodyConverter();
    @Override
    public RequestBody convert(Object value) throws IOException {
      // A null media type gives a body with no Content-Type; for example, the Integer 42 is sent
      // as the text 42.
      return RequestBody.create(null, value.toString());
    }
  }
}
