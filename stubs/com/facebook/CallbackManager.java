package com.facebook;

// Stand-in for the Facebook SDK's CallbackManager (the Facebook service cannot be reached here).
// It hands an activity result to the callback registered for its request code.

import android.content.Intent;
import android.util.SparseArray;

public interface CallbackManager {
    /** True when the result belonged to a Facebook request and went to its callback. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    /** The callbacks by request code; LoginManager.registerCallback adds one. */
    final class Registry implements CallbackManager {
        public interface Handler {
            void onActivityResult(int resultCode, Intent data);
        }

        private final SparseArray<Handler> handlers = new SparseArray<>();

        public void register(int requestCode, Handler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
