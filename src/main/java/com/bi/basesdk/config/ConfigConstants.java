/*
 * Has no members. Its static initializer builds one instance through the private constructor.
 */
package com.bi.basesdk.config;

public final class ConfigConstants {

  static {
    new ConfigConstants();
  }

  private ConfigConstants() {

  }
}
