/*
 * Hands out integer ids from three separate atomic counters, each starting at zero and returning
 * its value before incrementing, so the first call to each gives 0.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
   public static int INVALID_ID = -1;
   private static AtomicInteger idCounter = new AtomicInteger(0);
    private static AtomicInteger sessionCounter = new AtomicInteger(0);
    private static AtomicInteger groupCounter = new AtomicInteger(0);

   public static int nextId() {
   	    return idCounter.getAndIncrement();
   }

    public static int nextGroupId(){
       return groupCounter.getAndIncrement();
    }

    public static int nextSessionId(){
       return sessionCounter.getAndIncrement();
    }

   /**
    * Moves only the nextId counter: the next nextId call returns id, while group and session
    * counters stay unchanged.
    */
   public static void setId(int id) {
   	   idCounter.set(id);
   }
}
