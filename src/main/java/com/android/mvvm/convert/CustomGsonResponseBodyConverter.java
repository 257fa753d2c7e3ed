package com.android.mvvm.convert;

import ed.ResponseBody;

import d7.JsonReader;

import java.io.IOException;

import retrofit2.Converter;

import v6.Gson;
import v6.TypeAdapter;

public class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  /**
   * Deserializes the response body with the type adapter resolved for the declared return type.
   */
  @Override public T convert(ResponseBody value) throws IOException {
    JsonReader jsonReader = gson.newJsonReader(value.h());
    try {
      return adapter.read(jsonReader);//传入reader 产出type
    } finally {
      value.close();
    }
  }
}
