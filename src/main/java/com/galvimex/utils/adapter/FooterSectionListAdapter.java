package com.galvimex.utils.adapter;

/**
 * A list adapter whose rows are grouped in sections, each starting with a header row.
 */
public interface FooterSectionListAdapter {

    /** Whether the row at position is a section header. */
    boolean isSection(int position);

    int getSectionsCount();
}
