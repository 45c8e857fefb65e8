/*
 * Immutable holder for what the picker returned: whether the user confirmed, the request code, and
 * the chosen media.
 */
package com.bridafen.prettyup.video.entity;

import java.util.ArrayList;

/**
 * 媒体选择结果：是否选择了、请求码和选中的媒体
 */
public class PickerMediaResult {
    private final boolean picker;
    private final int requestCode;
    private final ArrayList<MediaModel> resultData;

    /**
     * The list is stored as passed, not copied, so later changes to it by the caller are visible
     * here.
     */
    public PickerMediaResult(boolean picker, int requestCode, ArrayList<MediaModel> resultData) {
        this.picker = picker;
        this.requestCode = requestCode;
        this.resultData = resultData;
    }

    /**
     * False when the picker was left without confirming; resultData is empty then.
     */
    public boolean isPicker() {
        return picker;
    }

    /**
     * The request code lets one screen that opens several pickers tell their results apart.
     */
    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
