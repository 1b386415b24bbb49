// Stand-in for the jockey JS bridge library, which no registry serves: the native side of one
// message type.
package com.jockey;

import java.util.Map;

public abstract class JockeyHandler {

    public interface OnCompletedListener {
        /** Answers the page with this JSON text, or with null. */
        void onCompleted(String json);
    }

    protected abstract void doPerform(Map<Object, Object> data, OnCompletedListener listener);

    void perform(Map<Object, Object> data, OnCompletedListener listener) {
        doPerform(data, listener);
    }
}
