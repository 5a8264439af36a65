/*
 * Process-wide singleton holding the app's context, current activity, main-thread Handler, ad
 * object and loaded Setting. init must run before most getters are useful. It sets up the shared
 * tool context and Gson exclusion rules, loads or creates the settings and makes the data
 * directory. It then resets entity storage, creates the banner ad and copies bundled sample
 * documents once. PasswordGuard and other callers reach the password, context, activity and
 * handler through getInstance.
 */
package com.ql.mindnote.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ql.mindnote.EntityListActivity;
import com.ql.mindnote.R;
import com.ql.mindnote.ads.AdBase;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.setting.Setting;
import com.ql.tool.DeviceUtil;
import com.ql.tool.FileUtils;
import com.ql.tool.GsonUtils;
import com.ql.tool.GsonUtils.ExclusionRule;
import com.ql.tool.Logger;
import com.ql.tool.StringUtils;
import com.ql.tool.XmlMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppContext
{
    /**
     * Created eagerly, so getInstance never returns null, but its fields stay null until init and
     * setActivity are called.
     */
    private static AppContext instance = new AppContext();

    private boolean initialized;

    private Context context;
    private Activity activity;
    private EntityListActivity entityListActivity;
    private Handler handler;
    private AdBase adManager;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private Setting setting;

    public static AppContext getInstance()
    {
        return instance;
    }

    /**
     * Copies each sample's asset into the content directory once, using an empty marker file named
     * after the entry's category to remember that the install already happened.
     */
    private void installSamples(List<SampleEntry> sampleEntries)
    {
        for (SampleEntry sampleEntry : sampleEntries)
        {
            String markerPath = DeviceUtil.getInstance()
                    .getAppDataPath() + sampleEntry.category;
            if (FileUtils.getInstance().exists(markerPath))
            {
                continue;
            }

            SampleEntry.LocalizedFile localizedFile = sampleEntry.selectLocalizedFile();

            // Example: the name "sample_1416651679160" splits on "_" into ["sample",
            // "1416651679160"]; the last piece becomes the suffix, giving the tag title +
            // "_1416651679160".
            List<String> splits = StringUtils.splitAndTrim(localizedFile.name, new ArrayList<String>(Arrays.asList("_")));
            String timeStamp = splits.get(splits.size() - 1);
            String tag = sampleEntry.title + "_" + timeStamp;
            // An existing content file is left untouched; the marker is still written below so the
            // entry is not revisited.
            if (!FileUtils.getInstance()
                    .exists(EntityManager.getContentDir() + tag))
            {
                try
                {
                    FileUtils.getInstance()
                            .writeStream(context.getAssets()
                                            .open(sampleEntry.path + localizedFile.name),
                                    EntityManager.getContentDir() + tag);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            try
            {
                new File(markerPath).createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void setActivity(Activity activity)
    {
        com.ql.tool.app.AppContext.getInstance()
                .setActivity(activity);
        this.activity = activity;
    }

    /**
     * Order matters: the context is stored before getDataPath and the resource lookups use it, and
     * the Gson exclusion rules are registered before any settings or entities are read.
     */
    public void init(Context context)
    {
        com.ql.tool.app.AppContext.getInstance()
                .init(context);
        this.context = context;
        handler = new Handler();

        List<ExclusionRule> exclusionRules = new ArrayList<>();
        ExclusionRule exclusionRule = new ExclusionRule();
        exclusionRules.add(exclusionRule);
        // Entity fields named "father" and "imgs" are listed for exclusion from Gson handling.
        exclusionRule.setTargetClass(Entity.class);
        List<String> pathRule = new ArrayList<String>();
        exclusionRule.setFieldNames(pathRule);
        pathRule.add("father");
        pathRule.add("imgs");

        exclusionRule = new ExclusionRule();
        exclusionRules.add(exclusionRule);
        // The static SETTING_FILE field of Setting is excluded as well.
        exclusionRule.setTargetClass(Setting.class);
        pathRule = new ArrayList<>();
        exclusionRule.setFieldNames(pathRule);
        pathRule.add("SETTING_FILE");
        GsonUtils.instance
                .setExclusionRules(exclusionRules);

        setting = (Setting) XmlMapper.getInstance()
                .parseFile(Setting.SETTING_FILE, Setting.class, null);
        // A missing or unreadable settings file falls back to a default Setting, so getSetting and
        // getPassword do not see null after init.
        if (setting == null)
        {
            setting = new Setting();
        }

        FileUtils.getInstance()
                .mkdirs(getDataPath());

        EntityManager.getInstance()
                .resetStorage();

        // 初始化广告模块
        adManager = AdBase.create(0, context);

        // 安装范例文档
        List<SampleEntry> sampleEntries = new ArrayList<>();
        // One sample with two files: the null-locale file is the fallback, and the "zh" file is
        // used when the device language matches; "firstIn" names the marker file.
        SampleEntry sampleEntry = new SampleEntry("sample/",
                new ArrayList<>(Arrays.asList(new SampleEntry.LocalizedFile("sample_1416651679160", null),
                        new SampleEntry.LocalizedFile("sample-zh_1417012870292", "zh"))),
                "firstIn", context.getResources()
                        .getString(R.string.sample));
        sampleEntries.add(sampleEntry);
        installSamples(sampleEntries);

        Logger.instance
                .log("mycontext init finish");
        // Set last, so isInitialized is true only when every earlier step finished without
        // throwing.
        initialized = true;
    }

    /**
     * Also records the same object as the generic activity, so getActivity returns it too.
     */
    public void setEntityListActivity(EntityListActivity entityListActivity)
    {
        this.entityListActivity = entityListActivity;
        setActivity(entityListActivity);
    }

    /**
     * The new password is written to disk at once through Setting.save.
     */
    public void setPassword(String newPwd)
    {
        setting.setPassword(newPwd);
        setting.save();
    }

    public AdBase getAdManager()
    {
        return adManager;
    }

    public Setting getSetting()
    {
        return setting;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public Context getContext()
    {
        return context;
    }

    public Activity getActivity()
    {
        return activity;
    }

    public Handler getHandler()
    {
        return handler;
    }

    public EntityListActivity getEntityListActivity()
    {
        return entityListActivity;
    }

    public void saveSetting()
    {
        setting.save();
    }

    /**
     * Depends on init having loaded the settings; before that, setting is null.
     */
    public String getPassword()
    {
        return setting.getPassword();
    }

    /**
     * Built from the external storage root plus the app_name string and a trailing "/"; it needs
     * the context from init.
     */
    public String getDataPath()
    {
        return DeviceUtil.getInstance()
                .getExternalStorageRoot() + context.getResources()
                .getString(R.string.app_name) + "/";
    }

    private AppContext()
    {

    }

    /**
     * One bundled sample: the asset folder, its localized variants, the marker name (category) and
     * the title used to build the content tag.
     */
    private static class SampleEntry
    {
        private String path;
        private List<LocalizedFile> files;
        private String category;
        private String title;

        public SampleEntry(String path, List<LocalizedFile> files, String category, String title)
        {
            this.path = path;
            this.files = files;
            this.category = category;
            this.title = title;
        }

        /**
         * Returns the first file whose locale equals the device language ignoring case. Otherwise
         * it returns the last file with a blank locale, or null when neither exists. Example:
         * language "zh" picks the "zh" file, and "en" picks the null-locale one.
         */
        private LocalizedFile selectLocalizedFile()
        {
            LocalizedFile ret = null;
            LocalizedFile defaultFile = null;
            String curLocale = DeviceUtil.getInstance()
                    .getLanguage();
            for (LocalizedFile tempFile : files)
            {
                if (StringUtils.isBlank(tempFile.locale))
                {
                    defaultFile = tempFile;
                }
                else if (tempFile.locale.equalsIgnoreCase(curLocale))
                {
                    ret = tempFile;
                    break;
                }
            }
            return ret != null ? ret : defaultFile;
        }

        private static class LocalizedFile
        {
            private String name;
            private String locale;

            public LocalizedFile(String name, String locale)
            {
                this.name = name;
                this.locale = locale;
            }
        }
    }
}
