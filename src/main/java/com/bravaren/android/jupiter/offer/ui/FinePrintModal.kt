/*
 * Shows an offer's fine print as a modal. FinePrintModal asks the view model to load the offer's
 * fine print, observes its finePrint LiveData and picks loading, error or content from the
 * resource status. ShowModalContent draws a toolbar whose back action calls onClose, then the fine
 * print as scrollable markdown.
 */
package com.bravaren.android.jupiter.offer.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.RichMarkdownText
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import org.koin.androidx.compose.koinViewModel

@Composable
fun FinePrintModal(
    param: NavigationDestination.FinePrint.Param,
    model: FinePrintModalViewModel = koinViewModel(),
) {
    val resource by model.finePrint.observeAsState()

    // Keyed on offerId, so load runs on first composition and again only when the offer id
    // changes, not on every recomposition.
    LaunchedEffect(param.offerId) {
        model.load(param.offerId)
    }

    // Before the LiveData first emits, resource is null, so the status is null and the else branch
    // shows loading.
    when (resource?.status) {
        ResourceStatus.SUCCESS -> {
            // A SUCCESS resource must carry data; a null value here throws.
            val data = checkNotNull(resource).data!!
            ShowModalContent(
                finePrint = data.finePrint,
                onClose = model::onClose,
            )
        }

        ResourceStatus.ERROR -> {
            // A fixed message is shown whatever error the resource holds.
            ShowError(error = stringResource(R.string.err_unknown))
        }

        else -> ShowLoading()
    }
}

@Composable
fun ShowModalContent(
    finePrint: String,
    onClose: () -> Unit,
) {
    Column {
        LuxToolbar(title = stringResource(R.string.fine_print), onBack = onClose)
        Divider()
        // Only this Box scrolls, so the toolbar stays in place while long fine print scrolls
        // beneath it.
        Box(
            modifier = Mod.block
                .verticalScroll(rememberScrollState()),
        ) {
            RichMarkdownText(markdown = finePrint)
        }
    }
}

@Composable
@Preview
private fun ShowModalContentPreview() {
    PreviewTheme {
        ShowModalContent(
            finePrint = "Fine print",
            onClose = {},
        )
    }
}
