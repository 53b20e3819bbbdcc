package com.dralavo.davinci;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;

/**
 * DavinciGlide init
 */
@GlideModule
public class DavinciGlideModule extends LibraryGlideModule {
}
