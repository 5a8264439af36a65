/*
 * Node of the note tree. Each Entity holds its children list and a father back-link, and its level
 * is kept as father's level plus one when nodes are attached. Finish state is derived bottom-up:
 * changes to children call updateFinish, which recomputes this node and then every ancestor. Fold
 * state is pushed down or up by setUnfold. Split and window data record tags of other nodes, which
 * are resolved through EntityManager's root container.
 */
package com.ql.mindnote.entity;

import com.ql.mindnote.entity.refer.ReferEditor.ReferInfo;
import com.ql.tool.app.AppContext;
import com.ql.tool.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 实体，描述树关系的节点
 */

public class Entity
{
    /**
     * Shared by all entities; while true, updateFinish returns at once, so bulk changes can skip
     * the upward recomputation.
     */
    static boolean isIgnoreUpdateFinish;

    /**
     * Back-link kept by addChild, setFather and setHierarchy; the root has none.
     */
    private Entity father; // 父节点
    private List<Entity> children; // 子节点
    /**
     * A separate list that the finish, level and search logic in this class never looks at.
     */
    private List<Entity> specialChildren;
    private String content; // 节点描述内容
    private List<String> imgFiles; // 图片列表
    private boolean isFinish; // 完成标志(所有孩子均完成完成标志为true)
    private boolean isHidden; // 隐藏孩子标志(隐藏所有孩子不显示)
    private int level; // 节点在树中的层级
    private String tag; // 标记(唯一编号)
    private List<ReferInfo> referInfos; // 引用信息列表
    private long lastModifyTime; // 最后一次修改时间
    private int highlightColor; // 高亮颜色
    private boolean isSplitTag; // 当前标记是否是分割标记
    private int lastSelection; // 最后一次编辑文本光标位置
    private boolean isUnfold; // 本节点是否处于展开状态
    private SplitInfo splitInfo; // 分割信息
    private WindowInfo windowInfo;
    private boolean isLock;

    /**
     * 构造器
     */
    public Entity()
    {
        content = "";
        imgFiles = new ArrayList<>();
        children = new ArrayList<>();
        specialChildren = new ArrayList<>();
        isUnfold = true;
        tag = "";
        referInfos = new ArrayList<>();
        highlightColor = -1;
        splitInfo = new SplitInfo();
        windowInfo = new WindowInfo();
    }

    /**
     * 添加子节点（插到给定位置）
     *
     * @param newChildren 待添加的节点
     * @param index       位置
     */
    private void addChild(List<Entity> newChildren, int index)
    {
        if (newChildren != null && index != -1)
        {
            for (Entity child : newChildren)
            {
                if (!children.contains(child))
                {
                    children.add(index, child);
                    index++;
                    child.father = this;
                    child.updateLevel(child.father.level + 1);
                }
            }
        }
        updateFinish();
    }

    /**
     * Rewrites the whole subtree: a child gets level + 1, a grandchild level + 2, and so on.
     */
    private void updateLevel(int level)
    {
        this.level = level;
        for (Entity child : children)
        {
            child.updateLevel(level + 1);
        }
    }

    /**
     * @return 子结点数量
     */
    int childrenSize()
    {
        return children.size();
    }

