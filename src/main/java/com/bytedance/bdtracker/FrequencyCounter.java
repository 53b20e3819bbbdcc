/*
 * Counts events against a per-subclass limit from getLimit; callers increment, poll isLimitReached
 * and reset to start over. Equality and hashCode use only key, so counters sharing a key match in
 * sets and maps whatever their counts.
 */
package com.bytedance.bdtracker;

public abstract class FrequencyCounter {
    private int count = 0;
    private String key ;

    public FrequencyCounter(String key){
        this.key = key;
    }

    public void increment() {
        count ++;
    }

    public boolean isLimitReached() {
          // True once count equals the limit: with a limit of 3, the third increment makes this
          // true.
          return count >= getLimit();
    }
    public String getKey(){
        return key;
    }

    public void reset(){
        count = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FrequencyCounter){
            FrequencyCounter other = (FrequencyCounter)o;
            // Two null keys are equal; a null key never equals a non-null one.
            if (key != null ||  other.key != null ){
                if (key == null){
                    return false;
                } else {
                    return key.equals(other.key);
                }
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    public abstract int getLimit();
}
