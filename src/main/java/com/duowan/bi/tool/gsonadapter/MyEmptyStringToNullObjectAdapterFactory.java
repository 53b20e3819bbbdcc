/*
 * A Gson factory that lets a collection-typed value written in JSON as a string, number or boolean
 * read as null instead of failing. create() answers only collection types. It takes the adapter
 * Gson would otherwise use for that type and wraps it in ElementAdapter. ElementAdapter tries that
 * adapter first; when it throws on a primitive token, it consumes the value and returns null.
 * Writing passes non-null values on unchanged in behavior.
 */
package com.duowan.bi.tool.gsonadapter;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;

/**
 * 空字符串转null
 */
public class MyEmptyStringToNullObjectAdapterFactory implements TypeAdapterFactory {
  private final ConstructorConstructor constructorConstructor;

  public MyEmptyStringToNullObjectAdapterFactory() {
    this.constructorConstructor = new ConstructorConstructor(Collections.emptyMap());
  }

  public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
    final Type type = typeToken.getType();
    Class<? super T> rawType = typeToken.getRawType();
    if (!Collection.class.isAssignableFrom(rawType)) {
      return null;
    }

    // The collection itself is read by the adapter Gson would use without this factory.
    final TypeAdapter<?> elementTypeAdapter = gson.getDelegateAdapter(this, typeToken);
    ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

    @SuppressWarnings({"unchecked", "rawtypes"})
    // create() doesn't define a type parameter
    TypeAdapter<T> result = new ElementAdapter(gson, type, elementTypeAdapter, constructor);
    return result;
  }

  /**
   * 包装单个元素的适配器，读取失败时跳过基本类型的值并返回null
   */
  private static final class ElementAdapter<E>
      extends TypeAdapter<E > {
    private final TypeAdapter<E> elementAdapter;

    /**
     * elementType here is the whole collection type passed from create(); the constructor argument
     * is not kept.
     */
    ElementAdapter(Gson context, Type elementType,
        TypeAdapter<E> elementAdapter, ObjectConstructor<? extends Collection<E>> constructor) {
      this.elementAdapter =
          new RuntimeTypeAdapter<E>(context, elementAdapter, elementType);
    }

    @Override public E read(JsonReader in) throws IOException {
      JsonToken token = in.peek();
      if (token == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      // Example: a List<String> field holding "" makes the default collection adapter throw; the
      // peeked token was STRING, so the string is consumed and null returned. An object or array
      // in the wrong place is rethrown.
      try {
        return elementAdapter.read(in);
      } catch (Exception ex) {
        switch (token){
          case STRING:
            in.nextString();
            return null;
          case NUMBER:
            in.nextDouble();
            return null;
          case BOOLEAN:
            in.nextBoolean();
            return null;
        }
        throw ex;
      }
    }

    /**
     * Null writes JSON null; for a parameterized collection type, RuntimeTypeAdapter keeps the
     * delegate, because the declared type is not a plain class.
     */
    @Override public void write(JsonWriter out, E element) throws IOException {
      if (element == null) {
        out.nullValue();
        return;
      }

      elementAdapter.write(out, element);
    }
  }

}
