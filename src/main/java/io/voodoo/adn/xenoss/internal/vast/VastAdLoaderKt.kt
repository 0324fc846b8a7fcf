package io.voodoo.adn.xenoss.internal.vast

import android.app.Activity
import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService
import io.voodoo.adn.xenoss.internal.utils.ScreenService
import io.voodoo.adn.xenoss.internal.utils.adCreativeRepository
import io.voodoo.adn.xenoss.internal.utils.httpClientInstance

/**
 * Each call builds a new loader wired to its parser, creative repository, tracker and services.
 */
internal fun VastAdLoader(activity: Activity): VastAdLoader {
    return VastAdLoaderImpl(VastParser(), adCreativeRepository(), VastTracker(), ConnectionStatusService(), httpClientInstance(), ScreenService(activity))
}
