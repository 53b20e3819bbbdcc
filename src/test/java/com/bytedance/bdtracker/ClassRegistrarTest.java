package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration of the providers listed under META-INF/services; the test list names a provider
 * that cannot be instantiated before one that can.
 */
public class ClassRegistrarTest {

    public interface Provider {
    }

    public static class Broken implements Provider {
        public Broken() {
            throw new IllegalStateException("not available here");
        }
    }

    public static class Found implements Provider {
    }

    @Test
    public void providerThatFailsToInstantiateDoesNotStopTheRest() {
        final List<Object> registered = new ArrayList<>();
        ClassRegistrar.registerClasses(Provider.class, new ClassRegistrar.Callback2() {
            @Override
            public void accept(Object service) {
                registered.add(service);
            }
        });
        assertEquals(1, registered.size());
        assertEquals(Found.class, registered.get(0).getClass());
    }
}
