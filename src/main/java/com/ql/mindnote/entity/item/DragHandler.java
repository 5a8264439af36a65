/*
 * Runs the list's drag gesture that reorders entities. onDragItem starts a drag: it folds an
 * unfolded dragged entity, captures its row into the ghost image and hides the row. onDragMove
 * moves the ghost and a second nextGhost image showing the row last swapped with. onExchange makes
 * each swap in the EntityManager tree and repopulates the list. onDragEnd hides the ghosts,
 * restores the hidden, fold and finish state and notifies once. onDragItem must run before the
 * move and exchange callbacks, because it sets draggedEntity, listView and both ghosts, which they
 * use.
 */
package com.ql.mindnote.entity.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.Logger;
import com.ql.tool.ViewUtils;
import com.ql.tool.view.listview.EntityAdapter;
import com.ql.tool.view.listview.MyListView;
import com.ql.tool.view.listview.gesture.DragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragHandler implements DragListener {

    /**
     * The entity being dragged, set in onDragItem.
     */
    private Entity draggedEntity;

    /**
     * Overlay that shows a bitmap of the dragged row; it follows the finger while the real row is
     * hidden.
     */
    private ImageView ghost;

    /**
     * Overlay that shows the row most recently swapped with, moved against the drag in onDragMove.
     */
    private ImageView nextGhost;

    /**
     * Entity of the latest exchange; it is hidden while its ghost shows and is unhidden when
     * replaced or when the drag ends.
     */
    private Entity nextEntity;

    /**
     * The rankDown value of the previous exchange; a change between exchanges triggers
     * scrollToDragged.
     */
    private boolean lastDirectionUp;

    /**
     * List position of the latest exchanged row; -1 means no exchange yet in this drag. onDragEnd
     * resets it.
     */
    private int nextReferPosition = -1;

    /**
     * The last touch y seen, used to spot when the finger reverses against the drag direction.
     */
    private float lastY;

    /**
     * True while the smooth scroll started by autoScroll runs; scrollToDragged clears it, so a new
     * auto-scroll starts only after that.
     */
    private boolean autoScrolling;

    /**
     * Records that onDragItem folded the entity, so onDragEnd unfolds it again.
     */
    private boolean unfoldedOnDown;

    private MyListView listView;

    /**
     * Father at drag start, kept so its finish state can be recomputed after the entity has moved
     * elsewhere.
     */
    private Entity draggedFather;

    /**
     * Clears autoScrolling and scrolls so the dragged row keeps its current offset from the list
     * top. The child index is position minus first visible position; position 12 with 10 first
     * visible gives child 2.
     */
    private void scrollToDragged(){
        autoScrolling = false;
        listView.smoothScrollToPositionFromTop(draggedEntity.getPosition(), ViewUtils.getInstance().getOffsetFromRoot(listView.getChildAt(draggedEntity.getPosition() - listView.getFirstVisiblePosition()),listView)[1]);
    }

    /**
     * Sets the ghost's top margin to the row's vertical offset within the list, so the overlay
     * sits exactly over the row.
     */
    private void positionGhost(ImageView ghost, Entity entity, EntityViewHolder vh) {
        Logger.instance.log("set ghost position, for:" + entity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ViewUtils.getInstance().getOffsetFromRoot(vh.getItemRoot(),listView)[1];
        ghost.setLayoutParams(lp);
    }

    /**
     * Captures the row container as a bitmap. When the level changed, the entity is briefly
     * unhidden and rebound to get a holder drawn at its new level, then hidden and rebound again.
     * Left padding is level times entity_margin_step plus entity_padding, so level 2 with a 24 px
     * step and 8 px padding gives 56 px, matching the row's indent.
     */
    private void fillGhostImage(ImageView ghost, Entity entity, boolean levelChanged, MyListView listView) {
        Logger.instance.log("set ghost img, for:" + entity);
        EntityViewHolder vh;
        if (!levelChanged) {
            vh = (EntityViewHolder) listView.getHolder(entity);
        } else {
            Logger.instance.log("level change");
            EntityManager.getInstance().setEntityHidden(entity,false,false);
            vh = (EntityViewHolder) listView.trickUpdate(entity);
            EntityManager.getInstance().setEntityHidden(entity,true,false);
            listView.trickUpdate(entity);
        }
        View container = vh.getContainer();
        ghost.setImageBitmap(ViewUtils.getInstance().captureView(container, false));
        int padding = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.entity_padding);
        ghost.setPadding((entity.getLevel() * AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.entity_margin_step)) + padding, 0, 0, padding);
    }

    /**
     * The image is captured before the entity is hidden, so the bitmap shows the row's content and
     * not an empty row.
     */
    private void showGhost(ImageView ghost, EntityViewHolder vh, Entity entity, MyListView listView) {
        Logger.instance.log("set ghost,for entity:" + entity);
        ghost.setVisibility(View.VISIBLE);
        positionGhost(ghost, entity, vh);
        fillGhostImage(ghost, entity, false, listView);
        EntityManager.getInstance().setEntityHidden(entity,true,false);
        listView.trickUpdate(entity);
    }

    /**
     * Moves draggedEntity past nextEntity in the tree. rankDown true means moving toward earlier
     * list positions. Finish updates are switched off here and stay off until onDragEnd. The
     * listener is detached only during the edits; no notify is sent, and onExchange repopulates
     * the list.
     */
    private void exchangeEntityPosition(boolean rankDown) {
        Logger.instance.log("exchangeEntityPosition2");
        Logger.instance.log("e1:" + draggedEntity);
        Logger.instance.log("e2:" + nextEntity);
        EntityManager.getInstance().setIgnoreUpdateFinish(true);
        EntityManager.Listener listener = EntityManager.getInstance().getListener();
        EntityManager.getInstance().setListener(null);
        Logger.instance.log("ismoveup:" + rankDown);
        // The dragged entity is at the same level as its neighbour or deeper.
        if (draggedEntity.getLevel() >= nextEntity.getLevel()) {
            Logger.instance.log("rank is lower or equal");
            if (!rankDown) {
                // Moving later past an unfolded neighbour: the neighbour's children become the
                // dragged entity's special children, so they are listed under the dragged row
                // while it passes.
                if (nextEntity.isUnfold()) {
                    ArrayList<Entity> children = new ArrayList<>(nextEntity.getChildren());
                    EntityManager.getInstance().setSpecialChildren(draggedEntity, children);
                    EntityManager.getInstance().setEntityChildren(nextEntity,null,false);
                }
            }else{
                // Moving earlier: special children picked up on the way down go back to
                // nextEntity.
                ArrayList<Entity> children = new ArrayList<>(draggedEntity.getSpecialChildren());
                EntityManager.getInstance().detachChildren(draggedEntity,children);
                EntityManager.getInstance().addChildren(nextEntity,children,false);
            }
            // The entity is reinserted beside nextEntity under nextEntity's father. With children
            // [A, B, C] and A dragged later past B, removing A leaves [B, C]; B's index 0 plus 1
            // inserts A at 1, giving [B, A, C]. Moving earlier skips the +1 and inserts before
            // nextEntity.
            EntityManager.getInstance().removeNode(draggedEntity,false);
            Entity p = nextEntity.getFather();
            int index = p.indexOfChild(nextEntity);
            if (!rankDown)
                index +=1;
            EntityManager.getInstance().attachChild(draggedEntity, p, index);
        } else if (draggedEntity.getLevel() < nextEntity.getLevel()) {
            Logger.instance.log("rank is higher");
            if (!rankDown) {
                // The child is lifted out of the dragged entity and appended, then the dragged
                // entity after it, to the entity on the row just above, so the dragged row drops
                // below its former child.
                EntityManager.getInstance().detachChildren(draggedEntity,Collections.singletonList(nextEntity));
                Entity previousEntity = (Entity) listView.getUnderlyingEntities().get(listView.getUnderlyingEntities().indexOf(draggedEntity) - 1);
                EntityManager.getInstance().addChildren(previousEntity,Collections.singletonList(nextEntity),false);
                EntityManager.getInstance().addChildren(previousEntity,Collections.singletonList(draggedEntity),false);
                {
                    // Special children held by the dragged entity go to that entity on the row
                    // above as well.
                    List<Entity> children = new ArrayList<>(draggedEntity.getSpecialChildren());
                    EntityManager.getInstance().detachChildren(draggedEntity,children);
                    EntityManager.getInstance().addChildren(previousEntity,children,false);
                }
                if (nextEntity.isUnfold()) {
                    ArrayList<Entity> children = new ArrayList<>(nextEntity.getChildren());
                    EntityManager.getInstance().setSpecialChildren(draggedEntity, children);
                    EntityManager.getInstance().setEntityChildren(nextEntity,null,false);
                }
            } else {
                // Moving earlier onto a deeper row: the dragged entity is inserted just before
                // nextEntity under nextEntity's father, taking on its level.
                EntityManager.getInstance().attachChild(draggedEntity,nextEntity.getFather(),nextEntity.getFather().getChildren().indexOf(nextEntity));
            }
        }
        EntityManager.getInstance().setListener(listener);
        Logger.instance.log("entity children,size:" + draggedEntity.getChildren().size());
        Logger.instance.log("entity special children,size:" + draggedEntity.getSpecialChildren().size());
        Logger.instance.log("nextEntity children,size:" + nextEntity.getChildren().size());
        Logger.instance.log("nextEntity special children,size:" + nextEntity.getSpecialChildren().size());
    }

    /**
     * Starts one long smooth scroll toward the end (scrollDown) or the start. Duration is the
     * count of rows beyond the visible edge, at least 10, divided by 10 and times 2000 ms. 35 rows
     * past the last visible gives 7000 ms, while 4 rows is raised to 10 and gives 2000 ms.
     */
    private void autoScroll(final boolean scrollDown) {
        Logger.instance.log("try to scroll, isscrollup:" + scrollDown);
        if (!autoScrolling) {
            // scrollToDragged clears the flag, so the flag is set only after that call.
            scrollToDragged();
            autoScrolling = true;
            int scrollThreshold = 10;
            int maxVisible = scrollDown ? listView.getUnderlyingEntities().size() - listView.getLastVisiblePosition() : listView.getFirstVisiblePosition();
            if (maxVisible < scrollThreshold)
                maxVisible = scrollThreshold;
            // the scroll duration grows with the number of items left to scroll past
            double r = (double) maxVisible / (double) scrollThreshold;
            // The targets lie far past either end, so the scroll keeps going until the drag
            // changes it.
            listView.smoothScrollToPositionFromTop(scrollDown ? Integer.MAX_VALUE : Integer.MIN_VALUE + 1, 0, (int) (r * 2000.0));
        }
    }

    /**
     * Turns on single-line item rendering and refreshes. Returns the current entity's index in the
     * underlying list as the drag start position, or -1 if it is not there.
     */
    @Override
    public int onDragStart(MyListView listView) {
        Logger.instance.log("onFirstTouch");
        EntityItemBinder.singleLine = true;
        EntityManager.getInstance().notifyUpdate(EntityManager.getInstance().getCurrentEntity());
        return listView.getUnderlyingEntities().indexOf(EntityManager.getInstance().getCurrentEntity());
    }

    @Override
    public void onDragMove(float yMove, int pos, boolean rankDown, MyListView listView, float x, float y) {
        // A zero yMove skips everything, including the lastY update.
        if (yMove != 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ghost.getLayoutParams();
            // The ghost follows the finger: the dragged row's offset in the list plus yMove.
            lp.topMargin = (int) (ViewUtils.getInstance().getOffsetFromRoot(listView.getChildAt(pos - listView.getFirstVisiblePosition()),listView)[1] + yMove);
            ghost.setLayoutParams(lp);
            // The neighbour in the direction of travel: pos - 1 when moving earlier, pos + 1 when
            // moving later.
            int nextReferPos = rankDown ? pos -1 : pos+1;
            // nextGhost moves only while that neighbour is the row last exchanged with, shifting
            // against the drag by yMove.
            if (nextReferPos == nextReferPosition) {
                int targetShadowPos = (int) (ViewUtils.getInstance().getOffsetFromRoot(listView.getChildAt(nextReferPos - listView.getFirstVisiblePosition()),listView)[1]- yMove);
                int top = ViewUtils.getInstance().getOffsetFromRoot(listView.getChildAt(pos - listView.getFirstVisiblePosition()),listView)[1];
                int bottom = listView.getChildAt(pos - listView.getFirstVisiblePosition()).getHeight() + top;
                // The next ghost is clamped to the dragged row's span. Moving earlier with the row
                // at top 300 and height 100 (bottom 400), a neighbour at 200 with yMove -60 lands
                // at 260 and stays. With yMove -250 it would reach 450, its bottom 550 passes 400,
                // and it is pulled back to 300.
                if (!rankDown) {
                    if (targetShadowPos < top)
                        targetShadowPos = top;
                }else {
                    if (targetShadowPos + listView.getChildAt(nextReferPos - listView.getFirstVisiblePosition()).getHeight() > bottom)
                        targetShadowPos = bottom - listView.getChildAt(nextReferPos - listView.getFirstVisiblePosition()).getHeight();
                }
                RelativeLayout.LayoutParams nextLp = (RelativeLayout.LayoutParams) nextGhost.getLayoutParams();
                nextLp.topMargin = targetShadowPos;
                nextGhost.setLayoutParams(nextLp);
            }
            // When the finger goes against the drag direction, any auto-scroll stops and the
            // dragged row is realigned.
            if (lastY > y && !rankDown || lastY < y && rankDown)
                scrollToDragged();
            lastY = y;
        }
    }

    @Override
    public void onDragItem(EntityAdapter.ViewHolder vh, Object item, int pos, MyListView listView, float x, float y) {
        Logger.instance.log("onDown");
        this.draggedEntity = (Entity) item;
        this.listView = listView;
        // An unfolded entity with children is folded, so its whole subtree moves as one row.
        if (draggedEntity.isUnfold() && !draggedEntity.getChildren().isEmpty()) {
            EntityManager.getInstance().setEntityUnfold(draggedEntity, false);
            unfoldedOnDown = true;
        }
        // Both ghost views are looked up in the content root holding the list, not in the row.
        ghost = (ImageView) ViewUtils.getInstance().findContentRoot(listView).findViewById(R.id.ghost);
        nextGhost = (ImageView) ViewUtils.getInstance().findContentRoot(listView).findViewById(R.id.nextGhost);
        showGhost(ghost, (EntityViewHolder) vh, draggedEntity, listView);
        lastY = y;
        // Recorded after folding and before any exchange, so it is the father from the start of
        // the drag.
        draggedFather = draggedEntity.getFather();
    }

    @Override
    public void onExchange(EntityAdapter.ViewHolder vh, Object item, int pos, boolean rankDown, MyListView listView)  {
        Logger.instance.log("onExchange");
        Logger.instance.log("next entity:" + item);
        // The earlier neighbour is shown again before a new one is hidden.
        if (nextEntity!=null) {
            Logger.instance.log("recovery last nextEntity:" + nextEntity);
            EntityManager.getInstance().setEntityHidden(nextEntity,false,false);
            listView.trickUpdate(nextEntity);
        }
        nextEntity = (Entity) item;
        // On the first exchange the direction is recorded, so that exchange never counts as a
        // reversal.
        if (nextReferPosition == -1)
            lastDirectionUp = rankDown;
        nextReferPosition = pos;
        if (lastDirectionUp != rankDown) {
            scrollToDragged();
            lastDirectionUp = rankDown;
        }
        showGhost(nextGhost, (EntityViewHolder) vh, nextEntity, listView);
        // The level is read before the swap, so the ghost is drawn again only when the move
        // changed the dragged entity's level.
        int currentTargetLevel = draggedEntity.getLevel();
        exchangeEntityPosition(rankDown);
        if (currentTargetLevel != draggedEntity.getLevel()) {
            fillGhostImage(ghost, draggedEntity, true, listView);
        }
        // Rebuilds the list rows from the changed tree, since exchangeEntityPosition sent no
        // notification.
        listView.applyPopulator();
        Logger.instance.log("nextReferPosition:" + pos);
        // Auto-scroll starts within 2 rows of the visible edge in the direction of travel. With
        // first visible 10, moving earlier to pos 12 gives 12 <= 12 and scrolls toward the start.
        if (rankDown && pos <= listView.getFirstVisiblePosition() + 2)
            autoScroll(false);
        else if (!rankDown && pos >= listView.getLastVisiblePosition() - 2)
            autoScroll(true);
    }

    @Override
    public void onDragEnd(MyListView listView) {
        // Ends the drag in order: ghosts hidden, special children dropped, both entities unhidden,
        // then finish updates switched back on before finish state is recomputed.
        ghost.setVisibility(View.GONE);
        nextGhost.setVisibility(View.GONE);
        scrollToDragged();
        nextReferPosition = -1;
        EntityItemBinder.singleLine = false;
        EntityManager.getInstance().setSpecialChildren(draggedEntity,null);

        EntityManager.getInstance().setEntityHidden(draggedEntity,false,false);
        EntityManager.getInstance().setEntityHidden(nextEntity,false,false);
        EntityManager.getInstance().setIgnoreUpdateFinish(false);
        EntityManager.getInstance().updateEntityFinish(draggedEntity);
        // The father from the start of the drag is recomputed too, because the entity may have
        // left it.
        EntityManager.getInstance().updateEntityFinish(draggedFather);
        draggedFather = null;
        // One notification covers every change made during the drag.
        EntityManager.getInstance().notifyUpdate(EntityManager.getInstance().getCurrentEntity());
        nextEntity = null;
        // Unfolding comes after the notification and only when onDragItem folded the entity.
        if (unfoldedOnDown) {
            EntityManager.getInstance().setEntityUnfold(draggedEntity, true);
            unfoldedOnDown = false;
        }
        listView.setTouchHandler(0);
    }
}
