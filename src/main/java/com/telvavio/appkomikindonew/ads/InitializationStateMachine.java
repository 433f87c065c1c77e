/*
 * Runs one asynchronous initialization at most once and passes its result to listeners. initialize
 * moves the state from INIT_NOT_STARTED to INITIALIZING and gives the operation a Completion. The
 * first of onSuccess, onFailure or an exception thrown by start reaches complete and fixes the
 * state at READY or FAILED. observe queues listeners while that result is pending and calls them
 * directly once it is known.
 */
package com.telvavio.appkomikindonew.ads;

import java.util.ArrayList;
import java.util.List;

final class InitializationStateMachine {

    enum State {
        INIT_NOT_STARTED,
        INITIALIZING,
        READY,
        FAILED
    }

    interface Completion {
        void onSuccess();
        void onFailure();
    }

    interface InitializationOperation {
        void start(Completion completion);
    }

    interface StateListener {
        void onStateChanged(State state);
    }

    interface Registration {
        void unregister();
    }

    private State state = State.INIT_NOT_STARTED;
    private final List<StateListener> listeners = new ArrayList<>();

    synchronized void initialize(InitializationOperation operation) {
        // Only the first call starts the operation. Later calls do nothing, even after FAILED, so
        // a failed initialization is never retried.
        if (state != State.INIT_NOT_STARTED) return;

        state = State.INITIALIZING;
        try {
            operation.start(new Completion() {
                @Override
                public void onSuccess() {
                    complete(State.READY);
                }

                @Override
                public void onFailure() {
                    complete(State.FAILED);
                }
            });
        } catch (RuntimeException e) {
            // A start that throws counts as a failure. complete ignores this if a callback has
            // already settled the state.
            complete(State.FAILED);
        }
    }

    synchronized State getState() {
        return state;
    }

    // Listeners are queued until initialization finishes; once finished they are notified immediately.
    Registration observe(StateListener listener) {
        State finalState;
        synchronized (this) {
            finalState = state;
            if (finalState == State.INIT_NOT_STARTED || finalState == State.INITIALIZING) {
                listeners.add(listener);
                return () -> unregister(listener);
            }
        }
        // This runs outside the lock. The returned registration does nothing because nothing was
        // queued.
        listener.onStateChanged(finalState);
        return () -> {
        };
    }

    private void complete(State nextState) {
        final List<StateListener> snapshot;
        synchronized (this) {
            // Only the first completion changes the state, so a late or duplicate callback is
            // dropped.
            if (state != State.INITIALIZING) return;
            state = nextState;
            // The list is copied and cleared under the lock, so each queued listener is notified
            // once and the calls run outside this synchronized block.
            snapshot = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (StateListener listener : snapshot) {
            listener.onStateChanged(nextState);
        }
    }

    private synchronized void unregister(StateListener listener) {
        listeners.remove(listener);
    }
}
