/*
 * Holds a mutable mediation type that defaults to NONE until assigned.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.open.AdnMediationType

class MediationInfo {
    var mediationType: AdnMediationType = AdnMediationType.NONE
}
