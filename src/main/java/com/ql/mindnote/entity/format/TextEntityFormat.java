/*
 * Converts an entity tree to and from tab-indented text. Each entity is one line with one tab per
 * level; "--" marks a finished entity and "----↑" a split tag. Export writes each child of the
 * given entity depth-first through writeEntity. Import reads the file line by line, rebuilds the
 * lines as a tree under a new root named after the file and attaches that root to the given base
 * entity. Every change goes through EntityManager, and parents are found with ParentFinder over
 * the entities added so far.
 */
package com.ql.mindnote.entity.format;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.FileUtils;
import com.ql.tool.Logger;
import com.ql.tool.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class TextEntityFormat extends EntityFormat {
    /**
     * Writes node and then its subtree in pre-order, so each child line follows its parent; a
     * finished node at level 2 becomes "\t\t--content". Each call catches and prints its own
     * exceptions, so a failed write skips the rest of that node and its children while the
     * following siblings are still tried.
     */
    private void writeEntity(Entity node, Writer writer) {
        try {
            if (node != null && writer != null) {
                for (int i = 0; i < node.getLevel(); i++)
                    writer.write("\t");
                if (node.isFinish())
                    writer.write("--");
                // The finish marker is written before the split marker when a node is both
                // finished and a split tag.
                if (node.isSplitTag()) {
                    writer.write("----↑");
                }
                writer.write(node.getContent() + "\n");
                List<Entity> children = node.getChildren();
                for (Entity child : children)
                    writeEntity(child, writer);
                writer.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Entity importEntities(File file, Entity baseEntity) {
        Logger.instance.log("importFrom:" + file.getAbsolutePath());
        Entity importedRoot = null;
        // The listener is detached and finish updates are suspended for the bulk insert. Both
        // are restored when the import ends, also by an exception, followed by a single notifyUpdate.
        EntityManager.Listener listener = EntityManager.getInstance().getListener();
        try {
            EntityManager.getInstance().setListener(null);
            EntityManager.getInstance().setIgnoreUpdateFinish(true);
            String splitTag = "----↑";
            List<Entity> entityList = new ArrayList<>();
            ParentFinder parentFinder = new ParentFinder(this);
            String name = file.getName();
            // The root's content is the file name without its last extension, so "notes.txt" gives
            // "notes".
            name = name.substring(0, name.lastIndexOf("."));
            importedRoot = new Entity();
            // importedRoot seeds entityList, so top-level lines can find it as their parent.
            entityList.add(importedRoot);
            EntityManager.getInstance().setEntityContent(importedRoot, name);
            // The new root is attached to baseEntity before any line is read, so a failure partway
            // still leaves the lines read so far under it.
            EntityManager.getInstance().appendChild(importedRoot, baseEntity);
            List<String> strings = FileUtils.getInstance().readLines(new FileInputStream(file));
            String tab = "\t";
            for (String line : strings) {
                Entity entity = new Entity();
                int level = 0;
                String indent = "";
                // the number of leading tabs is the level of the line
                while (true) {
                    level++;
                    indent += "\t";
                    if (line.startsWith(indent))
                        continue;
                    break;
                }
                // The loop counts one step past the last matching prefix, so one is taken away; a
                // line with no leading tab gets level 0.
                level -= 1;
                // indent holds one tab more than matched, so exactly level tabs are stripped: 3 - 1 =
                // 2 characters for "\t\tx".
                String content = line.substring(indent.length() - tab.length());
                // A line that is blank after its tabs becomes a split-tag entity.
                if (StringUtils.isBlank(content)) {
                    EntityManager.getInstance().setEntitySplitTag(entity, true);
                } else {
                    // The split marker is checked first. A line that is exactly "--" is also a
                    // split tag, with empty content. This check must come before the
                    // startsWith("--") branch, or a lone "--" would import as an empty finished
                    // entry.
                    if (content.startsWith(splitTag)) {
                        EntityManager.getInstance().setEntitySplitTag(entity, true);
                        content = content.substring(splitTag.length());
                    } else if (content.equals("--")) {
                        EntityManager.getInstance().setEntitySplitTag(entity, true);
                        content = content.substring("--".length());
                    } else if (content.startsWith("--")) {
                        EntityManager.getInstance().setEntityFinish(entity, true);
                        content = content.substring("--".length());
                    }
                }
                EntityManager.getInstance().setEntityContent(entity, content);
                Entity parent = parentFinder.findParent(level, entityList);
                // A line indented deeper than any entry above it goes under the last entry.
                if (parent == null)
                    parent = entityList.get(entityList.size() - 1);
                // Lines under a finished parent are imported as finished too, even without their
                // own "--".
                if (parent.isFinish()){
                    if (!entity.isFinish()) {
                        EntityManager.getInstance().setEntityFinish(entity,true);
                    }
                }
                // The entity is attached first, so split-tag entries are appended and then passed
                // to removeEntityRecursive.
                EntityManager.getInstance().appendChild(entity, parent);
                if (entity.isSplitTag()) {
                    EntityManager.getInstance().removeEntityRecursive(entity, false, false);
                }
                // Only entities still under their parent after the steps above go into entityList,
                // so later lines can nest only under those.
                if (EntityManager.getInstance().isChildOf(entity, parent))
                    entityList.add(entity);
            }
        } catch (Exception e) {
            // On an exception the import stops at that line; entries already attached stay in the
            // tree.
            e.printStackTrace();
        } finally {
            EntityManager.getInstance().setIgnoreUpdateFinish(false);
            EntityManager.getInstance().setListener(listener);
            // Runs after the listener is restored, so the listener receives the single update for
            // the whole import.
            EntityManager.getInstance().notifyUpdate(EntityManager.getInstance().getCurrentEntity());
        }
        // Returns null only when the failure comes before the root is created.
        return importedRoot;
    }

    @Override
    public void exportEntities(Entity entity, File file) {
        // A null entity writes nothing and leaves the file untouched.
        if (entity != null) {
            Logger.instance.log("export entity:" + entity + " to file:" + file.getAbsolutePath());
            try {
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
                // The given entity itself is not written; each child's line is indented by that
                // child's own level.
                for (Entity root : entity.getChildren()) {
                    writeEntity(root, bufferedWriter);
                }
                bufferedWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
