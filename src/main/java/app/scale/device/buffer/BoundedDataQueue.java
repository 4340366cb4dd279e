package app.scale.device.buffer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the newest readings up to a fixed capacity; adding to a full queue drops the oldest.
 * Thread-safe, since the reader thread adds while the UI reads.
 */
public class BoundedDataQueue<T> {
    private final int capacity;
    private final ArrayDeque<T> items;

    public BoundedDataQueue(int capacity) {
        this.capacity = Math.max(1, capacity);
        this.items = new ArrayDeque<>(this.capacity);
    }

    public synchronized void add(T item) {
        if (items.size() >= capacity) {
            items.pollFirst();
        }
        items.addLast(item);
    }

    /**
     * The newest item, or null when empty.
     */
    public synchronized T peekLast() {
        return items.peekLast();
    }

    /**
     * The newest count items, oldest first (fewer when the queue holds fewer).
     */
    public synchronized List<T> latest(int count) {
        List<T> result = new ArrayList<>();
        int skip = items.size() - Math.max(0, count);
        Iterator<T> it = items.iterator();
        for (int i = 0; it.hasNext(); i++) {
            T item = it.next();
            if (i >= skip) {
                result.add(item);
            }
        }
        return result;
    }
}
