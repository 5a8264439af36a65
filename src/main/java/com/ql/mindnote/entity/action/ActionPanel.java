/*
 * Runs the app-wide action panel: a RecyclerView menu of actions read once from an XML asset into
 * an ActionConfig and shown one level at a time. init builds the config and the views, attach
 * moves the panel view into an activity's container, and show recomputes which actions apply to
 * the current entity before it lists the top level. Taps arrive through ActionTouchListener and
 * ActionGestureListener, which either descend into an item's children with showItems or run it
 * with executeAction. executeAction maps the item id to a string resource id, navigates or edits
 * the EntityManager tree, and then hides the panel. The shown items, the current item and the
 * hidden flag are state shared with those listeners.
 */
package com.ql.mindnote.entity.action;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ql.mindnote.EntityListActivity;
import com.ql.mindnote.R;
import com.ql.mindnote.RootListActivity;
import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.action.ActionConfig.Item;
import com.ql.mindnote.entity.dialog.ColorDialog;
import com.ql.tool.ResourceIdResolver;
import com.ql.tool.StringUtils;
import com.ql.tool.XmlMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * The lint suppression covers init, which inflates the panel layout with a null root.
 */
@SuppressLint("InflateParams")
public class ActionPanel
{
    
    /**
     * Private, so the single eagerly created instance below, reached through getInstance, is the
     * only panel.
     */
    private ActionPanel()
    {
    }
    
    private static ActionPanel instance = new ActionPanel();
    
    /**
     * Parsed from the action XML asset by init; refreshVisibility sets action visibility through
     * it, and show lists its top items.
     */
    ActionConfig config;
    
    /**
     * Package-private, like panelView and items; ActionGestureListener reads it to map a tap to a
     * row.
     */
    RecyclerView actionList;
    
    View panelView;
    
    /**
     * The items of the level now shown, already filtered to visible ones; an empty list means
     * nothing is listed, and isShown then returns false.
     */
    List<Item> items = new ArrayList<Item>();
    
    /**
     * Set by hide and cleared by show; isShown needs it false as well as a non-empty list.
     */
    private boolean hidden;
    
    private View backButton;
    
    private TextView titleView;
    
    /**
     * The item last tapped; showRelated reads its father to title the level it goes back to.
     */
    private Item currentItem;
    
    private View closeButton;
    
    /**
     * Set by attach; the addLine and focus actions call into it, so attach must come before those
     * actions run.
     */
    private EntityListActivity activity;
    
