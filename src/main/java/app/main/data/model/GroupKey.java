package app.main.data.model;

import java.util.Comparator;

/**
 * A group's key with the time it is ranked by.
 */
public class GroupKey {
    public String key;
    public long timestamp;

    public GroupKey(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }

    /** Earliest time first. */
    public static class GroupKeyAscComparator implements Comparator<GroupKey> {
        @Override
        public int compare(GroupKey o1, GroupKey o2) {
            return Long.compare(o1.timestamp, o2.timestamp);
        }
    }

    /** Latest time first. */
    public static class GroupKeyDescComparator implements Comparator<GroupKey> {
        @Override
        public int compare(GroupKey o1, GroupKey o2) {
            return Long.compare(o2.timestamp, o1.timestamp);
        }
    }
}
