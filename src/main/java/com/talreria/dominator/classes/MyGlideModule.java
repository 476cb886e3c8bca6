/*
 * Extends Glide's AppGlideModule and overrides nothing, so it adds no configuration.
 */
package com.talreria.dominator.classes;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideModule extends AppGlideModule {
}
