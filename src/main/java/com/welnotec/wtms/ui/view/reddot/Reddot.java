package com.welnotec.wtms.ui.view.reddot;

import java.util.ArrayList;
import java.util.List;

/**
 * One red dot of the app's red-dot tree, named by its key. A dot made with a parent is added to
 * that parent's children, so a page's dot can stand for the dots of the pages under it.
 */
public class Reddot {

    private final String key;
    private final List<Reddot> children = new ArrayList<>();

    public Reddot(String key) {
        this(key, null);
    }

    public Reddot(String key, Reddot parent) {
        this.key = key;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * Told when the count of the dot with key preTag changes.
     */
    public interface ReddotLinsenter {
        void updateView(String preTag, int msgCount);
    }
}
