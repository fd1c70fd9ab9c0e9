/*
 * Holds one success flag, set by the constructor and changeable afterwards through setSuc.
 */
package com.pelviria.mobile.family.business.medicineremind;

public final class MedicineEvent {

    private boolean isSuc;

    public MedicineEvent(boolean isSuc) {
        this.isSuc = isSuc;
    }

    public final boolean isSuc() {
        return isSuc;
    }

    public final void setSuc(boolean isSuc) {
        this.isSuc = isSuc;
    }
}
