/*
 * A Gson factory for collection types that reads a JSON array into a new collection element by
 * element. A string, number or boolean found where the array should be is consumed and read as
 * null. create() resolves the element type and that element's adapter from the same Gson, gets a
 * constructor for the concrete collection type, and hands these to CollectionElementAdapter.
 * Non-collection types return null, so Gson tries its other factories. Elements are read and
 * written through RuntimeTypeAdapter.
 */
package com.duowan.bi.tool.gsonadapter;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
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
public class MyEmptyStringToNullListAdapterFactory implements TypeAdapterFactory {
  private final ConstructorConstructor constructorConstructor;

  public MyEmptyStringToNullListAdapterFactory() {
    this.constructorConstructor = new ConstructorConstructor(Collections.emptyMap());
  }

  public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
    final Type type = typeToken.getType();
    Class<? super T> rawType = typeToken.getRawType();
    if (!Collection.class.isAssignableFrom(rawType)) {
      return null;
    }

    // Example: for List<String> the element type is String, and its adapter comes from the same
    // Gson, so adapters registered there still apply to elements.
    final Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
    final TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
    // Builds the concrete collection to fill, such as an ArrayList for a List field.
    ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

    @SuppressWarnings({"unchecked", "rawtypes"})
    // create() doesn't define a type parameter
    TypeAdapter<T> result = new CollectionElementAdapter(gson, elementType, elementTypeAdapter, constructor);
    return result;
  }

  /**
   * Adapt a homogeneous collection of objects.
   */
  private static final class CollectionElementAdapter<E>
      extends TypeAdapter<Collection<E>> {
    private final TypeAdapter<E> elementAdapter;
    private final ObjectConstructor<? extends Collection<E>> constructor;

    CollectionElementAdapter(Gson context, Type elementType,
        TypeAdapter<E> elementAdapter, ObjectConstructor<? extends Collection<E>> constructor) {
      this.elementAdapter =
          new RuntimeTypeAdapter<E>(context, elementAdapter, elementType);
      this.constructor = constructor;
    }

    @Override public Collection<E> read(JsonReader in) throws IOException {
      JsonToken token = in.peek();
      // JSON null stays null rather than becoming an empty collection.
      if (token == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      // 值不是数组时（如空字符串），跳过该值并返回null
      try {
        in.beginArray();
      } catch (IllegalStateException ex) {
        // endArray is tried and its IllegalStateException ignored; then a string, number or
        // boolean is consumed and null returned, so "tags": "" reads as null, while an object or
        // any other token ends in an IllegalStateException.
        try {
          in.endArray();
        } catch (IllegalStateException iex) {
        }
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
        throw new IllegalStateException();
      }
      Collection<E> collection = constructor.construct();
      // Elements are added in the order they are read until the array ends.
      while (in.hasNext()) {
        E instance = elementAdapter.read(in);
        collection.add(instance);
      }
      in.endArray();
      return collection;
    }

    @Override public void write(JsonWriter out, Collection<E> collection) throws IOException {
      if (collection == null) {
        out.nullValue();
        return;
      }

      out.beginArray();
      for (E element : collection) {
        elementAdapter.write(out, element);
      }
      out.endArray();
    }
  }

}
