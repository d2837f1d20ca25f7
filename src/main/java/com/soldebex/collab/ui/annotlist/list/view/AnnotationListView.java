/*
 * Shows annotation list models in a RecyclerView with two row kinds, header rows and annotation
 * rows. setAnnotations hands a model to the inner adapter, which asks the model for each row's
 * item, picks the row kind from isHeader, and binds icons, text, date and review state. Clicking
 * an annotation row sends an ANNOTATION_ITEM_CLICKED event to presenter when one is set. The
 * adapter reads the model each time it draws a row, so the model must stay unchanged until the
 * next setAnnotations.
 */
package com.soldebex.collab.ui.annotlist.list.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collab.LayoutResourceIds;
import app.collab.core.DrawableResourceIds;
import app.collab.core.IdResourceIds;
import app.date.format.AbsoluteDateFormat;
import app.collab.model.AnnotationInfo;

import com.soldebex.collab.ui.annotlist.model.AnnotationListModel;
import com.soldebex.collab.ui.annotlist.item.AnnotationItem;
import com.soldebex.collab.ui.annotlist.item.HeaderItem;
import com.soldebex.collab.ui.annotlist.item.ListItem;
import com.soldebex.collab.ui.base.component.ComponentView;
import com.soldebex.collab.ui.view.NotificationImageButton;
import com.soldebex.collab.ui.view.UnreadNotificationView;
import com.soldebex.pdf.utils.AnnotationUtils;
import com.soldebex.pdf.utils.StringUtils;
import com.soldebex.pdf.model.ReviewState;

import java.text.DateFormat;
import java.util.Date;

/**
 * The {@link AnnotationListView} is rendered within the {@link AnnotationListComponent}.
 * It displays a list of annotations.
 */
public class AnnotationListView extends ComponentView<AnnotationListEvent> {

    private final AnnotationListAdapter adapter;

    public AnnotationListView(ViewGroup parent) {
        super(parent);
        Context context = parent.getContext();
        // With attachToRoot true, inflate adds the layout to parent and returns parent itself, so
        // the lookup below searches all of parent.
        View layout = LayoutInflater.from(context).inflate(LayoutResourceIds.content_annot_list, parent, true);
        RecyclerView recyclerView = layout.findViewById(IdResourceIds.annot_list);
        recyclerView.setLayoutManager(createLayoutManager(context));
        // One DateFormat is built here and shared by every row the adapter binds.
        adapter = new AnnotationListAdapter(AbsoluteDateFormat.createIsoDateFormat(context));
        recyclerView.setAdapter(adapter);
    }

    private RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    /**
     * Does nothing while presenter is null, so clicks made before a presenter is attached are
     * dropped.
     */
    private void notifyItemClicked(AnnotationItem item) {
        if (presenter != null) {
            presenter.onNext(new AnnotationListEvent(
                    AnnotationListEvent.EventType.ANNOTATION_ITEM_CLICKED, item));
        }
    }

    /**
     * Redraws every row; model may be null, which empties the list.
     */
    public void setAnnotations(AnnotationListModel model) {
        adapter.setAnnotationList(model);
    }

    private class AnnotationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final DateFormat dateFormat;
        /**
         * Null until the first setAnnotations; every read below checks it.
         */
        private AnnotationListModel annotationList;

        private AnnotationListAdapter(DateFormat dateFormat) {
            this.dateFormat = dateFormat;
        }

        /**
         * Returns null, which hides the row's comment line, unless both subject and author pass
         * the not-empty check. For example, subject "Note" and author "Reviewer" give "Note:
         * Reviewer".
         */
        private String buildLabel(AnnotationItem item) {
            String annotationSubject = item.getSubject();
            String authorName = item.getAuthorName();
            if (StringUtils.isNullOrEmpty(annotationSubject)
                    || StringUtils.isNullOrEmpty(authorName)) {
                return null;
            }
            return String.format("%s: %s", annotationSubject, authorName);
        }

        /**
         * The title text comes from AnnotationInfo.resolveAuthor applied to the item's contents
         * and type; a null or empty result hides the title row.
         */
        private String buildTitle(Context context, AnnotationItem item) {
            return AnnotationInfo.resolveAuthor(context, item.getContents(), item.getType());
        }

        /**
         * Every view in the holder is set on each bind, in both the shown and hidden cases,
         * because RecyclerView reuses holders and a row would otherwise keep text or visibility
         * from an earlier item.
         */
        private void bindContentItem(AnnotationItem annotationItem, ContentViewHolder holder) {
            String label = buildLabel(annotationItem);
            String title = buildTitle(holder.itemView.getContext(), annotationItem);
            int iconResId = AnnotationUtils.getIconResId(annotationItem.getType());
            Date modifiedDate = annotationItem.getModifiedDate();
            Date createdDate = annotationItem.getCreatedDate();
            int itemColor = annotationItem.getColor();
            // A stored color of -1 is replaced by Color.BLACK before it tints the icon.
            if (itemColor == -1) {
                itemColor = Color.BLACK;
            }
            float opacity = annotationItem.getOpacity();
            int threadCount = annotationItem.getDepth();
            ReviewState reviewState = annotationItem.getReviewState();

            holder.image.setImageResource(iconResId);
            holder.image.setColorFilter(itemColor);
            holder.image.setAlpha(opacity);
            // The icon's notification mark appears only when the item's depth is above zero: depth
            // 2 shows it and depth 0 hides it.
            holder.image.setNotificationVisibility(threadCount > 0);
            // The modified date is used when present; otherwise the created date is shown in the
            // same format.
            holder.date.setText(modifiedDate == null ? dateFormat.format(createdDate) : dateFormat.format(modifiedDate));

            if (StringUtils.isNullOrEmpty(title)) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setText(title);
                holder.title.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNullOrEmpty(label)) {
                holder.lastComment.setVisibility(View.GONE);
            } else {
                holder.lastComment.setText(label);
                holder.lastComment.setVisibility(View.VISIBLE);
            }

