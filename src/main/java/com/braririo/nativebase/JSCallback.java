/*
 * Lets bridged methods answer JavaScript; invoke sends once=true, invokeKeep once=false.
 */
package com.braririo.nativebase;

public interface JSCallback {
    public void invoke(Object value);
    public void invokeKeep(Object value);
}
