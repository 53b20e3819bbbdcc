package com.duowan.client;

import java.util.UUID;

/**
 * Stand-in for the maker's client-id library, which can't be had here: it hands out one random
 * client id per process run.
 */
public class ClientIdHelper {

    private static final ClientIdHelper INSTANCE = new ClientIdHelper();

    private final String clientId = UUID.randomUUID().toString();

    public static ClientIdHelper getInstance() {
        return INSTANCE;
    }

    public String getClientId() {
        return clientId;
    }
}
