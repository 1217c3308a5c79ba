/*
 * Models a communication-preferences payload that Moshi decodes through generated adapters. The
 * payload holds a save token, titled sections of rows, and an unsubscribe block whose description
 * may be absent. Each row subclass fixes its own RowType, which is exposed under the JSON name
 * "type". Option rows carry content with an optional choice, while Alerts rows carry a list of
 * alert items.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommunicationPrefsResponse(
        val saveToken : String,
        val sections : List<Section>,
        val unsubscribe : Unsubscribe
){
    @JsonClass(generateAdapter = true)
    data class Section(val title : String, val rows : List<Row>)

    @JsonClass(generateAdapter = true)
    data class Unsubscribe(val title: String, val description: String?)

    /** Type of a [Row]; [Unknown] stands for row types not listed here */
    enum class RowType(val type : String) { Alerts("alerts"), Option("option"), Unknown("") }
    /**
     * The subclass constructor sets type, so an Option always reports option and an Alerts always
     * reports alerts.
     */
    sealed class Row(@Json(name = "type") val type: RowType) {

        @JsonClass(generateAdapter = true)
        data class Option(val content: Content) : Row(RowType.Option) {

            @JsonClass(generateAdapter = true)
            data class Choice(val id : String, val options: List<ChoiceOption>, val selectedOption: ChoiceOption?){

                @JsonClass(generateAdapter = true)
                data class ChoiceOption(val name : String, val text : String, val value : String )
            }

            @JsonClass(generateAdapter = true)
            data class Content(
                val title : String,
                val description : String?,
                val choice : Choice?,
                val id : String,
                val isEnabled : String
                )
        }

        @JsonClass(generateAdapter = true)
        data class Alerts(val content: Content) : Row(RowType.Alerts) {

            @JsonClass(generateAdapter = true)
            data class AlertItem(val id : String, val name : String, val imageId : String?)

            @JsonClass(generateAdapter = true)
            data class Content(val items : List<AlertItem>)
        }

        /** Represents the case where the row type is not listed in [RowType] */
        data class UnsupportedRow(val foobar : Any) : Row(RowType.Unknown)
    }
}
