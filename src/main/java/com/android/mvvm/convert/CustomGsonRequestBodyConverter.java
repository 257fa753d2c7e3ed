/*
 * Turns a value into an application/json RequestBody by writing it through the Gson adapter as
 * UTF-8 into an in-memory okio Buffer.
 */
package com.android.mvvm.convert;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okio.Buffer;

import com.google.gson.stream.JsonWriter;

import retrofit2.Converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public class CustomGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  private static final MediaType MEDIA_TYPE = MediaType.parse("application/json");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  CustomGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public RequestBody convert(T t) throws IOException {
    Buffer buffer = new Buffer();
    // The writer encodes characters to UTF-8 bytes straight into the buffer's stream.
    OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, t);

    // Closing flushes characters still held by the writers into the buffer; reading before this
    // could give an empty or cut-off body.
    jsonWriter.close();
    // readByteString drains the buffer into an immutable copy that the body keeps.
    return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
  }
}
