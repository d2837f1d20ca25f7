/*
 * Builds a list model that groups annotation items by a key and shows each group as a header row
 * followed by its items. The constructor asks the factory for items, buckets them by the key
 * provider's result, and makes one group per distinct key. getItem and getItemCount walk the
 * groups to map flat row positions onto headers and items. Group order comes from a HashMap, so it
 * is unspecified until sort is called.
 */
package com.soldebex.collab.ui.annotlist.model;

import com.soldebex.collab.ui.annotlist.item.AnnotationItem;
import com.soldebex.collab.ui.annotlist.item.HeaderItem;
import com.soldebex.collab.ui.annotlist.item.ListItem;
import com.soldebex.pdf.PDFViewCtrl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  GroupedAnnotationList<T extends HeaderItem.LabelProvider> extends AnnotationListModel {

    private final List<AnnotationGroup<T>> groups;

    public GroupedAnnotationList(AnnotationItemFactory<T> factory,
                                 PDFViewCtrl pdfViewCtrl,
                                 GroupKeyProvider<T> groupKeyProvider) {
        List<AnnotationItem> items = factory.buildItems(pdfViewCtrl);
        groups = groupItems(items, groupKeyProvider, factory);
    }

    private List<AnnotationGroup<T>> groupItems(List<AnnotationItem> items, GroupKeyProvider<T> groupKeyProvider,
                                          AnnotationItemFactory<T> factory) {
        // Keys are compared with equals and hashCode, so items whose keys are equal share one
        // group.
        Map<T, List<AnnotationItem>> map = new HashMap<>();
        for (AnnotationItem item : items) {
            T key = groupKeyProvider.getKey(item);
            if (!map.containsKey(key)) {
                List<AnnotationItem> groupItems = new ArrayList<>();
                groupItems.add(item);
                map.put(key, groupItems);
            } else {
                List<AnnotationItem> groupItems = map.get(key);
                if (groupItems != null) {
                    groupItems.add(item);
                }
            }
        }
        Collection<List<AnnotationItem>> list = map.values();
        List<AnnotationGroup<T>> groups = new ArrayList<>();
        for (List<AnnotationItem> group : list) {
            if (group.size() == 0) {
                continue;
            }
            // The header key is recomputed from the group's first item; every item in the group
            // has an equal key.
            AnnotationGroup<T> annotationGroup = new AnnotationGroup<>(
                        factory.createKeyProvider(groupKeyProvider.getKey(group.get(0))),
                        group);
            groups.add(annotationGroup);
        }
        return groups;
    }

    /**
     * Example with groups of 2 and 3 items: position 3 fails the first group because 2 + 0 + 1 = 3
     * is not above 3, and index becomes 3. In the second group itemIndex is -1, so that group's
     * header is returned; position 4 gives the second group's first item.
     */
    @Override
    public ListItem getItem(int position) {
        // each group takes one header row followed by its items
        int index = 0;
        for (AnnotationGroup<T> group : groups) {
            if (group.getItemCount() + index + 1 > position) {
                int itemIndex = position - index - 1;
                if (itemIndex < 0) {
                    return group.getKeyProvider();
                }
                return group.getItem(itemIndex);
            }
            index += group.getItemCount()+ 1;
        }

        // Reached when position is at or past getItemCount.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        // Each group counts its items plus one header row, so groups of 2 and 3 give 7.
        int count = 0;
        for (AnnotationGroup<T> group : groups) {
            count += group.getItemCount() + 1;
        }
        return count;
    }

    /**
     * Sorts in place and returns this for chaining; a view already showing this model must be
     * given it again before it redraws.
     */
    public GroupedAnnotationList<T> sort(Comparator<AnnotationGroup<T>> keyComparator,
                                         Comparator<AnnotationItem> annotationComparator) {
        Collections.sort(groups, keyComparator);
        for (AnnotationGroup<T> group : groups) {
            Collections.sort(group.items, annotationComparator);
        }
        return this;
    }

    public static class AnnotationGroup<K extends HeaderItem.LabelProvider> {
        private final HeaderItem<K> keyProvider;
        private final List<AnnotationItem> items;

        AnnotationGroup(HeaderItem<K> keyProvider, List<AnnotationItem> items) {
            this.keyProvider = keyProvider;
            this.items = items;
        }

        public HeaderItem<K> getKeyProvider() {
            return keyProvider;
        }

        AnnotationItem getItem(int index) {
            return items.get(index);
        }

        int getItemCount() {
            return items.size();
        }
    }

    public interface GroupKeyProvider<T> {
        T getKey(AnnotationItem annotationItem);
    }
}
