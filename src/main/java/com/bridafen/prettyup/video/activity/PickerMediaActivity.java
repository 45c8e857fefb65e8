/*
 * Shows the pictures or videos found under shared storage in a four-column grid and returns the
 * ones tapped as an activity result. The PickerMediaParameter extra chooses the media kind and the
 * min and max counts. The adapter enforces max while the user taps, and confirm() enforces min.
 * The result Intent carries the request code and the list of picks.
 */
package com.bridafen.prettyup.video.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridafen.prettyup.video.R;
import com.bridafen.prettyup.video.adapter.PickerMediaAdapter;
import com.bridafen.prettyup.video.base.BaseActivity;
import com.bridafen.prettyup.video.entity.MediaModel;
import com.bridafen.prettyup.video.entity.PickerMediaParameter;
import com.bridafen.prettyup.video.util.MediaUtil;

import java.util.ArrayList;

/**
 * 媒体选择：列出共享存储中的图片或视频，确定时返回选中的媒体。参数由 PickerMediaContract 放入
 */
public class PickerMediaActivity extends BaseActivity {
    /**
     * PARAMETER is read in initViews. REQUEST_CODE and RESULT are the keys written into the result
     * Intent.
     */
    public static final String PARAMETER = "PARAMETER";
    public static final String REQUEST_CODE = "REQUEST_CODE";
    public static final String RESULT = "RESULT";

    private PickerMediaParameter parameter;
    private PickerMediaAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picker_media;
    }

    @Override
    protected void initViews() {
        // A missing parameter means the defaults: one picture, request code 0.
        parameter = (PickerMediaParameter) getIntent().getSerializableExtra(PARAMETER);
        if (parameter == null) {
            parameter = new PickerMediaParameter();
        }
        View confirm = findViewById(R.id.tv_confirm);
        ((TextView) findViewById(R.id.tv_title)).setText(parameter.isVideo() ? "选择视频" : "选择图片");
        findViewById(R.id.qib_back).setOnClickListener(v -> finish());
        confirm.setOnClickListener(v -> confirm());

        // The adapter starts with an empty list and is filled later by the media callback. It is
        // given max so that a tap past the limit calls the limit listener. For example, with max 3
        // a fourth tap shows "最多选择3个".
        adapter = new PickerMediaAdapter(new ArrayList<>(), parameter.getMax());
        adapter.setOnLimitListener(() -> showErrorToast(confirm, "最多选择" + parameter.getMax() + "个"));
        RecyclerView recycler = findViewById(R.id.recycler_media);
        // Four columns.
        recycler.setLayoutManager(new GridLayoutManager(this, 4));
        recycler.setAdapter(adapter);

        // The empty text shows only once the search has found nothing.
        MediaUtil.Callback callback = list -> {
            adapter.setNewData(list);
            findViewById(R.id.tv_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        };
        // The search starts at the root of external storage, not at this app's folder.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (parameter.isVideo()) {
            MediaUtil.loadVideos(this, root, callback);
        } else {
            MediaUtil.loadImages(this, root, callback);
        }
    }

    /**
     * Returns the picks in the order they were tapped, when at least min are picked.
     */
    private void confirm() {
        ArrayList<MediaModel> picked = adapter.getSelectedMedia();
        // The count is checked only here. For example, with min 2 and one pick, the toast reads
        // "请至少选择2个" and the screen stays open.
        if (picked.size() < parameter.getMin()) {
            showErrorToast(findViewById(R.id.tv_confirm), "请至少选择" + parameter.getMin() + "个");
            return;
        }
        Intent data = new Intent();
        data.putExtra(REQUEST_CODE, parameter.getRequestCode());
        // The picks are copied into a new ArrayList of Parcelable MediaModel, which is the form
        // putParcelableArrayListExtra takes.
        data.putParcelableArrayListExtra(RESULT, new ArrayList<>(picked));
        setResult(RESULT_OK, data);
        finish();
    }
}
