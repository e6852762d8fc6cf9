/*
 * A single instance is created when the class loads, the private constructor prevents any others,
 * and toString always returns the same fixed text.
 */
package app.functional;

/**
 * Singleton unit value.
 */
public final class Unit {
    public static final Unit instance = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
