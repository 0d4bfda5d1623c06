/*
 * Abstract value type that pairs an iterable of events with an extras byte array.
 */
package backend;

import com.google.auto.value.AutoValue;

import app.wiring.m_2;

@AutoValue
public abstract class BackendRequest {
    public abstract Iterable<m_2> events();

    public abstract byte[] extras();

}
