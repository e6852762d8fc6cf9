package au.com.belnebex;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Declares nothing of its own; all behaviour comes from a_2.
 */
public final class MyAppGlideModule extends a_2 {
}
