package au.com.belnebex;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Declares nothing of its own; all behaviour comes from AppGlideModule.
 */
public final class MyAppGlideModule extends AppGlideModule {
}
