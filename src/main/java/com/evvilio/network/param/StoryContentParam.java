package com.evvilio.network.param;

import java.util.List;

/**
 * Body of the story e-voucher request: title, type, count, owning aid and its sections.
 */
public class StoryContentParam {
    public String title;
    public int type;
    public int num;
    public String aid;
    public List<Section> data;

    public static class Section {
        public String title;
        public String content;

        public Section(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }
}
