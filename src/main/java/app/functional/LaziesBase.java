package app.functional;

/**
 * Base of the Lazies facade; the lazy factories themselves live in LazyInitializers.
 */
class LaziesBase {
}
