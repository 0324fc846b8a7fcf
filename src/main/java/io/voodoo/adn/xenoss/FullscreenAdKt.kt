@file:JvmName("FullscreenAdKt")

package io.voodoo.adn.xenoss

const val DEFAULT_CLOSE_DELAY_SECONDS = 5
