/*
 * Composable lazy-list item for a search with no matches: a centred column holding a spacer and
 * two centred body texts. The first text names the typed term and the second asks the user to
 * check spelling. Both texts share the same modifier and style.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign

import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod

/**
 * Lazy item content shown when the typed destination matches nothing.
 */
@Composable
internal fun LazyItemScope.SearchNotFoundItem(searchTerm: TextFieldValue) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Spacer sized by the shared Mod.stick modifier, placed above both messages.
            Spacer(Mod.stick)

            // Only the raw text of the field value is formatted into the string resource, so
            // selection and composition state are dropped.
            Text(
                text = stringResource(id = R.string.could_not_find, searchTerm.text),
                modifier = Mod.frame,
                style = LuxStyle.bodyLite,
                textAlign = TextAlign.Center,
            )

            Text(
                text = stringResource(id = R.string.check_spelling_err),
                modifier = Mod.frame,
                style = LuxStyle.bodyLite,
                textAlign = TextAlign.Center,
            )
        }
    }
