package au.com.belnebex;

import g4.a_2;

/**
 * Declares nothing of its own; all behaviour comes from a_2.
 */
public final class MyAppGlideModule extends a_2 {
}
