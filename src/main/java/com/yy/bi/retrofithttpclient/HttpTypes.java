/*
 * Final public class in the HTTP client package with no declared members.
 */
package com.yy.bi.retrofithttpclient;

public final class HttpTypes {
}
