package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.utils.Result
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
