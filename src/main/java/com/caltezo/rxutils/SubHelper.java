package com.caltezo.rxutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Ties subscriptions (event-bus callbacks, requests, background work) to a holder, such as a screen
 * or a model, and an optional tag, so that they can be cancelled together when the holder goes away.
 */
public final class SubHelper {

    private static final Map<Object, List<Entry>> HOLDERS = new HashMap<>();

    private SubHelper() {
    }

    public static void add(Object holder, Disposable disposable) {
        add(holder, disposable, null);
    }

    /** Registers a subscription of the holder under a tag (null: no tag). */
    public static synchronized void add(Object holder, Disposable disposable, Object tag) {
        List<Entry> entries = HOLDERS.get(holder);
        if (entries == null) {
            entries = new ArrayList<>();
            HOLDERS.put(holder, entries);
        }
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            if (it.next().disposable.isDisposed()) {
                it.remove();
            }
        }
        entries.add(new Entry(disposable, tag));
    }

    /** Cancels every subscription of the holder. */
    public static void unsubscribe(Object holder) {
        List<Entry> entries;
        synchronized (SubHelper.class) {
            entries = HOLDERS.remove(holder);
        }
        if (entries != null) {
            for (Entry entry : entries) {
                entry.disposable.dispose();
            }
        }
    }

    /** Cancels the subscriptions of the holder that carry this tag. */
    public static void unsubscribe(Object holder, Object tag) {
        List<Entry> cancelled = new ArrayList<>();
        synchronized (SubHelper.class) {
            List<Entry> entries = HOLDERS.get(holder);
            if (entries == null) {
                return;
            }
            for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                if (tag == null ? entry.tag == null : tag.equals(entry.tag)) {
                    cancelled.add(entry);
                    it.remove();
                }
            }
            if (entries.isEmpty()) {
                HOLDERS.remove(holder);
            }
        }
        for (Entry entry : cancelled) {
            entry.disposable.dispose();
        }
    }

    private static final class Entry {
        final Disposable disposable;
        final Object tag;

        Entry(Disposable disposable, Object tag) {
            this.disposable = disposable;
            this.tag = tag;
        }
    }
}
