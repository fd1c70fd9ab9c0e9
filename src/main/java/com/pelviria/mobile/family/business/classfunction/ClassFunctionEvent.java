/*
 * Holds one success flag for class function feedback, given at construction and changeable
 * afterwards through setSuc.
 */
package com.pelviria.mobile.family.business.classfunction;

public final class ClassFunctionEvent {
    /**
     * 是否反馈成功
     */
    private boolean isSuc;

    /**
     * 构造
     */
    public ClassFunctionEvent(boolean isSuc) {
        this.isSuc = isSuc;
    }

    public boolean isSuc() {
        return isSuc;
    }

    public void setSuc(boolean suc) {
        isSuc = suc;
    }
}
