package io.voodoo.adn.xenoss.internal.vast.render.companion

// Distinguishes the VAST render companion model from CompanionVastTracker's companion object.
internal typealias RenderCompanion = io.voodoo.adn.xenoss.internal.vast.render.Companion
