package com.belmerix.launcher3.util;

import android.content.ComponentName;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * An installed icon pack, read from the pack's own resources: res/xml/appfilter maps app components to
 * the pack's drawables (item component="ComponentInfo{pkg/cls}" drawable="name"), res/xml/drawable lists
 * its icons by category (category title="..." then item drawable="..."), and an optional res/xml/shader
 * holds an IconShader program that loadIcon applies to each icon.
 */
public class IconPack {
    private final String packageName;
    private final String name;
    private final Resources resources;
    private final Map<String, String> appFilter = new LinkedHashMap<>();
    private final List<Category> categories = new ArrayList<>();
    private final IconShader.ShaderProgram shader;

    IconPack(String packageName, String name, Resources resources) {
        this.packageName = packageName;
        this.name = name;
        this.resources = resources;
        for (String[] item : readItems("appfilter", "component")) {
            ComponentName componentName = item[1] != null ? ComponentName.unflattenFromString(
                    item[1].replace("ComponentInfo{", "").replace("}", "")) : null;
            if (componentName != null && item[2] != null) {
                appFilter.put(componentName.flattenToString(), item[2]);
            }
        }
        Category category = null;
        for (String[] item : readItems("drawable", "title")) {
            if ("category".equals(item[0])) {
                categories.add(category = new Category(item[1]));
            } else if ("item".equals(item[0]) && item[2] != null) {
                if (category == null) {
                    categories.add(category = new Category(name));
                }
                category.icons.add(new Icon(item[2]));
            }
        }
        if (categories.isEmpty()) {
            // No drawable list: one category with every icon that the app filter names.
            category = new Category(name);
            for (String drawable : new LinkedHashSet<>(appFilter.values())) {
                category.icons.add(new Icon(drawable));
            }
            categories.add(category);
        }
        int shaderId = resources.getIdentifier("shader", "xml", packageName);
        shader = shaderId != 0 ? IconShader.parseShader(resources.getXml(shaderId)) : null;
    }

    /** Each element's tag, its attribute named attribute, and its drawable attribute, in document order. */
    private List<String[]> readItems(String xmlName, String attribute) {
        List<String[]> items = new ArrayList<>();
        int id = resources.getIdentifier(xmlName, "xml", packageName);
        if (id == 0) {
            return items;
        }
        try (XmlResourceParser parser = resources.getXml(id)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    items.add(new String[]{parser.getName(), parser.getAttributeValue(null, attribute),
                            parser.getAttributeValue(null, "drawable")});
                }
            }
        } catch (Exception e) {
            timber.log.Timber.e("readItems: error reading %s of %s, %s", xmlName, packageName, e.getMessage());
        }
        return items;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /** The pack's drawable of that name, or null when the pack has none. */
    public Drawable getDrawable(String drawableName) {
        int id = resources.getIdentifier(drawableName, "drawable", packageName);
        return id != 0 ? resources.getDrawable(id, null) : null;
    }

    /** The icon as the launcher shows it: the pack's drawable, passed through the pack's shader if it has one. */
    public Drawable loadIcon(String drawableName) {
        Drawable drawable = getDrawable(drawableName);
        Drawable shaded = drawable != null && shader != null ? IconShader.applyShader(drawable, shader) : null;
        return shaded != null ? shaded : drawable;
    }

    /** The pack's icon for that app component, or null when the app filter has none. */
    public Icon getIcon(ComponentName component) {
        String drawableName = appFilter.get(component.flattenToString());
        return drawableName != null ? new Icon(drawableName) : null;
    }

    public class Category {
        private final String title;
        private final List<Icon> icons = new ArrayList<>();

        Category(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public int getIconCount() {
            return icons.size();
        }

        public Icon getIcon(int index) {
            return icons.get(index);
        }
    }

    public class Icon {
        public final String drawableName;

        Icon(String drawableName) {
            this.drawableName = drawableName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getResourceName() {
            return drawableName;
        }
    }
}
