package com.bravaren.android.jupiter.layout.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.domain.ItemBlockPosition
import com.bravaren.android.jupiter.layout.domain.ItemBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.ExploreWelcomeMessage
import com.bravaren.core.domain.model.BrandLogo
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.isLuxPlusBaseMember
import com.bravaren.core.domain.model.isLuxPlusPreviewMember
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.core.context.GlobalContext

@Composable
fun RenderItemBlock(spec: ItemBlockSpec, imageUrlResolver: (String, Transformation<*>) -> String) {
    // The corner on the side named by position is square (0.dp), so a LEFT block sits flush on its
    // left and a RIGHT block on its right. Any other position rounds all four corners by 2.dp.
    val shape = RoundedCornerShape(
        topStart = if (spec.position == ItemBlockPosition.LEFT) 0.dp else 2.dp,
        topEnd = if (spec.position == ItemBlockPosition.RIGHT) 0.dp else 2.dp,
        bottomEnd = if (spec.position == ItemBlockPosition.RIGHT) 0.dp else 2.dp,
        bottomStart = if (spec.position == ItemBlockPosition.LEFT) 0.dp else 2.dp,
    )
    Column {
        val painter = createPainterForMedia(ImageSpec(id = "", url = spec.imageUrl), imageUrlResolver)
        Image(
            modifier = Modifier
                .size(250.dp, 250.dp)
                .clip(shape),
            contentScale = ContentScale.Crop,
            painter = painter,
            contentDescription = null
        )
        // Only LEFT blocks indent their text, keeping it off the flush edge.
        Column(
            modifier = Modifier
                .padding(start = if (spec.position == ItemBlockPosition.LEFT) Paddings.standard else 0.dp),
        ) {
            Spacer(modifier = Modifier.height(Margins.small))

            spec.title?.let {
                // Added to the spacer above, so a title gets two small margins of space and a
                // subtitle alone gets one.
                Spacer(modifier = Modifier.height(Margins.small))
                Text(
                    text = it,
                    style = LuxStyle.body,
                )
            }
            spec.subtitle?.let {
                Text(
                    text = it,
                    color = Lux.colors.secondaryContent,
                    style = LuxStyle.body2,
                )
            }
        }
    }
}


@Composable
private fun RenderWelcomeMessage() {
    // Each lookup is remembered, so the root scope is queried once and not on every recomposition.
    val repository = remember { GlobalContext.get().scopeRegistry.rootScope.get<AuthenticationRepository>() }
    val metadataRepository = remember { GlobalContext.get().scopeRegistry.rootScope.get<MetadataRepository>() }
    val storage = remember { GlobalContext.get().scopeRegistry.rootScope.get<LocalUserDataStorage>() }
    val userProfileRepository = remember { GlobalContext.get().scopeRegistry.rootScope.get<UserProfileRepository>() }

    val metadataState = metadataRepository.metadata.collectWhenStarted()
    // Read once and kept by remember, so a later change to the account does not update the shown
    // name until this leaves composition.
    val account = remember { repository.getUserAccount() }
    val user = userProfileRepository.userProfile.collectWhenStarted()

    // Order matters: forceXmasTheme wins even when forceDefaultTheme is also set. Without either
    // flag, the metadata logo is used, or DEFAULT while metadata is still null.
    val brandLogo = when {
        storage.forceXmasTheme -> BrandLogo.XMAS
        storage.forceDefaultTheme -> BrandLogo.DEFAULT
        else -> metadataState.value?.brandLogo ?: BrandLogo.DEFAULT
    }

    ExploreWelcomeMessage(
        name = account?.givenName,
        brandLogo = brandLogo,
        isLuxPlusBaseMember = user.value.isLuxPlusBaseMember,
        isLuxPlusPreviewMember = user.value.isLuxPlusPreviewMember,
    )
}
