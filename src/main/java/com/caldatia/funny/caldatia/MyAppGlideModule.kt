package com.caldatia.funny.caldatia

import com.bumptech.glide.module.AppGlideModule

/**
 * With no overrides, Glide keeps its default options.
 */
class MyAppGlideModule : AppGlideModule() {

}