            // A null review state hides the icon; each listed state picks its own drawable.
            if (reviewState != null) {
                switch (reviewState) {
                    case NONE:
                        holder.reviewStateIcon.setImageResource(DrawableResourceIds.ic_state_none);
                        break;
                    case ACCEPTED:
                        holder.reviewStateIcon.setImageResource(DrawableResourceIds.ic_state_accepted);
                        break;
                    case REJECTED:
                        holder.reviewStateIcon.setImageResource(DrawableResourceIds.ic_state_rejected);
                        break;
                    case CANCELLED:
                        holder.reviewStateIcon.setImageResource(DrawableResourceIds.ic_state_cancelled);
                        break;
                    case COMPLETED:
                        holder.reviewStateIcon.setImageResource(DrawableResourceIds.ic_state_completed);
                        break;
                    default:
                        break;
                }
                holder.reviewStateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.reviewStateIcon.setVisibility(View.GONE);
            }

            // The count badge is hidden on every bind, and its text is set to the depth, for
            // example "2" for depth 2.
            holder.notificationIcon.setVisibility(View.GONE);
            holder.notificationIcon.setText(Integer.toString(threadCount));

            // The position is read when the click happens, not at bind time, so after the list
            // changes a click maps to the row's current item; header rows send nothing.
            holder.itemView.setOnClickListener(view_ -> {
                if (annotationList != null) {
                    ListItem listItem = annotationList.getItem(holder.getAdapterPosition());
                    if (!listItem.isHeader()) {
                        notifyItemClicked((AnnotationItem) listItem);
                    }
                }
            });
        }

        private void bindHeaderItem(HeaderItem item, HeaderViewHolder holder) {
            String label = item.label();
            holder.pageNumber.setText(label);
        }

        /**
         * Binds nothing while no model is set; the view type chosen in getItemViewType decides
         * which cast is made.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (annotationList != null) {
                ListItem listItem = annotationList.getItem(position);
                // view type 0 is a header row, 1 an annotation row
                switch (holder.getItemViewType()) {
                    case 0:
                        bindHeaderItem((HeaderItem) listItem, (HeaderViewHolder) holder);
                        break;
                    case 1:
                        bindContentItem((AnnotationItem) listItem, (ContentViewHolder) holder);
                        break;
                }
            }
        }

        /**
         * Type 0 inflates a header row and any other type an annotation row; attachToRoot is false
         * because RecyclerView adds the row to parent itself.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.item_annot_list_header, parent, false);
                holder = new HeaderViewHolder(headerView);
            } else {
                View listItem = LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.item_annot_list_content, parent, false);
                holder = new ContentViewHolder(listItem);
            }
            return holder;
        }

        void setAnnotationList(AnnotationListModel model) {
            annotationList = model;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // With no model there are zero rows, so bind and view-type calls happen only once a
            // model is set.
            return annotationList == null ? 0 : annotationList.getItemCount();
        }

        /**
         * Returns 0 for a header item and 1 for any other item; onBindViewHolder and
         * onCreateViewHolder depend on these same two values.
         */
        @Override
        public int getItemViewType(int position) {
            if (annotationList != null) {
                ListItem item = annotationList.getItem(position);
                if (item.isHeader()) {
                    return 0;
                }
                return 1;
            }
            return 0;
        }

    }

    /**
     * Holds the header row's text view, which shows the header item's label.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView pageNumber;

        HeaderViewHolder(View view) {
            super(view);
            pageNumber = view.findViewById(IdResourceIds.page_number);
        }
    }

    /**
     * Looks up each annotation-row view once when the holder is created, so every later bind
     * reuses them.
     */
    private static class ContentViewHolder extends RecyclerView.ViewHolder {

        final NotificationImageButton image;
        final TextView title;
        final TextView date;
        final TextView lastComment;
        final UnreadNotificationView notificationIcon;
        final ImageView reviewStateIcon;

        ContentViewHolder(View view) {
            super(view);
            image = view.findViewById(IdResourceIds.image);
            title = view.findViewById(IdResourceIds.title);
            date = view.findViewById(IdResourceIds.date);
            lastComment = view.findViewById(IdResourceIds.last_comment);
            notificationIcon = view.findViewById(IdResourceIds.notification_icon);
            reviewStateIcon = view.findViewById(IdResourceIds.review_state_icon);
        }
    }
}
