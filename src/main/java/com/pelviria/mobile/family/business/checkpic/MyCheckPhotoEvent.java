/*
 * Holds one boolean saying whether feedback succeeded; it is set at construction and can later be
 * changed through setSuc.
 */
package com.pelviria.mobile.family.business.checkpic;

public final class MyCheckPhotoEvent {
    /**
     * 是否反馈成功
     */
    private boolean isSuc;

    /**
     * 构造
     */
    public MyCheckPhotoEvent(boolean isSuc) {
        this.isSuc = isSuc;
    }

    public boolean isSuc() {
        return isSuc;
    }

    public void setSuc(boolean suc) {
        isSuc = suc;
    }
}
