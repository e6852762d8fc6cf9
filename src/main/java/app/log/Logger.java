package app.log;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
    private static final Tree[] EMPTY_TREES = new Tree[0];
    private static final List<Tree> trees = new ArrayList();
    /**
     * Read by every log call and volatile, so a newly assigned array is seen by all threads. It
     * starts empty, so logging does nothing until trees are set.
     */
    static volatile Tree[] treesSnapshot = EMPTY_TREES;
    // Forwards every call to all currently planted trees
    private static final Tree proxy = new Tree() {
        @Override
        public void info(String message, Object... args) {
            // Reads the field once, so the loop runs over one consistent array even if another
            // thread swaps in a new one meanwhile.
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

    public abstract static class Tree {
        /**
         * Each thread has its own tag, so a value set on one thread never reaches log calls on
         * another.
         */
        final ThreadLocal<String> currentTag = new ThreadLocal();

        public abstract void info(String message, Object... args);

        public abstract void throwable(Throwable throwable);

        public abstract void throwableWithMessage(Throwable throwable, String message, Object... args);

        public abstract void warning(String message, Object... args);
    }
}
