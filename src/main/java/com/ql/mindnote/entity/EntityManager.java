/*
 * A single shared EntityManager holds the in-memory note tree and keeps it in step with JSON files
 * on disk and with one Listener. Every document root is a child of a hidden root container, and
 * each root is written to the content directory under a name built from its content and tag. A
 * JSON list of opened root tags records navigation history. Most mutating methods change the tree
 * and then call notifyUpdate; batch methods set the listener to null around their loop so that one
 * notification, or none, goes out. Split roots and window roots lift entities into a temporary
 * root that remembers their origin tag and position, and the recycle methods put them back.
 */
package com.ql.mindnote.entity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.action.ActionPanel;
import com.ql.mindnote.entity.format.EntityFormat;
import com.ql.mindnote.entity.format.TextEntityFormat;
import com.ql.mindnote.entity.refer.ReferEditor.ReferInfo;
import com.ql.tool.BitmapCache;
import com.ql.tool.BitmapUtil;
import com.ql.tool.DeviceUtil;
import com.ql.tool.FileUtils;
import com.ql.tool.GsonUtils;
import com.ql.tool.Logger;
import com.ql.tool.StringUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class EntityManager {
	// The selected entity; addImage, insertSplitTagAt, addNewEntity, wrapCurrentEntity and
	// removeCurrentEntity all act on it.
	private Entity currentEntity;
	// Assigned only in resetStorage, so importFiles and exportCurrentRoot need resetStorage to
	// have run first.
	private EntityFormat fileStore;
	// The root on screen; findSibling stops climbing at it, and setCurrentRoot also pushes its tag
	// onto the history.
	private Entity currentRoot;
	private Listener listener;
	private BitmapCache bitmapCache = new BitmapCache(AppContext.getInstance().getContext());
	private static EntityManager instance = new EntityManager();
	// Static record of the last tag ensureTag issued; it keeps tags increasing across calls made
	// in the same millisecond.
	private static String lastRootTag;
	private static final String rootDir;
	private static final String contentDir;
	private static final String rootHistoryFile;
	private static final String imageDir;
	// Set by setMovingEntity and used up by moveMovingEntityAfter, which clears it whether or not
	// a move happens.
	private Entity movingEntity;
	// Synthetic parent of every root, with level -2; loadRoots creates a new one on each call, so
	// lookups such as findRoot need loadRoots to have run.
	private Entity rootContainer;
	// Filled by recordRootRedirect; one entry per root, and a later record for the same root
	// replaces the earlier one.
	private Map<Entity, Entity> rootRedirects = new HashMap<Entity, Entity>();
	// Tags of entered roots in order, with the current root's tag last; each push or pop is
	// written to rootHistoryFile right away.
	private List<String> rootTagHistory;

	static {
		// Content files and the history file sit under rootDir, while images go to a separate
		// directory beside it.
		rootDir = DeviceUtil.getInstance().getAppDataPath() + "root/";
		contentDir = rootDir + "content/";
		rootHistoryFile = rootDir + "rootHistory";
		imageDir = DeviceUtil.getInstance().getAppDataPath() + "entity_imgs/";
	}

	public static EntityManager getInstance() {
		return instance;
	}

	public static String getContentDir() {
		return contentDir;
	}
	
	private void saveRootHistory(){
		Logger.instance.log("saveRootHistory");
		// Overwrites the whole history file with the list as a JSON array.
		FileUtils.getInstance().writeBytes(rootHistoryFile, GsonUtils.instance.toJson(rootTagHistory).getBytes());
	}

	private EntityManager() {
	}

	public boolean isInWindowRoot(Entity entity) {
		if (entity != null) {
			// getRootAncestor gives the container child above entity, and only that root's window
			// flag decides the result.
			Entity tmp = getRootAncestor(entity);

			if (tmp != null) {
				return tmp.isWindowRoot();
			}
		}
		return false;
	}
	public boolean hasCollapsedAncestor(Entity entity){
		if(entity != null){
			// The search starts at the father, so the fold state of entity itself is never
			// checked.
			entity = entity.getFather();
			while (entity != null) {
				// 上面的有折叠
				if (!entity.isUnfold()) {
					return true;
				}
				entity = entity.getFather();
			}
		}
		return false;
	}

	public Entity getVisibleAncestor(Entity entity) {
		if (entity != null) {
			// The climb stops at the first node whose own father is unfolded. Example: R unfolded
			// > A folded > B; for B the father A is folded, so it moves to A, whose father R is
			// unfolded, and A is returned. Only the immediate father is tested at each step, and a
			// node without a father is returned as it is.
			while (entity.getFather() != null) {
				if (entity.getFather().isUnfold()) {
					return entity;
				} else {
					entity = entity.getFather();
				}
			}
		}
		return entity;
	}

	/*
	 * 获取当前root
	 */
	public Entity getCurrentRoot() {
		return currentRoot;
	}

	/*
	 * 查取sibling，如果isIgnoreFinish为flase，那么忽略siglingFinishState，返回最近的一个兄弟
	 */
	public Entity findSibling(Entity visibleRoot, Entity currentEntity, boolean directionBackward,
			boolean isIgnoreFinish, boolean siblingFinishState) {
		// visibleRoot is treated as currentEntity's father, because the index from indexInFather
		// is used against visibleRoot's children.
		Entity retValue = null;
		if (visibleRoot != null && currentEntity != null) {
			int siblingIndex = currentEntity.indexInFather();
			int entityIndex = siblingIndex;

			// Finish-aware mode first scans in the requested direction for the nearest sibling
			// whose finish state equals siblingFinishState, then scans the other way, then climbs
			// a level.
			if (isIgnoreFinish) {
				if (directionBackward) {
					siblingIndex -= 1;
				} else {
					siblingIndex += 1;
				}

				while (directionBackward ? siblingIndex >= 0 : siblingIndex < visibleRoot.childrenSize()) {
					retValue = visibleRoot.getChild(siblingIndex);
					if (retValue != null && retValue.isFinish() == siblingFinishState) {
						break;
					} else {
						retValue = null;
					}
					if (directionBackward) {
						siblingIndex -= 1;
					} else {
						siblingIndex += 1;
					}
				}
				// Example: children [a(done), b, c(done)], current b, backward, wanted state
				// false. Index 0 holds a, which is done, so the backward scan fails. The forward
				// scan from index 2 finds c, also done, so retValue stays null and the search
				// climbs.
				if (retValue == null) {
					// 反方向查找兄弟节点
					if (directionBackward) {
						siblingIndex = entityIndex + 1;
					} else {
						siblingIndex = entityIndex - 1;
					}
					while (true) {
						if (directionBackward ? siblingIndex >= visibleRoot.childrenSize() : siblingIndex < 0) {
							retValue = null;
							break;
						} else {
							retValue = visibleRoot.getChild(siblingIndex);
							if (retValue != null && retValue.isFinish() == siblingFinishState) {
								break;
							} else {
								retValue = null;
							}
							if (directionBackward) {
								siblingIndex += 1;
							} else {
								siblingIndex -= 1;
							}
						}
					}
				}
				// Climbing stops at currentRoot. A father whose finish state differs is skipped by
				// searching its own siblings recursively, while a father whose state matches is
				// returned as the answer.
				if (retValue == null) {
					if (visibleRoot != currentRoot) { // 向上一层节点查询
						if (visibleRoot.isFinish() != siblingFinishState) { // 如果上一层与结束状态不一样，那么循环向上走
							retValue = findSibling(visibleRoot.getFather(), visibleRoot, directionBackward, true,
									siblingFinishState);
						} else { // 上一层的兄弟节点，满足结束状态，那么返回上一层兄弟节点
							retValue = visibleRoot;
						}
					}
				}
			} else {
				// Plain mode ignores finish states. It takes the neighbour in the direction asked,
				// else the neighbour on the other side, else the father unless the father is
				// currentRoot. Example: children [a,b,c], current c, forward: index 3 gives null,
				// so index 1 gives b.
				int targetIndex = directionBackward ? siblingIndex - 1 : siblingIndex + 1;
				retValue = visibleRoot.getChild(targetIndex);
				if (retValue == null) {
					if (directionBackward) {
						siblingIndex = siblingIndex + 1;
					} else {
						siblingIndex = siblingIndex - 1;
					}
					targetIndex = siblingIndex;
					retValue = visibleRoot.getChild(targetIndex);
					// 没有兄弟节点时返回父节点，当前root除外
					if (retValue == null && visibleRoot != currentRoot) {
						retValue = visibleRoot;
					}
				}
			}
		}
		return retValue;
	}

	public Entity createRoot(String content) {
		// The new root gets a tag and joins the container through addRoot, but no file is written
		// until saveRoot.
		Entity entity = new Entity();
		entity.setContent(content);
		return addRoot(entity);
	}

	/*
	 * 只要获取分割节点，左右相邻的分割节点（不包含自身）组合就可以。
	 */
	public List<Entity> getSplitGroup(Entity entity) {
		// The split tag found is the first one at or after the entity's index, and it is the right
		// edge of the group. The walk left stops at the previous split tag or at index 0. Example:
		// [x, y, S1, z, S2] with z at 3 gives S2 at 4, then a walk back over index 3 that stops at
		// S1, so the group is [z]. For x the group is [x, y]. With no father or no tag at or after
		// the entity the result is null. The result is an empty list when the slot just before the
		// tag is itself a tag or the tag is at index 0.
		if (entity != null) {
			Entity father = entity.getFather();
			if (father != null) {
				List<Entity> siblings = father.getChildren();
				int entityIndex = entity.indexInFather();

				int brosLeft = -1;
				for (Entity sibling : siblings) {
					if (sibling.isSplitTag()) {
						int splitTagIndex = sibling.indexInFather();
						if (splitTagIndex >= entityIndex) { // 找到第一个在它右边的分割节点
							brosLeft = splitTagIndex;
							break;
						}
					}
				}

				if (brosLeft != -1) {
					List<Entity> group = new ArrayList<Entity>();
					int i = brosLeft - 1;
					int left = -1;
					while (i >= 0 && !siblings.get(i).isSplitTag()) {
						left = i;
						i--;
					}
					if (left != -1) {
						// addAll copies the sublist's entries into a new list, so later moves of
						// the siblings do not change the returned group.
						group.addAll(father.getChildren().subList(left, brosLeft));
					}
					return group;
				}
			}
		}
		return null;
	}

	public List<Entity> searchEntities(Entity root, String query, boolean onlyTop) {
		List<Entity> ret = new ArrayList<Entity>();
		// A blank query returns an empty list without any search.
		if (root != null && !StringUtils.isBlank(query)) {
			collectMatches(ret, root, query, onlyTop, true);
		}
		return ret;
	}

	private void collectMatches(List<Entity> ret, Entity currentNode, String query, boolean onlyTop, boolean isTopCall) {
		// Every visited node must have non-null content, because it is lowercased without a check.
		if (ret == null) {
			return;
		}

		// 从根部节点开始找
		String contentLowercase = currentNode.getContent().toLowerCase();
		if (contentLowercase.contains(query.toLowerCase())) {
			ret.add(currentNode);
		}

		// The root's children are always searched, and deeper levels only when onlyTop is false.
		if (isTopCall || !onlyTop) {
			List<Entity> children = currentNode.getChildren();
			for (Entity child : children) {
				collectMatches(ret, child, query, onlyTop, false);
			}
		}
	}

	public List<Entity> searchRoots(String query, boolean onlyTop) {
		// Despite the name, the search runs inside the current root. That root itself is dropped,
		// so only entities under it are returned.
		List<Entity> matches = searchEntities(currentRoot, query, onlyTop);
		matches.remove(currentRoot);
		return matches;
	}

	public void loadRoots(int sortType) {
		// Roots must all be in the container before loadRootHistory runs, because it looks up
		// history tags there. A root file that cannot be read is skipped; any other exception ends
		// loading at that point, and the final notifyUpdate is then not sent.
		try {
			Logger.instance.log("loadRoots");
			// Each call replaces the container, so every root and entity loaded before is dropped.
			rootContainer = new Entity();
			rootContainer.setLevel(-2);
			FileUtils.getInstance().mkdirs(contentDir);
			File dir = new File(contentDir);
			List<File> files = new ArrayList<File>();
			for (File file : dir.listFiles()) {
				files.add(file);
			}
			Entity root;
			for (File file : files) {
				try (FileReader reader = new FileReader(file)) {
					root = (Entity) GsonUtils.instance.fromJson(reader, Entity.class);
					root.setLastModifyTime(file.lastModified());
					root.setHierarchy();
					// The listener is not muted here, so attachChild sends one container update
					// per loaded root, followed by the updates from sortRoots and the final one.
					appendChild(root, rootContainer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			sortRoots(sortType);
			loadRootHistory();
			notifyUpdate(rootContainer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addImage(Bitmap originBitmap) {
		// Does nothing when nothing is selected, because saveEntityImage ignores a null entity.
		saveEntityImage(currentEntity, originBitmap);
	}

	public void setEntityHighlight(Entity entity, int color) {
		if (entity != null) {
			entity.setHighlightColor(color);
			notifyUpdate(entity);
		}
	}

	public void saveEntityImage(Entity entity, Bitmap originBitmap) {
		if (entity != null && originBitmap != null) {
			// The file name is the current time in milliseconds. The path is added to the entity
			// before the bitmap is written, and nothing is saved or notified, so the reference
			// persists only on a later saveRoot.
			String path = imageDir + System.currentTimeMillis();
			entity.getImgFiles().add(path);
			BitmapUtil.saveBitmap(originBitmap, path);
		}
	}

	/*
	 * 将child从割裂根移回原父节点，插在割裂位置之后
	 */
	public void extractFromSplit(Entity splitRoot, Entity child) {
		// Only a split root that directly holds child is handled. The neighbour is found before
		// the move, so selection goes to the item nearest the old slot, or to the split root when
		// none is left. The child goes back to the split's origin father, one place after the
		// recorded split position.
		if (splitRoot != null && splitRoot.isSplitRoot()) {
			if (child != null && splitRoot.isHasChild(child)) {
				Entity currentSibling = findSibling(splitRoot, child, true, false, false);

				insertChildren(splitRoot.getSplitFrom(), new ArrayList<Entity>(Arrays.asList(child)),
						splitRoot.getSplitPosition() + 1, true);

				selectEntity(currentSibling);
			}
		}
	}

	/*
	 * 将entity添加到father指定的index中
	 */
	public void attachChild(Entity entity, Entity father, int index) {
		if (entity != null && father != null) {
			Logger.instance.log("setEntityFather");
			Logger.instance.log("entity:" + entity);
			Logger.instance.log("father:" + father);
			Logger.instance.log("childIndex:" + index);

			// setFather decides how index is read, and the notification goes to the new father
			// only.
			entity.setFather(father, index);
			notifyUpdate(father);
		}
	}

	public void setEntityContent(Entity entity, String content) {
		Logger.instance.log("setEntityContent");
		// Content must not be null, and unchanged content causes no work.
		if (entity != null && !entity.getContent().equals(content)) {
			// A root's file name contains its content. The root is therefore removed first, which
			// deletes its old file while the old name still applies, then renamed, re-added and
			// saved under the new name. Example: a root saved as "Plan_1000" and renamed "Work"
			// ends up stored as "Work_1000". Re-adding appends it, so it moves to the end of the
			// container until the next sortRoots.
			if (isRoot(entity)) {
				removeRoot(entity);
				entity.setContent(content);
				addRoot(entity);
				saveRoot(entity);
			} else
				entity.setContent(content);
			notifyUpdate(entity);
		}
	}

	/*
	 * 从father中删除children
	 */
	public void detachChildren(Entity father, List<Entity> children) {
		// Only the two child lists of father are edited here, and no notification is sent.
		if (father != null) {
			Listener tmp = listener;
			listener = null;
			father.getSpecialChildren().removeAll(children);
			father.getChildren().removeAll(children);
			listener = tmp;
		}
	}

	public void insertChildren(Entity father, List<Entity> children, int from, boolean updateNow) {
		// Children take consecutive places in the order given. Example: from 2 with [a, b] puts a
		// at 2 and b at 3. Each attachChild is silent because the listener is unset, and one
		// update follows only when updateNow is true.
		if (father != null && children != null) {
			Logger.instance.log("addEntityChildren");
			Listener tmp = listener;
			listener = null;
			int index = 0;
			for (Entity entity : children) {
				attachChild(entity, father, from + index);
				index++;
			}
			listener = tmp;
			if (updateNow)
				notifyUpdate(father);
		}
	}

	/*
	 * 将children添加到父节点的后面
	 */
	public void addChildren(Entity father, List<Entity> children, boolean updateNow) {
		// father must not be null, because childrenSize is read before insertChildren's null
		// check.
		insertChildren(father, children, father.childrenSize(), updateNow);
	}
	
	public void setEntitySplitTag(Entity entity, boolean splitTag) {
		if (entity != null) {
			entity.setSplitTag(splitTag);
			notifyUpdate(entity);
		}
	}

	public void setEntityHidden(Entity entity, boolean isHidden, boolean updateNow) {
		if (entity != null) {
			Logger.instance.log("setEntityHidden, ishidden:" + isHidden);
			entity.setHidden(isHidden);
			if (updateNow) {
				notifyUpdate(entity);
			}
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void importFiles(List<File> result) {
		if (result != null && !result.isEmpty()) {
			// Each file is parsed by fileStore. Any existing root with the same content is
			// removed, which deletes its file, and the imported root is then added and saved, so
			// an import replaces a same-named document.
			for (File file : result) {
				Entity root = fileStore.importEntities(file, rootContainer);
				// The matches are gathered first because removeRoot edits the container's child
				// list, which the loop over it must not see change.
				Set<Entity> sameRoots = new HashSet<Entity>();
				for (Entity child : rootContainer.getChildren()) {
					if (child.getContent().equals(root.getContent())) {
						sameRoots.add(child);
					}
				}

				for (Entity sameRoot : sameRoots) {
					removeRoot(sameRoot);
				}
				addRoot(root);
				saveRoot(root);
			}
		}
	}

	public void collectByFinish(Set<Entity> result, Entity entity, boolean isFinish) {
		if (entity != null && result != null) {
			// Pre-order walk that tests the entity itself and then every descendant; the Set
			// absorbs duplicates.
			boolean matchFinish = entity.isFinish() == isFinish;
			if (matchFinish) {
				result.add(entity);
			}

			for (Entity child : entity.getChildren()) {
				collectByFinish(result, child, isFinish);
			}
		}
	}

	public void insertSplitTag(boolean isFinish) {
		insertSplitTagAt(isFinish, true);
	}

	public void insertSplitTagAt(boolean isFinish, boolean atAfter) {
		// With nothing selected, currentRoot must be set, and the tag goes at the end of its
		// children.
		Entity father = currentEntity == null ? currentRoot : currentEntity.getFather();
		// atAfter时插在当前选中项的后面，否则插在其前面；当前项不存在时追加到末尾
		int pos = atAfter ? (currentEntity == null ? currentRoot.childrenSize() : currentEntity.indexInFather() + 1)
				: (currentEntity == null ? currentRoot.childrenSize() : currentEntity.indexInFather());

		// The new tag carries the finish state asked for. addNode does not select it, so the
		// current selection stays.
		Entity entity = new Entity();

		entity.setSplitTag(true);
		entity.setFinish(isFinish);

		addNode(entity, father, pos);
	}

	private void addNode(Entity newChild, Entity father, int pos) {
		if (father != null) {
			// An entity that is already a direct child is ignored. Selection moves only for
			// non-tag entities added outside the root container, and it sends its own update after
			// attachChild's update of the father.
			if (newChild != null && !father.isHasChild(newChild)) {
				Logger.instance.log("addNode");
				Logger.instance.log("node:" + newChild);
				Logger.instance.log("father:" + father);
				Logger.instance.log("childIndex:" + pos);
				attachChild(newChild, father, pos);
				if (father != rootContainer) {
					if (!newChild.isSplitTag()) {
						selectEntity(newChild);
					}
				}
			}
		}
	}

	public Entity getCurrentEntity() {
		return currentEntity;
	}

	public Entity findChild(Entity root, String tag) {
		// A null root or blank tag gives null, which lets hasReferenceTo pass unresolved
		// references through without a check.
		return root != null && !StringUtils.isBlank(tag) ? root.find(tag) : null;
	}

	public Entity findRoot(String rootTag) {
		// Only the container's direct children are matched, unlike findChild, which calls find.
		return rootContainer.findDirectly(rootTag);
	}

	public List<Entity> getSiblingSplitTags(Entity entity) {
		List<Entity> result = new ArrayList<Entity>();
		if (entity == null) {
			return result;
		}

		// entity must have a father; the tags are returned in sibling order.
		Entity father = entity.getFather();

		List<Entity> siblings = father.getChildren();

		for (Entity sibling : siblings) {
			if (sibling.isSplitTag()) {
				result.add(sibling);
			}
		}
		return result;
	}

	public void sortRoots(final int type) {
		System.out.println("sort roots");
		Comparator<Entity> comparator = null;
		// 0 sorts by content and 1 by modification time. For any other value the comparator stays
		// null, which Collections.sort treats as natural ordering. The sort reorders the
		// container's own child list in place.
		switch (type) {
		case 0:
			comparator = new ContentComparator(this);
			break;

		case 1:
			comparator = new ModifyTimeComparator(this);
			break;
		}
		Collections.sort(rootContainer.getChildren(), comparator);
		notifyUpdate(rootContainer);
	}

	/*
	 * 追加到父节点的末尾
	 */
	public void appendChild(Entity entity, Entity father) {
		// A child of father already leaves its place first, so the end is one place nearer.
		attachChild(entity, father, father.childrenSize() - (entity.getFather() == father ? 1 : 0));
	}

	public void setReferInfos(Entity entity, List<ReferInfo> referInfos) {
		if (entity != null) {
			entity.setReferInfos(referInfos);
			notifyUpdate(entity);
		}
	}

	public void setEntityChildren(Entity father, List<Entity> children, boolean updateNow) {
		if (father != null) {
			Logger.instance.log("setEntityChildren");
			Listener tmp = listener;
			listener = null;
			// The old children are cleared first. Each given entity is then appended in order with
			// the listener unset, and one update follows when updateNow is true.
			father.setChildren(null);
			if (children != null) {
				for (Entity entity : children) {
					appendChild(entity, father);
				}
			}
			listener = tmp;
			if (updateNow) {
				notifyUpdate(father);
			}
		}
	}

	public void setEntityFinish(Entity entity, boolean finish) {
		if (entity != null) {
			Logger.instance.log("setEntityFinish");
			entity.setFinish(finish);
			notifyUpdate(entity); // 更新图标
		}
	}

	public void unfoldEntity(Entity entity, boolean isUnfold, boolean unfoldCascade) {
		if (entity != null) {
			Logger.instance.log("unfoldEntity");
			// Whether the entity is a direct container child is passed on so that setUnfold can
			// treat roots apart.
			boolean isRoot = rootContainer.isHasChild(entity);
			entity.setUnfold(isUnfold, unfoldCascade, isRoot);
			notifyUpdate(entity);
		}
	}

	public void addNewEntity(boolean addWithUnfold) {
		Entity current = getCurrentEntity();
		Entity newEntity = null;
		// Unfolding first makes the new child visible, and it is the one update sent before the
		// selection update.
		if (addWithUnfold) {
			setEntityUnfold(current, true);
		}

		newEntity = new Entity();
		// The current entity must not be null, because addChildren reads its childrenSize. The new
		// empty child goes at the end, and only the selection sends an update.
		addChildren(current, new ArrayList<Entity>(Arrays.asList(newEntity)), false);
		selectEntity(newEntity);
	}

	/*
	 * 获取分割区域的下一个左分割的同级节点
	 */
	public Entity getNextGroupSibling(Entity entity) {
		// Apart from a tag, which returns itself, the result is the sibling right after the
		// group's last member, that is, the split tag that closes the group. Example: [x, y, S1]
		// gives S1 for x. There is no result with no tag to the right or an empty group.
		if (entity != null) {
			// 当前节点为分隔节点，直接返回分隔点
			if (entity.isSplitTag()) {
				return entity;
			}
			List<Entity> siblingSplitGroup = getSplitGroup(entity);
			if (siblingSplitGroup != null && !siblingSplitGroup.isEmpty()) {
				Entity nextGroup = siblingSplitGroup.get(siblingSplitGroup.size() - 1);
				return nextGroup.getFather().getChild(nextGroup.indexInFather() + 1);
			}
		}
		return null;
	}

	public void setRootLastSelection(int selection) {
		// The root file is rewritten right away so that the selection survives a restart.
		currentRoot.setLastSelection(selection);
		saveRoot(currentRoot);
	}

	public void setSpecialChildren(Entity entity, List<Entity> children) {
		if (entity != null) {
			// The list is handed to setSpecialChild, and each child is then attached at the end of
			// entity; the listener is unset, and no update is sent.
			Listener tmp = listener;
			listener = null;
			entity.setSpecialChild(children);
			if (children != null) {
				for (Entity child : children) {
					appendChild(child, entity);
				}
			}
			listener = tmp;
		}
	}

	public boolean hasReferenceTo(Entity referEntity, String rootTag) {
		// getReferInfos must not be null. The first pass looks for a reference whose entity tag
		// equals rootTag. The second pass resolves each reference to its entity and repeats the
		// test there, so a chain A refers to B and B refers to rootTag counts. References that
		// cannot be resolved give null, which ends that branch as false.
		if (referEntity != null && !StringUtils.isBlank(rootTag)) {
			boolean isDeepReference = false;
			for (ReferInfo info : referEntity.getReferInfos()) {
				if (info.getEntityTag().equals(rootTag)) // 找到
				{
					isDeepReference = true;
					break;
				}
			}

			if (!isDeepReference) { // 跨本单位检查
				for (ReferInfo info : referEntity.getReferInfos()) {
					Entity originRoot = findRoot(info.getRootTag());
					// 当originRoot=null时，findChild将返回null
					Entity originEntity = findChild(originRoot, info.getEntityTag());
					if (hasReferenceTo(originEntity, rootTag)) {
						isDeepReference = true;
						break;
					}
				}
			}
			return isDeepReference;
		}
		return false;
	}

	public void removeNode(Entity entity, boolean needLocateCurrent) {
		if (entity != null) {
			Logger.instance.log("removeNode:" + entity);
			Entity father = entity.getFather();
			if (father != null) {
				// For an ordinary father the neighbour is found before removal: forward first,
				// then backward, then the father unless the father is currentRoot. It is selected
				// only when needLocateCurrent is true. Removing a root selects nothing and sends a
				// container update instead.
				if (father != rootContainer) {
					Entity sibling = findSibling(father, entity, false, false, false);
					father.removeChild(Collections.singleton(entity));

					if (needLocateCurrent) {
						selectEntity(sibling);
					}
				} else {
					father.removeChild(Collections.singleton(entity));
					notifyUpdate(rootContainer);
				}

				// A father left without children is set unfolded, with no cascade and no root
				// flag.
				if (father.isChildrenEmpty()) {
					father.setUnfold(true, false, false);
				}
			}
		}
	}

	public void removeEntityRecursive(Entity entity, boolean isDeep, boolean isDeepFirstRemove) {
		if (entity != null) {
			// For a split tag with a father the group is never null, because the tag itself
			// satisfies getSplitGroup's search. A tag whose group has an unfinished member is kept
			// unless an adjacent sibling is also a tag. Example: [a(unfinished), S1, b] keeps S1;
			// with a finished it is removed; with [S0, S1] the group of S1 is empty, so S1 is
			// removed.
			if (entity.isSplitTag()) {
				List<Entity> splitGroup = getSplitGroup(entity);
				boolean allFinish = true;
				for (Entity child : splitGroup) {
					if (!child.isFinish()) {
						allFinish = false;
						break;
					}
				}

				if (!splitGroup.isEmpty() && !allFinish) {
					boolean hasSplitTagLeft = false;
					boolean hasSplitTagRight = false;
					if (entity.indexInFather() != entity.getFather().childrenSize() - 1
							&& entity.getFather().getChild(entity.indexInFather() + 1).isSplitTag()) {
						hasSplitTagRight = true;
					}

					if (entity.indexInFather() != 0 && entity.getFather().getChild(entity.indexInFather() - 1).isSplitTag()) {
						hasSplitTagLeft = true;
					}
					if (!hasSplitTagLeft && !hasSplitTagRight) {
						return;
					}

				}
				removeNode(entity, isDeepFirstRemove);
			} else {
				// A non-tag entity is never removed itself. When isDeep is true, each direct child
				// is checked with isDeep false, so only split tags among the direct children can
				// go. The copy lets removeNode change the real list during the loop.
				if (isDeep) {
					for (Iterator<Entity> iterator = new ArrayList<Entity>(entity.getChildren()).iterator(); iterator.hasNext();) {
						Entity child = iterator.next();
						removeEntityRecursive(child, false, false);
					}
				}
			}
		}
	}

	/*
	 * 删除当前项
	 */
	public void removeCurrentEntity(boolean needLocateCurrent) {
		removeNode(currentEntity, needLocateCurrent);
	}

	public boolean isDescendantOf(Entity currentEntity, Entity currentRoot) {
		if (currentEntity == null || currentRoot == null)
			return false;

		// The arguments are the possible descendant first and the ancestor second; they shadow the
		// fields of the same names.
		return currentRoot.isHasDescendant(currentEntity);
	}

	public Entity findPrevSplitTag(Entity selectEntity) {
		if (selectEntity != null) {
			// Scans left from the entity, excluding itself, and returns the nearest split tag. The
			// entity needs a father, and null comes back when no tag lies to its left.
			int selectIndex = selectEntity.indexInFather();
			for (int i = selectIndex - 1; i >= 0; i--) {
				Entity e = selectEntity.getFather().getChild(i);
				if (e.isSplitTag()) {
					return e;
				}
			}
		}
		return null;
	}

	public void resetStorage() {
		// Creates both storage directories and the text format, so it must run before importFiles
		// or exportCurrentRoot.
		FileUtils.getInstance().mkdirs(imageDir);
		FileUtils.getInstance().mkdirs(contentDir);
		fileStore = new TextEntityFormat();
		ActionPanel.getInstance().init();
	}

	public void setCurrentEntity(Entity currentEntity, boolean notify) {
		Logger.instance.log("setCurrentEntity:" + currentEntity);
		this.currentEntity = currentEntity;
		if (notify)
			notifyUpdate(currentEntity);
	}

	public void setIgnoreUpdateFinish(boolean isIgnoreUpdateFinish) {
		// The flag is static on Entity, so it applies to every entity at once.
		Entity.isIgnoreUpdateFinish = isIgnoreUpdateFinish;
	}

	public boolean isChildOf(Entity child, Entity root) {
		// Only direct children count, not deeper descendants.
		return (child == null || root == null) ? false : root.isHasChild(child);
	}

	public Entity getMovingEntity() {
		return movingEntity;
	}

	public void setMovingEntity(Entity movingEntity) {
		this.movingEntity = movingEntity;
		notifyUpdate(movingEntity);
	}

	public void recordRootRedirect(Entity root, Entity curEntity) {
		// Nothing is recorded unless root is a container child and curEntity lies somewhere
		// beneath it.
		if (root != null && curEntity != null && isRoot(root) && isDescendantOf(curEntity, root))
			rootRedirects.put(root, curEntity);
	}

	public void setEntityUnfold(Entity entity, boolean isUnfold) {
		unfoldEntity(entity, isUnfold, false);
	}

	public void wrapCurrentEntity() {
		Entity wrapEntity = new Entity();

		// The index is read before the move. Example: current at 2 puts the wrapper at 2 and
		// pushes current to 3, and current then moves inside the wrapper, which is selected.
		insertChildren(getCurrentEntity().getFather(),
				new ArrayList<Entity>(Arrays.asList(wrapEntity)), getCurrentEntity().indexInFather(), false);

		addChildren(wrapEntity, new ArrayList<Entity>(Arrays.asList(getCurrentEntity())), false);

		selectEntity(wrapEntity);
	}

	public void moveMovingEntityAfter(Entity target) {
		if (target != null && movingEntity != null && target != movingEntity) {
			// The target's index is read after the removal. Example: [m, a, b] with target a
			// becomes [a, b], a sits at 0, so m goes to 1, giving [a, m, b].
			removeNode(movingEntity, false);

			attachChild(movingEntity, target.getFather(), target.indexInFather() + 1);

			selectEntity(movingEntity);
		}

		movingEntity = null;
	}

	public void setEntityLock(Entity entity, boolean locked) {
		if (entity != null) {
			entity.setLock(locked);
			// The entity must lie under a root, because the whole root file is rewritten at once.
			saveRoot(getRootAncestor(entity));
			notifyUpdate(entity);
		}
	}

	/*
	 * 关闭当前文档：割裂根与窗口根合并回原处，其余保存，然后离开根历史
	 */
	public void closeFile() {
		// The root is handled first and the history entry is popped last, so the history is
		// written after the root is merged back or saved.
		if (currentRoot.isSplitRoot()) {
			recycleSplitRoot(currentRoot);
		} else if (currentRoot.isWindowRoot()) {
			recycleWindowRoot(currentRoot);
		} else {
			saveRoot(currentRoot);
		}
		popRootHistory();
	}

	/*
	 * entity的子节点中是否有分割节点
	 */
	public boolean hasLineGroup(Entity entity) {
		// The first child's siblings are all of entity's children, so this asks whether any of
		// them is a split tag.
		return hasChildren(entity) && !getSiblingSplitTags(entity.getChild(0)).isEmpty();
	}

	public void deleteCurrentEntity() {
		removeCurrentEntity(true);
	}

	public void updateEntityFinish(Entity entity) {
		if (entity != null) {
			Logger.instance.log("updateEntityFinish");
			entity.updateFinish();
			notifyUpdate(entity);// 更新图标
		}
	}

	public void selectFirstChild() {
		// With no children the selection becomes null.
		selectEntity(currentRoot.isChildrenEmpty() ? null : currentRoot.getChild(0));
	}

	public void removeRoot(Entity entity) {
		if (entity != null) {
			Logger.instance.log("removeRoot");

			removeNode(entity, false);

			String rootTag = entity.getTag();
			if (!StringUtils.isBlank(rootTag)) {
				// The path matches saveRoot's naming, so content must be unchanged since the last
				// save. A blank tag skips file deletion.
				FileUtils.getInstance().deleteFiles(contentDir + entity.getContent() + "_" + rootTag, null);
			}
		}
	}

	public void recordCurrentRedirect() {
		recordRootRedirect(currentRoot, currentEntity);
	}

	public void selectEntity(Entity currentEntity) {
		setCurrentEntity(currentEntity, true);
	}

	public List<Entity> getCurrentRootChildren() {
		return currentRoot.getChildren();
	}

	public void selectAndNotify(Entity entity) {
		selectEntity(entity);
		// The listener first hears an update through selectEntity and then an add.
		if (listener != null) {
			listener.onEntityAdded(entity);
		}
	}

	public void loadRootHistory() {
		try {
			// A history file on disk lists roots that were still open. They are handled newest
			// first: split and window roots are merged back and other roots are saved. The history
			// is then cleared and the file deleted, while a missing file simply gives an empty
			// history. Only IOException is caught here, and other exceptions reach loadRoots.
			if (FileUtils.getInstance().exists(rootHistoryFile)) {
				try (FileReader reader = new FileReader(new File(rootHistoryFile))) {
					rootTagHistory = (List<String>) GsonUtils.instance.fromJson(reader,
							new StringListTypeToken(this).getType());
				}
				Logger.instance.log("handle rootTaghistory:" + rootTagHistory);
				for (int i = rootTagHistory.size() - 1; i >= 0; i--) {
					// findChild searches the whole container tree, not only its direct children.
					Entity root = findChild(rootContainer, rootTagHistory.get(i));
					Logger.instance.log("handle root:" + root);
					if (root != null) {
						if (root.isSplitRoot()) {
							recycleSplitRoot(root);
						} else if (root.isWindowRoot()) {
							recycleWindowRoot(root);
						} else
							saveRoot(root);
					}
				}

				// 过河拆桥
				rootTagHistory.clear();
				FileUtils.getInstance().deleteFiles(rootHistoryFile, null);
			} else {
				rootTagHistory = new ArrayList<String>();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveRoot(Entity root) {
		Logger.instance.log("saveRoot:" + root);
		// Naming is content plus "_" plus tag, and the root must not be null. The file's own
		// timestamp becomes the root's modify time, so sorting by time follows the disk.
		String filename = contentDir + root.getContent() + "_" + root.getTag();
		FileUtils.getInstance().writeBytes(filename, GsonUtils.instance.toJson(root).getBytes());
		root.setLastModifyTime(new File(filename).lastModified());
	}

	public List<Entity> getPlainRoots() {
		// Works on a copy of the list, so the container keeps its split and window roots.
		List<Entity> ret = new ArrayList<Entity>(rootContainer.getChildren());
		for (Entity root : rootContainer.getChildren()) {
			if (root.isSplitRoot() || root.isWindowRoot()) {
				ret.remove(root);
			}
		}
		return ret;
	}

	public boolean hasChildren(Entity entity) {
		return entity != null && !entity.isChildrenEmpty();
	}

	public void popRootHistory() {
		Logger.instance.log("updateRootHistoryWhenLeave");
		// An empty history is left alone, and the file is not rewritten.
		if (!rootTagHistory.isEmpty()) {
			rootTagHistory.remove(rootTagHistory.size() - 1);
			saveRootHistory();
		}
	}

	public boolean isInCurrentRoot(Entity node) {
		// Only direct children of the current root count.
		return node == null ? false : currentRoot.isHasChild(node);
	}

	public Entity findRootOf(Entity entity) {
		if (entity != null) {
			// Despite the name, the search covers the current root's top-level children and
			// returns the one that is entity or holds it.
			for (Entity root : getCurrentRootChildren()) {
				if (root == entity || root.isHasDescendant(entity)) {
					return root;
				}
			}
		}
		return null;
	}

	// onEntityUpdated receives the entity that changed, or the container when the root list
	// changes; onEntityAdded is sent only by selectAndNotify.
	public interface Listener {
		public void onEntityUpdated(Entity entity);

		public void onEntityAdded(Entity entity);
	}

	public Listener getListener() {
		return listener;
	}

	public File exportCurrentRoot() {
		FileUtils.getInstance().mkdirs(AppContext.getInstance().getDataPath());
		// The export file is named from the root's content plus ".txt" in the app data path, and
		// fileStore must already be set.
		File file = new File(AppContext.getInstance().getDataPath() + currentRoot.getContent() + ".txt");
		fileStore.exportEntities(currentRoot, file);
		return file;
	}

	public String getDisplayContent(Entity entity) {
		String content = null;
		if (entity != null) {
			content = entity.getContent();
			// Removes the marker that prepareSplitRoot or prepareWindowRoot put in front. Example:
			// "#window#Ideas" is shown as "Ideas".
			if (entity.isSplitRoot()) {
				content = content.substring("#split#".length());
			} else if (entity.isWindowRoot()) {
				content = content.substring("#window#".length());
			}
		}
		return content;
	}

	public int getCurrentRootLastSelection() {
		return currentRoot.getLastSelection();
	}

	public void setCurrentRoot(Entity root) {
		Logger.instance.log("setCurrentRoot:" + root);
		this.currentRoot = root;
		// rootTagHistory must already be loaded. The tag is pushed only if it is not already on
		// top. Example: [A, B] with B stays as it is, while A gives [A, B, A], and each push is
		// saved.
		if (rootTagHistory.isEmpty() || !rootTagHistory.get(rootTagHistory.size() - 1).equals(root.getTag())) {
			Logger.instance.log("add rootTagHistory");
			rootTagHistory.add(root.getTag());
			saveRootHistory();
		}
	}

	public Entity getRootContainer() {
		return rootContainer;
	}

	/*
	 * 添加根节点到root container节点中
	 */
	public Entity addRoot(Entity entity) {
		// The tag is set before appending so that saveRoot can build a file name; the root is not
		// saved here.
		if (entity != null) {
			Logger.instance.log("addRoot");
			ensureTag(entity);
			appendChild(entity, rootContainer);
		}
		return entity;
	}

	// Tags are millisecond timestamps. If the new value is not after the last tag issued, the tag
	// after that one is taken. For example, three calls at 1000 give "1000", "1001" and "1002".
	// Only the previous tag is compared.
	public String ensureTag(Entity entity) {
		String tag = null;
		if (entity != null) {
			// An existing non-blank tag is kept and does not update lastRootTag.
			if (StringUtils.isBlank(entity.getTag())) {
				long timeTag = System.currentTimeMillis();
				if (lastRootTag != null && timeTag <= Long.parseLong(lastRootTag))
					timeTag = Long.parseLong(lastRootTag) + 1;
				lastRootTag = "" + timeTag;
				entity.setTag(lastRootTag);
			}
			tag = entity.getTag();
		}
		return tag;
	}

	public void notifyUpdate(Entity entity) {
		// With the listener unset this does nothing, which is how the batch methods keep quiet.
		if (listener != null) {
			Logger.instance.log("notify update");
			listener.onEntityUpdated(entity);
		}
	}

	/*
	 * 获取root的子节点
	 */
	public Entity getRootAncestor(Entity node) {
		// The container itself and any node not under it give null; a direct container child gives
		// itself, and other nodes climb until a container child is reached.
		if (node == null) {
			return null;
		}
		if (node == rootContainer) {
			return null;
		}
		if (rootContainer.isHasChild(node)) {
			return node;
		}
		Entity tmp = node;
		do {
			tmp = tmp.getFather();
		} while (!rootContainer.isHasChild(tmp) && tmp != null);
		return tmp;
	}

	/*
	 * root container的直接子节点
	 */
	public boolean isRoot(Entity node) {
		// Only direct container children count, not entities deeper in a root.
		return node == null ? false : rootContainer.isHasChild(node);
	}

	public Entity prepareSplitRoot(Entity currentEntity) {
		Logger.instance.log("prepareSplitRoot");
		// The listener stays unset throughout. A null group returns null with nothing changed.
		Entity root = null;
		Listener tmpListener = listener;
		listener = null;
		List<Entity> entities = getSplitGroup(currentEntity);
		if (entities != null) {
			root = new Entity();
			root.setSplitRoot(true);

			Entity origin = currentEntity.getFather();
			// The origin father gets a tag if it has none, so the split can later find it by tag.
			ensureTag(origin);

			root.setSplitFromRootTag(getRootAncestor(origin).getTag());
			root.setSplitFromTag(origin.getTag());
			// The recorded position is the first group member's index, or the entity's own index
			// when the group is empty. Example: group [x, y] at indices 0 and 1 gives position 0
			// and content "#split#x - y". The root is added and then filled in order, but it is
			// not saved.
			root.setSplitPosition((entities.isEmpty() ? currentEntity : entities.get(0)).indexInFather());
			root.setContent("#split#"
					+ (entities.isEmpty() ? ""
							: (entities.get(0).getContent() + " - " + entities.get(entities.size() - 1).getContent())));

			addRoot(root);
			for (Entity e : entities) {
				appendChild(e, root);
			}
		}
		listener = tmpListener;

		return root;
	}

	public void recycleSplitRoot(Entity root) {
		// True for a split root and for anything inside one.
		if (isInSplitRoot(root)) {
			Logger.instance.log("recycleSplitRoot");
			Listener tmpListener = listener;
			listener = null;

			// A trailing split tag is removed before the children go back. Its selection change
			// sends nothing, because the listener is unset.
			if (!root.isChildrenEmpty()) {
				Entity lastChild = root.getChild(root.childrenSize() - 1);
				if (lastChild.isSplitTag()) {
					removeNode(lastChild, true);
				}
			}

			// The children are copied because insertChildren moves them out of the list being
			// read. They go back at the recorded position, and the root and its file are then
			// removed.
			insertChildren(root.getSplitFrom(), new ArrayList<Entity>(root.getChildren()), root.getSplitPosition(), false);
			removeRoot(root);
			listener = tmpListener;
		}
	}

	public boolean isInSplitRoot(Entity childOrItself) {
		// The entity must lie under the container, because getRootAncestor's result is used
		// without a check.
		return childOrItself == null ? false : getRootAncestor(childOrItself).isSplitRoot();
	}

	public Entity prepareWindowRoot(Entity curEntity) {
		Logger.instance.log("prepareWindowRoot");
		Listener tmpListener = listener;
		listener = null;
		if (curEntity != null) {
			curEntity.setWindowRoot(true);

			// The origin father gets a tag if needed, and the entity records the origin root's
			// tag, the father's tag and its own index. The content prefix marks it, and it then
			// joins the container through addRoot; nothing is saved here.
			Entity origin = curEntity.getFather();
			ensureTag(origin);

			curEntity.setWindowOriginalFatherRootTag(getRootAncestor(origin).getTag());
			curEntity.setWindowOriginalFatherTag(origin.getTag());
			curEntity.setWindowOriginalPosition(curEntity.indexInFather());
			curEntity.setContent("#window#" + curEntity.getContent());

			addRoot(curEntity);
		}
		listener = tmpListener;
		return curEntity;
	}

	public void recycleWindowRoot(Entity root) {
		if (isInWindowRoot(root)) {
			Logger.instance.log("recycleWindowRoot");
			Listener tmpListener = listener;
			listener = null;

			// The root is removed while its content still has the prefix, so the deleted file is
			// the one saveRoot wrote. The prefix is then stripped and the entity goes back to its
			// recorded father and position.
			removeRoot(root);

			root.setContent(root.getContent().substring("#window#".length()));

			attachChild(root, root.getWindowOriginalFather(), root.getWindowOriginalPosition());
			listener = tmpListener;
		}
	}

}
