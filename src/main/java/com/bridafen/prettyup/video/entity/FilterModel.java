/*
 * Each built-in filter pairs an icon resource, a display title and a videoeffect FilterType. The
 * view shows the icon and title, and the FilterType is what gets applied. loadFilter builds a new
 * list of five models on every call.
 */
package com.bridafen.prettyup.video.entity;

import com.bridafen.prettyup.video.R;
import com.marvhong.videoeffect.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜
 */
public class FilterModel {
    private final int icon;
    private final String title;
    private final FilterType filterType;

    public FilterModel(int icon, String title, FilterType filterType) {
        this.icon = icon;
        this.title = title;
        this.filterType = filterType;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    /**
     * 内置滤镜，第一个为原图（无滤镜）
     */
    public static List<FilterModel> loadFilter() {
        // A fresh list on each call, so a caller may reorder or trim its copy without affecting
        // other callers.
        List<FilterModel> list = new ArrayList<>();
        // Code that picks by position relies on this order, where index 0 is FilterType.NONE.
        // Inserting a filter earlier in the list shifts every later index.
        list.add(new FilterModel(R.mipmap.ic_filter_none, "原图", FilterType.NONE));
        list.add(new FilterModel(R.mipmap.ic_filter_gray, "黑白", FilterType.GRAY));
        list.add(new FilterModel(R.mipmap.ic_filter_sepia, "怀旧", FilterType.SEPIA));
        list.add(new FilterModel(R.mipmap.ic_filter_invert, "反色", FilterType.INVERT));
        list.add(new FilterModel(R.mipmap.ic_filter_warm, "暖色", FilterType.WARM));
        return list;
    }
}
