/*
 * Parses a bundled JSON country list once at construction and answers every lookup from that
 * in-memory list. retrieveDefaultCountry chains the phone-code and code lookups, then falls back
 * to the list's first entry.
 */
package com.bravaren.core.components.phone

import android.content.Context
import com.bravaren.core.components.R
import com.bravaren.core.domain.model.user.Country
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import timber.log.Timber

class CountriesProvider(
    context: Context,
    moshi: Moshi
) {
    private val countries: List<Country>

    init {
        val adapterCountries = moshi.adapter<List<Country>>(
            Types.newParameterizedType(
                List::class.java,
                Country::class.java
            )
        )

        val jsonCountries = context.resources.openRawResource(R.raw.country_codes)
            .bufferedReader().use { it.readText() }

        // A JSON body of null makes fromJson return null, so construction throws here.
        countries = adapterCountries.fromJson(jsonCountries)!!
    }

    fun getCountries(): List<Country> = countries

    /**
     * Only the input is lowercased, so "DE" matches a stored code "de" but not "DE".
     */
    fun getCountryByCode(code: String): Country? = countries.find { it.code == code.lowercase() }

    fun getCountryByPhoneCode(code: String): Country? {
        // Non-digits are stripped from the input, so "+49" and "49" both match a phoneCode of
        // "49".
        return countries.find { it.phoneCode == code.filter { it.isDigit() } }.also {
            Timber.d("getCountryByPhoneCode($code)=${it?.name}")
        }
    }

    fun getFirstCountry(): Country {
        // Throws if the parsed list is empty.
        return countries.first().also {
            Timber.d("getFirstCountry()=$it")
        }
    }

    fun filterByName(search: String) =
        countries.filter { it.name.startsWith(search, ignoreCase = true) }

    // Retrieve country by phone prefix first, then by code. If all fail, use the first country in the list
    fun retrieveDefaultCountry(phonePrefix: String?, countryCode: String?): Country {
        var country: Country? = null
        if (phonePrefix != null) {
            country = getCountryByPhoneCode(phonePrefix)
        }
        if (country == null && countryCode != null) {
            country = getCountryByCode(countryCode)
        }
        if (country == null) {
            country = getFirstCountry()
        }
        // Cannot throw, because getFirstCountry never returns null.
        return country!!
    }
}
