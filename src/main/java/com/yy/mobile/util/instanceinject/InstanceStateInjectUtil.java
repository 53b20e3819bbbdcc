/*
 * Copies fragment fields marked with SavedState into a Bundle and back by reflection.
 * saveInstanceState and restoreInstanceState walk the same declared fields and build the same key
 * for each. Both pick a Bundle put or get method by the same chain of type checks, so a value is
 * found on restore only when both sides chose the matching branch. Only fields declared on the
 * fragment's own runtime class are seen, not those of its superclasses. Any exception is logged
 * and ends the walk, so fields after the failing one are left untouched.
 */
package com.yy.mobile.util.instanceinject;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.yy.mobile.util.log.MLog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class InstanceStateInjectUtil {
    private static final String TAG = "InstanceStateInjectUtil";

    /**
     * The key is the class's simple name, an underscore and the field name; HomeFragment and mPage
     * give HomeFragment_mPage. Two fragment classes with the same simple name would share keys.
     */
    private static String generateKey(Fragment fragment, String fieldName){
        String className = fragment.getClass().getSimpleName();
        return className + "_"+fieldName;
    }

    public static void restoreInstanceState(Fragment fragment, Bundle savedInstanceState) {
        // A fresh fragment has no saved state, so its fields keep their initial values.
        if (savedInstanceState == null) {
            return;
        }

        Field[] fields = fragment.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                // Needed because such fields are usually private; without it, get and set throw
                // IllegalAccessException.
                field.setAccessible(true);
                String fieldKey = generateKey(fragment,field.getName());
                SavedState savedState = field.getAnnotation(SavedState.class);
                if (savedState != null) {


                    if (!MLog.isLogLevelAboveDebug())
                    MLog.debug(TAG, "restore instance");
                    // The raw class drives the non-generic branches below: primitive, array,
                    // String, CharSequence, Bundle, and then the object fallback.
                    Class<?> fieldType = field.getType();

                    // Any field with a generic type is handled only in this branch. A generic
                    // field that is neither an ArrayList nor a SparseArray, such as
                    // HashMap<String, String>, is therefore neither restored nor sent to the
                    // Serializable fallback.
                    Type genericFieldType = field.getGenericType();
                    // judge some parameterized type
                    if (genericFieldType instanceof ParameterizedType) {
                        ParameterizedType aType = (ParameterizedType) genericFieldType;
                        // The first type argument decides the Parcelable handling;
                        // ArrayList<Bundle> gives Bundle.
                        Class<?> fieldArgClass = (Class<?>) aType.getActualTypeArguments()[0];
                        // restore List
                        if (aType.getRawType().toString().equals("class java.util.ArrayList")) {
                            if (!MLog.isLogLevelAboveDebug())
                             MLog.debug("inject", "restore arrayList");
                            // The element type is compared by the generic type's text, so the
                            // field must print exactly as this literal does.
                            if (genericFieldType.toString()
                                    .equals("java.util.ArrayList<java.lang.Integer>")) {
                                // Replaces the field outright, so a missing key sets it to null.
                                field.set(fragment, savedInstanceState.getIntegerArrayList(fieldKey));
                            } else if (genericFieldType.toString()
                                    .equals("java.util.ArrayList<java.lang.String>")) {
                                field.set(fragment, savedInstanceState.getStringArrayList(fieldKey));
                            }
                            else if (genericFieldType.toString()
                                    .equals("java.util.ArrayList<java.lang.CharSequence>")) {
                                field.set(fragment, savedInstanceState.getCharSequenceArrayList(fieldKey));
                            } else if (Parcelable.class.isAssignableFrom(fieldArgClass)) {
                                ArrayList receivedLists = savedInstanceState.getParcelableArrayList(fieldKey);
                                // Parcelable lists are merged into the list the field already
                                // holds, so the field must be initialized where it is declared; a
                                // null field stays null.
                                if (field.get(fragment) != null) {
                                    ((ArrayList) field.get(fragment)).addAll(receivedLists);
                                }


                            }
                            // restore SparseArray
                        } else if (aType.getRawType().toString().equals("class android.util.SparseArray")) {
                            if (Parcelable.class.isAssignableFrom(fieldArgClass)) {
                                // Entries are copied in the saved array's index order, using its
                                // size, keyAt and valueAt.
                                SparseArray sparseArray = savedInstanceState.getSparseParcelableArray(fieldKey);
                                // Follows the same merge rule as the Parcelable list: each saved
                                // key is put into the existing SparseArray, overwriting equal keys
                                // and keeping the others.
                                if (field.get(fragment) != null) {
                                    SparseArray sparseArrayfeild = (SparseArray) field.get(fragment);
                                    for (int i = 0;i < sparseArray.size();i++){
                                        sparseArrayfeild.put(sparseArray.keyAt(i),sparseArray.valueAt(i));
                                    }
                                } }
                        }
                    }
                    // judge baseType
                    else if (fieldType.isPrimitive()) {
                        if (fieldType.equals(int.class)) {
                            field.set(fragment, savedInstanceState.getInt(fieldKey));
                        } else if (fieldType.equals(char.class)) {
                            field.set(fragment, savedInstanceState.getChar(fieldKey));
                        } else if (fieldType.equals(boolean.class)) {
                            field.set(fragment, savedInstanceState.getBoolean(fieldKey));
                        } else if (fieldType.equals(byte.class)) {
                            field.set(fragment, savedInstanceState.getByte(fieldKey));
                        } else if (fieldType.equals(long.class)) {
                            field.set(fragment, savedInstanceState.getLong(fieldKey));
                        } else if (fieldType.equals(float.class)) {
                            field.set(fragment, savedInstanceState.getFloat(fieldKey));
                        } else if (fieldType.equals(double.class)) {
                            field.set(fragment, savedInstanceState.getDouble(fieldKey));
                        } else if (fieldType.equals(short.class)) {
                            field.set(fragment, savedInstanceState.getShort(fieldKey));
                        }
                    } else if (fieldType.isArray()) {
                        // The component type picks the array getter; Parcelable arrays match only
                        // when declared exactly as Parcelable[], not as an array of a subclass.
                        Class<?> fieldArgClass = fieldType.getComponentType();
                        if (fieldArgClass.equals(int.class)) {
                            field.set(fragment, savedInstanceState.getIntArray(fieldKey));
                        } else if (fieldArgClass.equals(char.class)) {
                            field.set(fragment, savedInstanceState.getCharArray(fieldKey));
                        } else if (fieldArgClass.equals(boolean.class)) {
                            field.set(fragment, savedInstanceState.getBooleanArray(fieldKey));
                        } else if (fieldArgClass.equals(byte.class)) {
                            field.set(fragment, savedInstanceState.getByteArray(fieldKey));
                        } else if (fieldArgClass.equals(long.class)) {
                            field.set(fragment, savedInstanceState.getLongArray(fieldKey));
                        } else if (fieldArgClass.equals(float.class)) {
                            field.set(fragment, savedInstanceState.getFloatArray(fieldKey));
                        } else if (fieldArgClass.equals(double.class)) {
                            field.set(fragment, savedInstanceState.getDoubleArray(fieldKey));
                        } else if (fieldArgClass.equals(short.class)) {
                            field.set(fragment, savedInstanceState.getShortArray(fieldKey));
                        }else if (fieldArgClass.equals(Parcelable.class)) {
                            field.set(fragment, savedInstanceState.getParcelableArray(fieldKey));
                        }
                    } else if (fieldType.equals(String.class)) {
                        // String, CharSequence and Bundle fields are replaced, so a missing key
                        // leaves them null.
                        field.set(fragment, savedInstanceState.getString(fieldKey));
                    } else if (fieldType.equals(CharSequence.class)) {
                        field.set(fragment, savedInstanceState.getCharSequence(fieldKey));
                    } else if (fieldType.equals(Bundle.class)) {
                        field.set(fragment, savedInstanceState.getBundle(fieldKey));
                    }else {
                       // Fallback for other objects: Serializable is tried before Parcelable, in
                       // the same order as saving. A missing key makes both checks false and
                       // leaves the field unchanged.
                       if (savedInstanceState.getSerializable(fieldKey) instanceof Serializable){
                            field.set(fragment, savedInstanceState.getSerializable(fieldKey));
                        } else if (savedInstanceState.getParcelable(fieldKey) instanceof  Parcelable){
                           field.set(fragment, savedInstanceState.getParcelable(fieldKey));
                       }
                    }
                }
            }
        } catch (Exception e) {
            // Logs and stops; fields already restored keep their new values.
            MLog.error(TAG, e);

        }
    }

    /**
     * Called with the outgoing Bundle; writes each marked field under the key that
     * restoreInstanceState reads.
     */
    public static void saveInstanceState(Fragment fragment, Bundle outState) {
        Field[] fields = fragment.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldKey = generateKey(fragment,field.getName());
                // Read before the annotation check, so every declared field is fetched even when
                // it is not saved.
                Object result = field.get(fragment);
                SavedState savedState = field.getAnnotation(SavedState.class);
                if (savedState != null) {
                    if (!MLog.isLogLevelAboveDebug())
                    MLog.debug("inject", "inject save instance=" + field.getName());
                    Class<?> fieldType = field.getType();
                    Type genericFieldType = field.getGenericType();
                    // judge some parameterized type
                    if (genericFieldType instanceof ParameterizedType) {
                        ParameterizedType aType = (ParameterizedType) genericFieldType;
                        Class<?> fieldArgClass = (Class<?>) aType.getActualTypeArguments()[0];
                        // store List
                        if (aType.getRawType().toString().equals("class java.util.ArrayList")) {
                            if (!MLog.isLogLevelAboveDebug())MLog.debug("inject", "save arrayList");
                            if (genericFieldType.toString()
                                    .equals("java.util.ArrayList<java.lang.Integer>")) {
                                // A null list is stored as null, and restore then sets the field
                                // to null.
                                outState.putIntegerArrayList(fieldKey, ((ArrayList<Integer>) result));
                            } else if (genericFieldType.toString()
                                    .equals("java.util.ArrayList<java.lang.String>")) {
                                outState.putStringArrayList(fieldKey, ((ArrayList<String>) result));
                            } else if (genericFieldType.toString()
                                    .equals("java.util.ArrayList<java.lang.CharSequence>")) {
                                outState.putCharSequenceArrayList(fieldKey, ((ArrayList<CharSequence>) result));
                            } else if (Parcelable.class.isAssignableFrom(fieldArgClass)) {
                                if (!MLog.isLogLevelAboveDebug())
                                MLog.debug("inject", "save arrayList parcelable");
                                // Reached for any element class that implements Parcelable, after
                                // the Integer, String and CharSequence texts fail to match.
                                outState.putParcelableArrayList(fieldKey, (ArrayList<? extends Parcelable>) result);
                            }
                            // store SparseArray
                        } else if (aType.getRawType().toString().equals("class android.util.SparseArray")) {
                            if (Parcelable.class.isAssignableFrom(fieldArgClass)) {
                                // A SparseArray is saved only when its element class is
                                // Parcelable; other element types fall through and are not stored.
                                outState.putSparseParcelableArray(fieldKey, (SparseArray<? extends Parcelable>) result);
                            }
                        }
                    }
                    // judge baseType
                    else if (fieldType.isPrimitive()) {
                        if (fieldType.equals(int.class)) {
                            // Field.get boxes the primitive, so the wrapper cast and unboxing
                            // recover it; an int 3 arrives as Integer 3.
                            outState.putInt(fieldKey, ((Integer) result).intValue());
                        } else if (fieldType.equals(char.class)) {
                            outState.putChar(fieldKey, ((Character) result).charValue());
                        } else if (fieldType.equals(boolean.class)) {
                            outState.putBoolean(fieldKey, ((Boolean) result).booleanValue());
                        } else if (fieldType.equals(byte.class)) {
                            outState.putByte(fieldKey, (byte) (Byte) result);
                        } else if (fieldType.equals(long.class)) {
                            outState.putLong(fieldKey, (long) (Long) result);
                        } else if (fieldType.equals(float.class)) {
                            outState.putFloat(fieldKey, (float) (Float) result);
                        } else if (fieldType.equals(double.class)) {
                            outState.putDouble(fieldKey, (double) (Double) result);
                        } else if (fieldType.equals(short.class)) {
                            outState.putShort(fieldKey, (short) (Short) result);
                        }
                    } else if (fieldType.isArray()) {
                        // The branch order matches restoreInstanceState, so each array kind uses
                        // the same typed key on both sides.
                        Class<?> fieldArgClass = fieldType.getComponentType();
                        if (fieldArgClass.equals(int.class)) {
                            outState.putIntArray(fieldKey, (int[]) result);
                        } else if (fieldArgClass.equals(char.class)) {
                            outState.putCharArray(fieldKey, (char[]) result);
                        } else if (fieldArgClass.equals(boolean.class)) {
                            outState.putBooleanArray(fieldKey, (boolean[]) result);
                        } else if (fieldArgClass.equals(byte.class)) {
                            outState.putByteArray(fieldKey, (byte[]) result);
                        } else if (fieldArgClass.equals(long.class)) {
                            outState.putLongArray(fieldKey, (long[]) result);
                        } else if (fieldArgClass.equals(float.class)) {
                            outState.putFloatArray(fieldKey, (float[]) result);
                        } else if (fieldArgClass.equals(double.class)) {
                            outState.putDoubleArray(fieldKey, (double[]) result);
                        } else if (fieldArgClass.equals(short.class)) {
                            outState.putShortArray(fieldKey, (short[]) result);
                        }else if (fieldArgClass.equals(Parcelable.class)) {
                            // The cast matches fields declared as Parcelable[]; the component
                            // check above already rules out other arrays.
                            outState.putParcelableArray(fieldKey, (Parcelable[]) result);
                        }
                    } else if (fieldType.equals(String.class)) {
                        // A null reference is stored as a null value, which restore reads back as
                        // null.
                        outState.putString(fieldKey, ((String) result));
                    } else if (fieldType.equals(CharSequence.class)) {
                        outState.putCharSequence(fieldKey, ((CharSequence) result));
                    } else if (fieldType.equals(Bundle.class)) {
                        outState.putBundle(fieldKey, ((Bundle) result));
                    } else {
                        // Objects that are neither Serializable nor Parcelable are not saved, and
                        // nothing is logged for them.
                        if (result instanceof  Serializable) {
                            if (!MLog.isLogLevelAboveDebug())
                            MLog.debug(TAG,"state inject serializable");
                            // Serializable wins when an object implements both interfaces, and
                            // restore tries getSerializable first to agree with this.
                            outState.putSerializable(fieldKey, (Serializable) result);
                        }else if ( result instanceof  Parcelable)  {
                            if (!MLog.isLogLevelAboveDebug())
                            MLog.debug(TAG,"state inject Parcelable");
                            outState.putParcelable(fieldKey, (Parcelable) result);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure here leaves later fields out of outState, so restore reads them as missing
            // keys.
            MLog.error(TAG, e);

        }
    }
}
