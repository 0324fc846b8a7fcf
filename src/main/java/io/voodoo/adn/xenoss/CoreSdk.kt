package io.voodoo.adn.xenoss

import android.content.Context

import io.ktor.client.plugins.logging.Logger
import io.voodoo.adn.xenoss.internal.utils.ApplicationContext
import io.voodoo.adn.xenoss.internal.utils.adCreativeRepository
import io.voodoo.adn.xenoss.internal.utils.setCustomUserAgent
import io.voodoo.adn.xenoss.internal.utils.setHttpLogger

/**
 * Central class used to initialize SDK
 */
public object CoreSdk {

    /**
     * Initialize Xenoss Core SDK
     *
     * @param context stored as the application context.
     * @param userAgent custom user agent value.
     * @param logger optional HTTP logger.
     */
    public fun init(
        context: Context,
        userAgent: String,
        logger: Logger?,
    ) {
        // The context is stored before the user agent, logger and repository cleanup are set up,
        // so those later steps run after it is in place.
        ApplicationContext.update(context)
        setCustomUserAgent(userAgent)
        setHttpLogger(logger)

        // Runs on every init call, not only the first.
        adCreativeRepository().tryCleanup()
    }
}
