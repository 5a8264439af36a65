/*
 * Builds a tree of action items from the configured top-level list and answers questions about it.
 * init wraps the items under a synthetic root, then walks the tree three times: to link each item
 * to its parent, to turn its image name into a drawable resource id, and to fill in a missing
 * group. Later calls all start from root and rely on those links. find matches items through the
 * string resource named after their id. visible, visibleAll and checkInVisible change visibility
 * flags, and getSeniorities returns the siblings of an item's parent.
 */
package com.ql.mindnote.entity.action;

import com.ql.tool.ResourceIdResolver;
import com.ql.tool.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Action tree. init must run after items is filled and before any other method, since root stays
 * null until then.
 */
public class ActionConfig
{
    // top-level action items
    private List<Item> items = new ArrayList<Item>();
    /**
     * Synthetic parent of the top-level items; it has no id of its own, so it is not something
     * find can match.
     */
    private Item root;
    
    public void init()
    {
        root = new Item();// root holding the top-level items
        // The elements of items are added to root, so the top-level items become root's children
        // while the items list itself stays unchanged.
        root.children.addAll(items);
        // setFather must run before setGroup, because setGroup reads father to find an item's
        // previous sibling.
        setFather(root);
        setImg(root);
        setGroup(root);
    }
    
    private void setFather(Item item)
    {
        if (item == null)
        {
            return;
        }
        for (Item tmp : item.children)
        {
            // The parent link is set before recursing, so every level is linked by the time its
            // own children are visited.
            tmp.father = item;
            setFather(tmp);
        }
    }
    
    private void setImg(Item item)
    {
        if (item == null)
        {
            return;
        }
        if (!StringUtils.isBlank(item.img))
        {
            // The resource name is "drawable." followed by img, so img "save" is looked up as
            // "drawable.save"; a blank img leaves imgRes at -1.
            item.imgRes = ResourceIdResolver.instance.getResourceId("drawable." + item.img);
        }
        for (Item tmp : item.children)
        {
            setImg(tmp);
        }
    }
    
    private void setGroup(Item item)
    {
        if (item == null)
        {
            return;
        }
        // A blank group is inherited from the previous sibling, which has already been processed
        // because siblings are visited in order. For siblings a (group "g"), b and c (both blank),
        // b and then c both get "g". A first child with a blank group takes its own id instead.
        if (StringUtils.isBlank(item.group))
        {
            if (item.father != null)
            {
                // Item does not override equals, so indexOf finds this exact object.
                int idx = item.father.children.indexOf(item);
                if (idx != 0)
                    item.group = item.father.children.get(idx - 1).group;
            }
            if (StringUtils.isBlank(item.group))
            {
                item.group = item.id;
            }
        }
        System.out.println("id:" + item.id + ",group:" + item.group);
        for (Item tmp : item.children)
        {
            setGroup(tmp);
        }
    }
    
    // finds the item whose id names the string resource with the given id
    private Item find(int id, Item item)
    {
        if (id == -1 || item == null)
            return null;
        if (StringUtils.isBlank(item.id))
        {
        }
        else
        {
            // An item matches when "string." plus its id resolves to the given id; for example, id
            // "copy" matches the resource id of "string.copy".
            if (ResourceIdResolver.instance.getResourceId("string." + item.id) == id)
            {
                return item;
            }
            
        }
        // The search is depth-first in child order, and the first match wins.
        Item res = null;
        for (Item tmp : item.children)
        {
            res = find(id, tmp);
            if (res != null)
            {
                break;
            }
        }
        return res;
    }
    
    public boolean isSameGroup(Item itema, Item itemb)
    {
        if (itema == null || itemb == null)
            return false;
        // Two items are in the same group when their group strings are equal, as assigned by
        // setGroup.
        return itema.group.equals(itemb.group);
    }
    
    public List<Item> getItems()
    {
        return items;
    };
    
    public boolean isTopAction(Item item)
    {
        if (item == null)
        {
            return false;
        }
        // Only the children of root, that is the entries of items after init, count as top
        // actions.
        if (item.father == root)
        {
            return true;
        }
        return false;
    }
    
    public void visible(boolean visible, int id)
    {
        Item item = find(id, root);
        if (item != null)
        {
            item.isVisible = visible;
        }
    }
    
    public void checkInVisible()
    {
        checkInVisible(root);
    };
    
    // hides an item whose children are all hidden
    private void checkInVisible(Item item)
    {
        if (item == null)
        {
            return;
        }
        // A leaf keeps whatever flag it already has.
        if (item.children.isEmpty())
        {
            return;
        }
        boolean allInvisible = true;
        for (Item tmp : item.children)
        {
            // Children are settled before they are read, so hiding cascades upward: if every
            // grandchild is hidden, its parent is hidden and so is the parent above it. This pass
            // never turns an item visible again.
            checkInVisible(tmp);
            allInvisible = allInvisible && !tmp.isVisible;
        }
        if (allInvisible)
        {
            item.isVisible = false;
        }
    }
    
    public List<Item> getSeniorities(Item item)
    {
        List<Item> res = new ArrayList<Item>();
        if (null != item)
        {
            Item parent = item.father;
            // For a top-level item the result is empty. For a child of a top-level item the result
            // is the top-level items, meaning root's children. Deeper items get their parent
            // together with the parent's siblings.
            if (null != parent && parent != root)
            {
                Item grandfather = parent.father;
                res.addAll(grandfather.getChildren());
            }
        }
        return res;
    }
    
    public void visibleAll(boolean visible)
    {
        visibleAll(root, visible);
    }
    
    private void visibleAll(Item item, boolean visible)
    {
        if (item == null)
        {
            return;
        }
        // Every item, root included, is set to the same flag.
        item.setVisible(visible);
        for (Item tmp : item.getChildren())
        {
            visibleAll(tmp, visible);
        }
    }
    
    public static class Item
    {
        private String id;
        private List<Item> children = new ArrayList<Item>();// Item list
        private boolean isVisible = true;
        private String img;
        /**
         * Stays -1 until setImg finds a non-blank img.
         */
        private int imgRes = -1;
        private String group;
        private Item father;
        
        public List<Item> getChildren()
        {
            return children;
        }
        
        public Item getFather()
        {
            return father;
        }
        
        public String getGroup()
        {
            return group;
        }
        
        public String getId()
        {
            return id;
        }
        
        public String getImg()
        {
            return img;
        }
        
        public int getImgRes()
        {
            return imgRes;
        }
        
        public boolean isVisible()
        {
            return isVisible;
        }
        
        public void setVisible(boolean isVisible)
        {
            this.isVisible = isVisible;
        }
        
        @Override
        public String toString()
        {
            return id;
        }
    }
}
