/*
 * Retrofit converter factory that decodes protobuf response bodies and, for registered bindings,
 * maps the decoded message to another bean type. responseBodyConverter picks the message class for
 * a return type, builds the standard protobuf converter for it plus the next converter in
 * Retrofit's chain, and wraps both in a ProtoBodyConverter. A single instance is handed out
 * through a lazy holder.
 */
package com.bytedance.bdtracker;

import androidx.collection.ArrayMap;

import com.bi.basesdk.LazyHolder;
import com.google.protobuf.MessageLite;
import com.yy.mobile.http.ParameterizedTypeImpl;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class ProtoConverterFactory extends Converter.Factory {
    /**
     * Keyed by response type; entries supply the message class to parse and the mapping to the
     * declared type.
     */
    private Map<Type, ProtoBinding> bindings = new ArrayMap<>();
    private Converter.Factory fallbackFactory = retrofit2.converter.protobuf.ProtoConverterFactory.create();

    private static LazyHolder<ProtoConverterFactory> instanceHolder = new LazyHolder<ProtoConverterFactory>() {
        @Override
        protected ProtoConverterFactory create() {
            return new ProtoConverterFactory();
        }
    };

    public static ProtoConverterFactory getInstance() {
        return instanceHolder.get();
    }

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Class messageClass = null;
        if (type instanceof ParameterizedType) {
            // Parameterized types are rewrapped in ParameterizedTypeImpl, so the bindings lookup
            // and the later steps see the wrapped form.
            type = new ParameterizedTypeImpl((ParameterizedType) type);
        }
        if (type instanceof Class && MessageLite.class.isAssignableFrom((Class<?>) type)) {
            messageClass = (Class) type;
        } else if (bindings.containsKey(type)) {
            messageClass = bindings.get(type).messageClass;
        }

        if (messageClass == null) {
            // Returning null tells Retrofit this factory cannot handle the type, so the next
            // factory is tried.
            return null;
        }
        Converter pbConverter = fallbackFactory.responseBodyConverter(messageClass, annotations, retrofit);
        // nextResponseBodyConverter skips this factory, so the fallback is the converter that
        // comes after it in Retrofit's list.
        Converter converter = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new ProtoBodyConverter(pbConverter, converter, bindings.get(type));
    }

    private ProtoConverterFactory() {

    }

    class ProtoBodyConverter<Pb extends MessageLite, T> implements Converter<ResponseBody, T> {
        private Converter<ResponseBody, Pb> protoConverter;
        private Converter<ResponseBody, T> fallbackConverter;
        private ProtoBinding<Pb, T> binding;

        ProtoBodyConverter(Converter<ResponseBody, Pb> protoConverter, Converter<ResponseBody, T> fallbackConverter, ProtoBinding<Pb, T> binding) {
            this.protoConverter = protoConverter;
            this.fallbackConverter = fallbackConverter;
            this.binding = binding;
        }

        @Override
        public T convert(ResponseBody body) throws IOException {
            // If the protobuf parser yields null, the same body is passed to the fallback
            // converter.
            Pb pb = protoConverter.convert(body);
            if (pb == null) {
                return fallbackConverter.convert(body);
            }
            // Without a binding, or when the binding's message type prints the same as the parsed
            // class, the message itself is the result; otherwise the binding maps it.
            if (binding == null || binding.messageType.toString().equals(pb.getClass().toString())) {
                return (T) pb;
            }
            return binding.map(pb);
        }
    }

    public static abstract class ProtoBinding<Pb extends MessageLite, Bean> implements ProtoMapper<Pb, Bean> {
        Class<Pb> messageClass;
        Type messageType;
    }

    interface ProtoMapper<Pb extends MessageLite, Bean> {
        Bean map(Pb pb);
    }
}
