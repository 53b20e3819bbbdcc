/*
 * Empty public class that implements Marker and adds no members.
 */
package com.bytedance.bdtracker;

public  class DefaultListenerAdapter implements Marker {
}
