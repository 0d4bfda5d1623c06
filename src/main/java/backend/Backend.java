/*
 * Declares sending a BackendRequest for a BackendResponse and mapping one event to another.
 */
package backend;

import app.wiring.m_2;

public interface Backend {
    BackendResponse send(BackendRequest request);

    m_2 decorate(m_2 event);
}
