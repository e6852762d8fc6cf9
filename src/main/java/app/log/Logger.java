/*
 * Routes log calls from static methods to a set of planted Tree objects. Planting happens under a
 * lock on the trees list and publishes a fresh array in the volatile treesSnapshot, which the
 * proxy reads without locking on every call. Tagged calls first store the tag in each tree's
 * thread-local and then go through the proxy; LogcatTree reads and clears that tag when it prints,
 * filters by priority, formats arguments and appends any stack trace. Until setup runs the
 * snapshot is empty, so every call does nothing.
 */
package app.log;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
    /**
     * Shared zero-length array: it seeds the snapshot and, when passed to toArray, makes it
     * allocate an array of the right size.
     */
    private static final Tree[] EMPTY_TREES = new Tree[0];
    private static final List<Tree> trees = new ArrayList();
    /**
     * plant replaces this array as a whole rather than editing it, so a reader holding an older
     * array still sees a consistent list.
     */
    static volatile Tree[] treesSnapshot = EMPTY_TREES;
    // Forwards every call to all currently planted trees
    private static final Tree proxy = new Tree() {
        @Override
        public void info(String message, Object... args) {
            // Copying the volatile field into a local reads it once, so one call covers a single
            // array even if plant swaps in a new one meanwhile.
            Tree[] snapshot = treesSnapshot;

            for(Tree tree : snapshot){
                tree.info(message, args);
            }

        }

        @Override
        public void throwable(Throwable throwable) {
            Tree[] trees = treesSnapshot;

            for(Tree tree: trees) {
                tree.throwable(throwable);
            }

        }

        @Override
        public void throwableWithMessage(Throwable throwable, String message, Object... args) {
            Tree[] snapshot = treesSnapshot;

            for(Tree tree: snapshot) {
                tree.throwableWithMessage(throwable, message, args);
            }

        }

        @Override
        public void warning(String message, Object... args) {
            Tree[] snapshot = treesSnapshot;

            for(Tree tree: snapshot) {
                tree.warning(message, args);
            }

        }

        @Override
        public void debug(String message, Object... args) {
            // A for-each loop also evaluates the field only once.
            for (Tree tree : treesSnapshot) {
                tree.debug(message, args);
            }
        }

        @Override
        public void error(String message, Object... args) {
            for (Tree tree : treesSnapshot) {
                tree.error(message, args);
            }
        }
    };

    public static void logInfo(String message, Object... args) {
        proxy.info(message, args);
    }

    public static void logThrowable(Throwable throwable) {
        proxy.throwable(throwable);
    }

    public static void logThrowableWithMessage(Throwable throwable, String message, Object... args) {
        proxy.throwableWithMessage(throwable, message, args);
    }

    public static void logWarning(String message, Object... args) {
        proxy.warning(message, args);
    }

    /**
     * Plants the logcat tree under the app's tag, in place of one planted before; messages below
     * minPriority, and errors below minThrowablePriority, are dropped.
     */
    public static void setup(int minPriority, int minThrowablePriority, String tag) {
        synchronized (trees) {
            // Dropping any earlier LogcatTree first means repeated setup calls leave exactly one;
            // the snapshot is rebuilt once, by plant, after both changes.
            trees.removeIf(tree -> tree instanceof LogcatTree);
            plant(new LogcatTree(minPriority, minThrowablePriority, tag));
        }
    }

    private static void plant(Tree tree) {
        // Entering the same lock again from setup is allowed because Java monitors are reentrant.
        synchronized (trees) {
            trees.add(tree);
            treesSnapshot = trees.toArray(EMPTY_TREES);
        }
    }

    /** Sets the tag of this thread's next call on every planted tree. */
    private static Tree tagged(String tag) {
        // The tag goes only to the trees in the snapshot read here, and only for the calling
        // thread; the proxy's own read afterwards may see a newer array.
        for (Tree tree : treesSnapshot) {
            tree.currentTag.set(tag);
        }
        return proxy;
    }

    public static void log(String tag, String message) {
        tagged(tag).debug(message);
    }

    public static void debug(String tag, String message) {
        tagged(tag).debug(message);
    }

    public static void d(String tag, String message) {
        tagged(tag).debug(message);
    }

    public static void logDebug(String tag, String message) {
        tagged(tag).debug(message);
    }

    public static void info(String tag, String message) {
        tagged(tag).info(message);
    }

    public static void i(String tag, String message) {
        tagged(tag).info(message);
    }

    public static void warning(String message) {
        proxy.warning(message);
    }

    public static void warn(String tag, String message) {
        tagged(tag).warning(message);
    }

    public static void w(String tag, String message) {
        tagged(tag).warning(message);
    }

    public static void logWarning(String tag, String message) {
        tagged(tag).warning(message);
    }

    public static void error(String tag, String message) {
        tagged(tag).error(message);
    }

    public static void e(String tag, String message) {
        tagged(tag).error(message);
    }

    public static void logError(String tag, String message) {
        tagged(tag).error(message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        tagged(tag).throwableWithMessage(throwable, message);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        tagged(tag).throwableWithMessage(throwable, message);
    }

    public static void e(Throwable throwable, String message) {
        proxy.throwableWithMessage(throwable, message);
    }

    public abstract static class Tree {
        /**
         * Per-thread tag for the next message; the tree that prints consumes it.
         */
        final ThreadLocal<String> currentTag = new ThreadLocal();

        public abstract void info(String message, Object... args);

        public abstract void throwable(Throwable throwable);

        public abstract void throwableWithMessage(Throwable throwable, String message, Object... args);

        public abstract void warning(String message, Object... args);

        public abstract void debug(String message, Object... args);

        public abstract void error(String message, Object... args);
    }

    /** Writes to logcat under the thread's tag, else the app's tag. */
    static final class LogcatTree extends Tree {
        private final int minPriority;
        private final int minThrowablePriority;
        private final String defaultTag;

        LogcatTree(int minPriority, int minThrowablePriority, String defaultTag) {
            this.minPriority = minPriority;
            this.minThrowablePriority = minThrowablePriority;
            this.defaultTag = defaultTag;
        }

        private void println(int priority, int min, String message, Object[] args, Throwable throwable) {
            String tag = currentTag.get();
            // Clearing before the priority check means a dropped message still consumes its tag,
            // so the tag cannot leak onto a later untagged call from this thread.
            currentTag.remove();
            // Example: after setup(Log.INFO, Log.ERROR, tag), debug (3) is below 4 and dropped,
            // warning (5) passes, and error (6) meets the threshold of 6.
            if (priority < min) {
                return;
            }
            if (message == null) {
                message = "";
            } else if (args != null && args.length > 0) {
                message = String.format(message, args);
            }
            if (throwable != null) {
                String trace = android.util.Log.getStackTraceString(throwable);
                // An empty message, as passed by throwable(), prints just the stack trace;
                // otherwise the trace follows on a new line.
                message = message.isEmpty() ? trace : message + "\n" + trace;
            }
            // With no tag set for this thread, the tag given to setup is used.
            android.util.Log.println(priority, tag != null ? tag : defaultTag, message);
        }

        @Override
        public void debug(String message, Object... args) {
            println(android.util.Log.DEBUG, minPriority, message, args, null);
        }

        @Override
        public void info(String message, Object... args) {
            println(android.util.Log.INFO, minPriority, message, args, null);
        }

        @Override
        public void warning(String message, Object... args) {
            println(android.util.Log.WARN, minPriority, message, args, null);
        }

        @Override
        public void error(String message, Object... args) {
            // Errors use the throwable threshold rather than minPriority, as do both throwable
            // methods.
            println(android.util.Log.ERROR, minThrowablePriority, message, args, null);
        }

        @Override
        public void throwable(Throwable throwable) {
            println(android.util.Log.ERROR, minThrowablePriority, "", null, throwable);
        }

        @Override
        public void throwableWithMessage(Throwable throwable, String message, Object... args) {
            println(android.util.Log.ERROR, minThrowablePriority, message, args, throwable);
        }
    }
}