    /**
     * Replaces the shown level with the visible entries of newItems. An empty list clears the
     * panel, skipping the enter animation and leaving the back button as it was.
     */
    void showItems(List<Item> newItems)
    {
        System.out.println("set action");
        
        if (newItems != null)
        {
            // Filters a copy, so the list passed in, which may be the config's own item or child
            // list, is not changed by the removal.
            newItems = new ArrayList<Item>(newItems);
            List<Item> toRemove = new ArrayList<Item>();
            
            for (Item item : newItems)
            {
                if (!item.isVisible())
                {
                    toRemove.add(item);
                }
            }
            
            newItems.removeAll(toRemove);
        }
        
        items = newItems;
        // Rebinds every row, since the whole level is replaced at once.
        actionList.getAdapter().notifyDataSetChanged();
        
        if (!items.isEmpty())
        {
            System.out.println("play list anim");
            // An animation still set on the list is taken as one in progress, so a second call
            // during it does not restart it; ClearAnimationListener receives this animation's
            // callbacks.
            if (actionList.getAnimation() == null)
            {
                Animation animation =
                    AnimationUtils.loadAnimation(AppContext.getInstance().getContext(),
                        R.anim.action_list_in);
                animation.setAnimationListener(new ClearAnimationListener(this));
                actionList.startAnimation(animation);
            }
        }
        
        if (!items.isEmpty())
        {
            // Only the first item is checked: a level whose first item is a top action counts as
            // the top level, where there is nothing to go back to.
            if (config.isTopAction(items.get(0)))
            {
                backButton.setVisibility(View.GONE);
            }
            else
            {
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public static ActionPanel getInstance()
    {
        return instance;
    }
    
    /**
     * Runs one leaf action on EntityManager's current entity or current root. The item id is
     * turned into the resource id of "string." plus the id and matched against the string ids; an
     * id with no case falls to default and only hides the panel. A null item does nothing at all,
     * not even hide.
     */
    final void executeAction(Item item)
    {
        Entity target = null;
        
        if (item != null)
        {
            switch (ResourceIdResolver.instance.getResourceId("string." + item.getId()))
            {
                case R.string.delete:
                    // The message is deleteEntityContent1 followed by the split tag label when the
                    // current entity is a split tag, or else by its content plus
                    // deleteEntityContent2 when it has children; a plain leaf entry gets content1
                    // followed by its content only.
                    MaterialDialog materialDialog =
                        new MaterialDialog(
                            AppContext.getInstance().getActivity())
                        .setTitle(R.string.deleteTitle)
                        .setMessage(
                            AppContext
                                .getInstance()
                                .getContext()
                                .getResources()
                                .getString(R.string.deleteEntityContent1)
                                + (!EntityManager.getInstance().getCurrentEntity().isSplitTag() ? (EntityManager
                                    .getInstance()
                                    .getCurrentEntity()
                                    .getContent() + (EntityManager.getInstance()
                                    .hasChildren(EntityManager.getInstance().getCurrentEntity()) ? AppContext
                                    .getInstance().getContext().getResources()
                                    .getString(R.string.deleteEntityContent2)
                                    : "")) : AppContext.getInstance().getContext().getResources()
                                    .getString(R.string.splitTag)));
                    // Nothing is deleted here; the positive button hands the dialog to
                    // DeleteConfirmListener and the negative one to DismissDialogListener.
                    materialDialog
                        .setPositiveButton(R.string.ok, new DeleteConfirmListener(this, materialDialog)).setNegativeButton(
                            R.string.cancel, new DismissDialogListener(this, materialDialog));
                    materialDialog.setWindowAnimations(R.style.dialogInOutStyle);
                    // Showing the dialog does not block, so the hide at the end of this method
                    // runs while the dialog is still open.
                    materialDialog.show();
                    break;
                
                case R.string.goToFileTop:
                    // The first child of the current root is the first top entry;
                    // refreshVisibility hides this action when that is already the current entity.
                    EntityManager.getInstance().selectEntity(
                        EntityManager.getInstance().getCurrentRoot().getChild(0));
                    break;
                
                case R.string.goToFileBottom:
                    // The last object in the populator's entity list is taken as the bottom of the
                    // file and cast to Entity.
                    List<Object> all =
                        com.ql.tool.app.AppContext.getInstance().getEntitiesPopulator().getEntities();
                    EntityManager.getInstance().selectEntity((Entity) all.get(all.size() - 1));
                    break;
                
                case R.string.goToRootList:
                    // The file is closed before the root list activity starts.
                    EntityManager.getInstance().closeFile();
                    AppContext.getInstance().getContext()
                        .startActivity(
                            new Intent(AppContext.getInstance().getContext(), RootListActivity.class));
                    break;
                
                case R.string.goToTopItself:
                    Entity itselfTop = EntityManager.getInstance().getCurrentEntity();
                    EntityManager.getInstance().selectEntity(EntityManager.getInstance().findRootOf(itselfTop));
                    break;
                
                case R.string.goToPreviousTop:
                    // Adding the child count before the modulo keeps the sum non-negative and
                    // makes it wrap: with 5 top entries and the current top at 0, (0 + 5 - 1) % 5
                    // = 4, the last top.
                    int index =
                        (EntityManager
                            .getInstance()
                            .findRootOf(EntityManager.getInstance().getCurrentEntity())
                            .indexInFather()
                            + EntityManager.getInstance().getCurrentRoot().getChildren().size() - 1)
                            % EntityManager.getInstance().getCurrentRoot().getChildren().size();
                    EntityManager.getInstance().selectEntity(EntityManager.getInstance().getCurrentRoot().getChild(index));
                    break;
                
                case R.string.goToNextTop:
                    // The same wrap in the other direction: with 5 top entries and the current top
                    // at 4, (4 + 5 + 1) % 5 = 0, the first top.
                    int index2 =
                        (EntityManager
                            .getInstance()
                            .findRootOf(EntityManager.getInstance().getCurrentEntity())
                            .indexInFather()
                            + EntityManager.getInstance().getCurrentRoot().getChildren().size() + 1)
                            % EntityManager.getInstance().getCurrentRoot().getChildren().size();
                    EntityManager.getInstance().selectEntity(EntityManager.getInstance().getCurrentRoot().getChild(index2));
                    break;
                
                case R.string.goToFather:
                    EntityManager.getInstance().selectEntity(EntityManager.getInstance().getCurrentEntity().getFather());
                    break;
                
                case R.string.goToFirstBrother:
                    Entity father = EntityManager.getInstance().getCurrentEntity().getFather();
                    EntityManager.getInstance().selectEntity(father.getChild(0));
                    break;
                
                case R.string.goToLastBrother:
                    Entity father2 = EntityManager.getInstance().getCurrentEntity().getFather();
                    EntityManager.getInstance().selectEntity(father2.getChild(father2.getChildren().size() - 1));
                    break;
                
                case R.string.goToLastChild:
                    Entity entity = EntityManager.getInstance().getCurrentEntity();
                    // A folded entity is unfolded first, so the child about to be selected does
                    // not sit inside a folded entity.
                    if (!entity.isUnfold())
                    {
                        EntityManager.getInstance().setEntityUnfold(entity,
                            true);
                    }
                    EntityManager.getInstance().selectEntity(entity.getChild(entity.getChildren().size() - 1));
                    break;
                
                case R.string.goToLineGroupFirstLineGroup:
                {
                    // Selects the first entry of the split group that getSplitGroup returns for
                    // the first top entry.
                    EntityManager.getInstance().selectEntity(
                        EntityManager.getInstance()
                            .getSplitGroup(EntityManager.getInstance().getCurrentRoot().getChild(0)).get(0));
                    break;
                }
                
                case R.string.goToLineGroupFirstEntry:
                {
                    EntityManager.getInstance().selectEntity(
                        EntityManager.getInstance()
                            .getSplitGroup(EntityManager.getInstance().getCurrentEntity()).get(0));
                    break;
                }
                
                case R.string.goToLineGroupLastEntry:
                {
                    List<Entity> lineGroupLastEntries =
                        EntityManager.getInstance().getSplitGroup(
                            EntityManager.getInstance().getCurrentEntity());
                    EntityManager.getInstance().selectEntity(
                        lineGroupLastEntries.get(lineGroupLastEntries.size() - 1));
                    break;
                }
                
                case R.string.goToPreviousLineGroup:
                {
                    // Selects the first entry of the split group of the tag that findPrevSplitTag
                    // returns for the current entity; refreshVisibility hides this action when
                    // that call returns null.
                    EntityManager
                        .getInstance()
                        .selectEntity(EntityManager.getInstance()
                            .getSplitGroup(
                            EntityManager.getInstance().findPrevSplitTag(
                                EntityManager.getInstance().getCurrentEntity())).get(
                            0));
                    break;
                }
                
                case R.string.goToNextLineGroup:
                {
                    // Selects the sibling two places after the last entry of the current split
                    // group: if that entry is at index 3, child 5 of the father is chosen.
                    List<Entity> currentLG =
                        EntityManager.getInstance().getSplitGroup(
                            EntityManager.getInstance().getCurrentEntity());
                    EntityManager
                        .getInstance()
                        .selectEntity(EntityManager
                            .getInstance()
                            .getCurrentEntity()
                            .getFather()
                            .getChild(
                                currentLG.get(currentLG.size() - 1).indexInFather() + 1 + 1));
                    break;
                }
                
                case R.string.moveToFatherFirstChild:
                    Entity itself = EntityManager.getInstance().getCurrentEntity();
                    // insertChildren gets the father, a one-entry list holding the entity itself,
                    // and index 0, so the entity moves to its own father's first place.
                    EntityManager.getInstance().insertChildren(
                        itself.getFather(),
                        new ArrayList<Entity>(Arrays.asList(itself)), 0, true);
                    break;
                
                case R.string.moveToFatherLastChild:
                    Entity itself2 = EntityManager.getInstance().getCurrentEntity();
                    // The index is the father's child count minus one, counted while the entity is
                    // still a child: with 4 children it is 3.
                    EntityManager.getInstance().insertChildren(
                        itself2.getFather(),
                        new ArrayList<Entity>(Arrays.asList(itself2)),
                        itself2.getFather().getChildren().size() - 1, true);
                    break;
                
                case R.string.moveToFirstLineGroup:
                    // Runs only when the current entity is not already in the first top entry's
                    // split group. It is then inserted at the place of the group sibling that
                    // getNextGroupSibling returns for that first top entry.
                    if (!EntityManager
                        .getInstance()
                        .getSplitGroup(EntityManager.getInstance().getCurrentRoot().getChild(0))
                        .contains(EntityManager.getInstance().getCurrentEntity()))
                    {
                        Entity first =
                            EntityManager.getInstance().getNextGroupSibling(
                                EntityManager.getInstance().getCurrentRoot().getChild(0));
                        EntityManager.getInstance().insertChildren(
                            first.getFather(),
                            new ArrayList<Entity>(Arrays.asList(EntityManager.getInstance().getCurrentEntity())),
                            first.indexInFather(), true);
                    }
                    break;
                
                case R.string.moveToUpLineGroup:
                    // Walks back from the previous sibling to index 0 and keeps the nearest split
                    // tag; refreshVisibility marks this action not visible when the same walk
                    // finds none.
                    for (int i = EntityManager.getInstance().getCurrentEntity().indexInFather() - 1; i >= 0; i--)
                    {
                        Entity brother =
                            EntityManager.getInstance().getCurrentEntity().getFather()
                                .getChild(i);
                        if (brother.isSplitTag())
                        {
                            target = brother;
                            break;
                        }
                    }
                    
                    // The entity is inserted at the split tag's index in its father.
                    EntityManager.getInstance().insertChildren(
                        target.getFather(),
                        new ArrayList<Entity>(Arrays.asList(EntityManager.getInstance().getCurrentEntity())),
                        target.indexInFather(), true);
                    break;
                
                case R.string.moveToLineGroupFirstChild:
                    Entity entity2 = EntityManager.getInstance().getCurrentEntity();
                    List<Entity> lineEntries =
                        EntityManager.getInstance().getSplitGroup(entity2);
                    
                    // Both line-group moves take the father of the group's last entry as the new
                    // father.
                    Entity father3 = lineEntries.get(lineEntries.size() - 1).getFather();
                    
                    // Uses the index of the group's first entry, so the entity goes where that
                    // entry stands.
                    EntityManager.getInstance().insertChildren(
                        father3,
                        new ArrayList<Entity>(Arrays.asList(entity2)),
                        father3.indexOfChild(lineEntries.get(0)), true);
                    break;
                
                case R.string.moveToLineGroupLastChild:
                    Entity entity3 = EntityManager.getInstance().getCurrentEntity();
                    List<Entity> lineEntries2 =
                        EntityManager.getInstance().getSplitGroup(entity3);
                    Entity father4 = lineEntries2.get(lineEntries2.size() - 1).getFather();
                    
                    // Uses the index of the group's last entry within that father.
                    EntityManager.getInstance().insertChildren(
                        father4,
                        new ArrayList<Entity>(Arrays.asList(entity3)),
                        father4.indexOfChild(lineEntries2.get(lineEntries2.size() - 1)), true);
                    break;
                
                case R.string.moveToHeadEntry:
                    // Index 0 of the current root is the place of the first top entry.
                    EntityManager.getInstance().insertChildren(
                        EntityManager.getInstance().getCurrentRoot(),
                        new ArrayList<Entity>(Arrays.asList(EntityManager.getInstance().getCurrentEntity())),
                        0, true);
                    break;
                
                case R.string.moveToTailEntry:
                    // appendChild counts the place a top entry leaves first.
                    EntityManager.getInstance().appendChild(
                        EntityManager.getInstance().getCurrentEntity(),
                        EntityManager.getInstance().getCurrentRoot());
                    break;
                
                case R.string.moveOutFather:
                    Entity itself3 = EntityManager.getInstance().getCurrentEntity();
                    // The previous sibling is looked up before the move, while the entity is still
                    // under its old father, and is selected once the move is done.
                    Entity previous =
                        EntityManager.getInstance().findSibling(itself3.getFather(),
                            itself3, false, false, false);
                    
                    // The entity is inserted into the grandfather one place after the father: a
                    // father at index 2 puts it at index 3.
                    EntityManager.getInstance().insertChildren(
                        EntityManager.getInstance().getCurrentEntity().getFather().getFather(),
                        new ArrayList<Entity>(Arrays.asList(itself3)),
                        EntityManager.getInstance().getCurrentEntity().getFather().indexInFather() + 1,
                        true);
                    EntityManager.getInstance().selectEntity(previous);
                    break;
                
                case R.string.moveOutLineGroup:
                    Entity itself4 = EntityManager.getInstance().getCurrentEntity();
                    Entity previous2 =
                        EntityManager.getInstance().findSibling(itself4.getFather(),
                            itself4, false, false, false);
                    
                    // With a next split tag, the entity is inserted at that tag's index; without
                    // one, it is appended to the current root.
                    Entity nextLineSplitTag =
                        EntityManager.getInstance().getNextGroupSibling(
                            EntityManager.getInstance().getCurrentEntity());
                    if (nextLineSplitTag != null)
                    {
                        EntityManager.getInstance().insertChildren(
                            nextLineSplitTag.getFather(),
                            new ArrayList<Entity>(Arrays.asList(itself4)),
                            nextLineSplitTag.indexInFather(), true);
                    }
                    else
                    {
                        EntityManager.getInstance().appendChild(
                            itself4, EntityManager.getInstance().getCurrentRoot());
                    }
                    
                    EntityManager.getInstance().selectEntity(previous2);
                    break;
                
                case R.string.cut:
                    // Only marks the entity; nothing moves until paste.
                    EntityManager.getInstance().setMovingEntity(
                        EntityManager.getInstance().getCurrentEntity());
                    break;
                
                case R.string.paste:
                    // Moves the marked entity after the current one; refreshVisibility hides paste
                    // when nothing is marked, when the marked entity is the current one, or when
                    // isDescendantOf(current, marked) holds.
                    EntityManager.getInstance().moveMovingEntityAfter(
                        EntityManager.getInstance().getCurrentEntity());
                    break;
                
                case R.string.releaseChild:
                    // The children are copied into a new list and inserted into the current
                    // entity's father right after it: with the entity at index 1, they start at
                    // index 2.
                    EntityManager.getInstance().insertChildren(
                        EntityManager.getInstance().getCurrentEntity().getFather(),
                        new ArrayList<Entity>(EntityManager.getInstance().getCurrentEntity()
                            .getChildren()), EntityManager.getInstance().getCurrentEntity().indexInFather() + 1,
                        true);
                    break;
                
                case R.string.foldFather:
                    EntityManager.getInstance().setEntityUnfold(
                        EntityManager.getInstance().getCurrentEntity().getFather(), false);
                    break;
                
                case R.string.foldTop:
                    // The top ancestor is folded first and then selected.
                    Entity foldTop = EntityManager.getInstance().findRootOf(EntityManager.getInstance().getCurrentEntity());
                    EntityManager.getInstance().setEntityUnfold(foldTop,
                        false);
                    EntityManager.getInstance().selectEntity(foldTop);
                    break;
                
                case R.string.foldChild:
                    // Only direct children are folded; deeper entries keep their own state.
                    for (Entity child : EntityManager.getInstance().getCurrentEntity().getChildren())
                    {
                        EntityManager.getInstance().setEntityUnfold(child,
                            false);
                    }
                    break;
                
                case R.string.unfoldDescendant:
                    EntityManager.getInstance().unfoldEntity(
                        EntityManager.getInstance().getCurrentEntity(), true, true);
                    break;
                
                case R.string.addLine:
                    
                    activity.addLine();
                    break;
                
                case R.string.beTop:
                    Entity toFocus = EntityManager.getInstance().getCurrentEntity();
                    // Entities that isInCurrentRoot already accepts are left alone. Others are
                    // moved into the root one place after their top ancestor: a top at index 2
                    // gives index 3.
                    if (!EntityManager.getInstance().isInCurrentRoot(toFocus))
                    {
                        Entity toFocusTop = EntityManager.getInstance().findRootOf(toFocus);
                        EntityManager.getInstance().insertChildren(
                            EntityManager.getInstance().getCurrentRoot(),
                            new ArrayList<Entity>(Arrays.asList(toFocus)),
                            toFocusTop.indexInFather() + 1, true);
                    }
                    break;
                
                case R.string.focusEntrySelf:
                    activity.focusEntry(EntityManager.getInstance().getCurrentEntity());
                    break;
                
                case R.string.focusEntryFather:
                    activity.focusEntry(EntityManager
                        .getInstance()
                        .getCurrentEntity()
                        .getFather());
                    break;
                
                case R.string.focusEntryTop:
                    activity.focusEntry(EntityManager
                        .getInstance()
                        .findRootOf(EntityManager
                            .getInstance()
                            .getCurrentEntity()));
                    break;
                
                case R.string.focusLineLineGroup:
                    activity.focusLine(EntityManager
                        .getInstance()
                        .getCurrentEntity());
                    break;
                
                case R.string.focusLineCurrentTopLineGroup:
                    activity.focusLine(EntityManager
                        .getInstance()
                        .findRootOf(EntityManager
                            .getInstance()
                            .getCurrentEntity()));
                    break;
                
                case R.string.focusLineFirstLineGroup:
                    // Stays null when no top entry is a split tag; refreshVisibility hides this
                    // action in that case.
                    Entity firstLineGroup = null;
                    for (Entity child : EntityManager.getInstance().getCurrentRoot().getChildren())
                    {
                        if (child.isSplitTag())
                        {
                            firstLineGroup = child;
                            break;
                        }
                    }
                    activity.focusLine(firstLineGroup);
                    break;
                
                case R.string.highlight:
                    ColorDialog.getInstance().show(EntityManager.getInstance().getCurrentEntity(),
                        new HighlightColorListener(this), null);
                    break;
                
                default:
                    break;
            }
            
            // Every non-null item ends here, including delete and highlight, whose dialogs stay
            // open on their own.
            hide();
        }
    }
    
    // Collects the ids of the actions that do not apply to the current entity and hides them
    private void refreshVisibility()
    {
        // All items are made visible first, so a hide from an earlier call does not carry over to
        // an entity where the action applies again.
        config.visibleAll(true);
        List<Integer> hiddenIds = new ArrayList<Integer>();
        
        Entity currentEntity = EntityManager.getInstance().getCurrentEntity();
        
        // When isInCurrentRoot is true, the entity loses every father-based action:
        // focusEntryFather here, and further down goToFather, goToTop, both father moves,
        // moveOutFather, foldFather and foldTop.
        if (EntityManager.getInstance().isInCurrentRoot(currentEntity))
        {
            hiddenIds.add(R.string.focusEntryFather);
        }
        
        // A null split group and an empty one are treated alike in every check below.
        List<Entity> lg = EntityManager.getInstance().getSplitGroup(currentEntity);
        if (lg == null || lg.isEmpty())
        {
            hiddenIds.add(R.string.focusLineLineGroup);
        }
        
        lg =
            EntityManager.getInstance().getSplitGroup(
                EntityManager.getInstance().findRootOf(currentEntity));
        if (lg == null || lg.isEmpty())
        {
            hiddenIds.add(R.string.focusLineCurrentTopLineGroup);
        }
        
        boolean hasSplitTag = false;
        for (Entity top : EntityManager.getInstance().getCurrentRoot().getChildren())
        {
            if (top.isSplitTag())
            {
                hasSplitTag = true;
                break;
            }
        }
        
        if (!hasSplitTag)
        {
            hiddenIds.add(R.string.focusLineFirstLineGroup);
        }
        
        Entity pasteEntity = EntityManager.getInstance().getMovingEntity();
        if ((pasteEntity == null)
            || (pasteEntity == EntityManager.getInstance().getCurrentEntity())
            || EntityManager.getInstance().isDescendantOf(EntityManager.getInstance().getCurrentEntity(),
                EntityManager.getInstance().getMovingEntity()))
        {
            hiddenIds.add(R.string.paste);
        }
        
        if (EntityManager.getInstance().isInCurrentRoot(currentEntity))
        {
            hiddenIds.add(R.string.goToFather);
            hiddenIds.add(R.string.goToTop);
        }
        
        if (currentEntity.getChildren().isEmpty())
        {
            hiddenIds.add(R.string.goToLastChild);
        }
        
        // The first top entry cannot go further up to the file top.
        if (currentEntity == EntityManager.getInstance().getCurrentRoot().getChild(0))
        {
            hiddenIds.add(R.string.goToFileTop);
        }
        
        List<Object> allEntities =
            com.ql.tool.app.AppContext.getInstance().getEntitiesPopulator().getEntities();
        // indexOf gives -1 for an absent entity, which matches size - 1 only when the list is
        // empty, so an empty list also hides goToFileBottom.
        if (allEntities.indexOf(currentEntity) == allEntities.size() - 1)
        {
            hiddenIds.add(R.string.goToFileBottom);
        }
        
        // First and last brother are hidden at the matching end of the father's children and for
        // entities in the current root.
        if ((currentEntity.indexInFather() == 0)
            || EntityManager.getInstance().isInCurrentRoot(currentEntity))
        {
            hiddenIds.add(R.string.goToFirstBrother);
        }
        
        if ((currentEntity.indexInFather() == currentEntity.getFather().getChildren()
            .size() - 1)
            || EntityManager.getInstance().isInCurrentRoot(currentEntity))
        {
            hiddenIds.add(R.string.goToLastBrother);
        }
        
        if (EntityManager.getInstance().findPrevSplitTag(currentEntity) == null)
        {
            hiddenIds.add(R.string.goToPreviousLineGroup);
        }
        
        List<Entity> lgCurrent = EntityManager.getInstance().getSplitGroup(currentEntity);
        if (lgCurrent == null || lgCurrent.isEmpty())
        {
            hiddenIds.add(R.string.goToNextLineGroup);
        }
        
        if (lgCurrent == null || lgCurrent.isEmpty())
        {
            hiddenIds.add(R.string.goToLineGroupFirstEntry);
            hiddenIds.add(R.string.goToLineGroupLastEntry);
        }
        
        lg =
            EntityManager.getInstance().getSplitGroup(
                EntityManager.getInstance().getCurrentRoot().getChild(0));
        if (lg == null || lg.isEmpty())
        {
            hiddenIds.add(R.string.goToLineGroupFirstLineGroup);
        }
        
        // moveToFirstLineGroup needs a group sibling after the first top entry and a current
        // entity that is not a split tag.
        if ((EntityManager.getInstance().getNextGroupSibling(
            EntityManager.getInstance().getCurrentRoot().getChild(0)) == null) || currentEntity.isSplitTag())
        {
            hiddenIds.add(R.string.moveToFirstLineGroup);
        }
        
        Entity preSibling = null;
        // This is the same backward search for the nearest earlier split tag that
        // moveToUpLineGroup performs in executeAction.
        for (int i = currentEntity.indexInFather() - 1; i >= 0; i--)
        {
            Entity sibling = currentEntity.getFather().getChild(i);
            if (sibling.isSplitTag())
            {
                preSibling = sibling;
                break;
            }
        }
        if ((preSibling == null) || currentEntity.isSplitTag())
        {
            hiddenIds.add(R.string.moveToUpLineGroup);
        }
        
        if (EntityManager.getInstance().isInCurrentRoot(currentEntity))
        {
            hiddenIds.add(R.string.moveToFatherFirstChild);
            hiddenIds.add(R.string.moveToFatherLastChild);
        }
        
        // A split tag never gets the in-group moves; any other entity gets them only when it has a
        // non-empty split group.
        if (currentEntity.isSplitTag())
        {
            hiddenIds.add(R.string.moveToLineGroupFirstChild);
            hiddenIds.add(R.string.moveToLineGroupLastChild);
        }
        else
        {
            lg = EntityManager.getInstance().getSplitGroup(currentEntity);
            if (lg == null || lg.isEmpty())
            {
                hiddenIds.add(R.string.moveToLineGroupFirstChild);
                hiddenIds.add(R.string.moveToLineGroupLastChild);
            }
        }
        
        if (EntityManager.getInstance().isInCurrentRoot(currentEntity))
        {
            hiddenIds.add(R.string.moveOutFather);
        }
        
        if (currentEntity.isSplitTag())
        {
            hiddenIds.add(R.string.moveOutLineGroup);
        }
        else
        {
            // preSibling now holds the next split tag and is read again in the check below. For a
            // split tag it keeps the result of the backward search above.
            preSibling = EntityManager.getInstance().getNextGroupSibling(currentEntity);
            // With no next split tag, moveOutLineGroup stays visible only for an entity in a root
            // that hasLineGroup and for which isInCurrentRoot is true; the empty branch is that
            // case.
            if (preSibling == null)
            {
                if (EntityManager.getInstance().hasLineGroup(EntityManager.getInstance().getCurrentRoot())
                    && EntityManager.getInstance().isInCurrentRoot(currentEntity))
                {
                    
                }
                else
                {
                    hiddenIds.add(R.string.moveOutLineGroup);
                }
            }
        }
        
        // When the root has no line group, moveOutLineGroup is hidden again if preSibling is null
        // or the entity is a split tag; a non-tag that has a next split tag still keeps it.
        if (EntityManager.getInstance().hasLineGroup(EntityManager.getInstance().getCurrentRoot()))
        {
            
        }
        else
        {
            if ((preSibling == null) || currentEntity.isSplitTag())
            {
                hiddenIds.add(R.string.moveOutLineGroup);
            }
        }
        
        if (!EntityManager.getInstance().hasChildren(currentEntity))
        {
            hiddenIds.add(R.string.releaseChild);
        }
        
        if (EntityManager.getInstance().isInCurrentRoot(currentEntity))
        {
            hiddenIds.add(R.string.foldFather);
            hiddenIds.add(R.string.foldTop);
        }
        
        // foldChild needs an entity that has children and is unfolded.
        if (currentEntity.getChildren().isEmpty() || !currentEntity.isUnfold())
        {
            hiddenIds.add(R.string.foldChild);
        }
        
        if (!EntityManager.getInstance().hasChildren(currentEntity))
        {
            hiddenIds.add(R.string.unfoldDescendant);
        }
        
        // addLine is off for a split tag and for an entity whose next sibling is a split tag; a
        // last child that is not a tag always keeps it.
        if (currentEntity.isSplitTag())
        {
            hiddenIds.add(R.string.addLine);
        }
        else
        {
            if (currentEntity.indexInFather() != (currentEntity.getFather()
                .getChildren().size() - 1))
            {
                if (currentEntity.getFather()
                    .getChild(currentEntity.indexInFather() + 1).isSplitTag())
                {
                    hiddenIds.add(R.string.addLine);
                }
            }
        }
        
        if (currentEntity.isSplitTag())
        {
            hiddenIds.add(R.string.highlight);
        }
        
        // Hides every collected id only after all checks have run, then config.checkInVisible runs
        // on the result.
        for (int id : hiddenIds)
        {
            config.visible(false, id);
        }
        
        config.checkInVisible();
    }
    
    /**
     * Must run before attach, show or hide, which all use panelView; if the asset cannot be read,
     * the IOException is printed and the fields stay unset.
     */
    public void init()
    {
        
        try
        {
            // The asset action/action-config.xml is mapped onto ActionConfig, and init is called
            // on it before any item is read.
            config =
                (ActionConfig) XmlMapper.getInstance().parseStream(
                    AppContext.getInstance().getContext().getAssets().open("action/action-config.xml"),
                    ActionConfig.class, null);
            config.init();
            
            // Inflated with no parent; attach adds it to a container later.
            panelView =
                LayoutInflater.from(AppContext.getInstance().getContext()).inflate(
                    R.layout.action, null);
            actionList = (RecyclerView) panelView.findViewById(R.id.actionGroup);
            ActionAdapter adapter = new ActionAdapter(this);
            actionList.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(AppContext.getInstance().getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            actionList.setLayoutManager(llm);
            // Taps reach showItems and executeAction through this listener and its
            // GestureDetector.
            actionList.addOnItemTouchListener(new ActionTouchListener(this));
            
            backButton = panelView.findViewById(R.id.back);
            backButton.setOnClickListener(new BackClickListener(this));
            
            closeButton = panelView.findViewById(R.id.close);
            closeButton.setOnClickListener(new CloseClickListener(this));
            
            titleView = (TextView) panelView.findViewById(R.id.actionText);
            // setFlags replaces any existing paint flags with underline plus anti-aliasing.
            titleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Moves the single panel view into parent, hidden. hide runs first, while the view may still
     * sit in its old container.
     */
    public void attach(EntityListActivity activity,
        ViewGroup parent)
    {
        this.activity = activity;
        hide();
        
        if (parent != null)
        {
            panelView.setVisibility(View.GONE);
            // A view can have only one parent, so it is detached from the old one before addView,
            // which would otherwise throw.
            if (panelView.getParent() != null)
            {
                ((ViewGroup) panelView.getParent()).removeView(panelView);
            }
            
            // The panel takes full width and the height of its content.
            ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(panelView, params);
        }
    }
    
    public void setCurrentItem(Item currentItem)
    {
        this.currentItem = currentItem;
        // The title is the string resource named "string." plus the item id; it is empty for a
        // null item or a blank id.
        titleView.setText((currentItem != null)
            && !StringUtils.isBlank(currentItem.getId()) ? AppContext
            .getInstance()
            .getContext()
            .getResources()
            .getString(
                ResourceIdResolver.instance.getResourceId("string."
                    + currentItem.getId())) : "");
    }
    
    public void show()
    {
        System.out.println("show action");
        hidden = false;
        panelView.setVisibility(View.VISIBLE);
        // Visibility is recomputed for the current entity before showItems filters the top level;
        // swapping these two would list actions using the previous entity's flags.
        refreshVisibility();
        showItems(config.getItems());
        // The enter animation runs on the container, so attach must have given the panel a parent
        // first.
        System.out.println("play container anim");
        ((View) panelView.getParent())
            .startAnimation(AnimationUtils.loadAnimation(AppContext.getInstance().getContext(),
                R.anim.action_container_in));
        
        // The top level has no current item, so the title is cleared after the level is shown.
        currentItem = null;
        titleView.setText("");
    }
    
    public void hide()
    {
        // The flag is set at once, so isShown is false even while the out animation still plays.
        hidden = true;
        
        System.out.println("hide action");
        
        // A visible panel is hidden by animating its container out; HideAnimationListener receives
        // that animation's callbacks.
        if (panelView.getVisibility() == View.VISIBLE)
        {
            System.out.println("play hide anim");
            View container = (View) panelView.getParent();
            if (container != null)
            {
                // clearAnimation drops any container animation still running, so the check below
                // holds and the out animation starts.
                container.clearAnimation();
                if (container.getAnimation() == null)
                {
                    Animation animation =
                        AnimationUtils.loadAnimation(
                            AppContext.getInstance().getContext(), R.anim.action_container_out);
                    container.startAnimation(animation);
                    animation.setAnimationListener(new HideAnimationListener(this, container));
                }
            }
        }
        else
        {
            // An already hidden panel is set to GONE straight away and emptied without animation.
            panelView.setVisibility(View.GONE);
            showItems(new ArrayList<Item>());
        }
        // The title is cleared on every path.
        this.setCurrentItem(null);
    }
    
    public boolean isShown()
    {
        return !items.isEmpty() && (!hidden);
    }
    
    /**
     * Goes one level up from the shown level. getSeniorities for the first shown item gives the
     * level above; if it is empty the panel hides, and with nothing shown the call does nothing.
     */
    public void showRelated()
    {
        if (!items.isEmpty())
        {
            List<Item> seniorities = config.getSeniorities(items.get(0));
            if (!seniorities.isEmpty())
            {
                //show items
                this.setCurrentItem(currentItem.getFather());
                showItems(seniorities);
            }
            else
            {
                //hide panel
                hide();
            }
        }
    }
}
