/*
 * Serializable holder of a medicine list with its StudentObj; Java serialization of it succeeds
 * only if MedicineObj, StudentObj and the runtime list instance are serializable too.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

data class MedicineListInfo(val medicineList: List<MedicineObj>, val studentObj: StudentObj) : Serializable
