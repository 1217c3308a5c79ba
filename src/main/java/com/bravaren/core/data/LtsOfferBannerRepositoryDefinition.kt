/*
 * Supplies the LtsOfferBannerRepository singleton through a constructor that takes no arguments.
 */
package com.bravaren.core.data

import com.bravaren.core.data.repository.LtsOfferBannerRepositoryImpl
import com.bravaren.core.domain.repository.LtsOfferBannerRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LtsOfferBannerRepositoryDefinition :
    ((Scope, ParametersHolder) -> LtsOfferBannerRepository) {
    /**
     * Neither the scope nor the parameters are used, so this repository pulls no dependencies from
     * Koin.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): LtsOfferBannerRepository =
        LtsOfferBannerRepositoryImpl()
}
