/*
 * Value holder for a status, an optional message and optional data, all in public fields.
 * Equality, hashing and toString all go over these three fields.
 */
package com.bi.basesdk.basic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource2<T>  {
  @NonNull
  public Status status;
  @Nullable
  public String message;
  @Nullable
  public T data;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses an exact class match, so a subclass instance never equals a plain Resource2 even when
    // all three fields match.
    if (o == null || Resource2.class != o.getClass()) return false;

    Resource2<?> resource = (Resource2<?>) o;

    if (status != resource.status) return false;
    if (message != null ? !message.equals(resource.message) : resource.message != null)
      return false;
    if (data != null ? !data.equals(resource.data) : resource.data != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Needs status to be set before hashing. A null message or null data adds 0, so a null value
    // and a value whose hashCode is 0 hash the same.
    int result = status.hashCode();
    result = 31 * result + (message != null ? message.hashCode() : 0);
    result = 31 * result + (data != null ? data.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Resource{" +
        "status=" + status +
        ", message='" + message + '\'' +
        ", data=" + data +
        '}';
  }
}
