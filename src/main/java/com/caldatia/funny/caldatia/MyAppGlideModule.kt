/*
 * An empty annotated AppGlideModule, so Glide generates the app's Glide API.
 */
package com.caldatia.funny.caldatia

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule() {

}
