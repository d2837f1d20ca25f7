/*
 * Builds the reply sheet header: a title bar with close, list and review-state buttons, then a
 * divider, then a preview row showing the annotation's icon and text. The constructor inflates all
 * three into the container in that order and forwards close and list clicks to the HeaderComponent
 * callbacks with a null argument. The review state lives in a field: setReviewState updates the
 * header icon, and tapping that icon opens a popup whose choices go to onReviewStateSelected.
 * While a popup menu is held, updateStateIcon also checks the item matching the current state.
 */
package com.soldebex.collab.ui.reply.bottomsheet.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.soldebex.collab.ui.view.NotificationImageButton;
import com.soldebex.pdf.model.ReviewState;

import app.collab.core.DrawableResourceIds;
import app.collab.core.IdResourceIds;
import app.collab.LayoutResourceIds;
import app.collab.core.StyleResourceIds;
import app.collab.core.reply.thread.component.header.HeaderComponent;

/**
 * Implementation of {@link HeaderComponent} in a constraint layout for view hosts to use
 */
public class ReplyHeaderViewHolder extends HeaderComponent {
  /**
   * Found through the container, since inflating with attachToRoot true returns the container
   * rather than the preview layout's root.
   */
  private final ConstraintLayout previewContainer;
  private final NotificationImageButton listButton;
  private final ImageView annotIcon;
  private final ImageView stateIcon;
  private final TextView annotText;
  private final TextView titleView;
  /**
   * Set when the state popup opens and cleared by its dismiss listener; updateStateIcon checks a
   * menu item only while this is non-null.
   */
  private Menu stateMenu;
  /**
   * Null until setReviewState is first called; while null, updateStateIcon leaves the icon as the
   * layout set it.
   */
  private ReviewState reviewState;

  public ReplyHeaderViewHolder(ViewGroup container) {
    super(container);
    Context context = container.getContext();
    // With attachToRoot true this returns the container itself, so the findViewById calls below
    // search every child added here, divider and preview included.
    View headerView = LayoutInflater.from(context).inflate(LayoutResourceIds.content_reply_header, container, true);
    //set up inflation of the header bar and just drop the divider with it
    LayoutInflater.from(context).inflate(LayoutResourceIds.view_horizontal_divider, container, true);
    //find and inflate preview to show annotation being replied to in header
    previewContainer = (ConstraintLayout)
        LayoutInflater.from(context)
            .inflate(LayoutResourceIds.content_reply_header_preview, container, true)
            .findViewById(IdResourceIds.reply_header_preview_container);
    //associate each corresponding component with it's id added in the view
    titleView = headerView.findViewById(IdResourceIds.header_title);
    ImageView closeButton = headerView.findViewById(IdResourceIds.header_close);
    listButton = headerView.findViewById(IdResourceIds.header_list);
    annotIcon = headerView.findViewById(IdResourceIds.annot_icon);
    annotText = headerView.findViewById(IdResourceIds.annot_text);
    stateIcon = headerView.findViewById(IdResourceIds.header_state);

    //click events
    stateIcon.setOnClickListener(view -> showStateMenu());
    closeButton.setOnClickListener(view -> onCloseClicked(null));
    listButton.setOnClickListener(view -> onListClicked(null));

  }

