package com.duowan.bi.tool.gsonadapter;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * 序列化时按值的运行时类型选择适配器
 */
public final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {
  private final Gson gson;
  private final TypeAdapter<T> delegate;
  private final Type declaredType;

  RuntimeTypeAdapter(Gson context, TypeAdapter<T> delegate, Type declaredType) {
    this.gson = context;
    this.delegate = delegate;
    this.declaredType = declaredType;
  }

  /**
   * Reading always uses the declared-type delegate. The runtime type only matters when writing.
   */
  @Override public T read(JsonReader in) throws IOException {
    return delegate.read(in);
  }

  @Override public void write(JsonWriter out, T value) throws IOException {
    // Order of preference for choosing type adapters
    // First preference: a type adapter registered for the runtime type
    // Second preference: a type adapter registered for the declared type
    // Third preference: reflective type adapter for the runtime type (if it is a subclass)
    // Fourth preference: reflective type adapter for the declared type

    TypeAdapter chosen = delegate;
    Type runtimeType = getRuntimeType(declaredType, value);
    // A type variable, Object or plain Class declaration can differ from the value's class. Then a
    // registered adapter for either type wins over reflection.
    if (runtimeType != declaredType) {
      TypeAdapter runtimeTypeAdapter = gson.getAdapter(TypeToken.get(runtimeType));
      if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
        // The user registered a type adapter for the runtime type, so we will use that
        chosen = runtimeTypeAdapter;
      } else if (!(delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
        // The user registered a type adapter for Base class, so we prefer it over the
        // reflective type adapter for the runtime type
        chosen = delegate;
      } else {
        // Use the type adapter for runtime type
        chosen = runtimeTypeAdapter;
      }
    }
    chosen.write(out, value);
  }

  private Type getRuntimeType(Type type, Object value) {
    // Example: a value of class String declared as Object switches to String.class. A
    // parameterized declaration like List<Foo>, or a null value, keeps the declared type.
    return value != null && (type == Object.class || type instanceof TypeVariable
        || type instanceof Class<?>) ? value.getClass() : type;
  }

}