    /**
     * @param tag 待查找的标记
     * @return 给定标记节点（本节点或本节点的子孙结点）
     */
    Entity find(String tag)
    {
        Entity ret = null;
        if (StringUtils.isBlank(tag))
        {
            return ret;
        }
        if (tag.equals(this.tag))
        {
            ret = this;
        }
        else
        {
            for (Entity child : children)
            {
                ret = child.find(tag);
                if (ret != null)
                {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * @param tag 待查找的标记
     * @return 给定标记节点（本节点或子结点）
     */
    Entity findDirectly(String tag)
    {
        Entity ret = this;
        if (StringUtils.isBlank(tag))
        {
            return null;
        }
        if (tag.equals(this.tag))
        {
            return ret;
        }
        for (Entity child : children)
        {
            ret = child;
            if (tag.equals(ret.tag))
            {
                return ret;
            }
        }
        return null;
    }

    /**
     * @param index 索引
     * @return 给定索引处的孩子结点
     */
    public Entity getChild(int index)
    {
        Entity ret = null;
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < childrenSize())
        {
            ret = children.get(index);
        }
        return ret;
    }

    /**
     * 获取所有的孩子结点
     *
     * @return 所有的孩子结点
     */
    public List<Entity> getChildren()
    {
        return children;
    }

    /**
     * @return 实体内容
     */
    public String getContent()
    {
        return content;
    }

    /**
     * @return 本节点的父节点
     */
    public Entity getFather()
    {
        return father;
    }

    /**
     * @return 高亮颜色
     */
    public int getHighlightColor()
    {
        return highlightColor;
    }

    /**
     * @return 图片列表
     */
    List<String> getImgFiles()
    {
        return imgFiles;
    }

    /**
     * @return 最后一次修改时间
     */
    long getLastModifyTime()
    {
        return lastModifyTime;
    }

    /**
     * @return 最后一次编辑器光标位置
     */
    int getLastSelection()
    {
        return lastSelection;
    }

    /**
     * @param leaves 返回所有的叶子结点
     */
    void getLeaves(Set<Entity> leaves)
    {
        if (leaves != null)
        {
            if (isChildrenEmpty())
            {
                leaves.add(this);
            }
            else
            {
                for (Entity child : children)
                {
                    child.getLeaves(leaves);
                }
            }
        }
    }

    /**
     * @return 本节点在树中的层级
     */
    public int getLevel()
    {
        return level;
    }

    /**
     * 获取本结点在树中的序号
     *
     * @return 本结点在树中的序号
     */
    public int getPosition()
    {
        // Delegates to the populator held by the tool-level AppContext and returns -1 when no
        // populator is set.
        return AppContext.getInstance()
                .getEntitiesPopulator() == null ? -1 : AppContext.getInstance()
                .getEntitiesPopulator()
                .indexOf(this);
    }

    /**
     * @return 引用信息列表
     */
    public List<ReferInfo> getReferInfos()
    {
        return referInfos;
    }

    /** @return 所有的特殊孩子结点 */
    public List<Entity> getSpecialChildren()
    {
        return specialChildren;
    }

    /** 获取分割本子树的结点 */
    public Entity getSplitFrom()
    {
        // Two-step lookup: find the root by the stored root tag, then search that subtree for the
        // stored split tag.
        return EntityManager.getInstance()
                .getRootContainer()
                .find(splitInfo.splitFromRootTag)
                .find(splitInfo.splitFromTag);
    }

    String getSplitFromTag()
    {
        return splitInfo.splitFromTag;
    }

    int getSplitPosition()
    {
        return splitInfo.splitPosition;
    }

    /**
     * @return 实体标记
     */
    public String getTag()
    {
        return tag;
    }

    /** 获取窗口的原始父结点 */
    Entity getWindowOriginalFather()
    {
        // Same two-step lookup as getSplitFrom, using the stored window tags.
        return EntityManager.getInstance()
                .getRootContainer()
                .find(windowInfo.originalFatherRootTag)
                .find(windowInfo.originalFatherTag);
    }

    int getWindowOriginalPosition()
    {
        return windowInfo.originalPosition;
    }

    /**
     * @return 本节点在父亲中的索引，不是父亲则返回-1
     */
    public int indexInFather()
    {
        // Requires a father; the search runs over the father's children list.
        return father.children.indexOf(this);
    }

    /**
     * @param child 给定的孩子结点
     * @return 给定孩子结点在的索引
     */
    public int indexOfChild(Entity child)
    {
        return children.indexOf(child);
    }

    /**
     * @return 本结点没有孩子则返回true，否则返回false
     */
    boolean isChildrenEmpty()
    {
        return children.isEmpty();
    }

    /**
     * @return 完成标识
     */
    public boolean isFinish()
    {
        return isFinish;
    }

    /**
     * 判断给定实体是否是本节点的直接孩子节点
     *
     * @param entity 待判定的实体
     * @return 给定实体是本节点的直接孩子节点则返回true，否则返回false
     */
    boolean isHasChild(Entity entity)
    {
        return children.contains(entity);
    }

    /**
     * 判断给定实体是否是本节点的后代结点
     *
     * @param entity 待判定的实体
     * @return 给定实体是本节点的后代结点则返回true，否则返回false
     */
    boolean isHasDescendant(Entity entity)
    {
        if (entity != null)
        {
            if (isHasChild(entity))
            {
                return true;
            }
            for (Entity child : children)
            {
                if (child.isHasDescendant(entity))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return 隐藏所有的子孙节点
     */
    public boolean isHidden()
    {
        return isHidden;
    }

    public boolean isLock()
    {
        return isLock;
    }

    boolean isSplitRoot()
    {
        return splitInfo.isSplitRoot;
    }

    public boolean isSplitTag()
    {
        return isSplitTag;
    }

    public boolean isUnfold()
    {
        return isUnfold;
    }

    boolean isWindowRoot()
    {
        return windowInfo.isTempRoot;
    }

    /** 移除所有子结点 */
    void removeChild()
    {
        removeChild(new HashSet<>(children));
    }

    /**
     * 删除给定的子节点
     */
    void removeChild(Set<Entity> select)
    {
        // Removed children keep their own father reference; only this list changes before finish
        // state is recomputed.
        children.removeAll(select);
        updateFinish();
    }

    /**
     * A null argument empties the current list instead of storing null. A non-null list is adopted
     * as-is without setting father links or levels; setHierarchy sets the links.
     */
    void setChildren(List<Entity> children)
    {
        if (children == null)
        {
            this.children.clear();
        }
        else
        {
            this.children = children;
        }
    }

    void setContent(String content)
    {
        this.content = content;
    }

    /**
     * 设置父节点（插到给定位置）
     *
     * @param father      父节点
     * @param newPosition 位置
     */
    void setFather(Entity father, int newPosition)
    {
        // Detaches from the old father before inserting, so a move within the same father works.
        // In that case newPosition counts after the removal. The old father's finish state is then
        // recomputed, because it lost a child.
        if (father != null && newPosition != -1)
        {
            if (this.father != null)
            {
                this.father.children.remove(this);
            }
            Entity oldFather = this.father;
            this.father = father;
            this.father.addChild(Collections.singletonList(this), newPosition);
            if (oldFather != null)
            {
                oldFather.updateFinish();
            }
        }
    }

    /**
     * 设置完成状态
     *
     * @param isFinish 完成标识
     */
    void setFinish(boolean isFinish)
    {
        // Applies the flag to the whole subtree before this node, then lets the father recompute
        // from its children.
        for (Entity child : children)
        {
            child.setFinish(isFinish);
        }
        this.isFinish = isFinish;
        if (father != null)
        {
            father.updateFinish();
        }
    }

    /**
     * 设置隐藏状态
     */
    void setHidden(boolean isHidden)
    {
        this.isHidden = isHidden;
    }

    /**
     * Rebuilds father links for the whole subtree from the children lists; levels are not touched.
     */
    void setHierarchy()
    {
        for (Entity child : children)
        {
            child.father = this;
            child.setHierarchy();
        }
    }

    void setHighlightColor(int highlightColor)
    {
        this.highlightColor = highlightColor;
    }

    void setLastModifyTime(long newLastModifyTime)
    {
        lastModifyTime = newLastModifyTime;
    }

    void setLastSelection(int lastSelection)
    {
        this.lastSelection = lastSelection;
    }

    void setLevel(int level)
    {
        this.level = level;
    }

    void setLock(boolean isLock)
    {
        this.isLock = isLock;
    }

    void setReferInfos(List<ReferInfo> referInfos)
    {
        this.referInfos = referInfos;
    }

    /** @param specialChildren 设置所有特殊子结点 */
    public void setSpecialChild(List<Entity> specialChildren)
    {
        if (specialChildren == null)
        {
            this.specialChildren.clear();
        }
        else
        {
            this.specialChildren = specialChildren;
        }
    }

    void setSplitFromRootTag(String value)
    {
        splitInfo.splitFromRootTag = value;
    }

    void setSplitFromTag(String value)
    {
        splitInfo.splitFromTag = value;
    }

    void setSplitPosition(int value)
    {
        splitInfo.splitPosition = value;
    }

    void setSplitRoot(boolean value)
    {
        splitInfo.isSplitRoot = value;
    }

    void setSplitTag(boolean splitTag)
    {
        isSplitTag = splitTag;
    }

    void setTag(String tag)
    {
        this.tag = tag;
    }

    /**
     * Recursive mode applies the flag to every descendant that has children; leaves keep theirs.
     * Non-recursive unfolding walks up and unfolds every ancestor so this node can be seen.
     * Non-recursive folding also folds every descendant with children unless isSearchOpen is true,
     * because each child call repeats the fold with search off.
     */
    void setUnfold(boolean isUnfold, boolean setRecursive, boolean isSearchOpen)
    {
        this.isUnfold = isUnfold;
        if (setRecursive)
        {
            for (Entity child : children)
            {
                if (!child.isChildrenEmpty())
                {
                    child.setUnfold(isUnfold, true, isSearchOpen);
                }
            }
        }
        else
        {
            if (isUnfold)
            {
                if (father != null)
                {
                    father.setUnfold(true, false, isSearchOpen);
                }
            }
            else
            {
                if (!isSearchOpen)
                {
                    for (Entity child : children)
                    {
                        if (!child.isChildrenEmpty())
                        {
                            child.setUnfold(false, false, false);
                        }
                    }
                }
            }
        }
    }

    void setWindowOriginalFatherRootTag(String value)
    {
        windowInfo.originalFatherRootTag = value;
    }

    void setWindowOriginalFatherTag(String value)
    {
        windowInfo.originalFatherTag = value;
    }

    void setWindowOriginalPosition(int value)
    {
        windowInfo.originalPosition = value;
    }

    void setWindowRoot(boolean value)
    {
        windowInfo.isTempRoot = value;
    }

    @Override
    public String toString()
    {
        // Includes getPosition, so printing consults the tool-level populator.
        return super.toString() + ",content:" + content + ",level:" + level + ",isFinish:" + isFinish + ",position:" +
                getPosition() + ",tag:" + tag + ",issplittag:" + isSplitTag + ",isunfold:" + isUnfold;
    }

    /**
     * 更新完成状态（递归向父申请完成标记）
     */
    void updateFinish()
    {
        if (isIgnoreUpdateFinish)
        {
            return;
        }
        boolean ret = isFinish;
        if (!isChildrenEmpty())
        {
            ret = true;
            for (Entity child : children)
            {
                if (!child.splitInfo.isSplitRoot && !child.isFinish)
                {
                    ret = false;
                }
            }
        }
        isFinish = ret;
        if (father != null)
        {
            father.updateFinish();
        }
    }

    /**
     * Marks a node as the root of a split and records where it came from; splitPosition starts at
     * -1.
     */
    private class SplitInfo
    {
        private boolean isSplitRoot;
        private String splitFromRootTag;
        private String splitFromTag;
        private int splitPosition = -1;
    }

    /**
     * Records the original father and position of a node shown as a temporary window root.
     */
    public class WindowInfo
    {
        private String originalFatherRootTag;
        private String originalFatherTag;
        private int originalPosition;
        private boolean isTempRoot;
    }
}
