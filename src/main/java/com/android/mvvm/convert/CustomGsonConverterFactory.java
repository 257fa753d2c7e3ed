package com.android.mvvm.convert;

import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * A Retrofit converter factory that, for any body type, asks the shared Gson for a TypeAdapter and
 * wraps it in the custom request or response converter. Because neither method returns null,
 * Retrofit settles on this factory for every type it is asked about, and factories registered
 * after it are not reached. create() uses a default Gson, and the constructor rejects null.
 */
public class CustomGsonConverterFactory extends Converter.Factory {
  public static CustomGsonConverterFactory create() {
    return create(new Gson());
  }

  public static CustomGsonConverterFactory create(Gson gson) {
    return new CustomGsonConverterFactory(gson);
  }

  private final Gson gson;

  private CustomGsonConverterFactory(Gson gson) {
    if (gson == null) {
      throw new NullPointerException("gson == null");
    }
    this.gson = gson;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // TypeToken.get keeps the generic type, so a type such as List<User> gets an adapter for its
    // element type rather than a raw one.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new CustomGsonRequestBodyConverter<>(gson, adapter);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new CustomGsonResponseBodyConverter<>(gson, adapter);
  }
}
