/*
 * Lists the three kinds of in-stay inclusion, each with its API string.
 */
package com.bravaren.android.jupiter.layout.domain

enum class InStayInclusionType(val apiType: String) {
    LIST("list"),
    BLOCK("block"),
    CHECKLIST("checklist")
}