  /**
   * MenuBuilder and MenuPopupHelper are restricted AppCompat classes, hence the lint suppression.
   */
  @SuppressLint("RestrictedApi")
  private void showStateMenu() {
    Context context = stateIcon.getContext();
    // The themed wrapper styles the popup with ReplyPopupTheme instead of the host's theme.
    Context wrapper = new ContextThemeWrapper(context, StyleResourceIds.ReplyPopupTheme);
    PopupMenu popupMenu = new PopupMenu(wrapper, stateIcon);
    popupMenu.inflate(LayoutResourceIds.popup_annot_review_state);

    stateMenu = popupMenu.getMenu();

    // The menu is stored first so this call can check the current state's item before the popup
    // appears.
    updateStateIcon();

    // Each known item id maps to one ReviewState and is reported with a null argument; any other
    // id returns false so the click is left unhandled.
    popupMenu.setOnMenuItemClickListener(item -> {
      int id = item.getItemId();
      if (id == IdResourceIds.menu_review_state_none) {
        onReviewStateSelected(null, ReviewState.NONE);
        return true;
      } else if (id == IdResourceIds.menu_review_state_accepted) {
        onReviewStateSelected(null, ReviewState.ACCEPTED);
        return true;
      } else if (id == IdResourceIds.menu_review_state_cancelled) {
        onReviewStateSelected(null, ReviewState.CANCELLED);
        return true;
      } else if (id == IdResourceIds.menu_review_state_completed) {
        onReviewStateSelected(null, ReviewState.COMPLETED);
        return true;
      } else if (id == IdResourceIds.menu_review_state_rejected) {
        onReviewStateSelected(null, ReviewState.REJECTED);
        return true;
      }
      return false;
    });
    // Drops the held menu so later setReviewState calls only change the header icon.
    popupMenu.setOnDismissListener(menu -> stateMenu = null);

    // Shown through MenuPopupHelper instead of popupMenu.show() so item icons are forced visible;
    // the cast depends on PopupMenu's menu being a MenuBuilder.
    MenuPopupHelper menuHelper = new MenuPopupHelper(wrapper, (MenuBuilder) stateMenu, stateIcon);
    menuHelper.setForceShowIcon(true);
    menuHelper.show();
  }

  /**
   * Sets the header icon for reviewState and checks the matching popup item when a menu is held.
   * Example: ACCEPTED with the popup open checks menu_review_state_accepted and shows
   * ic_state_accepted; with no popup only the icon changes.
   */
  private void updateStateIcon() {
    if (reviewState == null) {
      return;
    }
    switch (reviewState) {
      case NONE:
        if (stateMenu != null) {
          MenuItem menuItem = stateMenu.findItem(IdResourceIds.menu_review_state_none);
          menuItem.setChecked(true);
        }
        stateIcon.setImageResource(DrawableResourceIds.ic_state_none);
        break;
      case ACCEPTED:
        if (stateMenu != null) {
          MenuItem menuItem = stateMenu.findItem(IdResourceIds.menu_review_state_accepted);
          menuItem.setChecked(true);
        }
        stateIcon.setImageResource(DrawableResourceIds.ic_state_accepted);
        break;
      case REJECTED:
        if (stateMenu != null) {
          MenuItem menuItem = stateMenu.findItem(IdResourceIds.menu_review_state_rejected);
          menuItem.setChecked(true);
        }
        stateIcon.setImageResource(DrawableResourceIds.ic_state_rejected);
        break;
      case CANCELLED:
        if (stateMenu != null) {
          MenuItem menuItem = stateMenu.findItem(IdResourceIds.menu_review_state_cancelled);
          menuItem.setChecked(true);
        }
        stateIcon.setImageResource(DrawableResourceIds.ic_state_cancelled);
        break;
      case COMPLETED:
        if (stateMenu != null) {
          MenuItem menuItem = stateMenu.findItem(IdResourceIds.menu_review_state_completed);
          menuItem.setChecked(true);
        }
        stateIcon.setImageResource(DrawableResourceIds.ic_state_completed);
        break;
      default:
        break;
    }
  }

  @Override
  public void hidePreview() {
    previewContainer.setVisibility(View.GONE);
  }

  @Override
  public void setListButtonVisible(boolean visible) {
    // GONE removes the button from the layout rather than only hiding it.
    listButton.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setAnnotIcon(int resIcon, int color, float alpha) {
    annotIcon.setImageResource(resIcon);
    annotIcon.setColorFilter(color);
    annotIcon.setAlpha(alpha);
  }

  @Override
  public void setAnnotText(String contents) {
    annotText.setText(contents);
  }

  @Override
  public void setReviewState(ReviewState state) {
    // Stored so that a popup opened later checks the matching item.
    reviewState = state;
    updateStateIcon();
  }

  @Override
  public void setTitle(String title) {
    titleView.setText(title);
  }

  @Override
  public void setNotificationVisible(boolean visible) {
    // Toggles the badge on the list button, independent of the button's own visibility.
    listButton.setNotificationVisibility(visible);
  }

  @Override
  public void setStateVisible(boolean visible) {
    stateIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showPreview() {
    previewContainer.setVisibility(View.VISIBLE);
  }
}
