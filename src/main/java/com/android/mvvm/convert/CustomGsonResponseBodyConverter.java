/*
 * Reads one value from a response body with the Gson adapter and closes the body in finally, so it
 * is released whether parsing succeeds or throws.
 */
package com.android.mvvm.convert;

import okhttp3.ResponseBody;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import retrofit2.Converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    // charStream decodes using the charset in the response's content type, falling back to UTF-8.
    JsonReader jsonReader = gson.newJsonReader(value.charStream());
    try {
      return adapter.read(jsonReader);//传入reader 产出type
    } finally {
      value.close();
    }
  }
}
