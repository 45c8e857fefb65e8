/*
 * Activity Result contract for PickerMediaActivity. createIntent packs the PickerMediaParameter as
 * an extra. parseResult turns the returned intent into a PickerMediaResult holding a picked flag,
 * a request code and the media list.
 */
package com.bridafen.prettyup.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.bridafen.prettyup.video.activity.PickerMediaActivity;
import com.bridafen.prettyup.video.entity.MediaModel;
import com.bridafen.prettyup.video.entity.PickerMediaParameter;
import com.bridafen.prettyup.video.entity.PickerMediaResult;

import java.util.ArrayList;

/**
 * 打开媒体选择页，并把它的返回转成 PickerMediaResult
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        return new Intent(context, PickerMediaActivity.class).putExtra(PickerMediaActivity.PARAMETER, input);
    }

    /**
     * Anything but RESULT_OK with data reads as not picked, with an empty list.
     */
    @Override
    public PickerMediaResult parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new PickerMediaResult(false, 0, new ArrayList<>());
        }
        // The picker may return no list. It becomes an empty list, so callers never see null.
        ArrayList<MediaModel> list = intent.getParcelableArrayListExtra(PickerMediaActivity.RESULT);
        // The request code sent back by the picker, 0 when absent.
        return new PickerMediaResult(true, intent.getIntExtra(PickerMediaActivity.REQUEST_CODE, 0),
                list == null ? new ArrayList<>() : list);
    }
}
