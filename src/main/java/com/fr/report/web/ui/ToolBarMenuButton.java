/*
 * Builds a button whose browser config carries a menu. A subclass lists the items in
 * createMenuItems, and createJSONConfig puts each item's config into a menu array after Button's
 * own config.
 */
package com.fr.report.web.ui;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.web.Repository;

/**
 * A toolbar button that opens a menu of buttons.
 */
public abstract class ToolBarMenuButton extends Button {

    public ToolBarMenuButton(String text, String iconName) {
        super(text, iconName);
    }

    /**
     * The buttons of the menu, in their order.
     */
    public abstract Button[] createMenuItems();

    /**
     * The button's config with its menu items' configs under "menu".
     */
    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repository);
        // The items are made anew on every config, and each is configured with a null value and
        // the same repository. An empty item array still gives an empty menu array.
        Button[] items = createMenuItems();
        JSONArray menu = new JSONArray();
        for (int i = 0; i < items.length; i++) {
            menu.put(items[i].createJSONConfig(null, repository));
        }
        jo.put("menu", menu);
        return jo;
    }
}
