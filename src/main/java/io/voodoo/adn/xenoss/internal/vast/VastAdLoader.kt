package io.voodoo.adn.xenoss.internal.vast

import android.app.Activity
import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService
import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.utils.ScreenService
import io.voodoo.adn.xenoss.internal.utils.adCreativeRepository
import io.voodoo.adn.xenoss.internal.utils.httpClientInstance
import io.voodoo.adn.xenoss.internal.vast.model.VastError
import io.voodoo.adn.xenoss.internal.vast.render.Ad

/**
 * Interface for loading VAST ads.
 */
internal interface VastAdLoader {
    /**
     * Loads a VAST ad from the given markup.
     *
     * @param adm VAST markup to be processed
     * @return A [Result] representing the loaded ad or an error.
     */
    suspend operator fun invoke(adm: String): Result<Ad, VastError>
}

/**
 * Each call builds a new loader wired to its parser, creative repository, tracker and services.
 */
internal fun VastAdLoader(activity: Activity): VastAdLoader {
    return VastAdLoaderImpl(VastParser(), adCreativeRepository(), VastTracker(), ConnectionStatusService(), httpClientInstance(), ScreenService(activity))
}
