/*
 * Mutable, Java-serializable pair of a medicine name and units; because both fields are var,
 * equals and hashCode results change if either is reassigned.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

data class MedicineDetailObj(var medicineName: String, var medicineUnits: String) : Serializable
