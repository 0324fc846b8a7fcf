package io.voodoo.adn.xenoss.internal.ui

const val DEFAULT_BASE_URL = "https://appassets.androidplatform.net"
