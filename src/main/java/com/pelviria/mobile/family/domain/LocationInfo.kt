/*
 * Immutable pairing of latitude and longitude with an address string; as a data class, equality
 * compares all three values.
 */
package com.pelviria.mobile.family.domain

data class LocationInfo(
        val latitude: Double,
        val longitude: Double,
        val address: String
)
