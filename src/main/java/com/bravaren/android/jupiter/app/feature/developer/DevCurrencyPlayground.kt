/*
 * Shows one typed amount formatted in the currency of every region the metadata lists, as a
 * developer playground. The repository and URL resolver come from the Koin root scope, and the
 * repository can also be passed in. The metadata flow is collected as state, and each new value
 * relaunches an effect that refills the region list with full details. The input field keeps its
 * raw text and a parsed amount apart, and each region row pairs a flag and name with that amount.
 */
package com.bravaren.android.jupiter.app.feature.developer

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.InputField
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import com.bravaren.core.ui.utils.amount
import org.koin.core.context.GlobalContext

@Composable
fun DevCurrencyPlayground(
    repository: MetadataRepository = remember(key1 = null, key2 = null) {
        // With both keys null, the lookup runs once and is kept across recompositions.
        GlobalContext.get().scopeRegistry.rootScope.get()
    }
) {
    val metadata by repository.metadata.collectAsState()
    // Holds the last text that parsed as a Double, so typing "1a" after "1" keeps 1.0.
    val inputAmount = remember { mutableStateOf(0.0) }
    val rawInputText = remember { mutableStateOf("") }
    val currentRegions = remember { mutableStateListOf<CurrentRegion>() }
    // Reloads the full region details whenever the metadata changes
    LaunchedEffect(metadata) {
        // Clearing first stops regions from older metadata staying on screen, because a new
        // metadata value cancels and relaunches this effect.
        currentRegions.clear()
        // Null metadata leaves the list empty, and a region whose lookup returns null data is
        // skipped without stopping the loop.
        metadata?.regions?.forEach { region ->
            currentRegions += repository.getRegionByCode(region.code).data ?: return@forEach
        }
    }
    val cloudinaryUrlResolver: CloudinaryUrlResolver =
        remember(key1 = null, key2 = null) {
            GlobalContext.get().scopeRegistry.rootScope.get()
        }
    Column(Mod.frame) {
        InputField(
            value = rawInputText.value, label = "Amount", onValueChange = remember(
                inputAmount,
                rawInputText
            ) {
                { value ->
                    value.toDoubleOrNull()?.let {
                        inputAmount.value = it
                    }
                    // Stored even when parsing fails, so the field still shows exactly what was
                    // typed.
                    rawInputText.value = value
                }
            }
        )
        currentRegions.forEach { region ->
            FullWidthRow(
                modifier = Modifier.padding(vertical = Paddings.small)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Null contentDescription marks the flag as decorative, since the region name
                    // follows as text.
                    Image(
                        painter = createPainterForMedia(
                            ImageSpec(region.flag.id, region.flag.url),
                            cloudinaryUrlResolver::resolveImageUrl
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .height(14.dp)
                            .padding(end = 4.dp)
                    )
                    Spacer(modifier = Modifier.width(Margins.smallest))
                    Text(text = region.name)
                }
                // Recomposes whenever inputAmount changes, formatting the same number in each
                // region's own currency.
                Text(text = inputAmount.value.amount(region.currency, false))
            }
        }
    }
}
